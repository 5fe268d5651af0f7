/*
 * Turns each loaded course slot into a recurring event in the system calendar. scheduleCourses
 * formats each slot's week list and passes it to scheduleCourse. scheduleCourse splits mixed week
 * lists by calling itself, picks a first date relative to today and the current teaching week, and
 * builds a recurrence rule that ends on the term's last day. The event's start time comes from the
 * two period tables. insertEvent then writes the event to the system calendar, and the event is
 * stored in the local database only when that write succeeds.
 */
package com.raltetia.cslggroup.Calendar;

import android.content.Context;
import android.os.Build;

import com.raltetia.cslggroup.SubjectView.CourseSlot;
import com.raltetia.cslggroup.SubjectView.CourseSlotFactory;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.CalendarUtil;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.RegexUtil;
import com.raltetia.cslggroup.bean.CalendarEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

//1、解析周次字符串：
//1.1）如果两个符号都存在，用“，”分隔字符串，递归该函数解析字符串；
//1.2）如果存在“，”且不存在“-”，用逗号隔开数据，小于当前周次的丢弃，其余递归加入日历；
//1.3）只存在“-”：按单周、双周或每周设置起始日期和重复规则；
//1.4）两个符号都不存在：只有一个周次，只在该周添加；
//2、最后，组装数据并添加；

public class CourseCalendarScheduler {
    //每节课开始的小时
    private static int[] PERIOD_START_HOUR = {
            8, 9, 10, 11, 13, 14, 15, 16, 18, 19
    };
    //每节课开始的分钟
    private static int[] PERIOD_START_MINUTE = {
            0, 0, 10, 10, 30, 30, 40, 40, 30, 30
    };


    /**
     * Each slot from CourseSlotFactory.loadWhoZeroSlots is scheduled independently, and alarmClock
     * and previousDate reach every event unchanged.
     */
    static void scheduleCourses(Context context, int alarmClock, int previousDate){
        List<CourseSlot> mData = CourseSlotFactory.loadWhoZeroSlots();
        for (int i=0; i<mData.size(); i++){
            CourseSlot mSlot=mData.get(i);
            //周次格式化
            String mWeeks = RegexUtil.formatWeekRange(mSlot.getWeekList().toString());
            scheduleCourse(context, mWeeks, mSlot, alarmClock, previousDate);
        }
    }

