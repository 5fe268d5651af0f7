/*
 * Shows exam-result pages inside an in-app WebView, with a floating menu button that fans out
 * three buttons, each loading one fixed URL. onCreate sets up the toolbar, then the WebView, then
 * the buttons and groups, and last the menu toggle, which needs menuButton to have been found
 * already. onResume records the menu button's measured width and the fan-out radius in fields.
 * Every frame of the toggle animation reads these fields to size and place the three buttons. The
 * visibility of ticketGroup serves as the open or closed state of the menu.
 */
package com.raltetia.cslggroup.Features;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.Util.UiUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

public class CET extends BaseActivity {

    private WebView webView;

    private ProgressBar progressBar;

    /**
     * menuButton toggles the fan-out; the other three each load one of the URLs below.
     */
    private FloatingActionButton menuButton, ticketButton, cetButton, chsiButton;

    private Group ticketGroup, chsiGroup, cetGroup;

    /**
     * Kept in a field so that clicks that arrive while it is still running are ignored.
     */
    private AnimatorSet animatorSet;

    private String chsiUrl = "https://www.chsi.com.cn/cet/index.jsp";
    private String cetUrl = "http://cet.neea.edu.cn/cet/";
    private String ticketUrl = "http://cet-bm.neea.cn/Home/QueryTestTicket";
    /**
     * Stays 0 until the posted measure in onResume runs, and buttons animated before then grow to
     * size 0.
     */
    private int buttonWidth;
    /**
     * Fan-out distance in pixels, set in onResume from 80dp.
     */
    private int maxRadius;

    /**
     * Finds the buttons and groups, wires each URL button to load its page into the shared
     * WebView, and starts with the menu collapsed.
     */
    private void bindViews() {
        menuButton = (FloatingActionButton) findViewById(R.id.fab_menu);
        ticketButton = (FloatingActionButton) findViewById(R.id.fab_ticket);
        cetButton = (FloatingActionButton) findViewById(R.id.fab_cet);
        chsiButton = (FloatingActionButton) findViewById(R.id.fab_chsi);

        ticketGroup = (Group) findViewById(R.id.group_ticket);
        chsiGroup = (Group) findViewById(R.id.group_chsi);
        cetGroup = (Group) findViewById(R.id.group_cet);

        chsiButton.setOnClickListener(v -> webView.loadUrl(chsiUrl));

        cetButton.setOnClickListener(v -> webView.loadUrl(cetUrl));

        ticketButton.setOnClickListener(v -> webView.loadUrl(ticketUrl));

        // Hiding the groups here means ticketGroup is not VISIBLE on the first menu click, so that
        // click takes the expand branch.
        setGroupsVisible(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        // Dropping the cache means pages are fetched again each time the activity opens.
        webView.clearCache(true);  //清除缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //设置 WebView 的缓存
        webView.getSettings().setJavaScriptEnabled(true);  //支持 JavaScript
        webView.getSettings().setSupportZoom(true);  // 支持缩放
        webView.getSettings().setUseWideViewPort(true); // 使用宽视口
        webView.getSettings().setBuiltInZoomControls(true); // 支持双击放大缩小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕大小

        //设置不用系统浏览器打开, 直接显示在当前Webview
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps link navigation inside
                // this WebView rather than handing it to an external browser.
                view.loadUrl(url);
                return true;
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at 100; any lower value shows it and updates its progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        webView.loadUrl(cetUrl); // 默认打开的界面
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cet);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Throws if no action bar is set, but setSupportActionBar just above has installed the
        // toolbar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        initWebView();
        bindViews();
        // Must follow bindViews, which assigns menuButton and the groups that the click handler
        // reads.
        setupMenuToggle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 监听左上角的返回箭头
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes this activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Posting defers the read until after layout, when the button has a real measured width;
        // the radius is 80dp converted to pixels by UiUtil.dpToPx.
        super.onResume();
        // 获取按钮的大小
        menuButton.post(() -> buttonWidth = menuButton.getMeasuredWidth());
        // 最大展开半径
        this.maxRadius = UiUtil.dpToPx(this, 80);
    }

