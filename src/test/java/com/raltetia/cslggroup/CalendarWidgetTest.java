/*
 * Tests the calendar reminders, the course and event widgets, and the timer's class reminder,
 * starting from HomeHost's helpers. The calendar test reads the calendar provider back through
 * rows, after the switch writes the courses and again after it removes them. The widget tests
 * create widgets through ShadowAppWidgetManager and read the views they get. The reminder tests
 * move the device's default time zone with clockAt, so the current minute falls on a class start,
 * and then send the timer broadcast. The zone is put back after each test.
 */
package com.raltetia.cslggroup;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.raltetia.cslggroup.Calendar.CalendarEventView;
import com.raltetia.cslggroup.Features.Setting;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.CalendarUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Widget.CourseWidget;
import com.raltetia.cslggroup.Widget.MyEvent;
import com.raltetia.cslggroup.Widget.MyRemoteViewsService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calendar reminders, widgets and the class reminder. */
public class CalendarWidgetTest extends HomeHost {
    /**
     * Captured when the test object is made, before clockAt changes the process-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // TimeZone.setDefault is global, so without this line one test's zone would leak into the
        // next.
        TimeZone.setDefault(zone);
    }

    /** The rows of one calendar table, each as "column=value" texts of the given columns. */
    private List<String> rows(String table, String... columns) {
        List<String> rows = new ArrayList<>();
        // Sorted by _id, so rows come in insertion order. try-with-resources closes the cursor
        // even when an assertion throws.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.calendar/" + table), columns, null, null, "_id")) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                // The columns are joined with "|", e.g. _id 2 and its account give "2|" followed
                // by the account.
                for (int i = 0; i < columns.length; i++) row.append(i > 0 ? "|" : "").append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    @Test
    public void switchWritesCoursesAsRecurringEventsWithRemindersAndOffDeletesThem() {
        // Week 3 of the term, the week the course rows are checked against.
        termStartedWeeksAgo(3);
        storeCourse("高等数学", "3-4节", "1-16周", 3, 0);
        storeCourse("大学英语", "1-2节", "1-15周（单）", 1, 0);
        // who 1 marks the partner's timetable, which must not be written to the calendar.
        storeCourse("Ta的课", "5-6节", "1-16周", 2, 1);
        // a calendar of another account is on the device already: the courses go to the app's own
        android.content.ContentValues holidays = new android.content.ContentValues();
        holidays.put("account_name", "holidays@example.org");
        holidays.put("account_type", "com.google");
        // This foreign calendar takes _id 1, so the app's own calendar should be the second row.
        app.getContentResolver().insert(Uri.parse("content://com.android.calendar/calendars"), holidays);
        Setting setting = fromMenu(8, Setting.class);
        setting.findViewById(R.id.setting_calendar).performClick();
        CalendarEventView screen = launch(CalendarEventView.class, nextStarted(CalendarEventView.class));
        // the lead time: picker index 3 is 5 + 5 * 3 = 20 minutes
        screen.findViewById(R.id.calendar_action_text).performClick();
        ((NumberPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.calendar_picker)).setValue(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.calendar_btn_yes).performClick();

        screen.findViewById(R.id.calendar_switch).performClick();
        // The switch writes in the background, so the test waits for the saved flag before it
        // reads.
        waitUntil(() -> SpUtil.getBoolean(app, "class_reminder", false));
        List<String> events = rows("events", "title", "rrule", "description");
        // Two events: the partner's course is left out.
        assertEquals(2, events.size());
        assertEquals("2|app@campus.example", rows("calendars", "_id", "account_name").get(1));
        // Both events point to calendar 2, not to the foreign calendar inserted first.
        assertEquals(java.util.Arrays.asList("2", "2"), rows("events", "calendar_id"));
        assertTrue(events.get(0), events.get(0).startsWith("高等数学|FREQ=WEEKLY;INTERVAL=1;"));
        // The odd-week course repeats every second week, so its interval is 2, against 1 for the
        // weekly course.
        assertTrue(events.get(1), events.get(1).startsWith("大学英语|FREQ=WEEKLY;INTERVAL=2;"));
        assertTrue(events.get(0).contains("上课节数：3-4节"));
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        start.setTimeInMillis(Long.parseLong(rows("events", "dtstart").get(0)));
        // Stored weekday 3 maps to a Wednesday start.
        assertEquals(Calendar.WEDNESDAY, start.get(Calendar.DAY_OF_WEEK));
        // each rule ends on the stored term's last day, after the first class
        String until = CalendarUtil.getTermEnd(app);
        // The rule ends at 23:59:59 UTC on the term's last day.
        assertTrue(events.get(0), events.get(0).contains("UNTIL=" + until + "T235959Z;"));
        assertTrue(new java.text.SimpleDateFormat("yyyyMMdd").format(start.getTime()).compareTo(until) < 0);
        // Section 3 starts at 10:10, that is 10 × 60 + 10 = 610 minutes.
        assertEquals(10 * 60 + 10, start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE));
        // One reminder per event, in the same order as the events.
        assertEquals(rows("events", "_id"), rows("reminders", "event_id"));
        assertEquals(2, rows("reminders", "minutes").stream().filter("20"::equals).count());
        assertEquals(2, MyApplication.getDaoSession().getCalendarEventDao().count());
        // Both the DAO table and the screen's list hold one entry per event written.
        assertEquals(2, ((android.widget.ListView) screen.findViewById(R.id.calendar_event_list)).getAdapter().getCount());

        screen.findViewById(R.id.calendar_switch).performClick();
        // Turning the switch off removes the rows in the background, so the test waits for the DAO
        // count to reach 0.
        waitUntil(() -> MyApplication.getDaoSession().getCalendarEventDao().count() == 0);
        assertEquals(0, rows("events", "title").size());
        assertEquals(0, rows("reminders", "minutes").size());
        assertFalse(SpUtil.getBoolean(app, "class_reminder", true));
    }

