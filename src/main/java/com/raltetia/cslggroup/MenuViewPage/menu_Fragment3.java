/*
 * Shows a member card that is fetched each time this page becomes visible. A background thread
 * calls PushPvFetcher.getPushList. It posts an EventMessage tagged menu_Fragment3 with code 1 and
 * the list when the list has members, or code 2 and a null payload when it is empty.
 * onMessageEvent runs on the main thread and fills the card from the first member. EventBus
 * registration is made in onCreateView and removed in onDestroy.
 */
package com.raltetia.cslggroup.MenuViewPage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.Util.Member;
import com.raltetia.cslggroup.event.EventMessage;
import com.raltetia.cslggroup.network.PushPvFetcher;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class menu_Fragment3 extends Fragment {

    private View view;
    private Context context;

    private void InitGet() {
        // The fetch runs on a new thread for each call, off the main thread, and returns its
        // result only through EventBus.
        new Thread(() -> {
            ArrayList<Member> memberList = PushPvFetcher.getPushList();
            // Code 1 is posted only for a non-empty list, so the handler can read index 0 safely.
            if (memberList.size() > 0) {
                EventBus.getDefault().post(new EventMessage("menu_Fragment3", 1, memberList));
            } else
                EventBus.getDefault().post(new EventMessage("menu_Fragment3", 2, null));
        }).start();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.menu_note3, null);
        context = view.getContext();
        // Paired with unregister in onDestroy, so a rebuilt view keeps the one registration.
        // Events are delivered only while registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Code 2 and messages with other tags are ignored here, so an empty fetch leaves the card
        // showing what it showed before.
        if (event.getTag().equals("menu_Fragment3") && event.getCode() == 1) {
            // Only the first member of the list is displayed.
            Member member = ((ArrayList<Member>) event.getPayload()).get(0);
            TextView name = view.findViewById(R.id.pv_name);
            ImageView imageView = view.findViewById(R.id.pv_photo);
            TextView major = view.findViewById(R.id.pv_major);
            TextView grade = view.findViewById(R.id.pv_grade);
            TextView phone = view.findViewById(R.id.pv_phone);
            grade.setText(member.getGrade());
            phone.setText(member.getPhone());
            name.setText(member.getName());
            major.setText(member.getMajor());
            // The photo slot always gets the fixed background drawable; nothing from the member is
            // loaded into it.
            imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.background));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onCreateView does not fetch, so data loads only when visibility changes after the view
        // exists.
        if (view != null && isVisibleToUser)
            InitGet();
    }

}
