/*
 * Binds a list of CalendarEvent records to ListView rows that show each event's title, location,
 * description and reminder lead time; CalendarEventView builds it from the events loaded out of
 * the local database.
 */
package com.raltetia.cslggroup.Calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.bean.CalendarEvent;

import java.util.List;

public class CalendarEventAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference; getCount reports 0 when it is null.
     */
    private List<CalendarEvent> data;
    private LayoutInflater inflater;

    // 构造函数
    CalendarEventAdapter(List<CalendarEvent> data, Context context) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    // 返回”ListView条目“的总数
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    // 返回’ListView条目“对应的数据
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    // 返回”ListView条目“的ID
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays valid only while the list order stays the
        // same.
        return position;
    }

    // 返回”ListView中的每一个条目“内容
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh item_calendar_event row is inflated for every position.
        View view1 = inflater.inflate(R.layout.item_calendar_event, null);
        // 根据position获取相应的文字的集合
        CalendarEvent calendarEvent = (CalendarEvent) getItem(position);
        // 根据获取的控件ID，进行绑定任务
        TextView title = view1.findViewById(R.id.calendar_item_title);
        TextView des = view1.findViewById(R.id.calendar_item_des);
        TextView location = view1.findViewById(R.id.calendar_item_location);
        TextView date = view1.findViewById(R.id.calendar_item_date);
        //最多显示十行数据
        des.setMaxLines(10);
        // 为文本赋值
        title.setText(calendarEvent.getTitle());
        // Builds the reminder line from the lead time in minutes: a previousDate of 15 reads
        // 提醒：提前15分钟.
        date.setText("提醒：提前" + calendarEvent.getPreviousDate() + "分钟");
        location.setText(calendarEvent.getLocation());
        des.setText(calendarEvent.getDes());
        return view1;
    }
}
