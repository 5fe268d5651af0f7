/*
 * Reads campus data from the backend: clubs, club and talk comments, campus talks, images,
 * professions, colleges, the daka count, the calendar, the blacklist grade and user info. Each
 * method opens a Jsoup connection with a 5000 ms timeout and sends its arguments as form fields.
 * It then takes one named key from the JSON reply, parses it as an array and maps each element
 * onto Club, Member or Talk setters, reusing their fields as generic slots. List methods return an
 * empty list when the body has no "{" or the array is missing or empty, and null when the request
 * or parsing throws. Most methods write the shared static response field. getDakaCount and
 * getCalendar keep their reply in a local variable instead.
 */
package com.raltetia.cslggroup.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.Util.KeyUtil;
import com.raltetia.cslggroup.Util.Member;
import com.raltetia.cslggroup.bean.Club;
import com.raltetia.cslggroup.bean.Talk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class SchoolDataFetcher {
    /**
     * Overwritten by most methods here, so after a call it holds only the latest reply; it is not
     * read again after parsing.
     */
    private static Connection.Response response;
    /**
     * Sends version as the POST form field "count", for example version 3 becomes "3".
     */
    public static ArrayList<Club> getClubs(int version) {
        ArrayList<Club> clubs=new ArrayList<>();
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/club/club.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.data("count", version + "");
            conn.timeout(5 * 1000);
            response = conn.execute();
            if (response.body() != null && response.body().contains("{")) {
                // The "club" value is read as text and parsed again, which accepts an array sent
                // inline or as an encoded string.
                String s = JSON.parseObject(response.body()).getString("club");
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    for (Object js:jsonArray){
                        JSONObject jsob=(JSONObject)js;
                        Club club=new Club();
                        club.setClub_name(jsob.getString("name"));
                        club.setClub_des(jsob.getString("des"));
                        club.setClub_img(jsob.getString("img"));
                        // Numeric counters use getIntValue, so a missing "bad", "fine" or
                        // "comment" key becomes 0 instead of failing.
                        club.setClub_bad(jsob.getIntValue("bad"));
                        club.setClub_level(jsob.getString("level"));
                        club.setClub_fine(jsob.getIntValue("fine"));
                        club.setClub_comment(jsob.getIntValue("comment"));
                        club.setShow1(jsob.getString("show1"));
                        club.setShow2(jsob.getString("show2"));
                        club.setShow3(jsob.getString("show3"));
                        clubs.add(club);
                    }
                }
            }
            // A non-null list here may still be empty; only a caught IOException or JSONException
            // produces null.
            return clubs;
        } catch (IOException|JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The comunity argument is sent under the form field name "community".
     */
    public static ArrayList<Member> getCommunityComments(String comunity){
        ArrayList<Member> comments=new ArrayList<>();
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/club/getComment.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.data("community",comunity);
            conn.timeout(5 * 1000);
            response = conn.execute();
            if (response.body() != null && response.body().contains("{")) {
                String s = JSON.parseObject(response.body()).getString("comment");
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    for (Object js:jsonArray){
                        JSONObject jsob=(JSONObject) js;
                        Member member=new Member();
                        // Appends "同学" to the name; Java string concatenation makes a missing name
                        // read as the text null followed by that suffix.
                        member.setName(jsob.getString("name")+"同学");
                        // Member slots for a comment: phone holds "college", major holds
                        // "content", grade holds "dates" and remark holds "img".
                        member.setPhone(jsob.getString("college"));
                        member.setMajor(jsob.getString("content"));
                        member.setGrade(jsob.getString("dates"));
                        member.setRemark(jsob.getString("img"));
                        member.setGender(jsob.getString("gender"));
                        comments.add(member);
                    }
                }
            }
            return comments;
        } catch (IOException|JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request shape as getClubs: version goes out as the "count" form field, and the reply
     * array sits under "campustalk".
     */
    public static ArrayList<Talk> getCampusTalks(int version){
        ArrayList<Talk> talks=new ArrayList<>();
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/school/campustalk.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.data("count", version + "");
            conn.timeout(5 * 1000);
            response = conn.execute();
            if (response.body() != null && response.body().contains("{")) {
                String s = JSON.parseObject(response.body()).getString("campustalk");
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    for (Object js:jsonArray){
                        JSONObject jsob=(JSONObject)js;
                        Talk talk=new Talk();
                        talk.setName(jsob.getString("name")+"同学");
                        talk.setContent(jsob.getString("content"));
                        talk.setImg(jsob.getString("img"));
                        talk.setDates(jsob.getString("dates"));
                        talk.setBad(jsob.getIntValue("bad"));
                        talk.setFine(jsob.getIntValue("fine"));
                        talk.setComment(jsob.getIntValue("comment"));
                        // The talk's "id" is kept so that getTalkComments and the post and delete
                        // calls in SubmitClient can refer to this talk.
                        talk.setId(jsob.getIntValue("id"));
                        talk.setHead(jsob.getString("head"));
                        talk.setGender(jsob.getString("gender"));
                        talk.setSum(jsob.getIntValue("sum"));
                        talks.add(talk);
                    }
                }
            }
            return talks;
        }catch (IOException|JSONException e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reuses Club as a holder for images: only img ("path") and name ("title") are set, and every
     * other field keeps its default.
     */
    public static ArrayList<Club> getSchoolImages(){
        ArrayList<Club> clubs=new ArrayList<>();
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/app/schoolImg.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.GET);
            conn.timeout(5 * 1000);
            response = conn.execute();
            if (response.body() != null && response.body().contains("{")) {
                String s = JSON.parseObject(response.body()).getString("schoolimg");
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    for (Object js:jsonArray){
                        JSONObject jsob=(JSONObject)js;
                        Club club=new Club();
                        club.setClub_img(jsob.getString("path"));
                        club.setClub_name(jsob.getString("title"));
                        clubs.add(club);
                    }
                }
            }
            return clubs;
        } catch (IOException|JSONException|Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Filters by the college form field; each element maps name, "college" into phone, "des" into
     * major and "features" into grade.
     */
    public static ArrayList<Member> getProfessions(String college){
        ArrayList<Member> professions=new ArrayList<>();
        try{
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/school/profession.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.data("college", college);
            conn.timeout(5 * 1000);
            response = conn.execute();
            if (response.body() != null && response.body().contains("{")) {
                String s = JSON.parseObject(response.body()).getString("profession");
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    for (Object js:jsonArray){
                        JSONObject jsob=(JSONObject) js;
                        Member profession=new Member();
                        profession.setName(jsob.getString("name"));
                        profession.setPhone(jsob.getString("college"));
                        profession.setMajor(jsob.getString("des"));
                        profession.setGrade(jsob.getString("features"));
                        professions.add(profession);
                    }
                }
            }
            return professions;
        } catch (IOException|JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Club slots carry college data here: level holds "web", fine holds the "profession" count and
     * bad holds the "pv" count.
     */
    public static ArrayList<Club> getColleges(int count){
        ArrayList<Club> clubs=new ArrayList<>();
        try{
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/school/collegeSel.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.data("count", count + "");
            conn.timeout(5 * 1000);
            response = conn.execute();
            if (response.body() != null && response.body().contains("{")) {
                String s = JSON.parseObject(response.body()).getString("college");
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    for (Object js:jsonArray){
                        JSONObject jsob=(JSONObject) js;
                        Club club=new Club();
                        club.setClub_name(jsob.getString("name"));
                        club.setClub_img(jsob.getString("ico"));
                        club.setClub_des(jsob.getString("des"));
                        club.setClub_level(jsob.getString("web"));
                        club.setClub_fine(jsob.getIntValue("profession"));
                        club.setClub_bad(jsob.getIntValue("pv"));
                        club.setShow1(jsob.getString("show1"));
                        club.setShow2(jsob.getString("show2"));
                        club.setShow3(jsob.getString("show3"));
                        clubs.add(club);
                    }
                }
            }
            return clubs;
        } catch (IOException|JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the talk id as "talkid" together with count; the reply uses the same "comment" key and
     * the same Member slots as getCommunityComments.
     */
    public static ArrayList<Member> getTalkComments(String id,int count){
        ArrayList<Member> comments=new ArrayList<>();
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/school/talkComment.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.data("talkid",id);
            conn.data("count",count+"");
            conn.timeout(5 * 1000);
            response = conn.execute();
            if (response.body() != null && response.body().contains("{")) {
                String s = JSON.parseObject(response.body()).getString("comment");
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    for (Object js:jsonArray){
                        JSONObject jsob=(JSONObject) js;
                        Member member=new Member();
                        member.setName(jsob.getString("name")+"同学");
                        member.setMajor(jsob.getString("content"));
                        member.setGrade(jsob.getString("dates"));
                        member.setRemark(jsob.getString("img"));
                        member.setGender(jsob.getString("gender"));
                        member.setPhone(jsob.getString("college"));
                        comments.add(member);
                    }
                }
            }
            return comments;
        } catch (IOException|JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the first element's "normal" value under "daka". It gives 0 when the array is empty,
     * the key is missing or the request fails, so callers cannot tell these cases apart.
     */
    public static int getDakaCount(){
        int normal=0;
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/school/daka.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.GET);
            conn.timeout(5 * 1000);
            // Kept in a local variable, so this method leaves the shared response field untouched.
            Connection.Response rs=conn.execute();
            if (rs.body() != null && rs.body().contains("{")) {
                String s=JSON.parseObject(rs.body()).getString("daka");
                JSONArray jsonArray=JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    Iterator<Object> iterator=jsonArray.iterator();
                    while (iterator.hasNext()){
                        JSONObject res=(JSONObject)iterator.next();
                        // Only the first element counts; the break stops the loop after it is
                        // read.
                        normal=res.getIntValue("normal");
                        break;
                    }
                }
            }
            return normal;
        }catch (IOException|JSONException|Error e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Contacts a different host than the other methods and sets the referrer from
     * KeyUtil.getKey(19). Because the method is GET, Jsoup appends userId to the query string.
     */
    public static JSONObject getUserInfo(String sno){
        try {
            Connection conn = Jsoup.connect("https://campus.example/api/api.php");
            conn.referrer(KeyUtil.getKey(19));
            conn.data("userId",sno);
            conn.ignoreContentType(true);
            conn.method(Connection.Method.GET);
            conn.timeout(5 * 1000);
            response = conn.execute();
            if (response.body() != null && response.body().contains("{")) {
                // Returns the whole top-level JSON object unchanged, so callers read its keys
                // themselves. A body without "{" falls through to null, just as a failure does.
                return JSON.parseObject(response.body());
            }
        } catch (IOException|JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Three outcomes: the first element's "calendar" string when the array has data, "0" when the
     * body or array is empty, and null when an exception is caught.
     */
    public static String getCalendar(){
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/school/calendar.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.GET);
            conn.timeout(5 * 1000);
            Connection.Response rs=conn.execute();
            if (rs.body() != null && rs.body().contains("{")) {
                String s=JSON.parseObject(rs.body()).getString("calendar");
                JSONArray jsonArray=JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    // Reads only the first element and ignores any others.
                    return ((JSONObject) jsonArray.iterator().next()).getString("calendar");
                }
            }
            return "0";
        }catch (IOException|JSONException|Error e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the "grade" of the last element in the "blacklist" array, because every pass
     * overwrites it; [{"grade":1},{"grade":2}] gives 2. An empty reply or a failure gives 0.
     */
    public static int getBlacklistGrade(String sno){
        try {
            int grade=0;
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/app/blacklist.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.POST);
            conn.data("sno",sno);
            conn.timeout(5 * 1000);
            response = conn.execute();
            if (response.body() != null && response.body().contains("{")) {
                String s = JSON.parseObject(response.body()).getString("blacklist");
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    for (Object js:jsonArray){
                        JSONObject jsob=(JSONObject)js;
                        grade=jsob.getIntValue("grade");
                    }
                }
            }
            return grade;
        } catch (IOException|JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Maps login images onto Club: name holds "title", img holds "path" and des holds "type".
     */
    public static ArrayList<Club> getLoginImages(){
        ArrayList<Club> clubs=new ArrayList<>();
        try {
            Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/app/loginImg.php");
            conn.ignoreContentType(true);
            conn.method(Connection.Method.GET);
            conn.timeout(5 * 1000);
            response = conn.execute();
            if (response.body() != null && response.body().contains("{")) {
                String s = JSON.parseObject(response.body()).getString("loginimg");
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray!=null&&!jsonArray.isEmpty()){
                    for (Object js:jsonArray){
                        JSONObject jsob=(JSONObject) js;
                        Club club=new Club();
                        club.setClub_name(jsob.getString("title"));
                        club.setClub_img(jsob.getString("path"));
                        club.setClub_des(jsob.getString("type"));
                        clubs.add(club);
                    }
                }
            }
            return clubs;
        } catch (IOException|JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


}
