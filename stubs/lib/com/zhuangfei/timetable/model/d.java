// Stands in for TimetableView's ScheduleSupport (com.zhuangfei:TimetableView, not served), as the code calls it.
package com.zhuangfei.timetable.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class d {
    /** every item turned into a Schedule */
    public static List<Schedule> d(List<? extends c> items) {
        List<Schedule> list = new ArrayList<>();
        if (items != null) for (c item : items) list.add(item.a());
        return list;
    }

    /** the schedules of weekday day0 (0 = Monday) held in week curWeek, by start period */
    public static List<Schedule> a(List<Schedule> schedules, int curWeek, int day0) {
        List<Schedule> list = new ArrayList<>();
        for (Schedule s : schedules) {
            if (s.getDay() - 1 == day0 && s.getWeekList() != null && s.getWeekList().contains(curWeek)) list.add(s);
        }
        Collections.sort(list, (x, y) -> x.getStart() - y.getStart());
        return list;
    }
}
