/*
 * Keeps one static MessageDialog shared across screens, so show and dismiss may be called from
 * different classes.
 */
package com.raltetia.cslggroup.UI;

import android.content.Context;

/**
 * Loading notice of the older screens (Features, JWXT), shown through MessageDialog: show() opens
 * one with the given message, dismiss() closes the last one shown.
 */
public class LoadingDialog {
    private static MessageDialog dialog;

    public static MessageDialog show(Context context, String msg) {
        // A second show replaces the reference, so dismiss reaches only the newest dialog.
        dialog = new MessageDialog(context);
        dialog.build();
        dialog.setMessage(msg);
        dialog.show();
        return dialog;
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference makes further dismiss calls do nothing.
            dialog = null;
        }
    }
}
