/*
 * Drives the academic-system login screen and the dashboard it opens, on top of HomeHost's launch,
 * text and wait helpers. type fills both fields and taps login. dashboard goes from that tap to a
 * synced JWXT_main: it waits for the login to start the dashboard, launches it with that intent,
 * then waits until the sync has filled the planned-course count. Network-bound steps use waitLong,
 * and shown counts the views on a screen that show a given text.
 */
package com.raltetia.cslggroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.raltetia.cslggroup.JWXT.JWXT_main;
import com.raltetia.cslggroup.JWXT.login_JWXT;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The academic system as the user reaches it: the login (menu item 1), the dashboard it opens. */
abstract class JwxtHost extends HomeHost {
    /**
     * The seed student's credentials; the login tests also expect to find them stored and refilled
     * after a successful login.
     */
    static final String SNO = "091524101", PASSWORD = "cslg2024";

    static void type(login_JWXT login, String sno, String password) {
        ((EditText) login.findViewById(R.id.login_JWXT_stuNum_et)).setText(sno);
        ((EditText) login.findViewById(R.id.login_JWXT_password_et)).setText(password);
        // The tap only starts the login; callers wait for its outcome.
        login.findViewById(R.id.login_JWXT_login_btn).performClick();
    }

    /** Logs in as the seed student and opens the dashboard that the login starts. */
    JWXT_main dashboard(login_JWXT login) {
        type(login, SNO, PASSWORD);
        // A one-slot array, because the lambda cannot assign a local variable but can write into
        // this slot; the condition both fetches and tests the intent.
        Intent[] next = new Intent[1];
        waitLong(() -> (next[0] = nextStarted(JWXT_main.class)) != null);
        JWXT_main main = launch(JWXT_main.class, next[0]);
        // The planned-course count stays empty until the sync answers, so non-empty text marks the
        // first sync as done.
        waitLong(() -> text(main.findViewById(R.id.fengshu)).length() > 0);   // the sync is shown
        return main;
    }

    /** waitUntil, after up to 10 s of real time with the clock standing still: a login or sync makes several requests. */
    static void waitLong(BooleanSupplier condition) {
        // 200 rounds of 50 ms come to the 10 s of real time; the condition is tested before each
        // sleep, so an already-true condition returns without waiting.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs the main looper's pending tasks, so results that background requests post to
            // the main thread arrive between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitUntil(condition);
    }

    /** How many views on the screen read the given text (the timetable's course blocks). */
    static int shown(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window from the decor view, dialogs excepted, and matches on the text
        // each view shows.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }
}
