// Stand-in for the ByteDance AppLog SDK (not served by any registry): logs the config it is started with and
// uploads nothing.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final AppLog INSTANCE = new AppLog();
    private static boolean encryptAndCompress;

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, InitConfig initConfig) {
        Log.i("AppLog", "init appId=" + initConfig.appId + " channel=" + initConfig.channel
                + " encrypt=" + encryptAndCompress);
    }
}
