/*
 * Shows one talk post with its vote and comment counts, and below it a paged list of comments. The
 * post arrives in the starting intent as a string array and an int array. Network calls run on
 * plain threads and report back by posting EventMessage objects tagged "Talk_more". onMessageEvent
 * handles them on the main thread by code: 1 sets the first page, 2 to 4 raise a count, 5 reports
 * a failure and 6 ends a page load. Scrolling to the bottom and stopping loads the next page. A
 * new comment reloads the list from page 1.
 */
package com.raltetia.cslggroup.School;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MemberAdapter;
import com.raltetia.cslggroup.UI.MessageDialog;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.Member;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.student;
import com.raltetia.cslggroup.event.EventMessage;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.network.SubmitClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings({"unchecked","ConstantConditions","FieldCanBeLocal"})
public class Talk_more extends BaseActivity implements AbsListView.OnScrollListener {

    public View footerView;
    public LayoutInflater inflater;
    // Comes from the intent extra "int". Index 0 is the talk id sent with every request. Indexes 1
    // to 3 are the like, dislike and comment counts, which are shown and raised by onMessageEvent.
    private int[] talkStats;
    // Comes from the intent extra "string". showTalkDetails reads indexes 0 to 5: name, text,
    // image URL, top mark, face URL and a value compared against the two gender strings.
    private String[]talkInfo;
    // Number of the last comment page loaded. loadMoreComments raises it before fetching and
    // lowers it again when the fetch fails or is empty. A new comment resets it to 1.
    private int page=1;

    // visibleEnd stores the index just past the last visible row (first + visible), and
    // totalItemCount the total row count. For example, rows 10..19 shown out of 20 give 20 == 20,
    // which means the list is at the bottom.
    public int visibleEnd,totalItemCount;

    private LinearLayout loadingView;
    private TextView likeCountView, badCountView, commentCountView;
    // Reused for every request. loadStudentInfo fills it from the first stored student, and
    // showCommentDialog puts the comment text in it.
    private Member studentInfo=new Member();

    // Cleared after the first successful like or dislike, so later taps on either button send
    // nothing. A failed vote leaves it set so the user can retry.
    private boolean canVote=true;
    public boolean isLoading=false;   //是否正在加载
    // Set to false when a page comes back empty. This stops any further page loads and makes
    // showEndFooter add the end footer.
    public boolean hasMore=true;
    // canReport and canDelete each block a second report or delete request once one has succeeded.
    public boolean canReport=true;
    public boolean canDelete=true;
    // The list the adapter shows. It stays null until the first page arrives, and
    // onScrollStateChanged checks for that before paging.
    private ArrayList<Member> comments;
    // The end-of-list footer, once added.
    private View warningView;

    private ListView listView;
    private MemberAdapter adapter;

    //获取评论列表
    @SuppressLint({"SetTextI18n","HandlerLeak"})
    private void loadComments(){
        // Fetches the comment page numbered by page for the talk id, then posts the result with
        // code 1. There onMessageEvent builds a new adapter on it.
        new Thread(()->{
            ArrayList<Member> comments= SchoolDataFetcher.getTalkComments(talkStats[0]+"",page);
            EventBus.getDefault().post(new EventMessage("Talk_more",1,comments));
        }).start();
    }

    //加载用户信息
    @SuppressLint("HandlerLeak")
    private boolean loadStudentInfo(){
        // Only the first stored student counts. The method returns false when none is stored, and
        // every caller treats that as not logged in.
        List<student> students= MyApplication.getDaoSession().getStudentDao().loadAll();
        if (students.size()>0){
            student student=students.get(0);
            String number=student.getXh();
            String name=student.getXm();
            String gender=student.getXb();
            String major=student.getXy();
            // The student number is stored with setRemark, and deleteTalk reads it back through
            // getRemark. The getXy value is stored with setPhone.
            studentInfo.setName(name);
            studentInfo.setPhone(major);
            studentInfo.setGender(gender);
            studentInfo.setRemark(number);
            return true;
        }else {
            return false;
        }
    }

