package com.raltetia.cslggroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Starts a screen as the user does: from MainActivity's menu, or from a dialog that a menu item opens. */
public abstract class MenuHost extends AppHost {
    private MainActivity main;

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

    private void tapMenu(int item) {
        if (main == null) main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.menu_open).performClick();
        shadowOf((GridView) main.findViewById(R.id.menu_grid)).performItemClick(item);
    }
}
