package com.raltetia.cslggroup;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.raltetia.cslggroup.Features.Setting;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.RoundImageView;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.about.about;
import com.raltetia.cslggroup.bean.avatar;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.bean.exam;
import com.raltetia.cslggroup.bean.student;
import com.zhuangfei.timetable.TimetableView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student header and personal centre, the background and exam-week button, settings and about. */
public class HomeTest extends HomeHost {

    private static TimetableView timetable(MainActivity main) {
        return main.findViewById(R.id.id_timetableView);
    }

    // ---------------------------------------------------------------- student header and personal centre

    @Test
    public void headerShowsTheStoredStudentAndOpensPersonalCenter() throws Exception {
        storeStudent("091524101", "林晓雨");
        avatar a = new avatar();
        a.setBytes(Files.readAllBytes(photo(new File(app.getFilesDir(), "head.png")).toPath()));
        MyApplication.getDaoSession().getAvatarDao().insert(a);
        MainActivity main = home();
        assertEquals("林晓雨\n计算机科学与技术\n计算机科学与工程学院", text(main, R.id.main_head_text));
        ImageView head = main.findViewById(R.id.main_head);                   // the stored avatar, cropped to the view
        waitUntil(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == head.getWidth());

        head.performClick();
        personal_center center = launch(personal_center.class, nextStarted(personal_center.class));
        assertEquals("林晓雨", text(center, R.id.name_text));
        assertEquals("计算机科学与工程学院", text(center, R.id.college_text));
        TabLayout tabs = center.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("个人信息", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void aStudentWithoutAMajorIsShown() {
        storeStudent("101226308", "赵子涵");
        student s = MyApplication.getDaoSession().getStudentDao().loadAll().get(0);
        s.setZy(null);
        MyApplication.getDaoSession().getStudentDao().update(s);
        assertTrue(text(home(), R.id.main_head_text).startsWith("赵子涵\n"));
    }

    @Test
    public void logoutClearsWhatTheLoginStored() {
        storeStudent("091524101", "林晓雨");
        MyApplication.getDaoSession().getExamDao().insert(new exam());
        for (int who = 0; who < 2; who++) {                                   // own and partner's timetable
            course c = new course();
            c.setKcmc(who == 0 ? "数据结构" : "机械制图");
            c.setWho(who);
            MyApplication.getDaoSession().getCourseDao().insert(c);
        }
        SpUtil.putString(app, "stuNum_JWXT", "091524101");
        personal_center center = launch(personal_center.class, new Intent());
        center.findViewById(R.id.logout_button).performClick();
        dialog(R.id.dialog_title, "注销").findViewById(R.id.dialog_positive_btn).performClick();
        waitUntil(center::isFinishing);
        assertEquals(0, MyApplication.getDaoSession().getStudentDao().count());
        assertEquals(0, MyApplication.getDaoSession().getExamDao().count());
        assertEquals("机械制图", MyApplication.getDaoSession().getCourseDao().loadAll().get(0).getKcmc());
        assertEquals(1, MyApplication.getDaoSession().getCourseDao().count());  // the partner's stay
        assertNull(SpUtil.getString(app, "stuNum_JWXT", null));
    }

    @Test
    public void birthdayIsGreetedOnceAYear() {
        storeStudent("091524101", "林晓雨");
        student s = MyApplication.getDaoSession().getStudentDao().loadAll().get(0);
        s.setSr("2006" + new SimpleDateFormat("MMdd").format(new Date()));
        MyApplication.getDaoSession().getStudentDao().update(s);
        MainActivity main = home();
        assertTrue(text(main, R.id.main_head_text).startsWith("林晓雨,生日快乐！\n"));
        dialog(R.id.dialog_title, "林晓雨同学生日快乐！").findViewById(R.id.dialog_positive_btn).performClick();
        assertEquals("http://www.campus-portal.example/app/HappyBirthday.htm?name=林晓雨", nextStarted().getDataString());

        closeScreens();
        main = home();                                                        // later the same year
        assertTrue(text(main, R.id.main_head_text).startsWith("林晓雨\n"));
        assertNull(dialog(R.id.dialog_title, "林晓雨同学生日快乐！"));
    }

    // ---------------------------------------------------------------- background and exam-week button

    @Test
    public void pickedImageBecomesTheBlurredBackground() throws Exception {
        File file = photo(new File(app.getFilesDir(), "bg.png"));
        Uri uri = inMediaStore(file);
        MainActivity main = home();
        Setting setting = fromMenu(8, Setting.class);
        setting.findViewById(R.id.setting_bg).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(file.getPath(), SpUtil.getString(app, "bg_path", null));
        assertEquals(40, background(main).getWidth());                        // as picked: no blur yet

        setting.findViewById(R.id.setting_blur).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.sb_adjust)).setProgress(3);
        d.findViewById(R.id.btn_adjust_yes).performClick();
        assertEquals(6, SpUtil.getInt(app, "blur", 0));
        assertEquals(20, background(main).getWidth());                        // halved, then blurred by the host
    }

