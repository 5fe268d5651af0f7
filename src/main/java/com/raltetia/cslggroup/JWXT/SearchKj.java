/*
 * Loads records for the session as JSON and lists them; each record gives a name, a year, a term
 * and a score. onCreate reads the cookies, a path and the base address from the launching Intent,
 * finds the views and starts the load at once. A background thread does one GET, maps the
 * response's items array into Kj beans and posts them back through EventBus events tagged
 * SearchKj. On the main thread the integer code decides between showing or hiding the loading
 * stub, filling the list, showing the empty-result stub or showing a toast.
 */
package com.raltetia.cslggroup.JWXT;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.ProjectAdapter;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.Kj;
import com.raltetia.cslggroup.event.EventMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class SearchKj extends BaseActivity {
    /**
     * These fields are scratch values, overwritten for each JSON item in the loop below; after a
     * load they hold the last item's values.
     */
    private String score;
    private String terrmname;
    private String nianxueyear;
    private String projectname;
    private String url;
    private LinearLayout error;
    private ListView show;
    private ViewStub viewStub;
    private ViewStub viewStubEmpty;
    private String path;
    /**
     * Replaced in onCreate by the map from the launching Intent before any request is made.
     */
    private Map<String, String> cookies = null;
    private Connection.Response response;
    /**
     * Read from shared preferences when the activity object is created, and sent as the
     * Authorization header of the list request.
     */
    private String authorization = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");//获取授权

    /**
     * 绑定控件
     */
    @SuppressLint("HandlerLeak")
    private void initViews() {
        TextView failed_pj = (TextView) findViewById(R.id.failed_pj);
        TextView support = (TextView) findViewById(R.id.support);
        TextView evaluate = (TextView) findViewById(R.id.evaluate);
        TextView result_pj = (TextView) findViewById(R.id.result_pj);
        error = (LinearLayout) findViewById(R.id.error);
        result_pj.setText("");
        failed_pj.setText("");
        support.setText("");
        evaluate.setText("");
        viewStub = (ViewStub) findViewById(R.id.viewstub_loading_exam);
        viewStubEmpty = (ViewStub) findViewById(R.id.viewStub_empty);

    }
    //获取列表
    public void loadKjList() {
        //显示加载图标
        EventBus.getDefault().post(new EventMessage("SearchKj", 1, null));
        // The code 1 posted just above runs on the main thread while onCreate is running, so the
        // receiver must already be registered and viewStub found; the call order in onCreate
        // ensures both.
        new Thread(() -> {
            try {
                List<Kj> projectList = new ArrayList<Kj>();
                Connection connection = Jsoup.connect(url + "" + path);
                connection.cookies(cookies);
                connection.method(Connection.Method.GET);
                connection.ignoreContentType(true);
                connection.header("Authorization", authorization);
                response = connection.execute();
                // The body must be a JSON object whose items member is an array of objects; a body
                // that does not fit, like a network failure, ends in the catch block and code 4.
                List<JSONObject> items = (List<JSONObject>) (List) JSON.parseArray(JSON.parseObject(response.body()).getString("items"));
                for (JSONObject item : items) {
                    Kj v = new Kj();
                    projectname = item.getString("");
                    nianxueyear = item.getString("");
                    terrmname = item.getString("");
                    score = item.getString("");
                    v.setXmcj(score);
                    v.setXmmc(projectname);
                    v.setXnmc(nianxueyear);
                    v.setXqmmc(terrmname);
                    projectList.add(v);
                }
                // Code 3 hands the list, which may be empty, to the main thread, where showKjList
                // chooses between the list and the empty stub.
                EventBus.getDefault().post(new EventMessage("SearchKj", 3, projectList));
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new EventMessage("SearchKj", 4, null));
            }

        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchkj);
        // Registered before loadKjList, so the code 1 it posts right away is received.
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        show = (ListView) findViewById(R.id.showkjscore);
        Intent intent = getIntent();
        cookies = (Map<String, String>) intent.getSerializableExtra("cookies");
        path = intent.getStringExtra("");//获取地址
        url = intent.getStringExtra("url");
        // initViews must run before loadKjList, because the events the load triggers use viewStub,
        // viewStubEmpty and error.
        initViews();
        loadKjList();//加载列表
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage messageEvent) {
        if (messageEvent.getTag().equals("SearchKj"))
            switch (messageEvent.getCode()) {
                case 3:
                    List<Kj> projectList = (List<Kj>) messageEvent.getPayload();
                    showKjList(projectList);
                    break;
                case 1:
                    viewStub.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    //隐藏加载图标
                    viewStub.setVisibility(View.GONE);
                    break;
                case 4:
                    //隐藏加载图标
                    viewStub.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
                case 5:
                    //隐藏加载图标
                    viewStub.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
                // Empty result: the error layout is hidden and the empty-result stub is shown in
                // place of the list.
                case 6:
                    //隐藏加载图标
                    viewStub.setVisibility(View.GONE);
                    error.setVisibility(View.GONE);
                    //显示空结果stub
                    viewStubEmpty.setVisibility(View.VISIBLE);
                    break;
                case  7:
                    //隐藏加载图标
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

    private void showKjList(List<Kj> projectList) {
        // A non-empty list gets an adapter and posts code 2 to hide the loader; an empty one posts
        // code 6. Both are posted from the main thread, where this method runs.
        if (projectList.size() > 0) {
            ProjectAdapter projectAdapter =new ProjectAdapter(projectList, this);
            show.setAdapter(projectAdapter);
            //隐藏加载图标
            EventBus.getDefault().post(new EventMessage("SearchKj", 2, null));
        } else{
            //显示空结果
            EventBus.getDefault().post(new EventMessage("SearchKj", 6, null));
           }
    }
}
