/*
 * Reads a grade list for one school year and term as JSON, and a per-class grade detail as HTML.
 * fetchGrades posts the query form and maps each item to a Grade, including the class id, year and
 * term values, so those values from a returned Grade can be passed to fetchGradeDetail. Both
 * methods share the base URL, cookies and token fixed at construction, and each overwrites
 * lastResponse.
 */
package com.raltetia.cslggroup.JWXT;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.bean.Grade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class GradeQuery {

    private String baseUrl;
    private int schoolYear;
    private int term;
    private Map<String, String> cookies;

    private Connection.Response lastResponse;
    private String authToken;

    GradeQuery(String baseUrl, int year, int term, Map<String, String> cookies, String studentId) {
        this.authToken = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");
        this.baseUrl = baseUrl;
        this.schoolYear = year;
        this.term = term;
        this.cookies = cookies;
    }


    public List<Grade> fetchGrades() throws IOException {
        List<Grade> grades = new ArrayList<>();
        Map<String, String> body = new HashMap<>();
        body.put("xnm", String.valueOf(schoolYear));
        // Same encoding as the exam and timetable queries: term 2 is sent as 2*2*3 = 12.
        body.put("xqm", String.valueOf(term * term * 3));
        body.put("_search", "false");
        body.put("nd", String.valueOf((new Date()).getTime()));
        // Only page 1 with up to 20 rows is requested.
        body.put("queryModel.showCount", "20");
        body.put("queryModel.currentPage", "1");
        body.put("queryModel.sortName", "");
        body.put("queryModel.sortOrder", "asc");
        body.put("queryModel.sortName", "");
        body.put("time", "0");
        Connection connection = Jsoup.connect(baseUrl + "/jwglxt/cjcx/cjcx_cxDgXscj.html?doType=query&gnmkdm=N305005");
        connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
        connection.cookies(cookies);
        connection.header("Authorization", authToken);
        connection.method(Connection.Method.POST);
        connection.data(body);
        connection.ignoreContentType(true);
        // Grade requests allow 10000 ms, twice the 5000 ms used by the exam, academic, student
        // info and photo requests.
        connection.timeout(10000);
        lastResponse = connection.execute();
        // A body without '{' yields null; a JSON body whose items array is empty yields an empty
        // list.
        if (lastResponse.body() != null && lastResponse.body().contains("{")) {
            JSONObject response = JSON.parseObject(lastResponse.body());
            JSONArray gradeArray = JSON.parseArray(response.getString("items"));
            for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) gradeArray) {
                Grade grade = new Grade();
                grade.setCname(jsonObject.getString("kcmc"));
                grade.setXf(jsonObject.getString("xf"));
                grade.setGrade(jsonObject.getString("bfzcj"));
                grade.setJd(jsonObject.getString("jd"));
                grade.setJxb_id(jsonObject.getString("jxb_id")); //教学班ID，查询详情页用
                grade.setXnm(jsonObject.getString("xnm"));   //学年 查询详情页用
                grade.setXqm(jsonObject.getString("xqm"));   //学期 查询详情页用
                grades.add(grade);
            }
            return grades;
        }
        return null;
    }


    String fetchGradeDetail(String jxb_id, String xnm, String xqm, String cname) throws IOException {
        // The current time in milliseconds is appended to the URL as the time parameter on every
        // call.
        Connection connection = Jsoup.connect(baseUrl + "/jwglxt/cjcx/cjcx_cxCjxq.html?time=" + new Date().getTime() + "&gnmkdm=N305005");
        connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
        connection.cookies(cookies);
        connection.timeout(10000);
        connection.header("Authorization", authToken);
        connection.method(Connection.Method.POST);
        connection.data("jxb_id", jxb_id);
        connection.data("xnm", xnm);
        connection.data("xqm", xqm);
        connection.data("kcmc", cname);
        connection.ignoreContentType(true);
        lastResponse = connection.execute();
        // The text of every tr row under every tbody is joined with single spaces into one string;
        // a page with no such rows gives an empty string.
        return Jsoup.parse(lastResponse.body())
                .select("tbody").select("tr").text();

    }
}
