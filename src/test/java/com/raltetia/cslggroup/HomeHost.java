package com.raltetia.cslggroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raltetia.cslggroup.Util.SpUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The home screen as a returning user opens it: storage and calendar granted, the intro seen. */
abstract class HomeHost extends AppHost {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    protected MainActivity home() {
        shadowOf(app).grantPermissions(MainActivity.permissions);
        SpUtil.putBoolean(app, "is_first_use", false);
        return open(MainActivity.class, new Intent());
    }

    /** Like launch, and destroyed after the test, so that no screen stays on the shared EventBus. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
        opened.add(c);
        return c.get();
    }

    /** The user leaves every open screen (also after each test). */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /** The text of the last toast (ToastUtil shows it in its own layout). */
    static String toast() {
        return text(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text));
    }

    /** The showing dialog whose view {@code id} reads {@code text}, or null. */
    static Dialog dialog(int id, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) instanceof TextView && text.equals(text(d.findViewById(id))))
                return d;
        return null;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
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