    @SuppressLint("SetTextI18n")
    public void showTalkDetails(){

        TextView topMark=findViewById(R.id.textView108083);
        topMark.setVisibility(View.VISIBLE);
        topMark.setText(talkInfo[3]);

        ImageView topTick=findViewById(R.id.imageView181535);
        topTick.setVisibility(View.GONE);

        ImageView face=findViewById(R.id.imageView_face1);
        face.setVisibility(View.VISIBLE);

        // The image is shown only when index 2 has more than 10 characters. A shorter value leaves
        // the image view as the layout sets it.
        if (talkInfo[2]!=null&&talkInfo[2].length()>10){
            ImageView image=findViewById(R.id.talk1_details_image);
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(talkInfo[2]).into(image);
        }

        // The first match wins: a face URL longer than 10 characters at index 4, then a drawable
        // chosen by comparing index 5 with two fixed strings, then the unknown drawable. The
        // length check against 6 keeps indexes 4 and 5 in range. For example, an array of four
        // strings always gets the unknown drawable.
        if (talkInfo.length>=6&&talkInfo[4]!=null&&talkInfo[4].length()>10){
            Glide.with(this).load(talkInfo[4]).into(face);
        }else if (talkInfo.length>=6&&talkInfo[5]!=null&& talkInfo[5].equals("男")){
            face.setBackground(ContextCompat.getDrawable(this,R.drawable.ic_male));
        }else if (talkInfo.length>=6&&talkInfo[5]!=null&& talkInfo[5].equals("女")){
            face.setBackground(ContextCompat.getDrawable(this,R.drawable.ic_female));
        }else {
            face.setBackground(ContextCompat.getDrawable(this,R.drawable.ic_unknow));
        }

        TextView nameView=findViewById(R.id.talk1_details_name);
        TextView contentView=findViewById(R.id.talk1_details_text);
        contentView.setTextSize(14);
        contentView.setSingleLine(false);
        likeCountView=findViewById(R.id.talk1_details_agree);
        badCountView=findViewById(R.id.talk1_details_tread);
        commentCountView=findViewById(R.id.talk1_details_reply);
        LinearLayout likeGroup=findViewById(R.id.talk1_details_great);
        LinearLayout badGroup=findViewById(R.id.talk1_details_ais);
        LinearLayout commentGroup=findViewById(R.id.talk1_details_rpl);

        // Name and text are set only when at least four strings came in. The counts need four
        // ints, one for each of indexes 0 to 3.
        if (talkInfo.length>=4){
            nameView.setText(talkInfo[0]);
            contentView.setText(talkInfo[1]);
        }
        if (talkStats.length>=4){
            likeCountView.setText(""+talkStats[1]);
            badCountView.setText(""+talkStats[2]);
            commentCountView.setText(""+talkStats[3]);
        }

        // The vote request runs on a worker thread. Success posts code 2, so the count is raised
        // on the main thread. Failure posts code 5 with 1, which names the action in the toast.
        likeGroup.setOnClickListener(v->{
            new Thread(()->{
                if (canVote){
                    if (SubmitClient.encourageTalk(talkStats[0]+"","fine")){
                        canVote=false;
                        EventBus.getDefault().post(new EventMessage("Talk_more",2,null));
                    }else {
                        EventBus.getDefault().post(new EventMessage("Talk_more",5,1));
                    }
                }
            }).start();
        });

        // Works like the like button, but sends "bad" as the kind, posts code 3 on success and
        // posts code 5 with 2 on failure.
        badGroup.setOnClickListener(v->{
            new Thread(()->{
                if (canVote){
                    if (SubmitClient.encourageTalk(talkStats[0]+"","bad")){
                        canVote=false;
                        EventBus.getDefault().post(new EventMessage("Talk_more",3,null));
                    }else {
                        EventBus.getDefault().post(new EventMessage("Talk_more",5,2));
                    }
                }
            }).start();
        });

        commentGroup.setOnClickListener(v->{
            showCommentDialog();
        });
    }

