/*
 * Shows StringPair entries as item_card rows, with the first value as the key text and the second
 * as the value text. A null second value hides the value view entirely, leaving only the key. A
 * null list yields no rows.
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
import com.raltetia.cslggroup.model.StringPair;

import java.util.List;

/**
 * 通用StringPair适配器
 */
public class ItemAdapter extends BaseAdapter {
    private List<StringPair> infos;
    private LayoutInflater inflater;
    public ItemAdapter(List<StringPair> infos, Context context) {
        this.infos = infos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row on every call means a value view hidden for one position never stays hidden
        // for another.
        View v = inflater.inflate(R.layout.item_card, null);
        StringPair info = (StringPair) getItem(i);
        TextView valueText = v.findViewById(R.id.item_value);
        TextView keyText= v.findViewById(R.id.item_key);
        keyText.setText(info.getFirst());

        // An empty string still counts as present and leaves a visible but empty view; only null
        // hides it.
        if (info.getSecond() != null) {
            valueText.setText(info.getSecond());
        } else {
            valueText.setVisibility(View.GONE);
        }
        return v;
    }
}
