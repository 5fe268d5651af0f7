/*
 * Tests the academic-system login from end to end: a successful login and first sync,
 * wrong-password and offline failures, login from the empty course card and logout, and the
 * password-strength rating. Most tests create the home screen first and then log in through the
 * menu or the card, so they can check that the sync's stored student, avatar and courses reach the
 * live home screen and that logout removes them again. Checks read the DAO session and SpUtil
 * preferences directly.
 */
package com.raltetia.cslggroup;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import com.raltetia.cslggroup.JWXT.JWXT_main;
import com.raltetia.cslggroup.JWXT.login_JWXT;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.CalendarUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.greendao.DaoSession;
import com.raltetia.cslggroup.greendao.courseDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Login, the dashboard's first sync and the home screen it updates, logout and the new password's
 * rating. (The password change sends nothing: EvaluationSubmitter's blank form keys make jsoup refuse its first request.)
 */
public class JwxtTest extends JwxtHost {
    @Test
    public void loginFromTheMenuSyncsStoresAndShowsTheDashboardAndHome() {
        // Without this flag the timetable would show only the current week's courses, and the
        // course check below could miss.
        SpUtil.putBoolean(app, "show", true);                 // the timetable shows every week's courses
        // Created before the login so that its header and timetable can be seen updating once the
        // sync finishes.
        MainActivity home = home();
        JWXT_main main = dashboard(fromMenu(1, login_JWXT.class));
        DaoSession db = MyApplication.getDaoSession();
        // The rows with Who 0 that the sync wrote for the current term.
        List<course> courses = db.getCourseDao().queryBuilder().where(courseDao.Properties.Who.eq(0)).list();  // this term's
        assertTrue(courses.size() > 0);
        assertEquals(SNO, db.getStudentDao().loadAll().get(0).getXh());
        assertTrue(db.getAvatarDao().loadAll().get(0).getBytes().length > 0);
        // The stored term label: a school year, a term of 1 or 2, and the term's start and end
        // dates in brackets.
        assertTrue(SpUtil.getString(app, "xl", "").matches("\\d{4}-\\d{4}学年第[12]学期\\(.+至.+\\)"));
        assertEquals("林晓雨\n计算机科学与工程学院\n计算机科学与技术", text(main, R.id.textView_JWXT_4));
        // The GPA shown with two decimals and a leading 2 or 3.
        assertTrue(text(main, R.id.fragment_xueji_textView1).matches("[23]\\.\\d\\d"));   // 2.77 in 2026
        assertEquals("39", text(main, R.id.fengshu));                                  // planned courses
        assertTrue(Integer.parseInt(text(main, R.id.jige_kemu_3)) >= 24);              // passed, so far
        assertEquals("1", text(main, R.id.buji_kemu_3));                               // failed
        // the home screen under it follows: header, and the synced courses on its timetable
        waitLong(() -> text(home.findViewById(R.id.main_head_text)).startsWith("林晓雨\n计算机科学与技术"));
        waitUntil(() -> shown(home, courses.get(0).getKcmc()) > 0);
        ViewPager pager = home.findViewById(R.id.subject_pager);
        assertTrue(pager.getCurrentItem() > 0);                  // this term's week, from the stored calendar
        // The timetable pages to the current teaching week, worked out from the stored term
        // calendar.
        assertEquals(CalendarUtil.getCurrentWeek(app), pager.getCurrentItem());
        // the login is remembered
        login_JWXT again = launch(login_JWXT.class, new Intent());
        assertEquals(SNO, text(again, R.id.login_JWXT_stuNum_et));
        assertEquals(PASSWORD, text(again, R.id.login_JWXT_password_et));
    }

    @Test
    public void wrongPasswordShowsItsMessageAndTheForgetButton() {
        login_JWXT login = launch(login_JWXT.class, new Intent());
        View forget = login.findViewById(R.id.login_JWXT_forgetBtn);
        // Hidden until a login has failed.
        assertEquals(View.GONE, forget.getVisibility());
        type(login, SNO, "wrong");
        // The failure comes back asynchronously; the forget button showing marks that it has been
        // handled.
        waitLong(() -> forget.getVisibility() == View.VISIBLE);
        assertEquals("用户名或密码错误!", toast());
        forget.performClick();
        assertEquals("教务系统密码找回请咨询班主任！", toast());
        // A failed login never starts the dashboard.
        assertEquals(null, nextStarted(JWXT_main.class));
    }

    @Test
    public void networkErrorShowsItsMessage() {
        login_JWXT login = launch(login_JWXT.class, new Intent());
        // The login runs with the network cut, so the request fails instead of returning an error
        // page.
        offline(() -> {
            type(login, SNO, PASSWORD);
            waitLong(() -> "登录出现了一点小问题！请重新登录！".equals(toast()));
        });
        assertEquals(null, nextStarted(JWXT_main.class));
    }

    @Test
    public void loginFromTheEmptyMeCardAndLogoutClearingItAndTheHomeScreen() {
        SpUtil.putBoolean(app, "show", true);
        MainActivity home = home();
        // With no courses stored, tapping the card's header leads to the academic-system login.
        home.findViewById(R.id.me_course_card).findViewById(R.id.me_course_head).performClick();   // no courses yet
        JWXT_main main = dashboard(launch(login_JWXT.class, nextStarted(login_JWXT.class)));
        // Taken from all stored courses; before this login the store holds only what the sync just
        // wrote.
        String first = MyApplication.getDaoSession().getCourseDao().loadAll().get(0).getKcmc();
        waitLong(() -> shown(home, first) > 0);
        main.findViewById(R.id.zhuxiao).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_positive_btn).performClick();
        // The dashboard finishes only after the logout has been confirmed.
        waitLong(main::isFinishing);
        DaoSession db = MyApplication.getDaoSession();
        // A zero sum means that the student, academic and avatar tables are all empty.
        assertEquals(0, db.getStudentDao().count() + db.getAcademicDao().count() + db.getAvatarDao().count());
        assertEquals(0, db.getCourseDao().queryBuilder().where(courseDao.Properties.Who.eq(0)).count());
        assertEquals("", SpUtil.getString(app, "stuNum_JWXT", ""));
        // The home screen drops the logged-out courses without being relaunched.
        waitUntil(() -> shown(home, first) == 0);
        login_JWXT again = launch(login_JWXT.class, new Intent());
        assertEquals("", text(again, R.id.login_JWXT_stuNum_et));
    }

    @Test
    public void passwordChangeRatesTheNewPassword() {
        dashboard(launch(login_JWXT.class, new Intent())).findViewById(R.id.gai_2).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        EditText now = change.findViewById(R.id.nowpsw);
        RatingBar bar = change.findViewById(R.id.strength_bar1);
        String rated = "";
        for (String password : new String[]{"123456", "abc123", "abc123!@"}) {
            now.setText(password);
            // The rating is read right after setText with no wait, so it must be updated as the
            // text changes.
            rated += (int) bar.getRating() + text(change.findViewById(R.id.strength_text1)) + " ";
        }
        // Example: a six-digit number rates 1 (weak), letters with digits rate 2 (medium), and
        // adding symbols rates 3 (strong).
        assertEquals("1弱 2中 3强 ", rated);
    }
}