    public void setupMoreButton(){
        ImageButton more = findViewById(R.id.talk1_details_community_more);
        // Both choices need a stored student. Each one sends deleteTalk with the student number,
        // the talk id and its own action string, and each is blocked after its first success.
        more.setOnClickListener(v ->{
            if (loadStudentInfo()){
                MessageDialog messageDialog=new MessageDialog(Talk_more.this);
                messageDialog.build();
                messageDialog.reset();
                messageDialog.setTitle("删除or举报");
                messageDialog.setMessage("请选择您对此说说的操作");
                messageDialog.setPositiveButton("删除", R.color.colorAccent, v1 -> new Thread(()->{
                    if (canDelete){
                        if (SubmitClient.deleteTalk(studentInfo.getRemark(),talkStats[0],"delete")){
                            canDelete=false;
                            ToastUtil.showShort("删除申请已提交！");
                        }else {
                            ToastUtil.showShort("提交失败！");
                        }
                    }else {
                        ToastUtil.showShort("请勿重复提交！");
                    }
                }).start());

                messageDialog.setNegativeButton("举报", R.color.colorAccent, v2 -> new Thread(()->{
                    if (canReport){
                        if (SubmitClient.deleteTalk(studentInfo.getRemark(),talkStats[0],"report")){
                            canReport=false;
                            ToastUtil.showShort("举报已提交！");
                        }else {
                            ToastUtil.showShort("提交失败！");
                        }
                    }else {
                        ToastUtil.showShort("请勿重复提交！");
                    }
                }).start());
                messageDialog.show();
            }else {
                ToastUtil.showShort("请先完成登录！");
            }
        });
    }

    //隐藏加载状态
    public void hideLoadingFooter(){
        // Ends a page load. Clearing isLoading lets onScrollStateChanged start the next load, and
        // the loading footer is taken out of the list.
        footerView.setVisibility(View.GONE);
        isLoading=false;
        invalidateOptionsMenu();
        listView.removeFooterView(footerView);
    }

    //加载更多数据
    public void loadMoreComments(){
        // page is raised before the fetch, so with page 1 shown this asks for page 2. An empty
        // answer sets hasMore to false and puts page back to 1.
        page++;
        new Thread(()->{
            ArrayList<Member> members=SchoolDataFetcher.getTalkComments(talkStats[0]+"",page);
            if (members==null){
                // The request failed: the next scroll to the bottom asks for the same page.
                page--;
            }else if (members.size()==0){
                hasMore=false;
                page--;
            }else {
                // Appends, on the main thread, to the same list the adapter was built with, and
                // tells the adapter at once.
                runOnUiThread(()->{
                    comments.addAll(members);
                    adapter.notifyDataSetChanged();
                });
            }
            // Posted for every outcome, so code 6 hides the loading footer and clears isLoading
            // even after a failed fetch.
            EventBus.getDefault().post(new EventMessage("Talk_more",6,null));
        }).start();
    }

