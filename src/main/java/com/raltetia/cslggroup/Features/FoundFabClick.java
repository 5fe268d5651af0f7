/*
 * Looks the WebView up by id on each tap and swaps its page to url2; LostFabClick does the same
 * with url, so both buttons share one view.
 */
package com.raltetia.cslggroup.Features;

import android.view.View;
import android.webkit.WebView;

import com.raltetia.cslggroup.R;

/**
 * Found button: loads the board's found page (url2) into the screen's WebView.
 */
class FoundFabClick implements View.OnClickListener {
    private final Lost_found activity;

    FoundFabClick(Lost_found activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((WebView) activity.findViewById(R.id.lost_web)).loadUrl(activity.url2);
    }
}
