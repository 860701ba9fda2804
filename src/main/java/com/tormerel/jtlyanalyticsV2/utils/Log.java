/*
 * Wraps android.util.Log. Each method forwards to the platform logger only when DebugHelper
 * reports debug mode on; otherwise it writes nothing and returns 0, so logging calls across the
 * code stay silent when debug is off.
 */
package com.tormerel.jtlyanalyticsV2.utils;

public class Log {

    public static int v(String tag, String msg) {
        return  DebugHelper.getInstance().isDebugOn() ? android.util.Log.v(tag, msg) : 0;
    }

    public static int i(String tag, String msg) {
        return  DebugHelper.getInstance().isDebugOn() ? android.util.Log.i(tag, msg) : 0;
    }

    public static int d(String tag, String msg) {
        return  DebugHelper.getInstance().isDebugOn() ? android.util.Log.d(tag, msg) : 0;
    }

    public static int w(String tag, String msg) {
        return DebugHelper.getInstance().isDebugOn() ? android.util.Log.w(tag, msg) : 0;

    }

    public static int e(String tag, String msg) {
        return DebugHelper.getInstance().isDebugOn() ? android.util.Log.e(tag, msg) : 0;

    }

    public static int e(String tag, String msg, Throwable e) {
        return DebugHelper.getInstance().isDebugOn() ? android.util.Log.e(tag, msg, e) : 0;

    }
}
