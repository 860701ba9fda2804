// Stand-in for the JPush (Jiguang) SDK's entry point, which no registry serves here. Plain: init reads the
// app's JPUSH_APPKEY meta-data and, when one is set, gives this install a registration ID (kept in the app's
// preferences); without an appkey there is none. The badge number is kept in the same preferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        String appKey = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            appKey = metaData == null ? null : metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException ignored) {
            // no package: no appkey
        }
        if (TextUtils.isEmpty(appKey)) {
            Log.w("JPush", "JPUSH_APPKEY is missing, not registered");
            return;
        }
        SharedPreferences sp = prefs(context);
        if (sp.getString("registration_id", null) == null) {
            // This stub makes the ID locally and at once; the JPush SDK receives it from its
            // server after registering, asynchronously.
            sp.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
        if (debugMode) {
            Log.d("JPush", "registered with appkey " + appKey);
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    /**
     * Only stored here; the JPush SDK sets the launcher icon's badge on devices that support it.
     */
    public static void setBadgeNumber(Context context, int num) {
        prefs(context).edit().putInt("badge_number", num).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
