/*
 * Fetches push notices and usage counters from the app's backend with Jsoup GET requests, then
 * turns the fastjson replies into Member, push and PV objects. All three methods follow the same
 * path. Each builds a connection with a 5000 ms timeout and stores the reply in the shared static
 * response field. It then reads one named key from the top-level JSON object, parses that value as
 * an array and maps the array's elements. A method returns a filled or empty object when the
 * request and parsing succeed, and null when an IOException, JSONException or Error is caught, so
 * callers must handle three outcomes.
 */
package com.raltetia.cslggroup.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.Util.Member;
import com.raltetia.cslggroup.bean.PV;
import com.raltetia.cslggroup.bean.push;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class PushPvFetcher {
    /**
     * Shared by every method in this class and overwritten on each call, so it only ever holds the
     * most recent reply.
     */
    private static Connection.Response response;
    /***
     * 获取推送内容
     * @return ArrayList
     */
    public static ArrayList<Member> getPushList(){
        // The list starts empty, so a reply with no "{" or no non-empty "push" array returns an
        // empty list rather than null.
        ArrayList<Member> pushes=new ArrayList<>();
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/app/pushall.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.GET);
            conn.timeout(5 * 1000);

            response = conn.execute();
            // The brace test is a cheap guard: a body without "{" skips parsing entirely and the
            // method falls through to its default result.
            if (response.body() != null && response.body().contains("{")) {
                // The "push" value is read back as text and parsed a second time, so the array is
                // accepted whether it arrives inline or as a JSON-encoded string.
                String s = JSON.parseObject(response.body()).getString("push");
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    for (Object js:jsonArray){
                        JSONObject jsob=(JSONObject)js;
                        Member member=new Member();
                        member.setName(jsob.getString("title"));
                        member.setMajor(jsob.getString("notice"));
                        // Member fields serve as generic slots here: name holds "title", major
                        // holds "notice" and grade holds "d".
                        member.setGrade(jsob.getString("d"));
                        // getIntValue yields 0 for a missing key, so {"pv":12} becomes "pv：12" and
                        // an element without "pv" becomes "pv：0".
                        member.setPhone("pv："+jsob.getIntValue("pv"));
                        pushes.add(member);
                    }
                }
            }
            return pushes;
        } catch (IOException|JSONException|Error e) {
            e.printStackTrace();
        }
        return null;
    }
    public static push getPush(){
        push push=new push();
        try{
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/app/push.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.GET);
            conn.timeout(5 * 1000);

            response = conn.execute();
            if (response.body() != null && response.body().contains("{")) {
                String s = JSON.parseObject(response.body()).getString("push");
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    Iterator<Object> iterator=jsonArray.iterator();
                    while (iterator.hasNext()){
                        // Only the first array element is copied; the break below ends the loop
                        // after one pass, and an empty array leaves every field at its default.
                        JSONObject jsob=(JSONObject)iterator.next();
                        push.setNotice(jsob.getString("notice"));
                        push.setPushTitle(jsob.getString("title"));
                        push.setSomeone(jsob.getString("someone"));
                        push.setTouser(jsob.getIntValue("touser"));
                        push.setPushId(jsob.getIntValue("id"));
                        push.setImg(jsob.getString("img"));
                        push.setGrade(jsob.getIntValue("grade"));
                        break;
                    }
                }
            }
            // A push with default fields comes back when the server sent no usable array, which
            // differs from the null returned on failure.
            return push;
        } catch (IOException|JSONException|Error e) {
            e.printStackTrace();
        }
        return null;
    }
    /***
     * 获取统计信息
     * @return PV
     */
    public static PV getPv(){
        PV pv=new PV();
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/apppv/apppv.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.GET);
            conn.timeout(5 * 1000);

            response = conn.execute();
            if (response.body() != null && response.body().contains("{")) {
                // The counters sit under the "pv" key; like the other methods, only the first
                // element of that array is read.
                String s = JSON.parseObject(response.body()).getString("pv");
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    Iterator<Object> iterator=jsonArray.iterator();
                    while (iterator.hasNext()){
                        JSONObject jsob=(JSONObject)iterator.next();
                        pv.setAllcall(jsob.getIntValue("allcall"));
                        pv.setDaycall(jsob.getIntValue("daycall"));
                        // The JSON key here is "user", while the setter is setUsers.
                        pv.setUsers(jsob.getIntValue("user"));
                        pv.setDownload(jsob.getIntValue("download"));
                        pv.setDayjwxt(jsob.getIntValue("dayjwxt"));
                        pv.setAlljwxt(jsob.getIntValue("alljwxt"));
                        break;
                    }
                }
            }
            return pv;
        } catch (IOException|JSONException|Error e) {
            e.printStackTrace();
        }
        return null;
    }

}
