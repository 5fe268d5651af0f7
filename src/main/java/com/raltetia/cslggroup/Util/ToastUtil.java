/*
 * Shows toasts built from the custom toast_layout view with the application context, so callers
 * need no Activity. showLong and showShort call showToast directly on the main thread. From any
 * other thread they post the work to the main looper, because the toast and its view are created
 * inside showToast.
 */
package com.raltetia.cslggroup.Util;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.MyApplication;

public class ToastUtil {
    public static void showLong(String msg) {
        if (isMainThread()) {
            showToast(msg, Toast.LENGTH_LONG);
        } else {
            // A background thread hands the Toast to the main thread and carries on.
            new Handler(Looper.getMainLooper()).post(() -> showToast(msg,Toast.LENGTH_LONG));
        }
    }
    public static void showShort(String msg){
        if (isMainThread()) {
            showToast(msg, Toast.LENGTH_SHORT);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showToast(msg,Toast.LENGTH_SHORT));
        }
    }
    private static boolean isMainThread() {
        // The current thread is the main thread only if it is the main looper's thread.
        return  Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void showToast(String msg, int time) {
        Toast toast = new Toast(MyApplication.getAppContext());
        View view = LayoutInflater.from(MyApplication.getAppContext())
                .inflate(R.layout.toast_layout,null);
        TextView text = view.findViewById(R.id.toast_text);
        text.setText(msg);
        toast.setView(view);
        // time is passed to Toast.setDuration, which takes Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setDuration(time);
        toast.show();
    }
}
