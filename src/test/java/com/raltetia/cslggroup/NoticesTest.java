/*
 * Drives the notice list and notice screens through the shared host helpers. loaded waits until a
 * list has its adapter, and both tests then tap items and read the activity each tap starts. The
 * first follows a title from the list into its notice and on to an attachment. The second flips
 * the list's network choice from the relay to the site, then checks which host gets the stored
 * token and which serves the pages and files. Each step needs the activity started by the step
 * before it, so the taps must stay in this order.
 */
package com.raltetia.cslggroup;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.raltetia.cslggroup.JWC.JW_tip;
import com.raltetia.cslggroup.JWC.Tip_main;
import com.raltetia.cslggroup.Util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice list from the drawer's 校园生活 dialog, a notice with its attachments, the network switch. */
public class NoticesTest extends HomeHost {
    /**
     * Blocks until the titles have arrived and the list has an adapter, then returns the same
     * ListView so callers can go on to tap it.
     */
    private static ListView loaded(JW_tip list) {
        ListView titles = list.findViewById(R.id.list);
        waitUntil(() -> titles.getAdapter() != null);
        return titles;
    }

    @Test
    public void noticeOpensWithItsBodyAndAttachments() {
        ListView titles = loaded(fromMenuDialog(3, 0, JW_tip.class));
        // Six titles come back for this list, and position 2 is the exam notice that the rest of
        // the test opens.
        assertEquals(6, titles.getAdapter().getCount());
        assertEquals("关于2027年上半年全国大学英语四、六级考试报名的通知", titles.getAdapter().getItem(2));
        shadowOf(titles).performItemClick(2);

        // The started intent is relaunched as a real activity so that the notice's own load runs;
        // its title is filled in only once that load ends, hence the wait.
        Tip_main notice = launch(Tip_main.class, nextStarted(Tip_main.class));
        waitUntil(() -> !text(notice, R.id.title).isEmpty());
        assertEquals("关于2027年上半年全国大学英语四、六级考试报名的通知", text(notice, R.id.title));
        assertEquals("发布部门：教务处考试中心 发布时间：2026-12-08 浏览次数：1232", text(notice, R.id.info));
        assertEquals("报名时间：2027年3月10日至3月20日。\n\t\t报名方式：登录全国大学英语四六级考试网站报名缴费。", text(notice, R.id.content));
        ListView files = notice.findViewById(R.id.files);
        // Position 1 of the attachment list is the second file; tapping it hands the link to a
        // viewer through ACTION_VIEW rather than fetching it in the app.
        assertEquals("缴费流程.docx", files.getAdapter().getItem(1));
        shadowOf(files).performItemClick(1);
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://203.0.113.3:8886/system/_content/download.jsp?urltype=news.DownloadAttachUrl&owner=1&wbfileid=f1004",   // from the relay that served the notice
                download.getDataString());
    }

    @Test
    public void switchedNetworkLoadsFromTheSiteItself() {
        SpUtil.putString(app, "Authorization", "Basic relay");         // the relay's token, as the home screen stores it
        JW_tip list = launch(JW_tip.class, new Intent());
        loaded(list);
        // Before the switch, the token stored under "Authorization" is the one the relay receives.
        assertEquals("Basic relay", StandIn.lastAuthorization("203.0.113.3"));
        list.findViewById(R.id.switch_net).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // radio2 is checked at first, matching the relay being in use, and picking radio1 closes
        // the dialog at once.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio2)).isChecked());
        dialog.findViewById(R.id.radio1).performClick();
        assertFalse(dialog.isShowing());
        // Calling loaded again waits for the list rebuilt from the site before its first title is
        // tapped.
        shadowOf(loaded(list)).performItemClick(0);
        Intent open = nextStarted(Tip_main.class);
        assertEquals("http://jwc.cslg.cn/info/1021/4512.htm", open.getStringExtra("url"));
        // the site itself gets no relay token, and the notice's attachment comes from the site too
        assertNull(StandIn.lastAuthorization("jwc.cslg.cn"));
        Tip_main notice = launch(Tip_main.class, open);
        waitUntil(() -> !text(notice, R.id.title).isEmpty());
        assertNull(StandIn.lastAuthorization("jwc.cslg.cn"));
        shadowOf((ListView) notice.findViewById(R.id.files)).performItemClick(0);
        assertEquals("http://jwc.cslg.cn/system/_content/download.jsp?urltype=news.DownloadAttachUrl&owner=1&wbfileid=f1001",
                nextStarted().getDataString());

        // Reopening the dialog finds radio1 checked, so the choice outlives the dialog that made
        // it.
        list.findViewById(R.id.switch_net).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio1)).isChecked());
    }
}
