/*
 * Fills in the print order form, picks a file through the system chooser and follows the order
 * onto its confirmation screen, where the task is submitted. The form first waits for the
 * service's settings, the order count and the unit price. The price and the page count found in
 * the picked file feed the total shown on confirmation. The second test covers an earlier form
 * that was destroyed, a chooser result with no file path behind it, and a dormitory containing
 * '#'; it reads the order JSON handed to the confirmation screen.
 */
package com.raltetia.cslggroup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import com.raltetia.cslggroup.yunPrint.confirmOrder;
import com.raltetia.cslggroup.yunPrint.creatOrder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A print order created with its file, then its print task submitted. */
public class PrintTest extends HomeHost {

    @Test
    public void anOrderIsCreatedWithItsFileAndItsPrintTaskSubmitted() throws Exception {
        creatOrder form = launch(creatOrder.class, new Intent());
        waitUntil(() -> text(form, R.id.creat_order_notice).length() > 0);   // the service's settings are in
        // The count read here is compared with the count on a fresh form at the end, which should
        // have moved from 0 to 1.
        assertEquals("订单数：0", text(form, R.id.creat_order_notice));
        assertEquals("单价：0.10/面", text(form, R.id.creat_order_price));
        ((EditText) form.findViewById(R.id.name)).setText("林晓雨");
        ((EditText) form.findViewById(R.id.sno)).setText("09152410");
        ((EditText) form.findViewById(R.id.dormitory)).setText("10-301");
        ((EditText) form.findViewById(R.id.phone)).setText("13800001111");
        ((Spinner) form.findViewById(R.id.copies)).setSelection(1);
        ((Spinner) form.findViewById(R.id.mode)).setSelection(1);
        // The file holds two "/Type /Page" objects, and the page count of 2 shown on confirmation
        // comes from them.
        File pdf = File.createTempFile("讲义-", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj <</Type /Page>>\n2 0 obj <</Type /Page>>\n%%EOF".getBytes(StandardCharsets.ISO_8859_1));
        // The chooser result carries the Uri that inMediaStore returns, and the form resolves it
        // back to the file's own path.
        Uri picked = inMediaStore(pdf);
        form.findViewById(R.id.creat_order_choose_file).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult answers the pick intent just started with RESULT_OK, as if the user had
        // chosen the file.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(pdf.getPath(), text(form, R.id.creat_order_file_path));

        form.findViewById(R.id.creat_order_submit).performClick();            // a student number one digit short
        assertEquals("请完整填写相关信息！", toast());
        // A refused submission starts no confirmation screen at all.
        assertNull(nextStarted());
        ((EditText) form.findViewById(R.id.sno)).setText("091524101");
        form.findViewById(R.id.creat_order_submit).performClick();
        confirmOrder confirm = launch(confirmOrder.class, started(confirmOrder.class));
        assertTrue(text(confirm, R.id.sno).endsWith("091524101"));
        assertTrue(text(confirm, R.id.confirm_page).endsWith("2"));
        // Copies spinner position 1 gives 2 copies, and mode position 1 gives long-edge two-sided
        // printing.
        assertTrue(text(confirm, R.id.copies).endsWith("2"));
        assertTrue(text(confirm, R.id.mode).endsWith("TWO_SIDED_LONG_EDGE"));
        // 0.40 is 2 pages × 2 copies × 0.10 per side; two-sided printing does not lower the
        // charge.
        assertTrue(text(confirm, R.id.confirm_total).endsWith("0.40"));
        confirm.findViewById(R.id.confirm_submit).performClick();
        // The first toast was the refusal above, so a count of 2 means the submission's own toast
        // has appeared.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(toast().startsWith("打印任务已提交"));

        // the service refuses the same order a second time, and the screen reports no success
        confirm.findViewById(R.id.confirm_submit).performClick();
        settle();
        // settle lets the repeated submission finish, and the toast count still at 2 shows that no
        // second success message appeared.
        assertEquals(2, ShadowToast.shownToastCount());
        // A fresh form reads the order count again, now 1 after the one accepted submission.
        creatOrder again = launch(creatOrder.class, new Intent());
        waitUntil(() -> text(again, R.id.creat_order_notice).length() > 0);
        assertEquals("订单数：1", text(again, R.id.creat_order_notice));
    }

    @Test
    public void aDormitoryWithAHashIsSentWholeAndAPickWithoutAPathIsPassedOver() throws Exception {
        Robolectric.buildActivity(creatOrder.class).setup().pause().stop().destroy();    // a form left before
        // The torn-down form must not react to this form's events; the last check expects exactly
        // one confirmation to start.
        creatOrder form = launch(creatOrder.class, new Intent());
        ((EditText) form.findViewById(R.id.name)).setText("Lin Xiaoyu");
        ((EditText) form.findViewById(R.id.sno)).setText("091524101");
        ((EditText) form.findViewById(R.id.dormitory)).setText("10#301");
        ((EditText) form.findViewById(R.id.phone)).setText("13800001111");
        // a document that its provider gives no file path for leaves the file unchosen
        form.findViewById(R.id.creat_order_choose_file).performClick();
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/12")));
        // The path field stays empty rather than showing the content Uri.
        assertEquals("", text(form, R.id.creat_order_file_path));
        File txt = File.createTempFile("notes-", ".txt");
        Files.write(txt.toPath(), "one page".getBytes(StandardCharsets.UTF_8));
        form.findViewById(R.id.creat_order_choose_file).performClick();
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(inMediaStore(txt)));
        form.findViewById(R.id.creat_order_submit).performClick();
        // The order reaches the confirmation screen as a JSON string in the "json" extra, so its
        // fields can be read back without launching that screen.
        JSONObject order = JSON.parseObject(started(confirmOrder.class).getStringExtra("json"));
        assertEquals("Lin Xiaoyu", order.getString("name"));
        // The '#' comes through intact and does not cut the dormitory short.
        assertEquals("10#301", order.getString("dormitory"));
        assertNull(nextStarted(confirmOrder.class));                            // one confirmation, from the open form
    }
}
