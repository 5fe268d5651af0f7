/*
 * Main-looper handler, so the thread in loadGrades can signal it; message codes other than 3 and 5
 * are ignored.
 */
package com.raltetia.cslggroup.JWXT;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltetia.cslggroup.UI.LoadingDialog;
import com.raltetia.cslggroup.Util.ToastUtil;

/**
 * Messages of SearchInformaction.loadGrades: 3 = done (closes the loading dialog), 5 = reading the
 * grades failed.
 */
class GradeHandler extends Handler {

    GradeHandler(SearchInformaction activity) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 3 is the only one that closes the dialog SearchClickListener opened.
        if (msg.what == 3) {
            LoadingDialog.dismiss();
        } else if (msg.what == 5) {
            ToastUtil.showShort("数据请求失败！");
        }
    }
}
