/*
 * Looks up student records at a shared API endpoint with GET requests, either by six profile
 * fields or by student number alone. Each request sends a referrer from KeyUtil, with a different
 * index for each query. The reply is kept in a shared static field and then parsed with fastjson.
 */
package com.raltetia.cslggroup.api;

import com.raltetia.cslggroup.Util.KeyUtil;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class StudentInfoApi {
    private static Connection.Response response;
    private static String   apiUrl = "https://api.example/api/api.php";
    public static com.alibaba.fastjson.JSONObject queryStudentInfo(String studentNum, String studentName, String grade,
                                                    String department, String major,String province){
        // Because the result starts as an empty ordered object, an I/O failure returns an empty
        // object rather than null.
        com.alibaba.fastjson.JSONObject stuInfo = new com.alibaba.fastjson.JSONObject(true);
        try {
            Connection conn = Jsoup.connect(apiUrl);
            conn.referrer(KeyUtil.getKey(22));
            conn.method(Connection.Method.GET);
            // Concatenating with an empty string turns a null argument into the text "null", so
            // the parameter is still sent.
            conn.data("sno",""+studentNum);
            conn.data("name",""+studentName);
            conn.data("grade",""+grade);
            conn.data("faculty",""+department);
            conn.data("specialities",""+major);
            conn.data("province",""+province);
            conn.timeout(5*1000);
            response = conn.execute();
            stuInfo = com.alibaba.fastjson.JSON.parseObject(response.body());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stuInfo;
    }

    public static com.alibaba.fastjson.JSONObject queryStudentBySno(String sno){
        try {
            Connection conn = Jsoup.connect(apiUrl);
            conn.referrer(KeyUtil.getKey(23));
            conn.data("sno",sno);
            conn.ignoreContentType(true);
            conn.method(Connection.Method.GET);
            conn.timeout(5*1000);
            response = conn.execute();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the caller gets an empty ordered object. On success the body is parsed
            // outside the try, so a JSON error there reaches the caller.
            return new com.alibaba.fastjson.JSONObject(true);
        }
        return com.alibaba.fastjson.JSON.parseObject(response.body());
    }
}
