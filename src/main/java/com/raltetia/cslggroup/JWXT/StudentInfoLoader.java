/*
 * Fetches a student's profile as JSON for the given id and copies selected fields into a student
 * bean. The constructor fixes the base URL, id, cookies and stored authorization token.
 * fetchStudentInfo performs one request and keeps the response in lastResponse.
 */
package com.raltetia.cslggroup.JWXT;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.bean.student;

import java.io.IOException;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class StudentInfoLoader {

    private Map<String, String> cookies;
    private String baseUrl;
    private String studentId;
    private Connection.Response lastResponse;
    private String authToken;

    public StudentInfoLoader(String baseUrl, String studentId, Map<String, String> cookies) {
        this.authToken = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");
        this.baseUrl = baseUrl;
        this.studentId = studentId;
        this.cookies = cookies;
    }

    /**
     * Returns null when the body holds no '{'. A body with an empty or missing xh_id returns a
     * student with no fields set, not null.
     */
    student fetchStudentInfo() throws IOException {
        // No method is set, so Jsoup sends a GET; the id goes into the su query parameter.
        Connection connection = Jsoup.connect(baseUrl + "/jwglxt/xsxxxggl/xsxxwh_cxCkDgxsxx.html?gnmkdm=N100801&su=" + studentId);
        connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
        connection.cookies(cookies);
        connection.header("Authorization", authToken);
        connection.timeout(5000);
        connection.ignoreContentType(true);
        lastResponse = connection.execute();
        if (lastResponse.body() != null && lastResponse.body().contains("{")) {
            JSONObject result = JSON.parseObject(lastResponse.body());
            student info = new student();
            // xh_id acts as the gate: without it none of the eleven fields are copied, even if
            // other keys are present.
            if (result.getString("xh_id") != null && !result.getString("xh_id").isEmpty()) {
                info.setXh(result.getString("xh_id"));
                // Values are copied as the raw strings in the reply; fastjson's getString gives
                // null for a missing key, which leaves that field null.
                info.setXm(result.getString("xm"));
                info.setXb(result.getString("xbm"));
                info.setSr(result.getString("csrq"));
                info.setSyd(result.getString("syd"));
                info.setXy(result.getString("jg_id"));
                info.setBj(result.getString("bh_id"));
                info.setZy(result.getString("zyh_id"));
                info.setSf(result.getString("pyfsdm"));
                info.setRxnf(result.getString("njdm_id"));
                info.setZzmm(result.getString("zzmmm"));
            }
            return info;
        }
        return null;
    }
}
