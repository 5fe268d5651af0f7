/*
 * Downloads a class timetable for one school year and term as JSON, and either returns it as
 * course objects or replaces stored rows in the local greenDAO database. syncOwnSchedule and
 * syncPeerSchedule send the same request and differ only in the who tag, 0 or 1, under which they
 * delete old rows and insert new ones; fetchSchedule parses without storing. Both paths split a
 * row whose jc holds commas into one course per piece. An IOException prints its stack trace and
 * gives false from the sync methods and null from fetchSchedule.
 */
package com.raltetia.cslggroup.JWXT;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.greendao.courseDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class TimetableFetcher {

    private int schoolYear;
    private int term;
    private String baseUrl;
    private Map<String, String> cookies;
    /**
     * Counters for own and peer rows start at 0 and 100. They are static, never reset here, and
     * only grow across syncs; row ids come from the database.
     */
    private static long nextCourseIdOwn = 0;
    private static long nextCourseIdOther = 100;
    /**
     * Static, so the token is read once when the class is first initialized and shared by every
     * instance and by fetchSchedule; a token stored afterwards is not picked up.
     */
    private static String authToken = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");

    public TimetableFetcher(String baseUrl, int schoolYear, int term, Map<String, String> cookies, String studentId) {
        this.baseUrl = baseUrl;
        this.schoolYear = schoolYear;
        this.term = term;
        this.cookies = cookies;
    }


    /**
     * Builds the list without touching the database; null input or a reply without kbList gives an
     * empty list, never null.
     */
    private static List<course> parseCourses(JSONObject jsonObject) {
        List<course> courseList = new ArrayList<>();
        if (jsonObject == null || jsonObject.get("kbList") == null)
            return courseList;
        JSONArray courseArray = JSON.parseArray(jsonObject.getString("kbList"));
        for (JSONObject c : (Iterable<JSONObject>) (Iterable) courseArray) {
            course course = new course();
            String jc = c.getString("jc");
            course.setXqjmc(c.getString("xqjmc"));
            course.setKcmc(c.getString("kcmc"));
            course.setXm(c.getString("xm"));
            course.setXqmc(c.getString("xqmc"));
            course.setCdmc(c.getString("cdmc"));
            course.setZcd(c.getString("zcd"));
            course.setXf(c.getString("xf"));
            course.setKhfsmc(c.getString("khfsmc"));
            course.setXnm(c.getString("xnm"));
            // getIntValue turns a missing or null xqj into 0 rather than throwing.
            course.setXqj(c.getIntValue("xqj"));
            course.setKcxszc(c.getString("kcxszc"));
            course.setJc(jc);
            // A jc such as "a,b" produces two courses, one per piece; without a comma, the course
            // filled above is added as is.
            if (jc != null && jc.contains(",")) {
                for (String string : jc.split(",")) {
                    // Each piece gets a fresh object that fastjson builds from the raw JSON row,
                    // replacing the one filled above, so a split course holds only what
                    // toJavaObject maps, plus the piece set as jc.
                    course = c.toJavaObject(course.class);
                    course.setJc(string);
                    courseList.add(course);
                }
            } else courseList.add(course);
        }
        return courseList;
    }

    public boolean syncPeerSchedule() {
        Connection.Response response;
        Connection connection;
        try {
            connection = Jsoup.connect(baseUrl + "/jwglxt/kbcx/xskbcx_cxXsKb.html?gnmkdm=N253508");
            connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
            connection.data("xnm", String.valueOf(schoolYear));
            // Term 1 is sent as 3 and term 2 as 12, the same encoding as the grade and exam
            // queries.
            connection.data("xqm", String.valueOf(term * term * 3));
            connection.cookies(cookies);
            connection.header("Authorization", authToken);
            connection.method(Connection.Method.POST);
            connection.ignoreContentType(true);
            // The sync requests set no timeout, so Jsoup's default applies instead of the 5000 ms
            // or 10000 ms used by the other loaders.
            response = connection.execute();
            // A reply containing '{' counts as success even when it lacks kbList; storePeerCourses
            // then returns early and the existing who 1 rows are kept. syncOwnSchedule behaves the
            // same way for who 0.
            if (response.body() != null && response.body().contains("{")) {
                storePeerCourses(JSON.parseObject(response.body()));
                return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean syncOwnSchedule() {
        try {
            Connection connection = Jsoup.connect(baseUrl + "/jwglxt/kbcx/xskbcx_cxXsKb.html?gnmkdm=N253508");
            connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
            connection.data("xnm", String.valueOf(schoolYear));
            connection.data("xqm", String.valueOf(term * term * 3));
            connection.cookies(cookies);
            connection.method(Connection.Method.POST);
            connection.header("Authorization", authToken);
            connection.ignoreContentType(true);
            Connection.Response response = connection.execute();
            // Storing happens inside this call, so all deletes and inserts have finished before
            // true is returned.
            if (response.body() != null && response.body().contains("{")) {
                storeOwnCourses(JSON.parseObject(response.body()));
                return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns an empty list for a body without '{' and null when the request throws, so callers
     * can tell a non-JSON reply from a failed request.
     */
    static List<course> fetchSchedule(String baseUrl, int schoolYear, int term, Map<String, String> cookies, String studentId) {
        List<course> courseList = new ArrayList<>();
        try {
            Connection connection = Jsoup.connect(baseUrl + "/jwglxt/kbcx/xskbcx_cxXsKb.html?gnmkdm=N253508");
            connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
            connection.data("xnm", String.valueOf(schoolYear));
            connection.data("xqm", String.valueOf(term * term * 3));
            connection.cookies(cookies);
            connection.header("Authorization", authToken);
            connection.method(Connection.Method.POST);
            connection.ignoreContentType(true);
            Connection.Response response = connection.execute();
            if (response.body() != null && response.body().contains("{")) {
                JSONObject json = JSON.parseObject(response.body());
                return parseCourses(json);
            }
            return courseList;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void storeOwnCourses(JSONObject json) {
        // A missing kbList returns before the delete, so the stored rows stay untouched.
        if (json == null || json.get("kbList") == null) return;
        // Old who 0 rows are deleted before the new ones are inserted, so a sync replaces the set
        // rather than appending to it; the delete does not detach entities already cached in the
        // session.
        MyApplication.getDaoSession().getCourseDao().queryBuilder()
                .where(courseDao.Properties.Who.eq(0))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        JSONArray courseArray = JSON.parseArray(json.getString("kbList"));
        for (JSONObject c : (Iterable<JSONObject>) (Iterable) courseArray) {
            course course = new course();
            course.setXqjmc(c.getString("xqjmc"));
            course.setKcmc(c.getString("kcmc"));
            course.setXm(c.getString("xm"));
            course.setXqmc(c.getString("xqmc"));
            course.setCdmc(c.getString("cdmc"));
            course.setZcd(c.getString("zcd"));
            course.setXf(c.getString("xf"));
            course.setKhfsmc(c.getString("khfsmc"));
            course.setXnm(c.getString("xnm"));
            course.setXqj(c.getIntValue("xqj"));
            course.setKcxszc(c.getString("kcxszc"));
            // who 0 marks the rows that the delete in this method removes on the next sync.
            course.setWho(0);
            // jc is stored whole here; insertOwnCourse does the splitting.
            course.setJc(c.getString("jc"));
            insertOwnCourse(course);
        }
    }

    private static void storePeerCourses(JSONObject json) {
        if (json == null || json.get("kbList") == null) return;
        MyApplication.getDaoSession().getCourseDao().queryBuilder()
                .where(courseDao.Properties.Who.eq(1))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        JSONArray courseArray = JSON.parseArray(json.getString("kbList"));
        for (JSONObject c : (Iterable<JSONObject>) (Iterable) courseArray) {
            course course = new course();
            course.setXqjmc(c.getString("xqjmc"));
            course.setKcmc(c.getString("kcmc"));
            course.setXm(c.getString("xm"));
            course.setXqmc(c.getString("xqmc"));
            course.setCdmc(c.getString("cdmc"));
            course.setZcd(c.getString("zcd"));
            course.setXf(c.getString("xf"));
            course.setKhfsmc(c.getString("khfsmc"));
            course.setXnm(c.getString("xnm"));
            course.setXqj(c.getIntValue("xqj"));
            course.setKcxszc(c.getString("kcxszc"));
            // who 1 ties these rows to the who 1 delete in this method.
            course.setWho(1);
            course.setJc(c.getString("jc"));
            insertPeerCourse(course);
        }
    }

    /**
     * Recurses once per comma-separated jc piece. Each piece is a row of its own whose id the
     * database gives; rows are not attached to the session, as one object serves every piece.
     */
    private static void insertOwnCourse(course course) {
        // Recursion goes at most one level deep, because pieces produced by split contain no
        // comma.
        String jc = course.getJc();
        if (jc != null && jc.contains(",")) { //针对一些课程一天有多节的情况
            for (String string : jc.split(",")) {
                course.setJc(string);
                // The same object is reused for every piece, so its id is cleared before each
                // insert and the database assigns a new key each time.
                course.setId(null);
                insertOwnCourse(course);
            }
        } else MyApplication.getDaoSession().getCourseDao().insertWithoutSettingPk(course);
        // Runs on every call, including the outer one that only splits: a jc of "a,b" adds 3 to
        // the counter, two for the inserts and one for the split.
        nextCourseIdOwn++;
    }

    /**
     * Same splitting as insertOwnCourse, counted on the peer counter that starts at 100.
     */
    private static void insertPeerCourse(course course) {
        String jc = course.getJc();
        if (jc != null && jc.contains(",")) { //针对一些课程一天有多节的情况
            for (String string : jc.split(",")) {
                course.setJc(string);
                course.setId(null);
                insertPeerCourse(course);
            }
        } else MyApplication.getDaoSession().getCourseDao().insertWithoutSettingPk(course);
        // As in insertOwnCourse, a split jc with n pieces raises this counter by n + 1.
        nextCourseIdOther++;
    }
}
