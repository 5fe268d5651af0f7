package com.raltetia.cslggroup.bean;

import android.content.Context;

import com.raltetia.cslggroup.Util.SpUtil;

/**
 * Each getter rereads storage on every call and gives null when the key is absent.
 */
public class SemesterArrangement {
    Context context;

    public SemesterArrangement(Context context){
        this.context = context;
    }

    /**
     * Reads the same key as getStartYear, so both return the same value.
     */
    public String getStartDate(){
        return SpUtil.getString(context,"StartYear",null);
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
