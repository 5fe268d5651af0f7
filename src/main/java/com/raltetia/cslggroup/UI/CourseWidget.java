/*
 * Fills a home-screen widget with today's classes. loadCourses reads the rows of the "course"
 * table for today's weekday name and keeps each row whose week spec covers the current teaching
 * week and its odd/even rule. It then puts the row's course and room into one of ten slots chosen
 * from its section. updateWidget shows slots 0 to 4 in the layout's text views, and a tap opens
 * SplashActivity; onUpdate runs updateWidget for every widget id.
 */
package com.raltetia.cslggroup.UI;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RemoteViews;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.Util.CalendarUtil;
import com.raltetia.cslggroup.b.DatabaseHelper;
import com.raltetia.cslggroup.c.CourseParser;
import com.raltetia.cslggroup.c.TimeUtils;
import com.raltetia.cslggroup.greendao.courseDao;

/**
 * Implementation of App Widget functionality.
 */
public class CourseWidget extends AppWidgetProvider {
    /**
     * The courses are reloaded from the database on each call, so updating several widgets queries
     * once per id; of the ten slots only the first five are shown.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        String[] courses = loadCourses();

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.course_widget_old);
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), 0));
        remoteViews.setTextViewText(R.id.d12_67_course, courses[0]);
        remoteViews.setTextViewText(R.id.d34_67_course, courses[1]);
        remoteViews.setTextViewText(R.id.d56_67_course, courses[2]);
        remoteViews.setTextViewText(R.id.d78_67_course, courses[3]);
        remoteViews.setTextViewText(R.id.d910_6700_course, courses[4]);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        Intent intent = new Intent(context, SplashActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, intent, 0);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.course_widget_old);
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);

        // This first pushes a layout holding only the tap intent to all ids at once; the loop
        // below then replaces each widget's views with the filled-in text.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    public static String[] loadCourses() {
        String week = CalendarUtil.getWeekdayName(CalendarUtil.getTodayIndex());
        // There are ten slots, each starting as the placeholder text, so any section with no
        // matching row still shows a message instead of being empty.
        String[] courses = new String[10];
        SQLiteDatabase database = new DatabaseHelper(MyApplication.getAppContext()).getReadableDatabase();
        for (int i=0;i<courses.length;i++){
            courses[i] = "这节没有课哦~";
        }
        // Only rows whose xqjmc column equals today's weekday name are read.
        Cursor cursor = database.query("course", null, "xqjmc=?", new String[]{ week }, null, null, null);
        try {
            String course;
            String room;
            String jc1;
            String zcd;
            int maxWeek;
            int minWeek;
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                course = cursor.getString(cursor.getColumnIndex(courseDao.Properties.Kcmc.columnName));
                jc1 = cursor.getString(cursor.getColumnIndex(courseDao.Properties.Jc.columnName));
                room = cursor.getString(cursor.getColumnIndex(courseDao.Properties.Cdmc.columnName));
                zcd = cursor.getString(cursor.getColumnIndex(courseDao.Properties.Zcd.columnName));
                // The cursor is advanced right after the fields are read, so the loop goes through
                // getCount rows in order from the first.
                cursor.moveToNext();
                int[] weekNumbers = CourseParser.parseNumbers(zcd);
                maxWeek = CourseParser.getMax(weekNumbers);
                minWeek = CourseParser.getMin(weekNumbers);
                int currentWeek = TimeUtils.getCurrentWeek();
                int parity = CourseParser.getParity(zcd);
                // A spec with both commas and hyphens is split into comma-separated segments, and
                // each segment is checked with its own range and parity. A parity of -1 matches
                // any week; otherwise it must equal currentWeek % 2.
                if(zcd.contains(",") && zcd.contains("-")){
                    String[] weekRanges = zcd.split(",");
                    for(String weekRange : weekRanges){
                        parity = CourseParser.getParity(weekRange);
                        int[] rangeNumbers = CourseParser.parseNumbers(weekRange);
                        maxWeek = CourseParser.getMax(rangeNumbers);
                        minWeek = CourseParser.getMin(rangeNumbers);
                        if((parity == (currentWeek % 2) || parity == -1)  && currentWeek <= maxWeek && currentWeek >= minWeek){
                            // Slot index is section/2 + section%2 - 1, so a section of 3 gives 1 +
                            // 1 - 1 = 1 and 4 gives 2 + 0 - 1 = 1; sections pair up into slots
                            // starting at 0.
                            courses[(CourseParser.getSection(jc1)/2  + CourseParser.getSection(jc1) % 2 - 1)] = course + "\n" + room;
                        }

                    }
                }else if(zcd.contains(",") && (currentWeek <= maxWeek && currentWeek >= minWeek)){
                    if(CourseParser.containsWeek(weekNumbers, currentWeek) == 1){
                        courses[(CourseParser.getSection(jc1)/2  + CourseParser.getSection(jc1) % 2 - 1)] = course + "\n" + room;
                    }

                }else if(((currentWeek <= maxWeek && currentWeek >= minWeek) && (parity == (currentWeek % 2) || parity == -1))){
                    courses[(CourseParser.getSection(jc1)/2  + CourseParser.getSection(jc1) % 2 - 1)] = course + "\n" + room;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database.isOpen()){
                database.close();
            }
        }

        return courses;
    }
}
