/*
 * Binds to the main looper and overrides nothing, so any message sent to it is dropped.
 */
package com.raltetia.cslggroup.JWXT;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler field of the old AddCourse; saving runs on the main thread, so nothing is sent to it.
 */
class AddCourseHandler extends Handler {

    AddCourseHandler(AddCourse activity) {
        super(Looper.getMainLooper());
    }
}
