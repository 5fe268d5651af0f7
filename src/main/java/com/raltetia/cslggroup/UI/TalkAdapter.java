/*
 * Turns Talk posts into item_talk rows showing author, content, date and the fine, bad and comment
 * counts, plus an optional picture and avatar. Visibility is decided per post: a badge appears
 * above 100 fine, the picture only for a long enough image string, and the avatar is either loaded
 * by Glide or replaced by a drawable chosen from the gender field. Each row is inflated fresh, so
 * nothing carries between positions. A null list yields no rows.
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

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.bean.Talk;

import java.util.List;

/**
 * 帖子适配器
 */
public class TalkAdapter extends BaseAdapter {

    private List<Talk> talks;

    private LayoutInflater inflater;

    private Context context;

    public TalkAdapter(List<Talk> talks, Context context) {
        this.talks = talks;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return talks == null ? 0 : talks.size();
    }

    @Override
    public Object getItem(int i) {
        return talks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.item_talk, null);
        Talk talk = (Talk) getItem(i);
        // Strictly above 100: a post with 100 fine gets no badge, while one with 101 shows it.
        if (talk.getFine() > 100) {  //定义精选判定为赞大于100的帖子
            LinearLayout good_tips = (LinearLayout)v.findViewById(R.id.good_tip);
            good_tips.setVisibility(View.VISIBLE);
        }

        // The mark message block is hidden on every row, whatever the post holds.
        v.findViewById(R.id.item_talk_mark_msg).setVisibility(View.GONE);

        //用户头像
        ImageView userImage = v.findViewById(R.id.item_talk_person_iv);
        userImage.setVisibility(View.VISIBLE);

        //用户名
        TextView t_username = v.findViewById(R.id.item_talk_name);
        TextView t_content = v.findViewById(R.id.item_talk_content);
        // Sets content text to 14 scaled pixels in code, overriding any size in the layout.
        t_content.setTextSize(14);
        //赞踩回复数
        TextView fine = v.findViewById(R.id.item_talk_mark_messages_tv_mark_messages),
                bad = v.findViewById(R.id.item_talk_mark_messages_tv_bad_messages),
                comment = v.findViewById(R.id.item_talk_mark_messages_tv_comment_messages),
                dates = v.findViewById(R.id.item_talk_dates);
        dates.setVisibility(View.VISIBLE);
        dates.setText(talk.getDates());
        // Concatenating with an empty string turns the numeric counts into text; passing an int to
        // setText would be read as a string resource id instead.
        fine.setText("" + talk.getFine());
        bad.setText("" + talk.getBad());
        comment.setText("" + talk.getComment());
        t_content.setText(talk.getContent());
        t_username.setText(talk.getName());
        //帖子的图片是否存在
        if (talk.getImg() != null) {
            // Picture strings of 10 characters or fewer are ignored, and the picture view keeps
            // the visibility set in the layout.
            if (talk.getImg().length() > 10) {
                ImageView p = v.findViewById(R.id.item_talk_content_picture);
                Glide.with(context).load(talk.getImg()).into(p);
                p.setVisibility(View.VISIBLE);
            }
        }
        //设置用户头像
        if (talk.getHead() != null && talk.getHead().length() > 10) {

            Glide.with(context).load(talk.getHead()).into(userImage);
        } else {
            // Gender is compared with two literal values to pick the male or female drawable; null
            // or any other value gets the noperson drawable, and the null checks come before
            // equals.
            if (talk.getGender() != null && talk.getGender().equals("男"))   //性别识别
                userImage.setBackground(ContextCompat.getDrawable(context, R.drawable.male));
            else if (talk.getGender() != null && talk.getGender().equals("女"))
                userImage.setBackground(ContextCompat.getDrawable(context, R.drawable.female));
            else
                userImage.setBackground(ContextCompat.getDrawable(context, R.drawable.noperson));
        }
        return v;
    }
}
