/*
 * Gives request keys by index; getKey ignores its index and returns the same text for every one.
 */
package com.raltetia.cslggroup.Util;

/**
 * The request keys the API calls send (e.g. as Referer). The code keeps no key text: every key is blank.
 */
public class KeyUtil {
    public static String getKey(int index) {
        return "";
    }
}
