package com.raltetia.cslggroup.Util;

import com.raltetia.cslggroup.UI.MyApplication;

/**
 * The request keys the API calls send (e.g. as Referer). The code keeps no key text: a key is whatever the
 * preference "key_<index>" holds, blank when unset.
 */
public class KeyUtil {
    public static String getKey(int index) {
        return SpUtil.getString(MyApplication.getAppContext(), "key_" + index, "");
    }
}
