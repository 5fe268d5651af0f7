/*
 * Main-looper handler for Tip_main. TipLoadTask fills title, info and content on its worker
 * thread, and this handler copies them into the three views once message 1 arrives.
 */
package com.raltetia.cslggroup.Features;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltetia.cslggroup.UI.LoadingDialog;
import com.raltetia.cslggroup.Util.ToastUtil;

/**
 * Result of TipLoadTask: closes the loading dialog, then shows the notice or tells of the failure.
 */
class TipHandler extends Handler {
    private final Tip_main activity;

    TipHandler(Tip_main activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Closing the dialog first means it goes away whether the load succeeded or failed.
        LoadingDialog.dismiss();
        if (msg.what == 1) {
            activity.titleView.setText(activity.title);
            activity.dateView.setText(activity.info);
            activity.bodyView.setText(activity.content);
        } else {
            ToastUtil.showShort("网络请求超时！");
        }
    }
}