    private void setupMenuToggle() {
        // Each click builds a new AnimatorSet, so the guard below only needs the most recent one.
        menuButton.setOnClickListener(
                v -> {
                    // 动画播放中
                    if (animatorSet != null && animatorSet.isRunning())
                        return;
                    // Expand plays ticket, chsi, then cet; collapse plays the same animators in
                    // the opposite order.
                    if (ticketGroup.getVisibility() != View.VISIBLE) {
                        // 展开
                        animatorSet = new AnimatorSet();
                        ValueAnimator ticketAnimator = createAnimator(ticketButton, false, ticketGroup, 0);
                        ValueAnimator courseAnimator = createAnimator(chsiButton, false, chsiGroup, 45);
                        ValueAnimator autoTeachAnimator = createAnimator(cetButton, false, cetGroup, 90);
                        // Each animator lasts 200 ms and they run one after another, so a full
                        // fan-out takes about 600 ms.
                        animatorSet.playSequentially(ticketAnimator, courseAnimator, autoTeachAnimator);
                        animatorSet.start();
                    } else {
                        // 收起
                        animatorSet = new AnimatorSet();
                        ValueAnimator ticketAnimator = createAnimator(ticketButton, true, ticketGroup, 0);
                        ValueAnimator courseAnimator = createAnimator(chsiButton, true, chsiGroup, 45);
                        ValueAnimator autoTeachAnimator = createAnimator(cetButton, true, cetGroup, 90);
                        // Ticket shrinks last, so its end callback hides every group only after
                        // all three buttons have collapsed.
                        animatorSet.playSequentially(autoTeachAnimator, courseAnimator, ticketAnimator);
                        animatorSet.start();
                    }
                });
    }

    /**
     * 设置Group显示或者隐藏
     *
     * @param visible 是否显示
     */
    private void setGroupsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden buttons take no space in the layout.
        ticketGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
        chsiGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
        cetGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * @param fab     执行动画的 FAB
     * @param reverse true：Group逐渐隐藏，并逐渐收缩半径 false：Group逐渐显示，并逐渐扩大半径
     * @return 返回执行的动画
     */
    private ValueAnimator createAnimator(FloatingActionButton fab, boolean reverse, final Group group, int startAngel) {
        // Animates a value from 0 to 1 to expand, or from 1 to 0 to collapse, and each frame
        // scales both the circle radius and the button size by it. For example, with buttonWidth
        // 168 and maxRadius 240, a value of 0.5 gives radius 120 and a size of 84 by 84.
        ValueAnimator valueAnimator;
        if (reverse) {
            valueAnimator = ValueAnimator.ofFloat(1F, 0F);
        } else {
            valueAnimator = ValueAnimator.ofFloat(0F, 1F);
        }

        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) fab.getLayoutParams();
            // circleRadius is the ConstraintLayout distance from the button to its
            // circle-constraint centre, so the button slides outward as the value grows.
            layoutParams.circleRadius = (int) (maxRadius * value);

            layoutParams.width = (int) (buttonWidth * value);
            layoutParams.height = (int) (buttonWidth * value);

            // Reassigning the params requests a new layout pass on every frame.
            fab.setLayoutParams(layoutParams); // 更新LayoutParams
        });

        valueAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the ticket animator's end during a collapse hides the groups, because in
                // that order it is the last to finish.
                if (group == ticketGroup && reverse) {
                    //隐藏Group
                    setGroupsVisible(false);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // 显示Group
                group.setVisibility(View.VISIBLE);
            }
        });

        // Each step lasts 200 ms and slows down as it nears its end.
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        return valueAnimator;
    }

    /**
     * Gives empty cancel and repeat callbacks, so each anonymous subclass has to supply only start
     * and end.
     */
    abstract class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
