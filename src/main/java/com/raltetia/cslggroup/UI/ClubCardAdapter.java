/*
 * Feeds a list of Club objects to an AdapterView as cards, each showing the club's name with its
 * level, a description, an image loaded by Glide and three counters. The list given to the
 * constructor is held by reference, so getCount and getItem read it live on each call, and a null
 * list counts as zero items. getView looks up its club through getItem, and the first three
 * positions also show an extra highlighted section.
 */
package com.raltetia.cslggroup.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.bean.Club;

import java.util.List;

public class ClubCardAdapter extends BaseAdapter {

    private List<Club> clubs;
    private LayoutInflater inflater;

    public ClubCardAdapter(List<Club> clubs,Context context){
        this.clubs = clubs;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return clubs == null? 0 : clubs.size();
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
        // convertView is ignored, so each call inflates a new view that starts from the layout's
        // defaults; this is why the top-three branch only sets VISIBLE and never has to reset it
        // for later rows.
        View view = inflater.inflate(R.layout.clubs_gridview_item, null);
        Club club = (Club) getItem(position);
        if (position < 3){
            LinearLayout ll = view.findViewById(R.id.hot);
            ll.setVisibility(View.VISIBLE);
        }
        TextView clubName = view.findViewById(R.id.club_name);
        TextView clubDes = view.findViewById(R.id.des);
        ImageView imageView = view.findViewById(R.id.club_avatar);
        TextView heart = view.findViewById(R.id.heart);
        TextView thumbsdown = view.findViewById(R.id.thumbs_down);
        TextView message = view.findViewById(R.id.comment);
        // The + "" concatenation turns each counter into a String before it reaches setText.
        heart.setText(club.getClub_fine()+"");
        thumbsdown.setText(club.getClub_bad() +"");
        message.setText(club.getClub_comment() + "");
        clubDes.setText(club.getClub_des());
        // Glide is given the application context rather than the adapter's, so the load follows
        // the application's lifecycle and not the host screen's.
        Glide.with(MyApplication.getAppContext())
                .load(club.getClub_img())
                .into(imageView);
        // Name and level share one TextView, with the level on a second line after a Chinese
        // "level:" label.
        clubName.setText(club.getClub_name()+"\n级别：" + club.getClub_level());
        return view;
    }
}
