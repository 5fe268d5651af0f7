/*
 * Shows a list of notices from the academic office. onCreate wires the views, picks the base
 * address from urlSwitch and, if a network is available, calls loadData. loadData installs
 * JwHandler, shows a loading dialog and starts JwLoadTask on a new thread. Without a network only
 * a toast appears, and the list stays empty.
 */
package com.raltetia.cslggroup.Features;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.LoadingDialog;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.ToastUtil;

import java.util.List;
import java.util.Objects;

public class JW_tip extends BaseActivity {

    /**
     * Raw lists, so their element types are not checked at compile time.
     */
    List titles;

    List links;

    /*教务中心地址*/
    private String url_main = "http://203.0.113.1:8008";
    private String url_main2 = "http://jwc.cslg.cn";
    private String url_main3 = "http://203.0.113.2:8008";
    /*当前地址*/
    String url;
    /*用于切换的网址判定*/
    int urlSwitch = 0;
    private ImageButton imageButton;
    Handler handler;
    /*消息列表*/
    ListView listView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the activity started with request code 0 is passed on to this screen's
        // caller, and this screen closes.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jw_tip_old);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //设置导航按钮
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // initViews runs first so that listView is assigned before loading begins.
        initViews();
        selectUrl();
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadData();
        } else {
            ToastUtil.showShort("请连接网络！");
        }
    }
    /*左上角回退点击*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*控件初始化*/
    private void initViews() {
        imageButton = findViewById(R.id.backarrow2);
        imageButton.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.jw_tip_list);
        imageButton.setOnClickListener(new JwBackClick(this));
    }

    /*网址切换*/
    final void selectUrl() {
        // Only 1 selects url_main2; every other value, including the starting 0, selects url_main.
        if (urlSwitch == 1) {
            url = url_main2;
        } else {
            url = url_main;
        }
    }
    /*加载消息数据*/
    @SuppressLint("HandlerLeak")
    public void loadData() {
        // The handler is replaced on every call, before the thread starts, so it is in place when
        // the task runs. The loading dialog is shown on the UI thread before the background work
        // begins.
        handler = new JwHandler(this);
        LoadingDialog.show(this, "数据加载中...");
        new Thread(new JwLoadTask(this)).start();
    }
}
