/*
 * Names kept from the old JWXT screens, each handing its work to RegexUtil or to c.CourseParser.
 */
package com.raltetia.cslggroup.util;

import com.raltetia.cslggroup.Util.RegexUtil;

/**
 * Course-text readers of the old JWXT screens, answered by the current version's parsers.
 */
public class CourseParser {

    /** Every number in the text, e.g. "1-16周" gives [1, 16]. */
    public static int[] parseRange(String text) {
        return RegexUtil.parseNumbers(text);
    }

    /** Week parity: 1 odd, 0 even, -1 every week. */
    public static int parseWeekIndex(String weeks) {
        return com.raltetia.cslggroup.c.CourseParser.getParity(weeks);
    }

    /** Weekday number, 1 (Monday) to 7 (Sunday). */
    public static int parseDayIndex(String weekday) {
        return RegexUtil.parseWeekday(weekday);
    }

    /** The part at index of a timetable block's text "name@room". */
    public static String cleanName(String text, int index) {
        // Example: "高数@A101" with index 1 gives "A101". An index past the last part throws
        // ArrayIndexOutOfBoundsException.
        return text.split("@")[index];
    }
}
