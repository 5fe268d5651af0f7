/*
 * Holds the Lost_found screen and finishes it on tap, which removes the board from the back stack.
 */
package com.raltetia.cslggroup.Features;

import android.view.View;

/**
 * "Refuse" in the first-visit dialog: leaves the board.
 */
class DialogNegativeClick implements View.OnClickListener {
    private final Lost_found activity;

    DialogNegativeClick(Lost_found activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
