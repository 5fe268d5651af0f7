/*
 * Collects a course's name, room, teacher, weeks and time slot in a form and stores it through the
 * course DAO, either as a new row or as an update of the course passed in the intent. Two dialogs
 * fill the weeks and time text views. The weeks dialog edits the shared weekSelection array, but
 * saveCourse reads back only the text shown in those views. In edit mode onCreate seeds
 * weekSelection and the form from the passed course before any dialog opens. After saving, an
 * EventBus message tagged "SubjectFragment" makes the timetable reload the who 0 or who 1 set, and
 * the activity finishes with result code 1.
 */
package com.raltetia.cslggroup.SubjectView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.RegexUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.event.EventMessage;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class AddCourse extends BaseActivity {
    private EditText nameEdit,roomEdit,teacherEdit;
    private TextView submitView,weeksView,timeView;
    /**
     * Starts as an empty course for add mode, and onCreate replaces it with the intent's course in
     * edit mode. saveCourse writes into whichever object is held here, so an update keeps any
     * fields of the passed course that it does not set.
     */
    private course course=new course();
    /**
     * coupled comes from the "couples" extra (default true) and picks both the who value and the
     * event sent after saving. allSelected starts true to match weekSelection starting all zero,
     * that is, every week chosen.
     */
    private boolean coupled,oddSelected=false,allSelected=true,evenSelected=false, editMode =false;
    //每周的选中状态：0表示选中，1表示未选中
    private int[] weekSelection=new int[20];
    @SuppressLint("SetTextI18n")
    public void initViews(){
        nameEdit=findViewById(R.id.course_name);
        roomEdit=findViewById(R.id.room);
        teacherEdit=findViewById(R.id.techer);
        submitView=findViewById(R.id.btn_submit);
        weeksView=findViewById(R.id.weeks);
        timeView=findViewById(R.id.time);
        // The time dialog is built afresh on each tap, so a changed course_jie setting is picked
        // up without restarting. Example: course_jie 12 gives labels 第1节 to 第12节 and a picker
        // maximum of 11.
        timeView.setOnClickListener(v -> {
            String[] weekday={"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            int courseJie = prefs.getInt("course_jie", 10);
            prefsEditor.apply();
            String[] timeString=new String[courseJie];
            for (int i=0;i<courseJie;i++){
                timeString[i]="第"+(i+1)+"节";
            }
            AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);
            @SuppressLint("InflateParams") View dialogView=LayoutInflater.from(this).inflate(R.layout.setting_time_dialog,null);
            dialogBuilder.setView(dialogView);
            NumberPickerView weekdayPicker = dialogView.findViewById(R.id.picker0);
            // Values 0 to 6 index the weekday array above, so value 0 is shown as 星期一.
            weekdayPicker.setMaxValue(6);
            NumberPickerView startPicker = dialogView.findViewById(R.id.picker2);
            startPicker.setDisplayedValues(timeString);
            startPicker.setMaxValue(timeString.length-1);
            NumberPickerView endPicker = dialogView.findViewById(R.id.picker1);
            endPicker.setDisplayedValues(timeString);
            endPicker.setMaxValue(timeString.length-1);
            // In edit mode the pickers start at the stored slot. getXqj() is one-based, and the
            // first two numbers parsed from getJc() give the start and end periods; each is
            // lowered by one to a zero-based picker value. Example: parsed numbers 3 and 4 put the
            // start picker at 2 and the end picker at 3.
            if (editMode){
                if (course!=null){
                    weekdayPicker.setValue(course.getXqj()-1);
                    startPicker.setValue(RegexUtil.parseNumbers(course.getJc())[0]-1);
                    endPicker.setValue(RegexUtil.parseNumbers(course.getJc())[1]-1);
                }
            }
            Button submit=dialogView.findViewById(R.id.submit);
            Button cancel=dialogView.findViewById(R.id.cancel_button);
            // show() creates and displays the dialog, so the width and transparent background are
            // applied afterwards to the live window.
            Dialog d = dialogBuilder.show();
            UiUtil.adjustDialogWidth(d,this);
            Objects.requireNonNull(d.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            // Picker values are turned back into one-based periods. Example: weekday value 2 with
            // periods 3 and 4 produces "星期三 3-4节", which saveCourse later splits at the space. A
            // start after the end only shows a toast and keeps the dialog open. An equal start and
            // end is accepted, as in "1-1节".
            submit.setOnClickListener(v1 -> {
                int week=weekdayPicker.getValue();
                int start=startPicker.getValue()+1;
                int end=endPicker.getValue()+1;
                String time;
                if (end>=start){
                    time=start+"-"+end+"节";
                    d.dismiss();
                    timeView.setText(weekday[week]+" "+time);
                }else {
                    ToastUtil.showShort("节数设置不正确！");
                }
            });
            cancel.setOnClickListener(v12 -> d.dismiss());
        });
        // The grid is drawn from weekSelection through SectionAdapter, and every tap or shortcut
        // edits that array in place. Changes therefore survive a cancel and reappear when the
        // dialog opens again, while weeksView changes only on submit.
        weeksView.setOnClickListener(v -> {
            AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);
            @SuppressLint("InflateParams") View dialogView=LayoutInflater.from(this).inflate(R.layout.choose_week, null);
            dialogBuilder.setView(dialogView);
            GridView gridView=dialogView.findViewById(R.id.grid_view);
            SectionAdapter adapter = new SectionAdapter(this, weekSelection);
            gridView.setAdapter(adapter);
            TextView allButton=dialogView.findViewById(R.id.all_button);
            TextView oddButton=dialogView.findViewById(R.id.odd_button);
            TextView evenButton=dialogView.findViewById(R.id.even_button);
            // The flags' current values alone decide which shortcut button is highlighted when the
            // dialog opens. The others keep the layout's background.
            if (allSelected){
                allButton.setBackground(getDrawable(R.drawable.button_selected_2));
            }
            if (oddSelected){
                oddButton.setBackground(getDrawable(R.drawable.button_selected_2));
            }
            if (evenSelected){
                evenButton.setBackground(getDrawable(R.drawable.button_selected_2));
            }
            Button submit=dialogView.findViewById(R.id.submit);
            Button cancel=dialogView.findViewById(R.id.cancel_button);
            Dialog d = dialogBuilder.show();
            UiUtil.adjustDialogWidth(d,this);
            Objects.requireNonNull(d.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            // A tap flips one week: 0 becomes 1 and the cell turns white, 1 becomes 0 and the cell
            // gets the selected drawable. Only the tapped cell is restyled, whereas the shortcut
            // buttons reset the adapter to redraw every cell.
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                Button button=view.findViewById(R.id.card_section);
                if (weekSelection[position]==0){
                    button.setBackgroundColor(Color.WHITE);
                    weekSelection[position]=1;
                }else {
                    button.setBackground(getDrawable(R.drawable.button_selected_1));
                    weekSelection[position]=0;
                }
            });
            // Odd and even always end false here. allSelected ends true only when the formatted
            // text has no "（", so reopening the dialog highlights at most the all button.
            submit.setOnClickListener(v13 -> {
                allSelected=false;
                evenSelected=false;
                oddSelected=false;
                // Collects the selected weeks in ascending order as a bracketed list. Dropping the
                // trailing comma turns "[1,3,5,]" into "[1,3,5]" before formatWeekRange rewrites
                // it for display. With no week selected the string passed on is "[]".
                StringBuilder tmp=new StringBuilder("[");
                for (int i=0;i<weekSelection.length;i++){
                    if (weekSelection[i]==0){
                        tmp.append((i + 1)).append(",");
                    }
                }
                tmp.append("]");
                tmp = new StringBuilder(tmp.toString().replace(",]", "]"));
                tmp = new StringBuilder(RegexUtil.formatWeekRange(tmp.toString()));
                weeksView.setText(tmp.toString());
                if (!tmp.toString().contains("（")){
                    allSelected=true;
                }
                d.dismiss();
            });
            cancel.setOnClickListener(v12 -> d.dismiss());
            // Marks indices 0, 2, … 18 (weeks 1, 3, … 19) and clears the index after each one; the
            // even length of twenty keeps i+1 in range. Resetting the adapter then redraws the
            // whole grid from the array.
            oddButton.setOnClickListener(v14 -> {
                evenSelected=false;
                allSelected=false;
                if (!oddSelected){
                    for (int i=0;i<weekSelection.length;i+=2){
                        weekSelection[i]=0;
                        weekSelection[i+1]=1;
                    }
                    gridView.setAdapter(adapter);
                    oddButton.setBackground(getDrawable(R.drawable.button_selected_2));
                    evenButton.setBackgroundColor(Color.WHITE);
                    allButton.setBackgroundColor(Color.WHITE);
                }
            });
            // Mirror of the odd case: indices 1, 3, … 19 (weeks 2, 4, … 20) are set, and the index
            // before each one is cleared.
            evenButton.setOnClickListener(v15 -> {
                oddSelected=false;
                allSelected=false;
                if (!evenSelected){
                    for (int i=1;i<weekSelection.length;i+=2){
                        weekSelection[i]=0;
                        weekSelection[i-1]=1;
                    }
                    gridView.setAdapter(adapter);
                    evenButton.setBackground(getDrawable(R.drawable.button_selected_2));
                    oddButton.setBackgroundColor(Color.WHITE);
                    allButton.setBackgroundColor(Color.WHITE);
                }
            });
            // Toggles between every week selected and none selected. In the cleared case no
            // shortcut button stays highlighted.
            allButton.setOnClickListener(v1 -> {
                allSelected=!allSelected;
                oddSelected=false;
                evenSelected=false;
                if (allSelected){
                    for (int i = 0; i< weekSelection.length; i++){
                        weekSelection[i]=0;
                    }
                    gridView.setAdapter(adapter);
                    allButton.setBackground(getDrawable(R.drawable.button_selected_2));
                    oddButton.setBackgroundColor(Color.WHITE);
                    evenButton.setBackgroundColor(Color.WHITE);
                }else {
                    for (int i = 0; i< weekSelection.length; i++){
                        weekSelection[i]=1;
                    }
                    gridView.setAdapter(adapter);
                    allButton.setBackgroundColor(Color.WHITE);
                    oddButton.setBackgroundColor(Color.WHITE);
                    evenButton.setBackgroundColor(Color.WHITE);
                }
            });
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before the intent is read, but its listeners read editMode and course
        // only when tapped. By then the values set below are in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_course);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        initViews();
        Intent intent=getIntent();
        // Missing extras default to add mode and to coupled, which is stored as who 0.
        editMode =intent.getBooleanExtra("edit",false);
        coupled=intent.getBooleanExtra("couples",true);
        if (editMode){
            course= (course) intent.getSerializableExtra("course");
            if (course!=null){
                // Rebuilds the selection from the stored week text: every index is cleared, then
                // set again only when its week number i+1 appears in the parsed list. Example:
                // parsed weeks 2 and 5 leave indices 1 and 4 at 0 and the other eighteen at 1. A
                // week above 20 matches no index and is dropped.
                if (course.getZcd()!=null&&course.getZcd().length()>0){
                    int[] target=RegexUtil.parseNumbers(CourseSlotFactory.parseWeeks(course.getZcd()).toString());
                    for (int i=0;i<weekSelection.length;i++){
                        weekSelection[i]=1;
                        for (int k:target){
                            if (i==k-1){
                                weekSelection[i]=0;
                            }
                        }
                    }
                }
                // The form is filled only when getKcmc() is non-empty. The time text is rebuilt as
                // "<xqjmc> <jc>", the same shape saveCourse splits.
                if (course.getKcmc()!=null&&course.getKcmc().length()>0){
                    nameEdit.setText(course.getKcmc());
                    roomEdit.setText(course.getCdmc());
                    teacherEdit.setText(course.getXm());
                    weeksView.setText(course.getZcd());
                    timeView.setText(course.getXqjmc()+" "+course.getJc());
                }
            }
            // saveCourse decides between update and insert by editMode, not by this label.
            submitView.setText("修改");
        }
        submitView.setOnClickListener(v -> {
            UiUtil.hideKeyboard(v);
            saveCourse();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the form without saving anything.
        if (item.getItemId() == android.R.id.home) {
            AddCourse.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the texts as displayed, so only values typed in or written by the dialogs reach the
     * course. Checks run in the order name, weeks, time, and only the first empty one is reported.
     */
    public void saveCourse(){
        String time=timeView.getText().toString();
        String weeks=weeksView.getText().toString();
        String teacher=teacherEdit.getText().toString();
        String name=nameEdit.getText().toString();
        String room=roomEdit.getText().toString();
        int who = coupled ? 0:1;
        if (name.length() < 1) {
            ToastUtil.showShort("请填写课程名！");
        } else if (weeks.length() < 1) {
            ToastUtil.showShort("请填写课程周数范围！");
        } else if (time.length() < 1) {
            ToastUtil.showShort("请填写上课时间段！");
        } else {
            // The time text has the form "<weekday> <periods>", written either by the time dialog
            // or by edit-mode filling. temp[1] exists only when that space is present.
            String[] temp = time.split(" ");
            String week = temp[0];
            String start = temp[1];

            //保存课程
            course.setXqjmc(week);
            course.setKcmc(name);
            course.setXm(teacher);
            course.setCdmc(room);
            course.setJc(start);
            course.setZcd(weeks);
            // setXqj gets the number that parseWeekday derives from the same weekday text stored
            // by setXqjmc.
            course.setXqj(RegexUtil.parseWeekday(week));
            course.setWho(who);
            // New courses use insertOrReplace, while edits call update on the object loaded from
            // the intent.
            if (!editMode){
                MyApplication.getDaoSession().getCourseDao().insertOrReplace(course);
            }else {
                MyApplication.getDaoSession().getCourseDao().update(course);
            }
            // SubjectFragment reloads its who 0 set on flag true and switches to the who 1 set on
            // code 1, matching the who value stored above.
            if (coupled){
                EventBus.getDefault().post(new EventMessage("SubjectFragment",true));
            }else {
                EventBus.getDefault().post(new EventMessage("SubjectFragment",1));
            }
            setResult(1, new Intent());
            finish();
        }
    }
}
