/*
 * Each test launches one screen, drives its views, lets the main looper run until a condition
 * holds, and then checks what the screen shows, loaded, stored or started next. The helpers
 * launch, waitUntil, started, nextStarted, text and toast come from HomeHost. Where one screen
 * hands off to another, the second is launched from the intent that started(...) or nextStarted()
 * returns, so the steps must run in click order. The course tests read back through the DAO below,
 * and the grade test writes rows with DatabaseHelper before the screen queries them.
 */
package com.raltetia.cslggroup;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.raltetia.cslggroup.Features.DormitoryIP;
import com.raltetia.cslggroup.Features.JW_tip;
import com.raltetia.cslggroup.Features.Lost_found;
import com.raltetia.cslggroup.Features.Schoolcalendar;
import com.raltetia.cslggroup.Features.Tip_main;
import com.raltetia.cslggroup.Features.XSGZ_login;
import com.raltetia.cslggroup.Features.XSGZ_main;
import com.raltetia.cslggroup.JWXT.AddCourse;
import com.raltetia.cslggroup.JWXT.Editing_schedule;
import com.raltetia.cslggroup.JWXT.JWXT_select;
import com.raltetia.cslggroup.JWXT.SearchInformaction;
import com.raltetia.cslggroup.JWXT.jwxtWeb;
import com.raltetia.cslggroup.Library.Lib_web;
import com.raltetia.cslggroup.UI.CourseWidget;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.CalendarUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.bean.Jxj;
import com.raltetia.cslggroup.bean.avatar;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.data.DatabaseHelper;
import com.raltetia.cslggroup.greendao.courseDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens and the widget from other versions, each opened as it is started. */
public class TwinsTest extends HomeHost {
    /**
     * Taken from the application's DAO session, so the course test can query what the add and edit
     * screens stored after each click.
     */
    private final courseDao courses = MyApplication.getDaoSession().getCourseDao();

