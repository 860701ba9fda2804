/*
 * Forwards a game SDK's analytics calls to the AppLog, GameReportHelper, BDConvert and HumeSDK
 * libraries through one lazily created singleton. Each method that calls those libraries first
 * runs isEnable. isEnable requires the library classes to resolve and the TOUTIAO_ENABLE_CONFIG
 * flag to pass. init also needs a nonzero TouTiaoAppId before it configures and starts AppLog, and
 * it is the only place AppLog.init is called. doCustomizeEvent routes event names to the login,
 * register, pay, checkout or role handlers, and these report through GameReportHelper.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;

import java.util.HashMap;

public class TTSDKAnalytics {
    /**
     * Meta-data key passed to TTConstants.getConfigParamsEnable; its result gates every reporting
     * method through isEnable.
     */
    private static final String TOUTIAO = "TOUTIAO_ENABLE_CONFIG";
    private static final String TOUTIAOAPPID = "TouTiaoAppId";
    private static final String TOUTIAOCHANNEL = "TouTiaoChannel";

    /**
     * Overwritten by getParams on each call and read by init to build InitConfig; 0 stops init.
     */
    private int toutiaoAppID;
    private int toutiaoChannel;

    private TTSDKAnalytics() {
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * only once per class loader.
     */
    public static TTSDKAnalytics getInstance() {
        return TTSDKInstance.INSTANCE;
    }

    /**
     * Both lookups must be non-null; if either fails, isEnable is false and every reporting method
     * returns at once.
     */
    public boolean isSupport() {
        String pluginName = "com.bytedance.applog.AppLog";
        String pluginNameII = "com.bytedance.hume.readapk.HumeSDK";

        return TTConstants.getClass(pluginName) != null && TTConstants.getClass(pluginNameII) != null;
    }

    /**
     * Despite the name, a true result means the SDK is switched on, because isEnable returns true
     * only when this does.
     */
    public boolean isTurnoff(Context ctx) {
        return TTConstants.getConfigParamsEnable(ctx, TOUTIAO);
    }

    public String getAnalyticsPluginName() {
        return "TTSDKAnalytics";
    }

    /*
     *   读取appid和channel，appid为0时认为未接入
     * */
    private boolean getParams(Context ctx) {
        // The return value is inverted: true means stop. Callers such as init and registPoint
        // proceed only on false, and each call re-reads both values into the fields.
        toutiaoAppID = (Integer) TTConstants.getParams(ctx, TOUTIAOAPPID);
        toutiaoChannel = (Integer) TTConstants.getParams(ctx, TOUTIAOCHANNEL);

        Log.e("egmc", "toutiao getParams toutiaoAppid=" + toutiaoAppID + ",toutiaoChannel=" + toutiaoChannel);

        if (toutiaoAppID == 0) {
            return true;
        }
        return false;
    }

    public boolean isEnable(Context ctx) {
        // Logs the stack frame at index 3 to show which call path asked. isSupport and isTurnoff
        // are evaluated once for the logs and again for the result.
        String stack_string = Thread.currentThread().getStackTrace()[3] + "===>";
        Log.i("egmc", stack_string);
        Log.i("egmc", TTSDKAnalytics.class.getSimpleName() + "  isSupport = " + isSupport());
        Log.i("egmc", "isTurnoff = " + isTurnoff(ctx));
        return isSupport() && isTurnoff(ctx);
    }

    public void init(Context ctx) {
        if (!isEnable(ctx)) {
            Log.e("egmc", "toutiao init isEnable is false");
            return;
        }

        //  穿山甲接入必须有AppLogId渠道id
        if (getParams(ctx)) {
            Log.e("egmc", "toutiao init getParams toutiao appid is 0");
            return;
        }

        // Both ids are sent as decimal strings, so app id 123456 becomes "123456".
        InitConfig config = new InitConfig(String.valueOf(toutiaoAppID), String.valueOf(toutiaoChannel)).setEnablePlay(true);
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);

        config.setLogEnable(false);

        //需要压缩，加密（AppLog.setEncryptAndCompress(true)）
        AppLog.setEncryptAndCompress(true);

        // The encryption flag is set first, then BDConvert receives the AppLog instance, and only
        // then does AppLog.init run.
        BDConvert.getInstance().init(ctx, AppLog.getInstance());

        AppLog.init(ctx, config);

        Log.e("egmc", "toutiao init success");
    }

    /**
     * Does nothing, so an sdk_login event sent through doCustomizeEvent reports nothing.
     */
    public void loginPoint(Context ctx, String loginTypeValue) {
        //  没有对应事件

    }

    public void registPoint(Context ctx, String registerTypeValue) {
        if (!isEnable(ctx)) {
            return;
        }

        // Reports only when getParams finds a nonzero app id, while payPoint and doPointRole
        // report whenever isEnable passes. registerTypeValue is the "method" entry from
        // doCustomizeEvent's params and may be null.
        if (!getParams(ctx)) {
            GameReportHelper.onEventRegister(registerTypeValue, true);

            Log.e("egmc", "toutiao registPoint success");
        }
    }

    /**
     * Empty, so initiated_checkout events are accepted but not reported.
     */
    public void preOrder(Context ctx, HashMap<String, Object> params) {
    }

    public void payPoint(Context ctx, HashMap<String, Object> params) {
        if (!isEnable(ctx)) {
            return;
        }

        String zfmn = String.valueOf(params.get("zfMn"));

        // zfMn is parsed as an int and divided by 100 with integer division, so "650" reports 6
        // and "99" reports 0. A missing key becomes the string "null", and parseInt throws
        // NumberFormatException on it.
        GameReportHelper.onEventPurchase(null, null, null, 1, null, "¥"
                , true, Integer.parseInt(zfmn) / 100);

        Log.e("egmc", "toutiao payPoint success zfmn==" + zfmn);
    }

    public void doPointRole(Context ctx, String eventId, HashMap<String, Object> params) {
        if (!isEnable(ctx)) {
            return;
        }

        // Only levelup and register are reported, matched case-insensitively; any other id reaches
        // the log line without a call. Here register means creating a game role, which is distinct
        // from sdk_register.
        if (eventId.equalsIgnoreCase("levelup")) {
            String roleLevel = String.valueOf(params.get("roleLevel"));
            GameReportHelper.onEventUpdateLevel(Integer.parseInt(roleLevel));
        } else if (eventId.equalsIgnoreCase("register")) {
            String roleName = String.valueOf(params.get("roleName"));
            GameReportHelper.onEventCreateGameRole(roleName);
        }
        Log.e("egmc", "toutiao doPointRole success eventName=" + eventId);
    }

    public void doCustomizeEvent(Context ctx, String eventName, HashMap<String, Object> params) {
        if (!isEnable(ctx)) {
            return;
        }

        // Matching is case-insensitive, and the final else sends every unmatched name to
        // doPointRole. Names doPointRole does not know are logged but not reported. Each handler
        // re-runs isEnable.
        if (eventName.equalsIgnoreCase("sdk_login")) {
            //  账号登录
            String method = (String) params.get("method");
            loginPoint(ctx, method);

        } else if (eventName.equalsIgnoreCase("sdk_register")) {
            //  账号注册
            String method = (String) params.get("method");
            registPoint(ctx, method);

        } else if (eventName.equalsIgnoreCase("media_recharge")) {
            //  账号充值
            payPoint(ctx, params);

        } else if (eventName.equalsIgnoreCase("initiated_checkout")) {
            //  支付跳转或结算
            preOrder(ctx, params);
        } else {
            //  游戏内上报
            doPointRole(ctx, eventName, params);
        }
        Log.e("egmc", "toutiao doCustomizeEvent success eventName=" + eventName);
    }

    /**
     * Only logs; no library lifecycle call is made here or in onResume.
     */
    public void onPause(Activity ctx) {
        if (!isEnable(ctx)) {
            return;
        }
        Log.e("egmc", "toutiao onPause success");
    }

    public void onResume(Activity ctx) {
        if (!isEnable(ctx)) {
            return;
        }
        Log.e("egmc", "toutiao onResume success");
    }

    /**
     * Returns the channel HumeSDK reads for this context, or null when isEnable fails. The version
     * is fetched only for the debug log.
     */
    public String getProjectId(Context ctx) {
        //  返回channel
        if (!isEnable(ctx)) {
            return null;
        }
        String channel = HumeSDK.getChannel(ctx);
        String version = HumeSDK.getVersion();
        Log.d(getAnalyticsPluginName(), " channel = " + channel + "version " + version);
        return channel;
    }

    /**
     * The holder idiom relies on the JVM's class initialisation to create INSTANCE once.
     */
    private static class TTSDKInstance {
        static TTSDKAnalytics INSTANCE = new TTSDKAnalytics();
    }
}
