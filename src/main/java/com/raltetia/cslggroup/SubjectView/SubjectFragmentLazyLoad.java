/*
 * Shows the same timetable as SubjectFragment but defers course data. onCreateView draws a view
 * with no slots, and slots load only after an EventBus message tagged "SubjectFragmentLazyLoad"
 * with code 66 arrives. That message re-reads the page and mode from the host MainActivity, and
 * the week is loaded 500 ms later through a Handler. Messages tagged "SubjectFragment" are handled
 * as in SubjectFragment, reloading the who 0 or who 1 set and switching coupleMode. Display
 * settings are re-read from default SharedPreferences on each load, and no slot-tap note handling
 * is set up here.
 */
package com.raltetia.cslggroup.SubjectView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.raltetia.cslggroup.MainActivity;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.DialogHelper;
import com.raltetia.cslggroup.event.EventMessage;
import com.zhuangfei.timetable.TimetableView;
import com.zhuangfei.timetable.a.h;
import com.zhuangfei.timetable.a.r;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//Fragment懒加载
public class SubjectFragmentLazyLoad extends Fragment {
    private TimetableView timetableView;
    private int currentWeek,latticeLength,courseJie,timeSize,transparency;
    private boolean showWeekends,showAll,coupleMode=true,showTimeColumn;
    //每节课的时间
    private String[]timeSlots={"08:00\n08:50","09:00\n09:50","10:10\n11:00","11:10\n12:00","13:30\n14:20","14:30\n15:20","15:40\n16:30","16:40\n17:30","18:30\n19:20","19:30\n20:20","20:40\n21:30","21:40\n22:30","22:40\n23:30","23:40\n00:30"};
    private Context context;
    private View rootView;
    /**
     * Created with the Looper of the thread that constructs the fragment; postDelayed runs
     * loadWeek on that thread.
     */
    private Handler handler=new Handler();
    /**
     * Both fields are reassigned on every loadPreferences call.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private void loadPreferences(){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();
        showWeekends = prefs.getBoolean("showWeekends",true);
        showAll= prefs.getBoolean("show",false);
        latticeLength= prefs.getInt("lattice_length",180);
        courseJie= prefs.getInt("course_jie",10);
        transparency= prefs.getInt("transparency",3);
        showTimeColumn= prefs.getBoolean("showTime",true);
        timeSize= prefs.getInt("timeSize",8);
        prefsEditor.apply();
    }

    private void refreshTimetable(){
        timetableView.a((h) null);
        timetableView.G();
    }

    /**
     * Called from onCreateView. It uses the same preference-driven chain as a full load but passes
     * no slot list, page or listeners, so no course data is read here.
     */
    private void showEmptyTimetable(){
        loadPreferences();
        timetableView
                .f(courseJie)
                .g(25)
                .c(latticeLength)
                .b(Color.WHITE,true)
                .c(showAll)
                .a(15)
                .d(showWeekends)
                .b(false)
                .a(0.0F,0.0F,transparency*0.1F)
                .E();
        if (showTimeColumn){
            setTextSize(1.0F*timeSize);
        }else {
            refreshTimetable();
        }
    }

    private void loadNormalTimetable(){
        loadPreferences();
        List<CourseSlot> courseSlots=CourseSlotFactory.loadWhoOneSlots();
        timetableView
                .b(courseSlots)
                .c(showAll)
                .c(latticeLength)
                .d(showWeekends)
                .f(courseJie)
                .a(0.0F,0.0F,transparency*0.1F)
                .H();
        if (showTimeColumn){
            setTextSize(1.0F*timeSize);
        }else {
            refreshTimetable();
        }
    }

    /**
     * Unlike SubjectFragment's version, this chain also passes currentWeek and the fixed style
     * values. currentWeek stays 0 until a code 66 message sets it.
     */
    private void loadCoupleTimetable(){
        loadPreferences();
        List<CourseSlot> courseSlots=CourseSlotFactory.loadWhoZeroSlots();
        timetableView
                .b(currentWeek)
                .b(courseSlots)
                .f(courseJie)
                .g(25)
                .c(latticeLength)
                .b(Color.WHITE,true)
                .c(showAll)
                .a(15)
                .d(showWeekends)
                .b(false)
                .a(0.0F,0.0F,transparency*0.1F)
                .H();
        if (showTimeColumn){
            setTextSize(1.0F*timeSize);
        }else {
            refreshTimetable();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_time_table,container, false);
        context=rootView.getContext();
        timetableView=rootView.findViewById(R.id.id_timetableView);
        // The fragment outlives its view, so a recreated view finds it still registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        showEmptyTimetable();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage){
        // Handled exactly as in SubjectFragment: a flag of true reloads who 0, code 1 switches to
        // who 1, and code 2 switches back.
        if (eventMessage.getTag().equals("SubjectFragment")) {
            if (eventMessage.getFlag()!=null&&eventMessage.getFlag()){
                loadCoupleTimetable();
            }
            if (eventMessage.getCode()==1){
                loadNormalTimetable();
                coupleMode=false;
            }
            if (eventMessage.getCode()==2){
                coupleMode=true;
                loadCoupleTimetable();
            }
        }
        if (eventMessage.getTag().equals("SubjectFragmentLazyLoad")){
            // The delayed lambda reads the currentWeek and coupleMode fields when it runs, so a
            // code 1 or 2 message arriving within the 500 ms changes the mode that loadWeek uses.
            if (eventMessage.getCode() == 66) {
                currentWeek=((MainActivity)context).getCurrentPage();
                coupleMode=((MainActivity)context).isMeSelected();
                handler.postDelayed(() -> loadWeek(currentWeek,coupleMode),500);
            }
        }
    }

    /**
     * Reads no preferences and relies on settings from an earlier load. The course-list callback
     * reloads according to the coupled argument fixed at this call, not the current coupleMode
     * field.
     */
    private void loadWeek(int week,boolean coupled){
        List<CourseSlot> courseSlots;
        if (coupled){
            courseSlots=CourseSlotFactory.loadWhoZeroSlots();
        }else {
            courseSlots=CourseSlotFactory.loadWhoOneSlots();
        }
        timetableView.b(week).b(courseSlots).a((view, scheduleList) -> DialogHelper.showCourseList(context,scheduleList,week,coupled,()->{
            if (coupled){
                loadCoupleTimetable();
            }else {
                loadNormalTimetable();
            }
        })).H();
    }
    private void setTextSize(float size){
        // Same as SubjectFragment: labels and size go to the object returned by A(), cast to r,
        // followed by G().
        r timeAdapter=(r)timetableView.A();
        timeAdapter.a(timeSlots);
        timeAdapter.a(size);
        timetableView.G();
    }

}
