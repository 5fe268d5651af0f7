/*
 * Hosts a lost-and-found web page in a WebView, with a floating menu button whose three action
 * buttons (chat, lose, find) grow out along a circle around it. onCreate runs in a fixed order:
 * initWebView creates the WebView and its client, checkFirstVisit may show the contact-entry
 * prompt, initViews binds the buttons and attaches the progress client, then the menu and retry
 * handlers are wired and the main page is loaded. The isError flag is shared by the WebViewClient
 * callbacks and the retry button, and keeps the page hidden after a failed load. onResume measures
 * the menu button so the toggle animation knows the full size to scale to.
 */
package com.raltetia.cslggroup.LostAndFound;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MessageDialog;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.Web.myWeb;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

public class Lost_found extends BaseActivity {

    /**
     * chat, lose and find are laid out on a ConstraintLayout circle constraint around menu; their
     * radius and size are animated.
     */
    private FloatingActionButton menu, chat, find, lose;
    private Button reload;
    private WebView webView;
    /**
     * Each group is paired with one action button; group1's visibility serves as the menu's
     * open/closed state.
     */
    private Group group1, group2, group3;
    private ProgressBar loading;
    private LinearLayout error;
    private AnimatorSet menuAnimator;
    /**
     * Full-size targets that the toggle animation multiplies by its 0–1 value; both are filled in
     * onResume.
     */
    private int buttonSize, buttonRadius;
    private String lose_url="http://www.lostfound.example/lostproperty/lose.html";
    private String find_url="http://www.lostfound.example/lostproperty/find.html";
    private String mainUrl="http://www.lostfound.example/lostproperty/main.php";
    private boolean isError=false;//网页在错误加载时不显示

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        error=findViewById(R.id.error_view);
        webView = findViewById(R.id.web_view);
        // clearCache(true) also drops disk-cached files, so each visit fetches the pages again.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The isError check keeps the error view up for a load that failed, until the
                // retry button clears the flag.
                if (!isError){
                    error.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    menu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On failure the page and the menu are hidden together, so the menu cannot be
                // opened over the error view.
                view.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                isError=true;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView instead of being passed to another app;
                // returning true marks the URL as handled.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history, except on the main page, where it closes the
        // activity even if older history exists.
        if(webView.canGoBack()) {
            String now=webView.getUrl();
            if (now.equals(mainUrl))super.onBackPressed();
            else
                webView.goBack(); //goBack()表示返回WebView的上一页面
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_found);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);//显示返回箭头

        // initWebView must come first, because initViews calls webView.setWebChromeClient and the
        // client callbacks use menu and error.
        initWebView();
        checkFirstVisit();
        initViews();//初始化控件

        initMenuToggle();//菜单展开动画
        setupRetry();//重新加载
        // The first load comes last, so the progress, error and menu handlers are already
        // attached.
        webView.loadUrl(mainUrl);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        if (menuItem.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // post defers reading the width until after layout, because the measured width is 0 before
        // the first measure pass; the radius is 80dp converted to pixels.
        menu.post(() -> buttonSize = menu.getMeasuredWidth());
        buttonRadius = UiUtil.dpToPx(this,80);
    }

