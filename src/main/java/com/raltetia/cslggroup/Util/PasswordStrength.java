/*
 * Rates a password as weak, medium or strong, returned as the Chinese 弱, 中 or 强, by testing
 * regexes in order.
 */
package com.raltetia.cslggroup.Util;

public class PasswordStrength {

    public static String getStrength(String password) {
        // matches() must cover the whole string and the first hit decides. For example, "123456"
        // stops here as weak, "abc123" falls through to \w* as medium, and "abc!1" reaches the
        // last test as strong.
        if (password.matches("\\d*")) {
            return "弱";
        }
        if (password.matches("[a-zA-Z]+")) {
            return "弱";
        }
        if (password.matches("\\W+$")) {
            return "弱";
        }
        if (password.matches("\\D*")) {
            return "中";
        }
        if (password.matches("[\\d\\W]*")) {
            return "中";
        }
        if (password.matches("\\w*")) {
            return "中";
        }
        if (password.matches("[\\w\\W]*")) {
            return "强";
        }

        return password;
    }
}
