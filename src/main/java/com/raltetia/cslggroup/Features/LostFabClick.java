/*
 * Same lookup as FoundFabClick but with url, so tapping lost or found replaces the page in the
 * single shared WebView.
 */
package com.raltetia.cslggroup.Features;

import android.view.View;
import android.webkit.WebView;

import com.raltetia.cslggroup.R;

/**
 * Lost button: loads the board's lost page (url) into the screen's WebView.
 */
class LostFabClick implements View.OnClickListener {
    private final Lost_found activity;

    LostFabClick(Lost_found activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((WebView) activity.findViewById(R.id.lost_web)).loadUrl(activity.url);
    }
}
