/*
 * Feeds a grid with labelled icons in one of two modes, fixed by the constructor used. In mode 0 a
 * string resource becomes the IconView's text; in mode 1 a Drawable becomes its background. The
 * number of labels decides the item count, so resIds or icons must have at least as many entries
 * as labels, or getView fails for the extra positions.
 */
package com.raltetia.cslggroup.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetia.cslggroup.R;

import java.util.List;

/**
 * GridView列表里的适配器
 */
public class IconGridAdapter extends BaseAdapter {
    private Context context;
    private String[] labels;
    private int[] resIds;
    private List<Drawable> icons;
    /**
     * 0 means resIds is set and icons is null; 1 means the reverse. getView reads only the one
     * that matches.
     */
    private int mode;

    public IconGridAdapter(Context context, String[] labels, int[] resIds) {
        this.context = context;
        this.labels = labels;
        this.resIds = resIds;
        this.mode = 0; //图标文字模式
    }

    public IconGridAdapter(Context context, String[] labels, List<Drawable> icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
        this.mode = 1;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than any label or icon data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with the grid as parent but not attached, so the grid's layout params apply to
        // the cell.
        View view = inflater.inflate(R.layout.item_single_grid, parent, false);
        TextView labelTextView = view.findViewById(R.id.text);
        IconView iconTextView = view.findViewById(R.id.icon);

        labelTextView.setText(labels[position]);
        if (mode == 1) {
            iconTextView.setBackground(icons.get(position));
        } else {
            // Example: for position 2, resIds[2] is resolved to its text and that text is set on
            // the IconView.
            iconTextView.setText(context.getResources().getString(resIds[position]));
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
