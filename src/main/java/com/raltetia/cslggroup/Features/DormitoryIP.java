/*
 * Screen for looking up a dormitory network address. onCreate picks the server address from
 * urlSwitch and then, if a network is available, posts DormRunnable on a handler after 100 ms.
 * Input views and listeners are wired by initViews and initListeners. The radio group, query
 * button and back arrow hand their work to listener classes that hold this activity. The handler
 * field starts as a plain Handler for that delayed post and is replaced by DormHandler in
 * initListeners.
 */
package com.raltetia.cslggroup.Features;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MessageDialog;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.ToastUtil;

import java.util.Map;
import java.util.Objects;

import org.jsoup.nodes.Document;

public class DormitoryIP extends BaseActivity {
    String resultText;
    String queryText;

    Document document;

    /**
     * Starts at "2" and is the starting value for the dormitory type.
     */
    String dormType = "2";
    TextView status;
    MessageDialog progress;
    private ImageButton imageButton;

    Spinner spinner_loudong;
    private Button button;
    EditText editTextTextPersonName2;
    /*单选框*/
    RadioButton radioButton;
    RadioButton radioButton2;
    private String url_main3 = "http://ipcx.info.cslg.edu.cn";
    private String url_main = "http://203.0.113.1:8883";
    private String url_main2 = "http://203.0.113.2:8883";
    /*当前地址*/
    String url;
    /*用于切换的网址判定*/
    int urlSwitch = 1;
    private Map<String, String> stringStringMap = null;
    Handler handler;
    String url2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dormitory_ip_old);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The address is chosen before anything is posted, so url is set before DormRunnable runs.
        selectUrl();
        if (NetworkUtil.isNetworkAvailable(this)) {
            handler = new Handler();
            handler.postDelayed(new DormRunnable(this), 100);
        } else {
            ToastUtil.showShort("请连接网络！");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity started with request code 0 returns RESULT_OK, this screen passes
        // RESULT_OK on to its own caller and closes.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                super.onDestroy();
                finish();
            }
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
    @SuppressLint("HandlerLeak")
    final void initListeners() {
        handler = new DormHandler(this);
        button.setOnClickListener(new DormQueryClick(this));
    }
    final void initViews() {
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        radioButton = findViewById(R.id.student_card);
        radioButton2 = findViewById(R.id.payment_card);
        spinner_loudong = findViewById(R.id.spinner_loudong);
        button = findViewById(R.id.button6);
        editTextTextPersonName2 = findViewById(R.id.editTextTextPersonName2);
        status = findViewById(R.id.status);
        imageButton = findViewById(R.id.backarrow2);
        imageButton.setVisibility(View.VISIBLE);
        // The radio group's checked-change events go to DormSpinnerListener.
        radioGroup.setOnCheckedChangeListener(new DormSpinnerListener(this));
        imageButton.setOnClickListener(new DormBackClick(this));
    }
    /*网址切换*/
    final void selectUrl() {
        // Only the value 1 selects url_main3; any other value selects url_main2.
        if (urlSwitch == 1) {
            url = url_main3;
        } else {
            url = url_main2;
        }
    }
}
