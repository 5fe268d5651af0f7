/*
 * Builds the home screen's timetable from courses and notes stored through the greenDAO session,
 * then checks what the week pages, dialogs and notes drawer show. Courses are stored before home()
 * so the pager reads them at start, and termStartedWeeksAgo(3) makes week 3 the current page. find
 * and block search a week page's view tree for a course block by its text, so a null block means
 * that course is not drawn that week. Camera and picker results go through receiveResult to the
 * activity that started them. The note and card tests then read back what the DAOs and shared
 * preferences hold.
 */
package com.raltetia.cslggroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.raltetia.cslggroup.MenuViewPage.NoteViewAdapter;
import com.raltetia.cslggroup.MenuViewPage.noteManagement;
import com.raltetia.cslggroup.SubjectView.AddCourse;
import com.raltetia.cslggroup.SubjectView.CourseSlot;
import com.raltetia.cslggroup.SubjectView.CourseSlotFactory;
import com.raltetia.cslggroup.SubjectView.SubjectViewPagerAdapter;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.bean.note;
import com.raltetia.cslggroup.couples.couples_login;
import com.raltetia.cslggroup.greendao.courseDao;
import com.raltetia.cslggroup.greendao.noteDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timetable pager, course detail, adding a course, notes on a slot, the Me/Ta cards, the notes drawer. */
public class TimetableTest extends HomeHost {

    /**
     * The course DAO from the app's shared session; counts and rows read through it show what the
     * screens saved or deleted.
     */
    private static courseDao courses() {
        return MyApplication.getDaoSession().getCourseDao();
    }

    /**
     * The note DAO from the same session, used both to seed notes before a screen opens and to
     * check what it saved.
     */
    private static noteDao notes() {
        return MyApplication.getDaoSession().getNoteDao();
    }

