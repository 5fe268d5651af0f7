/*
 * Tests the lost-and-found board: the board page and its floating menu, which leads to the lose
 * and find pages and to chat contacts, and the first-visit entry of a contact number. enter stores
 * a student, opens the board, accepts the dialog that asks for the contact, fills the entry form
 * and waits for it to close; storedQq then reads the number back from the first stored student,
 * showing whether the entry was kept.
 */
package com.raltetia.cslggroup;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.raltetia.cslggroup.LostAndFound.Lost_found;
import com.raltetia.cslggroup.LostAndFound.chat;
import com.raltetia.cslggroup.LostAndFound.entry;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Web.myWeb;
import com.raltetia.cslggroup.bean.student;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The lost-and-found board, its FAB fan (lose, find, chat) and the first-visit contact entry. */
public class LostFoundTest extends HomeHost {
    @Test
    public void boardFanOpensLoseFindAndChat() {
        // Menu item 6 opens the board.
        Lost_found board = fromMenu(6, Lost_found.class);
        assertEquals("http://www.lostfound.example/lostproperty/main.php", shadowOf((WebView) board.findViewById(R.id.web_view)).getLastLoadedUrl());
        board.findViewById(R.id.menu).performClick();
        // The fan opens with an animation, so the find button becomes visible only after the wait.
        waitUntil(() -> board.findViewById(R.id.find).getVisibility() == View.VISIBLE);
        board.findViewById(R.id.lose).performClick();
        // Only the intent's url is checked here; the find page below is launched to check the URL
        // its WebView actually loads.
        assertEquals("http://www.lostfound.example/lostproperty/lose.html", nextStarted(myWeb.class).getStringExtra("url"));
        board.findViewById(R.id.find).performClick();
        myWeb find = launch(myWeb.class, nextStarted(myWeb.class));
        WebView page = (WebView) ((ViewGroup) find.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.lostfound.example/lostproperty/find.html", shadowOf(page).getLastLoadedUrl());

        board.findViewById(R.id.chat).performClick();
        chat contacts = launch(chat.class, nextStarted(chat.class));
        // Clears the intents queued by the taps above, so the null check below reflects only the
        // contact tap.
        shadowOf(app).clearNextStartedActivities();
        contacts.findViewById(R.id.contact1).performClick();
        // With the chat app's package absent, a contact tap only toasts and starts nothing.
        assertEquals("请安装QQ客户端", toast());
        assertNull(nextStarted());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once a package under that name is installed, a contact tap starts a view intent with the
        // chat link for that contact's number.
        shadowOf(app.getPackageManager()).installPackage(qq);
        contacts.findViewById(R.id.contact3).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000003&version=1", nextStarted().getDataString());
    }

    /** A stored student opens the board, follows the first-visit dialog to entry and submits a QQ number. */
    private void enter(String sno, String name) {
        // A stored student is what makes the board show its first-visit dialog.
        storeStudent(sno, name);
        launch(Lost_found.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        entry form = launch(entry.class, nextStarted(entry.class));
        // The form comes filled with the stored student's number.
        assertEquals(sno, ((EditText) form.findViewById(R.id.student_id)).getText().toString());
        ((EditText) form.findViewById(R.id.qq)).setText("31415926");
        form.findViewById(R.id.submit).performClick();
        // The form closes once the submission has been answered, whether accepted or refused.
        waitUntil(form::isFinishing);
    }

    private static String storedQq() {
        return MyApplication.getDaoSession().getStudentDao().loadAll().get(0).getQq();
    }

    @Test
    public void entryIsStoredAndTheDialogNotShownAgain() {
        enter("091524109", "孙悦");
        assertEquals("信息录入成功！", toast());
        assertEquals("31415926", storedQq());
        // Kept to show that opening the board a second time shows no new dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        launch(Lost_found.class, new Intent());
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void entryAlreadyThereIsRefused() {
        enter("091524103", "张雅琪");
        // The server refuses a number already entered, and the local student row keeps no contact
        // number.
        assertEquals("该用户已存在，如果需要修改信息请联系管理员!", toast());
        assertNull(storedQq());
    }
}
