// Stands in for ImmersionBar's static side (com.gyf.barlibrary, not served); the bar itself is d.
package com.gyf.barlibrary;

import android.os.Build;

public final class ImmersionBar {
    private ImmersionBar() { }

    /** whether the status bar can take dark icons and text */
    public static boolean f() {
        // Only the SDK level counts, unlike the library, which also accepts MIUI and Flyme builds
        // below Android 6.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
