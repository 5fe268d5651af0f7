package com.raltetia.cslggroup.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.SubjectView.AddCourse;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.Grade;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.bean.exam;
import com.raltetia.cslggroup.bean.note;
import com.raltetia.cslggroup.greendao.courseDao;
import com.raltetia.cslggroup.greendao.noteDao;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zhuangfei.timetable.model.Schedule;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Static helpers that inflate a layout into an AlertDialog, show it with an adjusted width and a
 * transparent window background, then pass the live views to a callback. The callback wires the
 * confirm action; the helper itself only wires cancel or dismiss.
 */
public class DialogHelper {

    /**
     * The building type picked in the open room dialog. Each dialog starts it at 1, the type its
     * hint shows. It only ever holds 1 or 3 and is written to "xq" on confirm.
     */
    private static int roomType=1;

    public interface SeekBarCallback {
        void onAdjusted(Dialog dialog, Button btnConfirm, AppCompatSeekBar seekBar, TextView tvValue);
    }

    @SuppressLint("SetTextI18n")
    public static void showAdjustDialog(Context context, String name,String str,String str1, SeekBarCallback callback) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefs = mSharedPreferences.edit();
        int i = 0;
        int j= 0;
        if (str1.contains("px")){
            i = mSharedPreferences.getInt("lattice_length", 180);
            j = (i-100)/10;

        }else
        if (str1.contains("sp")){
            i = mSharedPreferences.getInt("timeSize", 8);
            j = i-1;
        }else
        if (str1.contains("节")){
            i = mSharedPreferences.getInt("course_jie", 10);
            j = i;
        }
        prefs.apply();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_changeview_px,null);
        builder.setView(dialogView);
        AppCompatSeekBar seekBar = dialogView.findViewById(R.id.sb_adjust);
        TextView k = dialogView.findViewById(R.id.title_adjust);
        TextView l = dialogView.findViewById(R.id.details_adjust);
        TextView m = dialogView.findViewById(R.id.now_value_adjust);
        TextView n = dialogView.findViewById(R.id.unit_adjust);
        // This runs after the first chain, so a "%" or "r" in the unit overrides any value picked
        // above. Only these two branches set the bar's maximum.
        if (str1.contains("%")){
            seekBar.setMax(10);
            j = mSharedPreferences.getInt("transparency", 3);
            // Transparency is stored as the progress step. The label shows ten times it, so the
            // default 3 shows as 30.
            i = j*10;
        }else if (str1.contains("r")){
            seekBar.setMax(13);
            i = mSharedPreferences.getInt("blur", 0);
            // Blur is stored as the shown value, and progress is half of it: blur 6 gives progress
            // 3, and the maximum progress of 13 matches blur 26.
            j = i/2;
        }
        seekBar.setProgress(j);
        k.setText(name);
        l.setText(str);
        // The label shows the stored value i, not the progress j.
        m.setText(""+i);
        n.setText(str1);
        Button btnConfirm = dialogView.findViewById(R.id.btn_adjust_yes);
        Button btnCancel = dialogView.findViewById(R.id.btn_adjust_no);
        // Shown before the callback runs, so the callback gets a live dialog to dismiss. It also
        // gets the value label m to update while the bar moves.
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        callback.onAdjusted(dialog, btnConfirm, seekBar, m);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
    }

    public interface RadioCallback {
        void onRadioChosen(RadioGroup radioGroup, Dialog dialog);
    }

    /**
     * flag1 true preselects the second radio button, false the first. Listening for changes is
     * left to the callback.
     */
    public static void showRadioDialog(Context context, boolean flag1, RadioCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_radio_dialog, null);
        builder.setView(dialogView);
        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
        RadioButton radioButton1 = dialogView.findViewById(R.id.radio1);
        RadioButton radioButton2 = dialogView.findViewById(R.id.radio2);
        radioButton1.setChecked(!flag1);
        radioButton2.setChecked(flag1);
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        callback.onRadioChosen(radioGroup, dialog);
    }

    public interface EditCallback {
        void onEditReady(Button btnSave, TextView tvName, TextView tvNow, Dialog dialog, ImageView img);
    }

    @SuppressLint("SetTextI18n")
    public static void showCourseNameDialog(Context context, String name, int who, EditCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_more_change,null);
        builder.setView(dialogView);
        EditText mNew = dialogView.findViewById(R.id.better_name);
        TextView mOld = dialogView.findViewById(R.id.old_name);
        Button mSave = dialogView.findViewById(R.id.button13);
        TextView now = dialogView.findViewById(R.id.textView13);
        ImageView backimg = dialogView.findViewById(R.id.imageView4);
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefs = mSharedPreferences.edit();
        String str = "";
        String str1 = "";
        if (who==0) {
            str = mSharedPreferences.getString("me_course_name", name);
            str1 = mSharedPreferences.getString("me_course_bg", null);
        }else if (who==1) {
            str = mSharedPreferences.getString("ta_course_name", name);
            str1 = mSharedPreferences.getString("ta_course_bg", null);
        }
        mOld.setText(name);
        mNew.setText(""+str);
        if (str1 != null)
            backimg.setBackground(new BitmapDrawable(context.getResources(), str1));
        prefs.apply();
        // The order differs from the parameter names: the second argument is the textView13 label,
        // and the third is the editable name field.
        callback.onEditReady(mSave, now, mNew, dialog, backimg);
    }

    @SuppressLint("RestrictedApi")
    public static boolean showExamDialog(Context context, FloatingActionButton floatingActionButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_exam_dialog,null);
        builder.setView(dialogView);
        ListView listView = dialogView.findViewById(R.id.select_list);
        TextView one = dialogView.findViewById(R.id.left_value);
        TextView two = dialogView.findViewById(R.id.right_value);
        TextView three = dialogView.findViewById(R.id.left_title);
        TextView four = dialogView.findViewById(R.id.left_title_value);
        Button sure = dialogView.findViewById(R.id.del_kao);
        four.setText("课程名称");
        four.setTextSize(10);
        one.setText("考试名称");
        one.setTextSize(10);
        two.setText("考试地点");
        two.setTextSize(10);
        three.setText("考试时间");
        three.setTextSize(10);
        sure.setText("移除考试周安排");
        // The adapter must be filled before showing, so an empty exam table never opens the
        // dialog.
        boolean b = fillExamList(listView, context);
        if (b){
            Dialog dialog = builder.show();
            UiUtil.adjustDialogWidth(dialog, context);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            // Removing the exam week clears "show_kao", hides the button and deletes every stored
            // exam row, not only the listed ones.
            sure.setOnClickListener(v -> {
                SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor prefs = mSharedPreferences.edit();
                prefs.putBoolean("show_kao", false);
                prefs.apply();
                dialog.dismiss();
                floatingActionButton.setVisibility(View.GONE);
                MyApplication.getDaoSession().getExamDao().deleteAll();
            });

        }
        return b;
    }


    /**
     * Sets an adapter only when at least one exam is stored. It reports whether it did, so an
     * empty table leaves the list without an adapter.
     */
    private static boolean fillExamList(ListView mSubList, Context context) {
        List<exam> list = MyApplication.getDaoSession().getExamDao().loadAll();
        boolean flag = false;
        if (list.size() > 0){
            flag = true;
            mSubList.setAdapter(new ExamAdapter(list,context,true));
        }
        return flag;
    }


    @SuppressLint("RestrictedApi")
    public static void showGradeDialog(Context context, ArrayList<Grade> gradeList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_detail_grade,null);
        builder.setView(dialogView);
        ListView sub_list_grade = dialogView.findViewById(R.id.sub_list_grade);
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        sub_list_grade.setAdapter(new GradeDetailAdapter(gradeList, context));
    }

    public interface GridCallback {
        void onGridReady(GridView gridView, Dialog dialog);
    }

    @SuppressLint("RestrictedApi")
    public static void showGridDialog(Context context, String title,String[] titleList, int[] iconList, GridCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_grid,null);
        builder.setView(dialogView);
        TextView textView = dialogView.findViewById(R.id.how_fen);
        textView.setText(title);
        GridView gridView = dialogView.findViewById(R.id.gridView2);
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        gridView.setAdapter(new IconGridAdapter(context, titleList, iconList));
        callback.onGridReady(gridView, dialog);
    }

    @SuppressLint("RestrictedApi")
    public static void showDrawableGridDialog(Context context, String title, String[] titleList, List<Drawable> icons, GridCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_grid,null);
        builder.setView(dialogView);
        TextView textView = dialogView.findViewById(R.id.how_fen);
        textView.setText(title);
        GridView gridView = dialogView.findViewById(R.id.gridView2);
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        gridView.setAdapter(new IconGridAdapter(context, titleList, icons));
        callback.onGridReady(gridView, dialog);
    }

    public interface RefreshCallback {
        void onRefresh();
    }

    /**
     * Opens one detail dialog for every schedule in nowWeek that has a matching stored course. A
     * list with several such schedules therefore stacks several dialogs, and schedules without a
     * row are skipped silently.
     */
    public static void showCourseList(Context context, List<Schedule> scheduleList, int nowWeek, boolean who, RefreshCallback refreshCallback) {
        for (Schedule s : scheduleList) {
                List<Integer> i = s.getWeekList();
                if (i.contains(nowWeek)) {
                    int a = s.getStep();
                    s.getDay();
                    int d = s.getStart();
                    // The section label is rebuilt from start and step to match the stored Jc
                    // text: start 3, step 2 gives "3-4节".
                    String str = d + "-" + (d + a - 1) + "节";
                    // own courses are stored with who = 0, the partner's table with who = 1
                    List<course> l = MyApplication.getDaoSession().getCourseDao().queryBuilder().where(courseDao.Properties.Kcmc.eq(s.getName())).where(courseDao.Properties.Xqj.eq(s.getDay())).where(courseDao.Properties.Jc.eq(str)).where(courseDao.Properties.Xm.eq(s.getTeacher())).where(courseDao.Properties.Cdmc.eq(s.getRoom())).where(courseDao.Properties.Who.eq(who ? 0 : 1)).build().list();
                    if (l.size() > 0) {
                        // Only the first matching row is shown or edited, even when several rows
                        // match.
                        course l1 = l.get(0);
                        MessageDialog2.Builder builder = new MessageDialog2.Builder(context);
                        builder.setHeader(l1.getKcmc());
                        builder.setNote(l1.getXm());
                        builder.setSummary(l1.getZcd());
                        builder.setTitle(l1.getXqjmc() + " 第" + l1.getJc());
                        builder.setBody(l1.getCdmc());
                        builder.setHint(l1.getKhfsmc());
                        builder.setLabel(l1.getKcxszc());
                        builder.setCredits(l1.getXf());
                        builder.setPositiveButton(v -> {
                            Intent intent = new Intent(context, AddCourse.class);
                            intent.putExtra("edit", true);
                            intent.putExtra("couples", who);
                            intent.putExtra("course", l1);
                            context.startActivity(intent);
                        });
                        // A short tap only hints; deleting needs the long press below.
                        builder.setNegativeButton(v -> {
                            ToastUtil.showShort("长按删除｡◕ᴗ◕｡");
                        });
                        // Deletes the row, then refreshes so the timetable drops it. Returning
                        // true marks the long press as handled.
                        builder.setNegativeLongClickListener(v -> {
                            MyApplication.getDaoSession().getCourseDao().delete(l1);
                            refreshCallback.onRefresh();
                            ToastUtil.showShort("删除成功！");
                            return true;
                        });
                        builder.build().show();
                    }
                }
        }

    }

    public interface NoteCallback {
        void onNoteReady(Button save, TextView title, TextView data, EditText bz, TextView h, ImageView img, Dialog dialog, List<note> mNote);
    }

    @SuppressLint("SetTextI18n")
    public static void showNoteDialog(Context context, String str, int i, int j, NoteCallback callback) {
        List<note> mNot = MyApplication.getDaoSession().getNoteDao().queryBuilder().where(noteDao.Properties.Name.eq(str)).where(noteDao.Properties.Start.eq(j)).where(noteDao.Properties.Week.eq(i)).build().list();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_note_bz,null);
        builder.setView(dialogView);
        TextView mTitle = dialogView.findViewById(R.id.textView33);
        TextView mData = dialogView.findViewById(R.id.textView34);
        EditText mBZ = dialogView.findViewById(R.id.bz_input);
        Button mSave = dialogView.findViewById(R.id.btn_adjust_yes);
        Button mOK = dialogView.findViewById(R.id.btn_adjust_no);
        ImageView img = dialogView.findViewById(R.id.imageView9);
        TextView h = dialogView.findViewById(R.id.h);
        mTitle.setText(""+str);
        if (mNot.size() > 0){
            mData.setText(""+mNot.get(0).getData());
            mBZ.setText(""+mNot.get(0).getText());
            if (mNot.get(0).getImg() !=null){
                Glide.with(context).load(mNot.get(0).getImg()).into(img);
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The stored image is a local file path, opened through a file URI as an
                    // image.
                    File file = new File(mNot.get(0).getImg());
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    context.startActivity(intent);
                });
            }
        }else {
            // With no note stored, the date field starts at the current time as yyyy-MM-dd HH:mm.
            mData.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())));
        }
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        mOK.setOnClickListener(v -> dialog.dismiss());
        callback.onNoteReady(mSave, mTitle, mData, mBZ, h, img, dialog, mNot);
    }

    public interface PickerCallback {
        void onPicked(Button btnSave, NumberPickerView mWeek, NumberPickerView mWeekStart, Dialog dialog);
    }

    @SuppressLint("RestrictedApi")
    public static void showWeekPickerDialog(Context context, PickerCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_week,null);
        builder.setView(dialogView);
        NumberPickerView mWeek = dialogView.findViewById(R.id.mWeek);
        NumberPickerView mWeekStart = dialogView.findViewById(R.id.mWeekStart);
        mWeek.setMinValue(0);
        // The range reaches the coming school year, so the preset below stays within it.
        mWeek.setMaxValue(Math.max(4, DateUtil.getYear() + 1 - 2017));
        mWeekStart.setMinValue(0);
        mWeekStart.setMaxValue(2);
        int month = DateUtil.getMonth();
        int year = DateUtil.getYear();
        // February to July preselects the second term, otherwise the first term of the coming school year
        if (month < 8 && month >= 2) {
            mWeek.setValue(year - 2017);
            mWeekStart.setValue(1);
        }else if (month > 7){
            year = year+1;
            mWeek.setValue(year - 2017);
            mWeekStart.setValue(0);
        }else {
            mWeek.setValue(year - 2017);
            mWeekStart.setValue(0);
        }
        Button btnConfirm = dialogView.findViewById(R.id.btn_adjust_yes);
        Button btnCancel = dialogView.findViewById(R.id.btn_adjust_no);
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        callback.onPicked(btnConfirm, mWeek, mWeekStart, dialog);

    }

    @SuppressLint("SetTextI18n")
    public static void showRoomDialog(Context context, TextView textView2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_room_setting,null);
        builder.setView(dialogView);
        TextView textViewType = dialogView.findViewById(R.id.exp);
        textViewType.setText("例如：3栋203");
        EditText num32 = dialogView.findViewById(R.id.num3);
        EditText num4 = dialogView.findViewById(R.id.num4);
        Button ok = dialogView.findViewById(R.id.btn_adjust_yes);
        Button cancel = dialogView.findViewById(R.id.btn_adjust_no);
        RadioButton radioButton4 = dialogView.findViewById(R.id.xHP4);
        RadioButton radioButton0 = dialogView.findViewById(R.id.xSRT2);
        RadioGroup radioGroup2 = dialogView.findViewById(R.id.radioGroup2);
        roomType = 1;
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // The radio buttons sit in one group, so at most one of these checks is true per change.
        radioGroup2.setOnCheckedChangeListener((radioGroup, i) -> {
            if (radioButton0.isChecked()){
                roomType = 1;
                textViewType.setText("例如：3栋203");
            }
            if (radioButton4.isChecked()){
                roomType = 3;
                textViewType.setText("例如：12栋1028");
            }
        });
        ok.setOnClickListener(v -> {
            String num3 = num32.getText().toString();
            String num5 = num4.getText().toString();
            if (num3.length() > 0 && num5.length() > 2){
                String room = num3+"-"+num5;
                SpUtil.putString(context,"room",room);
                SpUtil.putString(context,"donS",num3);
                SpUtil.putString(context,"sshS",num5);
                SpUtil.putInt(context,"xq",roomType);
                textView2.setText(room);
                dialog.dismiss();
            }else {
                ToastUtil.showShort("请输入正确宿舍信息");
            }

        });
        cancel.setOnClickListener(v -> dialog.dismiss());
    }
}
