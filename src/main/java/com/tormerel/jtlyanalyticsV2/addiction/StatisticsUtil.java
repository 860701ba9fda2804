/*
 * A singleton that returns the whole seconds since its previous call, or since the class loaded,
 * on the monotonic elapsedRealtime clock. Each call restarts the count, so after 2500 ms a call
 * returns 2 and the leftover 500 ms is dropped.
 */
package com.tormerel.jtlyanalyticsV2.addiction;

import android.os.SystemClock;

/**
 * 游戏时长计数：距上次上报经过的秒数
 */
public class StatisticsUtil {
    private static final StatisticsUtil INSTANCE = new StatisticsUtil();

    private long lastReportTime = SystemClock.elapsedRealtime();

    public static StatisticsUtil getInstance() {
        return INSTANCE;
    }

    public synchronized int getCountdownTime() {
        long now = SystemClock.elapsedRealtime();
        int seconds = (int) ((now - lastReportTime) / 1000);
        lastReportTime = now;
        return seconds;
    }
}
