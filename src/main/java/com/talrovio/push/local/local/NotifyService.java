/*
 * Runs once per alarm to show one stored local notification, then reschedules it or forgets it.
 * The entity arrives serialized in the intent's "bundle" extra; a missing intent, bundle or entity
 * simply stops the service. A tap on the notification reopens the app's launcher activity with
 * msgid "-1" and the entity attached. A one-shot entity (repeat 0) is then deleted through
 * PushDBManager, which also cancels its alarm, while a repeating one gets its next alarm from
 * LocalAlarmManager.
 */
package com.talrovio.push.local.local;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.push.local.Config;
import com.talrovio.push.local.Constant;

/**
 * Started by a local notification's alarm: shows the notification, whose tap opens the launcher activity with
 * msgid "-1" and the entity, then deletes a one-shot notification or arms a repeating one's next alarm.
 */
public class NotifyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra("bundle");
        NotifyEntity entity = bundle == null ? null : (NotifyEntity) bundle.getSerializable(Constant.Key.KEY_NOTIFY_ENTITY);
        if (entity != null) {
            LogUtils.d("NotifyService show " + entity);
            Intent launch = new Intent(Intent.ACTION_MAIN);
            launch.setPackage(getPackageName());
            Class<?> launcherActivity = LocalUtils.getLauncherActivity(this);
            // With no launcher activity found, the intent keeps only ACTION_MAIN and the package.
            if (launcherActivity != null) {
                launch.setClass(this, launcherActivity);
            }
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launch.putExtra(Constant.Key.PUSH_MSG_ID, "-1");
            launch.putExtra(Constant.Key.KEY_NOTIFY_ENTITY, entity);
            // The identifier is the request code, so each notification keeps its own
            // PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras when the same identifier
            // fires again.
            PendingIntent pi = PendingIntent.getActivity(this, entity.getIdentifier(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            LocalUtils.startNotification(this, entity.getTitle(), entity.getContent(), entity.isSound() == 1, pi,
                    Config.notificationCount++);
            if (entity.getIsRepeat() == 0) {
                PushDBManager.getInstance(this).deleteEntity(entity.getIdentifier());
            } else {
                LocalAlarmManager.getInstance(this).startAlarm(entity);
            }
        }
        // Stopping by startId ends the service only if no newer start has arrived meanwhile.
        stopSelf(startId);
        // Not restarted after being killed; the next alarm starts it again.
        return START_NOT_STICKY;
    }
}