    @Test
    public void courseWidgetListsTodaysOwnCoursesAndRefreshes() {
        termStartedWeeksAgo(3);
        // getTodayIndex counts from 0, so Monday gives 1 in the stored weekday numbering.
        int today = CalendarUtil.getTodayIndex() + 1;
        storeCourse("高等数学", "3-4节", "1-16周", today, 0);
        // Its weeks start at 4, so in week 3 it must not appear.
        storeCourse("线性代数", "1-2节", "4-16周", today, 0);
        storeCourse("Ta的课", "5-6节", "1-16周", today, 1);
        // The next weekday, wrapping round: today 7 gives 7 % 7 + 1 = 1.
        storeCourse("大学物理", "5-6节", "1-16周", today % 7 + 1, 0);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int id = host.createWidgets(CourseWidget.class, R.layout.course_widget, 1)[0];
        View widget = host.getViewFor(id);
        // Header text is the teaching week and the stored term, joined with "|".
        assertEquals("第3周|2026-2027学年第1学期", ((TextView) widget.findViewById(R.id.date)).getText().toString());

        // the host binds the list's service with the widget's id and asks its factory for the rows
        RemoteViewsFactory rows = Robolectric.setupService(MyRemoteViewsService.class)
                .onGetViewFactory(new Intent(app, MyRemoteViewsService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        rows.onCreate();
        // Of four courses, only 高等数学 passes: 线性代数 starts in week 4, Ta的课 has who 1, and 大学物理 is on
        // another day.
        assertEquals(1, rows.getCount());
        View row = rows.getViewAt(0).apply(app, null);
        assertEquals("高等数学", ((TextView) row.findViewById(R.id.description)).getText().toString());
        // Sections 3-4 run from 10:10 to 12:00, shown on two lines.
        assertEquals("10:10\n12:00", ((TextView) row.findViewById(R.id.time)).getText().toString());

        storeCourse("概率论", "7-8节", "1-16周", today, 0);
        widget.findViewById(R.id.refresh).performClick();
        // The refresh's work is posted to the main looper, so idling runs it before the toast is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(toast().startsWith("课表更新成功"));
        // The factory re-reads the courses only when told the data changed, which gives the new
        // 7-8节 course as a second row.
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());
    }

    @Test
    public void eventWidgetShowsThePinnedCountdown() {
        storeEvent("开学", "2026-09-07", 0, 0);
        storeEvent("期末考试", inDays(10), 2, 1);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        View widget = host.getViewFor(host.createWidgets(MyEvent.class, R.layout.my_event, 1)[0]);
        // The widget shows the second event, not the first, with its name followed by the "仅剩"
        // suffix.
        assertEquals("期末考试仅剩", ((TextView) widget.findViewById(R.id.id_name)).getText().toString());
        // Ten days from today gives the count 10.
        assertEquals("10", ((TextView) widget.findViewById(R.id.id_num)).getText().toString());
        assertEquals(inDays(10), ((TextView) widget.findViewById(R.id.id_date)).getText().toString());
    }

    /** Sets the device's clock zone so that it is now hh:mm:05 there, the minute a reminder is due. */
    private static void clockAt(int hour, int minute) {
        // Worked example: for 9:50, want = (590 × 60 + 5) × 1000 = 35405000 ms. If it is 01:00
        // UTC, now % day is 3600000 and offset = 31805000 ms.
        long day = 86400000L, want = ((hour * 60L + minute) * 60 + 5) * 1000, offset = (want - new Date().getTime() % day + day) % day;
        // An offset over half a day is turned negative, keeping the raw offset within ±12 hours.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "device"));
    }

    private List<Notification> notificationsAfterTimer() {
        // The timer broadcast makes the app check for a class starting now and post its reminder.
        app.sendBroadcast(new Intent("VIDEO_TIMER"));
        // The receiver's work runs on the main looper, so it must be idled before notifications
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // All notifications posted so far are counted, so a later call also counts the earlier
        // ones.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void timerBroadcastPostsOnlyTheClassStartingNowInThisWeek() {
        // 9:50 is the minute at which the timer posts the reminder for a class that starts in
        // section 3.
        clockAt(9, 50);
        termStartedWeeksAgo(3);
        int today = CalendarUtil.getTodayIndex() + 1;
        // Week 3 is odd, so an even-weeks course does not count this week.
        storeCourse("体育", "3-4节", "2-16周（双）", today, 0);           // not in week 3
        storeCourse("大学物理", "5-6节", "1-16周", today, 0);            // not starting now
        assertEquals(0, notificationsAfterTimer().size());

        storeCourse("高等数学", "3-4节", "1-16周", today, 0);
        List<Notification> posted = notificationsAfterTimer();
        // Exactly one: only the course that starts in section 3, runs every week and is on today's
        // weekday.
        assertEquals(1, posted.size());
        assertEquals("高等数学", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A" + today + "01", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theScreenWakesOnlyWithAReminderAndTheLockScreenComesBack() {
        clockAt(9, 55);
        termStartedWeeksAgo(3);
        storeCourse("高等数学", "3-4节", "1-16周", CalendarUtil.getTodayIndex() + 1, 0);
        // At 9:55 no reminder is due, and without a reminder the screen is not woken.
        assertEquals(0, notificationsAfterTimer().size());
        assertEquals(null, ShadowPowerManager.getLatestWakeLock());

        clockAt(9, 50);
        assertEquals(1, notificationsAfterTimer().size());
        // The reminder acquires a wake lock to turn the screen on.
        assertTrue(ShadowPowerManager.getLatestWakeLock() != null);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard lock is still enabled afterwards, so the lock screen returns after the
        // wake.
        assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard.newKeyguardLock("test"))).isEnabled());
    }
}
