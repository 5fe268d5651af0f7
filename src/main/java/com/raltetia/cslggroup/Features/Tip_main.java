/*
 * Shows one notice: a title, a date and a body. onCreate shows a loading dialog, reads the notice
 * address from the "url" intent extra and finds the three text views. loadNotice then installs
 * TipHandler and starts TipLoadTask on a new thread.
 */
package com.raltetia.cslggroup.Features;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.LoadingDialog;

import java.util.List;
import java.util.Objects;

public class Tip_main extends BaseActivity {
    /*消息网页地址*/
    String url;
    /*消息值*/
    String title;
    String info;
    String content;
    String dd;
    TextView titleView;
    TextView dateView;
    TextView bodyView;
    /*消息列表*/
    List<String> list;
    Handler handler;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the activity started with request code 0 is passed on to this screen's
        // caller, and this screen closes.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                super.onDestroy();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_main_old);
        // The dialog is shown as soon as the layout is set, before the toolbar and views are
        // wired.
        LoadingDialog.show(this, "通知加载中...");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //设置导航按钮
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // url is null when the starting intent has no "url" extra.
        url = getIntent().getStringExtra("url");
        // The views are found before loadNotice starts the thread, so they are assigned before the
        // task runs.
        initViews();
        loadNotice();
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
        titleView = findViewById(R.id.title_tip);
        dateView = findViewById(R.id.date_tip);
        bodyView = findViewById(R.id.text_tip);
    }

    @SuppressLint("HandlerLeak")
    public void loadNotice() {
        // The handler is set before the thread starts, so it is in place when TipLoadTask runs.
        handler = new TipHandler(this);
        new Thread(new TipLoadTask(this)).start();
    }
}
