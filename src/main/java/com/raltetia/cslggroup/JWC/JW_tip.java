/*
 * Shows a list of notice titles scraped from a notices page, fetched either directly from a fixed
 * host or through a relay server at a stored address on port 8886. onCreate sets up the views and
 * the base address, then loadTips fetches and parses the page on a worker thread and posts an
 * EventMessage tagged "JW_tip". onMessageEvent receives that message on the main thread and fills
 * the list. The titles and links fields are written by the worker and read by the subscriber, and
 * their indexes line up, so a tapped row opens Tip_main with the matching link joined to baseUrl.
 * The network switch dialog flips campusNet, recomputes baseUrl and reloads.
 */
package com.raltetia.cslggroup.JWC;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.DialogHelper;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.network.ServerConfig;
import com.raltetia.cslggroup.event.EventMessage;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 教务信息
 */
public class JW_tip extends BaseActivity {
    private ListView listView;
    private ViewStub loadingStub, errorStub;
    /**
     * Parallel lists from one anchor selection: index i of titles is the text of the anchor whose
     * href is links.get(i). Both are replaced on every load.
     */
    private List titles, links;
    /**
     * Read once when the activity is created, so a token saved later is only seen by a new
     * instance; sent only on relay requests.
     */
    private String authToken = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");
    private String baseUrl;
    /**
     * Decides both the address updateBaseUrl picks and whether loadTips adds the Authorization
     * header; true selects the relay.
     */
    private boolean campusNet = true;   //是否是校园网络，默认为是

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);  // 显示返回按钮
        TextView switch_net = findViewById(R.id.switch_net);
        switch_net.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.list);
        loadingStub = findViewById(R.id.loading_stub);
        errorStub = findViewById(R.id.error_stub);
        // Both radio branches clear the shown list, recompute baseUrl for the new mode and reload.
        // radio2 maps to the relay (campusNet true) and radio1 to the direct host. Any other
        // checked id only dismisses the dialog.
        switch_net.setOnClickListener(v -> DialogHelper.showRadioDialog(this, campusNet,
                (radioGroup, dialog) -> radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    if (group.getCheckedRadioButtonId() == R.id.radio2) {
                        campusNet = true;
                        listView.setAdapter(null);
                        updateBaseUrl();
                        loadingStub.setVisibility(View.VISIBLE);
                        loadTips();
                    } else if (group.getCheckedRadioButtonId() == R.id.radio1) {
                        campusNet = false;
                        listView.setAdapter(null);
                        updateBaseUrl();
                        loadingStub.setVisibility(View.VISIBLE);
                        loadTips();
                    }
                    dialog.dismiss();
                })));
    }

    /**
     * 更新地址
     */
    private void updateBaseUrl() {
        // Direct mode uses a fixed host with no port. Relay mode takes the stored "ip" preference,
        // falling back to ServerConfig.getBaseUrl(), and appends ":8886", so the stored value must
        // hold scheme and host without a port.
        if (!campusNet) {
            baseUrl = "http://jwc.cslg.cn";
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sp.edit();
            baseUrl = sp.getString("ip", ServerConfig.getBaseUrl());
            baseUrl += ":8886";
            editor.apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
          0:跳转请求编码
          RESULT_OK:跳转操作成功代码
         */
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jw_tip);
        // 注册EventBus
        EventBus.getDefault().register(this);
        initViews();
        // baseUrl must be set before loadTips builds the request address from it.
        updateBaseUrl();

        // Without a network no request is made, and the error view replaces the loading view.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // 处理请求数据
            loadTips();
        } else {
            loadingStub.setVisibility(View.GONE);
            errorStub.setVisibility(View.VISIBLE);
            ToastUtil.showShort("请连接网络！");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onMessageEvent(EventMessage messageEvent) {
        // Every registered subscriber receives the message, so the tag filters out other screens'
        // events. Code 1 means success and carries the link count; code 2 means the request
        // failed.
        if (messageEvent.getTag().equals("JW_tip")) {
            if (messageEvent.getCode() == 1) {
                // 填充数据，最多显示20条
                final int count = messageEvent.getCount();
                // At most 20 rows are shown. A count of 35 gives 20 entries and a count of 3 gives
                // 3, so a row position is always a valid index into links.
                String[] mStrings = new String[Math.min(count, 20)];
                for (int i = 0; i < count && i < 20; i++) mStrings[i] = titles.get(i).toString();
                ArrayAdapter<String> mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mStrings);
                listView.setAdapter(mAdapter);
                // 处理点击事件
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    String link = links.get(position).toString();
                    // Hrefs are treated as paths under the site root. baseUrl is read at tap time,
                    // and a network switch clears the list first, so the base always matches the
                    // rows on screen.
                    String uri = baseUrl + "/" + link;
                    Intent intent = new Intent(JW_tip.this, Tip_main.class);
                    intent.putExtra("url", uri);
                    startActivity(intent);
                });
                loadingStub.setVisibility(View.GONE);
            }
            if (messageEvent.getCode() == 2) {
                loadingStub.setVisibility(ViewStub.GONE);
                errorStub.setVisibility(View.VISIBLE);
                ToastUtil.showShort("数据请求失败！");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 抓取教务信息列表
     */
    @SuppressLint("HandlerLeak")
    public void loadTips() {
        loadingStub.setVisibility(View.VISIBLE);
        // Networking runs off the main thread. Results reach the UI only through the posted event,
        // which onMessageEvent handles on the main thread.
        new Thread(() -> {
            try {
                String url = baseUrl + "/jwxx.htm";
                Connection con = Jsoup.connect(url);//获取连接
                con.ignoreContentType(true);
                con.userAgent("Mozilla");
                if (campusNet) con.header("Authorization", authToken);   // the relay's token is not for the notice site itself
                con.method(Connection.Method.GET);
                // 5000 ms limit; exceeding it throws an IOException, which posts failure code 2.
                con.timeout(5000);
                Connection.Response rs = con.execute();//获取响应
                Element doc = Jsoup.parse(rs.body());
                // Only anchors whose class attribute is exactly "fl" are taken. Both selects run
                // the same query, so titles and links have the same length and order, and count
                // equals both sizes.
                titles = doc.select("a[class=fl]").eachText();
                links = doc.select("a[class=fl]").eachAttr("href");
                int count = links.size();
                EventBus.getDefault().post(new EventMessage("JW_tip", 1, count));
            } catch (IOException e) {
                e.printStackTrace();
                // The count is null here; the subscriber reads the count only for code 1.
                EventBus.getDefault().post(new EventMessage("JW_tip", 2, null));
            }
        }).start();
    }
}
