/*
 * Mutable record of one calendar entry: a nullable Long id, the date and time split into six
 * separate int fields, and text fields for title, description, location and a rule string. Each
 * getter returns the stored value and each setter overwrites it, with no validation or derived
 * state, so code that reads an event depends on whoever filled it.
 */
package com.raltetia.cslggroup.bean;

/*
    保存校历日程
 */

public class CalendarEvent {
    /**
     * Boxed Long, so an event that was never given an id reads back null rather than 0.
     */
    private Long id;

    private int alarmClock; //闹铃设置
    private int day;
    private int delay; //延迟
    private String des;  //日程描述
    private int end; //结束时间

    /**
     * The time parts live in separate ints that start at 0, and no setter checks ranges, so an
     * hour of 25 or a minute of 70 is stored as given.
     */
    private int hour;
    private String location;    //地点
    private int minute;
    private int month;
    private int previousDate; //之前日期
    /**
     * Held as an opaque string; nothing here parses or checks it.
     */
    private String rrule;   //重复规则
    private int second;
    private String title;
    private int year;

    public int getAlarmClock() {
        return alarmClock;
    }

    public int getDay() {
        return day;
    }

    public int getDelay() {
        return delay;
    }

    public String getDes() {
        return des;
    }

    public int getEnd() {
        return end;
    }

    public int getHour() {
        return hour;
    }

    public Long getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public int getMinute() {
        return minute;
    }

    public int getMonth() {
        return month;
    }

    public int getPreviousDate() {
        return previousDate;
    }

    public String getRrule() {
        return rrule;
    }

    public int getSecond() {
        return second;
    }

    public String getTitle() {
        return title;
    }

    public int getYear() {
        return year;
    }

    public void setAlarmClock(int alarmClock) {
        this.alarmClock = alarmClock;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setPreviousDate(int previousDate) {
        this.previousDate = previousDate;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(int year) {
        this.year = year;
    }


}
