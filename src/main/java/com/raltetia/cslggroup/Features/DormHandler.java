/*
 * Bound to the main looper, so the worker thread in DormQueryClick can hand over its result while
 * the views are only touched on the UI thread.
 */
package com.raltetia.cslggroup.Features;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltetia.cslggroup.Util.ToastUtil;

/**
 * Result of DormQueryClick: closes the progress dialog, then shows the result or tells that
 * nothing was found.
 */
class DormHandler extends Handler {
    private final DormitoryIP activity;

    DormHandler(DormitoryIP activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The dialog is dismissed first, so whichever message arrives, the dialog opened by
        // DormQueryClick goes away.
        activity.progress.dismiss();
        if (msg.what == 1) {
            activity.status.setText(activity.resultText);
        } else {
            ToastUtil.showShort("查询数据不存在！");
        }
    }
}
