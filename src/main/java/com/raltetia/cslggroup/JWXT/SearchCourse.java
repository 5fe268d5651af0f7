/*
 * Lets the user pick an academic year and term, fetches that term's schedule on a worker thread
 * and draws it in a TimetableView. The worker posts an EventMessage tagged SearchCourse: code 1
 * carries the course list and code 2 reports none. The main-thread handler turns the list into
 * slots, fills the view and hides the loading overlay. Cookies, student id and service URL come
 * from the launching intent.
 */
package com.raltetia.cslggroup.JWXT;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.SubjectView.CourseSlot;
import com.raltetia.cslggroup.SubjectView.CourseSlotFactory;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.event.EventMessage;
import com.zhuangfei.timetable.TimetableView;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchCourse extends BaseActivity {

    private String serviceUrl;

    private TimetableView timetableView;

    private Spinner yearSpinner, termSpinner;
    private Button queryButton;

    private ViewStub loadingStub;

    /**
     * Session values copied from the intent in onCreate and passed to every schedule fetch.
     */
    private Map<String, String> cookies;
    private String studentId;

    /**
     * Preselects the spinners for the current term: February to July selects term index 1 with
     * year position year minus 2017, so March 2024 gives position 7; August onwards adds one to
     * the year first, so October 2024 gives position 8 with term index 0, and January 2024 gives
     * position 7 with index 0.
     */
    private void initSpinners() {
        termSpinner = (Spinner) findViewById(R.id.changtime_kebiao_fragment);
        yearSpinner = (Spinner) findViewById(R.id.semester_class_zi);
        queryButton = (Button) findViewById(R.id.changtime_kebiao_button2);
        loadingStub = (ViewStub) findViewById(R.id.emptyViewStub2);
        timetableView = findViewById(R.id.timetableView1);
        int month = DateUtil.getMonth(), year = DateUtil.getYear();
        if (month < 8 && month >= 2) {
            yearSpinner.setSelection(year - 2017);
            termSpinner.setSelection(1);
        } else {
            if (month > 7) year++;
            yearSpinner.setSelection(year - 2017);
            termSpinner.setSelection(0);
        }
    }

    private void bindSearchButton() {
        queryButton.setOnClickListener(view -> {
            loadingStub.setVisibility(View.VISIBLE);
            new Thread(() -> {
                // Positions are read on the worker thread and mapped by offsets: year position 8
                // becomes 2024 and term position 0 becomes term 1.
                int year = yearSpinner.getSelectedItemPosition() + 2016,
                        term = termSpinner.getSelectedItemPosition() + 1;
                List<course> courses = TimetableFetcher.fetchSchedule(serviceUrl, year, term, cookies, studentId);
                // Null and empty results are treated alike and reported as code 2.
                if (courses == null || courses.size() == 0) {
                    EventBus.getDefault().post(new EventMessage("SearchCourse", 2, null));
                } else {
                    EventBus.getDefault().post(new EventMessage("SearchCourse", 1, courses));
                }
            }).start();
        });
    }

    private static final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changtime_kebiao);
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.changtime_kebiao_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // Extras are read under the same keys JWXT_main uses in its putExtra calls for this
        // screen.
        cookies = (Map<String, String>) intent.getSerializableExtra("cookies");
        studentId = intent.getStringExtra("");
        serviceUrl = intent.getStringExtra("url");
        initSpinners();
        bindSearchButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Main-thread handler for this screen's tag; the worker posts code 1 only with a non-null,
     * non-empty list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getTag().equals("SearchCourse")) {
            int code = event.getCode();
            switch (code) {
                case 1:
                    List<course> courses = (List<course>) event.getPayload();
                    if (courses.size() > 0) {
                        List<CourseSlot> slots = CourseSlotFactory.buildSlots(courses);
                        // Only the selected year label and the built slots change between queries;
                        // every other argument in this chain is fixed.
                        timetableView.b(1)
                                .a(yearSpinner.getSelectedItem().toString())
                                .f(10)
                                .g(25)
                                .c(180)
                                .b(slots)
                                .b(Color.BLACK, true)
                                .c(true)
                                .a(15)
                                .d(true)
                                .b(false)
                                .a(0.0f, 0.0f, 0.3f)
                                .E();
                    }
                    // The overlay is hidden even when the list turns out empty.
                    loadingStub.setVisibility(View.GONE);
                    break;
                case 2:
                    loadingStub.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
                default:
                    break;
            }
        }
    }
}
