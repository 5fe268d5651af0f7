/*
 * Reads today's teaching week through CalendarUtil, using the application context.
 */
package com.raltetia.cslggroup.c;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.CalendarUtil;

public class TimeUtils {

    /** Today's teaching week. */
    public static int getCurrentWeek() {
        return CalendarUtil.getCurrentWeek(MyApplication.getAppContext());
    }
}
