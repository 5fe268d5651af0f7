/*
 * Shows one club's or college's detail page from intent extras and then loads a list over the
 * network on a worker thread. The extras supply the name, description, header text, three banner
 * images and the like, dislike and comment counts. Worker threads never touch views; they post
 * EventMessage objects tagged "Club_more", and onMessageEvent applies them on the main thread by
 * code: 1 fills the list, 2 to 4 bump a counter, 5 shows a failure toast. Likes, dislikes and
 * comments each pass checkDailyLimit first, which allows one of each per local day, and comments
 * also need a stored student record to fill commentDraft. In browse mode the action buttons are
 * hidden, the card opens a link and the profession list replaces the comments.
 */
package com.raltetia.cslggroup.School;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.MyImageLoader;
import com.raltetia.cslggroup.UI.MemberAdapter;
import com.raltetia.cslggroup.Util.Member;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.student;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.network.SubmitClient;
import com.raltetia.cslggroup.event.EventMessage;
import com.youth.banner.Banner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Club_more extends BaseActivity {
    /**
     * Filled from the "string" extra; index 0 is also the key sent with every fetch and
     * submission, and onCreate reads index 4 only in browse mode.
     */
    private String[] clubInfo;   //接收到的社团信息（0：名称 4：链接）
    /**
     * Changed in place by onMessageEvent on success, so the shown numbers advance by one locally
     * without a refetch.
     */
    private int[] counts;   //传递过来的计数(0：赞 1：踩 2：评论量)
    private TextView fineText;
    private TextView badText;
    private TextView commentText;
    /**
     * Replaced as a whole on each code 1 event and handed to a new MemberAdapter as its backing
     * list.
     */
    private ArrayList<Member> comments;
    private LinearLayout loadingLayout;  //加载页
    private ListView listView;
    /**
     * Reused for every comment: fillStudentInfo sets the author fields each time the dialog opens
     * and the send button puts the text into setMajor, so the last draft stays in memory between
     * sends.
     */
    private Member commentDraft = new Member();
    private Banner banner;
    /**
     * Receives the first three entries of the "show" extra in onCreate and is then passed to
     * setupBanner.
     */
    private ArrayList<String> bannerImages = new ArrayList<>();

    @SuppressLint({"SetTextI18n", "HandlerLeak"})
    private void loadComments() {
        // The fetch runs off the main thread; its result travels as the code 1 payload and is
        // bound to the list view in onMessageEvent.
        new Thread(() -> {
            ArrayList<Member> list = SchoolDataFetcher.getCommunityComments(clubInfo[0]);
            EventBus.getDefault().post(new EventMessage("Club_more", 1, list));
        }).start();
    }

    @SuppressLint({"SetTextI18n", "HandlerLeak"})
    private void loadProfessions() {
        // Posts the same code 1 as loadComments, so professions fill the same list view through
        // the same adapter; which of the two runs depends only on the "view" flag.
        new Thread(() -> {
            ArrayList<Member> list = SchoolDataFetcher.getProfessions(clubInfo[0]);
            EventBus.getDefault().post(new EventMessage("Club_more", 1, list));
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private boolean fillStudentInfo() {
        // Only the first stored student row is used; an empty table returns false, and
        // showCommentDialog then shows the login toast instead of the dialog.
        List<student> list = MyApplication.getDaoSession().getStudentDao().loadAll();
        if (list.size() > 0) {
            String xh = list.get(0).getXh();
            String xm = list.get(0).getXm();
            String xb = list.get(0).getXb();
            String xy = list.get(0).getXy();
            // Fields are copied as the code maps them: Xm to name, Xy to phone, Xb to gender and
            // Xh to remark.
            commentDraft.setName(xm);
            commentDraft.setPhone(xy);
            commentDraft.setGender(xb);
            commentDraft.setRemark(xh);
            return true;
        } else
            return false;
    }

    @SuppressLint({"SetTextI18n", "HandlerLeak"})
    public void initViews() {
        banner = findViewById(R.id.banner);
        TextView tvName = findViewById(R.id.club_more_name);
        TextView tvDes = findViewById(R.id.club_more_des);
        TextView tvMaster = findViewById(R.id.club_more_header);
        fineText = findViewById(R.id.club_more_fine);
        badText = findViewById(R.id.club_more_bad);
        commentText = findViewById(R.id.club_more_count);
        LinearLayout fineLayout = findViewById(R.id.club_more_fine_group);
        LinearLayout badLayout = findViewById(R.id.club_more_bad_group);
        LinearLayout commentLayout = findViewById(R.id.club_more_comment_group);
        // Indexes 0 to 2 are read only when at least four strings arrived; otherwise the layout's
        // default text stays and the header keeps its original visibility.
        if (clubInfo.length >= 4) {
            tvName.setText(clubInfo[0]);
            tvDes.setText(clubInfo[1]);
            tvMaster.setText(clubInfo[2]);
            tvMaster.setVisibility(View.VISIBLE);
        }
        // With fewer than three counts the three text views keep their layout defaults.
        if (counts.length >= 3) {
            fineText.setText(counts[0] + "");
            badText.setText(counts[1] + "");
            commentText.setText(counts[2] + "");
        }


        fineLayout.setOnClickListener(view -> {   //点赞
            new Thread(() -> {
                // The daily check runs on the worker thread before the request; when it refuses,
                // nothing is posted and the tap has no visible effect. The day is recorded before
                // submitting, so a failed submission (code 5, count 1) still uses up the day's
                // like.
                if (checkDailyLimit(0)) {
                    if (SubmitClient.submitClubEvaluation(clubInfo[0], "fine"))
                        EventBus.getDefault().post(new EventMessage("Club_more", 2, null));
                    else
                        EventBus.getDefault().post(new EventMessage("Club_more", 5, 1));
                }
            }).start();
        });

        badLayout.setOnClickListener(view -> {   //吐槽
            new Thread(() -> {
                // Same flow as the like button, with type 1, success code 3 and failure count 2.
                if (checkDailyLimit(1)) {
                    if (SubmitClient.submitClubEvaluation(clubInfo[0], "bad"))
                        EventBus.getDefault().post(new EventMessage("Club_more", 3, null));
                    else
                        EventBus.getDefault().post(new EventMessage("Club_more", 5, 2));
                }
            }).start();
        });

        commentLayout.setOnClickListener(view -> {              //显示评论窗
            showCommentDialog();
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_more);
        // Registered before any worker thread can post, so early results reach this screen;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);   //后退键
        Intent intent = getIntent();
        // The caller must supply the "string", "show" and "int" arrays; "show" needs at least
        // three entries, and browse mode needs at least five strings.
        clubInfo = intent.getStringArrayExtra("string");
        String[] strings = intent.getStringArrayExtra("show");
        counts = intent.getIntArrayExtra("int");
        boolean isVisit = intent.getBooleanExtra("view", false);   //是否可以浏览
        loadingLayout = findViewById(R.id.loading_layout);
        // Browse mode swaps the like, dislike and comment buttons for a visit prompt and makes the
        // whole card open clubInfo[4] as a URI in whatever app handles ACTION_VIEW.
        if (isVisit) {
            LinearLayout group = findViewById(R.id.club_more_btn_group);
            group.setVisibility(View.GONE);
            TextView tvVisit = findViewById(R.id.club_visit_btn);
            tvVisit.setVisibility(View.VISIBLE);
            CardView cardView = findViewById(R.id.club_more_card_view);
            cardView.setOnClickListener(view -> {        //打开链接
                Uri uri = Uri.parse(clubInfo[4]);
                Intent uIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(uIntent);
            });

        }
        initViews();
        bannerImages.add(strings[0]);
        bannerImages.add(strings[1]);
        bannerImages.add(strings[2]);
        setupBanner(bannerImages);

        // Without a network no fetch starts and no code 1 event will come to hide the loading
        // overlay, so it is hidden here.
        if (NetworkUtil.isNetworkAvailable(this)) {    //检查网络
            if (!isVisit)
                loadComments();
            if (isVisit)
                loadProfessions();
        } else {
            loadingLayout.setVisibility(View.GONE);
            ToastUtil.showShort("请连接网络！");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onMessageEvent(EventMessage event) {
        // The tag filter keeps events posted by other screens on the shared bus out of this
        // handler.
        if (event.getTag().equals("Club_more")) {
            switch (event.getCode()) {
                case 1:
                    // Unchecked cast of whichever list the fetch returned; hiding loadingLayout
                    // only here keeps the overlay up until the first list arrives.
                    comments = (ArrayList<Member>) event.getPayload();
                    listView = findViewById(R.id.club_more_lv);
                    MemberAdapter adapter = new MemberAdapter(comments, Club_more.this);
                    listView.setAdapter(adapter);
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    counts[0]++;
                    fineText.setText(counts[0] + "");
                    break;
                case 3:
                    counts[1]++;
                    badText.setText(counts[1] + "");
                    break;
                case 4:
                    // A successful comment bumps the counter and reloads the comments so the new
                    // entry appears; the reload comes back as code 1 and rebuilds the adapter.
                    counts[2]++;
                    commentText.setText(counts[2] + "");
                    loadComments();
                    break;
                case 5:
                    // The failure count picks the action word: 1 for a like (鼓励), 2 for a dislike
                    // (吐槽), 3 for a comment (评论).
                    String op = null;
                    if (event.getCount() == 1)
                        op = "鼓励";
                    if (event.getCount() == 2)
                        op = "吐槽";
                    if (event.getCount() == 3)
                        op = "评论";
                    ToastUtil.showShort(op + "失败！");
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

    public void showCommentDialog() {
       // Needs a stored student; without one the dialog is not built at all.
       if (fillStudentInfo()) {
           AlertDialog.Builder builder = new AlertDialog.Builder(this);   //弹出评论框
           @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this)
                   .inflate(R.layout.dialog_comment, null);
           builder.setView(contentView);
           EditText editText = contentView.findViewById(R.id.comment_et_content);
           TextView textView = contentView.findViewById(R.id.comment_btn_send);
           Dialog dialog = builder.show();
           // Each send tap checks the text again; the dialog stays open until a post succeeds.
           textView.setOnClickListener(v -> {
               String s = editText.getText().toString();
               // Requires at least two characters: empty or one-character text only shows a toast.
               if (s.length() > 1) {
                   commentDraft.setMajor(s);
                   new Thread(() -> {
                       // The day's comment allowance is used up before posting, so a failed post
                       // (code 5, count 3) blocks another try until the next day.
                       if (checkDailyLimit(2)) {
                           if (SubmitClient.postClubComment(commentDraft, clubInfo[0])) {
                               dialog.dismiss();
                               EventBus.getDefault().post(new EventMessage("Club_more", 4, null));
                           } else {
                               EventBus.getDefault().post(new EventMessage("Club_more", 5, 3));
                           }
                       } else {
                           ToastUtil.showShort("每人一天只可点赞评论一次！");
                       }
                   }).start();
               } else {
                   ToastUtil.showShort("随便说点啥吧！");
               }
           });
       } else
           ToastUtil.showShort("登陆后才可评论！");
    }


    /**
     * Called once from onCreate after bannerImages holds its three entries; MyImageLoader is
     * handed to the banner together with the list.
     */
    private void setupBanner(List list) {    //Banner图设置
        banner.a(1);
        banner.c(6);
        MyImageLoader myImageLoader = new MyImageLoader();  //banner图片自定义加载
        banner.a(myImageLoader);
        banner.b(list);
        banner.a(true);
        banner.b(3000);
        banner.a();
    }

    /** 每日点赞评论一次检查 */
    public boolean checkDailyLimit(int type) {   //通过SharedPreferences限制每日点赞评论各一次，0为赞；1为吐槽；2为评论
        Calendar calendar = Calendar.getInstance();
        // Day string in the default locale and time zone, so the limit resets at local midnight;
        // any stored value other than today's string, including the "0" default on first use,
        // allows the action.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = simpleDateFormat.format(calendar.getTime());
        // Each type has its own preferences file and key, so the three allowances are independent;
        // a type outside 0 to 2 matches no branch and returns false.
        if (type == 0) {
            SharedPreferences sharedPreferences = getSharedPreferences("one_zan", Context.MODE_PRIVATE);
            String date = sharedPreferences.getString("one_zan", "0");
            // Writing today's date before returning true is what makes a second call on the same
            // day return false; apply writes to disk in the background but updates the stored
            // value at once.
            if (!currentDate.equals(date)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("one_zan", currentDate);
                editor.apply();
                return true;
            } else if ("0".equals(date)) {//初始判断
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("one_zan", currentDate);
                editor.apply();
                return true;
            }
        }
        if (type == 1) {
            SharedPreferences sharedPreferences = getSharedPreferences("one_Bad", Context.MODE_PRIVATE);
            String date = sharedPreferences.getString("one_Bad", "0");
            if (!currentDate.equals(date)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("one_Bad", currentDate);
                editor.apply();
                return true;
            } else if ("0".equals(date)) {//初始判断
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("one_Bad", currentDate);
                editor.apply();
                return true;
            }
        }

        if (type == 2) {
            SharedPreferences sharedPreferences = getSharedPreferences("one_Comment", Context.MODE_PRIVATE);
            String date = sharedPreferences.getString("one_Comment", "0");
            if (!currentDate.equals(date)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("one_Comment", currentDate);
                editor.apply();
                return true;
            } else if ("0".equals(date)) {//初始判断
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("one_Comment", currentDate);
                editor.apply();
                return true;
            }
        }
        // Reached when today's date is already stored for this type, or when the type is unknown.
        return false;
    }
}