    private static Bitmap background(MainActivity main) {
        return ((BitmapDrawable) main.findViewById(R.id.coordinatorLayout_main).getBackground()).getBitmap();
    }

    @Test
    public void wallpaperStandsInForAVanishedImage() throws Exception {
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        SpUtil.putString(app, "bg_path", new File(app.getFilesDir(), "gone.png").getPath());
        SpUtil.putBoolean(app, "showDesktopWallpaper", true);
        SpUtil.putInt(app, "blur", 30);                                       // kept to 24
        MainActivity main = home();
        assertNull(SpUtil.getString(app, "bg_path", null));
        assertEquals(20, background(main).getWidth());                        // the wallpaper, blurred
    }

    @Test
    public void examWeekButtonListsTheExamsAndRemovesThem() {
        for (String name : new String[]{"高等数学", "大学英语"}) {
            exam e = new exam();
            e.setKcmc(name);
            MyApplication.getDaoSession().getExamDao().insert(e);
        }
        SpUtil.putBoolean(app, "show_kao", true);                            // as "add exams to the home screen" sets it
        MainActivity main = home();
        View fab = main.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ListView) d.findViewById(R.id.select_list)).getAdapter().getCount());
        d.findViewById(R.id.del_kao).performClick();
        assertEquals(View.GONE, fab.getVisibility());
        assertFalse(SpUtil.getBoolean(app, "show_kao", true));
        assertEquals(0, MyApplication.getDaoSession().getExamDao().count());

        SpUtil.putBoolean(app, "show_kao", true);                            // the flag without exams
        closeScreens();
        main = home();
        main.findViewById(R.id.fab).performClick();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(x -> x.isShowing() && x.findViewById(R.id.select_list) != null));
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
        assertFalse(SpUtil.getBoolean(app, "show_kao", false));              // removed, so the next start shows no button
    }

    // ---------------------------------------------------------------- settings and about

    @Test
    public void settingsFromTheMenuReachTheTimetable() {
        MainActivity main = home();
        assertEquals(8, ((ViewGroup) timetable(main).getChildAt(0)).getChildCount());   // month + 7 days
        Setting setting = fromMenu(8, Setting.class);
        ((CompoundButton) setting.findViewById(R.id.setting_weekends)).setChecked(false);
        waitUntil(() -> ((ViewGroup) timetable(main).getChildAt(0)).getChildCount() == 6);

        setting.findViewById(R.id.setting_course_jie).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.sb_adjust)).setProgress(11);
        assertEquals("12", text(d.findViewById(R.id.now_value_adjust)));
        d.findViewById(R.id.btn_adjust_yes).performClick();
        waitUntil(() -> timetable(main) != null && ((ViewGroup) ((ViewGroup) ((ViewGroup) timetable(main).getChildAt(1))
                .getChildAt(0)).getChildAt(0)).getChildCount() == 12);                // the period column
    }

    @Test
    public void eachSliderStoresWhatItsLabelShows() {
        Setting setting = launch(Setting.class, new Intent());
        Object[][] rows = {   // row, shown first, progress, shown, key, stored
                {R.id.setting_blur, "0", 13, "24", "blur", 24},
                {R.id.setting_lattice, "180", 5, "150", "lattice_length", 150},
                {R.id.setting_time_size, "8", 9, "9", "timeSize", 9},
                {R.id.setting_transparency, "30", 7, "70", "transparency", 7}};
        for (Object[] r : rows) {
            setting.findViewById((Integer) r[0]).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            TextView label = d.findViewById(R.id.now_value_adjust);
            assertEquals(r[1], text(label));
            ((SeekBar) d.findViewById(R.id.sb_adjust)).setProgress((Integer) r[2]);
            assertEquals(r[3], text(label));
            d.findViewById(R.id.btn_adjust_yes).performClick();
            assertEquals((String) r[4], r[5], SpUtil.getInt(app, (String) r[4], -1));
        }
    }

    @Test
    public void aToastFromAWorkerThreadShowsAndTheThreadGoesOn() throws Exception {
        Thread worker = new Thread(() -> ToastUtil.showShort("提交成功！"));
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
        toasted("提交成功！");
    }

    @Test
    public void aRoundedImageOfTheViewsShapeIsScaledToFillIt() {
        RoundImageView view = new RoundImageView(app);
        view.setType(1);                                                      // rounded rectangle
        view.setScaleType(0);                                                 // one ratio, covering the view
        view.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 100, 100);
        Matrix shaderMatrix = new Matrix();
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                paint.getShader().getLocalMatrix(shaderMatrix);
            }
        });
        float[] values = new float[9];
        shaderMatrix.getValues(values);
        assertEquals(0.5f, values[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void aboutShowsTheInstalledVersion() {
        about screen = fromMenu(9, about.class);
        assertEquals("1.0", text(screen, R.id.about_version));
    }
}
