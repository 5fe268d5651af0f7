/*
 * Lists StringPair entries as item_info_card rows, showing each pair's second value in a label
 * view and its first value in a value view. A null list yields no rows.
 */
package com.raltetia.cslggroup.UI;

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
 * 用户信息的适配器
 */
public class InfoAdapter extends BaseAdapter {

    private List<StringPair> infos;

    private LayoutInflater inflater;

    public InfoAdapter(List<StringPair> infos, Context context) {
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.item_info_card, null);
        StringPair info = (StringPair) getItem(i);
        // The label view is found by an id from the androidx media R class, not the app's own, so
        // item_info_card must define a view with that id.
        TextView valueText = v.findViewById(R.id.item_info_value),
                 infoText = v.findViewById(androidx.media.R.id.info);
        // Second goes to the label and first to the value, so each pair is read as (value, label).
        infoText.setText(info.getSecond());
        valueText.setText(info.getFirst());
        return v;
    }
}
