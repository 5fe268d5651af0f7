// Stands in for TimetableView's ScheduleEnable (com.zhuangfei:TimetableView, not served), as the code calls it.
package com.zhuangfei.timetable.model;

public interface c {
    /** this item as a Schedule */
    Schedule a();
}
