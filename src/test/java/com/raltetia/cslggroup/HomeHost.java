package com.raltetia.cslggroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetia.cslggroup.School.Club_more;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.CalendarUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.bean.event;
import com.raltetia.cslggroup.bean.student;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a returning user has it: the home screen and its menu, the screens' lists and dialogs, and the
 * data that the app's own syncs and screens store.
 */
abstract class HomeHost extends AppHost {
    private MainActivity home;

    /** The home screen as a returning user opens it: storage and calendar granted, the intro seen. */
    protected MainActivity home() {
        shadowOf(app).grantPermissions(MainActivity.permissions);
        SpUtil.putBoolean(app, "is_first_use", false);
        return home = launch(MainActivity.class, new Intent());
    }

    /** Taps menu item {@code item} on the home screen (opened first if need be) and launches the screen it starts. */
    protected <T extends Activity> T fromMenu(int item, Class<T> type) {
        tapMenu(item);
        return launch(type, nextStarted(type));
    }

    /** Taps menu item {@code item}, then entry {@code entry} of the dialog it opens. */
    protected <T extends Activity> T fromMenuDialog(int item, int entry, Class<T> type) {
        tapMenu(item);
        tapItem(ShadowDialog.getLatestDialog().findViewById(R.id.gridView2), entry);
        return launch(type, nextStarted(type));
    }

    private void tapMenu(int item) {
        if (home == null) home();
        home.findViewById(R.id.menu_open).performClick();
        tapItem(home.findViewById(R.id.menu_grid), item);
    }

    protected static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The list left at its end, as a finger leaves it there. */
    protected static void scrollToEnd(AbsListView.OnScrollListener screen, ListView list) {
        int n = list.getCount();
        screen.onScroll(list, 0, n, n);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Scrolls to the end as scrollToEnd does while the main thread is busy for a second: the list's rows must not change meanwhile. */
    protected static void scrollToEndWhileTheMainThreadIsBusy(AbsListView.OnScrollListener screen, ListView list) {
        int n = list.getAdapter().getCount();
        scrollToEnd(screen, list);
        for (int i = 0; i < 40; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (list.getAdapter().getCount() != n) throw new AssertionError("the list's rows changed off the main thread");
        }
    }

    /** Taps row {@code position} as a finger does: the row brought on screen, touched and let go (a row that takes no tap does nothing). */
    protected static void touchRow(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 50 && position > list.getLastVisiblePosition(); i++) list.scrollListBy(list.getHeight() / 2);
        for (int i = 0; i < 50 && position < list.getFirstVisiblePosition(); i++) list.scrollListBy(-list.getHeight() / 2);
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Pages a list of 5 rows past a failed page 2, asked for again and appended on the main thread, to its end,
     *  whose footer takes no tap; returns what the last row (6) opens. */
    protected Intent pageToAnUntappableEnd(AbsListView.OnScrollListener screen, ListView list) {
        waitUntil(() -> rows(list) == 5);
        offline(() -> {
            scrollToEnd(screen, list);
            waitUntil(() -> list.getFooterViewsCount() == 0);     // the loading footer goes
        });
        scrollToEndWhileTheMainThreadIsBusy(screen, list);
        waitUntil(() -> rows(list) == 7);                         // page 2 again, not skipped
        scrollToEnd(screen, list);
        waitUntil(() -> list.getFooterViewsCount() == 1);         // the end
        touchRow(list, 7);
        assertNull(nextStarted(Club_more.class));
        touchRow(list, 6);
        return nextStarted(Club_more.class);
    }

    /** The list's rows, its footers left out. */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
    }

    /** The showing dialog whose view {@code id} reads {@code text}, or null. */
    static Dialog dialog(int id, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) instanceof TextView && text.equals(text(d.findViewById(id))))
                return d;
        return null;
    }

    /** Lets worker threads and the main looper run for about a second of the clock: for what must not happen. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The student row that an academic-system sync stores. */
    static void storeStudent(String sno, String name) {
        MyApplication.getDaoSession().getStudentDao().insert(new student(sno, name, "女", "20060101",
                "计算机科学与工程学院", "计科2401", "计算机科学与技术", "", "江苏常熟", "2024", ""));
    }

    /** A course as the academic sync stores it: day 1..7, periods "3-4节", weeks "1-16周", who 0 (me) or 1 (Ta). */
    static void storeCourse(String name, String jc, String weeks, int day, int who) {
        course c = new course();
        c.setKcmc(name);
        c.setJc(jc);
        c.setZcd(weeks);
        c.setXqj(day);
        c.setXqjmc(CalendarUtil.getWeekdayName(day - 1));
        c.setCdmc("A" + day + "01");
        c.setXm("王老师");
        c.setWho(who);
        MyApplication.getDaoSession().getCourseDao().insert(c);
    }

    /** The term calendar as the academic sync stores it, so that this is week {@code week}. */
    static void termStartedWeeksAgo(int week) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -CalendarUtil.getTodayIndex() - 7 * (week - 1));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(start.getTime());
        start.add(Calendar.DAY_OF_MONTH, 20 * 7 - 1);
        SpUtil.putString(MyApplication.getAppContext(), "xl", "2026-2027学年第1学期(" + date + "至" + format.format(start.getTime()) + ")");
    }

    /** A countdown event as add_event stores it. */
    static event storeEvent(String name, String date, int select, int pinned) {
        event e = new event();
        e.setName(name);
        e.setDate(date);
        e.setSelect(select);
        e.setZd(pinned);
        e.setBz("备注" + name);
        MyApplication.getDaoSession().getEventDao().insert(e);
        return e;
    }

    /** The date {@code days} days from today, as the app writes dates. */
    static String inDays(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** A 40x20 PNG at file, as the camera or the gallery leaves one. */
    static File photo(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The media store's URI of a stored file, as the media scanner lists it and the pickers hand it back. */
    static Uri inMediaStore(File file) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        return MyApplication.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }
}
