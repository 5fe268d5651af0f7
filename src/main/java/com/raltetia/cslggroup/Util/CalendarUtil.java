/*
 * Reads the term header stored under "xl" through SpUtil and turns it into week numbers, the end
 * date and the title. Weekday indexes use Monday as 0 throughout. The shift helper does day
 * arithmetic with Calendar for the year, month and day getters.
 */
package com.raltetia.cslggroup.Util;

import android.content.Context;

import com.raltetia.cslggroup.UI.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Teaching-week and weekday helpers. The term comes from the school-calendar header that JWXT_main stores
 * under "xl", a title followed by the term's dates, e.g. "title(yyyy-MM-dd至yyyy-MM-dd)".
 */
public class CalendarUtil {
    /**
     * Indexed by the Monday-is-0 scheme of indexOf.
     */
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /**
     * 1-based teaching week of today, counted in Monday-to-Sunday weeks from the stored term start; 0 before
     * the term or when no start date is stored.
     */
    public static int getCurrentWeek(Context context) {
        String calendar = SpUtil.getString(context, "xl", null);
        if (calendar == null) return 0;
        // The first date in the header is taken as the term start, and its month and day may have
        // one or two digits.
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(calendar);
        if (!m.find()) return 0;
        Calendar start = Calendar.getInstance();
        // Calendar months are 0-based, hence the minus one; the time of day does not matter
        // because only the formatted date is compared.
        start.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Counting from the Monday of the start's week keeps week changes on Mondays.
        int days = DateUtil.daysBetween(format.format(start.getTime()), format.format(new Date())) + indexOf(start);
        // For example, a Wednesday start has index 2: on that day 0+2 gives week 1, and on the
        // following Monday 5+2=7 gives week 2. A negative sum means the term has not begun and
        // gives 0.
        return days < 0 ? 0 : days / 7 + 1;
    }

    /**
     * The stored term's last day as yyyyMMdd, the date after "至" in the header.
     */
    public static String getTermEnd(Context context) {
        // Needs a two-digit month and day. A header without "至" and a date, or no header (the
        // default ""), yields "".
        Matcher m = Pattern.compile("至(\\d{4})-(\\d{2})-(\\d{2})").matcher(SpUtil.getString(context, "xl", ""));
        return m.find() ? m.group(1) + m.group(2) + m.group(3) : "";
    }

    /**
     * Today's weekday, 0 for Monday to 6 for Sunday.
     */
    public static int getTodayIndex() {
        return indexOf(Calendar.getInstance());
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); adding 5 modulo 7 maps Monday, 2, to 0 and
     * Sunday, 1, to 6.
     */
    private static int indexOf(Calendar calendar) {
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * The stored calendar header up to its dates, or "" when none is stored.
     */
    public static String getTermTitle() {
        String calendar = SpUtil.getString(MyApplication.getAppContext(), "xl", "");
        int end = calendar.indexOf('(');
        // When '(' is missing or comes first, the whole header is returned.
        return end > 0 ? calendar.substring(0, end).trim() : calendar;
    }

    /**
     * Weekday name for 0 (Monday) to 6 (Sunday).
     */
    public static String getWeekdayName(int index) {
        // An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return WEEKDAYS[index];
    }

    /**
     * Calendar.add rolls over month and year; for example, December 30 plus 3 days is January 2 of
     * the next year.
     */
    private static Calendar shift(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    public static int getYearAfter(Date date, int days) {
        return shift(date, days).get(Calendar.YEAR);
    }

    /**
     * 0-based month, as Calendar.MONTH.
     */
    public static int getMonthAfter(Date date, int days) {
        return shift(date, days).get(Calendar.MONTH);
    }

    public static int getDayAfter(Date date, int days) {
        return shift(date, days).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The Before variants negate days and reuse shift, so a negative count moves forward instead.
     */
    public static int getYearBefore(Date date, int days) {
        return shift(date, -days).get(Calendar.YEAR);
    }

    public static int getMonthBefore(Date date, int days) {
        return shift(date, -days).get(Calendar.MONTH);
    }

    public static int getDayBefore(Date date, int days) {
        return shift(date, -days).get(Calendar.DAY_OF_MONTH);
    }
}
