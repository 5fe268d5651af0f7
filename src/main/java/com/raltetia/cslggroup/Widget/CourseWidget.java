/*
 * Draws the course-timetable home-screen widget: a header with the current week and term title, a
 * count of days since an entry-year start date, an optional background image and a list whose rows
 * come from MyRemoteViewsService. updateWidget builds and pushes the full layout for one widget
 * id, and onUpdate calls it for every id. The refresh button and row taps are PendingIntent
 * broadcasts back to this provider, and onReceive handles them. A refresh rewrites the static
 * ScheduleViewsFactory.schedules list and asks the list to reload. A row tap shows that row's
 * fill-in text as a toast.
 */
package com.raltetia.cslggroup.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.SubjectView.CourseSlotFactory;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.BitmapUtil;
import com.raltetia.cslggroup.Util.CalendarUtil;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.student;
import com.zhuangfei.timetable.model.d;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 课表小部件
 *
 */

public class CourseWidget extends AppWidgetProvider {

    /**
     * 列表项点击触发的Action
     */
    private static String ACTION_LISTVIEW_UPDATE = "com.raltetia.cslggroup.MYAPPWIDGET_LISTVIEW_UPDATE";

    /**
     * 小部件按钮触发的Action
     */
    private static String ACTION_BUTTON_UPDATE = "com.raltetia.cslggroup.MYAPPWIDGET_BUTTON_UPDATE";


