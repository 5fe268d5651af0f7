/*
 * Holds the JW_tip screen and finishes it on tap; it does no other cleanup of the list or the
 * handler.
 */
package com.raltetia.cslggroup.Features;

import android.view.View;

/**
 * Back arrow of the old notice list: closes the screen.
 */
class JwBackClick implements View.OnClickListener {
    private final JW_tip activity;

    JwBackClick(JW_tip activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
