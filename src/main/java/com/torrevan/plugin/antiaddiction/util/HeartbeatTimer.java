/*
 * Keeps an estimated current time that starts from the last server time, or from the device clock,
 * and advances by 5 seconds on each run of a self-rescheduling Handler task. isInLimit checks that
 * estimate against the limit window, so start() must run first.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.os.Handler;

import com.torrevan.baselib.log.LogUtils;

public class HeartbeatTimer {
    private static final long HEARTBEAT_INTERVAL = 5 * 1000;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object.
     */
    private final Handler handler = new Handler();
    /**
     * The time is advanced by the interval and not read again, e.g. a start at server time T reads
     * T + 15000 after three runs.
     */
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // 执行心跳任务的逻辑

            timestamp = timestamp + HEARTBEAT_INTERVAL;

            LogUtils.i("EDF", "timestamp==" + timestamp);


            // 重新调度下一个心跳任务
            handler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    private long timestamp;

    public void start() {
        // 优先使用服务器返回的时间，否则使用本机系统时间
        if (LimitTimer.touristDuration != null) {
            timestamp = LimitTimer.touristDuration.getCurrentTime();
            LogUtils.i("EDF", "heartResultDuration==" + timestamp);
        } else {
            timestamp = System.currentTimeMillis();
            LogUtils.i("EDF", "本机系统时间==" + timestamp);
        }

        handler.postDelayed(heartbeatTask, HEARTBEAT_INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(heartbeatTask);
    }


    public boolean isInLimit() {

        // 检查是否在限制时间范围内
        return CommonUtils.isInLimitTime(timestamp);
    }
}
