/*
 * Foreground service that LocalReceiver starts by repeating alarm below LOLLIPOP. On each start it
 * loads all stored NotifyEntity records on a worker thread and passes them to LocalAlarmManager to
 * register alarms. It enters the foreground in onCreate and cancels that notification about one
 * second after each start. START_STICKY asks the system to restart it if it is killed.
 */
package com.talrovio.push.local.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.List;

/**
 * 前台服务,启动时在新线程中开启所有的Alarm
 */

public class LocalAlarmService extends Service {

    private static final int NOTICE_ID = 10000;

    @Override
    public void onCreate() {
        // From JELLY_BEAN_MR2 the notification carries the app label as its title; older versions
        // post an empty Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()));
            startForeground(NOTICE_ID, builder.build());
        } else {
            startForeground(NOTICE_ID, new Notification());
        }
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cancels the NOTICE_ID notification about one second after each start
                    // command; the service itself is not stopped.
                    Thread.sleep(1000);
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(NOTICE_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        //启动线程开启所有的alarm
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null list means there is nothing to schedule.
                List<NotifyEntity> dataList = PushDBManager.getInstance(getApplicationContext()).getAllEntities();
                if (dataList == null) {
                    return;
                }
                LocalAlarmManager.getInstance(LocalAlarmService.this).startAlarm(dataList);
            }
        }).start();
        return START_STICKY;
    }
}
