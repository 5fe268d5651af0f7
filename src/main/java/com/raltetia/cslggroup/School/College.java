/*
 * Lists colleges page by page: the first page becomes the adapter's list, and later pages are
 * fetched when the user stops scrolling at the bottom. Fetches run on worker threads and report
 * back through EventMessage objects tagged "College"; code 1 installs the list and its item
 * clicks, code 2 ends a page load. The loadingMore and hasMore flags gate onScrollStateChanged, so
 * only one page request runs at a time and none runs after an empty page. Tapping a row records a
 * visit and opens Club_more in browse mode with that row's fields.
 */
package com.raltetia.cslggroup.School;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.ClubListAdapter;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.Club;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.network.SubmitClient;
import com.raltetia.cslggroup.event.EventMessage;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class College extends BaseActivity implements AbsListView.OnScrollListener {
    private ArrayList<Club> clubs;   //学院和社团数据集
    private ListView listView;   //listView
    /**
     * The page last requested; loadNextPage increments it before fetching and rolls it back when
     * the result is null.
     */
    private int page = 1;     // 页码信息
    public View footerView;//底部加载布局
    private LinearLayout loadingLayout;  //加载视图
    private ClubListAdapter adapter;   //适配器
    /**
     * Set true in onScrollStateChanged and cleared only by hideLoadingFooter after a code 2 event.
     */
    public boolean loadingMore = false;  //是否在加载
    /**
     * Becomes false after the first empty page and is never set back, which stops further loads
     * and triggers the no-more footer.
     */
    public boolean hasMore = true; //data是否还有更多数据
    public int visibleEnd;//第一个可见项位置加上可见项数
    public int totalCount;//列表项总数
    public LayoutInflater inflater;


    @SuppressLint({"SetTextI18n", "HandlerLeak"})
    private void loadFirstPage() {
        new Thread(() -> {
            ArrayList<Club> list = SchoolDataFetcher.getColleges(page);
            EventBus.getDefault().post(new EventMessage("College", 1, list));
        }).start();
    }

    /**
     * Runs on the main thread from the code 2 handler whatever the page result was, so loadingMore
     * is reset after every load attempt.
     */
    public void hideLoadingFooter() {    //不显示加载底部栏
        footerView.setVisibility(View.GONE);
        loadingMore = false;
        invalidateOptionsMenu();
        listView.removeFooterView(footerView);
    }

    public void loadNextPage() {
        page++;
        new Thread(() -> {
            ArrayList<Club> list = SchoolDataFetcher.getColleges(page);
            // An empty page is the only end signal. Non-empty pages are appended, on the main
            // thread, to the list the adapter already holds. A failed request (null) asks for the
            // same page at the next scroll.
            if (list == null)
                page--;
            else if (list.size()==0)
                hasMore = false;
            else runOnUiThread(() -> {
                clubs.addAll(list);
                adapter.notifyDataSetChanged();
            });
            // Posted in all three cases, so every attempt ends with the footer hidden and
            // loadingMore reset.
            EventBus.getDefault().post(new EventMessage("College", 2, null));
        }).start();
    }

    /**
     * Adds the footer once: after hasMore turns false, onScrollStateChanged starts no more loads,
     * so no later code 2 event reaches here.
     */
    public void addNoMoreFooter() {
        //如果没有更多的数据
        if (!hasMore) {
            //添加底部提醒没有更多数据
            @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.footer_no_more, null);
            v.setVisibility(View.VISIBLE);
            // 不可选中：点击它不会交给条目点击监听
            listView.addFooterView(v, null, false);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college);
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);   //后退键

        inflater = LayoutInflater.from(this);
        //添加底部加载提示布局到listView
        footerView = inflater.inflate(R.layout.footer_loading, null);
        footerView.setVisibility(View.GONE);//默认隐藏
        listView = findViewById(R.id.college_club_list);
        listView.setOnScrollListener(this);
        // Added before any adapter is set; passing false makes the loading footer unselectable.
        listView.addFooterView(footerView, null, false);
        loadingLayout = findViewById(R.id.loading_layout);
        // Without a network no first page loads, clubs stays null and onScrollStateChanged never
        // loads more.
        if (NetworkUtil.isNetworkAvailable(this))
            loadFirstPage();
        else {
            ToastUtil.showShort("请连接网络！");
            loadingLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getTag().equals("College")) {
            switch (event.getCode()) {
                case 1:
                    // This list object becomes the adapter's backing list, and loadNextPage later
                    // appends to it in place.
                    clubs = (ArrayList<Club>) event.getPayload();
                    adapter = new ClubListAdapter(clubs, College.this);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener((p, v, pos, id) -> {
                        Club info = clubs.get(pos);
                        // Packed in the layout Club_more reads: index 0 the name, also the key for
                        // its profession fetch; 1 and 2 shown as description and header; 4 the
                        // club level field, which Club_more opens as its link because "view" is
                        // true.
                        String[] strings = {info.getClub_name(), "专业：" + info.getClub_fine(), info.getClub_des(),
                                info.getClub_img(), info.getClub_level()};
                        int[] counts = {info.getClub_fine(), info.getClub_bad(), info.getClub_comment()};
                        String[] strings2 = {info.getShow1(), info.getShow2(), info.getShow3()};
                        // The visit is recorded on its own thread and the result is ignored; the
                        // detail screen opens either way.
                        new Thread(() -> SubmitClient.recordCollegeVisit(info.getClub_name())).start();
                        Intent intent = new Intent(College.this, Club_more.class);
                        intent.putExtra("string", strings);
                        intent.putExtra("int", counts);
                        intent.putExtra("show", strings2);
                        intent.putExtra("view", true);
                        startActivity(intent);
                    });
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case 2:    //加载完毕，添加进去
                    // After an empty page hasMore is false and the list is left unchanged.
                    if (hasMore)
                        adapter.notifyDataSetChanged();
                    hideLoadingFooter();
                    addNoMoreFooter();
                    break;
            }
        }
    }

    @Override   //设置后退键
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //记录可见范围的末尾位置和列表项总数
        visibleEnd = firstVisibleItem + visibleItemCount;
        totalCount = totalItemCount;
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //滚动到底部并停止滚动、不在加载中、hasMore为true且第一页已到时加载下一页
        if (visibleEnd == totalCount && scrollState == SCROLL_STATE_IDLE && (!loadingMore) && hasMore && clubs != null) {
            loadingMore = true;//标志为正在加载
            footerView.setVisibility(View.VISIBLE);//显示正在加载...
            loadNextPage();//加载下一页
        }
    }

}
