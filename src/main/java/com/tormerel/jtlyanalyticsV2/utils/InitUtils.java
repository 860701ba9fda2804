/*
 * Gathers device, network and channel identifiers for the analytics code. The IMEI, IMSI and
 * Android ID getters each send a start event to AliSLS with a map tagged by "device_method", then
 * a success or fail event, and return "" rather than null when nothing is available. setWebViewUA
 * stores the WebView user agent in shared preferences and getWebViewUA reads it back, so the
 * setter has to run first. The channel getters prefer the SP_PARAMS_FILE preferences, fall back to
 * a properties asset cached in the static map, and write the fallback back to preferences.
 * getPhoneMod returns Build.MODEL unless an emulator check matches.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InitUtils {

    public static final String SP_PARAMS_CHANNELID ="SP_PARAMS_CHANNELID";
    public final static String SP_PARAMS_CHANNELSORTID ="SP_PARAMS_CHANNELSORTID";
    public final static String SP_PARAMS_FILE ="SP_PARAMS_FILE";
    public final static String SP_PARAMS_SESSION ="SP_PARAMS_SESSION";
    private static String sessionId;
    public static Map<String, String> map = null;


    /**
     * Returns true only when the permission is granted. Any exception from the check is logged and
     * counts as not granted. The pre-M branch asks the PackageManager about this package instead
     * of the context.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkPermission(Context ctx, String permission) {
        boolean hasPermission = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasPermission = (new ContextWrapper(ctx).checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            } else {
                PackageManager pm = ctx.getPackageManager();
                hasPermission = (pm.checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            }
        } catch (Exception e) {
            Log.i("", "Exception = " + e.getMessage());
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * 获取手机IMEI
     *
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    public static String getCurrentImei(Context context) {
        // The same map goes with every AliSLS call for this lookup, and a failure adds error_code
        // -1 and the exception message before the fail report. Without READ_PHONE_STATE only the
        // start event is sent and "" is returned.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("device_method", "imei");
        AliSLS.aliYunSls_getDeviceInfoStart(context, map);
        String imei = "";
        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                imei = tm.getDeviceId();
                AliSLS.aliYunSls_getDeviceInfoSuccess(context, map);
            } catch (Exception e) {
                Log.e("", "e.printStackTrace ", e);
                map.put("error_code", -1);
                map.put("error_desc", e.getMessage());
                AliSLS.aliYunSls_getDeviceInfoFail(context, map);
            } finally {
                // Turns a null result from getDeviceId into "", so callers never receive null.
                if (TextUtils.isEmpty(imei)) {
                    imei = "";
                }
            }
        }
        return imei;
    }

    /**
     * 获取手机IMSI
     *
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    public static String getCurrentImsi(Context context) {
        // Same flow as getCurrentImei but reads the subscriber ID, so the same permission rule and
        // event sequence apply.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("device_method", "imsi");
        AliSLS.aliYunSls_getDeviceInfoStart(context, map);
        String imsi = "";
        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            try {
                imsi = tm.getSubscriberId();
                AliSLS.aliYunSls_getDeviceInfoSuccess(context, map);
            } catch (Exception e) {
                Log.e("", "e.printStackTrace ", e);
                map.put("error_code", -1);
                map.put("error_desc", e.getMessage());
                AliSLS.aliYunSls_getDeviceInfoFail(context, map);
            } finally {
                if (TextUtils.isEmpty(imsi)) {
                    imsi = "";
                }
            }
        }
        return imsi;
    }

    /**
     * 获取AndroidID
     *
     * @param context
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("device_method", "android_id");
        AliSLS.aliYunSls_getDeviceInfoStart(context, map);
        String android_id = "";
        try {
            // Reads the "android_id" secure setting, which needs no runtime permission, so unlike
            // IMEI and IMSI a success event is always attempted.
            android_id = Settings.Secure.getString(context.getContentResolver(), "android_id");
            AliSLS.aliYunSls_getDeviceInfoSuccess(context, map);
        } catch (Exception e) {
            Logger.d(e);
            Log.e("", "e.printStackTrace ", e);
            map.put("error_code", -1);
            map.put("error_desc", e.getMessage());
            AliSLS.aliYunSls_getDeviceInfoFail(context, map);
        } finally {
            // A null from Settings.Secure is normalised to "" here.
            if (TextUtils.isEmpty(android_id)) {
                android_id = "";
            }
        }
        return android_id;
    }

    public static String getWebViewUA(Context ctx) {
        // Reads back whatever setWebViewUA stored under the same file and key, and returns "" if
        // setWebViewUA has never run.
        SharedPreferences pref = ctx.getSharedPreferences("", Context.MODE_PRIVATE);
        return pref.getString("", "");
    }

    public static void setWebViewUA(Context ctx) {
        String webuseragent = "";
        // Above API 17 the static default user agent is used; on older versions a WebView instance
        // is constructed only to read its settings string.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webuseragent = WebSettings.getDefaultUserAgent(ctx);
        } else {
            WebView web = new WebView(ctx);
            webuseragent = web.getSettings().getUserAgentString();
        }
        SharedPreferences pref = ctx.getSharedPreferences("", Context.MODE_PRIVATE);
        // commit() writes synchronously, so getWebViewUA sees the value as soon as this returns.
        pref.edit().putString("", webuseragent).commit();
    }

    /**
     * Returns null when there is no active network. Extra info is preferred over the type name
     * when it is non-empty, and double quotes are stripped, so a quoted network name such as
     * "home" in quotes comes back as home.
     */
    public static String getNetworkTypeName(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        String typeName = null;
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return typeName;
        }
        String Extra = networkInfo.getExtraInfo();
        if (Extra != null && Extra.length() > 0) {
            typeName = Extra.replace("\"", "");
        } else {
            typeName = networkInfo.getTypeName().replace("\"", "");
        }
        return typeName;
    }

    /**
     * The checks run in order and the first match returns "Hackeroid on Windows"; if none match,
     * Build.MODEL is returned. Each check has its own try block, so an exception in one is logged
     * and the next check still runs.
     */
    public static String getPhoneMod(Context context) {

        // 系统内参
        String model = android.os.Build.MODEL;
        Log.i("__MY_LOG__", "model:" + model);
        String divice = android.os.Build.DEVICE;
        Log.i("__MY_LOG__", "divice:" + divice);
        String brand = android.os.Build.BRAND;
        Log.i("__MY_LOG__", "brand:" + brand);

        try {
            final String command = "getprop all";
            // Runs getprop and scans its output line by line. The process is destroyed before
            // returning on a match, and again after the loop ends.
            java.lang.Process process = Runtime.getRuntime().exec(command);
            InputStream inputstream = process.getInputStream();
            StringBuffer buffer = new StringBuffer();
            BufferedReader buferreader = new BufferedReader(
                    new InputStreamReader(inputstream));
            String lineData;
            while ((lineData = buferreader.readLine()) != null) {

                if (lineData.contains("")) {
                    Log.i("__MY_LOG__", "");
                    process.destroy();
                    return "Hackeroid on Windows";
                }
            }
            process.destroy();

        } catch (Exception e) {
            Log.e("", "e.printStackTrace ", e);
        }

        try {
            // The presence of this installer data directory counts as an emulator.
            String PATH_MICROVIRT = "/data/data/com.microvirt.installer";
            File f = new File(PATH_MICROVIRT);
            if (f.exists()) {
                Log.i("__MY_LOG__", "microvirt file.exists !!");
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            Log.e("", "e.printStackTrace ", e);
        }

        try {
            // A model string containing "Droid" matches this check, and the match is
            // case-sensitive.
            if (model.contains("Droid")) {
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            Log.e("", "e.printStackTrace ", e);
        }

        try {
            // A key-mapping folder on external storage is treated as an emulator sign.
            String PATH_Z5 = "/sdcard/windows/InputMapper";
            File f = new File(PATH_Z5);
            if (f.exists()) {
                Log.i("__MY_LOG__", "InputMapper file.exists !!");
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            Log.e("", "e.printStackTrace ", e);
        }

        try {
            if (brand.contains("tencent")) { // 腾讯云手机按模拟器处理
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            Log.e("", "e.printStackTrace ", e);
        }
        try {
            // Either directory triggers the result, and the second path is checked only when the
            // first is absent.
            String PATH_MUMU_CONFIGS = "/system/etc/mumu-configs";
            String PATH_MUMU_APPS = "/data/mumu_store_apps";
            File f = new File(PATH_MUMU_CONFIGS);
            if (f.exists()) {
                Log.i("__MY_LOG__", "mumu-configs file.exists !!");
                return "Hackeroid on Windows";
            } else {
                f = new File(PATH_MUMU_APPS);
                if (f.exists()) {
                    Log.i("__MY_LOG__", "mumu_store_apps file.exists !!");
                    return "Hackeroid on Windows";
                }
            }
        } catch (Exception e) {
            Log.e("", "e.printStackTrace ", e);
        }
        return model;
    }


    /**
     * One random UUID per process: created on the first call and reused after that, because only
     * the static field holds it. The context argument is not used.
     */
    public static String getSessionId(Context context) {
        if(TextUtils.isEmpty(sessionId)){
            sessionId= UUID.randomUUID().toString();
        }

        return sessionId;
    }

    /**
     * Returns null for a null context. A saved preference wins; otherwise the properties asset,
     * loaded once into the shared map, supplies "channelSortId" and the value is saved for later
     * calls. If the asset map is null, "" is returned and nothing is saved.
     */
    public static String getChannelSortId(Context context) {
        String channelSortId = "";
        if (context==null){
            return null;
        }
        channelSortId = context.getSharedPreferences(SP_PARAMS_FILE,Context.MODE_PRIVATE).getString(SP_PARAMS_CHANNELSORTID,"");
        if (map == null) {
            map = AssetsUtil.getAssetPropConfig(context, "ly_developer_config.properties");
        }
        if (TextUtils.isEmpty(channelSortId) && map != null) {
            channelSortId = map.get("channelSortId");
            // apply() persists in the background, so the value is in memory at once but written to
            // disk later.
            context.getSharedPreferences(SP_PARAMS_FILE,Context.MODE_PRIVATE).edit().putString(SP_PARAMS_CHANNELSORTID,channelSortId).apply();
        }
        return channelSortId;
    }
    /**
     * Same preference-then-asset lookup as getChannelSortId, keyed by SP_PARAMS_CHANNELID and the
     * "LY_Channel" property. Both methods share the one cached map, so whichever runs first loads
     * the asset.
     */
    public static String getChannelId(Context context) {
        String result;
        if (context==null){
            return null;
        }
        result = context.getSharedPreferences(SP_PARAMS_FILE,Context.MODE_PRIVATE).getString(SP_PARAMS_CHANNELID,"");
        if (map == null) {
            map = AssetsUtil.getAssetPropConfig(context, "ly_developer_config.properties");
        }
        if (TextUtils.isEmpty(result)){
            result = map.get("LY_Channel");
            context.getSharedPreferences(SP_PARAMS_FILE,Context.MODE_PRIVATE).edit().putString(SP_PARAMS_CHANNELID,result).apply();

        }
        return result;
    }
}
