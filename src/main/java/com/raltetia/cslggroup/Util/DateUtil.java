/*
 * Static helpers around java.util.Calendar and SimpleDateFormat. Each call reads the current time
 * afresh in the device's default time zone.
 */
package com.raltetia.cslggroup.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Today's date parts and the "yyyy-MM-dd" day arithmetic used across the app.
 */
public class DateUtil {
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 1-based month (January is 1).
     */
    public static int getMonth() {
        // Calendar.MONTH counts from 0, so the +1 turns a Calendar value of 11 into 12 for
        // December.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days from "from" to "to" (both yyyy-MM-dd): positive when "to" is later, 0 if either is null or malformed.
     */
    public static int daysBetween(String from, String to) {
        // A missing date counts as no distance, the same answer a malformed one gets below.
        if (from == null || to == null) return 0;
        // A new formatter per call, because SimpleDateFormat keeps parse state and is not shared
        // across threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Both dates are local midnights; rounding absorbs a daylight-saving hour.
            return (int) Math.round((format.parse(to).getTime() - format.parse(from).getTime()) / 86400000.0);
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getShortDate() {
        // Month and day only, padded to two digits each.
        return new SimpleDateFormat("MM-dd").format(new Date());
    }

    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
