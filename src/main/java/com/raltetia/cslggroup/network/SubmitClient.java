/*
 * Sends user actions to the backend as Jsoup POST requests with a 3000 ms timeout: registration,
 * comments, club submissions, evaluations, deletions and visit counters. registerUser runs on its
 * own background thread and discards the reply. Every other method runs on the caller's thread and
 * blocks until the reply arrives or the timeout expires. Methods that return a boolean parse the
 * reply body as HTML and report success only when its text contains "成功". They return false when
 * it does not and when an IOException is caught. Several methods read form values from a Member,
 * whose fields act as generic slots.
 */
package com.raltetia.cslggroup.network;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.Member;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class SubmitClient {
    /**
     * Written by every synchronous method after its request; registerUser never touches it.
     */
    private static Connection.Response response;

    /***
     * 注册新用户
     * @param sno 学号
     * @param name 姓名
     * @param grade 年级
     * @param faculty 所属学院
     * @param specialities 所属专业
     */
    public static void registerUser(String sno, String name, String grade, String faculty, String specialities){
        // The request runs on a new thread, so this method returns at once, and failures only
        // reach the stack-trace log.
        new Thread(()->{
            try {
                // Looks up this app's own package so its APK path can be read; the lookup throws
                // NameNotFoundException if the package lookup fails.
                ApplicationInfo appInfo = MyApplication.getAppContext().getPackageManager()
                        .getApplicationInfo(MyApplication.getAppContext().getPackageName(), 0);
                String appFile = appInfo.sourceDir;
                // The APK file's modification time in milliseconds is the value sent as the
                // install time.
                long installed = new File(appFile).lastModified(); //获取安装时间
                // Formats that time with the pattern "yyyy-MM-dd HH:mm:ss" in the device's default
                // time zone before it is sent as the "install" field.
                String inst=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(installed));
                Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/app/user.php");
                conn.ignoreContentType(true);
                conn.method(Connection.Method.POST);
                conn.userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
                conn.data("sno",sno);
                conn.data("name",name);
                conn.data("grade",grade);
                conn.data("faculty",faculty);
                conn.data("specialities",specialities);
                conn.data("install",inst);

                conn.timeout(3 * 1000);
                // The reply is neither stored nor checked, so the caller never learns whether
                // registration succeeded.
                conn.execute();
            } catch (IOException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }).start();

    }
    /***
     * 向讨论区发表评论
     * @param member 个人信息
     * @param comunity 讨论区
     * @return 是否发表成功
     */
    public static boolean postClubComment(Member member,String comunity){
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/club/putComment.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
            // Member slots on the way out: remark carries the student number, major the comment
            // text and phone the college.
            conn.data("sno",member.getRemark());
            conn.data("name",member.getName());
            conn.data("gender",member.getGender());
            conn.data("content",member.getMajor());
            conn.data("community",comunity);
            conn.data("college",member.getPhone());

            conn.timeout(3 * 1000);
            response = conn.execute();

            // The body is parsed as HTML, so eb.text() is the visible text with any markup
            // stripped before the success check.
            Element eb=Jsoup.parse(response.body());
            if (eb!=null){
                // Success is a substring test: any reply text containing "成功" counts, and anything
                // else gives false.
                return eb.text().contains("成功");
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    /***
     * 记录各学院浏览量
     * @param college 学院名称
     */
    public static void recordCollegeVisit(String college){
        // Posts the college name as "name" to bump its visit counter; the reply and any
        // IOException are ignored apart from logging.
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/school/collegepv.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
            conn.data("name",college);
            conn.timeout(3 * 1000);
            response = conn.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /***
     * 向校园说中发表评论
     * @param member 个人信息
     * @param comunity 校园说id
     * @return 是否发表成功
     */
    public static boolean postSchoolComment(Member member,String comunity){
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/school/putComment.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
            conn.data("sno",member.getRemark());
            conn.data("name",member.getName());
            conn.data("gender",member.getGender());
            conn.data("content",member.getMajor());
            conn.data("college",member.getPhone());
            // The comunity argument is sent as "id", the campus-talk id, unlike postClubComment,
            // which sends it as "community".
            conn.data("id",comunity);
            conn.timeout(3 * 1000);
            response = conn.execute();

            Element eb=Jsoup.parse(response.body());
            if (eb!=null){
                return eb.text().contains("成功");
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Posts with no form fields; the request itself records the visit, and the reply is not
     * inspected.
     */
    public static void recordJwxtVisit() {
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/apppv/jwxt.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
            conn.timeout(3 * 1000);
            response = conn.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /***
     * 提交社团信息
     * @return 是否提交成功
     */
    public static boolean submitClub(String name,String level,String qq,String des){
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/club/clubSubmit.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
            conn.data("level",level);
            conn.data("qq",qq);
            conn.data("des",des);
            conn.data("name",name);
            conn.timeout(3 * 1000);
            response = conn.execute();

            Element eb=Jsoup.parse(response.body());
            if (eb!=null){
                return eb.text().contains("成功");
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    /***
     * 校园说点赞
     * @param id 内容id
     * @param evaluation 点赞类型
     * @return 是否点赞成功
     */
    public static boolean encourageTalk(String id,String evaluation){
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/school/talkEncourage.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.data("id",id);
            conn.data("evaluation",evaluation);
            conn.timeout(3 * 1000);
            response = conn.execute();

            Element eb=Jsoup.parse(response.body());
            if (eb!=null){
                return eb.text().contains("成功");
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    /***
     * 删除帖子
     * @param sno 学号
     * @param id 帖子id
     * @param types 帖子类型
     * @return 是否删除成功
     */
    public static boolean deleteTalk(String sno,int id,String types){
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/school/deleteTalk.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
            conn.data("sno",sno);
            // The int id is turned into a string because Jsoup form data takes strings, so 42 is
            // sent as "42".
            conn.data("id",id+"");
            conn.data("types",types);
            conn.timeout(3 * 1000);
            response = conn.execute();

            Element eb=Jsoup.parse(response.body());
            if (eb!=null){
                return eb.text().contains("成功");
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Sends the club name and the evaluation value and reports success with the same "成功" test. It
     * sets no custom user agent.
     */
    public static boolean submitClubEvaluation(String name,String evaluation){
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/club/clubEvaluation.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.data("name",name);
            conn.data("evaluation",evaluation);
            conn.timeout(3 * 1000);
            response = conn.execute();

            Element eb=Jsoup.parse(response.body());
            if (eb!=null){
                return eb.text().contains("成功");
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
