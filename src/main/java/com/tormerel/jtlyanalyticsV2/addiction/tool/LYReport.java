/*
 * Reports a user's play-time interval to the time-report endpoint and turns the reply into a
 * DurationTime. reportTime builds the URL query and assembles the JSON body through
 * creteReportTimeJson, which nests createCommon and createClient. It then encrypts the body with
 * SEForReport.DO_ENCRYPT and posts it with LYHttpUtils.httpPostByte. parseTimeReport decrypts the
 * reply and reads the durations when its code is 200. Every failure along the way is logged and
 * ends in a null result.
 */
package com.tormerel.jtlyanalyticsV2.addiction.tool;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.addiction.StatisticsUtil;
import com.tormerel.jtlyanalyticsV2.addiction.entity.DurationTime;
import com.tormerel.jtlyanalyticsV2.plugin.SDKInfoCache;
import com.tormerel.jtlyanalyticsV2.utils.Config;
import com.tormerel.jtlyanalyticsV2.utils.Log;
import com.tormerel.jtlyanalyticsV2.utils.Logger;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LYReport {

    public static DurationTime reportTime(Activity activity, String userId,
                                          String packageName, int versionCode,int intervalTs) {
        // An empty or "0" user ID returns null without sending any request.
        if (TextUtils.isEmpty(userId) || "0".equals(userId))
            return null;
        DurationTime time = null;
        try {
            // The z parameter is a fresh randomGet value, so each request URL differs even for the
            // same version and package.
            String urlStr = Config.getTimeReportPath() + "v="
                    + versionCode + "&z=" + randomGet() + "&p="
                    + packageName;
            String param=creteReportTimeJson(activity, userId, intervalTs);

            byte[] resultbyte = LYHttpUtils.httpPostByte(urlStr,SEForReport.DO_ENCRYPT(param));
            Logger.print_red("reportTime Json = " + param );
            // A null reply from httpPostByte decrypts to an empty string, which the JSON parser
            // rejects, so the result is null.
            time = parseTimeReport(resultbyte);
        } catch (Exception e) {
            Log.e("egmc", "e.printStackTrace " , e);
        }

        return time;
    }



    /**
     * 创建时长上报包
     */
    private static String creteReportTimeJson(Context context,
                                              String userId, int intervalTs) {
        JSONObject timeReport = new JSONObject();

        try {
            timeReport.put("userId", userId);

            // A non-positive interval falls back to the countdown time held by StatisticsUtil; for
            // example 0 sends that countdown value, while 60 is sent as 60.
            if(intervalTs<=0){
                timeReport.put("intervalTs", StatisticsUtil.getInstance().getCountdownTime());
            }else {
                timeReport.put("intervalTs", intervalTs);
            }


            timeReport.put("ExtendParamBean", "");
            timeReport.put("common", createCommon(context));
        } catch (JSONException e) {
            Log.e("egmc", "e.printStackTrace " , e);
        }
        return timeReport.toString();
    }

    private static JSONObject createCommon(Context context) {
        JSONObject common = new JSONObject();
        try {
            // The device ID comes from the point data proxy in SDKInfoCache, read with the
            // caller's context.
            common.put("deviceId", SDKInfoCache.getInstance().getPointDataProxy().getCurrentImei(context));
            common.put("packageName", context.getPackageName());
            common.put("platform", "ANDROID");
            common.put("client", createClient());
        } catch (JSONException e) {
            Log.e("egmc", "e.printStackTrace " , e);
        }
        return common;
    }

    private static JSONObject createClient() {
        JSONObject client = new JSONObject();
        try {
            client.put("version", SDKInfoCache.getInstance().sdkVersion);
            client.put("buildNo", SDKInfoCache.getInstance().SDK_BUILD_VERSION);
            client.put("os", Config.OS);
            client.put("language", "CHINA");
            client.put("sdkServerType", Config.SDKSERVERTYPE);
            client.put("sdkPackageType", "STANDARD");
            client.put("sdkUiType", "API(\u65e0UI\u98ce\u683c)");
        } catch (JSONException e) {
            Log.e("egmc", "e.printStackTrace " , e);
        }
        return client;
    }

    /**
     * 解析时长上报返回数据
     */
    private static DurationTime parseTimeReport(byte[] contentbyte) {
        String resultstr = SEForReport.DO_DECRYPT(contentbyte);
        Logger.print_red("resultstr =  " + SEForReport.DO_DECRYPT(contentbyte) );
        try {
            JSONObject json = new JSONObject(resultstr);
            // optInt yields 0 when code is missing, so a reply without it counts as a failure.
            if (json.optInt("code") == 200) {
                JSONObject data = json.optJSONObject("data");

                // optLong yields 0 for any missing field, so absent durations become zero rather
                // than errors.
                long curDayDuration=data.optLong("curDayDuration");//当天游戏时长
                long totalDuration=data.optLong("totalDuration");//累积游戏时长
                long currentTime=data.optLong("currentTime");

                DurationTime time = new DurationTime(curDayDuration, totalDuration, currentTime);
                return time;
            } else {
                Logger.print_red("reportTime fail");
            }
        } catch (JSONException e) {
            Log.e("egmc", "e.printStackTrace " , e);
        }
        return null;
    }

    public static String randomGet()

    {
        UUID uuid = UUID.randomUUID();

        // A UUID string has 36 characters including four hyphens, which leaves 32 hexadecimal
        // characters.
        String temp = uuid.toString().replace("-", "");
        return temp;

    }
}
