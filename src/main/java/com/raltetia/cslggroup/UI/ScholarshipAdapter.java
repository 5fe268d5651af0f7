/*
 * Shows Jxj records in item_grade rows, with the values of getXm, getXn, getXq and getZc filling
 * the four text views in layout order. A null list yields no rows, and every call inflates a fresh
 * row.
 */
package com.raltetia.cslggroup.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.bean.Jxj;

import java.util.List;

/**
 * 奖学金适配器
 */
public class ScholarshipAdapter extends BaseAdapter {
    private List<Jxj> scholarships;

    private LayoutInflater inflater;

    public ScholarshipAdapter(List<Jxj> scholarships, Context context) {
        this.scholarships = scholarships;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return scholarships == null ? 0 : scholarships.size();
    }

    @Override
    public Object getItem(int i) {
        return scholarships.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the grade row layout without its colour rule, so all texts keep the layout's
        // default colours.
        View v = inflater.inflate(R.layout.item_grade, null);
        Jxj scholarship = (Jxj) getItem(i);
        TextView
                xmmc = v.findViewById(R.id.item_grade_cname),
                xn = v.findViewById(R.id.item_grade_xf),
                xq = v.findViewById(R.id.item_grade_grade),
                zc = v.findViewById(R.id.item_grade_jd);

        // Values go in as returned, with no formatting, so an empty string leaves that column
        // blank.
        xmmc.setText(scholarship.getXm());
        xn.setText(scholarship.getXn());
        xq.setText(scholarship.getXq());
        zc.setText(scholarship.getZc());

        return v;
    }
}
