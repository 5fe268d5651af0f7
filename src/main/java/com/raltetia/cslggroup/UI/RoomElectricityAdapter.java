/*
 * Lists roomElectricity records in item_grade_detail rows, putting room, quantity and time into
 * the three views that GradeDetailAdapter uses for name, percent and score. A null list yields no
 * rows.
 */
package com.raltetia.cslggroup.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.bean.roomElectricity;

import java.util.List;

public class RoomElectricityAdapter extends BaseAdapter {

    private List<roomElectricity> rooms;

    private LayoutInflater inflater;

    public RoomElectricityAdapter(List<roomElectricity> rooms, Context context) {
        this.rooms = rooms;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int i) {
        return rooms.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The layout is shared with the grade-detail list, so changing item_grade_detail alters
        // both.
        View v = inflater.inflate(R.layout.item_grade_detail, null);
        roomElectricity room = (roomElectricity) getItem(i);
        TextView room1 = v.findViewById(R.id.item_fx_name),
                quantity = v.findViewById(R.id.item_fx_percent),fx_time = v.findViewById(R.id.item_sbcj);

        // The mapping follows the ids: item_fx_name gets room, item_fx_percent gets quantity and
        // item_sbcj gets time; the order of the setText calls does not affect the result.
        fx_time.setText(room.getTime());
        room1.setText(room.getRoom());
        quantity.setText(room.getQuantity());
        return v;
    }
}
