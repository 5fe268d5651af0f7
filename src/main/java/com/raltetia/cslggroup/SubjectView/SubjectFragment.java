/*
 * Shows the timetable for one week page, filling the TimetableView with the who 0 or who 1 course
 * slots from CourseSlotFactory according to coupleMode. Display settings are re-read from default
 * SharedPreferences on every load. EventBus messages tagged "SubjectFragment", such as those
 * AddCourse posts after saving, reload the view and can switch coupleMode. Tapping a slot opens a
 * note dialog for that course; saving replaces the slot's stored note, and the photo button
 * launches the camera. imagePath and noteImage carry the photo from that dialog to
 * onActivityResult. The host must be MainActivity, which supplies the starting page and mode.
 */
package com.raltetia.cslggroup.SubjectView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.MainActivity;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.DialogHelper;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.CalendarUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.note;
import com.raltetia.cslggroup.event.EventMessage;
import com.zhuangfei.timetable.TimetableView;
import com.zhuangfei.timetable.a.h;
import com.zhuangfei.timetable.a.r;
import com.zhuangfei.timetable.model.Schedule;
import com.zhuangfei.timetable.model.d;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SubjectFragment extends Fragment{
    private TimetableView timetableView;
    /**
     * Filled by loadPreferences. currentWeek is taken from MainActivity once, in onCreateView, and
     * nothing in this class updates it afterwards.
     */
    private int currentWeek,latticeLength,courseJie,timeSize,transparency;
    private boolean showWeekends,showAll,coupleMode=true,showTimeColumn;
    /**
     * Set by the note dialog callback and the photo button, and read in onActivityResult. Both
     * refer to the most recently opened note dialog.
     */
    private String imagePath;
    private ImageView noteImage;
    //每节课的时间
    private String[] timeSlots={"08:00\n08:50","09:00\n09:50","10:10\n11:00","11:10\n12:00","13:30\n14:20","14:30\n15:20","15:40\n16:30","16:40\n17:30","18:30\n19:20","19:30\n20:20","20:40\n21:30","21:40\n22:30","22:40\n23:30","23:40\n00:30"};
    private Context context;
    /**
     * All four permissions must be held before a note dialog opens; they are checked together with
     * EasyPermissions.hasPermissions.
     */
    private static  String[] PERMISSIONS={
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Ties the camera launch in onScheduleClick to the check in onActivityResult.
     */
    private int REQUEST_CODE=1;

    /**
     * Builds the full view once, from onCreateView. The chain receives currentPage, the term
     * title, courseJie, latticeLength, the slot list, showAll, showWeekends, an alpha of
     * transparency*0.1 (the default 3 gives 0.3F) and two listeners. The course-list listener's
     * reload callback tests coupleMode when it runs, so a mode later switched by an event is used.
     */
    private void loadTimetable(int currentPage){
        loadPreferences();
        List<CourseSlot> courseSlots;
        if (coupleMode){
            courseSlots=CourseSlotFactory.loadWhoZeroSlots();
        }else {
            courseSlots=CourseSlotFactory.loadWhoOneSlots();
        }
        timetableView
                .b(currentPage)
                .a(""+CalendarUtil.getTermTitle())
                .f(courseJie)
                .g(25)
                .c(latticeLength)
                .b(courseSlots)
                .b(Color.WHITE,true)
                .c(showAll)
                .a(15)
                .d(showWeekends)
                .b(false)
                .a(0.0F,0.0F,transparency*0.1F)
                .a((view, scheduleList) -> DialogHelper.showCourseList(context,scheduleList,currentPage,coupleMode, () -> {
                    if (coupleMode) {
                        loadCoupleTimetable();
                    }else {
                        loadNormalTimetable();
                    }
                }))
                .a((view, day, start) -> onScheduleClick(view,day,start))
                .E();
        // With showTimeColumn on, the time labels are applied through setTextSize (timeSize
        // default 8 becomes 8.0F); otherwise refreshTimetable runs instead.
        if (showTimeColumn){
            setTextSize(1.0F*timeSize);
        }else {
            refreshTimetable();
        }
    }
    /**
     * Reads seven display settings, falling back to a default whenever a key is absent. The
     * defaults are lattice_length 180, course_jie 10, transparency 3, timeSize 8, showWeekends and
     * showTime true, and show false. SubjectFragmentLazyLoad and AddCourse's time dialog read the
     * same file and keys.
     */
    private void loadPreferences(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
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
     * Reloads with the who 1 slots. The chain passes only the slot list and preference values and
     * ends in H() rather than E(). coupleMode is not changed here; onMessageEvent clears it after
     * this call.
     */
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
     * Same as loadNormalTimetable, but with the who 0 slots.
     */
    private void loadCoupleTimetable(){
        loadPreferences();
        List<CourseSlot> courseSlots=CourseSlotFactory.loadWhoZeroSlots();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Only then does imagePath hold a captured photo to show.
            if (resultCode == Activity.RESULT_OK) {
                Glide.with(context).load(imagePath).into(noteImage);
                noteImage.setVisibility(View.VISIBLE);
            }
        }

    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_time_table, null);
        context=rootView.getContext();
        // The page and mode are read from the host before the first load; the cast fails if the
        // host is not MainActivity.
        currentWeek=((MainActivity)context).getCurrentPage();
        coupleMode=((MainActivity)context).isMeSelected();
        timetableView=rootView.findViewById(R.id.id_timetableView);
        loadTimetable(currentWeek);
        // Paired with unregister in onDestroy so EventBus stops delivering to a destroyed
        // fragment. The fragment outlives its view, so a recreated view finds it still registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage){
        // The three checks are independent, so one message can trigger more than one reload. The
        // Boolean flag is tested for null before unboxing. Code 1 loads the who 1 slots and then
        // clears coupleMode, while code 2 sets coupleMode first. Example: AddCourse saving with
        // coupled false posts code 1, so later slot taps read the who 1 set.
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
            }}
    }

    @Override
    public void onStart() {
        super.onStart();
        timetableView.u().a();
    }

    private void onScheduleClick(View v,int day,int start){
        // Rebuilds the schedule list from the same slot set the view shows, for currentWeek and
        // day-1. Every schedule whose getStart() equals the tapped start is handled, so each
        // matching course opens its own dialog.
        List<Schedule> scheduleList=d.a(d.d(coupleMode?CourseSlotFactory.loadWhoZeroSlots():CourseSlotFactory.loadWhoOneSlots()),currentWeek,day-1);
        for (Schedule schedule:scheduleList){
            if (schedule.getStart()==start){
                // Without all four permissions the settings dialog is shown and this schedule is
                // skipped. No permission request is made from here.
                if (!EasyPermissions.hasPermissions(context, PERMISSIONS))
                {
                    AppSettingsDialog.Builder dialog=new AppSettingsDialog.Builder(this);
                    dialog.setTitle("权限申请");
                    dialog.setRationale("您没有授权应用所需的读写相册的相关权限，此功能无法运行。请打开应用设置以修改应用权限。");
                    dialog.build().show();
                    continue;
                }
                // Any existing note for this slot is deleted before inserting, so one note per
                // slot is kept. The image path stored is the slot's own photo, or the one captured
                // while its dialog is open.
                DialogHelper.showNoteDialog(context, schedule.getName(), day, start, (saveButton, titleText, dateText, remarkEdit, photoButton, img, dialog, notions)-> {
                    noteImage=img;
                    // notions holds the slot's existing notes, and imagePath starts as the first
                    // note's image, or null when there is none.
                    imagePath=notions.size()>0?notions.get(0).getImg():null;
                    saveButton.setOnClickListener(v1 -> {
                        //隐藏键盘
                        UiUtil.hideKeyboard(v);
                        //初始化note实体类
                        note notion=new note();
                        // Fields are copied from the dialog's widgets when save is pressed, not
                        // when the dialog opens, so edits made in between are kept.
                        notion.setData(dateText.getText().toString());
                        //课程名
                        notion.setName(titleText.getText().toString());
                        //课程备注
                        notion.setText(""+remarkEdit.getText().toString());
                        //课程开始上课时间（课程节）
                        notion.setStart(start);
                        notion.setWeek(day);
                        //备注照片
                        notion.setImg(imagePath);
                        //删除已有的备注
                        if (notions.size()>0){
                            MyApplication.getDaoSession().getNoteDao().delete(notions.get(0));
                        }
                        MyApplication.getDaoSession().getNoteDao().insertOrReplace(notion);
                        dialog.dismiss();
                    });
                    photoButton.setOnClickListener(v12 -> {
                        StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        builder.detectFileUriExposure();
                        // Each capture gets a new file under the external storage root, named with
                        // the current milliseconds. The path is set before launching so that
                        // onActivityResult can load it and a later save stores it.
                        imagePath= Environment.getExternalStorageDirectory().getPath()+"/CSLG_Note"+ Calendar.getInstance().getTimeInMillis()+".jpg";
                        Intent imageintent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        imageintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
                        startActivityForResult(imageintent,REQUEST_CODE);
                    });
                });
            }
        }
    }

    private void setTextSize(float size){
        // The time labels and size are passed to the object returned by A(), cast to r, followed
        // by a call to G(). The cast requires A() to return an r.
        r timeAdapter= (r) timetableView.A();
        timeAdapter.a(timeSlots);
        timeAdapter.a(size);
        timetableView.G();
    }
}
