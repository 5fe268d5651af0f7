/*
 * Queries a student's exam schedule for the year and term chosen in two spinners. A background
 * thread fetches the exams and hands the result to the main thread through EventBus events tagged
 * SearchExam, each with an integer code. onCreate registers for events, reads the cookies, student
 * id and base address from the launching Intent, sets the default spinner selection and wires the
 * search button, in that order. Code 2 shows the loading stub, code 1 hides it and fills the list,
 * and codes 4 and 5 hide it and show a toast. After a non-empty result the user may be asked, at
 * most once per screen, to store the exams for the main screen.
 */
package com.raltetia.cslggroup.JWXT;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.ExamAdapter;
import com.raltetia.cslggroup.UI.MessageDialog;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.RegexUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.exam;
import com.raltetia.cslggroup.event.EventMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchExam extends BaseActivity {
    private ViewStub viewStub;
    private String url;
    private Spinner term;
    private Spinner year;
    private Button search;
    private Map<String, String> cookies;
    private String studentId;
    private ListView show;
    private String yearstr;
    private String termstr;
    private int yearValue;
    private int termValue;
    /**
     * Set to false at the end of the first promptAddToSchedule call, whatever its outcome, so only
     * the first non-empty result on this screen can show the dialog.
     */
    private Boolean flag = true;

    /**
     * 绑定查询按钮事件
     */
    @SuppressLint("HandlerLeak")
    private void bindSearchClick() {
        // Clears the old list and posts code 2, which the handler turns into a visible loading
        // stub before the network work starts.
        search.setOnClickListener(v -> {
            show.setAdapter(null);
            EventBus.getDefault().post(new EventMessage("SearchExam", 2, null));

            // The query runs off the main thread and reports back only through events, so the list
            // is changed only in onMessageEvent on the main thread.
            new Thread(() -> {
                try {
                    yearstr = year.getSelectedItem().toString();
                    termstr = term.getSelectedItem().toString();
                    // The first element of each parsed array is the value passed to the query; any
                    // exception from parsing, the query or the network is caught below and
                    // reported as code 4.
                    int[] yearArr = RegexUtil.parseNumbers(yearstr);
                    yearValue = yearArr[0];
                    int[] termArr = RegexUtil.parseNumbers(termstr);
                    termValue = termArr[0];
                    ExamQuery query = new ExamQuery(url, yearValue, termValue, cookies, studentId);
                    List<exam> exams = query.fetchExams();
                    EventBus.getDefault().post(new EventMessage("SearchExam", 1, exams));
                } catch (Exception e) {
                    EventBus.getDefault().post(new EventMessage("SearchExam", 4, null));
                    e.printStackTrace();
                }

            }).start();
        });

    }

    /**
     * 绑定控件
     */
    private void initViews() {

        term = (Spinner) findViewById(R.id.term);
        year = (Spinner) findViewById(R.id.year);
        search = (Button) findViewById(R.id.search);
        show = (ListView) findViewById(R.id.examlist);
        viewStub = (ViewStub) findViewById(R.id.viewstub_loading_exam);
        //清空文本
        TextView failed_pj = (TextView) findViewById(R.id.failed_pj);
        TextView support = (TextView) findViewById(R.id.support);
        TextView evaluate = (TextView) findViewById(R.id.evaluate);
        TextView city_support_pj = (TextView) findViewById(R.id.city_support_pj);
        TextView result_pj = (TextView) findViewById(R.id.result_pj);
        // These text views in the shared layout are emptied so that no preset text shows on this
        // screen.
        result_pj.setText("");
        failed_pj.setText("");
        support.setText("");
        city_support_pj.setText("");
        evaluate.setText("");
        //重置默认选项
        int month = DateUtil.getMonth();
        // The year spinner index is the year value minus 2017. Months 2 to 7 keep the year and
        // pick the second term entry. Months above 7 add one to the year and pick the first term
        // entry. Months below 2 keep the year and pick the first term entry. For example, month 9
        // with year value y selects index y - 2016 and term index 0.
        int y = DateUtil.getYear();
        //2月至7月：学期选第二项
        if (month >= 2 && month < 8) {
            year.setSelection(y - 2017);
            term.setSelection(1);
        } else {
            if (month > 7) y++;
            year.setSelection(y - 2017);
            term.setSelection(0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Registered before the search button can post anything to this activity; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The cookie map passed by the launching activity is reused for every query from this
        // screen.
        cookies = (Map<String, String>) intent.getSerializableExtra("cookies");
        studentId = intent.getStringExtra("");
        url = intent.getStringExtra("url");


        // initViews must run first, because bindSearchClick attaches to the button and uses the
        // list and spinners found there.
        initViews();
        bindSearchClick();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage messageEvent) {
        // Only events tagged SearchExam are handled; MAIN delivery lets the cases below change
        // views directly.
        if (messageEvent.getTag().equals("SearchExam"))
            switch (messageEvent.getCode()) {
                case 1:
                    viewStub.setVisibility(View.GONE);
                    // The payload is the list built by the background thread; it may be empty or
                    // null, which showResults handles.
                    List<exam> exams = (List<exam>) messageEvent.getPayload();
                    showResults(exams);
                    break;
                case 2:
                    viewStub.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    viewStub.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
                case 4:
                    viewStub.setVisibility(View.GONE);
                    ToastUtil.showShort("");

                    break;
            }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showResults(List<exam> exams) {
        // A null or empty result only shows a toast and leaves the list empty, so the
        // add-to-schedule prompt can follow only a non-empty result.
        if (exams == null || exams.size() == 0) {
            ToastUtil.showShort("");
        } else {
            ExamAdapter adapter = new ExamAdapter(exams, this);
            show.setAdapter(adapter);
            promptAddToSchedule(exams);

        }

    }

    /**
     * @param exams 当前的考试安排list
     */
    public void promptAddToSchedule(List<exam> exams) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        // show_kao becomes true once the user accepts the prompt; it lives in default shared
        // preferences, so after that the prompt never appears again, even on later launches.
        boolean firstAddSuccess = settings.getBoolean("show_kao", false);
        editor.apply();
        //获得当前系统时间
        Date date = new Date();
        DateFormat formatter = new SimpleDateFormat("yyyy");
        // The current four-digit year; the prompt appears only when the selected year label
        // contains it, so searches for other years never ask.
        String nowyear = formatter.format(date);
        if (!firstAddSuccess)
            if (year.getSelectedItem().toString().contains(nowyear) && flag) {
                //询问是否将考试安排添加到软件主界面
                MessageDialog dialog = new MessageDialog(this);

                dialog.build();
                dialog.reset();
                dialog.setTitle("");
                dialog.setMessage("是否将考试安排添加到应用主界面？");
                // Accepting stores the flag first, then inserts or replaces each exam in the local
                // database by key, posts code 4 tagged MainActivity, and shows a confirmation
                // toast.
                dialog.setPositiveButton("", R.color.colorAccent, view -> {
                    SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor1 = settings1.edit();
                    editor1.putBoolean("show_kao", true);
                    editor1.apply();

                    for (int i = 0; i < exams.size(); i++)
                        MyApplication.getDaoSession().getExamDao().insertOrReplace(exams.get(i));

                    EventBus.getDefault().post(new EventMessage("MainActivity", 4, null));
                    ToastUtil.showShort("考场安排将会显示在主界面！");
                });
                dialog.setNegativeButton("", R.color.colorAccent, null);
                dialog.show();
            }
        flag = false;
    }

}
