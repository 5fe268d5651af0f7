/*
 * Shows Kj records in item_grade rows, placing the values of getXmmc, getXnmc, getXqmmc and
 * getXmcj into the layout's four text views in that order. A null list yields no rows, and every
 * row is inflated anew.
 */
package com.raltetia.cslggroup.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.bean.Kj;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {
    private List<Kj> projects;

    private LayoutInflater inflater;

    public ProjectAdapter(List<Kj> projects, Context context) {
        this.projects = projects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return projects == null ? 0 : projects.size();
    }

    @Override
    public Object getItem(int i) {
        return projects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Shares item_grade with GradeAdapter but applies no colour rule, so these rows keep the
        // layout's own colours.
        View v = inflater.inflate(R.layout.item_grade, null);
        Kj project = (Kj) getItem(i);
        // The view ids keep their grade names; only their place in the layout matters here, so
        // editing item_grade changes this list too.
        TextView
                xmmc = v.findViewById(R.id.item_grade_cname),
                xn = v.findViewById(R.id.item_grade_xf),
                xq = v.findViewById(R.id.item_grade_grade),
                xmcj = v.findViewById(R.id.item_grade_jd);

        xmmc.setText(project.getXmmc());
        xn.setText(project.getXnmc());
        xq.setText(project.getXqmmc());
        xmcj.setText(project.getXmcj());

        return v;
    }
}
