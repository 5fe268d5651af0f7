/*
 * Loading the url itself and returning true keeps every followed link inside this WebView instead
 * of handing it to another app.
 */
package com.raltetia.cslggroup.Features;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the board's links inside the screen's WebView.
 */
class LostFoundWebViewClient extends WebViewClient {
    LostFoundWebViewClient(Lost_found activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
