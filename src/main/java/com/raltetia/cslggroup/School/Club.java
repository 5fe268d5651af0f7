/*
 * Shows clubs in a ListView that pages in more entries when scrolling stops at the bottom.
 * loadClubs fetches page 1 on a plain thread, and the scroll handler calls loadNextPage for later
 * pages. Both hand their results to onMessageEvent through EventBus, and it runs on the main
 * thread. No page count is kept: pages are requested until one comes back empty, which clears
 * hasMore for good. EventBus registration spans onCreate to onDestroy.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.ClubCardAdapter;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.event.EventMessage;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Paged list of clubs. Results arrive through EventBus with tag "Club": code 1 replaces the list,
 * code 2 means a further page request is over (its clubs appended on the main thread before it).
 */
public class Club extends BaseActivity implements AbsListView.OnScrollListener {

    private ListView listView;
    /**
     * Null until the first code-1 event, which the scroll handler requires before asking for more.
     */
    private ArrayList<com.raltetia.cslggroup.bean.Club> clubs;
    public View footerView;
    public LayoutInflater inflater;
    /**
     * Index just past the last visible row, compared with totalItemCount to detect the end of the
     * list.
     */
    public int visibleEnd;
    public int totalItemCount;
    private ClubCardAdapter adapter;
    private LinearLayout loadingLayout;
    /**
     * Set when a page request starts and cleared in hideFooter, so requests never overlap.
     */
    public boolean loading = false;
    /**
     * Cleared from the worker thread on an empty page and never set back to true.
     */
    public boolean hasMore = true;

    /**
     * Last page number asked for; rolled back by one when a request fails.
     */
    private int page = 1;

    @SuppressLint({"SetTextI18n", "HandlerLeak"})
    private void loadClubs() {
        new Thread(() -> {
            ArrayList<com.raltetia.cslggroup.bean.Club> clubItems = SchoolDataFetcher.getClubs(page);
            EventBus.getDefault().post(new EventMessage("Club", 1, clubItems));
        }).start();
    }

    public void setupSubmitButton() {
        TextView mSubmit = findViewById(R.id.submit);
        // Started without asking for a result, so coming back from club_submit does not reload the
        // list.
        mSubmit.setOnClickListener(view -> startActivity(new Intent(Club.this, club_submit.class)));
    }

    /**
     * Runs for every code-2 event. It clears loading so the next scroll can ask again, and it
     * removes the load-more footer.
     */
    public void hideFooter() {
        footerView.setVisibility(View.GONE);
        loading = false;
        invalidateOptionsMenu();
        listView.removeFooterView(footerView);
    }

    /**
     * No upper bound: e.g. if pages 1 to 3 hold clubs, the request for page 4 comes back empty and
     * ends paging.
     */
    public void loadNextPage() {
        // Incremented on the main thread before the worker starts, so the worker fetches the new
        // number.
        page++;
        new Thread(() -> {
            ArrayList<com.raltetia.cslggroup.bean.Club> clubItems = SchoolDataFetcher.getClubs(page);
            if (clubItems == null) {
                // The request failed: the next scroll to the end asks for the same page.
                page--;
            } else if (clubItems.size() == 0) {
                hasMore = false;
            } else {
                // Appended on the main thread, where the list view reads the list, and the
                // adapter is told at once.
                runOnUiThread(() -> {
                    clubs.addAll(clubItems);
                    adapter.notifyDataSetChanged();
                });
            }
            // Posted for empty pages and failures too, so the footer is always handled.
            EventBus.getDefault().post(new EventMessage("Club", 2, null));
        }).start();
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
        // Without a network no load starts, so clubs stays null and scrolling never asks for a
        // page.
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadClubs();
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event){
        String tag = event.getTag();
        if(tag.equals("Club")){
            int code = event.getCode();
            switch (code){
                case 1:
                    // Replaces the list and builds a new adapter around it; later pages are
                    // appended to this same list.
                    clubs = (ArrayList<com.raltetia.cslggroup.bean.Club>) event.getPayload();
                    adapter = new ClubCardAdapter(clubs, Club.this);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        // No header views are added and footers cannot be tapped, so position
                        // indexes clubs directly.
                        com.raltetia.cslggroup.bean.Club club = clubs.get(position);
                        String[] s = {club.getClub_name(), club.getClub_level(), club.getClub_des(),club.getClub_img()};
                        int[] n = {club.getClub_fine(),club.getClub_bad(),club.getClub_comment()};
                        String[] sh = {club.getShow1(),club.getShow2(),club.getShow3()};
                        Intent intent = new Intent(Club.this, Club_more.class);
                        intent.putExtra("string", s);
                        intent.putExtra("int", n);
                        // Fields travel to Club_more in three arrays under "string", "int" and
                        // "show", in the order fixed here.
                        intent.putExtra("show", sh);
                        startActivity(intent);
                    });
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    // After a successful page, runOnUiThread has already told the adapter; this
                    // repeats that whenever hasMore is still true.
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
            Club.this.finish();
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
            // Only once the first page is there: a later page is appended to it.
            if (!loading && hasMore && clubs != null) {
                loading = true;
                footerView.setVisibility(View.VISIBLE);
                loadNextPage();
            }
        }
    }
}
