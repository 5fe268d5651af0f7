/*
 * Data holder for one course result, with strings for name, credit, grade and point value, an int
 * total, a pass flag, year and term codes, and a list of scoreDetails items. The four-argument
 * constructor fills only four fields and leaves the rest at null, 0 or false, while the
 * no-argument constructor leaves everything to the setters.
 */
package com.raltetia.cslggroup.bean;

import java.util.List;

public class Grade {
    private String cname; //课程名称
    private String xf;  //课程学分
    private String grade;   //课程成绩

    private String bl;  //课程占比
    private String cj;
    private String fx;

    private String jd;  //课程绩点
    private String jxb_id;
    private int total;
    private boolean pass;

    private String xnm; //学年代码
    private String xqm; //学期代码

    /**
     * Stored by reference and null until set; the setter keeps the caller's list, so later changes
     * to it show through the getter.
     */
    private List<scoreDetails> scoreDetailsList;  //分项成绩

    public Grade(){ }
    /**
     * Parameters arrive as xf, cname, jd, grade, unlike the field order, so swapping the first two
     * strings still compiles but stores each in the other's field.
     */
    public Grade(String xf, String cname, String jd, String grade) {
        this.cname = cname;
        this.xf = xf;
        this.grade = grade;
        this.jd = jd;
    }

    public String getBl() {
        return bl;
    }

    public String getCj() {
        return cj;
    }

    public String getCname() {
        return cname;
    }

    public String getFx() {
        return fx;
    }

    public String getGrade() {
        return grade;
    }

    public String getJd() {
        return jd;
    }

    public String getJxb_id() {
        return jxb_id;
    }

    public List<scoreDetails> getScoreDetailsList() {
        return scoreDetailsList;
    }

    public int getTotal() {
        return total;
    }

    public String getXf() {
        return xf;
    }

    public String getXnm() {
        return xnm;
    }

    public String getXqm() {
        return xqm;
    }

    public boolean isPass() {
        return pass;
    }

    public void setBl(String bl) {
        this.bl = bl;
    }

    public void setCj(String cj) {
        this.cj = cj;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setFx(String fx) {
        this.fx = fx;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public void setJxb_id(String jxb_id) {
        this.jxb_id = jxb_id;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public void setScoreDetailsList(List<scoreDetails> scoreDetailsList) {
        this.scoreDetailsList = scoreDetailsList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setXf(String xf) {
        this.xf = xf;
    }

    public void setXnm(String xnm) {
        this.xnm = xnm;
    }

    public void setXqm(String xqm) {
        this.xqm = xqm;
    }
}
