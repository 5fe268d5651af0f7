/*
 * Shows the page named by the "url" intent extra in a WebView, with a progress bar, an error
 * layout in place of the page after a load error, and a login link that opens Login_library. The
 * WebViewClient keeps every link inside this view, and the hasError flag, cleared in
 * onPageStarted, set in onReceivedError and read in onPageFinished, decides whether the page or
 * the error layout is visible. Back presses walk the WebView history but leave the screen once the
 * starting url is showing.
 */
package com.raltetia.cslggroup.Library;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;

import java.util.Objects;

public class Lib_web extends BaseActivity {

    private WebView webView;
    private String targetUrl;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    /**
     * True from a load error until the next page starts loading; while set, onPageFinished keeps
     * the error layout in place.
     */
    private boolean hasError = false;

    @Override
    public void onBackPressed() {
        // With A as targetUrl and a visit from A to B, back returns to A; on A, back closes the
        // screen even if older history exists.
        if (webView.canGoBack()) {
            if(webView.getUrl().equals(targetUrl)){
                super.onBackPressed();
            }else {
                webView.goBack();
            }

        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.websearch);
        //创建action bar
        Toolbar toolbar = findViewById(R.id.lib_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Starting address, also compared in onBackPressed to decide when back leaves the screen.
        targetUrl = getIntent().getStringExtra("url");

        webView = findViewById(R.id.lib_web);
        errorLayout = findViewById(R.id.lib_webview_error);

        //清除缓存
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        progressBar = findViewById(R.id.progressbar);
        TextView login = findViewById(R.id.lib_tv_login);
        login.setVisibility(View.VISIBLE);

        // Zoom controls, a wide viewport and overview mode let a desktop-width page fit the screen
        // and be zoomed.
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setLoadWithOverviewMode(true);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                    // The bar is visible only while loading and hides once progress reaches 100.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // each page load shows its own outcome: an earlier page's error does not carry over
                hasError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!hasError) {
                    errorLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the page and shows the error layout; hasError keeps them that way when the
                // failed load finishes.
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                hasError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this WebView; returning true tells the WebView the
                // navigation was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        // Opens the library login screen on top of this one.
        login.setOnClickListener(v -> {
            Intent intent = new Intent(this, Login_library.class);
            startActivity(intent);
        });
        webView.loadUrl(targetUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // 返回键
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
