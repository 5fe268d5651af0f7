/*
 * Turns a list of Grade objects into item_grade rows, one per entry, showing course name, credit,
 * grade text and a fourth field. If the grade text contains a digit and its first parsed number is
 * below 60, all four texts in that row are recoloured with one fixed colour. A null list yields
 * zero rows.
 */
package com.raltetia.cslggroup.UI;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.Util.RegexUtil;
import com.raltetia.cslggroup.bean.Grade;

import java.util.List;

/**
 * 成绩适配器
 */
public class GradeAdapter extends BaseAdapter {

    private List<Grade> grades;

    private LayoutInflater inflater;

    public GradeAdapter(List<Grade> grades, Context context) {
        this.grades = grades;
        inflater = LayoutInflater.from(context);
    }

    @Override public int getCount() {
        // A null list counts as empty, so the list shows nothing instead of failing.
        return grades == null ? 0 : grades.size();
    }

    @Override public Object getItem(int i) {
        return grades.get(i);
    }

    @Override public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so the
        // failing-grade colour set for one row never carries over to another position.
        View v = inflater.inflate(R.layout.item_grade, null);
        Grade grade = (Grade) getItem(i);
        TextView cname = v.findViewById(R.id.item_grade_cname),
                xf = v.findViewById(R.id.item_grade_xf),
                tv_grade = v.findViewById(R.id.item_grade_grade),
                jd = v.findViewById(R.id.item_grade_jd);
        // Only the first number parsed from the grade text is compared. An empty result array
        // would throw here. A grade given as a word holds no number (parseNumbers gives 0 for
        // it), so it is not compared.
        int  score= RegexUtil.parseNumbers(grade.getGrade())[0];
        // Both tests must pass: if the text holds a digit and parseNumbers yields 58 first, all
        // four views are recoloured; a first value of 75 keeps the layout's colours.
        if(grade.getGrade().matches(".*[0-9].*")&&score<60){
            tv_grade.setTextColor(Color.parseColor("#D81B60"));
            cname.setTextColor(Color.parseColor("#D81B60"));
            xf.setTextColor(Color.parseColor("#D81B60"));
            jd.setTextColor(Color.parseColor("#D81B60"));
        }
        cname.setText(grade.getCname());
        xf.setText(grade.getXf());
        tv_grade.setText(grade.getGrade());
        jd.setText(grade.getJd());
        return v;
    }
}
