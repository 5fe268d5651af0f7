// Stands in for AgentWeb (com.just.agentweb, not served), as the code calls it: a WebView put in the given parent that loads a URL.
package com.just.agentweb;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    private final WebView webView;
    private final FrameLayout frame;

    /** AgentWeb.a(activity).a(parent, layoutParams).a() gives the f that makes it */
    public static Builder a(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;

        Builder(Activity activity) { this.activity = activity; }

        /** where the web view goes */
        public Builder a(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** with a progress line on top */
        public f a() { return new f(this); }
    }

    public static class f {
        private final Builder builder;
        private AgentWeb agentWeb;

        f(Builder builder) { this.builder = builder; }

        /** makes the web view in its parent, once (the app calls this twice) */
        public f a() {
            if (agentWeb == null) agentWeb = new AgentWeb(builder);
            return this;
        }

        /** loads url in the web view made */
        public AgentWeb a(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private AgentWeb(Builder builder) {
        frame = new FrameLayout(builder.activity);
        webView = new WebView(builder.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        frame.addView(webView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        final ProgressBar bar = new ProgressBar(builder.activity, null, android.R.attr.progressBarStyleHorizontal);
        frame.addView(bar, new FrameLayout.LayoutParams(MATCH_PARENT, (int) (3 * builder.activity.getResources().getDisplayMetrics().density)));
        // The chrome client in this stub only drives the progress line, so file pickers and
        // downloads in a page do nothing here, whereas AgentWeb handles these itself.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                bar.setProgress(progress);
                bar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        builder.parent.addView(frame, builder.layoutParams);
    }

    /** the web view's lifecycle */
    public Life g() {
        return new Life();
    }

    /** back goes back in the page history while there is one */
    public boolean a(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public class Life {
        public void onPause() { webView.onPause(); }
        public void onResume() { webView.onResume(); }
        public void onDestroy() {
            if (frame.getParent() != null) ((ViewGroup) frame.getParent()).removeView(frame);
            webView.destroy();
        }
    }
}
