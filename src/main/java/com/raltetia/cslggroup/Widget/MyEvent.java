/*
 * Draws an event countdown widget for a single event, chosen by findEvent: the first pinned event
 * (Zd equal to 1), else the first stored event, else a blank one. onUpdate first wires the button
 * to open SplashActivity on every id, then updateEventWidget renders each id in full. The event's
 * select value picks how the date is shown: days elapsed since it, a birthday countdown, or a
 * general countdown. Both countdowns fall back to elapsed days once the date has passed. A stored
 * background image is shrunk and set on two image views.
 */
package com.raltetia.cslggroup.Widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.RemoteViews;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.SplashActivity;
import com.raltetia.cslggroup.Util.BitmapUtil;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.bean.event;
import com.raltetia.cslggroup.greendao.eventDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyEvent extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, SplashActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_event);
        views.setOnClickPendingIntent(R.id.bt, pendingIntent);

        // This pushes only the button wiring to all ids at once; the loop below then replaces each
        // id's layout with the full event view.
        appWidgetManager.updateAppWidget(appWidgetIds, views);

        for (int appWidgetId : appWidgetIds) {
            updateEventWidget(context, appWidgetManager, appWidgetId);
        }
    }

    static void updateEventWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_event);
        views.setOnClickPendingIntent(R.id.bt, PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), 0));
        event ev=findEvent();
        // Without a date, the widget shows only the button wiring from this layout.
        if(ev.getDate()!=null) {
            Date today = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String to = formatter.format(today);
            int days=0;
            int select=ev.getSelect();
            String date=ev.getDate();
            String name=ev.getName();
            if(name==null)
                name="CSLG助手诞生";
            if(date==null)
                date="2019-09-06";
            // With select 0, the widget counts up from the event date to today, and the since
            // label is made visible.
            if(select==0){
                views.setViewVisibility(R.id.since_label,View.VISIBLE);
                views.setTextViewText(R.id.id_name,name);
                days=DateUtil.daysBetween(date,to);
                views.setTextViewText(R.id.id_num,""+days);
            }
            else if(select==1){
                // The count runs from today to the date, so a positive value means the date is
                // still ahead. For example, a date of 2019-10-01 seen on 2019-09-06 shows
                // "距离…的生日还有". Otherwise the arguments are swapped to count from the date to today.
                days=DateUtil.daysBetween(to,date);
                if(days>0){
                    views.setTextViewText(R.id.id_name,"距离"+name+"的生日还有");
                }else{
                    //说明生日已经过去了
                    views.setTextViewText(R.id.id_name,name+"的生日已过去");
                    days=DateUtil.daysBetween(date,to);
                }
                views.setTextViewText(R.id.id_num,""+days);
            }else{
                // Any select value other than 0 or 1 takes this general countdown, which uses the
                // same today-to-date and then date-to-today logic without birthday wording.
                days=DateUtil.daysBetween(to,date);
                if(days>0){
                    views.setTextViewText(R.id.id_name,name+"仅剩");
                }else{
                    views.setTextViewText(R.id.id_name,name+"已过去");
                    days=DateUtil.daysBetween(date,to);
                }
                views.setTextViewText(R.id.id_num,""+days);
            }
            views.setTextViewText(R.id.id_date,date);
            views.setTextViewText(R.id.descr,ev.getBz());
            if(ev.getBg()!=null) {
                //更改图片大小
                Matrix matrix = new Matrix();
                // Scaling by 0.5 on both axes, with createBitmap(..., matrix, true), gives a
                // filtered bitmap of half the size, for example 1080x1920 becomes 540x960.
                matrix.setScale(0.5f,0.5f);
                if(BitmapUtil.fileExists(ev.getBg())) {
                    Bitmap bitmap = BitmapFactory.decodeFile(ev.getBg());
                    if (bitmap != null){
                        //第0列,第0排出现，宽度是原来的0.5，高度是原来的0.5
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        views.setImageViewBitmap(R.id.id_bg, bitmap);
                        // The same scaled bitmap fills both id_bg and id_bg1.
                        views.setImageViewBitmap(R.id.id_bg1, bitmap);
                    }
                }
            }
        }
        appWidgetManager.updateAppWidget(widgetId, views);

    }

    /**
     * Tries the pinned query first, then loadAll. If both are empty, a new event() is returned,
     * and updateEventWidget renders it only when its getDate() is non-null.
     */
    @SuppressLint("SetTextI18n")
    private static event findEvent() {
        event ev=new event();
        List<event> events=MyApplication.getDaoSession().getEventDao().queryBuilder().
                where(eventDao.Properties.Zd.eq(1)).build().list();
        if(events.size()>0){
            //找到置顶的事件
            ev=events.get(0);
        }else{
            List<event> ep = MyApplication.getDaoSession().getEventDao().loadAll();
            if(ep.size()>0){
                ev=ep.get(0);
            }
        }

        return ev;
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
