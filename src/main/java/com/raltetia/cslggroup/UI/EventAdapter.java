/*
 * Lists events by inflating a new row for each position, without reusing the recycled view. The
 * title and day count depend on the event's select value: 0 counts days since the date, 1 is a
 * birthday countdown, and any other value is a plain countdown. Countdowns switch to an elapsed
 * wording once no days are left. Dates are compared as "yyyy-MM-dd" text through
 * DateUtil.daysBetween, and an existing background image is blurred into two image views.
 */
package com.raltetia.cslggroup.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.Util.BitmapUtil;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.bean.event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventAdapter extends BaseAdapter {
    private List<event> events;
    private LayoutInflater inflater;

    public EventAdapter(List<event> events, Context context) {
        this.events = events;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never reached for it.
        return events == null ? 0:events.size();
    }
    @Override
    public Object getItem(int i) {
        return events.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, so the recycled view is ignored and no old state
        // carries over.
        @SuppressLint("ViewHolder") View e = inflater.inflate(R.layout.fragment_event,null);
        event ev = (event) getItem(i);
        TextView titleText = e.findViewById(R.id.name);
        TextView daysText = e.findViewById(R.id.name_2);
        TextView dateText = e.findViewById(R.id.name_3);
        TextView remarkText = e.findViewById(R.id.textView7);
        ImageView img = e.findViewById(R.id.imageView);
        ImageView img2 = e.findViewById(R.id.imageView2);
        TextView pinMark = e.findViewById(R.id.zd);
        // Today is formatted the same way as the stored event date, so daysBetween compares like
        // with like.
        int select = ev.getSelect();
        Date date= new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(date);
        String eventDate = ev.getDate();
        if (select ==0){
            titleText.setText(ev.getName());
            daysText.setText("第"+ DateUtil.daysBetween(eventDate,today)+"天");
        }else if (select ==1){
            // On the event day daysLeft is 0, so the event counts as already passed. The elapsed
            // count then calls daysBetween with its arguments reversed.
            int daysLeft = DateUtil.daysBetween(today,eventDate);
            if (daysLeft>0){
                titleText.setText("距离"+ev.getName()+"的生日还有");
                daysText.setText(""+daysLeft+"天");
            }else {
                titleText.setText(""+ev.getName()+"的生日已过去");
                daysText.setText(DateUtil.daysBetween(eventDate,today) +"天");
            }
        }else {
            int daysLeft = DateUtil.daysBetween(today,eventDate);
            if (daysLeft>0){
                titleText.setText(ev.getName()+"仅剩");
                daysText.setText(""+daysLeft+"天");
            }else {
                titleText.setText(ev.getName()+"已过去");
                daysText.setText(DateUtil.daysBetween(eventDate,today)+"天");
            }

        }
        dateText.setText(ev.getDate());
        remarkText.setText(ev.getBz());
        // The blur only runs when the path exists and decodes. Otherwise both images keep the
        // layout's defaults.
        if (ev.getBg()!=null && BitmapUtil.fileExists(ev.getBg())==true){
            Bitmap mBitmapGray =  BitmapFactory.decodeFile(ev.getBg());
            if (mBitmapGray != null){
                // One blurred bitmap is shared by both image views.
                Bitmap blurBitmap = BitmapUtil.blurBitmap(mBitmapGray,0.1f);
                img.setImageBitmap(blurBitmap);
                img2.setImageBitmap(blurBitmap);
            }
        }
        // Only 1 shows the pin mark. Other values leave it as the layout sets it.
        if (ev.getZd()==1){
            pinMark.setVisibility(View.VISIBLE);
        }
        return e;
    }
}
