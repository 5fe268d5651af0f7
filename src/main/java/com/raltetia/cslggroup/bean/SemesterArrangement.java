/*
 * Wraps a Context and reads the three parts of a start date through SpUtil.getString on each call,
 * with no caching, so a value stored after construction is seen by the next read. getStartDate
 * joins year, month and day with hyphens, read under the keys StartYear, StartMouth and StartDay.
 */
package com.raltetia.cslggroup.bean;

import android.content.Context;

import com.raltetia.cslggroup.Util.SpUtil;

public class SemesterArrangement {
    Context context;

    public SemesterArrangement(Context context){
        this.context = context;
    }

    /**
     * The start date as year-month-day, built from the three stored parts; null when one is absent.
     */
    public String getStartDate(){
        if (getStartYear() == null || getStartMouth() == null || getStartDay() == null) return null;
        return getStartYear() + "-" + getStartMouth() + "-" + getStartDay();
    }

    public String getStartDay() {
        return SpUtil.getString(context,"StartDay",null);
    }

    public String getStartMouth() {
        return SpUtil.getString(context,"StartMouth",null);
    }

    public String getStartYear() {
        return SpUtil.getString(context,"StartYear",null);
    }
}
