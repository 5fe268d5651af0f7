/*
 * Adapts a list of Club objects to list rows that show the name, description and two counters,
 * with a marker image shown for the first three positions. A null list yields zero rows. Each
 * getView call inflates a new row from clubs_list_item and fetches its club through getItem.
 */
package com.raltetia.cslggroup.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.bean.Club;

import java.util.List;

public class ClubListAdapter extends BaseAdapter {

    private List<Club> clubs;
    private LayoutInflater inflater;

    public ClubListAdapter(List<Club> clubs, Context context){
        this.clubs = clubs;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return clubs == null ? 0 : clubs.size();
    }

    @Override
    public Object getItem(int position) {
        return clubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clubs_list_item, null);
        Club club = (Club) getItem(position);
        // Positions 0, 1 and 2 get the marker. Rows are never recycled, so rows from position 3 on
        // keep the layout's default visibility.
        if (position < 3){
            ImageView hot = view.findViewById(R.id.hot_img);
            hot.setVisibility(View.VISIBLE);
        }
        TextView clubName = view.findViewById(R.id.clubs_name);
        TextView clubDes = view.findViewById(R.id.clubs_des);
        TextView heart = view.findViewById(R.id.clubs_heart);
        TextView thumbsdown = view.findViewById(R.id.clubs_thumbs_down);
        clubName.setText(club.getClub_name());
        // club_fine is shown after a Chinese "major:" label, while club_bad is shown bare.
        heart.setText("专业：" + club.getClub_fine());
        thumbsdown.setText(club.getClub_bad() +"");
        clubDes.setText(club.getClub_des());
        return view;
    }
}
