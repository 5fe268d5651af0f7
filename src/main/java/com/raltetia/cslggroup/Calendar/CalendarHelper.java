/*
 * Reads and writes the Android calendar provider through its content URIs. The class finds or
 * creates one local calendar owned by a fixed account, inserts course events into it with a
 * reminder, and deletes the app's events by their description. addEvent drives the flow:
 * getOrCreateCalendarId resolves the calendar, querying first and falling back to createCalendar;
 * eventExists scans for an identical event; then the event row and its reminder row are inserted.
 * Every method makes blocking provider calls that need calendar permissions, and CalendarEventView
 * calls deleteCslgEvents from a worker thread.
 */
package com.raltetia.cslggroup.Calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import androidx.annotation.RequiresApi;

import com.raltetia.cslggroup.bean.CalendarEvent;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {

    /**
     * These raw URIs point at the provider's Calendars, Events and Reminders tables, the same ones
     * CalendarContract exposes as CONTENT_URI.
     */
    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";
    private static String CALENDARS_NAME = "cslg";
    /**
     * queryCalendarId looks the calendar up by exactly this account name and type, so changing
     * either makes an existing install create a second calendar.
     */
    private static String ACCOUNT_NAME = "app@campus.example";
    private static String ACCOUNT_TYPE = "com.android.cslg";
    private static String CALENDARS_DISPLAY_NAME = "CSLG助手";

    /*
     * 创建一个新的日历帐户
     * 成功返回新账户的id，否则返回-1
     * 创建一个账户就是在calendars表中添加一行数据
     */
    private static long createCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues value = new ContentValues();
        value.put(Calendars.NAME, CALENDARS_NAME);

        //这个是在按照账户分类时的名称
        value.put(Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        value.put(Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        //用来在启动Calendar应用时，区分不同的账户的名称
        value.put(Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(Calendars.VISIBLE, 1);
        //日历的颜色
        value.put(Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        value.put(Calendars.SYNC_EVENTS, 1);  //同步
        value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());  //该账户应用的时区
        value.put(Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        //附带一些执行参数也可以在calendars表中写入数据
        calendarUri = calendarUri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT_NAME).appendQueryParameter(Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE).build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        //返回指定的记录ID
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 获取所创建账户的id
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static int getOrCreateCalendarId(Context context) {
        // queryCalendarId finds only this app's own calendar (its account name and type). It is
        // created when the device has none of that account.
        int calendarId = queryCalendarId(context);
        if (calendarId >= 0) {
            return calendarId;
        } else {
            // After a successful insert the id is read back by queryCalendarId rather than taken
            // from the insert result.
            long calendar = createCalendar(context);
            if (calendar >= 0) {
                calendarId = queryCalendarId(context);
                return calendarId;
            }

            // Creation failed; addEvent treats any negative id as failure.
            return -1;
        }
    }

    /*
     * 查询所创建账户的id，如果账户存在返回账户id，否则返回-1
     */
    private static int queryCalendarId(Context context) {
        // Matches on account name and type only; if several calendars share them, the first row
        // returned wins.
        Cursor cursor = context.getContentResolver().query(Uri.parse(calendarsUri), null,
                Calendars.ACCOUNT_NAME + " = ? AND " + Calendars.ACCOUNT_TYPE + " = ?", new String[]{ACCOUNT_NAME, ACCOUNT_TYPE}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            int count = cursor.getCount();
            //存在本应用的账户，取第一个账户的id返回
            if (count > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /*
     * 删除系统日历中cslg相关事件和提醒
     */
    static boolean deleteCslgEvents(Context context) {
        if (context == null) {
            return false;
        }

        // Queries every event on the device, across all calendars, and filters by description in
        // Java.
        Cursor cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);
        if (cursor == null) {
            return false;
        }

        try {
            if (cursor.getCount() > 0) {
                boolean isSuccess = true;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    //id用于删除一个事件
                    String description = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    // Only events whose description contains the marker string are deleted; every
                    // other event is left in place.
                    if (description != null && description.contains("CSLG")) {
                        int eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri deleteEventUri = ContentUris.withAppendedId(Uri.parse(eventsUri), eventId);
                        int rows = context.getContentResolver().delete(deleteEventUri, null, null);
                        if (rows == -1) {
                            //事件删除失败
                            isSuccess = false;
                        }
                    }
                    cursor.moveToNext();

                }
                // Returns true when the device had at least one event and no delete reported -1,
                // even if nothing matched. It returns false for a null context, a null cursor or
                // an empty events table.
                return isSuccess;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /*
     * 往日历添加事件，事件开始时间和结束时间应该指定
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    static boolean addEvent(Context context, Calendar calendar, CalendarEvent event) {
        if (context == null) {
            return false;
        }

        //闹钟标志最大为1
        if (event.getAlarmClock() > 1) {
            // Any flag above 1 is clamped to 1, so HAS_ALARM below is written as 0 or 1 for
            // non-negative input.
            event.setAlarmClock(1);
        }

        int calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            return false;
        }
        // Start time in epoch milliseconds, taken from the caller's Calendar.
        long start = calendar.getTime().getTime();
        //避免重复，先查询事件是否已经存在
        if (eventExists(context, event.getTitle(), event.getDes(), start)) {
            // An event with the same title, description and start counts as success, so running
            // the scheduling again does not duplicate courses.
            return true;
        }

        //设置结束时间
        calendar.setTimeInMillis(start + event.getEnd() * 60 * 60 * 1000);
        // getEnd is a duration in hours: a value of 2 gives start + 2 * 3,600,000 = start +
        // 7,200,000 ms. The line above also moves the caller's Calendar to this end time.
        long end = calendar.getTime().getTime();

        ContentValues values = new ContentValues();
        //按照先后顺序
        values.put(Events.TITLE, event.getTitle());
        values.put(Events.DESCRIPTION, event.getDes());
        values.put(Events.CALENDAR_ID, calId);

        //时间以毫秒形式写入
        values.put(Events.DTSTART, start);
        values.put(Events.DTEND, end);
        // HAS_ALARM takes the clamped flag, but the reminder row below is added whatever its
        // value.
        values.put(Events.HAS_ALARM, event.getAlarmClock()); // 设置有闹钟提醒
        values.put(Events.EVENT_LOCATION, event.getLocation());
        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        //循环规则
        values.put(Events.RRULE, event.getRrule());
        //插入事件，返回一个url
        Uri eventUri = context.getContentResolver().insert(Uri.parse(eventsUri), values);
        // Without an event URI there is no event id to attach a reminder to.
        if (eventUri == null) {
            return false;
        }

        ContentValues reminder = new ContentValues();
        // The reminder is linked to the new event by the id parsed from the returned URI.
        reminder.put(Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // Reminder lead time in minutes, delivered by the device as an alert.
        reminder.put(Reminders.MINUTES,event.getPreviousDate());
        reminder.put(Reminders.METHOD,Reminders.METHOD_ALERT);
        // This local name hides the static field, which is why the field is read through the class
        // name. If this insert fails the method returns false, but the event row stays in the
        // calendar.
        Uri remindersUri = context.getContentResolver().insert(Uri.parse(CalendarHelper.remindersUri), reminder);
        //判断添加提醒设置是否成功
        return remindersUri != null;
    }

    /*
     * 查询事件是否存在
     */
    private static boolean eventExists(Context context, String title, String des, long startTime) {
        if (context == null) {
            return false;
        }

        // Like deleteCslgEvents, this scans all events on the device, so its cost grows with the
        // whole calendar, not just this app's entries.
        Cursor cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            if (cursor.getCount() > 0) {
                String eventTitle;
                String eventDes;
                long eventTime;
                while (cursor.moveToNext()) {
                    eventTitle = cursor.getString(cursor.getColumnIndex(Events.TITLE));
                    eventDes = cursor.getString(cursor.getColumnIndex(Events.DESCRIPTION));
                    // DTSTART holds epoch milliseconds; addEvent writes it the same way, so an
                    // exact comparison is possible.
                    eventTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(Events.DTSTART)));
                    //课程存在
                    if (title!=null&&title.equals(eventTitle) && des!=null&&des.equals(eventDes) && startTime == eventTime) {
                        return true;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

}
