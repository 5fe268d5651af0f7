/*
 * Shows one notice: its title, info line and body text, plus a list of attachment links when the
 * page has them. onCreate reads the notice address from the launching intent. loadContent then
 * fetches and parses it on a worker thread, stores the pieces in fields and posts an EventMessage
 * tagged "Tip_main". onMessageEvent, running on the main thread, copies those fields into the
 * views. Tapping an attachment resolves its href against the notice address and hands the result
 * to whichever app views that kind of URI.
 */
package com.raltetia.cslggroup.JWC;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.event.EventMessage;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;

/**
 * 教务信息的详细信息界面
 */
public class Tip_main extends BaseActivity {
    /**
     * Absolute address of the notice page, taken from the "url" extra. It is used both to fetch
     * the page and as the base for attachment hrefs.
     */
    private String url;
    private String title, info, content, formatContent;
    private TextView tv_title, tv_info, tv_content;
    /**
     * Attachment anchor texts and hrefs from one selection, so index i of each list belongs to the
     * same anchor.
     */
    private List<String> titles, links;
    private ViewStub loadingStub;
    /**
     * Read at creation. It is sent only when the notice address is not on the direct host.
     */
    private String authToken = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");

    private void initViews() {
        tv_title = findViewById(R.id.title);
        tv_info = findViewById(R.id.info);
        tv_content = findViewById(R.id.content);
        loadingStub = findViewById(R.id.loading_stub);
    }

    /**
     * 抓取详细内容及附件链接
     */
    @SuppressLint("HandlerLeak")
    public void loadContent() {
        // Shown before the thread starts; the subscriber hides it on either outcome.
        loadingStub.setVisibility(View.VISIBLE);
        new Thread(() -> {
            try {
                Connection con = Jsoup.connect(url);//获取连接
                con.ignoreContentType(true);
                con.userAgent("Mozilla");
                // This host check follows JW_tip's choice of base address: an address built from
                // the direct host gets no header, while a relay address does.
                if (!url.startsWith("http://jwc.cslg.cn")) con.header("Authorization", authToken);   // the relay's token is not for the notice site itself
                con.method(Connection.Method.GET);
                con.timeout(5000);
                Connection.Response rs = con.execute();//获取响应
                Element doc = Jsoup.parse(rs.body());
                // text() joins the text of every matching div with spaces and yields an empty
                // string when none match, so after a successful fetch these fields are never null.
                title = doc.select("div[class=sin_title]").text();
                info = doc.select("div[class=sin_info]").text();
                content = doc.select("div[class=sin_content]").text();
                // Attachments are anchors inside list items of a ul whose style attribute matches
                // this exact string. Both selects run the same query, so their order matches.
                links = doc.select("ul[style=list-style-type:none;]").select("li").select("a").eachAttr("href");
                titles = doc.select("ul[style=list-style-type:none;]").select("li").select("a").eachText();
                EventBus.getDefault().post(new EventMessage("Tip_main", 1, null));
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException, including the 5000 ms timeout, is reported as code 2.
                EventBus.getDefault().post(new EventMessage("Tip_main", 2, null));
            }
        }).start();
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
        setContentView(R.layout.activity_tip_main);
        // 注册EventBus
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);  // 显示返回按钮
        Intent intent = getIntent();
        // Must be read before loadContent, which connects to this address.
        url = intent.getStringExtra("url");
        initViews();
        loadContent();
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
        // Code 1 means the page was parsed; code 2 means the request failed.
        if (messageEvent.getTag().equals("Tip_main")) {
            if (messageEvent.getCode() == 1) {
                // 填充数据
                tv_info.setText(info);
                tv_title.setText(title);
                // text() has already collapsed whitespace into single spaces, so each space here
                // starts a new line indented by two tabs. For example, "A B C" becomes
                // "A\n\t\tB\n\t\tC". An empty body splits into one empty string, which leaves the
                // view blank.
                String[] paragraphs = content.split(" ");
                formatContent = paragraphs[0];
                for (int i = 1; i < paragraphs.length; i++) formatContent += "\n\t\t" + paragraphs[i];
                tv_content.setText(formatContent);
                // The attachment section stays hidden unless there is at least one attachment and
                // every title has a matching link.
                if (titles.size() > 0 && titles.size() == links.size()) {
                    findViewById(R.id.navigator).setVisibility(View.VISIBLE);
                    ListView listView = findViewById(R.id.files);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(Tip_main.this, android.R.layout.simple_list_item_1, titles);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        String link = links.get(position);
                        // resolve turns a relative href into an absolute one against the notice
                        // address and leaves an absolute href as it is.
                        link = StringUtil.resolve(url, link);   // on the server the notice came from
                        Uri uri = Uri.parse(link);
                        // The attachment opens in whichever installed app handles viewing this
                        // URI, such as a browser.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    });
                }
                loadingStub.setVisibility(View.GONE);
            }
            if (messageEvent.getCode() == 2) {
                // The content views stay empty; the only report of the failure is the toast.
                loadingStub.setVisibility(ViewStub.GONE);
                ToastUtil.showLong("网络请求超时！");
            }
            if (messageEvent.getCode() == 3) {
                ListView listView = findViewById(R.id.files);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(Tip_main.this, android.R.layout.simple_list_item_1, titles);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    String link = links.get(position);
                    link = StringUtil.resolve(url, link);   // on the server the notice came from
                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                });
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
}
