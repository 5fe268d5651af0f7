/*
 * Supplies one list row per entry in the static schedules list. onCreate and onDataSetChanged
 * reload slots with CourseSlotFactory.loadWhoZeroSlots and set schedules to d.a(d.d(slots),
 * currentWeek, todayIndex). CourseWidget.onReceive also writes the same static list. Each row
 * turns its start period and step into clock times, and it carries a fill-in extra that the
 * widget's click template delivers back to CourseWidget.
 */
package com.raltetia.cslggroup.Widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.SubjectView.CourseSlot;
import com.raltetia.cslggroup.SubjectView.CourseSlotFactory;
import com.raltetia.cslggroup.Util.CalendarUtil;
import com.zhuangfei.timetable.model.Schedule;
import com.zhuangfei.timetable.model.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the widget list with the schedules built from all slots for the current week and today's weekday.
 */
public class ScheduleViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context appContext;
    /**
     * Static, so it is shared by every factory instance and by CourseWidget; getCount and
     * getViewAt always read the latest assignment.
     */
    static List<Schedule> schedules = new ArrayList<>();
    static List<CourseSlot> subjects = new ArrayList<>();
    /**
     * The same string as CourseWidget's list action; here it serves as the extra key that
     * CourseWidget.onReceive reads back.
     */
    private static String ACTION_LISTVIEW_UPDATE = "com.raltetia.cslggroup.MYAPPWIDGET_LISTVIEW_UPDATE";
    private int currentWeek;
    private int todayIndex;

    ScheduleViewsFactory(Context appContext, Intent intent) {
        this.appContext = appContext;
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    /**
     * 返回列表数量
     */
    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public int getViewTypeCount() {
        // All rows use the single course_widget_item layout.
        return 1;
    }

    /**
     * 从第一个位置开始,给每条列表项设置数据
     */
    @Override
    public RemoteViews getViewAt(int position) {
        //位置越界时返回null
        if (position < 0 || position >= schedules.size()) {
            return null;
        }
        RemoteViews rv = new RemoteViews(appContext.getPackageName(), R.layout.course_widget_item);
        Schedule item = schedules.get(position);
        // Periods 1 to 13 map to indices 0 to 12. Example: start 3 and step 2 give startIndex 2
        // ("10:10") and end index 3 ("12:00"). A start below 1, or a start+step-1 above 13, throws
        // ArrayIndexOutOfBoundsException.
        String[] startStr = {"08:00", "09:00", "10:10", "11:10", "13:30", "14:30",
                "15:40", "16:40", "18:30", "19:30", "20:40", "21:40", "22:40"};
        String[] endStr = {"08:50", "09:50", "11:00", "12:00", "14:20", "15:20",
                "16:30", "17:30", "19:20", "20:20", "21:30", "22:30", "23:30"};
        //开始节次的下标
        int startIndex = item.getStart() - 1;
        //持续的节数
        int lessonTime = item.getStep();
        String startHour = startStr[startIndex];
        String endHour = endStr[startIndex + lessonTime - 1];
        rv.setTextViewText(R.id.time, startHour + "\n" + endHour);
        rv.setTextViewText(R.id.description, item.getName());
        rv.setTextViewText(R.id.teacher, item.getTeacher());
        rv.setTextViewText(R.id.position, item.getRoom());
        Intent fillIntent = new Intent();
        // The row text joins the name, the time range and the room with tabs, for example
        // "Name\t10:10-12:00\tRoom".
        fillIntent.putExtra(ACTION_LISTVIEW_UPDATE, item.getName()
                + "\t" + startHour + "-" + endHour + "\t" + item.getRoom());
        //需要给每一个itemView设置一个fillIntent,不然点击事件不会触发
        rv.setOnClickFillInIntent(R.id.linearLayout, fillIntent);
        return rv;
    }

    /**
     * 只在第一次调用
     */
    @Override
    public void onCreate() {
        currentWeek = CalendarUtil.getCurrentWeek(appContext);
        todayIndex = CalendarUtil.getTodayIndex();
        //查询出所有的课程信息
        subjects = CourseSlotFactory.loadWhoZeroSlots();
        // Both onCreate and onDataSetChanged recompute the week and weekday before reloading, so a
        // date change takes effect on the next reload.
        schedules = d.a(d.d(subjects), currentWeek, todayIndex);
    }

    @Override
    public void onDataSetChanged() {
        currentWeek = CalendarUtil.getCurrentWeek(appContext);
        todayIndex = CalendarUtil.getTodayIndex();
        subjects = CourseSlotFactory.loadWhoZeroSlots();
        schedules = d.a(d.d(subjects), currentWeek, todayIndex);
    }

    @Override
    public void onDestroy() {
        // Clears the shared static list, so getCount returns 0 until onCreate, onDataSetChanged or
        // a refresh broadcast fills it again.
        schedules.clear();
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the system show its default loading view.
        return null;
    }

    //设置每个item的id
    @Override
    public long getItemId(int position) {
        // Each row's id is simply its position in schedules.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
