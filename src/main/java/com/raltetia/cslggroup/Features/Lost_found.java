/*
 * Lost-and-found board shown in a WebView, with a floating button that expands into lost, found
 * and contact actions. onCreate loads the board's main page with JavaScript enabled. It then reads
 * the contact-entry preference, wires the views and attaches the expand-button click. The three
 * action groups start hidden and are shown or hidden together by setActionVisible. createAnimator
 * builds the 300 ms fade for one action button; its listeners receive this activity, the button
 * and its group. onResume measures the expand radius and posts FabPostRunnable to run after
 * layout.
 */
package com.raltetia.cslggroup.Features;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.constraintlayout.widget.Group;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MessageDialog;
import com.raltetia.cslggroup.Util.UiUtil;

public class Lost_found extends BaseActivity {

    @Override
    public void onBackPressed() {
        // Back moves through web history, except on the main page url3, where it leaves the screen
        // even if history remains. For example, main → lose.html → Back returns to main, and a
        // second Back closes the activity.
        if (webView.canGoBack()) {
            if (webView.getUrl().equals(url3)) {
                super.onBackPressed();
            } else {
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    /*失物招领地址*/
    String url = "http://www.campus-board.example/lose.html";
    String url2 = "http://www.campus-board.example/find.html";
    /*失物招领首页地址*/
    private String url3 = "http://www.campus-board.example/main.php";
    /*WebView*/
    private WebView webView;
    FloatingActionButton ab_expand;
    FloatingActionButton ab_lost;
    FloatingActionButton ab_found;
    FloatingActionButton ab_contact;
    Group group;
    Group group2;
    Group group3;
    AnimatorSet animatorSet;
    int maxRadius;
    int buttonWidth;
    ProgressBar progressBar;

    /*键入警告*/
    private Boolean chunxin;
    private SharedPreferences settings2;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_found_old);
        webView = findViewById(R.id.lost_web);
        // Clearing the cache with true also drops disk-cached pages, so each opening fetches the
        // board again.
        webView.clearCache(true);
        //允许JS
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LostFoundWebViewClient(this));
        webView.loadUrl(url3);
        //配置读写工具
        loadPrefs();
        initViews();
        setupFabClick();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The posted runnable runs only after onResume returns, so it already sees the maxRadius
        // set on the next line, which is 80 dp converted to pixels.
        ab_expand.post(new FabPostRunnable(this));
        maxRadius = UiUtil.dpToPx(this, 80);
    }

    /*点击失物招领动画伸缩*/
    private void setupFabClick() {
        ab_expand.setOnClickListener(new MenuFabClick(this));
    }

    /*控件初始化*/
    private void initViews() {
        ab_expand = findViewById(R.id.ab_expand);
        ab_lost = findViewById(R.id.ab_lost);
        ab_found = findViewById(R.id.ab_found);
        ab_contact = findViewById(R.id.ab_contact);
        group = findViewById(R.id.group);
        group2 = findViewById(R.id.group2);
        group3 = findViewById(R.id.group3);
        progressBar = findViewById(R.id.progress);
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        ab_contact.setOnClickListener(new ContactFabClick(this));
        ab_found.setOnClickListener(new FoundFabClick(this));
        ab_lost.setOnClickListener(new LostFabClick(this));
        setActionVisible(false);
    }

    /*读写工具*/
    public void loadPrefs() {
        // The file and the key are both "luru_accept". The default true shows the contact dialog
        // on every start until something stores false.
        settings2 = getSharedPreferences("luru_accept", MODE_PRIVATE);
        chunxin = settings2.getBoolean("luru_accept", true);
        if (chunxin) {
            showContactDialog();
        }
    }

    /**
     * The dialog's two buttons hand their clicks to DialogPositiveClick and DialogNegativeClick,
     * which hold this activity.
     */
    public void showContactDialog() {
        MessageDialog builder = new MessageDialog(this);
        builder.build();
        builder.reset();
        builder.setTitle("联系方式录入");
        builder.setMessage(getResources().getString(R.string.contact));
        builder.setPositiveButton("前往录入", R.color.colorPrimaryDark, new DialogPositiveClick(this));
        builder.setNegativeButton("拒绝录入", R.color.colorPrimaryDark, new DialogNegativeClick(this));
        builder.show();
    }

    /*设置组的可见性*/
    final void setActionVisible(boolean visible) {
        // All three groups always get the same visibility; initViews calls this with false, so the
        // actions start hidden.
        group2.setVisibility(visible ? View.VISIBLE : View.GONE);
        group3.setVisibility(visible ? View.VISIBLE : View.GONE);
        group.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /*动画*/
    final ValueAnimator createAnimator(FloatingActionButton view, final boolean reverse, Group group, int i) {
        ValueAnimator valueAnimator;
        if (reverse) {
            valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        } else {
            valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        }
        valueAnimator.addUpdateListener(new FabUpdateListener(this, view));
        valueAnimator.addListener(new AnimatorEndListener(this, group, reverse));
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        return valueAnimator;
    }

    /*无实际逻辑，类似于空壳*/
    abstract class EmptyAnimatorListener implements Animator.AnimatorListener {
        /**
         * Cancel and repeat are no-ops here, so a subclass only has to supply the start and end
         * callbacks.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }
}
