/*
 * Runs as the periodic job: on a background thread it loads every stored NotifyEntity, hands the
 * list to LocalAlarmManager to register their alarms, then reports the job finished.
 */
package com.talrovio.push.local.local;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.talrovio.android.framework.common.util.LogUtils;

import java.util.Arrays;
import java.util.List;

public class LocalAlarmJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {

        // onStartJob is called on the main thread, so the database read and alarm setup run on
        // this new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("jobService start and thread is " + Thread.currentThread());
                List<NotifyEntity> dataList = PushDBManager.getInstance(getApplicationContext()).getAllEntities();
                if (dataList == null) {
                    LogUtils.d("jobService start but data is null");
                    // false means no retry is requested; the periodic schedule still brings the
                    // job back.
                    jobFinished(jobParameters, false);
                    return;
                }
                LogUtils.d("jobService find datas are " + Arrays.toString(dataList.toArray()));
                LocalAlarmManager.getInstance(LocalAlarmJobService.this).startAlarm(dataList);
                jobFinished(jobParameters, false);
            }
        }).start();

        // true tells the system the work goes on in the thread until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
