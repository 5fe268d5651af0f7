/*
 * Supplies a fixed ten-item menu grid in which each position pairs a label with a string resource
 * that becomes an IconView's text. The two arrays are parallel: getCount uses labels, and getView
 * indexes iconResIds at the same position, so both must keep the same length and order.
 */
package com.raltetia.cslggroup.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.raltetia.cslggroup.R;

public class MenuGridAdapter extends BaseAdapter {
    Context context;

    /**
     * Icon string resources, matched by index to labels; adding a label without adding an entry
     * here makes getView throw ArrayIndexOutOfBoundsException at that position.
     */
    int[] iconResIds = {
            R.string.fa_book,
            R.string.fa_graduation_cap,
            R.string.fa_bed,
            R.string.fa_home,
            R.string.fa_clock_o,
            R.string.fa_search,
            R.string.fa_find,
            R.string.fa_user_secret,
            R.string.fa_wrench,
            R.string.fa_info,
    };

    /**
     * Entry order is the grid order, so position 0 is the first cell shown.
     */
    String[] labels = {
            "图书系统",
            "教务系统",
            "宿舍生活",
            "校园生活",
            "时间倒漏",
            "综测查询",
            "失物招领",
            "理工校圈",
            "应用设置",
            "关于应用",
    };

    public MenuGridAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // Click handlers get back only the index and must map it to an action themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
       View view = inflater.inflate(R.layout.item_single_grid, parent, false);
        GridView gridView = view.findViewById(R.id.single_item_gv);
        TextView labelTextView = view.findViewById(R.id.text);
        IconView iconTextView = view.findViewById(R.id.icon);
        labelTextView.setText(labels[position]);
        // getString resolves the resource id to its text each time a cell is built, and that text
        // is what the IconView receives.
        iconTextView.setText(context.getResources().getString(iconResIds[position]));
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
