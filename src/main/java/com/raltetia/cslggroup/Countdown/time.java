/*
 * Main countdown screen, showing a list of all stored events and a header for one featured event.
 * onCreate looks up the views, then fills the list and the header. onResume clears the header
 * texts and the list adapter and fills both again, so saves and deletes made in add_event appear
 * when the user returns. Tapping a row opens add_event in edit mode with the event serialized into
 * the intent; the add button opens it in add mode.
 */
package com.raltetia.cslggroup.Countdown;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.EventAdapter;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.BitmapUtil;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.event;
import com.raltetia.cslggroup.greendao.eventDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

@SuppressLint("NonConstantResourceId")
public class time extends BaseActivity {

    private TextView daysView, nameView, dateView, remarkView, labelView, unitView;
    private ListView eventList;
    private ImageView bgImageView;

    @SuppressLint("SetTextI18n")
    private void loadEventList() {
        // Builds an EventAdapter over every stored event, and clicking a row opens that event with
        // action 1. With no events it sets no adapter and hides the label and unit views.
        List<event> list = MyApplication.getDaoSession().getEventDao().loadAll();
        if (list.size() > 0) {
            EventAdapter eventAdapter = new EventAdapter(list, time.this);
            eventList.setAdapter(eventAdapter);
            eventList.setOnItemClickListener((parent, view, position, id) -> {
                event event = (event) eventAdapter.getItem(position);
                Intent intent = new Intent(time.this, add_event.class);
                intent.putExtra("action", 1);
                intent.putExtra("event", event);
                startActivity(intent);
            });
        } else {
            // showNextEvent makes the unit view visible again once an event exists.
            unitView.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
        }

    }

    @SuppressLint("SetTextI18n")
    private void showNextEvent() {
        // Show the pinned event, or the first event when none is pinned
        List<event> events;
        events = MyApplication.getDaoSession().getEventDao().queryBuilder().where(eventDao.Properties.Zd.eq(1)).build().list();
        if (events.size() == 0) {
            events = MyApplication.getDaoSession().getEventDao().loadAll();
        }
        if (events.size() > 0) {
            if (events.get(0).getName() != null) {

                // Today's date uses the same yyyy-MM-dd form that add_event stores, so the two
                // strings can be compared by daysBetween.
                Date day = new Date();
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
                String today = dateTimeFormat.format(day);

                String name = events.get(0).getName();
                String remark = events.get(0).getBz();
                String date = events.get(0).getDate();
                events.get(0).getZd();
                int select = events.get(0).getSelect();
                String bg = events.get(0).getBg();

                unitView.setVisibility(View.VISIBLE);
                unitView.setText("天");

                // Type 0 shows the ordinal label with the days from the stored date up to today.
                // Types 1 and 2 hide the label and choose days-left or days-passed wording from
                // the sign of daysBetween(today, date).
                if (select == 0) {

                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText("第");
                    daysView.setText(DateUtil.daysBetween(date, today) + "");

                    nameView.setText(name);
                } else if (select == 1) {


                    labelView.setVisibility(View.GONE);
                    if (DateUtil.daysBetween(today, date) > 0) {

                        nameView.setText("距离" + name + "生日还有");
                        daysView.setText(DateUtil.daysBetween(today, date) + "");

                    } else {

                        nameView.setText(name + "生日已过去");
                        daysView.setText(DateUtil.daysBetween(date, today) + "");

                    }

                } else {
                    labelView.setVisibility(View.GONE);
                    if (DateUtil.daysBetween(today, date) > 0) {

                        nameView.setText(name + "仅剩");
                        daysView.setText(DateUtil.daysBetween(today, date) + "");

                    } else {
                        nameView.setText(name + "已过去");
                        daysView.setText(DateUtil.daysBetween(date, today) + "");

                    }

                }

                dateView.setText(date);
                remarkView.setText(remark);

                // The background is drawn only when the file exists and decodes. onResume does not
                // clear bgImageView, so otherwise the image already shown stays.
                if (BitmapUtil.fileExists(bg)) {

                    Bitmap bmp = BitmapFactory.decodeFile(bg);
                    if (bmp != null) {
                        Bitmap blurBitmap = BitmapUtil.blurBitmap(bmp, 0.5f);
                        bgImageView.setImageBitmap(blurBitmap);
                    }
                }
            }


        }
    }

    /**
     * The add button starts add_event through UiUtil with request code 1. This screen has no
     * onActivityResult; the refresh comes from onResume.
     */
    public void initViews() {
        final AppCompatTextView addButton = findViewById(R.id.add);
        eventList = findViewById(R.id.eventList);
        daysView = findViewById(R.id.time_days);
        nameView = findViewById(R.id.time_name);
        dateView = findViewById(R.id.time_date);
        remarkView = findViewById(R.id.time_remark);
        bgImageView = findViewById(R.id.time_bg_image);
        labelView = findViewById(R.id.tv_add_label);
        unitView = findViewById(R.id.tv_add_unit);

        addButton.setOnClickListener(v -> UiUtil.startActivityForResult(time.this, add_event.class, 1));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        initViews();
        // On the first start onResume runs right after onCreate, so the list and header are built
        // twice.
        loadEventList();
        showNextEvent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        nameView.setText("");
        daysView.setText("");
        dateView.setText("");
        remarkView.setText("");
        labelView.setText("");
        unitView.setText("");

        eventList.setAdapter(null);

        loadEventList();
        showNextEvent();
    }

}
