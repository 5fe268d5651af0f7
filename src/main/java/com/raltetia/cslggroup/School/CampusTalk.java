/*
 * Shows campus talk posts in a ListView that pages in more rows when scrolling stops at the
 * bottom. Fetches run on plain threads and report back through EventBus with tag "CampusTalk".
 * Code 1 carries the first page and replaces the list and adapter. Code 2 ends a further-page
 * request and resets the footers. The first page also sets pageCount from its item's sum, and
 * loadNextPage stops once page reaches it. EventBus registration spans onCreate to onDestroy, and
 * a result from the submit screen reloads page 1.
 */
package com.raltetia.cslggroup.School;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.TalkAdapter;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.Talk;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.event.EventMessage;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")

public class CampusTalk extends BaseActivity implements AbsListView.OnScrollListener {

    private Context context = this;

    private ListView listView;
    /**
     * Null until the first code-1 event arrives; the scroll handler checks it, so no later page is
     * asked for before then.
     */
    private ArrayList<Talk> talks;
    private TalkAdapter adapter;
    private View footerView;
    private LayoutInflater inflater;
    /**
     * Holds the index just past the last visible row; it is compared with totalItemCount to detect
     * the end of the list.
     */
    private int visibleEnd;
    private int totalItemCount;
    private LinearLayout loadingLayout;
    /**
     * Set on the main thread when a page request starts and cleared in hideFooter, so only one
     * further-page request runs at a time.
     */
    private boolean loading = false;
    /**
     * Cleared from the worker thread when a page comes back empty and never set back to true, so
     * no page is requested after that.
     */
    private boolean hasMore = true;
    /**
     * Last page number asked for; reset to 1 on reload and rolled back by one when a request
     * fails.
     */
    private int page = 1;
    /**
     * The first item's sum divided by 5, rounded up, e.g. a sum of 23 gives 5; further pages load
     * only while page is below this value.
     */
    private int pageCount = 0;

    @SuppressLint({"SetTextI18n", "HandlerLeak"})
    private void loadTalks() {
        // pageCount is written from this worker thread, while the list and adapter are touched
        // only when the event is handled on the main thread.
        new Thread(() -> {
            ArrayList<Talk> talkItems = SchoolDataFetcher.getCampusTalks(page);
            if (talkItems != null && talkItems.size() > 0) pageCount = (talkItems.get(0).getSum()+4)/5;
            // The result is posted as it is, whether null, empty or full.
            EventBus.getDefault().post(new EventMessage("CampusTalk",1,talkItems));
        }).start();
    }



    /**
     * Runs for every code-2 event. It clears loading so the next scroll can ask again, and it
     * takes the load-more footer out of the list.
     */
    public void hideFooter() {
        footerView.setVisibility(View.GONE);
        loading = false;
        invalidateOptionsMenu();
        listView.removeFooterView(footerView);
    }

    /**
     * Bounded by pageCount, e.g. with pageCount 5 pages 2 to 5 are requested, and at page 5 no
     * thread starts.
     */
    public void loadNextPage() {
        if (page < pageCount) {
            // Incremented on the main thread before the worker starts, so the worker fetches the
            // new page number.
            page++;
            new Thread(() -> {
                ArrayList<Talk> talkItems = SchoolDataFetcher.getCampusTalks(page);
                if (talkItems == null) {
                    // The request failed: the next scroll to the end asks for the same page.
                    page--;
                } else if (talkItems.size() == 0) {
                    hasMore = false;
                } else {
                    // Appended on the main thread, where the list view reads the list, and the
                    // adapter is told at once.
                    runOnUiThread(() -> {
                        talks.addAll(talkItems);
                        adapter.notifyDataSetChanged();
                    });
                }
                // Posted for empty pages and failures too, so the footer is always handled.
                EventBus.getDefault().post(new EventMessage("CampusTalk", 2, null));
            }).start();
        } else {
            // No page is left to ask for: the footer is handled as after a load.
            EventBus.getDefault().post(new EventMessage("CampusTalk", 2, null));
        }
    }

    /**
     * Adds the end-of-list footer only once hasMore is false, inflating a new view on each such
     * call.
     */
    public void addFooter() {
        if (!hasMore) {
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.listview_footer, null);
            view.setVisibility(View.VISIBLE);
            // Not selectable, so a tap on it does not reach the item click listener.
            listView.addFooterView(view, null, false);
        }
    }

    public void setupSubmitButton() {
        TextView mSubmit = findViewById(R.id.submit);
        mSubmit.setText(getResources().getString(R.string.talk_me));
        mSubmit.setVisibility(View.VISIBLE);
        // Request code 1 is the one onActivityResult checks to trigger a reload.
        mSubmit.setOnClickListener(v -> startActivityForResult(new Intent(context, Talk_submit.class), 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any result code, including a cancel, reloads from
        // page 1.
        if (requestCode == 1) {
            page = 1;
            loadTalks();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_main);
        // Registered before any load starts, so the first page's event cannot arrive unheard.
        EventBus.getDefault().register(this);
        Toolbar toolbar =findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        inflater = LayoutInflater.from(this);
        footerView= inflater.inflate(R.layout.listview_loadmore, null);
        footerView.setVisibility(View.GONE);
        listView = findViewById(R.id.listview);
        listView.setOnScrollListener(this);
        // Added hidden before any adapter is set; the scroll handler shows it while a page loads.
        listView.addFooterView(footerView, null, false);
        loadingLayout = findViewById(R.id.lay_loading);

        setupSubmitButton();
        // Without a network no load starts, so talks stays null and scrolling never asks for a
        // page.
        if (NetworkUtil.isNetworkAvailable(context)) {
            loadTalks();
        } else {
            ToastUtil.showShort("请连接网络！");
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread whichever thread posted, so the list and adapter change only here or
     * in runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event){
        String tag = event.getTag();
        if(tag.equals("CampusTalk")){
            int code = event.getCode();
            switch (code){
                case 1:
                    // Replaces the list and the adapter outright, so a reload after submitting
                    // starts from a fresh first page.
                    talks = (ArrayList<Talk>) event.getPayload();
                    adapter = new TalkAdapter(talks, CampusTalk.this);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        // No header views are added and footers cannot be tapped, so position
                        // indexes talks directly.
                        Talk talk = talks.get(position);
                        String[] s = {talk.getName(), talk.getContent(),talk.getImg(),talk.getDates(),talk.getHead(),
                                talk.getGender(),talk.getCollege()};
                        // Fields travel to Talk_more as a string array under "string" and an int
                        // array under "int", in the order fixed here.
                        int[] n = {talk.getId(),talk.getFine(),talk.getBad(),talk.getComment()};
                        Intent intent = new Intent(CampusTalk.this, Talk_more.class);
                        intent.putExtra("string", s);
                        intent.putExtra("int", n);
                        startActivity(intent);
                    });
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    // After a successful page, runOnUiThread has already told the adapter; this
                    // call repeats that whenever hasMore is still true.
                    if (hasMore) adapter.notifyDataSetChanged();
                    hideFooter();
                    addFooter();
                    break;
                default:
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

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // visibleEnd is the index after the last visible row, equal to totalItemCount when the
        // last row, footers included, is on screen.
        this.visibleEnd = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops with the last row, footers included, on screen.
        if (this.visibleEnd == this.totalItemCount && scrollState == SCROLL_STATE_IDLE) {
            if (!loading && hasMore && talks != null) {  // 没有在请求，而且还有更多空间，且已有第一页
                loading = true;
                footerView.setVisibility(View.VISIBLE);
                loadNextPage();
            }
        }
    }
}
