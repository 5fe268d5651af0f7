/*
 * Posts a form query for one school year and term to the exam-list endpoint and turns the JSON
 * reply into exam beans. The constructor stores the request inputs and the authorization token.
 * fetchExams builds the form, sends it, keeps the response in lastResponse and maps each item. It
 * returns a list, which may be empty, or null when the reply body has no '{'.
 */
package com.raltetia.cslggroup.JWXT;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.bean.exam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * 获取考试列表
 */
class ExamQuery {
    private String baseUrl;
    private int schoolYear;
    private int term;
    private Map<String, String> cookies;

    private String studentId;


    private String authToken;
    private Connection.Response lastResponse;

    ExamQuery(String baseUrl, int schoolYear, int term, Map<String, String> cookies, String studentId) {
        this.authToken = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");
        this.baseUrl = baseUrl;
        this.schoolYear = schoolYear;
        this.term = term;
        this.cookies = cookies;
        this.studentId = studentId;
    }

    List<exam> fetchExams() throws IOException {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("xnm", String.valueOf(schoolYear));
        // The term is squared and tripled before sending: term 1 becomes "3" and term 2 becomes
        // "12".
        parameters.put("xqm", String.valueOf(term * term * 3));
        parameters.put("ksmcdmb_id", "");
        parameters.put("kch", "");
        parameters.put("kc", "");
        parameters.put("ksrq", "");
        parameters.put("_search", "false");
        // Current time in milliseconds, so each request carries a different nd value.
        parameters.put("nd", String.valueOf((new Date()).getTime()));
        // Only page 1 at 15 rows per page is requested, so at most one page of results is asked
        // for per call.
        parameters.put("queryModel.showCount", "15");
        parameters.put("queryModel.currentPage", "1");
        parameters.put("queryModel.sortName", "");
        parameters.put("queryModel.sortOrder", "asc");
        parameters.put("time", "0");

        Connection connection = Jsoup.connect(baseUrl + "/jwglxt/kwgl/kscx_cxXsksxxIndex.html?doType=query&gnmkdm=N358105&su=" + studentId);
        connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
        connection.cookies(cookies);
        connection.header("Authorization", authToken);
        connection.method(Connection.Method.POST);
        connection.data(parameters);
        connection.ignoreContentType(true);
        connection.timeout(5000);
        lastResponse = connection.execute();
        if (lastResponse.body() != null && lastResponse.body().contains("{")) {
            JSONObject response = JSON.parseObject(lastResponse.body());
            JSONArray examArray = JSON.parseArray(response.getString("items"));
            List<exam> examList = new ArrayList<>();
            // The raw double cast lets the loop read each array element as a JSONObject; an
            // element of another type fails with a ClassCastException.
            for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) examArray) {
                exam exam = new exam();
                exam.setCdmc(jsonObject.getString("cdmc"));
                exam.setKcmc(jsonObject.getString("kcmc"));
                exam.setKsmc(jsonObject.getString("ksmc"));
                exam.setKssj(jsonObject.getString("kssj"));
                examList.add(exam);
            }
            return examList;
        }
        return null;
    }
}
