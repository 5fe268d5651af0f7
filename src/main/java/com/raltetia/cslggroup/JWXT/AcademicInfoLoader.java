/*
 * Fetches one HTML page from the academic system and scrapes five text values from its font
 * elements into an academic bean. The constructor captures the request inputs; loadAcademic does
 * one GET and parse per call.
 */
package com.raltetia.cslggroup.JWXT;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.bean.academic;

import java.io.IOException;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 获取学分
 */
class AcademicInfoLoader {
    private String baseUrl;

    private Map<String, String> cookies;

    private String authToken;
    private String userId;

    AcademicInfoLoader(String baseUrl, Map<String, String> cookies, String userId) {
        // The token is read once here through SpUtil under the key "Authorization" with "" as the
        // default, so a value stored later is not seen by this instance.
        this.authToken = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");
        this.baseUrl = baseUrl;
        this.cookies = cookies;
        this.userId = userId;
    }

    academic loadAcademic() throws IOException {
        Connection connection = Jsoup.connect(baseUrl + "/jwglxt/xsxy/xsxyqk_cxXsxyqkIndex.html?gnmkdm=N105515&layout=default&su=" + userId);
        connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
        connection.cookies(cookies);
        connection.timeout(5000);
        connection.header("Authorization", authToken);
        connection.method(Connection.Method.GET);
        connection.ignoreContentType(true);
        Connection.Response response = connection.execute();
        Element document = Jsoup.parse(response.body());
        academic academic = new academic();
        // The attribute selector matches only a style value exactly equal to "font-weight: bold";
        // when no such font has text, an academic with no fields set is returned instead of null.
        if (document == null || document.select("font").select("[style=font-weight: bold]").text().isEmpty())
            return academic;
        academic.setAcademic1(document.select("font").select("[style=font-weight: bold]").text());
        // Each matchesOwn selector keeps font elements whose own text starts with the given
        // prefix; text() joins all matches with spaces and gives an empty string when none match.
        academic.setAcademic2(document.select("font:matchesOwn(^当)").text());
        academic.setAcademic3(document.select("font:matchesOwn(^计划总)").text());
        academic.setAcademic4(document.select("font:matchesOwn(^计划外)").text());
        academic.setAcademic5(document.select("font:matchesOwn(^在)").text());
        return academic;

    }

}
