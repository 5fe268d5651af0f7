package com.raltetia.cslggroup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetia.cslggroup.yunPrint.confirmOrder;
import com.raltetia.cslggroup.yunPrint.creatOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37: a print order created with its file, then its print task submitted. */
public class PrintTest extends MenuHost {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the order form once the service's settings are in, fills it and picks a two-page PDF. */
    private creatOrder fillOrder(String sno) throws Exception {
        creatOrder form = launch(creatOrder.class, new Intent());
        waitUntil(() -> text(form, R.id.creat_order_notice).length() > 0);
        ((EditText) form.findViewById(R.id.name)).setText("林晓雨");
        ((EditText) form.findViewById(R.id.sno)).setText(sno);
        ((EditText) form.findViewById(R.id.dormitory)).setText("10-301");
        ((EditText) form.findViewById(R.id.phone)).setText("13800001111");
        ((Spinner) form.findViewById(R.id.copies)).setSelection(1);
        ((Spinner) form.findViewById(R.id.mode)).setSelection(1);
        File pdf = File.createTempFile("讲义-", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj <</Type /Page>>\n2 0 obj <</Type /Page>>\n%%EOF".getBytes(StandardCharsets.ISO_8859_1));
        Uri picked = TimetableTest.inMediaStore(pdf);
        form.findViewById(R.id.creat_order_choose_file).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(pdf.getPath(), text(form, R.id.creat_order_file_path));
        return form;
    }

    @Test
    public void anOrderIsCreatedWithItsFileAndItsPrintTaskSubmitted() throws Exception {
        creatOrder form = fillOrder("091524101");
        assertEquals("订单数：0", text(form, R.id.creat_order_notice));
        assertEquals("单价：0.10/面", text(form, R.id.creat_order_price));
        form.findViewById(R.id.creat_order_submit).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);

        confirmOrder confirm = launch(confirmOrder.class, next[0]);
        assertTrue(text(confirm, R.id.sno).endsWith("091524101"));
        assertTrue(text(confirm, R.id.confirm_page).endsWith("2"));
        assertTrue(text(confirm, R.id.copies).endsWith("2"));
        assertTrue(text(confirm, R.id.mode).endsWith("TWO_SIDED_LONG_EDGE"));
        assertTrue(text(confirm, R.id.confirm_total).endsWith("0.40"));
        confirm.findViewById(R.id.confirm_submit).performClick();
        waitUntil(() -> toast() != null);
        assertTrue(toast().startsWith("打印任务已提交"));

        // the service refuses the same order a second time, and the screen reports no success
        confirm.findViewById(R.id.confirm_submit).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        creatOrder again = launch(creatOrder.class, new Intent());
        waitUntil(() -> text(again, R.id.creat_order_notice).length() > 0);
        assertEquals("订单数：1", text(again, R.id.creat_order_notice));
    }

    @Test
    public void anIncompleteOrderIsRefusedBeforeSending() throws Exception {
        creatOrder form = fillOrder("09152410");
        form.findViewById(R.id.creat_order_submit).performClick();
        assertEquals("请完整填写相关信息！", toast());
        assertNull(nextStarted());
    }
}
