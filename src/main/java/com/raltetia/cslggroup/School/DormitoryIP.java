/*
 * Looks up a dormitory's network settings: the user enters a dormitory number, picks an area and a
 * query type, and a worker thread calls ElectricityDormApi.queryDormitory. The thread turns a
 * successful JSON reply into an ip bean and posts it in an EventMessage tagged "DormitoryIP". On
 * the main thread, onMessageEvent formats those fields with a notice text; the other codes only
 * hide the progress view and show a toast. A dialog switches between the default server address
 * and one stored in preferences, and a second button opens an external web lookup page.
 */
package com.raltetia.cslggroup.School;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.DialogHelper;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.ip;
import com.raltetia.cslggroup.network.ServerConfig;
import com.raltetia.cslggroup.api.ElectricityDormApi;
import com.raltetia.cslggroup.event.EventMessage;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DormitoryIP extends BaseActivity {
    /**
     * Sent as the first query argument; starts as "2" and is rewritten by the radio group listener
     * whenever the selection changes.
     */
    private String queryType = "2";
    private String dormNumber;
    private EditText dormInput;
    private TextView resultView;
    private Button queryButton,websiteButton;
    private ViewStub progressStub;
    private Spinner areaSpinner;
    private RadioButton typeOneRadio ;   //查询类型选择
    private RadioButton typeTwoRadio;
    /**
     * Passed to DialogHelper.showRadioDialog as the current choice and toggled by that dialog;
     * loadServerAddress reads preferences only when it is false.
     */
    private boolean useDefaultIp = true ;//为默认IP
    private String resultText,area;


    private void initViews() {
        RadioGroup typeRadio = this.findViewById(R.id.dorm_radio_group);
        typeOneRadio = findViewById(R.id.dorm_radio_btn_one);
        typeTwoRadio = findViewById(R.id.dorm_radio_btn_two);
        areaSpinner = findViewById(R.id.dormitory_spinner);
        queryButton = findViewById(R.id.dormitory_query_btn);
        websiteButton = findViewById(R.id.dormitory_website_btn);
        dormInput = findViewById(R.id.dormitory_et1);
        resultView = findViewById(R.id.dormitory_result);
        TextView tvAltIp = findViewById(R.id.temp_alt_ip);
        tvAltIp.setVisibility(View.VISIBLE);
        progressStub = findViewById(R.id.light_query_stub);

        //选择查询类型
        typeRadio.setOnCheckedChangeListener((group, checkedId) -> {
            // Both checks run on every change, so whichever radio is checked decides the value.
            if (typeTwoRadio.isChecked()) {
                queryType = "2";
            }
            if (typeOneRadio.isChecked()) {
                queryType = "1";
            }
        });

        //弹出设置IP地址对话框
        tvAltIp.setOnClickListener(v -> DialogHelper.showRadioDialog(DormitoryIP.this, useDefaultIp,
                (radioGroup, dialog) -> radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    // Only radio1 and radio2 change the flag; the choice is applied at once and
                    // the dialog closes on the first change.
                    if (group.getCheckedRadioButtonId() == R.id.radio2)
                        useDefaultIp = true;
                    else if (group.getCheckedRadioButtonId() == R.id.radio1)
                        useDefaultIp = false;
                    loadServerAddress();
                    dialog.dismiss();
                })));
    }


    private void loadServerAddress() {      //非默认IP时从本地读取IP地址
        if (!useDefaultIp) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DormitoryIP.this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Falls back to ServerConfig.getBaseUrl() when no address has been saved under "ip".
            String mAddress = sharedPreferences.getString("ip", ServerConfig.getBaseUrl());
            editor.apply();
            String serverAddress = mAddress + ":8883";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK passes the result on to this screen's caller and
        // closes it.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            super.onDestroy();
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dormitory_ip);
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);   //后退键
        loadServerAddress();
        // Views and listeners are wired only when a network is available; otherwise the screen has
        // no working controls apart from the toolbar.
        if (NetworkUtil.isNetworkAvailable(this)) {
            initViews();
            setupQueryListeners();
        }else {
            ToastUtil.showShort("请连接网络！");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getTag().equals("DormitoryIP")) {
            switch (event.getCode()) {
                case 1:
                    // The payload is the bean built in setupQueryListeners, so every field shown
                    // comes from the reply's dormitoryIp object.
                    ip ip = (ip) event.getPayload();
                    resultText = "宿舍号：" + ip.getSsh() + "\n床位号：" + ip.getCw()
                            + "\nIP地址：" + ip.getIp() + "\n子网掩码：" + ip.getSubnetMask() + "\n网关：" + ip.getGateway() + "\n"
                            + getResources().getString(R.string.dormitory_notice);
                    resultView.setText(resultText);
                    // Each branch hides the progress view, so it is not left showing after any
                    // reply.
                    progressStub.setVisibility(View.GONE);
                    ToastUtil.showShort("长按即可复制查询结果！");
                    break;
                case 2:
                    progressStub.setVisibility(View.GONE);
                    ToastUtil.showShort("查询数据不存在！");
                    break;
                case 3:
                    progressStub.setVisibility(View.GONE);
                    ToastUtil.showShort("网络请求超时！");
                    break;
              }
        }
    }

    @Override    //设置后退键
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("HandlerLeak")
    private void setupQueryListeners() {
        final InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        queryButton.setOnClickListener(v -> {
            // The input manager may be null, so the keyboard is hidden only when one exists.
            if (imm != null)
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Fewer than four characters is rejected before any request; longer input is sent as
            // typed.
            if (dormInput.getText().toString().length() < 4) {
                ToastUtil.showShort("请输入正确的宿舍号!");
            } else {
                progressStub.setVisibility(View.VISIBLE);
                // Input and spinner values are copied into fields on the main thread before the
                // worker starts, so the thread never reads views.
                dormNumber = dormInput.getText().toString();
                area = areaSpinner.getSelectedItem().toString();
                new Thread(() -> {
                   JSONObject results = ElectricityDormApi.queryDormitory(queryType, dormNumber, area);
                    // A null reply, a missing "result" key or any value other than "success" all
                    // become code 2, the not-found toast.
                    if (results != null && results.containsKey("result") && "success".equals(results.getString("result"))) {
                        // On success the reply must carry a dormitoryIp object; its six string
                        // keys are copied one to one into the bean.
                        JSONObject jsonObject = results.getJSONObject("dormitoryIp");
                        ip ip = new ip();
                        ip.setCw(jsonObject.getString("cw"));
                        ip.setSchool(jsonObject.getString("school"));
                        ip.setIp(jsonObject.getString("ip"));
                        ip.setGateway(jsonObject.getString("gateway"));
                        ip.setSubnetMask(jsonObject.getString("subnetMask"));
                        ip.setSsh(jsonObject.getString("ssh"));
                        EventBus.getDefault().post(new EventMessage("DormitoryIP", 1, ip));
                    } else {
                        EventBus.getDefault().post(new EventMessage("DormitoryIP", 2, null));
                    }
                }).start();
            }
        });

        // Opens the web lookup in whatever app handles ACTION_VIEW for that URI.
        websiteButton.setOnClickListener(v -> {    //打开网页查询
            Uri uri = Uri.parse("http://ipcx.info.cslg.edu.cn");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
    }

}
