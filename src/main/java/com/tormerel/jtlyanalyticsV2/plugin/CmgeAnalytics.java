/*
 * Sends one crash record through Point.reportCustomLog, mapping the three CrashLogInfoData fields
 * to account_id, stack_trace and extra under pool "log", module "crash" and source "sdkclient".
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;

import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;

/**
 * 崩溃日志上报，经自定义日志通道发送
 */
public class CmgeAnalytics {
    private static final CmgeAnalytics INSTANCE = new CmgeAnalytics();

    public static CmgeAnalytics getInstance() {
        return INSTANCE;
    }

    /**
     * A null data argument throws before anything is sent.
     */
    public void doCrashReport(Context context, CrashLogInfoData data) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("account_id", data.accountId);
        map.put("stack_trace", data.stackTrace);
        map.put("extra", data.extra);
        Point.reportCustomLog(context, "log", "crash", "crashReport", "sdkclient", map);
    }
}
