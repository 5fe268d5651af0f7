/*
 * Binds Member records to list rows showing name, major, grade, phone and an avatar picked by
 * gender. The context is kept next to the inflater because getView resolves the avatar drawables
 * through ContextCompat. A null member list counts as zero rows, and each getView call inflates a
 * fresh row and reads its member via getItem.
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

import androidx.core.content.ContextCompat;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.Util.Member;

import java.util.List;

public class MemberAdapter extends BaseAdapter {

    private List<Member> members;
    private LayoutInflater inflater;

    /**
     * Used only for drawable lookups in getView, so it has to stay usable for as long as the
     * adapter is attached to a view.
     */
    private Context context;

    public MemberAdapter(List<Member> members,Context context){
        this.members = members;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.activity_members_list_item, null);
        Member member = (Member) getItem(position);
        TextView username = view.findViewById(R.id.username);
        ImageView avatar = view.findViewById(R.id.avatar);
        TextView major = view.findViewById(R.id.major);
        TextView grade = view.findViewById(R.id.grade);
        TextView ptv = view.findViewById(R.id.phone_text);
        grade.setText(member.getGrade());
        ptv.setText(member.getPhone());
        username.setText(member.getName());
        major.setText(member.getMajor());
        // Gender is compared with the Chinese characters for male and then female. The null test
        // comes first so equals is never called on null, and null or any other value falls through
        // to the generic member icon.
        if (member.getGender() != null && member.getGender().equals("男")){
            avatar.setBackground(ContextCompat.getDrawable(context,R.drawable.ic_male_avatar));
        }else if (member.getGender()!=null && member.getGender().equals("女")){
            avatar.setBackground(ContextCompat.getDrawable(context,R.drawable.ic_female_avatar));
        }else{
            avatar.setBackground(ContextCompat.getDrawable(context,R.drawable.ic_member));
        }
        return view;
    }
}
