/*
 * Holds one line of a score breakdown as three strings; proportion keeps its text with any percent
 * sign, so computing a weighted total means stripping the sign and parsing first.
 */
package com.raltetia.cslggroup.bean;

public class scoreDetails {
    private String proportion;  //课程分项占比，如20.00%
    private String score;
    private String subOption; //课程分项名称，如平时成绩

    public String getProportion() {
        return proportion;
    }

    public String getScore() {
        return score;
    }

    public String getSubOption() {
        return subOption;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSubOption(String subOption) {
        this.subOption = subOption;
    }
}
