/*
 * Static helpers for local notifications. They move a past fire time to its next minute, hour or
 * day slot, check whether the app or its launcher activity is running, look up broadcast
 * receivers, validate an entity by reflection, and post a notification on the "local" channel.
 * Times are seconds since the epoch.
 */
package com.talrovio.push.local.local;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talrovio.android.framework.common.util.LogUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description: 本地推送工具类
 */
public class LocalUtils {

    /**
     * A future time is kept. A past or current time moves to the next point a whole number of days
     * after it, always later than now. Example: now 100000, time 10000, gap 90000 % 86400 = 3600,
     * result 100000 + 86400 - 3600 = 182800, two days after time.
     */
    public static long getDayTime(long time) {
        long currentTime = System.currentTimeMillis() / 1000;
        if (currentTime >= time) {
            time = currentTime + (24 * 60 * 60 - ((currentTime - time) % (24 * 60 * 60)));
        }
        LogUtils.d("dayTime is "  + time);
        return time;
    }

    /**
     * Works like getDayTime with a one-hour period; a gap that is an exact multiple moves a full
     * hour past now. Example: now 10000, time 2800, gap 7200 % 3600 = 0, result 13600.
     */
    public static long getHourTime(long time) {
        long currentTime = System.currentTimeMillis() / 1000;
        if (currentTime >= time) {
            time = currentTime + (3600 - ((currentTime - time) % 3600));
        }
        LogUtils.d("hourTime is "  + time);
        return time;
    }

    /**
     * Uses a one-minute period. Example: now 1000, time 930, gap 70 % 60 = 10, result 1050. The
     * logs print the input and the result as local dates.
     */
    public static long getMinTime(long time) {
        long currentTime = System.currentTimeMillis() / 1000;
        long minTime = time;
        if (currentTime >= time) {
            minTime =  currentTime + (60 - ((currentTime - time) % (60)));
        }
        LogUtils.d("minTime is currentTime   " + currentTime +"  time  " + time);
        LogUtils.d("minTime is time  " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(time * 1000)));
        LogUtils.d("minTime is " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(minTime * 1000)));
        return minTime;
    }

    /**
     * 判断程序是否在前台
     * @param context
     * @return
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named after the package is counted, not other processes of the app.
            if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断intent的广播接收器是否存在
     * @param context
     * @param intent
     *
     */
    public static boolean receiverIsAlive(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryBroadcastReceivers(intent, 0);
        // True when at least one receiver resolves the intent.
        return resolveInfoList != null && !resolveInfoList.isEmpty();
    }

    public static boolean isMainActivityAlive(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 100 tasks and returns true if the launcher activity is at the top or base
        // of any of them; false when no launcher activity is found.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
            Class launcherActivity = getLauncherActivity(context);
            if (launcherActivity != null) {
                if (runningTaskInfo.topActivity.getClassName().equals(launcherActivity.getName()) || runningTaskInfo.baseActivity.getClassName().equals(launcherActivity.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Class<?> getLauncherActivity(Context context){
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
            for(int i = 0; i < resolveInfoList.size(); i++) {
                ResolveInfo info = resolveInfoList.get(i);
                // Returns the first launcher activity of this package; any lookup failure, such as
                // a missing class, gives null.
                if (info.activityInfo.packageName.equals(context.getPackageName())) {
                    return Class.forName(info.activityInfo.name);
                }
            }
        } catch (Exception e) {
            LogUtils.d("getLauncherActivity error ,e:" + e.getMessage());
            return null;
        }
        return null;
    }

    public static boolean checkEntityIsEmpty(Object data) {
        try {
            // Reads every declared field, static ones included, and reports empty at the first
            // null; primitive fields are boxed and never null. The seven-argument NotifyEntity
            // constructor turns null strings into empty ones, so entities built with it always
            // pass.
            Field[] fields = data.getClass().getDeclaredFields();
            for(Field field : fields) {
                field.setAccessible(true);
                Object value = field.get(data);
                String name = field.getName();
                // A field named "$change" is skipped even when null.
                if (value == null && !name.equals("$change")) {
                    return true;
                }
            }
        } catch (IllegalAccessException e) {
            LogUtils.w("Entity is error, e:" + e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * 通知栏显示消息
     */
    public static void startNotification(Context context, String title, String body, boolean isSound, PendingIntent pendingIntent,
                                  int notifyId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating the channel with the same id leaves an existing channel in place.
            NotificationChannel notificationChannel = new NotificationChannel("local", "本地消息", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "local");
        // The small icon is the app icon; a tap runs pendingIntent and dismisses the notification.
        builder.setContentTitle(title)
                .setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title)
                .setContentText(body).setAutoCancel(true).setOngoing(false).setContentIntent(pendingIntent);
        if (isSound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        LogUtils.d("send Notification and id is" + notifyId);
        // Posting with a notifyId that is already shown replaces that notification.
        notificationManager.notify(notifyId, builder.build());
    }
}
