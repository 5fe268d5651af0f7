// Stands in for TimetableView's Schedule (com.zhuangfei:TimetableView, not served): one course block.
package com.zhuangfei.timetable.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Schedule {
    private String name, room, teacher;
    private int day, start, step, colorRandom;
    private List<Integer> weekList = new ArrayList<>();
    private final Map<String, Object> extras = new HashMap<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRoom() { return room; }
    public void setRoom(String room) { this.room = room; }
    public String getTeacher() { return teacher; }
    public void setTeacher(String teacher) { this.teacher = teacher; }
    /** 1 = Monday .. 7 = Sunday */
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    /** first period, 1-based */
    public int getStart() { return start; }
    public void setStart(int start) { this.start = start; }
    /** number of periods */
    public int getStep() { return step; }
    public void setStep(int step) { this.step = step; }
    public List<Integer> getWeekList() { return weekList; }
    public void setWeekList(List<Integer> weekList) { this.weekList = weekList; }
    /** shifts the colour picked from the course name */
    public int getColorRandom() { return colorRandom; }
    public void setColorRandom(int colorRandom) { this.colorRandom = colorRandom; }
    /**
     * Extras stored here can't be read back in this stub, which has no getter for them, unlike the
     * library's Schedule, which has getExtras.
     */
    public void putExtras(String key, Object value) { extras.put(key, value); }
}
