/*
 * Posts a class reminder when the "VIDEO_TIMER" broadcast arrives at the start minute of one of
 * five daily class slots. onReceive first calls loadCourses. loadCourses reads today's rows from
 * the course table and keeps those whose week spec covers the current week. For each kept row it
 * fills a slot array with "name\nroom" text and appends that slot's start time to reminderTimes.
 * onReceive then picks a slot from the current hour, and if the slot holds a class and the current
 * HH:mm is listed, it calls showNotification and then wakeScreen.
 */
package com.raltetia.cslggroup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.SplashActivity;
import com.raltetia.cslggroup.Util.CalendarUtil;
import com.raltetia.cslggroup.b.DatabaseHelper;
import com.raltetia.cslggroup.c.CourseParser;
import com.raltetia.cslggroup.c.TimeUtils;
import com.raltetia.cslggroup.greendao.courseDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class AutoReceiver extends BroadcastReceiver {
    /**
     * Start times ("HH:mm") of today's matched slots, joined by "_", for example "_07:40_13:25_".
     * No entry contains "_", so a five-character HH:mm can only match a whole entry. loadCourses
     * must fill it before onReceive or showNotification test it; until then it is just "_" and
     * nothing is posted. Each call to loadCourses on the same instance appends again, and the
     * repeats do not change the result of contains.
     */
    String reminderTimes = "_";
    /**
     * On Android O and later it builds a notification on channel "channel_id"; below that it uses
     * NotificationCompat with maximum priority and default sound, vibration and lights. Both open
     * SplashActivity when tapped. Nothing is posted unless the current minute is in reminderTimes,
     * so a call outside a start minute does nothing.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void showNotification(Context context,String title,String content) {
        NotificationChannel notificationChannel = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建通知渠道
             notificationChannel = new NotificationChannel("channel_id", "chanel_name", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(false);
        }
        Intent intent = new Intent(MyApplication.getAppContext(), SplashActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so each
        // reminder carries a fresh one.
        PendingIntent pi = PendingIntent.getActivities(MyApplication.getAppContext(), 0, new Intent[]{intent}, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification =Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                new Notification.Builder(context, "channel_id")
                        .setContentTitle(title)
                        .setContentText(content)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.schicon)
                        .setColor(Color.parseColor("#FEDA26"))
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                        .setTicker("上课提醒")
                        .setAutoCancel(true)
                        .setContentIntent(pi)
                        .build() :
                new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.schicon)
                        .setColor(Color.parseColor("#FEDA26"))
                        .setPriority(Notification.PRIORITY_MAX)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                        .setTicker("上课提醒")
                        .setContentIntent(pi)
                        .build();
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Log.e("time",formatter.format(currentTime));
        Log.e("time",reminderTimes);
        boolean contain = reminderTimes.contains(formatter.format(currentTime));
        // The channel is registered just before posting, because on O and later a notification
        // needs its channel to exist. Re-creating an existing channel id does not add a second
        // channel. The fixed id 1 makes a newer reminder replace one that is still shown.
        if (contain){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mManager.createNotificationChannel(notificationChannel);
            }
            // 通知管理器发送通知
            mManager.notify(1, notification);
        }
    }
    /**
     * Only the "VIDEO_TIMER" action is handled; any other action is ignored.
     */
    @SuppressLint("NewApi")
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (Objects.equals(intent.getAction(),"VIDEO_TIMER")){
            String[] course = loadCourses() ;
            int i = 0;
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Log.e("time",formatter.format(currentTime));
            // The first number parsed from the HH:mm text picks the slot: 7, 9, 13, 15 and 18 are
            // the hours of kcsj's start times. For example, at 13:25 the number 13 gives slot 2,
            // whose start time is kcsj[2] = "13:25". Any other hour leaves i at 0, but that minute
            // cannot be in reminderTimes, so nothing is posted.
            int[] courseTime = CourseParser.parseNumbers(formatter.format(currentTime));
            switch (courseTime[0]) {
                case 7:
                    i = 0;
                    break;
                case 9:
                    i = 1;
                    break;
                case 13:
                    i = 2;
                    break;
                case 15:
                    i = 3;
                    break;
                case 18:
                    i = 4;
                    break;
            }
            Log.e("course",i+"");
            Log.e("course",course[i]);
            // Empty slots keep the placeholder text, which contains "没有课". Filled slots are
            // "name\nroom", so parts[1] exists. The screen is woken only in a slot's start minute,
            // the same test showNotification posts by.
            if (!course[i].contains("没有课") && reminderTimes.contains(formatter.format(currentTime))){
                // The course name becomes the notification title and the room becomes its text.
                String[] parts = course[i].split("\n");
                showNotification(MyApplication.getAppContext(),parts[0],parts[1]);
                // The screen is woken only after the notification is posted, so the reminder is
                // visible when the screen lights.
                wakeScreen(MyApplication.getAppContext());
            }

        }
    }
    /**
     * Returns ten strings, each starting as the "no class" placeholder. A slot is overwritten only
     * when a row's weeks include the current week. Only indices 0 to 4 are ever filled, and they
     * match kcsj and onReceive's slot index.
     */
    public String[] loadCourses() {
        // Start time of each slot. The index matches the rs slot, so a filled rs[k] always adds
        // kcsj[k] to reminderTimes.
        String[] kcsj = {"07:40", "09:50", "13:25", "15:20", "18:10"};
        SQLiteDatabase db;
        DatabaseHelper dbhelper;
        String[] rs;
        rs = new String[10];
        dbhelper = new DatabaseHelper(MyApplication.getAppContext());
        db = dbhelper.getReadableDatabase();
        for (int i = 0; i < rs.length; i++) {
            rs[i] = "这节没有课哦~";
        }
        // Only rows whose xqjmc column equals today's weekday name are read.
        Cursor cursor = db.query("course", null, "xqjmc=?", new String[]{CalendarUtil.getWeekdayName(CalendarUtil.getTodayIndex())}, null, null, null);
        try {
            // Each row is read first and then moveToNext is called, so the loop visits all
            // getCount rows in order. An empty result skips the loop and every slot keeps its
            // placeholder.
            cursor.moveToFirst();
            int i;
            for (i = 0; i < cursor.getCount(); i++) {
                String kcmc = cursor.getString(cursor.getColumnIndex(courseDao.Properties.Kcmc.columnName));
                String jc = cursor.getString(cursor.getColumnIndex(courseDao.Properties.Jc.columnName));
                String cdmc = cursor.getString(cursor.getColumnIndex(courseDao.Properties.Cdmc.columnName));
                String zcd = cursor.getString(cursor.getColumnIndex(courseDao.Properties.Zcd.columnName));
                cursor.moveToNext();

                // These defaults cover the whole zcd text: the smallest and largest numbers in it
                // bound the weeks. A parity of -1 accepts every week; any other value must equal
                // nowWeek % 2.
                int[] startAndEnd = CourseParser.parseNumbers(zcd);
                int endWeek = CourseParser.getMax(startAndEnd);
                int beginWeek = CourseParser.getMin(startAndEnd);
                int nowWeek = TimeUtils.getCurrentWeek();
                int mod = CourseParser.getParity(zcd);
                // With both "," and "-", each comma-separated piece is checked on its own range
                // and parity. For example, a piece spanning 10 to 16 accepts week 12 while a piece
                // spanning 1 to 8 does not. Several matching pieces just rewrite the same slot.
                if (zcd.contains(",") && zcd.contains("-")) {
                    String[] cs = zcd.split(",");
                    for (String c : cs) {
                        mod = CourseParser.getParity(c);
                        startAndEnd = CourseParser.parseNumbers(c);
                        endWeek = CourseParser.getMax(startAndEnd);
                        beginWeek = CourseParser.getMin(startAndEnd);
                        if (((mod == nowWeek % 2) || mod == -1) && nowWeek <= endWeek && nowWeek >= beginWeek) {
                            // Slot = ceil(section / 2) - 1, so a pair of sections shares one slot.
                            // Section 3 gives 3 / 2 + 3 % 2 - 1 = 1, which is "09:50"; section 10
                            // gives 5 + 0 - 1 = 4. Sections 1 to 10 cover the five slots.
                            rs[(((CourseParser.getSection(jc) / 2) + (CourseParser.getSection(jc) % 2)) - 1)] = kcmc + "\n" + cdmc;
                            reminderTimes += kcsj[((CourseParser.getSection(jc) / 2) + (CourseParser.getSection(jc) % 2)) - 1] + "_";
                        }
                    }
                } else if (zcd.contains(",")) {
                    // With commas but no dash, zcd is a list of weeks. The current week must lie
                    // between its smallest and largest numbers, and containsWeek must also return
                    // 1 for it.
                    if (nowWeek <= endWeek && nowWeek >= beginWeek) {

                        if (CourseParser.containsWeek(startAndEnd, nowWeek)==1){
                            rs[(((CourseParser.getSection(jc) / 2) + (CourseParser.getSection(jc) % 2)) - 1)] = kcmc + "\n" + cdmc;
                            reminderTimes += kcsj[((CourseParser.getSection(jc) / 2) + (CourseParser.getSection(jc) % 2)) - 1] + "_";
                        }
                    }
                } else if ((nowWeek <= endWeek && nowWeek >= beginWeek) && ((mod == nowWeek % 2) || mod == -1)) {
                    rs[(((CourseParser.getSection(jc) / 2) + (CourseParser.getSection(jc) % 2)) - 1)] = kcmc + "\n" + cdmc;
                    reminderTimes += kcsj[((CourseParser.getSection(jc) / 2) + (CourseParser.getSection(jc) % 2)) - 1] + "_";
                }
            }
            cursor.close();
        } catch (Exception e) {
            // An exception ends the scan. Slots filled before it stay filled, and the rest keep
            // the placeholder.
            e.printStackTrace();
        } finally {
            // The database is closed whether or not the scan failed.
            if (db.isOpen()) {
                db.close();
            }
        }
        return rs;
    }
    /**
     * 亮屏幕的方法
     */
    public void wakeScreen(Context context) {
        // The keyguard is disabled before the wake lock is taken, so the lit screen shows the
        // notification and not the lock screen.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        //解锁
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
        //解除锁屏
        keyguardLock.disableKeyguard();
        //获取电源管理器对象
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //SCREEN_DIM_WAKE_LOCK：保持CPU 运转，屏幕保持暗亮。
        //ACQUIRE_CAUSES_WAKEUP：强行亮屏
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. The timeout of 3000 * 100 = 300000
        // ms only caps the lock, because the next line releases it at once. After that the screen
        // follows the normal display timeout.
        wakeLock.acquire(3000 * 100);
        wakeLock.release();
        // The lock screen comes back once the screen is on, so the device is not left unlocked.
        keyguardLock.reenableKeyguard();
    }
}
