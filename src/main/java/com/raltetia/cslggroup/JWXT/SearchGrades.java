/*
 * Queries a student's grades for a chosen year and term, and shows how a single grade is made up.
 * Searching and detail loading both run on background threads and report back through EventBus
 * events tagged SearchGrades; onMessageEvent on the main thread picks the action by the integer
 * code. A search fills the list with one row per grade. Tapping a row fetches that course's detail
 * markup, which parseGradeHtml splits into item, ratio and score triples for a dialog. The year
 * and term of the last search are kept in fields and reused by the detail query.
 */
package com.raltetia.cslggroup.JWXT;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.DialogHelper;
import com.raltetia.cslggroup.UI.GradeAdapter;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.RegexUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.Grade;
import com.raltetia.cslggroup.event.EventMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchGrades extends BaseActivity {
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
    /**
     * Written by the search thread and read by loadGradeDetail, so a detail request uses the year
     * and term of the most recent search, not the spinners' current selection.
     */
    private int yearValue;
    private int termValue;

    /**
     * 绑定查询按钮事件
     */
    @SuppressLint("HandlerLeak")
    private void bindSearchClick() {

        // Clears the list and posts code 2 to show the loading stub before the query thread
        // starts; the thread then posts code 1 with the grades, or code 4 on any exception.
        search.setOnClickListener(v -> {
            show.setAdapter(null);
            EventBus.getDefault().post(new EventMessage("SearchGrades", 2, null));

            new Thread(() -> {
                try {
                    yearstr = year.getSelectedItem().toString();
                    termstr = term.getSelectedItem().toString();
                    // The first number parsed from each label becomes the query value; a failure
                    // here lands in the catch block and is reported as code 4.
                    int[] yearArr = RegexUtil.parseNumbers(yearstr);
                    yearValue = yearArr[0];
                    int[] termArr = RegexUtil.parseNumbers(termstr);
                    termValue = termArr[0];
                    GradeQuery query = new GradeQuery(url, yearValue, termValue, cookies, studentId);
                    List<Grade> grades = query.fetchGrades();
                    EventBus.getDefault().post(new EventMessage("SearchGrades", 1, grades));
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new EventMessage("SearchGrades", 4, null));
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
        //重置默认选项
        int month = DateUtil.getMonth();
        // Same default rule as the exam search: the year index is the year minus 2017. Months 2 to
        // 7 keep the year and pick the second term entry; months above 7 add one to the year and
        // pick the first term entry.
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
        // Must be registered before the first search posts an event; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        cookies = (Map<String, String>) intent.getSerializableExtra("cookies");
        studentId = intent.getStringExtra("");
        url = intent.getStringExtra("url");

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
        // Code 1 fills the list, 2 shows the loader and 3 only hides it. Code 6 hides it and
        // parses the detail markup carried as the event message. Codes 4, 5 and 7 hide it and show
        // a toast.
        if (messageEvent.getTag().equals("SearchGrades"))
            switch (messageEvent.getCode()) {
                case 1:
                    viewStub.setVisibility(View.GONE);
                    List<Grade> grades = (List<Grade>) messageEvent.getPayload();
                    showGrades(grades);
                    break;
                case 2:
                    viewStub.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    viewStub.setVisibility(View.GONE);
                    break;
                case 5:
                    viewStub.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
                case 4:
                    viewStub.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
                case 6:
                    viewStub.setVisibility(View.GONE);
                    String htmldata = messageEvent.getMessage();
                    parseGradeHtml(htmldata);
                    break;
                case 7:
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

    /**
     * 显示成绩
     */
    private void showGrades(final List<Grade> grades) {
        // A null or empty list only shows a toast. Otherwise the adapter is set, code 3 hides the
        // loader, and a row tap shows the loader again while that row's detail loads.
        if (grades == null || grades.size() == 0) {
            ToastUtil.showShort("目前还未公布考试成绩哦！");
        } else {
            GradeAdapter adapter = new GradeAdapter(grades, this);
            show.setAdapter(adapter);
            EventBus.getDefault().post(new EventMessage("SearchGrades", 3, grades));
            show.setOnItemClickListener((parent, view, position, id) -> {
                EventBus.getDefault().post(new EventMessage("SearchGrades", 2, null));
                // position indexes the same list handed to the adapter, so the grade queried is
                // the tapped row's.
                loadGradeDetail(grades.get(position));
            });
        }
    }

    /**
     * 获取成绩构成和比例
     */
    public void loadGradeDetail(Grade grade) {
        // A new query object is built from the stored search values; the course's jxb_id, year,
        // term and name identify the detail. Success posts code 6 with the markup and any failure
        // posts code 7.
        new Thread(() -> {
            GradeQuery query = new GradeQuery(url, yearValue, termValue, cookies, studentId);
            String htmldata;
            try {
                htmldata = query.fetchGradeDetail(grade.getJxb_id(), grade.getXnm(), grade.getXqm(), grade.getCname());
                EventBus.getDefault().post(new EventMessage("SearchGrades", 6, htmldata));
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new EventMessage("SearchGrades", 7, null));
            }
        }).start();
    }

    /**
     * 解析HTML
     */
    private void parseGradeHtml(String htmldata) {
        htmldata = htmldata.replace("", "");
        htmldata = htmldata.replace("", "");
        htmldata = htmldata.replace("", "");
        htmldata = htmldata.replace("", "");
        ArrayList<Grade> listgrade = new ArrayList<Grade>();
        // After the replacements the markup is split on single spaces. Element 0 is skipped, and
        // each following run of three elements is an item, its ratio and its score.
        String[] data = htmldata.split(" ");
        // The loop needs three elements from i on. With 7 elements i is 1 then 4, giving two
        // entries. With 6 elements only i = 1 qualifies and elements 4 and 5 are dropped. With 3
        // or fewer elements the list stays empty.
        int length = data.length;

        //每三项为一组：分项、比例、成绩
        for (int i = 1; i < length - 2; i = i + 3) {
            Grade grade = new Grade();
            grade.setFx(data[i].replace(" ", ""));
            grade.setBl(data[i + 1].replace(" ", ""));
            grade.setCj(data[i + 2].replace(" ", ""));
            listgrade.add(grade);
        }


        // The dialog is shown even when no triple was found, in which case it has no rows.
        DialogHelper.showGradeDialog(this, listgrade);
    }


}
