/*
 * Holds the school menu screen and a banner carousel filled with data fetched off the main thread.
 * SchoolonClick sends each grid tile to another activity, a web page or a profile screen in
 * another app. loadBannerImages fills imageUrls and titles on a worker thread, then posts an
 * EventMessage tagged "School" with code 1. onMessageEvent receives it on the main thread and
 * passes both lists to setupBanner. Registering on EventBus in onCreate and unregistering in
 * onDestroy sets the span in which that event is handled.
 */
package com.raltetia.cslggroup.School;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.raltetia.cslggroup.Features.GlideImageLoader;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.SchoolMaps;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.Util.QqUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.ZCJXJ.XSGZ_login;
import com.raltetia.cslggroup.event.EventMessage;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unchecked")
public class School extends BaseActivity {

    private ArrayList<String>imageUrls=new ArrayList<>();
    private ArrayList<String>titles=new ArrayList<>();

    private Banner banner;

    /**
     * Shared click handler for the grid tiles, chosen by the tapped view's id. Every listed tile
     * except grid_notice starts an activity through UiUtil.startActivity or opens a URL through
     * UiUtil.openUrl. An id not listed does nothing.
     */
    public void SchoolonClick(View view){
        switch (view.getId()){
            case R.id.grid_map:
                UiUtil.startActivity(this,SchoolMaps.class);
                break;
            case R.id.grid_zh:
                UiUtil.openUrl(this,"http://zhpj.cslg.edu.cn/jsjxpj/");
                ToastUtil.showLong("密码为出生年月日！");
                break;
            case R.id.grid_xx:
                UiUtil.startActivity(this, XSGZ_login.class);
                break;
            case R.id.grid_main:
                UiUtil.openUrl(this,"http://www.cslg.cn/");
                break;
            case R.id.grid_news:
                UiUtil.openUrl(this,"http://news.cslg.edu.cn/");
                break;
            case R.id.grid_news2:
                UiUtil.openUrl(this,"http://news.cslg.edu.cn/zsyf1314.mp4");
                break;
            case R.id.grid_cal:
                UiUtil.startActivity(this,Schoolcalendar.class);
                break;
            case R.id.grid_com:
                UiUtil.startActivity(this,College.class);
                break;
            case R.id.grid_club:
                UiUtil.startActivity(this,Club.class);
                break;
            case R.id.grid_notice:
                // Passes a uid for the installed app's profile screen, and a web URL that is used
                // when that app is missing.
                openWeiboProfile("5137439436","https://weibo.com/u/5137439436");
                break;
            case R.id.grid_talk:
                UiUtil.startActivity(this,CampusTalk.class);
                break;
            case R.id.grid_wifi:
                UiUtil.startActivity(this,DormitoryIP.class);
                break;
        }
    }

    //获取滚动图片的信息
    @SuppressLint("HandlerLeak")
    public void loadBannerImages(){
        // The fetch runs off the main thread. setupBanner only reads the lists once the event
        // below is delivered, and that post comes after the loop has finished.
        new Thread(() -> {
            ArrayList<com.raltetia.cslggroup.bean.Club>clubs= SchoolDataFetcher.getSchoolImages();
            // Each fetched item adds one image URL and one title at the same index, so the two
            // lists stay paired and the same length.
            for (int i=0;i<clubs.size();i++){
                com.raltetia.cslggroup.bean.Club club=clubs.get(i);
                imageUrls.add(club.getClub_img());
                titles.add(club.getClub_name());
            }
            // Code 1 under the tag "School" is the only event that onMessageEvent acts on.
            EventBus.getDefault().post(new EventMessage("School",1,null));
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent){
        super.onActivityResult(requestCode,resultCode,intent);
        // Request code 0 with RESULT_OK passes the OK result on to this screen's caller and closes
        // this screen too.
        if (requestCode==0&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            super.onDestroy();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        // Registered before loadBannerImages, so the subscriber exists when the "School" event is posted.
        EventBus.getDefault().register(this);
        banner=findViewById(R.id.list_clubs);
        loadBannerImages();
    }

    //解除绑定
    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event){
        // Only the School/1 event from loadBannerImages builds the banner. Other tags on the bus
        // are ignored here.
        if (event.getTag().equals("School")&&event.getCode()==1){
            setupBanner(imageUrls,titles);
        }
    }

    /**
     * The home item closes this screen. Any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Carousel_banner
    private void setupBanner(List imageUrls,List<String>titles){
        //设置banner样式
        banner.a(1);
        banner.c(6);
        //设置图片加载器
        banner.a(new GlideImageLoader());
        //设置图片集合
        banner.b(imageUrls);
        banner.a(5);
        //设置Banner图片标题
        banner.a(titles);
        //设置自动轮播
        banner.a(true);
        //设置轮播时间
        banner.b(2000);
        //banner设置方法全部调用完毕时最后调用
        banner.a();
    }

    //跳转主页微博
    public void openWeiboProfile(String weiboUid,String url){
        // When isWeiboInstalled is true, the profile activity is started by its explicit
        // component, in a new task, with the uid as an extra. Otherwise the URL goes to whatever
        // app handles a VIEW intent for it.
        if (QqUtil.isWeiboInstalled(this)){
            Intent weiboIntent=new Intent();
            ComponentName cn = new ComponentName("com.sina.weibo", "com.sina.weibo.page.ProfileInfoActivity");
            weiboIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            weiboIntent.setComponent(cn);
            weiboIntent.putExtra("uid", weiboUid);
            startActivity(weiboIntent);
        }else{
            Uri uri=Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW,uri));
        }
    }

}
