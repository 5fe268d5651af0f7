package com.raltetia.cslggroup;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.raltetia.cslggroup.UI.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1: the launcher's start, the first run and the signature check. */
public class StartTest extends AppHost {
    @Test
    public void splashOpensMainActivity() {
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        waitUntil(() -> nextStarted(MainActivity.class) != null);
    }

    @Test
    public void firstRunOpensNewStudentOnceAndItsButtonClosesIt() {
        launch(MainActivity.class, new Intent());
        Intent intro = nextStarted(newStudent.class);
        newStudent screen = launch(newStudent.class, intro);
        screen.findViewById(R.id.button_first_run).performClick();
        assertTrue(screen.isFinishing());

        launch(MainActivity.class, new Intent());
        assertNull(nextStarted(newStudent.class));
    }

    @Test
    public void foreignCertificateGetsTheSignatureDialog() {
        MainActivity main = launch(MainActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.dialog_title);
        assertEquals("非法签名", title.getText().toString());
        assertFalse(main.isFinishing());
    }
}
