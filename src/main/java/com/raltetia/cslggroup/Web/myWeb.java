/*
 * An activity whose whole content is one WebView created in code, with no layout file. It runs
 * JavaScript and loads the "url" extra of the intent that started it.
 */
package com.raltetia.cslggroup.Web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltetia.cslggroup.UI.BaseActivity;

/**
 * The in-app web page (the lost-and-found pages started it as "web"): a WebView loading the
 * "url" extra it is started with; links open in the same view.
 */
public class myWeb extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // JavaScript is off by default in a WebView, so pages that need scripts would not work
        // without this line.
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a tapped link would be handed to another app instead of loading
        // here.
        webView.setWebViewClient(new WebViewClient());
        // The extra is loaded as given; the caller must put a full URL under "url".
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
