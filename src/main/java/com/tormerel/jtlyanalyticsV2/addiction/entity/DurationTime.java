/*
 * Immutable result of one duration report: today's play time, total play time and the server's
 * current time, all kept as raw longs.
 */
package com.tormerel.jtlyanalyticsV2.addiction.entity;

/**
 * 时长上报的结果：当天游戏时长、累积游戏时长、服务器时间
 */
public class DurationTime {
    public final long curDayDuration;
    public final long totalDuration;
    public final long currentTime;

    public DurationTime(long curDayDuration, long totalDuration, long currentTime) {
        this.curDayDuration = curDayDuration;
        this.totalDuration = totalDuration;
        this.currentTime = currentTime;
    }
}
