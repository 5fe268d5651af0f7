// Stands in for TimetableView's OnSlideBuildAdapter (com.zhuangfei:TimetableView, not served): period numbers with optional times.
package com.zhuangfei.timetable.a;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class r implements h {
    private String[] times;
    private float timeSize;

    /** time texts shown under the period numbers, one per period */
    public r a(String[] times) { this.times = times; return this; }

    /** text size of the column in sp */
    public r a(float size) { this.timeSize = size; return this; }

    @Override
    public View a(Context context, int period, int width, int height) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setText(times != null && period <= times.length ? period + "\n" + times[period - 1] : String.valueOf(period));
        if (timeSize > 0) cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeSize);
        return cell;
    }
}
