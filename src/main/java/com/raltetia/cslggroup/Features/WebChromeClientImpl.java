/*
 * Installed on Lost_found's WebView. Each progress callback either hides the bar at 100 or shows
 * it with the current value, so a new page load brings the bar back.
 */
package com.raltetia.cslggroup.Features;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress in the screen's progress bar, hidden once loaded.
 */
class WebChromeClientImpl extends WebChromeClient {
    private final Lost_found activity;

    WebChromeClientImpl(Lost_found activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only exactly 100 hides the bar; for example, 40 shows it filled to 40.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
    }
}
