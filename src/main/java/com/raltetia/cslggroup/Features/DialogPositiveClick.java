/*
 * Starts entry on top of Lost_found without finishing it, so the board stays underneath the form
 * and shows again when the form closes.
 */
package com.raltetia.cslggroup.Features;

import android.content.Intent;
import android.view.View;

import com.raltetia.cslggroup.LostAndFound.entry;

/**
 * "Enter contact details" in the first-visit dialog: opens the entry form.
 */
class DialogPositiveClick implements View.OnClickListener {
    private final Lost_found activity;

    DialogPositiveClick(Lost_found activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, entry.class));
    }
}
