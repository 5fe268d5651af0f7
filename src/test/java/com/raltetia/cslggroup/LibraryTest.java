/*
 * Tests the library: login with its captcha, the reader dashboard, the loan list and renewals, and
 * the OPAC web page. logIn waits for the captcha image, types the credentials and the captcha last
 * issued, and returns the intent for lib_main. loans opens book_xj from the dashboard and waits
 * until both its list and its renew captcha bytes are there, which captchaRead checks through
 * reflection on the private field data. renew then taps a row and returns the toast that answers
 * the confirmation.
 */
package com.raltetia.cslggroup;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raltetia.cslggroup.Library.Login_library;
import com.raltetia.cslggroup.Library.book_xj;
import com.raltetia.cslggroup.Library.lib_main;
import com.raltetia.cslggroup.Web.myWeb;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library login with its captcha, the reader's dashboard and loans, renewing a loan, the OPAC page. */
public class LibraryTest extends HomeHost {
    /** Logs 091524101 in on the given login screen; the dashboard's intent. */
    private Intent logIn(Login_library login) {
        // The captcha comes from the network; typing before it is shown would answer a captcha not
        // yet fetched.
        waitUntil(() -> ((ImageView) login.findViewById(R.id.captcha_image_xj)).getDrawable() != null);
        ((EditText) login.findViewById(R.id.stuNum_py)).setText("091524101");
        ((EditText) login.findViewById(R.id.password_py)).setText("lxy12345");
        ((EditText) login.findViewById(R.id.captcha_py)).setText(StandIn.lastCaptcha());
        login.findViewById(R.id.progress_login).performClick();
        // The intent lib_main was started with, which the caller launches.
        return started(lib_main.class);
    }

    /** The loans as book_xj lists them, opened from the dashboard. */
    private ListView loans(lib_main main) {
        main.findViewById(R.id.entrust).performClick();
        book_xj screen = launch(book_xj.class, nextStarted(book_xj.class));
        ListView list = screen.findViewById(R.id.myList);
        // A row tapped before the captcha bytes arrive opens a dialog without an image, so the
        // list alone is not enough to wait for.
        waitUntil(() -> list.getAdapter() != null && captchaRead(screen));
        return list;
    }

    /** Whether book_xj holds its captcha's bytes (a tap on a row before that finds none: a user waits for the list). */
    private static boolean captchaRead(book_xj screen) {
        try {
            // Reads the private field by its name, so renaming it in book_xj turns this into an
            // AssertionError.
            Field data = book_xj.class.getDeclaredField("data");
            data.setAccessible(true);
            return data.get(screen) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps loan {@code row}, types the captcha shown and confirms; the toast that answers. */
    private static String renew(ListView loans, int row) {
        shadowOf(loans).performItemClick(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.captcha_dialog)).setText(StandIn.lastCaptcha());
        // Counted before the tap so that the wait ends on the toast that answers this renewal, not
        // on an earlier one.
        int shown = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.renew_sure).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    @Test
    public void loginShowsTheReaderAndARenewalMovesTheDueDate() {
        // Menu item 0 opens the library login.
        lib_main main = launch(lib_main.class, logIn(fromMenu(0, Login_library.class)));
        assertEquals("姓名：林晓雨\n证件开始日期：2024-09-10\n证件结束日期：2028-07-01\nEmail：lxy101@stu.campus.example", text(main, R.id.name_text));
        assertEquals("最多可借\n20", text(main, R.id.MaxBorrowNum));
        assertEquals("可用积分\n96", text(main, R.id.AvailableIntegral));
        assertEquals("预约到书\n1", text(main, R.id.ReservedBookNum));
        assertEquals("当前借阅\n3", text(main, R.id.borrowing));
        main.findViewById(R.id.borrowing).performClick();
        // Tapping the loan count opens a dialog listing the current loans; the adapter's rows read
        // as call number, then title.
        ListAdapter borrowed = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getAdapter();
        assertEquals(3, borrowed.getCount());
        assertTrue(borrowed.getItem(1).toString().startsWith("C1311020 算法导论/科尔曼"));

        View rank = main.findViewById(R.id.rank);
        ((ViewGroup) rank.getParent()).getChildAt(((ViewGroup) rank.getParent()).indexOfChild(rank) + 1).performClick();
        myWeb opac = launch(myWeb.class, nextStarted(myWeb.class));
        // myWeb's only content view is its WebView.
        WebView page = (WebView) ((ViewGroup) opac.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://libwx.cslg.edu.cn/m/opac/advanced_search.action", shadowOf(page).getLastLoadedUrl());

        // Example: a renewal gives a due date 40 days from today, so with today on day 1 of a
        // month of 31 days the toast names day 10 of the month after.
        String due = LocalDate.now().plusDays(40).toString();
        assertEquals("续借成功，应还日期：" + due, renew(loans(main), 0));
        // Opening the loans again shows row 0 with the new due date, followed by 1.
        assertTrue(loans(main).getAdapter().getItem(0).toString().contains(due + " 1 "));
    }

    @Test
    public void aLoanTappedBeforeItsCaptchaOrOnAPageWithoutRenewButtonsIsAnswered() throws Exception {
        ListView loans = loans(launch(lib_main.class, logIn(launch(Login_library.class, new Intent()))));
        book_xj screen = (book_xj) loans.getContext();
        Field data = book_xj.class.getDeclaredField("data");
        data.setAccessible(true);
        byte[] captcha = (byte[]) data.get(screen);
        // Clearing the field puts the screen back in the state before its captcha arrives.
        data.set(screen, null);                                   // the captcha has not arrived yet
        shadowOf(loans).performItemClick(0);
        // With no bytes the renew dialog still opens, but without a captcha image.
        assertNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.captcha_renew)).getDrawable());
        ShadowDialog.getLatestDialog().findViewById(R.id.renew_cancel).performClick();

        // The bytes are restored so that the next renewal can take the usual path.
        data.set(screen, captcha);
        Field page = book_xj.class.getDeclaredField("allBook");
        page.setAccessible(true);
        // allBook is static, hence the null target; an empty page has no renew entry for row 0 to
        // match.
        page.set(null, "");                                       // the loans page had no renew buttons
        assertEquals("续借失败，图书信息有误！", renew(loans, 0));
    }

    @Test
    public void renewingTwiceIsRefusedOverTheRelay() {
        Login_library login = launch(Login_library.class, new Intent());
        ImageView captcha = login.findViewById(R.id.captcha_image_xj);
        waitUntil(() -> captcha.getDrawable() != null);
        // Kept so that the wait below can tell when the relay's captcha has replaced the direct
        // one.
        Drawable first = captcha.getDrawable();
        // the relay's address is fetched off the main thread, then its captcha is shown
        ((RadioButton) login.findViewById(R.id.campusNet_xj)).setChecked(true);
        // A reference comparison: any new drawable counts as the relay's captcha.
        waitUntil(() -> captcha.getDrawable() != first);
        lib_main main = launch(lib_main.class, logIn(login));
        // Row 2 has already used up its renewals, so the relay passes the refusal back as a toast.
        assertEquals("超过最大续借次数，不得续借！", renew(loans(main), 2));
    }
}
