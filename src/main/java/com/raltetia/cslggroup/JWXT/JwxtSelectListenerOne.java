/*
 * Stores the intent in JWXT_select's shared intent field before starting it; JwxtSelectListenerTwo
 * writes the same field, so the field holds whichever intent was launched last.
 */
package com.raltetia.cslggroup.JWXT;

import android.content.Intent;
import android.view.View;

/**
 * Academic-affairs button of JWXT_select: opens the academic-system login.
 */
class JwxtSelectListenerOne implements View.OnClickListener {
    private final JWXT_select activity;

    JwxtSelectListenerOne(JWXT_select activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.intent = new Intent(activity, login_JWXT.class);
        activity.startActivity(activity.intent);
    }
}
