/*
 * Every public method forwards its context and data map to report. report fixes the other
 * arguments of Point.reportCustomLog, so all records share the same three leading strings and the
 * trailing "sdkclient", and differ only in the event string.
 */
package com.torrevan.baselib.log;

import android.content.Context;

import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;

/**
 * The anti-addiction play-time events, each one log record named after its method.
 */
public class EdfSLSUtils {

    /**
     * The data map is passed on as given; callers choose its keys.
     */
    private static void report(Context context, String event, HashMap<String, Object> data) {
        Point.reportCustomLog(context, "log", "antiaddiction", event, "sdkclient", data);
    }

    public static void minor_limit_time_view(Context context, HashMap<String, Object> data) {
        report(context, "minor_limit_time_view", data);
    }

    public static void minor_limit_time_start(Context context, HashMap<String, Object> data) {
        report(context, "minor_limit_time_start", data);
    }

    public static void minor_limit_fail_exceed(Context context, HashMap<String, Object> data) {
        report(context, "minor_limit_fail_exceed", data);
    }

    public static void minor_play_in_limit_time(Context context, HashMap<String, Object> data) {
        report(context, "minor_play_in_limit_time", data);
    }

    public static void minor_limit_time_success(Context context, HashMap<String, Object> data) {
        report(context, "minor_limit_time_success", data);
    }

    public static void minor_limit_time_fail(Context context, HashMap<String, Object> data) {
        report(context, "minor_limit_time_fail", data);
    }
}
