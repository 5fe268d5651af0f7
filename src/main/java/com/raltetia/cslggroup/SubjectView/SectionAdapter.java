/*
 * Adapter over the caller's int array, kept by reference, so changing a week in that array and
 * notifying the adapter redraws its cell. The count equals the array length, and each cell is a
 * numbered button.
 */
package com.raltetia.cslggroup.SubjectView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.raltetia.cslggroup.R;

/**
 * Week cells of AddCourse's week chooser: position i is week i+1, drawn selected while weekSelection[i] is 0.
 */
public class SectionAdapter extends BaseAdapter {
    private final Context context;
    private final int[] weekSelection;

    SectionAdapter(Context context, int[] weekSelection) {
        this.context = context;
        this.weekSelection = weekSelection;
    }

    @Override
    public int getCount() {
        return weekSelection.length;
    }

    @Override
    public Object getItem(int position) {
        return weekSelection[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Cells are recycled, and both branches below set the background, so a reused cell never
        // keeps the look of its previous week.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_section, parent, false);
        }
        Button button = view.findViewById(R.id.card_section);
        button.setText(String.valueOf(position + 1));
        // 0 marks a selected week; for example, {0,1} draws week 1 highlighted and week 2 white.
        if (weekSelection[position] == 0) {
            button.setBackground(context.getDrawable(R.drawable.button_selected_1));
        } else {
            button.setBackgroundColor(Color.WHITE);
        }
        return view;
    }
}
