/*
 * Profile screen. A collapsing header shows the stored student's name, college, major and avatar,
 * and a three-tab ViewPager holds the detail pages. onCreate binds views and reads the first-open
 * flag before loading user info, because loadUserInfo reads both the text views and firstOpen. On
 * a first open it shows a greeting based on the student's grade. For students from one province it
 * also posts itself an EventBus message that opens an invitation dialog, and both paths clear the
 * flag in SharedPreferences. Logout clears app data on a worker thread and notifies
 * SubjectFragment through EventBus.
 */
package com.raltetia.cslggroup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.MessageDialog;
import com.raltetia.cslggroup.Util.RegexUtil;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.DataCleaner;
import com.raltetia.cslggroup.bean.avatar;
import com.raltetia.cslggroup.bean.student;
import com.raltetia.cslggroup.event.EventMessage;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class personal_center extends BaseActivity {
    private SharedPreferences prefs;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView headerImage;
    private LinearLayout infoLayout;
    private Toolbar toolbar;
    // 定义标签布局
    private TabLayout tabLayout;
    // 定义ViewPager 显示内容以及切换
    private ViewPager viewPager;
    /**
     * Read once in loadFirstOpenFlag and never reset in memory after the preference is cleared, so
     * it stays true for the life of this screen.
     */
    private Boolean firstOpen;
    private ImageView backButton;
    private ImageView logoutButton;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView collegeText;
    private TextView majorText;
    private byte[] avatarBytes;
    /**
     * These remember which status bar style was applied last, so the collapse listener switches it
     * once per transition instead of on every offset callback.
     */
    boolean isDarkStatusBar = false;
    boolean isLightStatusBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // Registration comes before loadUserInfo so that the code 3 message it may post reaches
        // onMessageEvent.
        EventBus.getDefault().register(this);
        initViews();
        loadFirstOpenFlag();
        loadUserInfo();
        setupAppBarListener();
        setupViewPager();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupAppBarListener() {
        // 设置滑动监听
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Moves the header image with the bar's offset, which is 0 when expanded and negative
            // while collapsing.
            headerImage.setTranslationY(verticalOffset);
            // 判断标题栏内容的可见性
            if (Math.abs(verticalOffset) == DensityUtil.dp2px(200) - toolbar.getHeight()) {
                // 状态栏设置为暗色系
                if (isLightStatusBar && ImmersionBar.f()) {
                    // The isLightStatusBar guard makes this run once when the bar collapses, not
                    // on every repeated offset callback.
                    immersionBar.a(true).b();
                    isDarkStatusBar = true;
                    isLightStatusBar = false;
                }
                // Reached only at the exact collapsed offset. For example, 200dp at density 3 is
                // 600px, and with a 168px toolbar only offset -432 takes this branch; every other
                // offset takes the else branch.
                infoLayout.setVisibility(View.VISIBLE);
                collapsingToolbar.setContentScrimResource(R.color.scrim_dark);
                backButton.setBackgroundResource(R.drawable.back_dark);
                logoutButton.setBackgroundResource(R.drawable.logout_dark);
            } else {
                // 将状态栏设置为浅色系
                if (isDarkStatusBar) {
                    // Runs only after the dark style was applied, so expanding from an already
                    // light state changes nothing here.
                    immersionBar.a(false).b();
                    isDarkStatusBar = false;
                    isLightStatusBar = true;
                }
                infoLayout.setVisibility(View.INVISIBLE);
                collapsingToolbar.setContentScrimResource(R.color.scrim_light);
                backButton.setBackgroundResource(R.drawable.back_light);
                logoutButton.setBackgroundResource(R.drawable.logout_light);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void initViews() {
        //绑定
        appBarLayout = findViewById(R.id.app_bar);
        viewPager = findViewById(R.id.view_pager);
        headerImage = findViewById(R.id.header_image);
        infoLayout = findViewById(R.id.info_layout);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        tabLayout = findViewById(R.id.tab_layout);
        toolbar = findViewById(R.id.personal_toolbar);
        backButton = findViewById(R.id.back_button);
        logoutButton = findViewById(R.id.logout_button);
        avatarImage = findViewById(R.id.avatar_image);
        nameText = findViewById(R.id.name_text);
        collegeText = findViewById(R.id.college_text);
        majorText = findViewById(R.id.major_text);
        //设置状态栏高度
        immersionBar.a(toolbar).b();
        //按钮监听事件
        backButton.setOnClickListener(view -> finish());
        // Logout asks for confirmation first; the cancel button has no listener and only closes
        // the dialog.
        logoutButton.setOnClickListener(view -> {
            MessageDialog messageDialog = new MessageDialog(personal_center.this);
            messageDialog.build();
            messageDialog.reset();
            messageDialog.setTitle("注销");
            messageDialog.setMessage("注销后部分数据将会被清空！");
            // Clearing runs on a worker thread. After it, SubjectFragment is notified through
            // EventBus and this screen closes. If clearAll throws, the exception is only printed,
            // and the notification and finish are skipped.
            messageDialog.setPositiveButton("注销", R.color.dialog_button_text, view1 -> new Thread(() -> {
                try {
                    DataCleaner.clearAll(personal_center.this);
                    EventBus.getDefault().post(new EventMessage("SubjectFragment", true));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start());
            messageDialog.setNegativeButton("取消", R.color.dialog_button_text, null);
            messageDialog.show();
        });
    }

    private void setupViewPager() {
        // Looks the pager up again; it is the same view initViews already bound.
        viewPager = findViewById(R.id.view_pager);
        // 作用是完成Adapter对应的初始化
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_One(), "学业信息");
        adapter.addFragment(new Fragment_Two(), "个人信息");
        adapter.addFragment(new Fragment_Three(), "我的印记");
        viewPager.setAdapter(adapter);
        // viewPage与TabLayout绑定在一起
        tabLayout.setupWithViewPager(viewPager);
        // 设置指示器颜色
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_indicator));
        // Index 1 opens on the middle tab, 个人信息, rather than the first.
        viewPager.setCurrentItem(1);
        // Posting defers the padding change until the TabLayout's pending layout has run.
        tabLayout.post(() -> {
            // 设置Tab两端填充距离
            setTabIndicatorPadding(tabLayout, 30, 30);
        });

    }

    //加载用户信息
    private void loadUserInfo() {
        // 加载学生信息
        List<student> studentList = MyApplication.getDaoSession().getStudentDao().loadAll();
        // Only the first stored student is shown. With none, the header keeps its layout text and
        // no greeting appears.
        if (studentList.size() > 0) {
            student student = studentList.get(0);
            String name = student.getXm();
            String college = student.getXy();
            String major = student.getZy();
            String gender = student.getXb();
            String province = student.getSyd();
            // 设置顶部学生信息
            nameText.setText(name);
            collegeText.setText(college);
            majorText.setText(major);
            // 如果是第一次打开，则显示欢迎信息或彩蛋信息
            if (firstOpen) {
                // 彩蛋
                if (province.contains("安徽")) {
                    // This is posted from the main thread to a MAIN-mode subscriber, so EventBus
                    // delivers it immediately, while firstOpen is still true.
                    EventBus.getDefault().post(new EventMessage("personal_center", 3, null));
                }
                // The first number found in the enrolment field is taken as the start year.
                int year = RegexUtil.parseNumbers(student.getRxnf())[0];
                // Example: if the current year is 3 past enrolment and the month is October, grade
                // becomes 3 + 1 = 4 and the graduate greeting is used; in March it stays 3.
                int grade = DateUtil.getYear() - year;
                // 九月起算作新学年
                if (DateUtil.getMonth() >= 9)
                    grade++;
                String welcomeMessage;
                // Only grade 4 gets the senior greeting; 男 selects 学长 and any other value selects
                // 学姐.
                if (grade == 4) {
                    if (gender.equals("男")) {
                        // 毕业生
                        welcomeMessage = "欢迎" + name + "学长！谁说毕业遥遥无期！";
                    } else {
                        // 毕业生
                        welcomeMessage = "欢迎" + name + "学姐！谁说毕业遥遥无期！";
                    }
                } else {
                    // 普通欢迎信息
                    welcomeMessage = "欢迎来自" + grade + "年级的，" + name + "同学!";
                }
                ToastUtil.showShort(welcomeMessage);
                // The flag is cleared here as well as in onMessageEvent, so the greeting appears
                // only on the first visit even without the dialog.
                prefs.edit().putBoolean("is_first_open_per", false).apply();
            }
        }
        // 加载并设置用户头像
        RequestOptions options = new RequestOptions();
        // 从数据库加载头像
        List<avatar> avatarList = MyApplication.getDaoSession().getAvatarDao().loadAll();
        if (avatarList.size() > 0) {
            // Only the first avatar row is used; its bytes stay in the field for the header avatar
            // below.
            avatarBytes = avatarList.get(0).getBytes();
            if (avatarBytes != null && avatarBytes.length > 0) {
                Glide.with(this).load(avatarBytes).apply(options.circleCrop()).into(avatarImage);
            }
        }

        // 加载二级页面头像
        ImageView headerImageView = findViewById(R.id.header_avatar);
        // Falls back to the bundled default image when no avatar row was found or its bytes were
        // null.
        if (avatarBytes != null) {
            Glide.with(this).load(avatarBytes).apply(options.circleCrop()).into(headerImageView);
        } else {
            Glide.with(this).load(R.drawable.avatar_default).apply(options.circleCrop()).into(headerImageView);
        }
    }

    @SuppressLint("HandlerLeak")
    public void loadFirstOpenFlag() {
        // 读取首次打开标志
        prefs = getSharedPreferences("first_open_per", MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install counts as a first open.
        firstOpen = prefs.getBoolean("is_first_open_per", true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onMessageEvent(EventMessage event) {
        if (event.getTag().equals("personal_center")) {
            //彩蛋
            if (event.getCode() == 3 && firstOpen) {
                MessageDialog messageDialog = new MessageDialog(personal_center.this);
                messageDialog.build();
                messageDialog.reset();
                messageDialog.setTitle("Hello");
                messageDialog.setMessage("发现来自安徽的童鞋一枚！\n欢迎加入安徽老乡群一起扎堆玩耍~\n常熟理工安徽老乡群：340019004");
                // The only button passes a fixed key to joinQqGroup; the dialog sets no positive
                // button.
                messageDialog.setNegativeButton("凑凑热闹", R.color.dialog_button_text, view -> joinQqGroup("1ACrGC4RFRuJrtKiCg7brAJsy06hzl9V"));
                messageDialog.show();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_first_open_per", false);
                editor.apply();
            }
        }
    }

    public void setTabIndicatorPadding(TabLayout tabLayout, int paddingLeft, int paddingRight) {
        // Reaches the TabLayout's private tab strip by its declared field name through reflection,
        // since the strip has no public accessor.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp with the system display metrics: 30dp at density 2.75 is 82.5, truncated to
        // 82px by the cast.
        int px1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingLeft, Resources.getSystem().getDisplayMetrics());
        int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingRight, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly among the tabs. The margins then
            // narrow each tab, which shortens the indicator drawn under it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = px1;
            params.rightMargin = px2;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public boolean joinQqGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to an already URL-encoded query, so it must itself be URL-safe.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws when no app handles this scheme, and that case returns false.
            // The dialog's listener ignores the result, so a failure gives the user no message.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
