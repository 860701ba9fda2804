/*
 * The account and password checks return IS_OK or the localized tip text to show, so callers
 * compare the result with IS_OK using equals. The mobile check returns a plain boolean. Every rule
 * uses String.matches, which must match the whole string.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

/**
 * Format rules for account names, passwords and mobile numbers typed on the login pages.
 */
public class InputCheckerUtils {
    public static final String IS_OK = "ok";

    /**
     * An account is 6 to 20 letters, digits or underscores.
     */
    public static String checkUsername(String username, Context context) {
        if (username != null && username.matches("[A-Za-z0-9_]{6,20}")) {
            return IS_OK;
        }
        return GetResUtils.getString(context, "baselib_account_format_tips");
    }

    /**
     * A password is 6 to 20 characters without spaces.
     */
    public static String checkPassword(String password, Context context) {
        if (password != null && password.matches("\\S{6,20}")) {
            return IS_OK;
        }
        return GetResUtils.getString(context, "baselib_password_format_tips");
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNO(String mobile) {
        // For example, 1 followed by ten digits passes; twelve digits, or a leading 2, fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
