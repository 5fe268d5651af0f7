/*
 * A plain data holder for one campus talk post, with getters and setters and no checks. The text
 * fields describe the poster (name, head, gender, college) and the post (content, img, dates). The
 * int fields are its id and the counters fine, bad, comment and sum. Any field never set stays
 * null for text and 0 for numbers, so readers must allow for both.
 */
package com.raltetia.cslggroup.bean;

/*
    Campus talk post
 */
public class Talk {
    private String name;
    private String content;
    private String img;
    private String dates;
    private String head;
    private String gender;
    private String college;
    /**
     * A primitive int, so an unset id reads as 0 and cannot be told apart from a real id 0.
     */
    private int id;
    /**
     * The counters keep whatever they are given; nothing here ties sum to the other counts.
     */
    private int fine;
    private int bad;
    private int comment;
    private int sum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFine() {
        return fine;
    }

    public void setFine(int fine) {
        this.fine = fine;
    }

    public int getBad() {
        return bad;
    }

    public void setBad(int bad) {
        this.bad = bad;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