    /** The first text view under root whose text begins with label. */
    private static TextView find(View root, String label) {
        // Depth-first: the view itself is tested first, then each child in order, so the first
        // match in layout order wins. A null root, or a view that is neither a matching TextView
        // nor a ViewGroup, gives null.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(label)) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), label);
            if (t != null) return t;
        }
        return null;
    }

    /** The course block that the pager's page of this week shows, or null. */
    private static TextView block(MainActivity home, int week, String label) {
        ViewPager pager = home.findViewById(R.id.subject_pager);
        // Page index equals week number, because page 0 is the term title page. An unbuilt page's
        // fragment has a null view, and find returns null for it.
        return find(((SubjectViewPagerAdapter) pager.getAdapter()).getItem(week).getView(), label);
    }

    @Test
    public void thePagerShowsTheWeeksCoursesOfMeAndSwipingRetitlesIt() {
        termStartedWeeksAgo(3);
        storeCourse("高等数学", "3-4节", "1-16周", 1, 0);
        storeCourse("体育", "5-6节", "2-16周（双）", 2, 0);
        // This course is stored for Ta, so the Me view of week 3 leaves it out.
        storeCourse("机械制图", "1-2节", "1-16周", 3, 1);
        MainActivity home = home();
        ViewPager pager = home.findViewById(R.id.subject_pager);
        // There are twenty pages; page 0 holds the term title, and page 3 is current because the
        // term began three weeks ago.
        assertEquals(20, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        assertEquals("第3周", text(home, R.id.textView55));
        assertNotNull(block(home, 3, "高等数学\nA101"));
        // Physical education runs in even weeks only, so it is missing from week 3 and shows up in
        // week 4.
        assertNull(block(home, 3, "体育"));
        assertNull(block(home, 3, "机械制图"));

        pager.setCurrentItem(4);
        assertEquals("第4周", text(home, R.id.textView55));
        // The neighbouring page builds lazily, and idling the main looper for 600 ms lets its view
        // exist before block searches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(block(home, 4, "体育\nA201"));
        assertNotNull(block(home, 4, "高等数学"));
        pager.setCurrentItem(0);
        // Page 0 puts the term name in the title bar in place of a week number.
        assertEquals("2026-2027学年第1学期", text(home, R.id.textView55));
    }

    @Test
    public void evenAndOddWeekRangesKeepToTheirWeeksAndSlotsCarryTheirExtras() {
        termStartedWeeksAgo(3);
        storeCourse("体育", "5-6节", "1-16周（双）", 2, 0);              // an even-week range from week 1
        MainActivity home = home();
        // Even when the range starts at week 1, an even-week range still skips odd week 3.
        assertNull(block(home, 3, "体育"));
        course c = courses().loadAll().get(0);
        // The row is changed in memory only; buildSlots turns it into a slot without touching the
        // pager.
        c.setZcd("2-9周（单）");
        CourseSlot slot = CourseSlotFactory.buildSlots(Collections.singletonList(c)).get(0);
        // An odd-week range of 2-9 gives 3, 5, 7 and 9, because the even start week 2 is dropped.
        assertEquals(Arrays.asList(3, 5, 7, 9), slot.getWeekList());
        // The raw range text rides along in the slot's adUrl field.
        assertEquals("2-9周（单）", slot.getAdUrl());
    }

    @Test
    public void aPageWhoseViewIsRebuiltShowsItsWeekAgain() {
        termStartedWeeksAgo(3);
        storeCourse("高等数学", "3-4节", "1-16周", 1, 0);
        MainActivity home = home();
        ViewPager pager = home.findViewById(R.id.subject_pager);
        for (int week = 3; week <= 4; week++) {                             // the loaded page and a lazy one
            Fragment page = ((SubjectViewPagerAdapter) pager.getAdapter()).getItem(week);
            // Detaching and reattaching a fragment discards its view and builds a new one, which
            // must draw the week's courses again.
            home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        }
        assertNotNull(block(home, 3, "高等数学"));
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(block(home, 4, "高等数学"));
    }

    @Test
    public void refreshReloadsTheStoredCoursesAndALongPressClearsThemAll() {
        termStartedWeeksAgo(3);
        MainActivity home = home();
        // A course stored after the pager was built stays hidden until the refresh view reloads
        // from the database.
        storeCourse("线性代数", "1-2节", "1-16周", 2, 0);
        assertNull(block(home, 3, "线性代数"));
        home.findViewById(R.id.textView73).performClick();
        assertNotNull(block(home, 3, "线性代数"));

        // A plain tap on the clear view deletes nothing; only the long press clears every course,
        // and the pager along with them.
        home.findViewById(R.id.textView66).performClick();
        assertEquals(1, courses().count());
        home.findViewById(R.id.textView66).performLongClick();
        assertEquals(0, courses().count());
        assertNull(block(home, 3, "线性代数"));
    }

    @Test
    public void tappingACourseShowsItsDetailFromWhichItIsEditedOrDeleted() {
        termStartedWeeksAgo(3);
        storeCourse("高等数学", "3-4节", "1-16周", 1, 0);
        MainActivity home = home();
        block(home, 3, "高等数学").performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("高等数学", text(detail.findViewById(R.id.dialogTitle)));
        // The detail names day 1 as Monday and shows the periods, the room and the week range.
        assertEquals("星期一 第3-4节", text(detail.findViewById(R.id.title)));
        assertEquals("A101", text(detail.findViewById(R.id.body)));
        assertEquals("1-16周", text(detail.findViewById(R.id.summary)));

        // The positive button opens the course form, filled in from the tapped course.
        detail.findViewById(R.id.positiveButton).performClick();
        AddCourse edit = launch(AddCourse.class, nextStarted());
        assertEquals("高等数学", text(edit, R.id.course_name));
        assertEquals("1-16周", text(edit, R.id.weeks));
        assertEquals("星期一 3-4节", text(edit, R.id.time));
        ((EditText) edit.findViewById(R.id.room)).setText("B202");
        edit.findViewById(R.id.btn_submit).performClick();
        // Submitting the edit updates the row in place: there is still one course, and its block
        // now shows the new room.
        assertEquals(1, courses().count());
        assertEquals("B202", courses().loadAll().get(0).getCdmc());
        assertNotNull(block(home, 3, "高等数学\nB202"));

        block(home, 3, "高等数学").performClick();
        View delete = ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton);
        // As with clearing all, a tap on delete does nothing and only a long press removes the
        // course.
        delete.performClick();
        assertEquals(1, courses().count());
        delete.performLongClick();
        assertEquals(0, courses().count());
        assertNull(block(home, 3, "高等数学"));
    }

    @Test
    public void aCourseAddedByHandIsSavedAndShownOnThePager() {
        termStartedWeeksAgo(3);
        MainActivity home = home();
        home.findViewById(R.id.textView64).performClick();
        AddCourse add = launch(AddCourse.class, nextStarted());
        ((EditText) add.findViewById(R.id.course_name)).setText("数据结构");
        ((EditText) add.findViewById(R.id.room)).setText("C303");
        ((EditText) add.findViewById(R.id.techer)).setText("周老师");
        add.findViewById(R.id.weeks).performClick();
        Dialog weeks = ShadowDialog.getLatestDialog();
        // With twenty weeks in the chooser, the odd button selects weeks 1 to 19.
        weeks.findViewById(R.id.odd_button).performClick();
        weeks.findViewById(R.id.submit).performClick();
        assertEquals("1-19周（单）", text(add, R.id.weeks));
        add.findViewById(R.id.time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((NumberPickerView) time.findViewById(R.id.picker0)).setValue(2);
        ((NumberPickerView) time.findViewById(R.id.picker2)).setValue(2);
        ((NumberPickerView) time.findViewById(R.id.picker1)).setValue(3);
        // With picker0 at 2 the form reads Wednesday, and the values given to the other two
        // pickers produce periods 3-4.
        time.findViewById(R.id.submit).performClick();
        assertEquals("星期三 3-4节", text(add, R.id.time));
        add.findViewById(R.id.btn_submit).performClick();

        // Submitting closes the form; opened from the home screen it stores the course for Me (who
        // 0), with day 3 for Wednesday.
        assertTrue(add.isFinishing());
        course saved = courses().loadAll().get(0);
        assertEquals(3, saved.getXqj());
        assertEquals(0, saved.getWho());
        assertEquals("周老师", saved.getXm());
        assertNotNull(block(home, 3, "数据结构\nC303"));
    }

    @Test
    public void theCourseFormRefusesMissingFieldsAndBuildsWeeksAndPeriodsFromItsChoosers() {
        // Opened with "couples" set to false, this form saves its course with who 1, unlike the
        // form opened from home.
        AddCourse add = launch(AddCourse.class, new Intent().putExtra("couples", false));
        // Fields are checked in order of name, week range and time, and each refusal names the
        // first one missing.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写课程名！", toast());
        ((EditText) add.findViewById(R.id.course_name)).setText("数据结构");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写课程周数范围！", toast());

        add.findViewById(R.id.weeks).performClick();
        Dialog weeks = ShadowDialog.getLatestDialog();
        GridView grid = weeks.findViewById(R.id.grid_view);
        assertEquals(20, grid.getAdapter().getCount());
        // The even button selects weeks 2 to 20 of the grid's twenty.
        weeks.findViewById(R.id.even_button).performClick();
        weeks.findViewById(R.id.submit).performClick();
        assertEquals("2-20周（双）", text(add, R.id.weeks));
        add.findViewById(R.id.weeks).performClick();
        weeks = ShadowDialog.getLatestDialog();
        grid = weeks.findViewById(R.id.grid_view);
        // After all weeks are selected, tapping weeks 17 to 20 takes them out again and leaves
        // 1-16 with no parity suffix.
        weeks.findViewById(R.id.all_button).performClick();
        // performItemClick needs the item's own view, so each one is built from the adapter at
        // position week minus one.
        for (int week = 17; week <= 20; week++) grid.performItemClick(grid.getAdapter().getView(week - 1, null, grid), week - 1, week - 1);
        weeks.findViewById(R.id.submit).performClick();
        assertEquals("1-16周", text(add, R.id.weeks));
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写上课时间段！", toast());

        add.findViewById(R.id.time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((NumberPickerView) time.findViewById(R.id.picker2)).setValue(4);
        ((NumberPickerView) time.findViewById(R.id.picker1)).setValue(3);
        time.findViewById(R.id.submit).performClick();
        // These picker values give a period range the form refuses, and the dialog stays open for
        // another try.
        assertEquals("节数设置不正确！", toast());
        assertTrue(time.isShowing());
        ((NumberPickerView) time.findViewById(R.id.picker1)).setValue(5);
        // With picker1 moved to 5, the form accepts the periods 5-6.
        time.findViewById(R.id.submit).performClick();
        add.findViewById(R.id.btn_submit).performClick();
        course saved = courses().loadAll().get(0);
        assertEquals("5-6节", saved.getJc());
        // The day picker was never moved, so its starting value gives day 1.
        assertEquals(1, saved.getXqj());
        assertEquals(1, saved.getWho());
    }

    @Test
    public void aNoteOnACourseSlotKeepsItsOwnTextAndPhoto() throws Exception {
        termStartedWeeksAgo(3);
        storeCourse("高等数学", "3-4节", "1-16周", 1, 0);
        storeCourse("计算机网络", "5-6节", "1-16周", 1, 0);
        MainActivity home = home();
        // A long press on a block opens its note dialog, titled with the course name.
        block(home, 3, "高等数学").performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("高等数学", text(dialog.findViewById(R.id.textView33)));
        ((EditText) dialog.findViewById(R.id.bz_input)).setText("带计算器");
        dialog.findViewById(R.id.h).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // photo writes an image to the file the capture intent names as its output, and an OK
        // result with no data makes the dialog show it.
        File shot = photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imageView9).getVisibility());
        dialog.findViewById(R.id.btn_adjust_yes).performClick();

        // The note is keyed by its slot: start 3 is the course's first period, and week 1 equals
        // the course's day, not the current pager week.
        note stored = notes().loadAll().get(0);
        assertEquals("带计算器", stored.getText());
        assertEquals(shot.getPath(), stored.getImg());
        assertEquals(3, stored.getStart());
        assertEquals(1, stored.getWeek());
        // Reopening the same slot loads the stored text and photo, and confirming again keeps the
        // photo path.
        block(home, 3, "高等数学").performLongClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("带计算器", text(again.findViewById(R.id.bz_input)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.imageView9).getVisibility());
        again.findViewById(R.id.btn_adjust_yes).performClick();
        assertEquals(shot.getPath(), notes().loadAll().get(0).getImg());

        // a note on another slot has no photo of its own
        block(home, 3, "计算机网络").performLongClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.bz_input)).setText("带网线");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_adjust_yes).performClick();
        // The second slot's note, found by its start period 5, has a null image, so the first
        // slot's photo does not carry over.
        assertNull(notes().queryBuilder().where(noteDao.Properties.Start.eq(5)).unique().getImg());
    }

    @Test
    public void theTaCardShowsThePartnersCoursesOrOpensCouplesLoginWhenThereAreNone() {
        termStartedWeeksAgo(3);
        storeCourse("高等数学", "3-4节", "1-16周", 1, 0);
        MainActivity home = home();
        View me = home.findViewById(R.id.me_course_card), ta = home.findViewById(R.id.ta_course_card);
        // With no Ta courses stored, tapping the Ta card's head starts the couples login instead
        // of switching views.
        ta.findViewById(R.id.me_course_head).performClick();
        assertEquals(couples_login.class.getName(), nextStarted().getComponent().getClassName());

        storeCourse("机械制图", "1-2节", "1-16周", 3, 1);
        // Once a Ta course exists, the same tap switches the pager to Ta's timetable and marks the
        // title.
        ta.findViewById(R.id.me_course_head).performClick();
        assertEquals("第3周♡Ta的课表", text(home, R.id.textView55));
        assertNotNull(block(home, 3, "机械制图"));
        assertNull(block(home, 3, "高等数学"));
        block(home, 3, "机械制图").performLongClick();                        // a note on the Ta course shown
        assertEquals("机械制图", text(ShadowDialog.getLatestDialog().findViewById(R.id.textView33)));
        // Tapping the Me head switches back, restoring Me's courses and hiding Ta's.
        me.findViewById(R.id.me_course_head).performClick();
        assertNotNull(block(home, 3, "高等数学"));
        assertNull(block(home, 3, "机械制图"));
    }

    @Test
    public void aCardIsRenamedWithAPickedImageAndALongPressDeletesOnlyItsOwnersCourses() throws Exception {
        storeCourse("高等数学", "3-4节", "1-16周", 1, 0);
        storeCourse("机械制图", "1-2节", "1-16周", 3, 1);
        MainActivity home = home();
        View me = home.findViewById(R.id.me_course_card);
        // The edit button opens a rename dialog, and its textView13 starts an image pick.
        me.findViewById(R.id.me_course_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.better_name)).setText("小林的课表");
        rename.findViewById(R.id.textView13).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = photo(File.createTempFile("card", ".png"));
        // The pick result goes to the home activity, which started the pick; saving the dialog
        // then stores the picture's path under "me_course_bg".
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(inMediaStore(picture)));
        rename.findViewById(R.id.button13).performClick();
        assertEquals("小林的课表", text(me.findViewById(R.id.me_course_text)));
        assertEquals(picture.getPath(), SpUtil.getString(app, "me_course_bg", null));

        // A long press on the Me card's delete removes only the who 0 courses and resets the card
        // name to its default.
        me.findViewById(R.id.me_course_delete).performLongClick();
        assertEquals(0, courses().queryBuilder().where(courseDao.Properties.Who.eq(0)).count());
        assertEquals(1, courses().queryBuilder().where(courseDao.Properties.Who.eq(1)).count());
        assertEquals("我的课表", text(me.findViewById(R.id.me_course_text)));
    }

    @Test
    public void theNotesDrawerWritesANoteListsTodaysAndShowsThePushes() {
        note old = new note();
        // 86400000 ms is one day, so this note is dated yesterday and must stay out of today's
        // list.
        old.setData(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 86400000L)));
        old.setText("昨天的");
        notes().insert(old);
        MainActivity home = home();
        home.findViewById(R.id.menu_open).performClick();
        // Idling for 500 ms lets the bottom sheet settle before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(home.findViewById(R.id.design_bottom_sheet)).getState());
        assertTrue(text(home, R.id.textView69).length() > 0);
        ViewPager pager = home.findViewById(R.id.main_notice_tip);
        NoteViewAdapter pages = (NoteViewAdapter) pager.getAdapter();
        // The drawer's pager opens on page 1, the writing page; page 0 lists today's notes and
        // page 2 shows the pushes.
        assertEquals(1, pager.getCurrentItem());

        View write = pages.getItem(1).getView();
        ((EditText) write.findViewById(R.id.note_edit)).setText("交实验报告");
        write.findViewById(R.id.note_yes).performClick();
        // The new note joins yesterday's in the table, but only the new one is dated today.
        assertEquals(2, notes().count());
        pager.setCurrentItem(0);
        ListView today = pages.getItem(0).getView().findViewById(R.id.note_listView);
        assertEquals(1, today.getAdapter().getCount());
        assertEquals("交实验报告", ((note) today.getAdapter().getItem(0)).getText());

        pager.setCurrentItem(2);
        View pushes = pages.getItem(2).getView();
        // The push page fills in from a fetch, so the name is awaited before either field is read.
        waitUntil(() -> text(pushes.findViewById(R.id.pv_name)).length() > 0);
        assertEquals("期末周提醒", text(pushes.findViewById(R.id.pv_name)));
        assertEquals("pv：314", text(pushes.findViewById(R.id.pv_phone)));
    }

    @Test
    public void noteManagementListsEveryNoteAndALongPressClearsThemAll() {
        // These dates are not today, so the management screen must be listing every note rather
        // than only today's.
        for (String day : new String[]{"2026-12-01 08:00", "2026-12-02 09:30"}) {
            note n = new note();
            n.setData(day);
            n.setText("记" + day);
            notes().insert(n);
        }
        MainActivity home = home();
        home.findViewById(R.id.menu_open).performClick();
        Fragment today = ((NoteViewAdapter) ((ViewPager) home.findViewById(R.id.main_notice_tip)).getAdapter()).getItem(0);
        // note_more on today's page opens the management screen.
        today.getView().findViewById(R.id.note_more).performClick();
        noteManagement all = launch(noteManagement.class, nextStarted());
        ListView list = all.findViewById(R.id.States_List);
        assertEquals(2, list.getAdapter().getCount());
        // As elsewhere, a tap leaves the notes alone, and a long press deletes them all and
        // empties the list's adapter too.
        all.findViewById(R.id.note_edit_).performClick();
        assertEquals(2, notes().count());
        all.findViewById(R.id.note_edit_).performLongClick();
        assertEquals(0, notes().count());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theTodayPageShownFirstListsItsNotesAndARebuiltPushPageStays() {
        note n = new note();
        n.setData(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        n.setText("交实验报告");
        notes().insert(n);
        MainActivity home = home();
        home.findViewById(R.id.menu_open).performClick();
        ViewPager pager = home.findViewById(R.id.main_notice_tip);
        pager.setAdapter(new NoteViewAdapter(home.getSupportFragmentManager(), 0));   // a pager opening on today's page
        // Idling lets the new adapter build its pages before page 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        NoteViewAdapter pages = (NoteViewAdapter) pager.getAdapter();
        // Today's note shows even though the pager opened on this page rather than reaching it by
        // a swipe.
        assertEquals(1, ((ListView) pages.getItem(0).getView().findViewById(R.id.note_listView)).getAdapter().getCount());

        pager.setCurrentItem(1);
        Fragment pushes = pages.getItem(2);                                  // its view rebuilt, the page kept
        home.getSupportFragmentManager().beginTransaction().detach(pushes).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(pushes).commitNow();
        pager.setCurrentItem(2);
        // The push page whose view was rebuilt still loads its content.
        waitUntil(() -> text(pushes.getView().findViewById(R.id.pv_name)).equals("期末周提醒"));
    }

    /**
     * Drops started intents one by one until the first image capture and returns it, or returns
     * null once none are left; any intents skipped here are gone for later checks.
     */
    private Intent camera() {
        for (Intent i; (i = nextStarted()) != null; )
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) return i;
        return null;
    }

    /**
     * Inserts a note whose image path points at the given file, so the cancel tests can check that
     * the path is kept.
     */
    private static note noteWithPhoto(String date, File photo) {
        note n = new note();
        n.setData(date);
        n.setText("带相片");
        n.setImg(photo.getPath());
        notes().insert(n);
        return n;
    }

    @Test
    public void aCancelledCaptureInTheDrawerLeavesTheNotesAsTheyWere() throws Exception {
        File kept = photo(File.createTempFile("note", ".png"));
        noteWithPhoto(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), kept);
        MainActivity home = home();
        home.findViewById(R.id.menu_open).performClick();
        ViewPager pager = home.findViewById(R.id.main_notice_tip);
        NoteViewAdapter pages = (NoteViewAdapter) pager.getAdapter();
        View write = pages.getItem(1).getView();                            // a new note: camera cancelled, nothing typed
        write.findViewById(R.id.note_photo).performClick();
        // A cancelled capture with no data must leave the draft without a photo, so confirming
        // with nothing typed saves nothing and the count stays at 1.
        shadowOf(home).receiveResult(camera(), Activity.RESULT_CANCELED, null);
        write.findViewById(R.id.note_yes).performClick();
        assertEquals(1, notes().count());

        pager.setCurrentItem(0);                                             // today's note edited, camera cancelled
        // Tapping today's seeded note opens its edit dialog.
        tapItem(pages.getItem(0).getView().findViewById(R.id.note_listView), 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.note_photo).performClick();
        shadowOf(home).receiveResult(camera(), Activity.RESULT_CANCELED, null);
        edit.findViewById(R.id.note_yes).performClick();
        // A capture cancelled while editing keeps the photo path the note already had.
        assertEquals(kept.getPath(), notes().loadAll().get(0).getImg());
    }

    @Test
    public void noteManagementKeepsThePhotoOverACancelledCaptureAndSurvivesARebuild() throws Exception {
        File kept = photo(File.createTempFile("note", ".png"));
        noteWithPhoto("2026-12-01 08:00", kept);
        noteManagement all = launch(noteManagement.class, new Intent());
        ListView list = all.findViewById(R.id.States_List);
        tapItem(list, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.note_photo).performClick();
        shadowOf(all).receiveResult(camera(), Activity.RESULT_CANCELED, null);
        edit.findViewById(R.id.note_yes).performClick();
        assertEquals(kept.getPath(), notes().loadAll().get(0).getImg());

        tapItem(list, 0);                                                    // the screen rebuilt while the camera is open
        ShadowDialog.getLatestDialog().findViewById(R.id.note_photo).performClick();
        Intent shot = camera();
        // A new instance of the screen receives the result of the capture the old one started, and
        // its list still shows the one note.
        noteManagement rebuilt = launch(noteManagement.class, new Intent());
        shadowOf(rebuilt).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(1, ((ListView) rebuilt.findViewById(R.id.States_List)).getAdapter().getCount());
    }

    @Test
    public void aCardSavedWithoutPickingAnImageKeepsItsOwnBackground() throws Exception {
        String mine = photo(File.createTempFile("mine", ".png")).getPath(), theirs = photo(File.createTempFile("theirs", ".png")).getPath();
        SpUtil.putString(app, "me_course_bg", mine);
        SpUtil.putString(app, "ta_course_bg", theirs);
        MainActivity home = home();
        for (int card : new int[]{R.id.me_course_card, R.id.me_course_card, R.id.ta_course_card}) {   // no image picked
            home.findViewById(card).findViewById(R.id.me_course_edit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button13).performClick();
        }
        // The Me card is saved twice without a pick and the Ta card once, and each card keeps its
        // own stored background, so neither preference changes.
        assertEquals(mine, SpUtil.getString(app, "me_course_bg", null));
        assertEquals(theirs, SpUtil.getString(app, "ta_course_bg", null));
    }
}
