/*
 * Immutable crash record of account ID, stack trace and extra text, read by CmgeAnalytics when it
 * builds the crash log.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

/**
 * 崩溃日志
 */
public class CrashLogInfoData {
    public final String accountId;
    public final String stackTrace;
    public final String extra;

    public CrashLogInfoData(String accountId, String stackTrace, String extra) {
        this.accountId = accountId;
        this.stackTrace = stackTrace;
        this.extra = extra;
    }
}
