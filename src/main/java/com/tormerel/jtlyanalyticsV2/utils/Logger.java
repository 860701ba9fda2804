/*
 * Thin wrappers around Log with default tag "egmc". print_red logs at warning level, and d(Object)
 * uses String.valueOf, so null is logged as "null".
 */
package com.tormerel.jtlyanalyticsV2.utils;

/**
 * 调试日志，与 Log 一样只在调试模式下输出
 */
public class Logger {
    private static final String TAG = "egmc";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(Object obj) {
        Log.d(TAG, String.valueOf(obj));
    }

    public static void print_red(String msg) {
        Log.w(TAG, msg);
    }
}
