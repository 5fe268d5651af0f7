/*
 * Holds one posted item: an int id, strings for date, image, title, body and sender, and the int
 * fields grade, touser and pv. Setters store values as given and getters return them, with no
 * counting or range checks, so pv and the other ints start at 0 until set.
 */
package com.raltetia.cslggroup.bean;

public class push {
    private int pushId;

    /**
     * Kept as text, not a date type, so comparing or ordering items by date needs the caller to
     * parse it.
     */
    private String date; //布告日期

    private String img;
    private String pushTitle;    //标题
    private String notice;

    private String someone;   //谁发送的

    private int grade;

    private int touser;

    private int pv;




    public String getDate() {
        return date;
    }

    public int getGrade() {
        return grade;
    }

    public String getImg() {
        return img;
    }

    public String getNotice() {
        return notice;
    }

    public int getPushId() {
        return pushId;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public int getPv() {
        return pv;
    }

    public String getSomeone() {
        return someone;
    }

    public int getTouser() {
        return touser;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public void setSomeone(String someone) {
        this.someone = someone;
    }

    public void setTouser(int touser) {
        this.touser = touser;
    }
}
