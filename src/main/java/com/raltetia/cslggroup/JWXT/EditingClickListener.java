/*
 * Hands the whole update to Editing_schedule.updateCourse on the UI thread and keeps only the
 * activity reference.
 */
package com.raltetia.cslggroup.JWXT;

import android.view.View;

/**
 * Edit button of Editing_schedule: saves the changes.
 */
class EditingClickListener implements View.OnClickListener {
    private final Editing_schedule activity;

    EditingClickListener(Editing_schedule activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateCourse();
    }
}
