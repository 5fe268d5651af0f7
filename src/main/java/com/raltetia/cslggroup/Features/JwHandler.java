/*
 * Runs on the main looper, so JwLoadTask's worker thread can hand over titles and links, which
 * this handler binds to the list.
 */
package com.raltetia.cslggroup.Features;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltetia.cslggroup.UI.LoadingDialog;
import com.raltetia.cslggroup.UI.StringListAdapter;
import com.raltetia.cslggroup.Util.ToastUtil;

/**
 * Result of JwLoadTask: closes the loading dialog, then lists the titles (a tap opens Tip_main with
 * the notice's address) or tells of the failure.
 */
class JwHandler extends Handler {
    private final JW_tip activity;

    JwHandler(JW_tip activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        LoadingDialog.dismiss();
        // titles and links come from the same selector in JwLoadTask, so a position indexes both
        // lists alike.
        if (msg.what == 1) {
            activity.listView.setAdapter(new StringListAdapter(activity.titles, activity));
            activity.listView.setOnItemClickListener((parent, view, position, id) -> activity.startActivity(
                    new Intent(activity, Tip_main.class).putExtra("url", activity.url + "/" + activity.links.get(position))));
        } else {
            ToastUtil.showShort("数据请求失败！");
        }
    }
}
