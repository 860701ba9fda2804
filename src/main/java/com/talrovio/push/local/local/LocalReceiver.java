/*
 * On any broadcast it receives, schedules an hourly pass that re-registers the stored notification
 * alarms. Below LOLLIPOP a repeating alarm starts LocalAlarmService; otherwise JobScheduler runs
 * LocalAlarmJobService.
 */
package com.talrovio.push.local.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talrovio.android.framework.common.util.LogUtils;

/**
 * Description: 本地消息的广播接收器
 */
public class LocalReceiver extends BroadcastReceiver {

    /**
     * A fixed job id means scheduling again replaces the earlier job instead of adding a second
     * one.
     */
    private static final int JOB_ID = 10000;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("receive broadCastReceiver");
        if (isBelowLOLLIPOP()) {
            startAlarmToForegroundService(context);
        } else {
            startJobServiceToJobService(context);
        }
    }

    private boolean isBelowLOLLIPOP() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    private void startAlarmToForegroundService(Context context) {
        LogUtils.d("startAlarmToForegroundService");
        Intent i = new Intent();
        i.setClass(context, LocalAlarmService.class);
        // Request code 0 with no flags returns the existing PendingIntent for this service, so
        // setRepeating replaces the earlier alarm rather than adding one.
        PendingIntent pi =
                PendingIntent.getService(context, 0, i, 0);
        //1s之后触发，然后1h触发一次
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, AlarmManager.INTERVAL_HOUR,
                pi);
    }

    private void startJobServiceToJobService(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID,
                new ComponentName(context.getApplicationContext(), LocalAlarmJobService.class));
        // One hour in milliseconds: 60 * 60 * 1000 = 3600000.
        builder.setPeriodic(60 * 60 * 1000);
        builder.setRequiresDeviceIdle(false);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // A persisted job requires the app to hold the RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true);
        builder.setRequiresCharging(false);
        JobInfo jobInfo = builder.build();
        jobScheduler.schedule(jobInfo);
    }
}
