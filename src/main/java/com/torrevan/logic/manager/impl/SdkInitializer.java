/*
 * Runs the SDK's startup. It stores the caller's activity and context in static fields, collects
 * device identifiers and posts them to the server's init endpoint. The returned configuration is
 * spread into GlobalConfig, the captcha/limiting manager and the anti-addiction module. Control
 * runs init → doInit → the HTTP callback → handleInitResult → applyRealNameConfig → the
 * anti-addiction callback → checkAgreementAndFinish, and the game's onSuccess is called only at
 * the end of that chain, after the privacy agreement when one is required. A missing activity or a
 * missing config section reaches the game as onFailure(-1); offline, parse and HTTP errors instead
 * show a limiting tips view. All state is static, so each init or retry overwrites the previous
 * activity, callback and configuration.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.tormerel.jtlyanalyticsV2.utils.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.api.SdkApiClient;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.bean.request.SDKInitBean;
import com.torrevan.logic.login.bean.response.SdkInitResponseBean;
import com.torrevan.logic.login.thirdparty.DeviceIdStore;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.AgreementDialog;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.ActivationReportManager;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.mobile.auth.gatewayauth.LoginAuthActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK init入口类
 */

public class SdkInitializer {

    /**
     * Private constructor: the class is used only through its static members.
     */
    private SdkInitializer() {

    }

    /**
     * Application context taken from the init activity; null before init or when init got a null
     * activity, which makes doInit fail.
     */
    private static Context appContext;
    /**
     * Activity used for dialogs, the network check and the HTTP call; updateActivity may point it
     * at a login screen.
     */
    private static Activity activity;
    /**
     * The activity passed to init; string resources and the fallback in updateActivity come from
     * it.
     */
    private static Activity mainActivity;
    /**
     * Kept so retryInit can rerun doInit with the same debug flag.
     */
    private static boolean debugMode;

    // 设备唯一标识
    public final static String deviceIdKey = "deviceId";
    /**
     * Key of the boolean read into ConstantUtils.isGrayVersion from the deviceIdsFileName
     * preferences file.
     */
    public static final String grayVersionKey = "grayversion";
    // 自动登陆状态
    public static final String autoLoginKey = "autoLogin";
    public static final String showHideFloatTipKey = "show_hide_float_tip";
    //init成功
    public static boolean isInitSuccess = false;
    /**
     * Set by init and reused by retryInit; null until init has run.
     */
    private static IGameCallBack<String> initCallBack;

    /**
     * 初始化方法
     *
     * @param isDebug         是否debug模式
     */
    public static void init(final Activity activityContext, final boolean isDebug, final IGameCallBack<String> initCallBack) {
        // The caller's activity becomes both the current and the main activity. updateActivity
        // later swaps only the current one. A null activity goes on to doInit's check.
        appContext = activityContext == null ? null : activityContext.getApplicationContext();
        activity = activityContext;
        mainActivity = activityContext;

        // Saved before doInit so that a retry started during this init (captcha code 3) already
        // finds the flag and callback.
        SdkInitializer.debugMode = isDebug;
        SdkInitializer.initCallBack = initCallBack;
        doInit(isDebug, initCallBack);
    }

    // 上下文
    public static Context getContext() {
        return appContext;
    }

    // Activity上下文
    public static Activity getActivity() {
        return activity;
    }

    // main Activity上下文
    public static Activity getMainActivity() {
        return mainActivity;
    }

    // 根据场景更改上下文
    public static void updateActivity(Activity curActivity) {
        // Only logs when init has not set both activities.
        if (activity != null && mainActivity != null) {
            // Login screens become the current activity so that dialogs are shown over them.
            if (curActivity instanceof LoginAuthActivity || curActivity instanceof LoginContainerActivity) {
                activity = curActivity;
            } else if (!activity.getClass().getName().equals(mainActivity.getClass().getName())) {
                // Any other activity resets the current one to the main activity when their class
                // names differ; curActivity itself is not stored on this branch. Example: activity
                // is LoginContainerActivity and curActivity is a game screen, so activity becomes
                // mainActivity.
                activity = mainActivity;
            }
        } else {
            LogUtils.e("EDF", "mActivity is null or mainActivity is null");
        }
    }