    private void initViews() {
        lose = findViewById(R.id.lose);
        find = findViewById(R.id.find);
        chat = findViewById(R.id.chat);
        menu = findViewById(R.id.menu);
        group1 = findViewById(R.id.group1);
        group2 = findViewById(R.id.group2);
        group3 = findViewById(R.id.group3);
        loading=findViewById(R.id.web_progress);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is visible for any progress below 100 and is hidden once loading
                // completes.
                if (newProgress == 100) {
                    loading.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.VISIBLE);
                    loading.setProgress(newProgress);
                }
            }
        });

        lose.setOnClickListener(view -> {
            Intent intent=new Intent(this, myWeb.class);
            intent.putExtra("url",lose_url);
            startActivity(intent);
        });
        find.setOnClickListener(view -> {
            Intent intent=new Intent(this, myWeb.class);
            intent.putExtra("url",find_url);
            startActivity(intent);
        });
        chat.setOnClickListener(view -> startActivity(new Intent(this, chat.class)));

        // All groups start hidden, so the menu begins closed and the first tap opens it.
        setGroupsVisible(false);
    }

    public void setupRetry() {
        reload=findViewById(R.id.reload);
        reload.setOnClickListener(view -> {
            error.setVisibility(View.GONE);
            // isError is cleared before reloading so that onPageFinished can show the WebView and
            // menu again.
            isError=false;
            webView.loadUrl(mainUrl);
        });
    }
    private void setGroupsVisible(boolean visible) {
        group1.setVisibility(visible ? View.VISIBLE : View.GONE);
        group2.setVisibility(visible ? View.VISIBLE : View.GONE);
        group3.setVisibility(visible ? View.VISIBLE : View.GONE);

    }
    /**
     * 联系方式录入提示弹框
     */
    public void showContactDialog() {
        MessageDialog dialog=new MessageDialog(this);
        dialog.build();
        dialog.reset();
        dialog.setTitle("联系方式录入");
        dialog.setMessage(getResources().getString(R.string.contact));
        dialog.setPositiveButton("前往录入",R.color.colorPrimary,view -> startActivity(new Intent(this, entry.class)));
        // Declining closes the whole lost-and-found screen. Accepting opens entry while leaving
        // this screen in the back stack.
        dialog.setNegativeButton("拒绝录入",R.color.colorPrimary,view -> finish());
        dialog.show();
    }
    /**
     * 初始化按钮点击事件
     */
    private void initMenuToggle() {
        menu.setOnClickListener(v -> {
            // Taps are ignored while a toggle is running, so two animator sets never fight over
            // the same layout params.
            if (menuAnimator != null && menuAnimator.isRunning()) return;
            // Opening grows chat, lose, find in that order. Closing shrinks them in reverse, so
            // group1's animation runs last and its end hides all groups.
            if (group1.getVisibility() != View.VISIBLE) {
                menuAnimator = new AnimatorSet();
                ValueAnimator animator1 = createToggleAnimator(chat, false, group1,0);
                ValueAnimator animator2 = createToggleAnimator(lose, false, group2,45);
                ValueAnimator animator3 = createToggleAnimator(find, false, group3,90);
                menuAnimator.playSequentially(animator1,animator2,animator3);
                menuAnimator.start();
            } else {
                menuAnimator = new AnimatorSet();
                ValueAnimator animator1 = createToggleAnimator(chat, true, group1,0);
                ValueAnimator animator2 = createToggleAnimator(lose, true, group2,45);
                ValueAnimator animator3 = createToggleAnimator(find, true, group3,90);
                menuAnimator.playSequentially(animator3,animator2,animator1);
                menuAnimator.start();
            }
        });
    }
    public void checkFirstVisit(){

        SharedPreferences prefs =getSharedPreferences("luru_accept",MODE_PRIVATE);
        // The default true means the prompt appears on every visit until entry stores false after
        // the server accepts or recognises the user.
        boolean once= prefs.getBoolean("luru_accept",true);
        if (once){
            showContactDialog();
        }

    }

    private ValueAnimator createToggleAnimator(FloatingActionButton button, boolean hide, Group group, int delay) {
        ValueAnimator animator;
        // Hide runs the value from 1 to 0 and show runs it from 0 to 1. Each frame scales radius
        // and size: for buttonRadius 240px and value 0.5, circleRadius becomes 120 and the width
        // becomes half of buttonSize.
        if (hide) {
            animator = ValueAnimator.ofFloat(1f, 0f);
        } else {
            animator = ValueAnimator.ofFloat(0f, 1f);
        }
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) button.getLayoutParams();
            params.circleRadius = (int) (buttonRadius * value);
            params.width = (int) (buttonSize * value);
            params.height = (int) (buttonSize * value);
            button.setLayoutParams(params);
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The group is made visible at the start in both directions, so a shrinking
                // button's group stays shown until the closing sequence ends.
                group.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only group1's hide animation ends the closing sequence, so it is the one that
                // hides all three groups at once.
                if (group == group1 && hide) {
                    setGroupsVisible(false);
                }
            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /**
     * Empty cancel and repeat callbacks, so the listener in createToggleAnimator only needs to
     * implement start and end.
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
