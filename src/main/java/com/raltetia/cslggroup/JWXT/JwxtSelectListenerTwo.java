/*
 * Same pattern as JwxtSelectListenerOne with jwxtWeb as the target, so the last button tapped
 * leaves its intent in JWXT_select.intent.
 */
package com.raltetia.cslggroup.JWXT;

import android.content.Intent;
import android.view.View;

/**
 * Graduate-system button of JWXT_select: that system has no login in the app, so it opens in the
 * web screen jwxtWeb.
 */
class JwxtSelectListenerTwo implements View.OnClickListener {
    private final JWXT_select activity;

    JwxtSelectListenerTwo(JWXT_select activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.intent = new Intent(activity, jwxtWeb.class);
        activity.startActivity(activity.intent);
    }
}
