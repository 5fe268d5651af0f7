/*
 * Screen that turns course reminders in the system calendar on and off and lists the reminders
 * already stored. A settings dialog saves a lead-time step and an alarm flag through SpUtil. When
 * the switch is turned on, a worker thread reads those settings, schedules courses through
 * CourseCalendarScheduler and posts an EventMessage. Turning it off deletes the calendar entries
 * and the local CalendarEvent table. onMessageEvent receives both messages on the main thread and
 * refreshes the list, so setupViews registers with EventBus before any thread can post, and
 * onDestroy unregisters.
 */
package com.raltetia.cslggroup.Calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.CalendarEvent;
import com.raltetia.cslggroup.event.EventMessage;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarEventView extends BaseActivity {
    private ListView listView;

    private void setupViews() {
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.calendar_toolbar);
        // 标题栏上的设置按钮
        TextView textView_action = findViewById(R.id.calendar_action_text);
        textView_action.setVisibility(View.VISIBLE);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // 在ActionBar上显示箭头
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        //按钮监听事件
        textView_action.setOnClickListener(view -> {
            // The saved step is read again each time the dialog opens, so the dialog shows the
            // last confirmed value.
            int date = SpUtil.getInt(CalendarEventView.this, "previousDate", 1);
            //默认1(10分钟)，最大5(30分钟)
            int alarm = SpUtil.getInt(CalendarEventView.this, "alarmClock", 0);
            //默认0，对应否
            AlertDialog.Builder builder = new AlertDialog.Builder(CalendarEventView.this);
            LayoutInflater inflater = LayoutInflater.from(CalendarEventView.this);
            View dialogView = inflater.inflate(R.layout.dialog_calendar_setting, null);
            builder.setView(dialogView);
            NumberPickerView picker = dialogView.findViewById(R.id.calendar_picker);
            // 设置最大值和最小值
            picker.setMaxValue(5);
            picker.setMinValue(0);
            //设置初始值
            picker.setValue(date);
            //获取layout中的checkBox
            CheckBox checkBox = dialogView.findViewById(R.id.calendar_alarm_check);
            checkBox.setChecked(alarm == 1);
            //获取layout中的两个按钮
            Button btn_yes = dialogView.findViewById(R.id.calendar_btn_yes);
            Button btn_no = dialogView.findViewById(R.id.calendar_btn_no);
            // show() both creates and displays the dialog, and the width and background changes
            // below need its window, so they come after it.
            Dialog dialog = builder.show();
            //调整对话框宽度
            UiUtil.adjustDialogWidth(dialog, CalendarEventView.this);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            // Confirm stores both settings. They are read only when the switch is next turned on,
            // and events already written keep their old reminder.
            btn_yes.setOnClickListener(view1 -> {
                //自定义dialog确认按钮
                int check = checkBox.isChecked() ? 1 : 0;
                int values = picker.getValue();
                SpUtil.putInt(CalendarEventView.this, "previousDate", values);
                SpUtil.putInt(CalendarEventView.this, "alarmClock", check);
                dialog.dismiss();
            });
            btn_no.setOnClickListener(v -> dialog.dismiss());
        });
        // The saved state is applied before the change listener is attached, so restoring it does
        // not start scheduling again.
        boolean state = SpUtil.getBoolean(this, "class_reminder", false);
        Switch aSwitch = findViewById(R.id.calendar_switch);
        aSwitch.setChecked(state);
        listView = findViewById(R.id.calendar_event_list);
        aSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            // Calendar provider and database work runs on plain threads, away from the UI thread.
            // The outcome comes back as an EventBus message.
            if (b)
                new Thread(() -> {
                    int date = SpUtil.getInt(CalendarEventView.this, "previousDate", 1);
                    //默认1(10分钟)，最大5(30分钟)
                    int alarm = SpUtil.getInt(CalendarEventView.this, "alarmClock", 0);
                    //默认0，对应否
                    CourseCalendarScheduler.scheduleCourses(CalendarEventView.this, alarm, 5 + 5 * date);
                    // class_reminder becomes true only when the main thread handles this code 1
                    // message, not on this thread.
                    EventBus.getDefault().post(new EventMessage("CalendarEventView", 1));
                }).start();
            else
                new Thread(() -> {
                    // The off path first clears the flag, then removes the system calendar events
                    // whose description carries the marker string, then the local rows the list is
                    // built from.
                    SpUtil.putBoolean(CalendarEventView.this, "class_reminder", false);
                    CalendarHelper.deleteCslgEvents(CalendarEventView.this);
                    MyApplication.getDaoSession().getCalendarEventDao().deleteAll();
                    EventBus.getDefault().post(new EventMessage("CalendarEventView", 2));
                }).start();
        });

    }

    private void loadEventList() {
        // With no stored rows the list keeps whatever adapter it already had.
        List<CalendarEvent> calendarEvents = MyApplication.getDaoSession().getCalendarEventDao().loadAll();
        if (calendarEvents.size() > 0) {
            //绑定Adapter
            CalendarEventAdapter adapter = new CalendarEventAdapter(calendarEvents, CalendarEventView.this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                ToastUtil.showShort("请打开手机预装的日历查看或编辑相关日程");
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_event_view);
        setupViews();
        loadEventList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getTag().equals("CalendarEventView")) {
            //添加日程完成
            if (event.getCode() == 1) {
                // Reloads the list from the rows now in the local CalendarEvent table.
                loadEventList();
                SpUtil.putBoolean(CalendarEventView.this, "class_reminder", true);
                ToastUtil.showLong("请前往手机日历日程核对课程，以免出现错误");
            }
            //清除成功
            if (event.getCode() == 2) {
                // Dropping the adapter empties the list without querying the cleared table again.
                listView.setAdapter(null);
                ToastUtil.showShort("清空完成");
            }
        }
    }
    //监听顶部返回按钮

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setupViews arrives as android.R.id.home and closes the
            // screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
