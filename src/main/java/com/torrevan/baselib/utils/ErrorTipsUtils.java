/*
 * Formats and toasts an error: title Login, code 500 and msg Busy give "Login (500) Busy", and an
 * empty title or null message is left out.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Shows a server or SDK error to the player as "title (code) message".
 */
public class ErrorTipsUtils {

    public static void showErrorTips(Context context, String title, int code, String msg) {
        String tips = (TextUtils.isEmpty(title) ? "" : title + " ") + "(" + code + ") " + (msg == null ? "" : msg);
        ToastUtils.show(context, tips);
    }
}
