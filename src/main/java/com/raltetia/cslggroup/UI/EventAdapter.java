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

/**
 * Lists events. Every row is inflated fresh and the recycled view is ignored, so no state from an
 * earlier row carries over.
 */
public class EventAdapter extends BaseAdapter {
    private List<event> events;
    private LayoutInflater inflater;

    public EventAdapter(List<event> events, Context context) {
        this.events = events;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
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
        @SuppressLint("ViewHolder") View e = inflater.inflate(R.layout.fragment_event,null);
        event ev = (event) getItem(i);
        TextView n = e.findViewById(R.id.name);
        TextView n1 = e.findViewById(R.id.name_2);
        TextView n2 = e.findViewById(R.id.name_3);
        TextView n3 = e.findViewById(R.id.textView7);
        ImageView img = e.findViewById(R.id.imageView);
        ImageView img2 = e.findViewById(R.id.imageView2);
        TextView nn = e.findViewById(R.id.zd);
        int select = ev.getSelect();
        Date date= new Date();
        // Today is formatted as yyyy-MM-dd and passed alongside the stored date string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String d1 = sdf.format(date);
        String d = ev.getDate();
        // Select 0 counts days since the date. Select 1 (birthday) and anything else count down to
        // the date. Once that countdown is no longer positive, the days elapsed are shown instead,
        // with the arguments swapped.
        if (select ==0){
            n.setText(ev.getName());
            n1.setText("第"+ DateUtil.daysBetween(d,d1)+"天");
        }else if (select ==1){
            int temp = DateUtil.daysBetween(d1,d);
            if (temp>0){
                n.setText("距离"+ev.getName()+"的生日还有");
                n1.setText(""+temp+"天");
            }else {
                n.setText(""+ev.getName()+"的生日已过去");
                n1.setText(DateUtil.daysBetween(d,d1) +"天");
            }
        }else {
            int temp = DateUtil.daysBetween(d1,d);
            if (temp>0){
                n.setText(ev.getName()+"仅剩");
                n1.setText(""+temp+"天");
            }else {
                n.setText(ev.getName()+"已过去");
                n1.setText(DateUtil.daysBetween(d,d1)+"天");
            }

        }
        n2.setText(ev.getDate());
        n3.setText(ev.getBz());
        // A background is set only when the path exists and decodes. The same blurred bitmap fills
        // both image views.
        if (ev.getBg()!=null && BitmapUtil.fileExists(ev.getBg())==true){
            Bitmap mBitmapGray =  BitmapFactory.decodeFile(ev.getBg());
            if (mBitmapGray != null){
                Bitmap blurBitmap = BitmapUtil.blurBitmap(mBitmapGray,0.1f);
                img.setImageBitmap(blurBitmap);
                img2.setImageBitmap(blurBitmap);
            }
        }
        // Because rows are never reused, the pin marker only needs showing for 1 and never hiding.
        if (ev.getZd()==1){
            nn.setVisibility(View.VISIBLE);
        }
        return e;
    }
}
