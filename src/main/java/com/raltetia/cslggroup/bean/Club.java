/*
 * Plain data holder for one club: counts kept as ints, and name, description, image, level and
 * three show entries kept as strings. Setters store values unchanged and getters return them, so
 * nothing relates the counts to each other or checks that they are non-negative.
 */
package com.raltetia.cslggroup.bean;

public class Club {
    /**
     * Starts at 0 like the other int counts, so a count that was never set cannot be told apart
     * from a real zero.
     */
    private int club_bad;

    private int club_comment;

    private String club_des;

    private int club_fine;

    private String club_img;

    private String club_level;

    private String club_name;

    /**
     * Three fixed string slots rather than a list, so a fourth entry has no place and an unset
     * slot reads back null.
     */
    private String show1;

    private String show2;

    private String show3;

    public int getClub_bad() {
        return club_bad;
    }

    public int getClub_comment() {
        return club_comment;
    }

    public String getClub_des() {
        return club_des;
    }

    public int getClub_fine() {
        return club_fine;
    }

    public String getClub_img() {
        return club_img;
    }

    public String getClub_level() {
        return club_level;
    }

    public String getClub_name() {
        return club_name;
    }

    public String getShow1() {
        return show1;
    }

    public String getShow2() {
        return show2;
    }

    public String getShow3() {
        return show3;
    }

    public void setClub_bad(int club_bad) {
        this.club_bad = club_bad;
    }

    public void setClub_comment(int club_comment) {
        this.club_comment = club_comment;
    }

    public void setClub_des(String club_des) {
        this.club_des = club_des;
    }

    public void setClub_fine(int club_fine) {
        this.club_fine = club_fine;
    }

    public void setClub_img(String club_img) {
        this.club_img = club_img;
    }

    public void setClub_level(String club_level) {
        this.club_level = club_level;
    }

    public void setClub_name(String club_name) {
        this.club_name = club_name;
    }

    public void setShow1(String show1) {
        this.show1 = show1;
    }

    public void setShow2(String show2) {
        this.show2 = show2;
    }

    public void setShow3(String show3) {
        this.show3 = show3;
    }
}
