/*
 * Mutable holder filled through setters and read by CourseDao.fill straight from its fields. Each
 * setter maps to one course column: weekday, name, remark, location, section and weeks.
 */
package com.raltetia.cslggroup.data;

/**
 * One course as the old JWXT forms fill it; CourseDao stores it as a course row.
 */
public class CourseInfo {
    /**
     * Package-private with no getters: only classes in this package, CourseDao among them, can
     * read them.
     */
    String weekday, name, remark, location, section, weeks;

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }
}
