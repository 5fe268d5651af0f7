/*
 * Tells whether an app with a given package name is installed, by asking the PackageManager for
 * its package info.
 */
package com.raltetia.cslggroup.Util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the QQ / Weibo apps are installed.
 */
public class QqUtil {
    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra info; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }
}
