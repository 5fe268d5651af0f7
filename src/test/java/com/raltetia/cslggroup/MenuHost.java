package com.raltetia.cslggroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts a screen as the user does: from MainActivity's menu, or from a dialog that a menu item opens. */
public abstract class MenuHost extends AppHost {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;

    @Override
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
        opened.add(c);
        return c.get();
    }

    /** The user leaves every screen after the test, so that none stays on the shared EventBus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** Taps menu item {@code item} on the home screen and launches the screen it starts. */
    protected <T extends Activity> T fromMenu(int item, Class<T> type) {
        tapMenu(item);
        return launch(type, nextStarted(type));
    }

    /** Taps menu item {@code item}, then entry {@code entry} of the dialog it opens. */
    protected <T extends Activity> T fromMenuDialog(int item, int entry, Class<T> type) {
        tapMenu(item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridView2);
        shadowOf(grid).performItemClick(entry);
        return launch(type, nextStarted(type));
    }

    /** The text of the latest toast (the app's toasts carry it in their own view), or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private void tapMenu(int item) {
        if (main == null) main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.menu_open).performClick();
        shadowOf((GridView) main.findViewById(R.id.menu_grid)).performItemClick(item);
    }
}
