package com.raltetia.cslggroup.Features;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.raltetia.cslggroup.Util.ToastUtil;

import java.util.List;

public class AppStoreHelper {
    /**
     * Scans the running processes for the entry whose pid equals this process's pid and returns
     * its name, or "" when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    public static boolean canHandleUri(Activity context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        // True when at least one activity can handle a view intent for the URI.
        return activities.size() > 0;
    }

    public static void openAppMarket(Activity activity) {
        String processName = AppStoreHelper.getCurrentProcessName(activity);
        String marketUrl = String.format("market://details?id=%s", processName);
        Uri uri = Uri.parse(marketUrl);
        // Checking first avoids the ActivityNotFoundException that startActivity throws when no
        // market app can take the link.
        if (AppStoreHelper.canHandleUri(activity, uri)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            ToastUtil.showShort("无法打开应用市场");
        }
    }
}