    //没有更多数据时添加底部提示
    public void showEndFooter(){
        // Adds the end footer only after a page has come back empty. Case 4 removes it again when
        // the comments reload.
        if (!hasMore){
            warningView=inflater.inflate(R.layout.common_list_bottom,null);
            warningView.setVisibility(View.VISIBLE);
            listView.addFooterView(warningView);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_more);
        // Registered before any fetch starts, so the first page's code 1 event finds a subscriber.
        EventBus.getDefault().register(this);

        Toolbar toolbar=findViewById(R.id.toolbar_talk_u);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Intent intent=getIntent();
        loadingView=findViewById(R.id.ll_loading);
        // The caller must supply both the "string" and "int" extras, because showTalkDetails and
        // every request read them.
        talkInfo=intent.getStringArrayExtra("string");
        talkStats=intent.getIntArrayExtra("int");
        inflater=LayoutInflater.from(this);
        footerView=inflater.inflate(R.layout.common_list_footer,null);
        footerView.setVisibility(View.GONE);
        listView=findViewById(R.id.lv_comment);
        listView.setOnScrollListener(this);
        // The loading footer is added hidden and not selectable, and before any adapter is set, as
        // older platform versions require.
        listView.addFooterView(footerView,null,false);
        showTalkDetails();
        loadComments();
        setupMoreButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event){
        if (event.getTag().equals("Talk_more")){
            switch (event.getCode()){
                case 1:
                    // Code 1 replaces the adapter with a new one built on the fetched page. This
                    // happens both at start and after a new comment.
                    comments=(ArrayList<Member>) event.getPayload();
                    adapter=new MemberAdapter(comments,this);
                    listView.setAdapter(adapter);
                    loadingView.setVisibility(View.GONE);
                    break;
                case 2:
                    // Codes 2 to 4 add one to the local count once the server has accepted the
                    // action, without fetching the count again.
                    talkStats[1]++;
                    likeCountView.setText(""+talkStats[1]);
                    break;
                case 3:
                    talkStats[2]++;
                    badCountView.setText(""+talkStats[2]);
                    break;
                case 4:
                    talkStats[3]++;
                    commentCountView.setText(""+talkStats[3]);
                    // A new comment reloads from page 1, which replaces the adapter in case 1; the
                    // later pages can load again, so the end footer goes.
                    page=1;
                    hasMore=true;
                    listView.removeFooterView(warningView);
                    loadComments();
                    break;
                case 5:
                    // Code 5 carries 1, 2 or 3 in its count to name the failed like, dislike or
                    // comment.
                    String action=null;
                    if (event.getCount()==1){
                        action="点赞";
                    }else if (event.getCount()==2){
                        action="吐槽";
                    }else if (event.getCount()==3){
                        action="评论";
                    }
                    ToastUtil.showShort(action+"失败！");
                    break;
                case 6:
                    // Code 6 ends a page load. The notify only matters while more pages may still
                    // be appended.
                    if (hasMore){
                        adapter.notifyDataSetChanged();
                    }
                    hideLoadingFooter();
                    showEndFooter();
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleEnd=firstVisibleItem+visibleItemCount;
        this.totalItemCount=totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when scrolling has stopped at the bottom, no load is in progress, more
        // pages may exist and the first page is there.
        if (visibleEnd==totalItemCount&&scrollState==SCROLL_STATE_IDLE
        && !isLoading && hasMore && comments!=null){
            // isLoading is set before the thread starts, so another stop at the bottom starts no
            // second load until code 6 clears the flag.
            isLoading=true;
            footerView.setVisibility(View.VISIBLE);
            loadMoreComments();
        }
    }

    //评论功能
    public void showCommentDialog(){
        // Needs a stored student. The comment text travels in studentInfo's major field, along
        // with the talk id. Empty text just closes the dialog. Success closes it and posts code 4
        // to reload. Failure posts code 5 with 3 and leaves the dialog open.
        if (loadStudentInfo()){
            AlertDialog.Builder builder=new AlertDialog.Builder(Talk_more.this);
            View view= LayoutInflater.from(Talk_more.this).inflate(R.layout.dialog_talk_comment_edittext,null);
            builder.setView(view);

            EditText editText=view.findViewById(R.id.et_sendTalkComment);

            TextView sendButton=view.findViewById(R.id.tv_sendTalkComment);

            Dialog dialog=builder.show();

            sendButton.setOnClickListener(v->{
                String commentText=editText.getText().toString();
                if (commentText.length()>0){
                    //作为论坛回复中的回复内容
                    studentInfo.setMajor(commentText);
                    new Thread(()->{
                        if (SubmitClient.postSchoolComment(studentInfo,talkStats[0]+"")){
                            dialog.dismiss();
                            EventBus.getDefault().post(new EventMessage("Talk_more",4,null));
                        }else {
                            EventBus.getDefault().post(new EventMessage("Talk_more",5,3));
                        }
                    }).start();
                }else {
                    dialog.dismiss();
                }
            });
        }else {
            ToastUtil.showShort("登陆后才可评论！");
        }
    }

}
