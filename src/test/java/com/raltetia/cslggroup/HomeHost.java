package com.raltetia.cslggroup;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.raltetia.cslggroup.Util.SpUtil;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The home screen as a returning user opens it: storage and calendar granted, the intro seen. */
abstract class HomeHost extends AppHost {
    protected MainActivity home() {
        shadowOf(app).grantPermissions(MainActivity.permissions);
        SpUtil.putBoolean(app, "is_first_use", false);
        return launch(MainActivity.class, new Intent());
    }

    /** The showing dialog whose view {@code id} reads {@code text}, or null. */
    static Dialog dialog(int id, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) instanceof TextView && text.equals(text(d.findViewById(id))))
                return d;
        return null;
    }

    /** Lets worker threads and the main looper run for about a second of the clock. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
