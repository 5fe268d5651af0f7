// Stands in for TimetableView's OnSlideBuildListener (com.zhuangfei:TimetableView, not served): builds the period column.
package com.zhuangfei.timetable.a;

import android.content.Context;
import android.view.View;

public interface h {
    /** the cell of period (1-based) in the left column, width x height px */
    View a(Context context, int period, int width, int height);
}
