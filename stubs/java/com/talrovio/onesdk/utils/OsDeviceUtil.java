// Stand-in for the onesdk module host's device helper: the device id (Android ID, else an id kept for this
// install) and the device's description as JSON text, read from the device.
package com.talrovio.onesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talrovio.android.framework.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class OsDeviceUtil {
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences("onesdk_device", Context.MODE_PRIVATE);
        String deviceId = sp.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /** The context may be null: then only what the device itself tells is given. */
    public static String getDeviceJsonInfo(Context context) {
        JSONObject info = new JSONObject();
        info.put("os", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("lang", Locale.getDefault().toLanguageTag());
        if (context != null) {
            info.put("device_id", getDeviceId(context));
            info.put("package_name", context.getPackageName());
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("app_version", packageInfo.versionName);
            } catch (Exception e) {
                info.put("app_version", "");
            }
        }
        return info.toJSONString();
    }
}