    /**
     * 重新初始化
     */
    public static void retryInit() {
        if (initCallBack == null) {
            LogUtils.e("sInitGameCallBack is null");
            return;
        }
        // Reuses the debug flag and callback from the last init. Before any init it only logs.
        doInit(debugMode, initCallBack);
    }

    /**
     * 初始化接口
     *
     * @param isDebug         是否是debug模式
     * @param initGameCallBack 游戏回调
     */
    @SuppressWarnings("unchecked")
    private static void doInit(final boolean isDebug, final IGameCallBack<String> initGameCallBack) {

        // The start event is reported before the null checks, so it is sent even when init then
        // fails.
        AliSLS.aliYunSls_initStart(getContext(), new HashMap<>());

        // Precondition: initGameCallBack is non-null, since it is called directly on this path.
        if (activity == null || mainActivity == null || appContext == null) {
            LogUtils.e("初始化的activity为null");
            isInitSuccess = false;
            initGameCallBack.onFailure(-1, "SDK INIT FAILURE");
            return;
        }
        // Must run before applyUiConfig, which reads DebugHelper.isDebugOn() when passing common
        // params to the captcha manager.
        DebugHelper.getInstance().setDebugValues(appContext, isDebug);

        //包名
        GlobalConfig.lastPhone = appContext.getPackageName();

        //初始化设备信息
        DeviceUtils.init(activity);
        //设备信息采集
        try {
            // A failure here is only logged; buildInitBean later loads ids from the same store and
            // handles a null id map.
            DeviceIdStore.init(activity.getApplication());
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }

        // Read from the same preferences file in which the server's device id is stored.
        ConstantUtils.isGrayVersion = SharedPreferencesUtils.getBooleanValueFormXML(appContext, deviceIdsFileName, grayVersionKey);

        // Registered on every doInit; code 3 from the captcha manager restarts the whole init
        // through retryInit, which relies on init's saved callback.
        CaptchaLimitingManager.getInstance().setCallHttpRequest(new CaptchaLimitingManager.CallHttpRequest() {
            @Override
            public void result(int code) {
                if (3 == code) {
                    retryInit();
                }
            }
        });
        // When offline no request is made and the game callback is not called; the tips view with
        // code 9006 is the only result.
        if(!AndroidSystemUtils.isNetworkConnected(activity)){//网络无连接情况
            CaptchaLimitingManager.getInstance().showLimitingTipsView(activity, String.valueOf(9006), activity.getString(GetResUtils.getStringId(mainActivity, "network_disconnect")), 2, true);
        }else {
            // The body is the JSON of buildInitBean; if that returned null, Gson serializes it as
            // the literal null.
            SdkApiClient.getInstance().postWithAuth(activity, "/login/user/init?", new Gson().toJson(buildInitBean(activity)),
                    new GsonCallback<ResultBean<SdkInitResponseBean>>() {
                        @Override
                        public void onFailure(ResultBean<SdkInitResponseBean> string) {
                            handleInitError(string);
                        }

                        @Override
                        public void onFinish(ResultBean<SdkInitResponseBean> resultBean) {
                            handleInitResult(resultBean);
                        }

                        private void handleInitResult(ResultBean<SdkInitResponseBean> resultBean) {
                            try {
                                // Activation runs before the response is checked, so it happens
                                // even when the data later proves incomplete.
                                CommonUtils.sdkActivateV2(activity);

                                // A null data object throws at the first getter below and is
                                // handled by the catch block as a parse error (tips code 9006),
                                // not as onFailure.
                                SdkInitResponseBean sdkInitResponseBean = resultBean.getData();

                                //设备Id,进行持久存储
                                String deviceId = sdkInitResponseBean.getDeviceId();

                                //ui配置
                                SdkInitResponseBean.UiConfigBean uiConfigBean = sdkInitResponseBean.getUiConfig();
                                //登录配置
                                SdkInitResponseBean.LoginMethodConfigBean loginMethodConfigBean = sdkInitResponseBean.getLoginMethodConfig();
                                //实名
                                SdkInitResponseBean.RealNameConfigBean realNameConfig = sdkInitResponseBean.getRealNameConfig();
                                //sdk
                                SdkInitResponseBean.ThirdPartySdkConfigBean thirdPartySdkConfig = sdkInitResponseBean.getThirdPartySdkConfig();
                                //服务环境配置
                                SdkInitResponseBean.ServerEnvironmentConfigBean serverEnvironmentConfigBean = sdkInitResponseBean.getServerEnvironmentConfigBean();

                                // The server environment section is optional; these four are
                                // required, and a missing one fails init with -1 before any
                                // GlobalConfig value is written.
                                if (uiConfigBean == null || loginMethodConfigBean == null || realNameConfig == null || thirdPartySdkConfig == null) {
                                    isInitSuccess = false;
                                    initGameCallBack.onFailure(-1, "SDK INIT FAILURE");
                                    return;
                                }

                                //存储deviceId
                                if (!TextUtils.isEmpty(deviceId)) {
                                    // An empty id keeps whatever was stored by an earlier init.
                                    SharedPreferencesUtils.saveValueToXML(appContext, deviceIdsFileName, deviceIdKey, deviceId);
                                }

                                GlobalConfig.platformTag = sdkInitResponseBean.getUniqueAppId();
                                GlobalConfig.sessionSecret = sdkInitResponseBean.getEbuTokenSecretKey();
                                //配置赋值操作
                                applyUiConfig(uiConfigBean);
                                applyLoginMethodConfig(loginMethodConfigBean);

                                String captchaAppId = thirdPartySdkConfig.getCaptchaAppId();
                                CaptchaLimitingManager.getInstance().setCaptchaAppId(captchaAppId);

                                // 设置测试环境 debugpanel
                                if (serverEnvironmentConfigBean != null) {
                                    // Left unchanged when the environment section is absent.
                                    ConstantUtils.isDebugPanel = serverEnvironmentConfigBean.isOpenDebugPanel();
                                }

                                //防沉迷对象
                                applyRealNameConfig(realNameConfig, uiConfigBean, initGameCallBack);

                                DialogManager.getInstance().finishAllDialog();

                                //init状态
                                isInitSuccess = true;
                                //激活
                                ActivationReportManager
                                        .getInstance(activity)
                                        .scheduleActivationReport(new Handler());
                                // isInitSuccess is already true at this point, while the game's
                                // onSuccess still waits for the anti-addiction callback and the
                                // agreement check.
                                AliSLS.aliYunSls_initServerSuccess(SdkInitializer.getContext(), new HashMap<>());

                            } catch (Exception e) {
                                // Any exception thrown in the try block, including a null data
                                // object or one raised by the apply methods, lands here; the game
                                // callback is not called, only the tips view and the log report.
                                isInitSuccess = false;
                                LogUtils.e("EDF", "init data Exception=" + e);
                                //数据解析错误
                                CaptchaLimitingManager.getInstance().showLimitingTipsView(activity,
                                        String.valueOf(9006),
                                        mainActivity.getString(GetResUtils.getStringId(mainActivity, "login_error_all_tips")),
                                        2, true);
                                LogUtils.e(e, "EDF", "test log");

                                // 阿里sls的错误上传
                                HashMap<String, Object> logTags = new HashMap<>();
                                // Same code as shown in the tips view, so the report and the
                                // screen match.
                                logTags.put("error_code", 9006);
                                logTags.put("error_desc", e.getMessage());
                                AliSLS.aliYunSls_initServerFail(SdkInitializer.getContext(), logTags);
                            }
                        }

                        // Transport or server failure path; it mirrors the catch block but takes
                        // its code and message from the result.
                        private void handleInitError(ResultBean<SdkInitResponseBean> string) {
                            isInitSuccess = false;

                            if (string == null) {
                                LogUtils.e("SdkInitResponseBean is null");
                            }
                            // Example: a null result gives code 9009 with the localized generic
                            // text; a result with code 500 and msg "x" shows "500" and "x".
                            int code = string == null ? 9009 : string.getCode();
                            String message = string == null ? mainActivity.getString(GetResUtils.getStringId(mainActivity, "login_error_all_tips")) : string.getMsg();
                            CaptchaLimitingManager.getInstance().showLimitingTipsView(activity,
                                    String.valueOf(code),
                                    message,
                            2, true);

                            // 阿里sls的错误上传
                            HashMap<String, Object> logTags = new HashMap<>();
                            logTags.put("error_code", code);
                            // error_desc is sent only when a result exists; for a null result only
                            // error_code 9009 is reported.
                            if (string != null) {
                                logTags.put("error_desc", string.getMsg());
                            }
                            AliSLS.aliYunSls_initServerFail(SdkInitializer.getContext(), logTags);
                        }
                    });
        }
    }

