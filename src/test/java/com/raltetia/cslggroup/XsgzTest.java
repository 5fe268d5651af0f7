/*
 * Logs in to the student-work screens with the captcha last served, then checks the score and
 * scholarship tables, the detail dialog of one score row, and the messages shown for a wrong
 * password and for a wrong captcha. The helpers fill and submit the form, read the captcha
 * drawable, and flatten a Jxj row into name, year, term and one value.
 */
package com.raltetia.cslggroup;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetia.cslggroup.ZCJXJ.XSGZ_login;
import com.raltetia.cslggroup.ZCJXJ.XSGZ_main;
import com.raltetia.cslggroup.bean.Jxj;
import com.raltetia.cslggroup.model.StringPair;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The student-work login with its captcha, the score and scholarship tables, a row's detail. */
public class XsgzTest extends HomeHost {
    private static void type(XSGZ_login login, String password, String captcha) {
        ((EditText) login.findViewById(R.id.stuNum)).setText("091524101");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((EditText) login.findViewById(R.id.ValidateCode)).setText(captcha);
        login.findViewById(R.id.progressButton).performClick();
    }

    private static Drawable captchaOf(XSGZ_login login) {
        return ((ImageView) login.findViewById(R.id.captcha_image)).getDrawable();
    }

    /**
     * getZc() is the score in the score table and the award name in the prize table, so one helper
     * serves both.
     */
    private static String row(ListAdapter rows, int i) {
        Jxj r = (Jxj) rows.getItem(i);
        return r.getXm() + " " + r.getXn() + " " + r.getXq() + " " + r.getZc();
    }

    @Test
    public void loginShowsBothTablesAndARowsDetail() {
        // The login is opened through home menu entry 5 rather than by a bare launch.
        XSGZ_login login = fromMenu(5, XSGZ_login.class);
        waitUntil(() -> captchaOf(login) != null);
        type(login, "Lxy#8810", StandIn.lastCaptcha());
        XSGZ_main tables = launch(XSGZ_main.class, started(XSGZ_main.class));
        ListView scores = tables.findViewById(R.id.xs_feedback_listView);
        ListAdapter awards = ((ListView) tables.findViewById(R.id.xs_prize_listView)).getAdapter();
        assertEquals(4, scores.getAdapter().getCount());
        assertEquals("林晓雨 2024-2025 1 89.20", row(scores.getAdapter(), 0));
        assertEquals("林晓雨 2025-2026 2 89.30", row(scores.getAdapter(), 3));
        assertEquals(4, awards.getCount());
        assertEquals("林晓雨 2025-2026 1 三等奖学金", row(awards, 2));
        assertEquals("林晓雨 2025-2026 2 二等奖学金", row(awards, 3));

        shadowOf(scores).performItemClick(3);
        ListAdapter fields = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.two_listView)).getAdapter();
        // The detail dialog lists 23 label-value pairs. Each value is appended followed by a
        // space, which is why the expected string ends in a space.
        assertEquals(23, fields.getCount());
        StringBuilder detail = new StringBuilder();
        for (int i = 0; i < 23; i++) detail.append(((StringPair) fields.getItem(i)).getSecond()).append(' ');
        assertEquals("林晓雨 091524101 2025-2026 2 89.30 2 90 91 70 3 2 5 3 4 1 4 3 0 90 81 80 4 1 ", detail.toString());
    }

    @Test
    public void wrongPasswordAndWrongCaptchaShowTheServersMessage() {
        XSGZ_login login = launch(XSGZ_login.class, new Intent());
        waitUntil(() -> captchaOf(login) != null);
        Drawable first = captchaOf(login);
        type(login, "Lxy#0000", StandIn.lastCaptcha());
        // A failed login replaces the captcha image, so the test waits for a drawable other than
        // the first before reading the toast.
        waitUntil(() -> captchaOf(login) != first);
        assertEquals("用户或密码错误, 请重试.", toast());

        TextView button = login.findViewById(R.id.progressButton);
        button.performClick();
        // After this extra click the test waits until the button reads 登录 again, so the next
        // attempt starts from an idle button.
        waitUntil(() -> button.getText().toString().equals("登录"));
        // The captcha typed always differs from the one served last (1111 if it was 0000,
        // otherwise 0000), so only the captcha is wrong while the password is correct.
        type(login, "Lxy#8810", StandIn.lastCaptcha().equals("0000") ? "1111" : "0000");
        toasted("验证码错误, 请重试.");
    }
}
