/*
 * Exercises the dashboard's query screens against the seeded student's data. Each test logs in
 * through dashboard, taps a tile with tile to launch the screen that tile starts, picks a year and
 * term on spinners or number pickers, then waits with waitLong for the network answer. own and has
 * read the courses stored with Who 0 back from the DAO session, so the tests can tell a query that
 * only shows a timetable from a re-sync that replaces it.
 */
package com.raltetia.cslggroup;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetia.cslggroup.JWXT.JWXT_main;
import com.raltetia.cslggroup.JWXT.SearchCourse;
import com.raltetia.cslggroup.JWXT.SearchExam;
import com.raltetia.cslggroup.JWXT.SearchGrades;
import com.raltetia.cslggroup.JWXT.SearchKj;
import com.raltetia.cslggroup.JWXT.login_JWXT;
import com.raltetia.cslggroup.UI.GradeAdapter;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.bean.Grade;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.greendao.courseDao;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Grades, exams, any term's timetable and the term re-sync (the level-exam scores cannot be asked: SearchKj's request path is blank). */
public class JwxtQueryTest extends JwxtHost {

    /** Taps a dashboard tile and opens the screen it starts. */
    private <T extends android.app.Activity> T tile(JWXT_main main, int id, Class<T> type) {
        // The click only queues the start; launch then builds the activity from the intent that
        // was recorded.
        main.findViewById(id).performClick();
        return launch(type, nextStarted(type));
    }

    private JWXT_main dashboard() {
        // A fresh login screen with an empty intent, as when it is opened directly.
        return dashboard(launch(login_JWXT.class, new Intent()));
    }

    private static List<course> own() {
        // Only rows with Who 0: these are what the dashboard sync and the term re-sync write, as
        // the tests below assert.
        return MyApplication.getDaoSession().getCourseDao().queryBuilder().where(courseDao.Properties.Who.eq(0)).list();
    }

    private static boolean has(List<course> courses, String name) {
        // A linear scan by course name (getKcmc); an empty list gives false.
        for (course c : courses) if (name.equals(c.getKcmc())) return true;
        return false;
    }

    @Test
    public void gradesOfAPickedTermAndAGradesDetail() {
        SearchGrades grades = tile(dashboard(), R.id.chengji_2, SearchGrades.class);
        ((Spinner) grades.findViewById(R.id.year)).setSelection(9);           // 2025-2026
        ((Spinner) grades.findViewById(R.id.term)).setSelection(0);           // first term
        // The search runs off the main thread; the list gets its adapter only when results arrive.
        grades.findViewById(R.id.search).performClick();
        ListView list = grades.findViewById(R.id.examlist);
        waitLong(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        int pe = -1;
        // pe ends as the row of the failed course, or the last such row if the name repeats.
        for (int i = 0; i < 6; i++) if (((Grade) list.getAdapter().getItem(i)).getCname().equals("大学体育3")) pe = i;
        Grade failed = (Grade) list.getAdapter().getItem(pe);
        assertEquals("56", failed.getGrade());
        assertEquals("0.0", failed.getJd());
        // Tapping a grade fetches its breakdown and shows it in a dialog, so the wait below checks
        // that the dialog holds the breakdown list and not just any dialog.
        shadowOf(list).performItemClick(pe);
        waitLong(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sub_list_grade) != null);
        ListView parts = ShadowDialog.getLatestDialog().findViewById(R.id.sub_list_grade);
        assertEquals(3, parts.getAdapter().getCount());
        // The breakdown has three rows; only the usual mark and the final exam are checked, each
        // as part, weight and score.
        Grade usual = (Grade) parts.getAdapter().getItem(0), exam = (Grade) parts.getAdapter().getItem(1);
        assertEquals("平时 30% 80", usual.getFx() + " " + usual.getBl() + " " + usual.getCj());
        assertEquals("期末 70% 45", exam.getFx() + " " + exam.getBl() + " " + exam.getCj());
    }

    @Test
    public void onlyAGradeBelow60IsDrawnRedAndAGradeInWordsIsNot() {
        // Built directly, without a login, to check only how rows are coloured: a score in words
        // and a numeric score of 56.
        GradeAdapter rows = new GradeAdapter(Arrays.asList(new Grade("1.0", "形势与政策", "4.0", "合格"),
                new Grade("1.0", "大学体育3", "0.0", "56")), app);
        int red = Color.parseColor("#D81B60");
        assertNotEquals(red, ((TextView) rows.getView(0, null, null).findViewById(R.id.item_grade_grade)).getCurrentTextColor());
        assertEquals(red, ((TextView) rows.getView(1, null, null).findViewById(R.id.item_grade_grade)).getCurrentTextColor());
    }

