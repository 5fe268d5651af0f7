/*
 * Loads two things for a student: the photo as raw bytes and a header title scraped from an index
 * page. Both requests share the base URL, cookies and authorization token fixed by the
 * constructor, and each overwrites lastResponse; loadHeaderTitle also keeps the parsed page in
 * document.
 */
package com.raltetia.cslggroup.JWXT;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;

import java.io.IOException;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class StudentPhotoLoader {
    private String baseUrl;
    private String studentId;
    private String authToken;

    private Map<String, String> cookies;
    private Connection.Response lastResponse;
    private Document document;

    public StudentPhotoLoader(String baseUrl, Map<String, String> cookies, String studentId) {
        this.authToken = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");
        this.baseUrl = baseUrl;
        this.cookies = cookies;
        this.studentId = studentId;
    }


    byte[] fetchPhoto() throws IOException {
        Connection connection = Jsoup.connect(baseUrl + "/jwglxt/xtgl/photo_cxXszp.html?xh_id=" + studentId + "&zplx=rxhzp");
        connection.ignoreContentType(true);
        connection.userAgent("Mozilla");
        connection.header("Authorization", authToken);
        connection.cookies(cookies);
        connection.method(Connection.Method.GET);
        connection.timeout(5000);
        lastResponse = connection.execute();
        // The bytes are returned as received, whatever their content type. HTTP errors are not
        // ignored, so a non-success status makes execute throw instead.
        return lastResponse.bodyAsBytes();
    }

    public String loadHeaderTitle() throws IOException {
        Connection connection = Jsoup.connect(baseUrl + "/jwglxt/xtgl/index_cxAreaFive.html?localeKey=zh_CN&gnmkdm=index&su=" + studentId);
        connection.header("User-Agent","Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
        connection.cookies(cookies);
        connection.header("Authorization", authToken);
        connection.timeout(5000);
        connection.method(Connection.Method.GET);
        connection.ignoreContentType(true);
        lastResponse = connection.execute();
        document= Jsoup.parse(lastResponse.body());
        // Returns the text of th cells whose colspan is exactly 23, joined with spaces; the result
        // is empty when the page has none.
        return document.select("th[colspan=23]").text();
    }

}