    private static void scheduleCourse(Context context, String mWeeks, CourseSlot mSlot, int alarmClock, int previousDate){
        CalendarEvent mEvent = new CalendarEvent();
        String mRrule=null;
        // Today's date is the default start date, used when no week branch below matches; the
        // month is shifted down by one because it is later passed to Calendar.MONTH, which counts
        // from 0.
        String mTermEnd = CalendarUtil.getTermEnd(context);//学期最后一天
        int mYear = DateUtil.getYear();
        int mMonth = DateUtil.getMonth()-1;
        int mDay = DateUtil.getDay();

        int mCurrentLogicWeek = CalendarUtil.getCurrentWeek(context); //获取当前周次
        int mCurrentLogicWeekDay = CalendarUtil.getTodayIndex();//本周第N天
        int mStart= mSlot.getStart();//开始节数
        int mStep= mSlot.getStep();//上课持续节数
        // Shifted down by one because it is compared directly with mCurrentLogicWeekDay below, so
        // both values must sit on the same weekday scale.
        int mWeekDay= mSlot.getDay()-1;//星期N
        //如果包含","且包含"-"，用“，”分隔字符串，递归该函数解析
        if (mWeeks.contains("-") && mWeeks.contains(",")){
            // For example, "1-8,10-16" becomes "1-8" and "10-16", and each is handled as a range;
            // these pieces are not checked against the current week.
            for (String mItem:mWeeks.split(",")){
                scheduleCourse(context, mItem, mSlot, alarmClock, previousDate);
            }
            return;
        }
        if (mWeeks.contains(",") && !mWeeks.contains("-")){
            String mWeekList[] = mWeeks.split(",");
            int mWeekFirstSegment[];
            for (String mItem:mWeekList){
                //用正则过滤掉逗号内不需要的数据
                mWeekFirstSegment = RegexUtil.parseNumbers(mItem);
                // Only the first number in each item is checked, so weeks before the current one
                // are dropped; with current week 5, "3,7" schedules only "7" as a single week.
                if (mWeekFirstSegment[0]>=mCurrentLogicWeek){
                    scheduleCourse(context, mItem, mSlot, alarmClock, previousDate);
                }
            }
            return;
        }
        if (mWeeks.contains("-") && !mWeeks.contains(",")){//含有“-”，周次范围
            // For a range, only the odd, even or every-week marker and the current week are used;
            // the range's own start and end numbers do not set the first date, and repetition
            // stops at the term end.
            if (mWeeks.contains("单")){
                if (mCurrentLogicWeek%2 !=0){//如果是单周，直接设置为本周
                    // The first date is the course weekday inside the current week. With today
                    // index 2 and course weekday 4, it is 2 days ahead; with course weekday 1, it
                    // is 1 day back.
                    if (mWeekDay>mCurrentLogicWeekDay){
                        int mDifference = mWeekDay - mCurrentLogicWeekDay;
                        mYear = CalendarUtil.getYearAfter(new Date(), mDifference);
                        mMonth = CalendarUtil.getMonthAfter(new Date(), mDifference);
                        mDay = CalendarUtil.getDayAfter(new Date(), mDifference);
                    }else {
                        int mDifference = mCurrentLogicWeekDay - mWeekDay;
                        mYear = CalendarUtil.getYearBefore(new Date(), mDifference);
                        mMonth = CalendarUtil.getMonthBefore(new Date(), mDifference);
                        mDay = CalendarUtil.getDayBefore(new Date(), mDifference);
                    }
                }else {//提早一星期设置
                    // The current week is even, so the date moves one week further: today index 2
                    // and weekday 4 gives 9 days ahead, and weekday 1 gives 8 days back. Either
                    // way the date lands in an odd neighbouring week, which a two-week interval
                    // then keeps.
                    if (mWeekDay>mCurrentLogicWeekDay){
                        int mDifference = mWeekDay - mCurrentLogicWeekDay+7;
                        mYear = CalendarUtil.getYearAfter(new Date(), mDifference);
                        mMonth = CalendarUtil.getMonthAfter(new Date(), mDifference);
                        mDay = CalendarUtil.getDayAfter(new Date(), mDifference);
                    }else {
                        int mDifference = mCurrentLogicWeekDay - mWeekDay+7;
                        mYear = CalendarUtil.getYearBefore(new Date(), mDifference);
                        mMonth = CalendarUtil.getMonthBefore(new Date(), mDifference);
                        mDay = CalendarUtil.getDayBefore(new Date(), mDifference);
                    }
                }
                // The term end is inserted before "T235959Z", so it must be the date part of an
                // RFC 5545 date-time in UTC, and the last possible occurrence is that day.
                mRrule = "FREQ=WEEKLY;INTERVAL=2;UNTIL=" + mTermEnd + "T235959Z;";//每两周重复，直到学期最后一天  UTC/GMT
            } else if (mWeeks.contains("双")){//双周
                // Mirrors the odd-week case: an even current week uses this week's date, and an
                // odd week moves the date one week forward or back.
                if (mCurrentLogicWeek%2 ==0){//如果是双周，直接设置为本周
                    if (mWeekDay>mCurrentLogicWeekDay){
                        int mDifference = mWeekDay - mCurrentLogicWeekDay;
                        mYear = CalendarUtil.getYearAfter(new Date(), mDifference);
                        mMonth = CalendarUtil.getMonthAfter(new Date(), mDifference);
                        mDay = CalendarUtil.getDayAfter(new Date(), mDifference);
                    }else {
                        int mDifference = mCurrentLogicWeekDay - mWeekDay;
                        mYear = CalendarUtil.getYearBefore(new Date(), mDifference);
                        mMonth = CalendarUtil.getMonthBefore(new Date(), mDifference);
                        mDay = CalendarUtil.getDayBefore(new Date(), mDifference);
                    }
                }else {
                    if (mWeekDay>mCurrentLogicWeekDay){//提早一星期设置
                        int mDifference = mWeekDay - mCurrentLogicWeekDay+7;
                        mYear = CalendarUtil.getYearAfter(new Date(), mDifference);
                        mMonth = CalendarUtil.getMonthAfter(new Date(), mDifference);
                        mDay = CalendarUtil.getDayAfter(new Date(), mDifference);
                    }else {
                        int mDifference = mCurrentLogicWeekDay - mWeekDay+7;
                        mYear = CalendarUtil.getYearBefore(new Date(), mDifference);
                        mMonth = CalendarUtil.getMonthBefore(new Date(), mDifference);
                        mDay = CalendarUtil.getDayBefore(new Date(), mDifference);
                    }
                }
                mRrule = "FREQ=WEEKLY;INTERVAL=2;UNTIL=" + mTermEnd + "T235959Z;";//每两周重复，直到学期最后一天  UTC/GMT

            } else {//普通情况，每周上课
                // Weekly courses use this week's weekday, even when that day has already passed.
                if (mWeekDay>mCurrentLogicWeekDay){
                    int mDifference = mWeekDay - mCurrentLogicWeekDay;
                    mYear = CalendarUtil.getYearAfter(new Date(), mDifference);
                    mMonth = CalendarUtil.getMonthAfter(new Date(), mDifference);
                    mDay = CalendarUtil.getDayAfter(new Date(), mDifference);
                }else {
                    int mDifference = mCurrentLogicWeekDay - mWeekDay;
                    mYear = CalendarUtil.getYearBefore(new Date(), mDifference);
                    mMonth = CalendarUtil.getMonthBefore(new Date(), mDifference);
                    mDay = CalendarUtil.getDayBefore(new Date(), mDifference);
                }
                mRrule = "FREQ=WEEKLY;INTERVAL=1;UNTIL=" + mTermEnd + "T235959Z;";//每周重复

            }

        }else if(!mWeeks.contains("-")&&!mWeeks.contains(",")){//如果只有一个周次,用正则过滤掉不需要的数据
            int mWeekTarget[] = RegexUtil.parseNumbers(mWeeks);//解析周次
            // Trace with target week 7, current week 5 and today index 2: the difference starts at
            // 14. A course on weekday 4 adds 4 and subtracts 2, giving 16. A course on weekday 1
            // turns today's index into 1 and subtracts it, giving 13. The same weekday gives
            // exactly 14.
            int mDifference = (mWeekTarget[0]-mCurrentLogicWeek)*7;//计算天数差
            if (mWeekDay>mCurrentLogicWeekDay){
                mDifference += mWeekDay;
            }else {
                mCurrentLogicWeekDay -= mWeekDay;
            }
            mDifference -= mCurrentLogicWeekDay;//计算减去本周的天数差

            mYear = CalendarUtil.getYearAfter(new Date(), mDifference);
            mMonth = CalendarUtil.getMonthAfter(new Date(), mDifference);
            mDay = CalendarUtil.getDayAfter(new Date(), mDifference);

            // A yearly rule ending with the term leaves a single occurrence for a one-week course.
            mRrule = "FREQ=YEARLY;INTERVAL=1;UNTIL=" + mTermEnd + "T235959Z;";//按年重复，直到学期最后一天
        }


        // mStart must be between 1 and 10, or these lookups throw ArrayIndexOutOfBoundsException;
        // mStart 3 starts the event at 10:10.
        mEvent.setHour(PERIOD_START_HOUR[mStart-1]);//设置该时间段小时数
        mEvent.setMinute(PERIOD_START_MINUTE[mStart-1]);//设置该时间段分数
        mEvent.setSecond(0);//设置该时间段秒数默认为0
        mEvent.setAlarmClock(alarmClock);//设置闹钟
        mEvent.setPreviousDate(previousDate);//设置提早天数
        // Stores the number of periods, not an end time.
        mEvent.setEnd(mStep);//设置事件持续时间
        mEvent.setTitle(mSlot.getCourseName());//设置标题
        // The period range is mStart to mStart+mStep-1, so start 3 with step 2 shows "3-4节". The
        // date shown is the first occurrence, with 1 added back to the month for display.
        mEvent.setDes("授课教师："+mSlot.getTeacher()+"\n星期名称："+ CalendarUtil.getWeekdayName(mWeekDay)  +
                "\n上课节数："+mStart+"-"+(mStart+mStep-1)+"节"+
                "\n上课周数："+mWeeks +
                "\n温馨提示："+"请认真核对相关课程日程的正确性！如果有误请及时修改或删除！"+"\n——"+mYear+ "年" + (mMonth + 1) + "月" + mDay + "日CSLG助手");

        mEvent.setLocation(mSlot.getRoom());//设置上课地点
        mEvent.setYear(mYear);//设置事件的年份
        mEvent.setMonth(mMonth);//设置事件的月份
        mEvent.setDay(mDay);//设置事件的天数
        mEvent.setRrule(mRrule);//重复规则

        //写入系统日历成功后才保存到数据库
        if (insertEvent(context, mEvent)){
            MyApplication.getDaoSession().getCalendarEventDao().insert(mEvent);
        }

    }

    /**
     * 把事件写入系统日历，返回是否成功
     * @param event
     * @return
     */
    private static boolean insertEvent(Context context, CalendarEvent event){
        // Stays false unless CalendarHelper.addEvent runs and reports success, so on devices below
        // Android 7.0 the caller never saves the event.
        boolean added=false;
        //初始化日历数据
        Calendar mCalendar  = Calendar.getInstance();
        //重置数据
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        //设置时区
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        //设置年份
        mCalendar.set(Calendar.YEAR, event.getYear());
        //设置月份
        mCalendar.set(Calendar.MONTH, event.getMonth());
        //设置时间
        mCalendar.set(Calendar.DAY_OF_MONTH, event.getDay());//设置日
        mCalendar.set(Calendar.HOUR_OF_DAY, event.getHour());//设置小时
        mCalendar.set(Calendar.MINUTE, event.getMinute());//设置分钟
        mCalendar.set(Calendar.SECOND, event.getSecond());//设置秒
        mCalendar.set(Calendar.MILLISECOND, 0);//设置毫秒
        // Below API 24 nothing is written, and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//插入需要安卓7.0
            added = CalendarHelper.addEvent(context, mCalendar, event);
        }
        return added;
    }


}
