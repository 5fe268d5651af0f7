/*
 * Shows each Grade's breakdown as one item_grade_detail row, with the values of getFx, getBl and
 * getCj placed in the name, percent and score views. A null list yields no rows.
 */
package com.raltetia.cslggroup.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.bean.Grade;

import java.util.List;

/**
 * 成绩详情适配器
 */
public class GradeDetailAdapter extends BaseAdapter {

    private List<Grade> grades;

    private LayoutInflater inflater;

    public GradeDetailAdapter(List<Grade> grades, Context context) {
        this.grades = grades;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return grades == null ? 0 : grades.size();
    }

    @Override
    public Object getItem(int i) {
        return grades.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflated without a parent and without reusing the passed view, so each position gets a
        // brand-new row.
        View v = inflater.inflate(R.layout.item_grade_detail, null);
        Grade grade = (Grade) getItem(i);

        TextView fx_percent = v.findViewById(R.id.item_fx_percent),
                 sbcj = v.findViewById(R.id.item_sbcj),fx_name = v.findViewById(R.id.item_fx_name);

        // Values are read straight from the Grade and shown as they are, with no formatting or
        // fallback text.
        fx_name.setText(grade.getFx());
        fx_percent.setText(grade.getBl());
        sbcj.setText(grade.getCj());
        return v;
    }
}
