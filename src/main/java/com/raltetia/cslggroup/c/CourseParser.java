/*
 * Static readers for the week text (zcd) and period text (jc) of a course row. parseNumbers pulls
 * out the numbers, getMin and getMax give the range ends, getParity reads the odd/even mark, and
 * containsWeek tests one week.
 */
package com.raltetia.cslggroup.c;

import com.raltetia.cslggroup.Util.RegexUtil;

/**
 * Reads the week text (zcd) and period text (jc) of a course row.
 */
public class CourseParser {

    /** Every number in the text, e.g. "1-16周" gives [1, 16]. */
    public static int[] parseNumbers(String text) {
        return RegexUtil.parseNumbers(text);
    }

    /**
     * Needs at least one number: an empty array throws ArrayIndexOutOfBoundsException at
     * numbers[0].
     */
    public static int getMax(int[] numbers) {
        int max = numbers[0];
        for (int n : numbers) max = Math.max(max, n);
        return max;
    }

    /**
     * Same empty-array rule as getMax.
     */
    public static int getMin(int[] numbers) {
        int min = numbers[0];
        for (int n : numbers) min = Math.min(min, n);
        return min;
    }

    /** 1 for odd weeks ("单"), 0 for even weeks ("双"), -1 for every week. */
    public static int getParity(String weeks) {
        // "单" is checked first, so text that holds both marks counts as odd weeks.
        return weeks.contains("单") ? 1 : weeks.contains("双") ? 0 : -1;
    }

    /** The first period of the text, e.g. "3-4节" gives 3. */
    public static int getSection(String jc) {
        // Text with no digits gives an empty array and throws here.
        return parseNumbers(jc)[0];
    }

    /** 1 when week is one of weeks, else 0. */
    public static int containsWeek(int[] weeks, int week) {
        // Returns an int flag instead of a boolean; a duplicate week in the array still gives 1.
        for (int w : weeks) {
            if (w == week) return 1;
        }
        return 0;
    }
}
