// Stand-in for the JPush (Jiguang) SDK's common service, which an app subclasses to host JPush's work in its
// own process. Plain: a service that binds nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