    @Test
    public void noticeListOpensTheNoticeItShows() {
        JW_tip list = launch(JW_tip.class, new Intent());
        ListView titles = list.findViewById(R.id.jw_tip_list);
        // The adapter is only checked once waitUntil sees it set, because reading item 0 before
        // the list has loaded would fail.
        waitUntil(() -> titles.getAdapter() != null);
        assertEquals("关于2026-2027学年第一学期期末考试安排的通知", titles.getAdapter().getItem(0));
        // The click must come before the launch below, which takes the intent that was started for
        // Tip_main.
        shadowOf(titles).performItemClick(0);

        Tip_main notice = launch(Tip_main.class, started(Tip_main.class));
        // The notice fields fill in after the screen opens, so the checks wait until the title
        // view is no longer empty.
        waitUntil(() -> !text(notice, R.id.title_tip).isEmpty());
        assertEquals("关于2026-2027学年第一学期期末考试安排的通知", text(notice, R.id.title_tip));
        assertTrue(text(notice, R.id.date_tip).contains("2026-12-12"));
        assertTrue(text(notice, R.id.text_tip).contains("第17周至第18周"));
        // Once the notice has loaded, the latest dialog is expected to be dismissed and no longer
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lostAndFoundBoardOpensItsPagesAndEntry() {
        Lost_found board = launch(Lost_found.class, new Intent());
        WebView web = board.findViewById(R.id.lost_web);
        assertEquals("http://www.campus-board.example/main.php", shadowOf(web).getLastLoadedUrl());
        // The found and contact buttons are in the group that the expand button reveals, so the
        // test waits until that group is visible before clicking inside it.
        board.findViewById(R.id.ab_expand).performClick();
        waitUntil(() -> board.findViewById(R.id.group).getVisibility() == View.VISIBLE);
        board.findViewById(R.id.ab_found).performClick();
        assertEquals("http://www.campus-board.example/find.html", shadowOf(web).getLastLoadedUrl());
        board.findViewById(R.id.ab_contact).performClick();
        assertEquals(com.raltetia.cslggroup.LostAndFound.chat.class.getName(), nextStarted().getComponent().getClassName());
        // The contact click starts the chat screen first, and confirming the dialog then starts
        // the entry screen, so the two nextStarted() calls are read in that order.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        assertEquals(com.raltetia.cslggroup.LostAndFound.entry.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void studentWorkLoginOpensTheRecords() {
        XSGZ_login login = launch(XSGZ_login.class, new Intent());
        // The fields are filled only after the captcha image has a drawable, and the captcha typed
        // is the one served last, so this login is meant to succeed.
        waitUntil(() -> ((ImageView) login.findViewById(R.id.iv_xsgz_captcha)).getDrawable() != null);
        ((EditText) login.findViewById(R.id.et_xsgz_username)).setText("091524101");
        ((EditText) login.findViewById(R.id.et_xsgz_password)).setText("Lxy#8810");
        ((EditText) login.findViewById(R.id.et_xsgz_captcha)).setText(StandIn.lastCaptcha());
        login.findViewById(R.id.bt_xsgz_login).performClick();

        // Both lists hold Jxj rows: getZc() is the score in zc_listview and the award name in
        // jxj_listview. Item 0 is checked as name, year, term and score joined by spaces.
        XSGZ_main records = launch(XSGZ_main.class, started(XSGZ_main.class));
        ListView zc = records.findViewById(R.id.zc_listview);
        ListView jxj = records.findViewById(R.id.jxj_listview);
        assertEquals(4, zc.getAdapter().getCount());
        Jxj term = (Jxj) zc.getAdapter().getItem(0);
        assertEquals("林晓雨 2024-2025 1 89.20", term.getXm() + " " + term.getXn() + " " + term.getXq() + " " + term.getZc());
        assertEquals(4, jxj.getAdapter().getCount());
        assertEquals("二等奖学金", ((Jxj) jxj.getAdapter().getItem(3)).getZc());
    }

    @Test
    public void dormitoryLookupShowsTheBedsAddress() {
        DormitoryIP dorm = launch(DormitoryIP.class, new Intent());
        // Posted work runs for 100 ms before the form is filled, so whatever the screen sets up
        // after opening is in place before the spinner selection is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) dorm.findViewById(R.id.editTextTextPersonName2)).setText("1-301");
        ((Spinner) dorm.findViewById(R.id.spinner_loudong)).setSelection(1);
        // The answer arrives asynchronously, so the test waits until the status line holds the
        // address for room 1-301 with building entry 1.
        dorm.findViewById(R.id.button6).performClick();
        waitUntil(() -> text(dorm, R.id.status).contains("IP地址：10.64.13.12"));
    }

    @Test
    public void schoolCalendarShowsTheStoredCalendar() {
        String calendar = "2026-2027学年第1学期(2026-09-07至2027-01-24)";
        SpUtil.putString(app, "xl", calendar);                          // as the academic sync stores it
        // A one-byte avatar row is stored before launch. The screen must then show the calendar
        // string saved under key xl exactly as stored.
        avatar photo = new avatar();
        photo.setBytes(new byte[]{1});
        MyApplication.getDaoSession().getAvatarDao().insert(photo);
        Schoolcalendar screen = launch(Schoolcalendar.class, new Intent());
        assertEquals(calendar, text(screen, R.id.textxl));
    }

    @Test
    public void addedCourseIsStoredInPairsAndEdited() {
        AddCourse add = launch(AddCourse.class, new Intent());
        ((EditText) add.findViewById(R.id.name)).setText("高数");
        ((EditText) add.findViewById(R.id.location)).setText("A101");
        ((EditText) add.findViewById(R.id.start_week)).setText("1");
        ((EditText) add.findViewById(R.id.end_week)).setText("16");
        ((Spinner) add.findViewById(R.id.end_section)).setSelection(1);
        ((Spinner) add.findViewById(R.id.week_of_day)).setSelection(2);
        // With the start section left as it is and the end section at index 1, one click stores
        // two rows, one per pair of sections: 1-2节 and 3-4节. Day index 2 is stored as 星期三, and the
        // week range as 1-16周() with empty parentheses.
        add.findViewById(R.id.update).performClick();
        // Ordering by Jc puts 1-2节 before 3-4节, because the strings differ first in their leading
        // digit.
        List<course> rows = courses.queryBuilder().orderAsc(courseDao.Properties.Jc).list();
        assertEquals(2, rows.size());
        assertEquals("1-2节", rows.get(0).getJc());
        assertEquals("3-4节", rows.get(1).getJc());
        assertEquals("星期三", rows.get(1).getXqjmc());
        assertEquals("1-16周()", rows.get(1).getZcd());

        // The extras pass name and location joined by @, the section range in js and the day in
        // week. From these the screen must find the stored row and fill location A101, end week
        // 16, start section 3 and the day.
        Editing_schedule edit = launch(Editing_schedule.class,
                new Intent().putExtra("text", "高数@A101").putExtra("js", "3-4节").putExtra("week", "星期三"));
        assertEquals("A101", text(edit, R.id.location));
        assertEquals("16", text(edit, R.id.end_week));
        assertEquals("3", ((Spinner) edit.findViewById(R.id.start_section)).getSelectedItem());
        assertEquals("星期三", ((Spinner) edit.findViewById(R.id.week_of_day)).getSelectedItem());
        ((EditText) edit.findViewById(R.id.location)).setText("B202");
        // After saving, only the 3-4节 row has B202 and the 1-2节 row keeps A101, so an edit applies
        // to one pair of sections, not to the whole course.
        edit.findViewById(R.id.update).performClick();
        rows = courses.queryBuilder().orderAsc(courseDao.Properties.Jc).list();
        assertEquals("A101", rows.get(0).getCdmc());
        assertEquals("B202", rows.get(1).getCdmc());
    }

    @Test
    public void storedGradesAreListed() {
        // try-with-resources closes the database before the screen opens it. One statement binds
        // eight values, four per grade row.
        try (SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase()) {
            db.execSQL("insert into grade values (?,?,?,?), (?,?,?,?)", new Object[]{"数学", "4", "92", "4.2", "英语", "3", "55", "0"});
        }
        SearchInformaction search = launch(SearchInformaction.class, new Intent());
        search.findViewById(R.id.xt_chaxun).performClick();
        // The query result is handled on the main looper, so pending work is drained before the
        // list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) search.findViewById(R.id.chengjilist)).getAdapter().getCount());
        // One grade is 55 with point 0. Alongside the two listed rows, the screen is expected to
        // show this toast and to have closed its dialog.
        assertEquals("一起加油吧！", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void systemChoiceOpensLoginOrTheWebSystem() {
        JWXT_select select = launch(JWXT_select.class, new Intent());
        // jiaowu_button starts login_JWXT directly. yanjiusheng_button starts jwxtWeb, which is
        // launched here from that started intent.
        select.findViewById(R.id.jiaowu_button).performClick();
        assertEquals(com.raltetia.cslggroup.JWXT.login_JWXT.class.getName(), nextStarted().getComponent().getClassName());
        select.findViewById(R.id.yanjiusheng_button).performClick();
        jwxtWeb web = launch(jwxtWeb.class, nextStarted());
        // The WebView is not a direct child of the container: it is child 0 of a frame that is
        // itself child 0, so the test goes down two levels to read the last loaded URL.
        ViewGroup frame = (ViewGroup) ((ViewGroup) web.findViewById(R.id.container)).getChildAt(0);
        assertEquals("http://www.jd.com", shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void libraryWebPageLoadsItsUrlAndOffersLogin() {
        Lib_web page = launch(Lib_web.class, new Intent().putExtra("url", "http://203.0.113.3:8885/reader/book_lst.php"));
        assertEquals("http://203.0.113.3:8885/reader/book_lst.php", shadowOf((WebView) page.findViewById(R.id.lib_web)).getLastLoadedUrl());
        page.findViewById(R.id.lib_tv_login).performClick();
        assertEquals(com.raltetia.cslggroup.Library.Login_library.class.getName(), nextStarted().getComponent().getClassName());

        // a link that fails to load, then the way back to a page that loads: that page shows again
        WebView web = page.findViewById(R.id.lib_web);
        // The client's callbacks are called by hand to replay a failed load and then a recovery.
        // The order matters: start, error and finish for the broken link, then start and finish
        // for the good page.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        String link = "http://203.0.113.3:8885/reader/hwthau.php";
        client.onPageStarted(web, link, null);
        client.onReceivedError(web, android.webkit.WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", link);
        client.onPageFinished(web, link);
        // An error reported between start and finish leaves the error view visible after the
        // finish.
        assertEquals(View.VISIBLE, page.findViewById(R.id.lib_webview_error).getVisibility());
        client.onPageStarted(web, "http://203.0.113.3:8885/reader/book_lst.php", null);
        client.onPageFinished(web, "http://203.0.113.3:8885/reader/book_lst.php");
        // A later page that finishes with no error in between shows the WebView again and hides
        // the error view, so the error state does not carry over from the earlier link.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lib_webview_error).getVisibility());
    }

    @Test
    public void widgetShowsTodaysCourseInItsSlot() {
        // The term is set to have started a week earlier, so the current week lies inside the
        // course's 1-16 range. The course is stored on today's day number, getTodayIndex() + 1.
        termStartedWeeksAgo(1);
        int today = CalendarUtil.getTodayIndex() + 1;
        storeCourse("高数", "3-4节", "1-16周", today, 0);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int id = host.createWidget(CourseWidget.class, R.layout.course_widget_old);
        View widget = host.getViewFor(id);
        // The 3-4 slot must show the name, a newline and a room built from today's number. On day
        // 3, for example, it reads 高数, newline, A301.
        assertEquals("高数\nA" + today + "01", text(widget.findViewById(R.id.d34_67_course)));
        // the host builds the widget again from its last views (as after a rotation): a tap still opens the app
        host.reconstructWidgetViewAsIfPhoneWasRotated(id);
        // A tap on the rebuilt view must still open the app, which the test confirms by finding a
        // started SplashActivity.
        host.getViewFor(id).findViewById(R.id.widget_layout).performClick();
        assertTrue(nextStarted(com.raltetia.cslggroup.UI.SplashActivity.class) != null);
    }
}
