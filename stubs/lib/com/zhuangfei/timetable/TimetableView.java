// Stands in for TimetableView (com.zhuangfei:TimetableView, not served): lays course blocks out on a week grid.
package com.zhuangfei.timetable;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zhuangfei.timetable.a.h;
import com.zhuangfei.timetable.a.r;
import com.zhuangfei.timetable.model.Schedule;
import com.zhuangfei.timetable.model.c;
import com.zhuangfei.timetable.model.d;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimetableView extends LinearLayout {
    /** tap on a course block: every schedule of its cell */
    public interface OnItemClick { void a(View v, List<Schedule> scheduleList); }
    /** long press on a course block: its day (1..7) and start period */
    public interface OnItemLongClick { void a(View v, int day, int start); }

    private static final int[] COLORS = {0xFF42A5F5, 0xFF66BB6A, 0xFFFFA726, 0xFFAB47BC, 0xFFEF5350, 0xFF26A69A, 0xFF8D6E63, 0xFF5C6BC0};
    private static final int GREY = 0xFFBDBDBD, GAP = 2;

    private final LinearLayout dateBar, slideColumn;
    private final Grid grid;
    private List<Schedule> schedules = new ArrayList<>();
    private int curWeek = 1, rows = 12, monthWidth = 40, itemHeight = 150, corner, days = 7;
    private int textColor = Color.WHITE;
    private boolean showNotCurWeek = true, showWeekends = true, highlight;
    private float dateAlpha = 1, slideAlpha = 1, itemAlpha = 1;
    private OnItemClick click;
    private OnItemLongClick longClick;
    private h slide;

    public TimetableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dateBar = new LinearLayout(context);
        addView(dateBar, new LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        ScrollView scroll = new ScrollView(context);
        addView(scroll, new LayoutParams(MATCH_PARENT, 0, 1));
        LinearLayout body = new LinearLayout(context);
        scroll.addView(body, new ScrollView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        slideColumn = new LinearLayout(context);
        slideColumn.setOrientation(VERTICAL);
        body.addView(slideColumn);
        grid = new Grid(context);
        body.addView(grid, new LayoutParams(0, WRAP_CONTENT, 1));
    }

    /** the week shown (1-based) */
    public TimetableView b(int week) { curWeek = week; return this; }
    /** the term shown, read out as the view's description */
    public TimetableView a(String term) { setContentDescription(term); return this; }
    /** number of periods */
    public TimetableView f(int count) { rows = count; return this; }
    /** width of the left column, dp */
    public TimetableView g(int dp) { monthWidth = dp; return this; }
    /** height of one period, px */
    public TimetableView c(int px) { itemHeight = px; return this; }
    public TimetableView b(List<? extends c> source) { schedules = d.d(source); return this; }
    /** text colour of this week's blocks (thisWeek true; the others' stays white) */
    public TimetableView b(int color, boolean thisWeek) { if (thisWeek) textColor = color; return this; }
    /** also show (greyed) the courses not held in the week shown */
    public TimetableView c(boolean show) { showNotCurWeek = show; return this; }
    /** corner radius of the blocks, px */
    public TimetableView a(int radius) { corner = radius; return this; }
    /** seven day columns, or five */
    public TimetableView d(boolean show) { showWeekends = show; return this; }
    /** a tap on an empty cell marks it: the app always turns this off, and this grid has no mark */
    public TimetableView b(boolean show) { return this; }
    /** background alpha of the date bar, the left column and the blocks */
    public TimetableView a(float date, float side, float item) { dateAlpha = date; slideAlpha = side; itemAlpha = item; return this; }
    public TimetableView a(OnItemClick listener) { click = listener; return this; }
    public TimetableView a(OnItemLongClick listener) { longClick = listener; return this; }
    /** builder of the left column; null = period numbers */
    public TimetableView a(h listener) { slide = listener; return this; }
    public h A() { if (slide == null) slide = new r(); return slide; }
    public Today u() { return new Today(); }
    public void E() { render(); }
    public void H() { render(); }
    public void G() { render(); }

    /** the date bar, as u() hands it out */
    public final class Today {
        /** marks today's column */
        public void a() { highlight = true; renderDates(); }
    }

    private void render() {
        Context ctx = getContext();
        days = showWeekends ? 7 : 5;
        renderDates();
        slideColumn.removeAllViews();
        slideColumn.setBackgroundColor(alpha(Color.WHITE, slideAlpha));
        h s = slide != null ? slide : new r();
        for (int p = 1; p <= rows; p++) slideColumn.addView(s.a(ctx, p, dp(monthWidth), itemHeight), new LayoutParams(dp(monthWidth), itemHeight));
        // one block a cell (day, start); this week's course lies on top, the click hands out them all
        grid.removeAllViews();
        Map<String, List<Schedule>> cells = new LinkedHashMap<>();
        for (Schedule sc : schedules) {
            boolean now = thisWeek(sc);
            if (sc.getDay() < 1 || sc.getDay() > days || (!now && !showNotCurWeek)) continue;
            String key = sc.getDay() + "/" + sc.getStart();
            if (!cells.containsKey(key)) cells.put(key, new ArrayList<>());
            if (now) cells.get(key).add(0, sc); else cells.get(key).add(sc);
        }
        for (List<Schedule> group : cells.values()) grid.addView(block(ctx, group));
    }

    /** month, then weekday and day of month of the days of this calendar week */
    private void renderDates() {
        dateBar.removeAllViews();
        dateBar.setBackgroundColor(alpha(Color.WHITE, dateAlpha));
        Calendar cal = Calendar.getInstance();
        int today = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -today);
        dateBar.addView(cell(String.valueOf(cal.get(Calendar.MONTH) + 1)), new LayoutParams(dp(monthWidth), WRAP_CONTENT));
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < days; i++) {
            TextView t = cell(names[i == 6 ? Calendar.SUNDAY : Calendar.MONDAY + i] + "\n" + cal.get(Calendar.DAY_OF_MONTH));
            if (highlight && i == today) t.setBackgroundColor(alpha(COLORS[0], 0.3f));
            dateBar.addView(t, new LayoutParams(0, WRAP_CONTENT, 1));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setText(text);
        return t;
    }

    private View block(Context ctx, List<Schedule> group) {
        Schedule top = group.get(0);
        boolean now = thisWeek(top);
        TextView v = new TextView(ctx);
        v.setText(top.getRoom() == null ? top.getName() : top.getName() + "\n" + top.getRoom());
        v.setTextColor(now ? textColor : Color.WHITE);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        v.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(alpha(now ? COLORS[Math.abs((String.valueOf(top.getName()).hashCode() + top.getColorRandom()) % COLORS.length)] : GREY, itemAlpha));
        bg.setCornerRadius(corner);
        v.setBackground(bg);
        v.setTag(new int[]{top.getDay() - 1, top.getStart(), Math.max(1, top.getStep())});
        v.setOnClickListener(x -> { if (click != null) click.a(x, group); });
        v.setOnLongClickListener(x -> {
            if (longClick != null) longClick.a(x, top.getDay(), top.getStart());
            return longClick != null;
        });
        return v;
    }

    private boolean thisWeek(Schedule s) { return s.getWeekList() != null && s.getWeekList().contains(curWeek); }

    private static int alpha(int color, float a) { return (Math.round(a * 255) << 24) | (color & 0xFFFFFF); }

    private int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density); }

    /** the day columns: children tagged {column, start period, periods} */
    private final class Grid extends ViewGroup {
        Grid(Context context) { super(context); }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int width = MeasureSpec.getSize(widthSpec), col = width / days;
            for (int i = 0; i < getChildCount(); i++) {
                int[] p = (int[]) getChildAt(i).getTag();
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, col - 2 * GAP), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, p[2] * itemHeight - 2 * GAP), MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, rows * itemHeight);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int col = (right - left) / days;
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                int[] p = (int[]) v.getTag();
                int x = p[0] * col + GAP, y = (p[1] - 1) * itemHeight + GAP;
                v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
            }
        }
    }
}
