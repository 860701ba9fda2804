/*
 * Reports app activation once an OAID can be read, through one shared instance.
 * scheduleActivationReport checks a stored flag. If the flag is not set, it starts a chain on the
 * given Handler that loads the MSA_OAID entry and retries every 3 seconds while that entry is
 * empty. The chain then reports activation whether or not an identifier was found. The retry
 * counter, identifier and running flag are static and shared by every call.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.login.thirdparty.DeviceIdStore;

import java.util.HashMap;

/**
 * 激活数据上报管理类
 */
public class ActivationReportManager {

    private Activity activity;

    private static volatile ActivationReportManager instance = null;

    private ActivationReportManager() {
    }

    /**
     * The activity passed on the latest call is kept, so reports use the game's current one.
     */
    public static ActivationReportManager getInstance(Activity activity) {
        // Double-checked locking on the volatile field creates the instance once, even if several
        // threads reach this point together.
        if (null == instance) {
            synchronized (ActivationReportManager.class) {
                if (null == instance) {
                    instance = new ActivationReportManager();
                }
            }
        }
        instance.activity = activity;
        return instance;
    }

    public void scheduleActivationReport(final Handler handler) {
        //上报激活
        if (SharedPreferencesUtils.getBooleanValueFormXML(activity, "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP")) {
            LogUtils.d("ActivationReportTool 不是首次启动，无需上报激活");
        } else {
            postReportTask(handler, false);
        }
    }

    private void postReportTask(final Handler handler, final boolean isRetry) {
        // reportRunning stops a second chain from starting while one is pending. Retries pass
        // isRetry so they get past this check; a new chain counts its fetches from zero.
        if (!reportRunning || isRetry) {
            reportRunning = true;
            if (!isRetry) {
                retryCount = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Counting starts at 1, so the check below allows at most 9 fetches. Fetches 1
                    // to 8 that come back empty each schedule a retry 3 s later. Fetch 9 reports
                    // regardless, about 24 s after the first.
                    retryCount++;
                    oaid = fetchOaid();
                    if (TextUtils.isEmpty(oaid) && retryCount < 9) {
                        postReportTask(handler, true);
                    } else {
                        reportActivation();
                        reportRunning = false;
                    }
                }
            }, !isRetry ? 0 : 3 * 1000);
        } else {
            LogUtils.i("RepotrTask isRuning");
        }
    }

    private String fetchOaid() {
        HashMap<String, String> deviceEntries = DeviceIdStore.getInstance().loadIds();
        if (null != deviceEntries) {
            // If loadIds returns null, oaid keeps the value from an earlier fetch and that value
            // is returned.
            oaid = deviceEntries.get("MSA_OAID");
        }
        LogUtils.i(retryCount + " oaid = " + oaid);
        return oaid;
    }

    private void reportActivation() {
        LoginApi.reportActivation(activity);
    }

    public static int retryCount = 0;
    public static String oaid = null;

    public static boolean reportRunning = false;
}
