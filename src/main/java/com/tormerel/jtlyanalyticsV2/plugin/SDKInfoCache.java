/*
 * Resolves the common event parameters by key. Account, server and role fields passed by the game
 * are copied into an in-memory cache through addDataToCache or addDataStrToCache. getValueByCache
 * looks a key up in that cache first, then in fixed platform values, then through the Context, and
 * last through the registered PointDataProxy. A cached value therefore always wins over the proxy
 * for the same key, and a key that every source misses returns null.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;
import android.os.Build;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.Installation;
import com.tormerel.jtlyanalyticsV2.utils.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打点公共参数：游戏传入的账号与角色字段缓存在内存中，设备与应用数据取自事件代理
 */
public class SDKInfoCache {
    private static final SDKInfoCache INSTANCE = new SDKInfoCache();
    /**
     * 游戏在事件中传入并被缓存的字段
     */
    private static final String[] GAME_KEYS = {"account_id", "account_num", "channel_account_id", "phone",
            "server_id", "server_name", "role_id", "role_name"};

    // 打点库自身的版本
    public final String sdkVersion = "2.0.0";
    /**
     * Returned for "sdk_analysis_build", next to sdkVersion for "sdk_analysis_version".
     */
    public final String SDK_BUILD_VERSION = "2";

    /**
     * Static, unlike the other state, so setAdExtendId can be called before getInstance is used.
     */
    private static String adExtendId;
    /**
     * ConcurrentHashMap rejects null values, which is why nulls are filtered out before put.
     */
    private final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();
    private PointDataProxy pointDataProxy;

    public static SDKInfoCache getInstance() {
        return INSTANCE;
    }

    public static void setAdExtendId(String id) {
        adExtendId = id;
    }

    public void setPointDataProxy(PointDataProxy proxy) {
        pointDataProxy = proxy;
    }

    public PointDataProxy getPointDataProxy() {
        return pointDataProxy;
    }

    /**
     * Copies only the GAME_KEYS entries, skips null values and stringifies the rest. For example,
     * {"role_id":1001,"level":5} caches role_id as "1001" and ignores level.
     */
    public void addDataToCache(HashMap<String, Object> data) {
        if (data == null) {
            return;
        }
        for (String key : GAME_KEYS) {
            if (data.get(key) != null) {
                cache.put(key, String.valueOf(data.get(key)));
            }
        }
    }

    /**
     * Malformed JSON is logged and ignored. A JSON null value arrives as JSONObject.NULL, which is
     * non-null, so it is cached as "null".
     */
    public void addDataStrToCache(String json) {
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, Object> data = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, object.get(key));
            }
            addDataToCache(data);
        } catch (JSONException e) {
            Log.e("egmc", "addDataStrToCache", e);
        }
    }

    /**
     * 清除后该字段读为空，直到游戏再次传入
     */
    public void clearValue(String key) {
        // Storing "" instead of removing the entry keeps the key present, so getValueByCache
        // returns early and never reaches the proxy for it. This works for any key, not only
        // GAME_KEYS.
        cache.put(key, "");
    }

    /**
     * Prefers the proxy. Without one it falls back to the file-based Installation id, or null when
     * context is null.
     */
    public String getLocalUUID(Context context) {
        if (pointDataProxy != null) {
            return pointDataProxy.getLocalUUID(context);
        }
        return context == null ? null : Installation.id(context);
    }

    /**
     * Returns "" without a proxy, whereas getValueByCache returns null for "oaid" in that case.
     */
    public String getOaid(Context context) {
        return pointDataProxy == null ? "" : pointDataProxy.getOaid(context);
    }

    public String getValueByCache(Context context, String key) {
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        switch (key) {
            case "ad_extend_id":
                return adExtendId;
            case "idfa":
            case "idfv":
                return "";
            case "os_version":
                return "Android_" + Build.VERSION.RELEASE;
            case "platform_type":
                return "Android";
            case "sdk_analysis_version":
                return sdkVersion;
            case "sdk_analysis_build":
                return SDK_BUILD_VERSION;
        }
        // Everything below needs a Context, so a null context ends the lookup here.
        if (context == null) {
            return null;
        }
        switch (key) {
            case "package_name":
                return context.getPackageName();
            case "app_version":
            case "app_build":
                try {
                    android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // app_build is versionCode as a string, for example 12 becomes "12". A lookup
                    // failure gives null.
                    return "app_version".equals(key) ? info.versionName : String.valueOf(info.versionCode);
                } catch (Exception e) {
                    return null;
                }
            case "ad_id":
                return Point.getGoogleADID(context);
            case "app_instance_id":
                return Point.getGoogleAppInstanceId(context);
            case "appsflyer_id":
                return Point.getAFId(context);
        }
        // A local copy keeps the null check and the calls below on the same proxy even if
        // setPointDataProxy runs meanwhile.
        PointDataProxy proxy = pointDataProxy;
        if (proxy == null) {
            return null;
        }
        switch (key) {
            case "session_id":
                return proxy.getSessionId(context);
            case "channel_sort_id":
                return proxy.getChannelSortId(context);
            case "subpackage_id":
                return proxy.getSubpackageId(context);
            case "imei":
                return proxy.getCurrentImei(context);
            case "oaid":
                return proxy.getOaid(context);
            case "android_id":
                return proxy.getAndroidId(context);
            case "imsi":
                return proxy.getIMSI(context);
            case "uuid":
                return proxy.getLocalUUID(context);
            case "channel_id":
                return proxy.getChannelId(context);
            case "sdk_server_type":
                return proxy.getSdkServerType(context);
            case "sdk_package_type":
                return proxy.getPackageType(context);
            case "sdk_ui_type":
                return proxy.getSdkUiType(context);
            case "sdk_version":
                return proxy.getSdkVersion(context);
            case "sdk_build":
                return proxy.getSdkBuild(context);
            case "device_model":
                return proxy.getPhoneMod(context);
            case "is_simulator":
                // "true" only when the model exactly equals this string; any other model, null
                // included, gives "false".
                return String.valueOf("Hackeroid on Windows".equals(proxy.getPhoneMod(context)));
            case "user_agent":
                return proxy.getWebViewUA(context);
            case "account_id":
                return proxy.getAccountId(context);
            case "account_num":
                return proxy.getAccountNum(context);
            case "channel_account_id":
                return proxy.getChannelAccountId(context);
            case "phone":
                return proxy.getPhone(context);
            // Unknown keys return null.
            default:
                return null;
        }
    }
}