    /**
     * Called with the ids to refresh; each id is finally rendered by updateWidget, which applies
     * its own RemoteViews.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int days = getDaysSinceStart();
        //当前第几周
        int currentWeek = CalendarUtil.getCurrentWeek(context);
        String term=CalendarUtil.getTermTitle();
        //小组件背景路径
        String courseBg = getBackgroundPath(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.course_widget);
        rv.setTextViewText(R.id.date, "第" + currentWeek + "周|" + term);
        rv.setTextViewText(R.id.day, "相遇常熟理工的第" + days + "天");
        if (courseBg != null) {
            //判断文件是否存在
            if (BitmapUtil.fileExists(courseBg)) {
                Bitmap bitmap = BitmapFactory.decodeFile(courseBg);
                if (bitmap != null) {
                    //设置小部件背景
                    rv.setImageViewBitmap(R.id.widget_bg, BitmapUtil.scaleBitmap(bitmap, 0.5f));
                } else {
                    SpUtil.remove(context, "coursebg_path");
                }
            } else {
                SpUtil.remove(context, "coursebg_path");
            }
        }

        //设置listview的数据适配器RemoteViewsService
        Intent intent = new Intent(context, MyRemoteViewsService.class);
        // Reads appWidgetIds[0], so an empty id array throws ArrayIndexOutOfBoundsException here.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]);
        rv.setRemoteAdapter(R.id.listview, intent);
        Intent listViewIntent = new Intent(context, CourseWidget.class);
        listViewIntent.setAction(ACTION_LISTVIEW_UPDATE);
        // The intent's own URI form is stored as its data, which makes the data part of what
        // identifies the resulting PendingIntent.
        listViewIntent.setData(Uri.parse(listViewIntent.toUri(Intent.URI_INTENT_SCHEME)));
        //设置列表项PendingIntent
        PendingIntent listViewPendingIntent = PendingIntent.
                getBroadcast(context, 0, listViewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.listview, listViewPendingIntent);
        Intent buttonIntent = new Intent(context, CourseWidget.class);
        buttonIntent.setAction(ACTION_BUTTON_UPDATE);
        PendingIntent buttonPendingIntent = PendingIntent.
                getBroadcast(context, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //添加刷新按钮点击事件
        rv.setOnClickPendingIntent(R.id.refresh, buttonPendingIntent);
        // Each id gets its own update, so every widget instance receives a list adapter intent
        // carrying its own id.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Builds a fresh layout for one widget and pushes it with updateAppWidget. Example header:
     * week 3 and term title T give "第3周|T". The list adapter intent carries this widget's id. Row
     * clicks use the ACTION_LISTVIEW_UPDATE template, and the refresh button sends
     * ACTION_BUTTON_UPDATE.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        int days = getDaysSinceStart();
        //当前第几周
        int currentWeek = CalendarUtil.getCurrentWeek(context);
        String term=CalendarUtil.getTermTitle();
        String courseBg = getBackgroundPath(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.course_widget);
        rv.setTextViewText(R.id.date, "第" + currentWeek + "周|" + term);
        rv.setTextViewText(R.id.day, "相遇常熟理工的第" + days + "天");

        // If a path is stored but the file is missing or cannot be decoded, the "coursebg_path"
        // key is removed, so later updates stop trying it; otherwise the decoded image goes
        // through BitmapUtil.scaleBitmap with factor 0.5f.
        if (courseBg != null) {
            if (BitmapUtil.fileExists(courseBg)) {
                Bitmap bitmap = BitmapFactory.decodeFile(courseBg);
                if (bitmap != null) {
                    rv.setImageViewBitmap(R.id.widget_bg, BitmapUtil.scaleBitmap(bitmap, 0.5f));
                } else {
                    SpUtil.remove(context, "coursebg_path");
                }
            } else {
                SpUtil.remove(context, "coursebg_path");
            }
        }

        Intent intent = new Intent(context, MyRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The system binds MyRemoteViewsService with this intent, and its factory supplies the
        // list rows.
        rv.setRemoteAdapter(R.id.listview, intent);
        Intent listViewIntent = new Intent(context, CourseWidget.class);
        listViewIntent.setAction(ACTION_LISTVIEW_UPDATE);
        listViewIntent.setData(Uri.parse(listViewIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent listViewPendingIntent = PendingIntent.
                getBroadcast(context, 0, listViewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.listview, listViewPendingIntent);
        Intent buttonIntent = new Intent(context, CourseWidget.class);
        buttonIntent.setAction(ACTION_BUTTON_UPDATE);
        PendingIntent buttonPendingIntent = PendingIntent.
                getBroadcast(context, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setOnClickPendingIntent(R.id.refresh, buttonPendingIntent);
        // Replaces the whole layout of this widget id with the views built above.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * super.onReceive first dispatches the standard widget broadcasts (such as the update
     * broadcast to onUpdate); the custom actions are checked afterwards.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Week and weekday are read for every broadcast but used only by the refresh button.
        int currentWeek = CalendarUtil.getCurrentWeek(context);
        int todayIndex = CalendarUtil.getTodayIndex();

        if (action.equals(ACTION_BUTTON_UPDATE)) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, CourseWidget.class);
            // Writes the shared static list that ScheduleViewsFactory.getCount and getViewAt read.
            // notifyAppWidgetViewDataChanged then makes each list call the factory's
            // onDataSetChanged, which rebuilds the list from the same sources.
            ScheduleViewsFactory.schedules = d.a(d.d(CourseSlotFactory.loadWhoZeroSlots()), currentWeek, todayIndex);
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.listview);
            ToastUtil.showShort("课表更新成功 \u0669(◕‿◕｡)۶");
        } else if (action.equals(ACTION_LISTVIEW_UPDATE)) {
            // The row's text travels in the fill-in extra keyed by this action string, for example
            // "Name\t10:10-12:00\tRoom".
            ToastUtil.showShort(intent.getStringExtra(ACTION_LISTVIEW_UPDATE));
        }
    }

    /**
     * Returns 0 when no student row exists. Otherwise it takes the first row's rxnf, and the first
     * year found in it picks the start date: "2018" gives "2018-09-09", "2019" gives "2019-09-02".
     * That date and today's yyyy-MM-dd string are passed to DateUtil.daysBetween.
     */
    private static int getDaysSinceStart() {
        List<student> students = MyApplication.getDaoSession().getStudentDao().loadAll();
        int count = students.size();
        int days = 0;
        if (count > 0) {
            //获取入学年份
            String rxnf = students.get(0).getRxnf();
            String startdate = null;
            if (rxnf.contains("2016")) {
                startdate = "2016-09-09";
            } else if (rxnf.contains("2017")) {
                startdate = "2017-09-09";
            } else if (rxnf.contains("2018")) {
                startdate = "2018-09-09";
            } else if (rxnf.contains("2019")) {
                startdate = "2019-09-02";
            }
            Date today = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String to = formatter.format(today);
            //日期差值
            days = DateUtil.daysBetween(startdate, to);
        }
        return days;
    }

    /**
     * Returns the stored "coursebg_path" value, or null when none is saved; updateWidget only
     * draws a background for a non-null path.
     */
    public static String getBackgroundPath(Context context) {
        //获取小组件背景
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        String path = SpUtil.getString(context, "coursebg_path", null);
        editor.apply();
        return path;
    }
}
