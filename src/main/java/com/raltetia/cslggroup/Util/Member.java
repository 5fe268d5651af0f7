/*
 * Plain data holder for one member: six string fields with getters and setters, each null until
 * set. MemberAdapter reads name, major, grade, phone and gender from it.
 */
package com.raltetia.cslggroup.Util;

public class Member {
    private String name;
    private String major;
    private String remark;
    private String gender;
    private String phone;
    private String grade;
    public String getName() {
        return name;
    }

    public void clearExtra(String time){

    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMajor() {
        return major;
    }

    public String getGender() {
        return gender;
    }

    public String getGrade() {
        return grade;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }
}
