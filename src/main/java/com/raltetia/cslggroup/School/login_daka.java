/*
 * Looks up a student's check-in record from a 32-character user id. The id is prefilled from saved
 * preferences or by matching the locally stored student number. Worker threads do the lookups and
 * post EventMessages tagged "login_daka", and onMessageEvent turns each code into list rows,
 * toasts and hiding of the loading stub on the main thread. Code 4 carries the user-info JSON and
 * code 5 the identity match. Code 6 is posted from code 5 when matching fails. Codes 1 to 3 cover
 * a space-separated text record, an unknown student and a timeout.
 */
package com.raltetia.cslggroup.School;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.DialogHelper;
import com.raltetia.cslggroup.UI.InfoAdapter;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.student;
import com.raltetia.cslggroup.api.StudentInfoApi;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.network.ServerConfig;
import com.raltetia.cslggroup.event.EventMessage;
import com.raltetia.cslggroup.model.StringPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class login_daka extends BaseActivity {

    private ListView listView;
    private EditText url;
    private Button daka;
    private String userId;
    /**
     * Shared loading indicator, shown both while matching an identity and while querying. Every
     * handled code hides it, with code 5 failures doing so through code 6.
     */
    private ViewStub viewStub;
    private TextView matchInfo;
    /**
     * Chosen in the settings dialog; in onMessageEvent it decides which timeout message code 3
     * shows.
     */
    private boolean isLocal = true;

    public login_daka() {
        // The returned value is not used
        SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");
    }

    private void initViews() {
        url = findViewById(R.id.url);
        daka = findViewById(R.id.daka);
        listView = findViewById(R.id.radar_list);
        TextView set = findViewById(R.id.set);
        set.setVisibility(View.VISIBLE);
        viewStub = findViewById(R.id.vs);
        // The first radio choice sets isLocal (radio2 true, radio1 false) and dismisses the
        // dialog.
        set.setOnClickListener(v -> DialogHelper.showRadioDialog(this,isLocal,(radioGroup,dialog)->{
            radioGroup.setOnCheckedChangeListener((group, checkId) -> {
                if (group.getCheckedRadioButtonId() == R.id.radio2) {
                    isLocal = true;
                } else if (group.getCheckedRadioButtonId() == R.id.radio1) {
                    isLocal = false;
                }
                buildServerAddress();
                dialog.dismiss();
            });
        }));
    }

    /**
     * A cached user id wins. Only when none is cached does it read the student table on a worker
     * thread and try to match an identity.
     */
    private void autoFillUserId() {
        String cachedUserId = SpUtil.getString(this, "userid", null);
        if (cachedUserId != null) {
            url.setText(cachedUserId);
        } else {
            new Thread(() -> {
                List<student> studentList = MyApplication.getDaoSession().getStudentDao().loadAll();
                // With no local student row nothing is shown and no event is posted.
                if (studentList.size() > 0) {
                    // inflate may only be called once on a ViewStub. The later setVisibility calls
                    // either inflate it or forward to the inflated view. Views are touched on the
                    // main thread only.
                    runOnUiThread(() -> {
                        viewStub.inflate();
                        matchInfo = findViewById(R.id.match_info);
                        matchInfo.setText("正在匹配身份中...");
                    });
                    String sno = studentList.get(0).getXh();
                    // Only 9-character student numbers are queried; any other length posts
                    // nothing.
                    if (sno != null && sno.length() == 9) {
                        JSONObject object = StudentInfoApi.queryStudentBySno(sno);
                        // The JSON match result is delivered as code 5 for the main-thread
                        // handler.
                        EventBus.getDefault().post(new EventMessage("login_daka", 5, object));
                    }
                }
            }).start();
        }
    }

    private void buildServerAddress() {
        if (isLocal) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sp.edit();
            String ip = sp.getString("ip", ServerConfig.getBaseUrl());
            editor.apply();
            String serverAddress = ip + ":8884";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 returning OK passes RESULT_OK back to the caller and closes the screen.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_daka);
        // Registered before autoFillUserId, whose worker may post code 5 right away.
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.app_bar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        initViews();
        autoFillUserId();
        // The query button gets its listener only if the network is up at creation; otherwise
        // tapping it does nothing.
        if (NetworkUtil.isNetworkAvailable(this)) {
            bindQueryButton();
        } else {
            ToastUtil.showShort("请连接网络！");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered so late worker posts do not reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message.getTag().equals("login_daka")) {
            switch (message.getCode()) {
                case 1:
                    // Code 1 carries a whitespace-separated text record. Labels sit on even
                    // indices and counts on odd ones from index 3.
                    String data = message.getMessage();
                    if (data == null || data.length() == 0) {
                        ToastUtil.showShort("没有查询到哦~请检查学号是否正确！");
                    } else {
                        // 解析返回的数据并显示到列表中
                        String[] lines = data.trim().split(" ");
                        if (lines.length >= 22) { // 确保有足够的数据行
                            int totalCount = 0;
                            // Sums ten counts. i=3 reads lines[3]; i=4..12 read lines[5+(i-4)*2],
                            // that is lines[5], 7, …, 21; i=13 adds 0. For example, i=12 gives
                            // 5+16=21, which is why at least 22 tokens are required. Each of these
                            // tokens must parse as an integer.
                            for (int i = 3; i < 14; i++) {
                                int count = 0;
                                if (i == 3) {
                                    count = Integer.parseInt(lines[3]);
                                } else if (i < 13) {
                                    count = Integer.parseInt(lines[5 + (i - 4) * 2]);
                                }
                                totalCount += count;
                            }
                            // The total is stored under "daka" in the default shared preferences.
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("daka", totalCount);
                            editor.apply();
                            List<StringPair> dakaList = new ArrayList<>();
                            // Name and student number drop their label prefixes. The count rows
                            // reuse the same indices that were summed above.
                            dakaList.add(new StringPair("姓名", lines[2].replace("姓名:", "")));
                            dakaList.add(new StringPair("学号", lines[1].replace("学号:", "")));
                            dakaList.add(new StringPair("早操", lines[3]));
                            dakaList.add(new StringPair("体育俱乐部考勤", lines[5]));
                            dakaList.add(new StringPair("引体向上考勤", lines[7]));
                            dakaList.add(new StringPair("篮球比赛", lines[9]));
                            dakaList.add(new StringPair("田径", lines[11]));
                            dakaList.add(new StringPair("运动会单项", lines[13]));
                            dakaList.add(new StringPair("竞赛管理", lines[15]));
                            dakaList.add(new StringPair("考勤四", lines[17]));
                            dakaList.add(new StringPair("考勤五", lines[19]));
                            dakaList.add(new StringPair("增加次数", lines[21]));
                            dakaList.add(new StringPair("总次数", totalCount+""));
                            InfoAdapter dakaAdapter = new InfoAdapter(dakaList, this);
                            TextView dakaRecord = findViewById(R.id.daka_record);
                            dakaRecord.setVisibility(View.VISIBLE);
                            listView.setAdapter(dakaAdapter);
                        }
                    }
                    // Hidden whether or not the record parsed. A record with fewer than 22 tokens
                    // shows no rows and no toast.
                    viewStub.setVisibility(View.GONE);
                    break;
                case 2:
                    viewStub.setVisibility(View.GONE);
                    ToastUtil.showShort("无该学生信息!");
                    break;
                case 3:
                    viewStub.setVisibility(View.GONE);
                    if (!isLocal) {
                        ToastUtil.showShort("数据请求超时!请连接校园网后重试！");
                    } else {
                        ToastUtil.showShort("数据请求超时!");
                    }
                    break;
                case 4:
                    // Payload is the user-info JSON from the query button's worker.
                    JSONObject jsonObject = (JSONObject) message.getPayload();
                    List<StringPair> dakaList = new ArrayList<>();
                    dakaList.add(new StringPair("姓名", jsonObject.getString("name")));
                    dakaList.add(new StringPair("学号", jsonObject.getString("sno")));
                    // Reads subOption0 to subOption9 in order and stops at the first absent one,
                    // so later entries after a gap are not shown. Each present entry adds a header
                    // row and four detail rows.
                    for (int i = 0; i < 10; i++) {
                        if (jsonObject.getJSONObject("subOption" + i) != null) {
                            dakaList.add(new StringPair(jsonObject.getJSONObject("subOption" + i).getString("name"), "次数"));
                            dakaList.add(new StringPair("正常次数", jsonObject.getJSONObject("subOption" + i).getString("normal")));
                            dakaList.add(new StringPair("作弊次数", jsonObject.getJSONObject("subOption" + i).getString("cheat")));
                            dakaList.add(new StringPair("违规次数", jsonObject.getJSONObject("subOption" + i).getString("violation")));
                            dakaList.add(new StringPair("打卡时间", jsonObject.getJSONObject("subOption" + i).getString("time")));
                        } else {
                            break;
                        }
                    }
                    dakaList.add(new StringPair("总次数", jsonObject.getString("total")));
                    InfoAdapter dakaAdapter = new InfoAdapter(dakaList, this);
                    TextView dakaRecord = findViewById(R.id.daka_record);
                    dakaRecord.setVisibility(View.VISIBLE);
                    listView.setAdapter(dakaAdapter);
                    viewStub.setVisibility(View.GONE);
                    break;
                case 5:
                    // A match counts only when result is "success" and userid has exactly 32
                    // characters. The break inside the inner if leaves the switch and skips the
                    // code 6 post.
                    JSONObject matchResult = (JSONObject) message.getPayload();
                    if (matchResult.containsKey("result") && "success".equals(matchResult.getString("result"))) {
                        if (matchResult.getString("userid") != null && matchResult.getString("userid").length() == 32) {
                            // The matched id is filled into the input and cached, so later visits
                            // take the cached branch of autoFillUserId.
                            url.setText("" + matchResult.getString("userid"));
                            SpUtil.putString(this, "userid", matchResult.getString("userid"));
                            viewStub.setVisibility(View.GONE);
                            break;
                        }
                    }
                    // Any other match outcome is re-posted as code 6, so every failure shares one
                    // message and hides the stub.
                    EventBus.getDefault().post(new EventMessage("login_daka", 6, null));
                    break;
                case 6:
                    viewStub.setVisibility(View.GONE);
                    ToastUtil.showShort("未匹配到您的身份信息，请手动输入！");
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the query button. The input is checked and trimmed on the main thread, then a worker
     * fetches user info and reports it as code 4 on success or code 2 otherwise.
     */
    @SuppressLint("HandlerLeak")
    public void bindQueryButton() {
        // 获取输入法管理器
        final InputMethodManager inputMethodManager =
                (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        daka.setOnClickListener(v -> {
            if (inputMethodManager != null) {
                // 隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The length check runs on the whole input, including any prefix before "=".
            if (url.getText().toString().length() < 32) {
                ToastUtil.showShort("请输入正确链接!");
            } else {
                viewStub.setVisibility(View.VISIBLE);
                userId = url.getText().toString();
                // Keeps only the text after the first "=". For example, "k=" followed by a
                // 32-character id leaves just the 32 characters.
                if (userId.contains("=")) {
                    String prefix = userId.substring(0, userId.indexOf("="));
                    userId = userId.substring(prefix.length() + 1);
                }
                new Thread(() -> {
                    JSONObject object = SchoolDataFetcher.getUserInfo(userId);
                    if (object != null && object.containsKey("result") && "success".equals(object.getString("result"))) {
                        // The id is cached only after a successful lookup, so autoFillUserId fills
                        // it in next time.
                        SpUtil.putString(this, "userid", userId);
                        EventBus.getDefault().post(new EventMessage("login_daka", 4, object));
                    } else {
                        EventBus.getDefault().post(new EventMessage("login_daka", 2, null));
                    }
                }).start();
            }
        });
    }
}
