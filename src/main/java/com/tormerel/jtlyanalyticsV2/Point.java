/*
 * Static entry point for analytics: it loads optional plugin objects by reflection and fans calls
 * out to them. It also forwards events to ThinkingAnalytics and supplies device, account and
 * session data through a PointDataProxy. The static initializer builds the plugin list once, and
 * init stores the service type, versions, context and proxy in static fields. Plugins,
 * ThinkingAnalytics, the Aliyun SLS object and the ADID fetch are started by init when consent is
 * given, or later by initThirdAfterAgreedProtocol. Event, lifecycle and permission calls then loop
 * over the same list. Plugins are reached only through public methods looked up by name, so each
 * loaded class must expose the signature a caller asks for.
 */
package com.tormerel.jtlyanalyticsV2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.plugin.ActionEvent;
import com.tormerel.jtlyanalyticsV2.plugin.AliyunSLSTokenProxy;
import com.tormerel.jtlyanalyticsV2.plugin.CmgeAnalytics;
import com.tormerel.jtlyanalyticsV2.plugin.CommonData;
import com.tormerel.jtlyanalyticsV2.plugin.CrashLogInfoData;
import com.tormerel.jtlyanalyticsV2.plugin.CustomizeEventProxy;
import com.tormerel.jtlyanalyticsV2.plugin.PointDataProxy;
import com.tormerel.jtlyanalyticsV2.plugin.SDKInfoCache;
import com.tormerel.jtlyanalyticsV2.plugin.ThinkingAnalytics;
import com.tormerel.jtlyanalyticsV2.utils.AdvertisingIdClient;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;
import com.tormerel.jtlyanalyticsV2.utils.Config;
import com.tormerel.jtlyanalyticsV2.utils.DebugHelper;
import com.tormerel.jtlyanalyticsV2.utils.InitUtils;
import com.tormerel.jtlyanalyticsV2.utils.Installation;
import com.tormerel.jtlyanalyticsV2.utils.Log;
import com.tormerel.jtlyanalyticsV2.utils.Logger;
import com.tormerel.jtlyanalyticsV2.utils.hardware.HardwareInfoTools;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Point {

    /**
     * Fully qualified names of optional plugin classes. The position of each entry matters:
     * several methods compare a plugin's class name against INITPOINT[0], [2], [4] or [8], and
     * getAliyunSLSObject uses the last entry. Adding or reordering entries changes which plugin
     * those calls reach.
     */
    private static final String[] INITPOINT = new String[]{"com.tormerel.jtlyanalyticsV2.plgin.AppsFlyer",
            "com.tormerel.jtlyanalyticsV2.plgin.FaceBookAnalytics", "com.tormerel.jtlyanalyticsV2.plgin.GoogleAnalytics","com.tormerel.jtlyanalyticsV2.plgin.HMSCoreAnalysis","com.tormerel.jtlyanalyticsV2.plgin.BaiduOCPCAnalytics","com.tormerel.jtlyanalyticsV2.plgin.GDTSDKAnalytics","com.tormerel.jtlyanalyticsV2.plgin.GismSDKAnalytics","com.tormerel.jtlyanalyticsV2.plgin.TTSDKAnalytics","com.tormerel.jtlyanalyticsV2.plgin.TurboSDKAnalytics","com.tormerel.jtlyanalyticsV2.plgin.AliyunslsSDKAnalytics"};
    private static final String         TAG             = "Point";
    /**
     * Plugin singletons that loaded successfully, in INITPOINT order with failed names left out. A
     * position in this list therefore need not match the same position in INITPOINT, which is why
     * lookups compare class names instead of indexes.
     */
    private static       ArrayList<Object>  objects         = new ArrayList<>();
    /**
     * Cached reference to the plugin that getAliyunSLSObject matched against the last INITPOINT
     * entry; it stays null until that method finds one.
     */
    private static       Object             aliyunslsSDKAnalyticsObj;
    /**
     * Proxy read by getPublicData. Until an init call sets it, it is null and getPublicData
     * returns an empty map.
     */
    private static       PointDataProxy    currentPointDataProxy = null;
    public static         Context mContext = null;

    public static final String  TYPE_FOR_SDK = "type_sdk";

    private static String SERVERTYPE;
    /**
     * Consent flag. The default proxy reads it at call time, so identifiers it returns are empty
     * strings until it becomes true. thirdInvokeInit also refuses to run while it is false.
     */
    private static boolean mAgreedProtocol = false;
    /**
     * Set only after every plugin in thirdInvokeInit has been checked and started, so a later call
     * becomes a logged no-op.
     */
    private static boolean thirdinit = false;

    /**
     * Used both as the SharedPreferences file name and as the key for the stored advertising id;
     * AFID, GOOGLEAPPINSTANCEID and DEVICEID are keys in that same file.
     */
    private static final String   ADID = "ADID";
    private static final String   AFID = "APPSFLYERID";
    private static final String   GOOGLEAPPINSTANCEID = "GOOGLEAPPINSTANCEID";
    private static final String   DEVICEID = "DEVICEID";
    //SDK版本名
    private static String SDKVersionName;
    //SDK版本号
    private static String SDKBuildName;

    //游戏账号id
    private static String UserId;
    //游戏渠道账号id
    private static String ChannelAccountId;
    //游戏账号名
    private static String UserName;
    //游戏账号手机号
    private static String UserPhone;
    //游戏账号OAID
    private static String OAID;
    //事件回调监听代理
    private static CustomizeEventProxy mCustomizeEventProxy = null;

    static {
        // Each class must have a public static no-argument getInstance. A missing class or method
        // is logged and skipped, so the remaining plugins still load and objects simply holds
        // fewer entries.
        for (String name : INITPOINT) {
            try {
                Class<?> newoneClass = Class.forName(name);
                Method method = newoneClass.getMethod("getInstance");
                Object obj = method.invoke(null);
                objects.add(obj);
            } catch (Exception e) {
                Log.e(TAG, "Can't find  : " + name + " part , please check config");
            }
        }
        // Cleared so that the first getAliyunSLSObject call scans objects and caches the match.
        aliyunslsSDKAnalyticsObj = null;

    }

    /**
     * 获取默认事件代理
     * @return
     */
    private static PointDataProxy getDefaultProxy() {
        // Each call creates a new anonymous proxy. Its getters read the static fields when they
        // are called, not when the proxy is created, so later setUserData or init calls show up
        // through proxies already handed out.
        return new PointDataProxy() {
            @Override
            public String getCurrentImei(Context context) {
                // Returns an empty string instead of the IMEI while consent is false. The IMSI,
                // OAID, Android id and WebView UA getters below are gated the same way.
                return mAgreedProtocol ? InitUtils.getCurrentImei(context) : "";
            }

            @Override
            public String getLocalUUID(Context context) {
                return Installation.id(context);
            }

            @Override
            public String getIMSI(Context context) {
                return mAgreedProtocol ? InitUtils.getCurrentImsi(context) : "";
            }

            @Override
            public String getWebViewUA(Context context) {
                if (!mAgreedProtocol) {
                    return "";
                }
                String webViewUA = InitUtils.getWebViewUA(context);
                // 尚未获取过UA时先获取一次
                if (TextUtils.isEmpty(webViewUA)) {
                    // Triggers a lookup when nothing is stored yet, then reads again. If the value
                    // is still empty after that, the empty string is returned.
                    InitUtils.setWebViewUA(context);
                    webViewUA = InitUtils.getWebViewUA(context);
                }
                return webViewUA;
            }

            @Override
            public String getNetworkTypeName(Context context) {
                return InitUtils.getNetworkTypeName(context);
            }

            @Override
            public String getPhoneMod(Context context) {
                return InitUtils.getPhoneMod(context);
            }

            @Override
            public String getOaid(Context context) {
                // Returns the value last given to setUserData, so it is null if setUserData was
                // never called and consent is true.
                return mAgreedProtocol ? OAID : "";
            }

            @Override
            public String getAndroidId(Context context) {
                return mAgreedProtocol ? InitUtils.getAndroidId(context):"";
            }

            @Override
            public String getSessionId(Context context) {
                return InitUtils.getSessionId(context);
            }

            @Override
            public String getChannelSortId(Context context) {
                return InitUtils.getChannelSortId(context);
            }

            @Override
            public String getSubpackageId(Context context) {
                return AssetsUtil.getProjectId(context);
            }

            @Override
            public String getAccountId(Context context) {
                // UserId, ChannelAccountId, UserPhone and UserName are whatever setUserData last
                // stored, or null before the first call.
                return UserId;
            }

            @Override
            public String getChannelAccountId(Context context) {
                return ChannelAccountId;
            }

            @Override
            public String getPhone(Context context) {
                return UserPhone;
            }

            @Override
            public String getChannelId(Context context) {
                return InitUtils.getChannelId(context);
            }

            @Override
            public String getSdkServerType(Context context) {
                // Holds the type passed to init, which is never empty because init returns early
                // on an empty type.
                return SERVERTYPE;
            }

            //安装包格式(标准||简化||锁屏)
            @Override
            public String getPackageType(Context context) {
                return "STANDARD";
            }

            //sdk界面格式(UI||NONUI)
            @Override
            public String getSdkUiType(Context context) {
                return "UI";
            }

            //sdk的版本号
            @Override
            public String getSdkVersion(Context context) {
                return SDKVersionName;
            }

            //SDK编译号
            @Override
            public String getSdkBuild(Context context) {
                return SDKBuildName;
            }

            //账号名(普通账号登录，有就传；登录态，不传)
            @Override
            public String getAccountNum(Context context) {
                return UserName;
            }
        };
    }



    /**
     * SDK的初始化
     *
     * @param context          上下文
     * @param type             SDK服务类型，为空时不初始化
     * @param agreedProtocol   是否同意过隐私政策
     * @param sdkVersion       sdk的包版本
     * @param sdkBuild         sdk的编译版本号
     * @param pointDataProxy   事件代理
     */
    public static void init(Context context, String type, boolean agreedProtocol, String sdkVersion, String sdkBuild, PointDataProxy pointDataProxy) {
        // An empty or null type returns before any state is touched, so the context, proxy and
        // consent flag all keep their previous values.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        Config.setSdkServerType(type);
        try {
            DebugHelper.getInstance().setContext(context);
            // The given proxy goes into SDKInfoCache even without consent.
            // initThirdAfterAgreedProtocol later reuses it, so the caller's proxy survives a
            // delayed consent.
            SDKInfoCache.getInstance().setPointDataProxy(pointDataProxy);
            currentPointDataProxy = pointDataProxy;
            mContext = context;
            mAgreedProtocol = agreedProtocol;
            SDKVersionName = sdkVersion;
            SDKBuildName = sdkBuild;
            SERVERTYPE = type;
            // The SLS object is started first, then ThinkingAnalytics, the other plugins and the
            // ADID fetch; without consent none of them start until initThirdAfterAgreedProtocol
            // runs.
            if (mAgreedProtocol) {
                initAlyunSLS(context);
                initAfterAgreeProtocal(context, pointDataProxy);
            }
        } catch (Exception e) {
            // Any failure from setup or from a reflective plugin call is only logged, so init
            // never throws and startup can stop partway through.
            Log.e("egmc", "e.printStackTrace ", e);
        }
    }

    /**
     * SDK的初始化，使用默认的事件代理
     * @param context        上下文
     * @param type           SDK服务类型，为空时不初始化
     * @param agreedProtocol 是否同意过隐私政策
     * @param sdkVersion     sdk的包版本
     * @param sdkBuild       sdk的编译版本号
     */
    public static void init(Context context, String type, boolean agreedProtocol, String sdkVersion, String sdkBuild) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        Config.setSdkServerType(type);
        try {
            DebugHelper.getInstance().setContext(context);
            currentPointDataProxy = getDefaultProxy();
            mContext = context;
            mAgreedProtocol = agreedProtocol;
            SDKVersionName = sdkVersion;
            SDKBuildName = sdkBuild;
            SERVERTYPE = type;
            if (mAgreedProtocol) {
                initAlyunSLS(context);
                // Passing null makes initAfterAgreeProtocal build a default proxy and register it
                // with SDKInfoCache.
                initAfterAgreeProtocal(context, null);
            }
        } catch (Exception e) {
            Log.e("egmc", "e.printStackTrace ", e);
        }
    }

    /**
     * 同意隐私政策后初始化内容
     *
     * @param context
     * @throws Exception
     */
    private static void initAfterAgreeProtocal(Context context, PointDataProxy pointDataProxy) throws Exception {
        // Both init paths meet here. A null proxy falls back to the default one, and the chosen
        // proxy is stored both in the static field and in SDKInfoCache, so the two always agree
        // after this call.
        currentPointDataProxy = pointDataProxy == null ? getDefaultProxy() : pointDataProxy;
        SDKInfoCache.getInstance().setPointDataProxy(currentPointDataProxy);
        ThinkingAnalytics.getInstance().init(context);
        // thirdInvokeInit throws on a reflective failure, and that would skip initAdid and the
        // session id below. The exception reaches the caller's catch.
        thirdInvokeInit(context);
        initAdid(context);
        // The session id comes from the proxy just chosen, so a custom proxy decides which session
        // id CommonData holds.
        CommonData.getCommonData().setSessionId(currentPointDataProxy.getSessionId(context));
    }

    /**
     * 初始化 Adid
     *
     * @param context
     */
    private static void initAdid(Context context) {
        // Each call makes a new single-thread executor, shut down so that its thread ends after the
        // task. The ADID fetch and the plugin device IDs are handled off the caller's thread, and
        // failures are only logged. If setGoogleAndAFDeviceId throws, the ADID is not stored.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The ADID is read before setGoogleAndAFDeviceId and stored last, so getGoogleADID returns
        // null until this task has finished.
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String adid = AdvertisingIdClient.getGoogleAdId(context);
                            setGoogleAndAFDeviceId(context);
                            Log.e(TAG, "adid:" + adid);
                            SharedPreferences prefs = context.getSharedPreferences(ADID, Context.MODE_PRIVATE);
                            // apply writes in the background; a read from the same
                            // SharedPreferences instance sees the new value right away.
                            prefs.edit().putString(ADID, adid).apply();
                        } catch (Exception e) {
                            Log.e("egmc", "e.printStackTrace ", e);
                        }
                    }
                }
        );
        executor.shutdown();
    }

    /**
     * 初始化第三方埋点
     *
     * @param context
     */
    public static void initThirdAfterAgreedProtocol(Context context) {
        // Consent is set before anything else because thirdInvokeInit and the default proxy's
        // getters check it.
        mAgreedProtocol = true;
        try {
            // Prefers a proxy registered earlier through SDKInfoCache, for example by the
            // six-argument init; otherwise it falls back to a default proxy.
            if (SDKInfoCache.getInstance().getPointDataProxy() != null){
                currentPointDataProxy = SDKInfoCache.getInstance().getPointDataProxy();
            }else {
                currentPointDataProxy = getDefaultProxy();
            }
            initAfterAgreeProtocal(context, currentPointDataProxy);
            // Runs only if initAfterAgreeProtocal did not throw; it forwards consent only to the
            // plugin whose class name matches INITPOINT[4].
            setPrivacyStatusAgree(context);
        } catch (Exception e) {
            Log.e("egmc", "e.printStackTrace ", e);
        }
    }

    /**
     * 存入游戏登录数据，渠道uid为空
     *
     * @param uid        游戏uid
     * @param username   用户名
     * @param userPhone  手机号码
     * @param oaid
     */
    public static void setUserData(String uid, String username, String userPhone, String oaid) {
        // Stores an empty channel account id, not null, so getChannelAccountId yields "".
        setUserData(uid, "", username, userPhone, oaid);
    }

    /**
     * 存入游戏登录数据
     * @param uid   游戏uid
     * @param channelUid 渠道uid
     * @param username  用户名
     * @param userPhone  手机号码
     * @param oaid
     */
    public static void setUserData(String uid,String channelUid, String username, String userPhone, String oaid) {
        // These fields are plain static assignments with no copying; the default proxy reads them
        // on every getter call.
        UserId = uid;
        ChannelAccountId = channelUid;
        UserName = username;
        UserPhone = userPhone;
        OAID = oaid;
    }

    /**
     * AF、FB等第三方初始化
     *
     * @param context
     * @throws Exception
     */
    public static void thirdInvokeInit(Context context) throws Exception {

        // A no-op after one full successful pass; the guard is checked before consent so a repeat
        // call only logs.
        if (thirdinit) {
            Logger.e("thirdInvokeInit", "init before don't init again");
            return;
        }
        if (!mAgreedProtocol) {
            Logger.e("thirdInvokeInit", "must agreed protocol first");
            return;
        }
        //先初始化厂商端初始化
        ThinkingAnalytics.getInstance().init(context);
        // Every loaded plugin must expose public isEnable(Context) returning boolean and
        // init(Context). Any reflective failure propagates, stops the loop, and leaves thirdinit
        // false, so the next call checks every plugin again from the start.
        for (Object obj : objects) {
            Method isEnable = obj.getClass().getMethod("isEnable", Context.class);
            boolean isDone = (boolean) isEnable.invoke(obj, context);
            Logger.e("thirdInvokeInit", "isEnable :" + isDone);
            if (isDone) {
                Method init = obj.getClass().getMethod("init", Context.class);
                init.invoke(obj, context);
            }
        }
        thirdinit = true;
    }

    /**
     * 法外提交自定义事件
     *
     * @param actionname
     * @param data
     * @throws Exception
     */
    public static void doCustomizeEvent(Context context, String actionname, HashMap<String, Object> data) throws Exception {
        //添加游戏公共参数
        SDKInfoCache.getInstance().addDataToCache(data);
        //厂商埋点
        ThinkingAnalytics.getInstance().doCustomizeEvent(context, actionname, data);
        // 事件回调监听
        if (mCustomizeEventProxy != null){
            mCustomizeEventProxy.doCustomizeEventNotify(context,actionname,data);
        }
        // Only names equal, ignoring case, to a value of a field declared in ActionEvent are
        // passed on to the plugins. Other events stay with ThinkingAnalytics and the callback
        // proxy.
        boolean isInConfigEvent = getConfigActionName(actionname);
        if (!isInConfigEvent) {
            Logger.e(" can't upload in doCustomizeEvent()，suggest upload  the event by doThirdEventCommit()");
        } else {
            // doThirdEventCommit changes data in place, after ThinkingAnalytics and the callback
            // have already received the same map.
            doThirdEventCommit(context, actionname, data);
        }
    }

    /**
     * 法外Json提交自定义事件
     *
     * @param actionname
     * @param json
     * @throws Exception
     */
    public static void doCustomizeEvent(Context context, String actionname, String json) throws Exception {
        ///添加游戏公共参数
        SDKInfoCache.getInstance().addDataStrToCache(json);
        // The JSON overloads go only to ThinkingAnalytics: no callback proxy is notified and no
        // plugin receives the event.
        ThinkingAnalytics.getInstance().doCustomizeEventByStr(context, actionname, json);
    }

    /**
     * json串转hashmap
     *
     * @param jsonStr
     * @return
     */
    private static HashMap<String, Object> jsonToMap(String jsonStr) {
        // If the text is not valid JSON the constructor throws, the error is logged and the empty
        // map is returned; otherwise every top-level key is copied with its value unchanged.
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(jsonStr);
            for (Iterator iter = obj.keys(); iter.hasNext(); ) {
                String key = (String) iter.next();
                Object value = obj.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            Log.e("egmc", "jsonToMap", e);
        }
        return map;
    }

    /**
     * Called after setCommonParams, so for the two checkout events any role and server values in
     * data are first saved to CommonData and then read back, overwriting the map entries with the
     * stored values.
     */
    private static void addComonData(Context context, String actionname, HashMap<String, Object> data) {
        if (actionname.equals("sdk_initiated_checkout") || actionname.equals("sdk_initiated_success")) {
            data.put("role_id", CommonData.getCommonData().getRoleId());//角色ID
            data.put("role_name", CommonData.getCommonData().getRoleName());//角色名
            data.put("server_id", CommonData.getCommonData().getServerId()); //区服ID
            data.put("server_name", CommonData.getCommonData().getServerName());//区服名
        } else if ((actionname.equals("sdk_login") || actionname.equals("sdk_register"))) {
            // Fills from the cache only when the key is present with a null value. A missing key
            // stays missing, and a non-null value is kept.
            if (data.containsKey("account_id") && data.get("account_id") == null) {
                data.put("account_id", SDKInfoCache.getInstance().getValueByCache(context, "account_id"));
            }
            if (data.containsKey("account_num") && data.get("account_num") == null) {
                data.put("account_num", SDKInfoCache.getInstance().getValueByCache(context, "account_num"));
            }
        }
    }

    /**
     * 法外提交自定义事件
     *
     * @param context          上下文
     * @param actionname       事件名称
     * @param isfirstEvent     是否为首次触发
     * @param firstCheckId     Firebase事件，首次支付参数
     * @param prams            事件内容
     * @throws Exception
     */
    public static void doCustomizeEvent(Context context, String actionname, boolean isfirstEvent, String firstCheckId, HashMap<String, Object> prams) throws Exception {
        ///添加游戏公共参数
        SDKInfoCache.getInstance().addDataToCache(prams);
        // This overload adds the first-event flag and check id for ThinkingAnalytics and notifies
        // the callback, but never commits to plugins.
        ThinkingAnalytics.getInstance().doCustomizeEvent(context, actionname, isfirstEvent, firstCheckId, prams);
        // 事件回调监听
        if (mCustomizeEventProxy != null){
            mCustomizeEventProxy.doCustomizeEventNotify(context,actionname,prams);
        }
    }

    /**
     * 以json的方式向服务器提交自定义事件
     *
     * @param context      上下文
     * @param actionname   事件名称
     * @param isfirstEvent 是否为首次触发
     * @param firstCheckId Firebase事件，首次支付参数
     * @param json         事件内容
     * @throws Exception
     */
    public static void doCustomizeEvent(Context context, String actionname, boolean isfirstEvent, String firstCheckId, String json) throws Exception {
        ///添加游戏公共参数
        SDKInfoCache.getInstance().addDataStrToCache(json);
        ThinkingAnalytics.getInstance().doCustomizeEventByStr(context, actionname, isfirstEvent, firstCheckId, json);
    }

    /**
     * 设置用户属性
     *
     * @param context        上下文
     * @param actiontype     属性的类型
     * @param attribute      用户属性
     */
    public static void doPropertiesEvent(Context context, PropertiesType actiontype, HashMap<String, Object> attribute) {
        // 添加游戏公共参数
        SDKInfoCache.getInstance().addDataToCache(attribute);
        // Common game data is added to the same map before it reaches ThinkingAnalytics, so the
        // caller's map is changed too.
        ThinkingAnalytics.getInstance().doPropertiesEvent(context, actiontype, attribute);
    }

    /**
     * 向第三方埋点提交事件
     *
     * @param context
     * @param actionname
     * @param data
     * @throws Exception
     */
    public static void doThirdEventCommit(Context context, String actionname, HashMap<String, Object> data) throws Exception {
        // Logout events are dropped here before any shared state or plugin is touched.
        if ("sdk_account_logout".equals(actionname)) {
            return;
        }
        // Copies known keys from data into CommonData first, so later events such as checkout can
        // reuse the latest role and server values.
        setCommonParams(data);
        addComonData(context, actionname, data);
        Log.i(TAG, "hashmap:  " + data.toString());
        for (Object obj : objects) {
            // Each plugin must have a public doCustomizeEvent(Context, String, HashMap). The first
            // failure throws and the remaining plugins do not get the event.
            Method method = obj.getClass().getMethod("doCustomizeEvent", Context.class, String.class, HashMap.class);
            method.invoke(obj, context, actionname, data);
        }
    }

    /**
     * 初始化阿里服务
     *
     * @param context
     */
    public static void initAlyunSLS(Context context) {
        // This local shadows the static field but holds the same cached object. When no plugin
        // matched, it is null, and the resulting exception from getClass lands in the last catch
        // and is logged.
        Object aliyunslsSDKAnalyticsObj = getAliyunSLSObject();
            try {
                Method isEnable = aliyunslsSDKAnalyticsObj.getClass().getMethod("isEnable", Context.class);
                boolean isDone = (boolean) isEnable.invoke(aliyunslsSDKAnalyticsObj, context);
                Logger.e("thirdInvokeInit", "isEnable :" + isDone);
                // init runs only when isEnable reports true. The same object, if loaded, also sits
                // in objects, so thirdInvokeInit applies the same check to it.
                if (isDone) {
                    Method init = aliyunslsSDKAnalyticsObj.getClass().getMethod("init", Context.class);
                    init.invoke(aliyunslsSDKAnalyticsObj, context);
                }
            } catch (InvocationTargetException e) {
                Log.e("egmc", "e.printStackTrace ", e);
            } catch (NoSuchMethodException e) {
                Log.e("egmc", "e.printStackTrace ", e);
            } catch (IllegalAccessException e) {
                Log.e("egmc", "e.printStackTrace ", e);
            } catch (Exception e) {
                Log.e("egmc", "e.printStackTrace ", e);
            }


    }


    /**
     * 自定义日志上报
     *
     * @param context
     * @param pool
     * @param module
     * @param action
     * @param source
     * @param data
     */
    public static void reportCustomLog(Context context, String pool, String module, String action, String source, HashMap<String, Object> data) {
        // The object is looked up first, but data is enriched whether or not it exists; data must
        // not be null and is modified in place.
        Object obj = getAliyunSLSObject();
        // With a registered proxy the map gets five extra entries from the cache and proxy.
        // Without one, only applicationId is added, taken from the context package name.
        if (SDKInfoCache.getInstance().getPointDataProxy() != null) {
            data.put("uuid", SDKInfoCache.getInstance().getLocalUUID(context));
            data.put("userId", SDKInfoCache.getInstance().getValueByCache(context, "account_id"));
            data.put("applicationId", SDKInfoCache.getInstance().getValueByCache(context, "package_name"));
            data.put("sdk_version", SDKInfoCache.getInstance().getPointDataProxy().getSdkVersion(context));
            data.put("sdk_build", SDKInfoCache.getInstance().getPointDataProxy().getSdkBuild(context));
        } else {
            data.put("applicationId", context.getPackageName());
        }
        Log.i(TAG, "reportCustomLog obj = " + obj);
        // With no matching plugin the enriched data is silently dropped after the log line.
        if (obj != null) {
            try {
                Method method = obj.getClass().getMethod("reportCustomLog", Context.class, String.class, String.class, String.class, String.class, HashMap.class);
                method.invoke(obj, context, pool, module, action, source, data);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                Log.e("egmc", "e.printStackTrace ", e);
            }
        }
    }

    private static Object getAliyunSLSObject() {
        // 确保aliyunslsSDKAnalyticsObj 与初始化的为同一对象
        if (aliyunslsSDKAnalyticsObj == null) {
            for (Object objItem : objects) {
                Log.i("egmc", "reportCustomLog =  " + objItem.getClass().getName());
                // Matches when the plugin's class name is a substring of the last INITPOINT entry;
                // if several matched, the last one in objects would win.
                if (INITPOINT[INITPOINT.length - 1].contains(objItem.getClass().getName())) {
                    aliyunslsSDKAnalyticsObj = objItem;
                }
            }
        }
        return aliyunslsSDKAnalyticsObj;
    }

    /**
     * 设置 游戏公共参数
     *
     * @param data
     */
    private static void setCommonParams(HashMap<String, Object> data) {
        // A null map is ignored. Each present key is stored as String.valueOf of its value, so a
        // non-string value becomes its text form.
        if (data != null) {
            if (data.containsKey("account_id")) {
                String userID = String.valueOf(data.get("account_id"));
                CommonData.getCommonData().setUserId(userID);
            }
            if (data.containsKey("account_num")) {
                String account = String.valueOf(data.get("account_num"));
                CommonData.getCommonData().setAccount(account);
            }
            if (data.containsKey("role_id")) {
                String roleId = String.valueOf(data.get("role_id"));
                CommonData.getCommonData().setRoleId(roleId);
            }
            if (data.containsKey("role_name")) {
                String roleName = String.valueOf(data.get("role_name"));
                CommonData.getCommonData().setRoleName(roleName);
            }
            if (data.containsKey("server_id")) {
                String severId = String.valueOf(data.get("server_id"));
                CommonData.getCommonData().setServerId(severId);
            }
            if (data.containsKey("server_name")) {
                String serverName = String.valueOf(data.get("server_name"));
                CommonData.getCommonData().setServerName(serverName);
            }
            if (data.containsKey("channel_account_id")) {
                String chanelUserId = String.valueOf(data.get("channel_account_id"));
                CommonData.getCommonData().setChannelUserId(chanelUserId);
            }
            if (data.containsKey("phone")) {
                String phone = String.valueOf(data.get("phone"));
                CommonData.getCommonData().setPhone(phone);
            }
        }
    }

    /**
     * sdk的可视化打点
     *
     * @param activity
     * @throws Exception
     */

    public static void onResume(Activity activity) throws Exception {
        // Each plugin must expose public onResume(Activity). A reflective failure throws before
        // HardwareInfoTools is told, and the same holds in onPause.
        for (Object obj : objects) {
            Method method = obj.getClass().getMethod("onResume", Activity.class);
            method.invoke(obj, activity);
        }
        HardwareInfoTools.onActivityResume();
    }

    //sdk的可视化打点
    public static void onPause(Activity activity) throws Exception {
        for (Object obj : objects) {
            Method method = obj.getClass().getMethod("onPause", Activity.class);
            method.invoke(obj, activity);
        }
        HardwareInfoTools.onActivityPause();
    }

    /**
     * sdk权限回调
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults
     * @throws Exception   百度OCPC的权限回调
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) throws Exception {
        for (Object obj : objects) {
            Logger.e(obj.getClass().getName());
            // Only a plugin whose class name equals INITPOINT[4], ignoring case, receives the
            // callback; all others are only logged.
            if (obj.getClass().getName().equalsIgnoreCase(INITPOINT[4])) {
                Method method = obj.getClass().getMethod("onRequestPermissionsResult", int.class, String[].class, int[].class);
                method.invoke(obj, requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 隐私声明
     *
     * @throws Exception
     */
    public static void setPrivacyStatusAgree(Context context) throws Exception {
        for (Object obj : objects) {
            Logger.e(obj.getClass().getName());
            if (obj.getClass().getName().equalsIgnoreCase(INITPOINT[4])) {
                Method method = obj.getClass().getMethod("setPrivacyStatusAgree", Context.class);
                method.invoke(obj, context);
            }
        }
    }

    /**
     * sdk的子包ID
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static String getProjectId(Context context) throws Exception {
        String cpsid = null;
        // Plugins are asked in list order and the first non-empty answer wins. Example: if the
        // first enabled plugin returns "" and the next returns "p7", the result is "p7"; if none
        // answers, the result is null.
        for (Object obj : objects) {
            cpsid = getThirdProjectId(context, obj);
            if (!TextUtils.isEmpty(cpsid)) {
                break;
            }
        }
        return cpsid;
    }

    private static String getThirdProjectId(Context context, Object obj) {
        String cpsid = null;
        // Disabled plugins, and those whose isEnable lookup fails, are skipped without calling
        // getProjectId.
        if (isThirdEnable(context, obj)) {
            Logger.e("thirdInvokeInit", obj.getClass().getName() + " call getProjectId");
            try {
                Method m_getProjectId = obj.getClass().getMethod("getProjectId", Context.class);
                // A null result stays null, so getProjectId goes on to the next plugin.
                cpsid = (String) m_getProjectId.invoke(obj, context);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                Log.e("egmc", "e.printStackTrace ", e);
            }
        }
        return cpsid;
    }


    private static boolean isThirdEnable(Context context, Object obj) {
        boolean isEnable = false;
        try {
            Method m_isEnable = obj.getClass().getMethod("isEnable", Context.class);
            // Any reflective failure leaves the default false, so a broken plugin counts as
            // disabled and no exception leaves this method.
            isEnable = (boolean) m_isEnable.invoke(obj, context);
        } catch (NoSuchMethodException e) {
            Log.e("egmc", "e.printStackTrace ", e);
        } catch (InvocationTargetException e) {
            Log.e("egmc", "e.printStackTrace ", e);
        } catch (IllegalAccessException e) {
            Log.e("egmc", "e.printStackTrace ", e);
        }
        Logger.e("thirdInvokeInit", obj.getClass().getName() + "  isEnable :" + isEnable);
        return isEnable;
    }

    /***
     * 崩溃日志
     * @param context
     * @param accountId
     * @param throwable
     */
    private static void doCrashReport(Context context, String accountId, Throwable throwable) {
        // Packs the account id and the throwable's stack trace text, with null as the third value,
        // and hands it to CmgeAnalytics.
        CrashLogInfoData crashLogInfoData = new CrashLogInfoData(accountId, AssetsUtil.getStackTrace(throwable), null);
        CmgeAnalytics.getInstance().doCrashReport(context, crashLogInfoData);
    }


    /**
     * 向AF、Firebase等设置设备标识
     *
     * @param context
     * @throws Exception
     */
    private static void setGoogleAndAFDeviceId(Context context) throws Exception {
        // An empty local UUID is replaced by the fixed UUID-shaped constant below, so the two
        // plugins that take a user id always receive a non-empty string.
        String localAuto = SDKInfoCache.getInstance().getLocalUUID(context);
        if (TextUtils.isEmpty(localAuto)) {
            localAuto = "00000000-0000-0000-0000-000000000000";
        }
        // Only plugins whose class names equal INITPOINT[0], [2], [4] or [8], ignoring case, are
        // called. The first two get the local UUID; the other two get the OAID from SDKInfoCache.
        // A missing method throws and ends the loop.
        for (Object obj : objects) {
            Logger.e(obj.getClass().getName());
            if (obj.getClass().getName().equalsIgnoreCase(INITPOINT[0])) {
                Method setUserId = obj.getClass().getMethod("setAppsFlyerUserId", Context.class, String.class);
                setUserId.invoke(obj, context, localAuto);
            }
            if (obj.getClass().getName().equalsIgnoreCase(INITPOINT[2])) {
                Method setUserId = obj.getClass().getMethod("setFirebaseUserId", Context.class, String.class);
                setUserId.invoke(obj, context, localAuto);
            }
            if (obj.getClass().getName().equalsIgnoreCase(INITPOINT[4])) {
                Method setOaid = obj.getClass().getMethod("setBaiduocpcOaid", String.class);
                setOaid.invoke(obj, SDKInfoCache.getInstance().getOaid(context));
            }
            if (obj.getClass().getName().equalsIgnoreCase(INITPOINT[8])) {
                Method setOaid = obj.getClass().getMethod("setKuaishouOaid", Context.class, String.class);
                setOaid.invoke(obj, context, SDKInfoCache.getInstance().getOaid(context));
            }
        }
	}

    /**
     * @param context
     * @return Google play ID
     */
    public static String getGoogleAppInstanceId(Context context) {
        // Reads the same preferences file as the ADID. This class never writes this key, so the
        // result is null unless another component stored it.
        SharedPreferences prefs = context.getSharedPreferences(ADID, Context.MODE_PRIVATE);
        return prefs.getString(GOOGLEAPPINSTANCEID, null);
    }

    /**
     * @param context
     * @return Google ADID
     */
    public static String getGoogleADID(Context context) {
        // Null until the background task in initAdid has stored a value.
        SharedPreferences prefs = context.getSharedPreferences(ADID, Context.MODE_PRIVATE);
        return prefs.getString(ADID, null);

    }


    /**
     * @param context
     * @return 已保存的设备ID
     */
    @Deprecated
    public static String getDeviceId(Context context) {
        // Reads the DEVICEID key from the ADID preferences file.
        SharedPreferences prefs = context.getSharedPreferences(ADID, Context.MODE_PRIVATE);
        final String[] deviceId = {prefs.getString(DEVICEID, null)};
        if (deviceId[0] == null) {
            new Thread()
            {
                @Override
                public void run()
                {
                    prefs.edit().putString(DEVICEID, deviceId[0]).apply();
                }
            }.start();
        }
        return deviceId[0];

    }


    /**
     * @param context
     * @return AppsFlyerId
     */
    public static String getAFId(Context context) {
        // Also read from the ADID file; this class never writes the AFID key.
        SharedPreferences prefs = context.getSharedPreferences(ADID, Context.MODE_PRIVATE);
        return prefs.getString(AFID, null);
    }

    /**
     * Lazily filled list of the values of the fields declared in ActionEvent, used only by
     * getConfigActionName.
     */
    private static ArrayList<String> POINTCACHE;

    /**
     * 判断是否是初始埋点
     *
     * @param actionname
     * @return
     */
    private static boolean getConfigActionName(String actionname) {
        // Rebuilt when null or empty, so if loading fails or yields no fields, the next call tries
        // again.
        if (POINTCACHE == null || POINTCACHE.size() == 0) {
            try {
                Class<?> clazz = Class.forName(ActionEvent.class.getName());
                Field[] fieldTag = clazz.getDeclaredFields();
                POINTCACHE = new ArrayList<String>();
                if (fieldTag.length != 0) {
                    for (Field f : fieldTag) {
                        // f.get ignores its argument for static fields, so each stored entry is
                        // the String.valueOf of that field's value.
                        POINTCACHE.add(String.valueOf(f.get(clazz)));
                    }
                } else {
                    Log.e("Point", "  fieldTag  is  null");
                }
            } catch (ClassNotFoundException e) {
                Log.e("egmc", "e.printStackTrace ", e);
            } catch (IllegalAccessException e) {
                Log.e("egmc", "e.printStackTrace ", e);
            }
        }
        if (POINTCACHE != null && POINTCACHE.size() != 0) {
            for (String pointname : POINTCACHE) {
                // Comparison ignores case: with a field value "sdk_login", an actionname of
                // "SDK_LOGIN" counts as configured.
                if (actionname.equalsIgnoreCase(pointname)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 获取公共打点需要传的部分参数
     *
     * @param context 上下文
     * @return 所有公共参数
     */
    public static HashMap<String, String> getPublicData(Context context) {
        HashMap<String, String> publicKeys = new HashMap<>();
        // Before any successful init the proxy is null, and callers get an empty map instead of an
        // exception.
        if (currentPointDataProxy == null) {
            Logger.e("PointDataProxy unsupport : plase init sdk first");
            return publicKeys;
        }
        publicKeys.put("session_id", currentPointDataProxy.getSessionId(context));
        publicKeys.put("channel_sort_id", currentPointDataProxy.getChannelSortId(context));
        publicKeys.put("package_name", context.getPackageName());
        publicKeys.put("subpackage_id", currentPointDataProxy.getSubpackageId(context));
        // The two iOS identifier keys are always present with empty values, so consumers see a
        // fixed key set.
        publicKeys.put("idfa", "");
        publicKeys.put("idfv", "");
        publicKeys.put("imei", currentPointDataProxy.getCurrentImei(context));
        publicKeys.put("oaid", currentPointDataProxy.getOaid(context));
        publicKeys.put("android_id", currentPointDataProxy.getAndroidId(context));
        publicKeys.put("imsi", currentPointDataProxy.getIMSI(context));
        publicKeys.put("uuid", currentPointDataProxy.getLocalUUID(context));
        publicKeys.put("account_id", currentPointDataProxy.getAccountId(context));
        publicKeys.put("user_agent", currentPointDataProxy.getWebViewUA(context));
        publicKeys.put("os_version", "Android_" + Build.VERSION.RELEASE);
        publicKeys.put("device_model", currentPointDataProxy.getPhoneMod(context));
        // These three come from the ADID preferences file and can be null, for example before the
        // ADID task finishes.
        publicKeys.put("appsflyer_id", getAFId(context));
        publicKeys.put("adid", getGoogleADID(context));
        publicKeys.put("appInstanceId", getGoogleAppInstanceId(context));
        publicKeys.put("channel_account_id", currentPointDataProxy.getChannelAccountId(context));
        return publicKeys;
    }

    public static String getChannelID(Context context) {
        return InitUtils.getChannelId(context);
    }

    public static String getChannelSortId(Context context) {
        return InitUtils.getChannelSortId(context);
    }

    /**
     * 获取应用内设备标识符 UUID
     * @param context
     * @return
     */
    public static String getLocalUUID(Context context) {
        // Same source as the default proxy's getLocalUUID, but callable without init or consent.
        return Installation.id(context);
    }

    /**
     * 获取应用内Session Id
     * @param context
     * @return
     */
    public static String getSessionId(Context context) {
        return InitUtils.getSessionId(context);
    }

    public static void setAliyunTokenProxy(AliyunSLSTokenProxy aliyunTokenProxy){
        // Without a matched SLS plugin this only logs; the plugin method must take a single Object
        // parameter.
        Object obj = getAliyunSLSObject();
        Log.i(TAG,"setAliyunTokenProxy obj = "+obj);
        if(obj != null){
            try {
                Method method = obj.getClass().getMethod("setAliyunTokenProxy",Object.class);
                method.invoke(obj,aliyunTokenProxy);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                Log.e("egmc", "e.printStackTrace ", e);
            }
        }
    }

    /**
     * @param adExtendId 保存在内存中
     */
    public static void setAdExtendId(String adExtendId) {
        // Passed straight to a static setter on SDKInfoCache; nothing here persists it.
        SDKInfoCache.setAdExtendId(adExtendId);
    }

    /**
     * 获取游戏公共数据 account serverId roleId
     */
    public static String getGameCommonData() {
        // Uses the context saved by init, so before init the cache is queried with a null context.
        String gameUid = SDKInfoCache.getInstance().getValueByCache(mContext, "account_num");
        String serverId = SDKInfoCache.getInstance().getValueByCache(mContext, "server_id");
        String roleId = SDKInfoCache.getInstance().getValueByCache(mContext, "role_id");
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json removes a key when its value is null, so missing cache values drop out.
            // Example: "a1", null, "r3" gives {"account":"a1","roleId":"r3"}.
            jsonObject.put("account", gameUid);
            jsonObject.put("serverId", serverId);
            jsonObject.put("roleId", roleId);
        }catch (JSONException e){
            // put only throws on an invalid value or name, which plain strings and fixed keys do
            // not produce, so the null return is a fallback.
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * 为保证设备时间的准确性，可以使用该接口进行设备时间校准
     * @param defaultTime  校正时间
     */
    public static void calibrateTime(long defaultTime){
        // Passed straight to ThinkingAnalytics; this class keeps no copy of the time.
        ThinkingAnalytics.getInstance().calibrateTime(defaultTime);
    }

    /**
     * 设置事件回调代理
     * @param customizeEventProxy
     */
    public static void setEventCallback(CustomizeEventProxy customizeEventProxy){

        // A null argument turns off the notifications in the HashMap doCustomizeEvent overloads.
        mCustomizeEventProxy = customizeEventProxy;
    }

    /**
     * 初始化硬件信息
     */
    public static void initHardwareInfo(final Activity activity){
        // The game id is read from the app assets before any hardware probing begins.
        String gameId = AssetsUtil.getGameId(activity);

        // gameId 为 131 或 180 的时候不收集硬件信息
        if("131".equals(gameId) || "180".equals(gameId)){
            android.util.Log.i("egmc","skip initHardwareInfo");
            return;
        }
        // The listener ignores the cpu, gpu and screen values it receives; the results are not
        // used here.
        HardwareInfoTools.initHardwareInfo(activity, new HardwareInfoTools.HardwareInfoListener() {
            @Override
            public void onHardwareInfoGet(String cpu, String gpu, String screen) {

            }
        });
    }
}
