/*
 * Shows plain strings, one per item_tip row, in its item_tip_des view. A null list yields no rows.
 */
package com.raltetia.cslggroup.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetia.cslggroup.R;

import java.util.List;

/**
 * 单纯文字适配器
 */
public class StringListAdapter extends BaseAdapter {

    private List<String> items;

    private LayoutInflater inflater;

    public StringListAdapter(List<String> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflated fresh on every call; the recycled view argument is not used.
        View v = inflater.inflate(R.layout.item_tip, null);
        // getItem returns the raw String, which is shown without trimming or formatting.
        String tip = (String) getItem(i);
        TextView tvTip = v.findViewById(R.id.item_tip_des);
        tvTip.setText(tip);
        return v;
    }
}
