/*
 * Starts the app from the launcher, runs the first-run screen and checks the dialog shown when the
 * signing certificate is not the expected one. The class extends AppHost rather than the home
 * host, so MainActivity is launched directly here. The first-run test launches MainActivity twice
 * and depends on state kept between the two launches.
 */
package com.raltetia.cslggroup;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.raltetia.cslggroup.UI.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's start, the first run and the signature check. */
public class StartTest extends AppHost {
    @Test
    public void splashAsksForStorageAndCalendarAndOpensMainActivity() {
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // assertArrayEquals compares in order, so the four permissions must be requested in
        // exactly this sequence.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        started(MainActivity.class);
    }

    @Test
    public void firstRunOpensNewStudentOnceAndItsButtonClosesIt() {
        launch(MainActivity.class, new Intent());
        newStudent screen = launch(newStudent.class, nextStarted(newStudent.class));
        screen.findViewById(R.id.button_first_run).performClick();
        assertTrue(screen.isFinishing());

        // A second launch in the same test starts no first-run screen, so the first run left a
        // lasting mark.
        launch(MainActivity.class, new Intent());
        assertNull(nextStarted(newStudent.class));
    }

    @Test
    public void foreignCertificateGetsTheSignatureDialog() {
        launch(MainActivity.class, new Intent());
        // In this environment the certificate counts as foreign, so the signature dialog is the
        // one showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("非法签名", text(dialog.findViewById(R.id.dialog_title)));
    }
}
