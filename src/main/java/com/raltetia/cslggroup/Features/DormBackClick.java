/*
 * Holds the DormitoryIP screen and finishes it on tap, which ends the activity as the back key
 * would.
 */
package com.raltetia.cslggroup.Features;

import android.view.View;

/**
 * Back arrow of the old lookup screen: closes it.
 */
class DormBackClick implements View.OnClickListener {
    private final DormitoryIP activity;

    DormBackClick(DormitoryIP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