    /**
     * 构建sdk初始化参数
     */
    public static SDKInitBean buildInitBean(Context context) {
        // Stays null if any step below throws, so the caller then receives null.
        SDKInitBean initBean = null;
        try {
            Map<String, String> params = new HashMap<>();

            // A null map leaves params empty instead of failing.
            HashMap<String, String> idMap = DeviceIdStore.getInstance().loadIds();
            if (idMap != null) {
                // The MSA ids are only input params to DeviceUtils.getDeviceMsg; the bean below
                // reads its own keys from the map that call returns.
                String oaId = idMap.get("MSA_OAID");
                String aaId = idMap.get("MSA_AAID");
                params.put("oaId", oaId);
                params.put("aaId", aaId);
            }
            // A null return throws at the first get below and falls into the catch, so the method
            // returns null.
            Map<String, String> map = DeviceUtils.getDeviceMsg(context, params);

            // Arguments follow the SDKInitBean constructor's order; a key missing from the map
            // becomes a null field.
            initBean = new SDKInitBean(
                    map.get("imsi"),
                    map.get("oaid"),
                    map.get("uuid"),
                    map.get("imei"),
                    map.get("androidId"),
                    map.get("aaid"),
                    map.get("idfa"),
                    map.get("idfv"),
                    map.get("userAgent"));
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
        return initBean;
    }

    /**
     * GlobalConfig fields are paired with getters by position, not by name, e.g.
     * GlobalConfig.authToken receives the user agreement URL and GlobalConfig.deviceId the user
     * center URL; follow the getter when tracing a field.
     */
    private static void applyUiConfig(SdkInitResponseBean.UiConfigBean uiConfigBean) {
        if (uiConfigBean != null) {
            GlobalConfig.isBuoyEnabled = uiConfigBean.isShowLogo();
            GlobalConfig.isTestEnvironment = uiConfigBean.isShowBindMobile();
            GlobalConfig.isPrivacyAccepted = uiConfigBean.isClickAgreement();
            GlobalConfig.isRealNameRequired = uiConfigBean.isForceAgreementAlert();
            GlobalConfig.isAutoLoginEnabled = uiConfigBean.isShowAgreement();
            GlobalConfig.authToken = uiConfigBean.getUserAgreementUrl();
            GlobalConfig.userId = uiConfigBean.getPrivacyAgreementUrl();
            GlobalConfig.deviceId = uiConfigBean.getUserCenterUrl();
            GlobalConfig.nickname = uiConfigBean.getGameConventionUrl();
            GlobalConfig.avatarUrl = uiConfigBean.getChildRuleUrl();
            GlobalConfig.appVersion = uiConfigBean.getServiceUrl();
            GlobalConfig.sdkVersion = uiConfigBean.getRetrievePasswordUrl();
            GlobalConfig.isSessionActive = uiConfigBean.isBuoySwitch();
            GlobalConfig.cpOrderNo = uiConfigBean.getSecrecyUrl();
            // Passes the same URLs and logo flag to the captcha manager, together with the debug
            // state set earlier in doInit.
            CaptchaLimitingManager.getInstance().setCommonParams(DebugHelper.getInstance().isDebugOn(),
                    uiConfigBean.getServiceUrl(),
                    uiConfigBean.getGameConventionUrl(),
                    uiConfigBean.getChildRuleUrl(),
                    uiConfigBean.getPrivacyAgreementUrl(),
                    uiConfigBean.getUserAgreementUrl(),
                    uiConfigBean.isShowLogo());
        }
    }

    private static void applyLoginMethodConfig(SdkInitResponseBean.LoginMethodConfigBean loginMethodConfigBean) {

        if (loginMethodConfigBean == null) {
            LogUtils.e("loginMethodConfigBean is null");
            return;
        }
        GlobalConfig.isSoundEnabled = loginMethodConfigBean.isOpenRetrievePassword();
        GlobalConfig.selectedTab = loginMethodConfigBean.getH5ScanCodeSwitch();

        //主登录方式
        String mainLoginMethod = loginMethodConfigBean.getMainLoginMethod();
        // Sets loginMethod and some GlobalConfig flags; see applyMainLoginMethod for the mapping.
        applyMainLoginMethod(mainLoginMethod);

        String loginMethods = loginMethodConfigBean.getLoginMethods();
        // An empty list leaves loginMethods at its previous value, null on the first init;
        // filtering uses the current activity.
        if (!TextUtils.isEmpty(loginMethods)) {
            SdkInitializer.loginMethods = LoginHelper.filterLoginTypes(activity, loginMethods);
        }

        //微信平台的配置
        SdkInitResponseBean.LoginMethodConfigBean.WechatConfigBean wechatConfig = loginMethodConfigBean.getWechatConfig();
        // Each id or secret is copied only when non-empty, so an empty server value keeps the one
        // from a previous init; GlobalConfig.privacyUrl gets the WeChat app id and
        // userAgreementUrl its app secret.
        if (wechatConfig != null) {
            String appId = wechatConfig.getAppId();
            if (!TextUtils.isEmpty(appId)) {
                GlobalConfig.privacyUrl = appId;
            }

            String appSecret = wechatConfig.getAppSecret();
            if (!TextUtils.isEmpty(appSecret)) {
                GlobalConfig.userAgreementUrl = appSecret;
            }
        }

        //qq平台的配置
        SdkInitResponseBean.LoginMethodConfigBean.QqConfigBean qqConfig = loginMethodConfigBean.getQqConfig();
        // The QQ app id is stored in GlobalConfig.customerServiceUrl, again only when non-empty.
        if (qqConfig != null) {
            String appId = qqConfig.getAppId();
            if (!TextUtils.isEmpty(appId)) {
                GlobalConfig.customerServiceUrl = appId;
            }
        }

        //一键登录的配置
        SdkInitResponseBean.LoginMethodConfigBean.OneKeyConfigBean oneKeyConfig = loginMethodConfigBean.getOneKeyConfig();
        // The one-key secret is stored in GlobalConfig.orderId only when non-empty.
        if (oneKeyConfig != null) {
            String secret = oneKeyConfig.getSecret();
            if (!TextUtils.isEmpty(secret)) {
                GlobalConfig.orderId = secret;
            }
        }

    }

    /**
     * Login types filtered by LoginHelper from the server list; null until a non-empty list
     * arrives.
     */
    public static String[] loginMethods;

    /**
     * Main login type code set by applyMainLoginMethod: 9 one-key, 1 mobile, 2 customer, 3 email;
     * 0 until a config has been applied.
     */
    public static int loginMethod = 0;

    /**
     * An unknown non-empty value leaves loginMethod and the flags unchanged, e.g. "WECHAT" keeps 0
     * on the first init. An empty or null value selects 9 but, unlike "ONE_KEY", leaves
     * isFloatViewEnabled and isLogShown untouched.
     */
    private static void applyMainLoginMethod(String mainLoginMethod) {

        if (!TextUtils.isEmpty(mainLoginMethod)) {
            if ("ONE_KEY".equals(mainLoginMethod)) {//一键登录
                loginMethod = 9;
                //不展示悬浮窗
                GlobalConfig.isFloatViewEnabled = false;
                //游客标签
                GlobalConfig.isLogShown = false;
            } else if ("MOBILE".equals(mainLoginMethod)) {//手机号密码登录
                loginMethod = 1;
                //游客标签
                GlobalConfig.isLogShown = false;
            } else if ("CUSTOMER".equals(mainLoginMethod)) {//常见问题
                loginMethod = 2;
                //游客标签
                GlobalConfig.isLogShown = false;
            } else if ("EMAIL".equals(mainLoginMethod)) {//邮箱登录
                loginMethod = 3;
                //游客标签
                GlobalConfig.isLogShown = false;
            }
        } else {//默认一键登录方式
            loginMethod = 9;
        }
    }

    /**
     * 实名认证
     */
    private static void applyRealNameConfig(SdkInitResponseBean.RealNameConfigBean realNameConfig, SdkInitResponseBean.UiConfigBean uiConfigBean, IGameCallBack<String> gameCallBack) {
        // If the tips version is empty, init ends here with only a log and the game callback is
        // never called.
        if (realNameConfig != null) {
            String tipsVersionStr = uiConfigBean.getTipsTextVersion();
            // The anti-addiction module takes the whole real-name section as JSON, re-serialized
            // from the parsed bean.
            String realNameConfigStr = new Gson().toJson(realNameConfig);
            if (!TextUtils.isEmpty(tipsVersionStr) && !TextUtils.isEmpty(realNameConfigStr)) {
                // A false return is only logged.
                if (!AntiAddictionManager.getInstance().init(activity, realNameConfigStr, tipsVersionStr, new AntiAddictionManager.InitCallBack() {
                    @Override
                    public void state(int code, String msg) {
                        // Only code 0 continues; any other code ends init without calling the game
                        // callback.
                        if (0 == code) {
                            // The first argument decides whether the agreement dialog may be
                            // shown.
                            checkAgreementAndFinish(uiConfigBean.isForceAgreementAlert(), uiConfigBean.isForceAgreementAlert(), gameCallBack);
                        }
                    }
                })) {
                    LogUtils.e("setRealNameConfig initText is false");
                }
            } else
                LogUtils.e("tipsVersionStr或realNameConfig为空");
        }
    }

    private static void checkAgreementAndFinish(boolean isOpenCollectPrivacy, boolean operateAgreementAlert, IGameCallBack<String> gameCallBack) {
        // Stored consent is read from the EDF_AGREEMENT_FILE preferences file.
        boolean isAgreement = SharedPreferencesUtils.getBooleanValueFormXML(activity, "EDF_AGREEMENT_FILE",
                "EDF_AGREEMENT_STATE");
        // Example: forced alert with no stored consent shows the dialog; without a forced alert
        // init succeeds without asking.
        if (isOpenCollectPrivacy && !isAgreement) {
            new AgreementDialog(activity, -1L, new AgreementDialog.AgreementDialogCallback() {
                @Override
                public void onResult(boolean agree) {
                    // Agreeing completes init; declining shows ExitDialog and the game callback is
                    // never called.
                    if (agree) { //判断：是否同意
                        isInitSuccess = true;
                        gameCallBack.onSuccess("SDK INIT SUCCESS");
                        AliSLS.aliYunSls_initComplete(SdkInitializer.getContext(), new HashMap<>());
                    } else { // 拒绝关闭游戏
                        new ExitDialog(activity).show();
                    }
                }
            }).show();
        } else {
            // Same completion steps as the agree branch of the dialog.
            isInitSuccess = true;
            gameCallBack.onSuccess("SDK INIT SUCCESS");
            AliSLS.aliYunSls_initComplete(getContext(), new HashMap<>());
        }
    }


    /**
     * Preferences file shared by the stored device id and the gray-version flag; renaming it loses
     * both saved values on existing installs.
     */
    public final static String deviceIdsFileName = "edfdeviceids";
}
