/*
 * Lists exam sites and shows an exam poster fetched in the background. onCreate registers with the
 * default EventBus and starts a worker thread. The worker fetches club entries and posts an event
 * for each entry whose description equals "exam". A subscriber on the main thread then sets the
 * poster title and image from that entry. Clicks reach web, which opens CET inside the app and the
 * other sites through UiUtil.openUrl.
 */
package com.raltetia.cslggroup.Features;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.Club;
import com.raltetia.cslggroup.event.EventMessage;
import com.raltetia.cslggroup.network.SchoolDataFetcher;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GradeExamination extends BaseActivity {

    @SuppressLint("HandlerLeak")
    public void postMatchingClub(String tag) {
        // The fetch runs on its own thread, off the main thread, and its results come back only as
        // bus events.
        new Thread(() -> {
            ArrayList<Club> clubImages = SchoolDataFetcher.getLoginImages();
            for (int i=0; i<clubImages.size(); i++) {
                Club club = clubImages.get(i);
                if (club.getClub_des().equals(tag)) {
                    // One event is posted per matching entry, so with several matches the poster
                    // ends up showing whichever event is handled last.
                    EventBus.getDefault().post(new EventMessage("GradeExamination", 1, club));
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_examination);
        // Registering before the fetch starts matters, because the default EventBus drops a
        // non-sticky event that has no subscriber.
        EventBus.getDefault().register(this);
        postMatchingClub("exam");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from the worker thread reaching this activity after it has
        // been destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers on the UI thread, so the views can be updated even though the event was
     * posted from the worker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onMessageEvent(EventMessage message) {
        // Other events on the default bus are ignored unless they carry this tag and code 1, the
        // same values postMatchingClub sends.
        if (message.getTag().equals("GradeExamination") && message.getCode()==1){
            ImageView loginLogo = (ImageView) findViewById(R.id.logo_poster);
            TextView textView =(TextView)findViewById(R.id.exam_poster_title);
            Club club = (Club) message.getPayload();
            textView.setText(club.getClub_name());
            Glide.with(this)
                    .load(club.getClub_img())
                    .into(loginLogo);
        }
    }

    /**
     * Looks up the clicked view's id; ids that are not listed here do nothing.
     */
    public void web(View view) {
        switch (view.getId()){
            case R.id.cet:
                // CET opens the in-app WebView activity, while every other case goes to an address
                // through UiUtil.openUrl.
                Intent intent = new Intent(this, CET.class);
                startActivity(intent);
                break;
            case R.id.cet_ccatc:
                UiUtil.openUrl(this, "http://www.cltt.org/studentscore");
                break;
            case R.id.cet_npt:
                UiUtil.openUrl(this, "http://ntce.neea.edu.cn/");
                break;
            case R.id.cet_npec:
                UiUtil.openUrl(this, "http://ncre.neea.edu.cn/");
                break;
            case R.id.jlpt:
                UiUtil.openUrl(this, "http://jlpt-main.neea.cn/");
                break;
            case R.id.topik:
                UiUtil.openUrl(this, "http://topik-main.neea.cn/");
                break;
            case R.id.ielts:
                UiUtil.openUrl(this, "http://ielts-main.neea.cn/");
                break;
            case R.id.toefl:
                UiUtil.openUrl(this, "http://toefl-main.neea.cn/");
                break;
            case R.id.testdaf:
                UiUtil.openUrl(this, "http://testdaf-main.neea.cn/");
                break;
            case R.id.chsi_graduate:
                UiUtil.openUrl(this, "https://yz.chsi.com.cn/");
                break;
        }
    }
}
