/*
 * Immutable value: the constructor sets all three final fields and only getters follow, so new
 * numbers mean a new object. These durations are long, while LimitKickReport's are int.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * The play time the online-time report answers: today's and all seconds, and the server's time.
 */
public class TouristDuration {
    private final long curDayDuration;
    private final long totalDuration;
    private final long currentTime;

    public TouristDuration(long curDayDuration, long totalDuration, long currentTime) {
        this.curDayDuration = curDayDuration;
        this.totalDuration = totalDuration;
        this.currentTime = currentTime;
    }

    public long getCurDayDuration() {
        return curDayDuration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public long getCurrentTime() {
        return currentTime;
    }
}
