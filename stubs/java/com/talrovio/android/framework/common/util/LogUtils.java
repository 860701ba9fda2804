// Stand-in for the maker's framework log helper: android.util.Log under one tag, null messages allowed.
package com.talrovio.android.framework.common.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "OneSDK";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
