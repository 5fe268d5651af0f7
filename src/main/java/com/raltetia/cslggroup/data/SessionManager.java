/*
 * Clears the web session through the process-wide CookieManager. The context argument plays no
 * part in what clear does.
 */
package com.raltetia.cslggroup.data;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Web login sessions of the academic screens: clear() drops the session cookies held for the app's
 * web views.
 */
public class SessionManager {

    public SessionManager(Context context) {
    }

    public void clear() {
        // A null callback means clear does not learn when the removal finishes.
        CookieManager.getInstance().removeSessionCookies(null);
    }
}
