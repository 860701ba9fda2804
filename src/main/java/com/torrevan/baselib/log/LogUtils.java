/*
 * Wraps android.util.Log and applies String.valueOf to every message, so a null message is logged
 * as the text null. setContext only passes the context on to the analytics DebugHelper.
 */
package com.torrevan.baselib.log;

import android.content.Context;
import android.util.Log;

import com.tormerel.jtlyanalyticsV2.utils.DebugHelper;

/**
 * The SDK's log: android.util.Log under the tag "EDF" unless one is given.
 */
public class LogUtils {
    /**
     * Default tag for the forms that take no tag.
     */
    private static final String TAG = "EDF";

    public static void setContext(Context context) {
        DebugHelper.getInstance().setContext(context);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable throwable, String tag, String msg) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    /**
     * Logs how long the server took to answer a request.
     */
    public static void reportApiResponseTime(Context context, long millis, String path, int httpCode) {
        // For example, a 200 answer to /init after 35 ms logs as: api /init answered 200 in 35 ms.
        Log.i(TAG, "api " + path + " answered " + httpCode + " in " + millis + " ms");
    }
}
