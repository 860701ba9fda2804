/*
 * Turns stored NotifyEntity records into alarms that start NotifyService with the entity in a
 * Bundle, and cancels those alarms. Each alarm's PendingIntent uses the entity identifier as its
 * request code, so one identifier maps to one alarm and rebuilding the intent is enough to cancel
 * it. Fire times are seconds since the epoch. Each call registers a single exact alarm; nothing
 * here re-arms it after it fires.
 */
package com.talrovio.push.local.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.push.local.Constant;

import java.util.ArrayList;
import java.util.List;

public class LocalAlarmManager {

    private Context mContext;

    /**
     * Keeps the application context when there is one, so the singleton does not hold on to an
     * Activity.
     */
    private LocalAlarmManager(Context context) {
        if (context.getApplicationContext() != null) {
            mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }
    }

    private static LocalAlarmManager instance;

    private PendingIntent getAlarmPendingIntent(NotifyEntity data){
        Intent i = new Intent();
        i.setClass(mContext, NotifyService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constant.Key.KEY_NOTIFY_ENTITY, data);
        LogUtils.d("get Alarm PendingIntent entity is " + data.toString());
        i.putExtra("bundle", bundle);
        // FLAG_UPDATE_CURRENT swaps in the new extras when a PendingIntent for this identifier
        // already exists, so rescheduling an entity updates the data it delivers.
        return PendingIntent.getService(mContext, data.getIdentifier(), i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static synchronized LocalAlarmManager getInstance(Context context) {
        if(instance == null) {
            instance = new LocalAlarmManager(context);
        }
        return instance;
    }

    private void setAlarm(PendingIntent pi, long fireDate, int repeat) {
        // Repeat 3 moves a past time by minutes, 2 by hours, 1 by days; any other value is a
        // one-shot, registered only when its time is still in the future.
        if (repeat == 3) {
            setRealAlarm(LocalUtils.getMinTime(fireDate), pi);
        } else if (repeat == 2) {
            setRealAlarm(LocalUtils.getHourTime(fireDate), pi);
        } else if (repeat == 1) {
            setRealAlarm(LocalUtils.getDayTime(fireDate), pi);
        } else {
            if (fireDate > System.currentTimeMillis() / 1000) {
                setRealAlarm(fireDate, pi);
            }
        }
    }

    private void setRealAlarm(long time, PendingIntent pi) {
        LogUtils.d("setRealAlarm");
        // Seconds to the milliseconds AlarmManager expects, e.g. 90 becomes 90000.
        long currentAlarmTime = time * 1000;
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Above M the alarm is exact and may fire while the device is idle; from LOLLIPOP through
        // M it is exact; older versions use the plain set call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentAlarmTime, pi);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, currentAlarmTime, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, currentAlarmTime, pi);
        }
    }

    /**
     * 取消某个alarm
     */
    public void cancelAlarmByEntity(NotifyEntity entity) {
        // Cancel matches on request code and intent but not extras, so any entity with the same
        // identifier cancels the alarm.
        PendingIntent pi = getAlarmPendingIntent(entity);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    /**
     * 取消所有的通知
     */
    public void deleteAllAlarm(List<NotifyEntity> entityList) {
        if (entityList == null) {
            return;
        }
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        for (NotifyEntity e : entityList) {
            PendingIntent pi = getAlarmPendingIntent(e);
            am.cancel(pi);
        }
    }

    /**
     * 开启某个alarm
     */
    public void startAlarm(NotifyEntity data){
        List<NotifyEntity> dataList = new ArrayList<>();
        dataList.add(data);
        startAlarm(dataList);
    }

    /**
     * 开启通知
     */
    public void startAlarm(List<NotifyEntity> dataList) {
        for (NotifyEntity data : dataList) {
            // 不重复且已过期的通知直接删除
            if (data.getIsRepeat() == 0 && (data.getFireDate() <= System.currentTimeMillis() / 1000)) {
                // Expired one-shot records are also removed from the database, so later passes no
                // longer see them.
                PushDBManager.getInstance(mContext).deleteEntity(data.getIdentifier());
                continue;
            }
            LogUtils.d("startAlarm");
            PendingIntent pi = getAlarmPendingIntent(data);
            setAlarm(pi, data.getFireDate(), data.getIsRepeat());
        }
    }
}
