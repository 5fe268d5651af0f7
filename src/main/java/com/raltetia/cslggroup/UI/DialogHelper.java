/*
 * Static helpers that build each app dialog from a layout, show it, widen it with
 * UiUtil.adjustDialogWidth and clear the window background. Most then pass the live dialog and its
 * key views to a caller's callback, which wires the saving logic. Some preset their views first:
 * from default SharedPreferences (seek bar values, custom course names) or from the greenDAO
 * session in MyApplication (exams, courses, notes). The room dialog writes its own result through
 * SpUtil. The one piece of shared state is roomType, which showRoomDialog resets on each open and
 * its radio listener updates before confirm saves it.
 */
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

public class DialogHelper {

    /**
     * The building type picked in the open room dialog. Each dialog starts it at 1, the type its
     * hint shows. It only ever holds 1 or 3 and is written to "xq" on confirm.
     */
    private static int roomType=1;

    /**
     * Gets the shown dialog, the confirm button, the preset seek bar and the value label. Handling
     * confirm and progress changes is left to it.
     */
    public interface SeekBarCallback {
        void onAdjusted(Dialog dialog, Button btnConfirm, AppCompatSeekBar seekBar, TextView tvValue);
    }

    /**
     * The unit text picks the preference that presets the bar, checked by substring: "px", "sp"
     * and "节" in the first chain, then "%" and "r" in a second chain. Cancel only dismisses, so
     * nothing is saved unless the callback saves it.
     */
    @SuppressLint("SetTextI18n")
    public static void showAdjustDialog(Context context, String title,String details,String unit, SeekBarCallback callback) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefs = mSharedPreferences.edit();
        int value = 0;
        int progress= 0;
        // Only one of these three branches runs. A unit matching none of them leaves value and
        // progress at 0.
        if (unit.contains("px")){
            value = mSharedPreferences.getInt("lattice_length", 180);
            // Each step of the bar is 10 px above a base of 100, so the default 180 gives progress
            // (180-100)/10 = 8.
            progress = (value-100)/10;

        }else
        if (unit.contains("sp")){
            value = mSharedPreferences.getInt("timeSize", 8);
            progress = value-1;
        }else
        if (unit.contains("节")){
            value = mSharedPreferences.getInt("course_jie", 10);
            progress = value;
        }
        prefs.apply();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_changeview_px,null);
        builder.setView(dialogView);
        AppCompatSeekBar seekBar = dialogView.findViewById(R.id.sb_adjust);
        TextView titleText = dialogView.findViewById(R.id.title_adjust);
        TextView detailsText = dialogView.findViewById(R.id.details_adjust);
        TextView valueText = dialogView.findViewById(R.id.now_value_adjust);
        TextView unitText = dialogView.findViewById(R.id.unit_adjust);
        // This second chain runs after the first, so a unit containing "%" or "r" replaces
        // whatever the first chain set and also caps the bar. For "%" the progress is stored and
        // the label shows ten times it: the default 3 shows 30.
        if (unit.contains("%")){
            seekBar.setMax(10);
            progress = mSharedPreferences.getInt("transparency", 3);
            value = progress*10;
        }else if (unit.contains("r")){
            seekBar.setMax(13);
            value = mSharedPreferences.getInt("blur", 0);
            // Blur moves in steps of 2, so a stored blur of 6 gives progress 3. With a max of 13
            // the bar spans 0 to 26.
            progress = value/2;
        }
        seekBar.setProgress(progress);
        titleText.setText(title);
        detailsText.setText(details);
        // The label shows the stored value, not the progress.
        valueText.setText(""+value);
        unitText.setText(unit);
        Button btnConfirm = dialogView.findViewById(R.id.btn_adjust_yes);
        Button btnCancel = dialogView.findViewById(R.id.btn_adjust_no);
        // Shown before the callback runs, so the callback gets a live dialog to dismiss. It also
        // gets the value label to update while the bar moves.
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        // Without a window, requireNonNull throws here rather than failing later in the callback.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        callback.onAdjusted(dialog, btnConfirm, seekBar, valueText);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Gets the radio group with one button already checked, and the shown dialog.
     */
    public interface RadioCallback {
        void onRadioChosen(RadioGroup radioGroup, Dialog dialog);
    }

    /**
     * secondChecked true preselects the second radio button, false the first. Listening for
     * changes is left to the callback.
     */
    public static void showRadioDialog(Context context, boolean secondChecked, RadioCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_radio_dialog, null);
        builder.setView(dialogView);
        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
        RadioButton radioButton1 = dialogView.findViewById(R.id.radio1);
        RadioButton radioButton2 = dialogView.findViewById(R.id.radio2);
        radioButton1.setChecked(!secondChecked);
        radioButton2.setChecked(secondChecked);
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        callback.onRadioChosen(radioGroup, dialog);
    }

    /**
     * Gets the save button, two text views, the shown dialog and the background image view. The
     * argument order at the call below decides which view arrives in which slot.
     */
    public interface EditCallback {
        void onEditReady(Button btnSave, TextView tvName, TextView tvNow, Dialog dialog, ImageView img);
    }

    /**
     * who 0 reads the "me_" keys and who 1 the "ta_" keys. Any other value leaves the field empty
     * and sets no background. The saved name falls back to the passed name when none is stored.
     */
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
        String savedName = "";
        String savedBackground = "";
        if (who==0) {
            savedName = mSharedPreferences.getString("me_course_name", name);
            savedBackground = mSharedPreferences.getString("me_course_bg", null);
        }else if (who==1) {
            savedName = mSharedPreferences.getString("ta_course_name", name);
            savedBackground = mSharedPreferences.getString("ta_course_bg", null);
        }
        mOld.setText(name);
        mNew.setText(""+savedName);
        if (savedBackground != null)
            backimg.setBackground(new BitmapDrawable(context.getResources(), savedBackground));
        prefs.apply();
        // The second argument is the textView13 label and the third is the editable name field, so
        // the callback's tvName gets the label and its tvNow gets the EditText.
        callback.onEditReady(mSave, now, mNew, dialog, backimg);
    }

    /**
     * Returns whether any exam is stored. When there is none, the builder is never shown, and the
     * caller gets false to act on instead.
     */
    @SuppressLint("RestrictedApi")
    public static boolean showExamDialog(Context context, FloatingActionButton floatingActionButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_exam_dialog,null);
        builder.setView(dialogView);
        ListView listView = dialogView.findViewById(R.id.select_list);
        TextView examHeader = dialogView.findViewById(R.id.left_value);
        TextView roomHeader = dialogView.findViewById(R.id.right_value);
        TextView timeHeader = dialogView.findViewById(R.id.left_title);
        TextView courseHeader = dialogView.findViewById(R.id.left_title_value);
        Button removeButton = dialogView.findViewById(R.id.del_kao);
        // The headers reuse the row ids and the 10 sp size that ExamAdapter applies when smallText
        // is true, so the header columns line up with the rows.
        courseHeader.setText("课程名称");
        courseHeader.setTextSize(10);
        examHeader.setText("考试名称");
        examHeader.setTextSize(10);
        roomHeader.setText("考试地点");
        roomHeader.setTextSize(10);
        timeHeader.setText("考试时间");
        timeHeader.setTextSize(10);
        removeButton.setText("移除考试周安排");
        boolean hasExams = fillExamList(listView, context);
        // The dialog is shown only after the list is filled, so an empty exam table opens nothing.
        if (hasExams){
            Dialog dialog = builder.show();
            UiUtil.adjustDialogWidth(dialog, context);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            // Removing clears the show_kao flag, closes the dialog, hides the button passed in and
            // deletes every stored exam, all in one tap.
            removeButton.setOnClickListener(v -> {
                SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor prefs = mSharedPreferences.edit();
                prefs.putBoolean("show_kao", false);
                prefs.apply();
                dialog.dismiss();
                floatingActionButton.setVisibility(View.GONE);
                MyApplication.getDaoSession().getExamDao().deleteAll();
            });

        }
        return hasExams;
    }


    /**
     * Loads every exam and sets an ExamAdapter with small text only when at least one exists. The
     * list stays without an adapter on empty.
     */
    private static boolean fillExamList(ListView mSubList, Context context) {
        List<exam> list = MyApplication.getDaoSession().getExamDao().loadAll();
        boolean filled = false;
        if (list.size() > 0){
            filled = true;
            mSubList.setAdapter(new ExamAdapter(list,context,true));
        }
        return filled;
    }


    /**
     * Shows the given grades in a list. There is no callback, so the dialog has no caller-side
     * actions.
     */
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

    /**
     * Gets the filled grid and the shown dialog, so item clicks can be handled and the dialog
     * dismissed.
     */
    public interface GridCallback {
        void onGridReady(GridView gridView, Dialog dialog);
    }

    /**
     * Uses an icon array of ints. showDrawableGridDialog is the same dialog built from Drawables.
     * Both pass their arrays straight to the matching IconGridAdapter constructor.
     */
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

    /**
     * Run after a course row is deleted, so the caller can reload its table.
     */
    public interface RefreshCallback {
        void onRefresh();
    }

    /**
     * For each schedule running in nowWeek, looks up the stored course with the same name, day,
     * section, teacher, room and owner, then shows its details. The positive button edits the
     * course and a long press on the negative button deletes it.
     */
    public static void showCourseList(Context context, List<Schedule> scheduleList, int nowWeek, boolean who, RefreshCallback refreshCallback) {
        for (Schedule s : scheduleList) {
                List<Integer> weeks = s.getWeekList();
                if (weeks.contains(nowWeek)) {
                    int step = s.getStep();
                    int start = s.getStart();
                    // The section label spans step periods from start: start 3 with step 2 gives
                    // "3-4节". It must equal the stored jc text for the query to match.
                    String section = start + "-" + (start + step - 1) + "节";
                    // own courses are stored with who = 0, the partner's table with who = 1
                    List<course> courses = MyApplication.getDaoSession().getCourseDao().queryBuilder().where(courseDao.Properties.Kcmc.eq(s.getName())).where(courseDao.Properties.Xqj.eq(s.getDay())).where(courseDao.Properties.Jc.eq(section)).where(courseDao.Properties.Xm.eq(s.getTeacher())).where(courseDao.Properties.Cdmc.eq(s.getRoom())).where(courseDao.Properties.Who.eq(who ? 0 : 1)).build().list();
                    // Only the first matching row is shown. Each schedule that matches the week
                    // opens its own dialog, so several matches open several dialogs.
                    if (courses.size() > 0) {
                        course row = courses.get(0);
                        MessageDialog2.Builder builder = new MessageDialog2.Builder(context);
                        builder.setHeader(row.getKcmc());
                        builder.setNote(row.getXm());
                        builder.setSummary(row.getZcd());
                        builder.setTitle(row.getXqjmc() + " 第" + row.getJc());
                        builder.setBody(row.getCdmc());
                        builder.setHint(row.getKhfsmc());
                        builder.setLabel(row.getKcxszc());
                        builder.setCredits(row.getXf());
                        // Opens AddCourse in edit mode, carrying the owner flag and the row to
                        // edit.
                        builder.setPositiveButton(v -> {
                            Intent intent = new Intent(context, AddCourse.class);
                            intent.putExtra("edit", true);
                            intent.putExtra("couples", who);
                            intent.putExtra("course", row);
                            context.startActivity(intent);
                        });
                        // A plain tap only shows a hint, so deleting takes a deliberate long
                        // press.
                        builder.setNegativeButton(v -> {
                            ToastUtil.showShort("长按删除｡◕ᴗ◕｡");
                        });
                        // Deletes the row, asks the caller to refresh and returns true to consume
                        // the long click.
                        builder.setNegativeLongClickListener(v -> {
                            MyApplication.getDaoSession().getCourseDao().delete(row);
                            refreshCallback.onRefresh();
                            ToastUtil.showShort("删除成功！");
                            return true;
                        });
                        builder.build().show();
                    }
                }
        }

    }

    /**
     * Gets the views, the shown dialog and the query result, which is empty when no note matches.
     */
    public interface NoteCallback {
        void onNoteReady(Button save, TextView title, TextView data, EditText bz, TextView photoButton, ImageView img, Dialog dialog, List<note> notes);
    }

    /**
     * Looks up notes by course name, start period and week, and shows only the first. Close only
     * dismisses, and saving is left to the callback.
     */
    @SuppressLint("SetTextI18n")
    public static void showNoteDialog(Context context, String name, int week, int start, NoteCallback callback) {
        // All three conditions must match, so the same course in another week or period has a
        // separate note.
        List<note> notes = MyApplication.getDaoSession().getNoteDao().queryBuilder().where(noteDao.Properties.Name.eq(name)).where(noteDao.Properties.Start.eq(start)).where(noteDao.Properties.Week.eq(week)).build().list();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_note_bz,null);
        builder.setView(dialogView);
        TextView mTitle = dialogView.findViewById(R.id.textView33);
        TextView mData = dialogView.findViewById(R.id.textView34);
        EditText mBZ = dialogView.findViewById(R.id.bz_input);
        Button mSave = dialogView.findViewById(R.id.btn_adjust_yes);
        Button mOK = dialogView.findViewById(R.id.btn_adjust_no);
        ImageView img = dialogView.findViewById(R.id.imageView9);
        TextView photoButton = dialogView.findViewById(R.id.h);
        mTitle.setText(""+name);
        if (notes.size() > 0){
            mData.setText(""+notes.get(0).getData());
            mBZ.setText(""+notes.get(0).getText());
            if (notes.get(0).getImg() !=null){
                // The note image is a file path. It is shown only when set, and tapping it opens
                // the file in a system image viewer.
                Glide.with(context).load(notes.get(0).getImg()).into(img);
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(notes.get(0).getImg());
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    context.startActivity(intent);
                });
            }
        }else {
            // With no stored note, the date field starts at the current time, for example
            // "2024-03-05 14:30".
            mData.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())));
        }
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        mOK.setOnClickListener(v -> dialog.dismiss());
        callback.onNoteReady(mSave, mTitle, mData, mBZ, photoButton, img, dialog, notes);
    }

    /**
     * Gets the confirm button, both pickers and the shown dialog. Cancel is already wired to
     * dismiss.
     */
    public interface PickerCallback {
        void onPicked(Button btnSave, NumberPickerView mWeek, NumberPickerView mWeekStart, Dialog dialog);
    }

    /**
     * Presets the first picker to a year offset from 2017 and the second to 0 or 1 from the
     * current month. The caller reads both on confirm.
     */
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

    /**
     * Asks for a building and a room number. On valid input it saves both, their joined form and
     * roomType through SpUtil, and shows the joined form in roomText.
     */
    @SuppressLint("SetTextI18n")
    public static void showRoomDialog(Context context, TextView roomText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_room_setting,null);
        builder.setView(dialogView);
        TextView textViewType = dialogView.findViewById(R.id.exp);
        textViewType.setText("例如：3栋203");
        EditText buildingInput = dialogView.findViewById(R.id.num3);
        EditText roomInput = dialogView.findViewById(R.id.num4);
        Button ok = dialogView.findViewById(R.id.btn_adjust_yes);
        Button cancel = dialogView.findViewById(R.id.btn_adjust_no);
        RadioButton radioButton4 = dialogView.findViewById(R.id.xHP4);
        RadioButton radioButton0 = dialogView.findViewById(R.id.xSRT2);
        RadioGroup radioGroup2 = dialogView.findViewById(R.id.radioGroup2);
        // Reset on every open so an earlier dialog's choice cannot carry into this one while the
        // first hint is shown.
        roomType = 1;
        Dialog dialog = builder.show();
        UiUtil.adjustDialogWidth(dialog, context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // Each button sets both the saved type and the example hint, keeping the two in step.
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
            String building = buildingInput.getText().toString();
            String roomNumber = roomInput.getText().toString();
            // The building must be non-empty and the room number at least three characters: "3"
            // and "203" give "3-203", while "20" is refused with a toast.
            if (building.length() > 0 && roomNumber.length() > 2){
                String room = building+"-"+roomNumber;
                SpUtil.putString(context,"room",room);
                SpUtil.putString(context,"donS",building);
                SpUtil.putString(context,"sshS",roomNumber);
                // Saved as an int, 1 or 3, alongside the text fields it was chosen with.
                SpUtil.putInt(context,"xq",roomType);
                roomText.setText(room);
                dialog.dismiss();
            }else {
                ToastUtil.showShort("请输入正确宿舍信息");
            }

        });
        cancel.setOnClickListener(v -> dialog.dismiss());
    }
}
