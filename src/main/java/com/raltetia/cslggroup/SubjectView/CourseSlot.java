/*
 * Holds one timetable entry (course name, room, teacher, first period, period count, weekday and
 * week numbers) and turns it into a Schedule through a(). CourseSlotFactory fills it through the
 * full constructor.
 */
package com.raltetia.cslggroup.SubjectView;

import com.zhuangfei.timetable.model.Schedule;
import com.zhuangfei.timetable.model.c;

import java.util.List;

public class CourseSlot implements c {

    private String courseName;
    private String room;
    private String teacher;
    private int start;
    private int step;
    private int day;
    /**
     * Stays 0 when the no-argument constructor is used; the factory instead passes a random value
     * from 0 to 19.
     */
    private int extraId = 0;
    private String adUrl;
    private List<Integer> weekList;

    @Override
    public Schedule a() {
        // Each call builds a fresh Schedule from the current fields, so editing the returned
        // object does not change this slot.
        Schedule schedule = new Schedule();
        schedule.setDay(getDay());
        schedule.setName(getCourseName());
        schedule.setRoom(getRoom());
        schedule.setStart(getStart());
        schedule.setStep(getStep());
        schedule.setTeacher(getTeacher());
        schedule.setWeekList(getWeekList());

        schedule.setColorRandom(2);
        // Both extras go in under fixed keys, and code that reads the Schedule must use the same
        // strings.
        schedule.putExtras("extras_id", getExtraId());
        schedule.putExtras("extras_ad_url", getAdUrl());
        return schedule;
    }

    /**
     * Leaves the strings and weekList null and every int at 0 until fields are set.
     */
    public CourseSlot(){

    }

    public int getDay() {
        return day;
    }

    public int getExtraId() {
        return extraId;
    }

    public String getCourseName() { return courseName; }

    public String getRoom() { return room; }

    public int getStart() { return start; }

    public int getStep() { return step; }

    public String getTeacher() { return teacher; }

    public String getAdUrl() { return adUrl; }

    public List<Integer> getWeekList() { return weekList; }

    public CourseSlot(String XNM, String courseName, String room, String teacher, List<Integer> weekList
            , int start, int step, int day, int extraId, String adUrl) {
        this.courseName = courseName;
        this.room = room;
        this.teacher = teacher;
        this.weekList = weekList;
        this.start = start;
        this.step = step;
        this.day = day;
        this.extraId = extraId;
        this.adUrl = adUrl;
    }
}