    @Test
    public void examsAddedToTheHomeScreenShowItsExamButton() {
        // The home screen is created first so that its exam button can be watched while the exams
        // are added from screens opened over it.
        MainActivity home = home();
        View examButton = home.findViewById(R.id.fab);
        assertEquals(View.GONE, examButton.getVisibility());
        SearchExam exams = tile(dashboard(fromMenu(1, login_JWXT.class)), R.id.kaoshi, SearchExam.class);
        exams.findViewById(R.id.search).performClick();        // this term, preselected
        ListView list = exams.findViewById(R.id.examlist);
        waitLong(() -> list.getAdapter() != null);
        int count = list.getAdapter().getCount();               // the term's examined courses (4 in 2026)
        assertTrue(count > 0);
        // The result comes with a dialog asking whether to add the exams to the home screen;
        // confirming it stores one row per listed exam.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否将考试安排添加到应用主界面？", text(ask.findViewById(R.id.dialog_message)));
        ask.findViewById(R.id.dialog_positive_btn).performClick();
        assertEquals(count, MyApplication.getDaoSession().getExamDao().count());
        assertTrue(SpUtil.getBoolean(app, "show_kao", false));
        // The live home screen's button changes without being relaunched, so adding exams has to
        // reach it directly.
        assertEquals(View.VISIBLE, examButton.getVisibility());
    }

    @Test
    public void anyTermsTimetableIsShownWithoutSaving() {
        SearchCourse search = tile(dashboard(), R.id.kebiao_2, SearchCourse.class);
        // Taken before the query so that the check after it shows the stored timetable untouched.
        int stored = own().size();                                // this term's, synced by the dashboard
        ((Spinner) search.findViewById(R.id.semester_class_zi)).setSelection(9);    // 2025-2026
        ((Spinner) search.findViewById(R.id.changtime_kebiao_fragment)).setSelection(1);   // second term
        // Shows the picked term's courses on this screen only.
        search.findViewById(R.id.changtime_kebiao_button2).performClick();
        waitLong(() -> shown(search, "计算机组成原理") > 0);
        assertTrue(shown(search, "大学体育4") > 0);
        assertEquals(2, shown(search, "数据结构课程设计"));        // held twice a day ("3-4节,7-8节"): one block each
        assertEquals(stored, own().size());                      // nothing of it is stored
        assertTrue(!has(own(), "计算机组成原理"));
    }

    @Test
    public void termPickerPresetsTodaysTermWithinItsRangeAndSyncsThePickedTerm() {
        JWXT_main main = dashboard();
        main.findViewById(R.id.tiaoke_2).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPickerView year = picker.findViewById(R.id.mWeek), term = picker.findViewById(R.id.mWeekStart);
        // Example: with month 10 the year value is getYear() + 1 - 2017 and the term is 0; with
        // month 3 it is getYear() - 2017 and the term is 1.
        int month = DateUtil.getMonth();
        // the school year that holds today: from August the one starting this year, at the top of the range
        assertEquals((month > 7 ? DateUtil.getYear() + 1 : DateUtil.getYear()) - 2017, year.getValue());
        assertEquals(month >= 2 && month < 8 ? 1 : 0, term.getValue());
        // The top of the range is today's school year or at most one above it.
        assertTrue(year.getValue() <= year.getMaxValue() && year.getMaxValue() <= year.getValue() + 1);
        year.setValue(9);                                         // 2025-2026
        term.setValue(1);                                         // second term
        // Confirming re-syncs: the picked term's courses replace the Who 0 rows.
        picker.findViewById(R.id.btn_adjust_yes).performClick();
        // Eight rows for seven courses, since a course held twice in a day is stored as one row
        // per period pair, as the loop below checks.
        waitLong(() -> own().size() == 8);                        // 7 courses, one held twice a day
        assertTrue(has(own(), "计算机组成原理") && !has(own(), "操作系统"));
        StringBuilder pieces = new StringBuilder();
        for (course c : own()) if (c.getKcmc().equals("数据结构课程设计")) pieces.append(c.getJc()).append(' ');
        assertEquals("3-4节 7-8节 ", pieces.toString());
        main.findViewById(R.id.tiaoke_2).performClick();         // the bottom of the range: 2016-2017, before enrolment
        picker = ShadowDialog.getLatestDialog();
        ((NumberPickerView) picker.findViewById(R.id.mWeek)).setValue(0);
        picker.findViewById(R.id.btn_adjust_yes).performClick();
        // A term with no courses leaves no Who 0 rows, so the re-sync clears the old rows instead
        // of keeping them.
        waitLong(() -> own().isEmpty());
    }

    @Test
    public void levelExamScoresThatCannotBeAskedEndTheirLoading() {
        // opened as the dashboard's tile opens it; the request fails (its path is blank)
        SearchKj scores = launch(SearchKj.class, new Intent().putExtra("url", "http://10.28.200.187").putExtra("", SNO)
                .putExtra("cookies", new HashMap<String, String>()));
        // The content frame's first child is the inflated layout, whose children are stacked
        // layers.
        ViewGroup layers = (ViewGroup) ((ViewGroup) scores.findViewById(android.R.id.content)).getChildAt(0);
        // Relies on the loading layer staying last in that layout; reordering the layout would
        // point this at another view.
        View loading = layers.getChildAt(layers.getChildCount() - 1);           // the loading layer, the layout's last
        waitLong(() -> loading.getVisibility() == View.GONE);
    }
}
