/*
 * Plain holder for one student-work record: name, school year, term and result as strings.
 * XsgzRecordAdapter copies these into Jxj rows for display.
 */
package com.raltetia.cslggroup.bean;

/*
    Student-work record (old version)
 */
public class XsgzRecord {
    private String name;
    private String schoolYear;
    private String schoolTerm;
    private String result;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchoolYear() {
        return schoolYear;
    }

    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }

    public String getSchoolTerm() {
        return schoolTerm;
    }

    public void setSchoolTerm(String schoolTerm) {
        this.schoolTerm = schoolTerm;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
