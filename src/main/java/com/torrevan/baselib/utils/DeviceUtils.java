/*
 * Builds the map of device ids from TelephonyManager, Settings, the analytics Installation id and
 * the given params, plus a user agent cached by init. Every telephony id falls back to an empty
 * string when it cannot be read, and idfa and idfv are always empty.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.tormerel.jtlyanalyticsV2.utils.Installation;
import com.torrevan.baselib.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The device facts sent to the server at init.
 */
public class DeviceUtils {
    private static String userAgent;

    /**
     * Reads the browser user agent once, on the game's activity.
     */
    public static void init(Activity activity) {
        try {
            // If this throws, userAgent stays null, and getUserAgent falls back to the http.agent
            // system property, or "" when that is unset.
            userAgent = WebSettings.getDefaultUserAgent(activity);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "DeviceUtils init");
        }
    }

    public static String getUserAgent(Context context) {
        return userAgent != null ? userAgent : System.getProperty("http.agent", "");
    }

    /**
     * The device ids by name; params holds the ids found by the MSA helper ("oaId", "aaId").
     */
    public static Map<String, String> getDeviceMsg(Context context, Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        String imsi = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId throws without permission, leaving imsi as ""; a null result also
            // becomes "".
            imsi = manager.getSubscriberId();
        } catch (Exception e) {
            LogUtils.e("EDF", "getDeviceMsg imsi " + e);
        }
        map.put("imsi", imsi == null ? "" : imsi);
        // A key missing from params gives a null value here, unlike the empty strings used for the
        // other ids; params itself must not be null.
        map.put("oaid", params.get("oaId"));
        map.put("uuid", Installation.id(context));
        map.put("imei", AndroidSystemUtils.getCurrentImei(context));
        map.put("androidId", AndroidSystemUtils.getAndroidId(context));
        map.put("aaid", params.get("aaId"));
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("userAgent", getUserAgent(context));
        return map;
    }
}
