/*
 * Both getters fetch the PackageInfo of this app's own package, with no flags, and fall back to a
 * default when the package cannot be found.
 */
package com.raltetia.cslggroup.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed package's version, as PackageManager reports it.
 */
public class AppInfo {
    /**
     * Returns null on NameNotFoundException, which the getters turn into 0 for the code and null
     * for the name.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }
}
