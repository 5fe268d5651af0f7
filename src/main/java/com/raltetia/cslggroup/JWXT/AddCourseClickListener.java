/*
 * Hands the whole save to AddCourse.saveCourse on the UI thread; the listener keeps only the
 * activity reference.
 */
package com.raltetia.cslggroup.JWXT;

import android.view.View;

/**
 * Add button of the old AddCourse: saves the course.
 */
class AddCourseClickListener implements View.OnClickListener {
    private final AddCourse activity;

    AddCourseClickListener(AddCourse activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveCourse();
    }
}
