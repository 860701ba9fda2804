/*
 * Acts as the platform SDK front end: login, payment, logout, user center and customer service
 * calls are passed to their own managers, while real-name, privacy and camera flows are handled
 * here. Real-name queries register a callback with AntiAddictionManager, and toRealNameResult
 * turns each InitBean it delivers into a RealNameResult. The Activity lifecycle hooks switch the
 * anti-addiction heartbeat and offline time tracking, and forward events to Point analytics. The
 * privacy flow decides whether analytics may start, and shares state through the static
 * GlobalConfig and ConstantUtils fields. QR scanning requests the camera with request code 100,
 * and onRequestPermissionsResult finishes that request.
 */
package com.torrevan.logic.manager.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.google.zxing.activity.CaptureActivity;
import com.torrevan.logic.google.zxing.camera.CameraUtils;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.GetPrivacyTextBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.dialog.AgreementDialog;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.TokenInvalidDialog;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.PlatformSdkManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.SlsReporter;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.http.HttpHelper;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.plugin.AliyunSLSTokenProxy;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. Any callback stored in its fields lives as long as the process,
 * because the instance is never replaced.
 */
public class EdfSDKManager implements PlatformSdkManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread can see
     * a partly built instance.
     */
    private static volatile EdfSDKManager mInstance;
    private Activity mActivity;
    private static String sessionId;
    IGameCallBack<String> mGameCallBack;

    private EdfSDKManager() {
    }

    /**
     * Double-checked locking: the unlocked check keeps later calls fast, and the second check
     * inside the lock stops two racing threads from each creating an instance.
     */
    public static EdfSDKManager getInstance() {
        if (mInstance == null) {
            synchronized (EdfSDKManager.class) {
                if (mInstance == null) {
                    mInstance = new EdfSDKManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 登录
     *
     * @param activity 宿主Activity
     * @param callBack 接口回调
     */
    @Override
    public void doLogin(final Activity activity, IGameCallBack<LoginResult> callBack) {
        // callBack is used without a null check, so it must be non-null. A null activity fails
        // with code -1 before activation is reported or any handler is registered.
        if (activity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        LoginApi.reportActivation(activity);
        // Clearing the flag first means that a token-invalid event arriving before the flag
        // becomes true again only logs, and no dialog appears.
        ConstantUtils.isLogin = false;
        // The handler is registered before login starts, so it is already in place for requests
        // made during login. It captures this activity and, when the user is logged in, closes the
        // login flow and any open web manager activity before showing TokenInvalidDialog.
        CaptchaLimitingManager.getInstance().setTokenInvalidCallBack(new CaptchaLimitingManager.TokenInvalidCallBack() {
            @Override
            public void result() {
                if (ConstantUtils.isLogin) {
                    //通知登录弹窗关闭
                    LoginFlowManager.getInstance().clearAndFinish();
                    if (GlobalConfig.webManagerActivity != null) {
                        LogUtils.i("EDF", "sWebManagerCenterActivity finish start");
                        GlobalConfig.webManagerActivity.finish();
                    }
                    new TokenInvalidDialog(activity).show();
                } else {
                    LogUtils.i("EDF", "用户还未登录，无需弹窗");
                }
            }
        });
        LoginManager.getInstance().login(activity, callBack);
    }

    /**
     * 充值
     *
     * @param activity 宿主Activity
     * @param bean     PreOrderParamBean 下单相关信息
     * @param mListener    用户支付结果回调接口
     */
    @Override
    public void doPay(Activity activity, PayParams.PreOrderParamBean bean, PayManager.PayCallBackListener mListener) {
        // A null activity is ignored silently, and the listener is never called.
        if (activity != null) {
            PayManager.getInstance().doPay(activity, bean, mListener);
        }
    }

    /**
     * 登出
     */
    @Override
    public void doLogout(Activity activity) {
        // Logout goes through logoutWithState, while doSwitchAccount below uses the plain logout
        // call.
        LoginManager.getInstance().logoutWithState(activity,2);
    }

    /**
     * 切换账号
     */
    @Override
    public void doSwitchAccount(Activity activity) {
        LoginManager.getInstance().logout(activity);
    }

    /**
     * 退出登录回调
     */
    @Override
    public void userLogoutStateListener(Context context, IGameCallBack<String> callBack) {
        LoginManager.getInstance().setLogoutCallBack(context, callBack);
    }

    /**
     * 初始化SDK
     *
     * @param activity 宿主Activity
     * @param isDebug  是否debug模式开关
     * @param callBack 接口回调
     */
    @Override
    public void doInit(Activity activity, boolean isDebug, IGameCallBack<String> callBack) {
        // doInit is the only place that writes mActivity.
        this.mActivity = activity;
        SdkInitializer.init(activity, isDebug, callBack);
    }

    @Override
    public void appOnCreate(Application application) {
    }

    @Override
    public void appAttachBaseContext(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Paired with onStop: resuming stops the background time track and restarts the heartbeat,
        // and onStop does the reverse. Exceptions are logged so that they never escape the host's
        // lifecycle callback.
        try {
            LogUtils.i("EDF", "EdfSDKManager onResume");
            AntiAddictionManager.getInstance().stopTimeTrack();
            AntiAddictionManager.getInstance().resumeHeartReport();
            Point.onResume(activity);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }

    }

    @Override
    public void onPause(Activity activity) {
        try {
            Point.onPause(activity);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    @Override
    public void onStop(Activity activity) {
        try {
            AntiAddictionManager.getInstance().createTimeTrackStart();
            AntiAddictionManager.getInstance().stopHeartReport();
            // A null activity throws here, and the catch below absorbs it.
            DragonControllerView.getInstance(activity.getBaseContext()).hideDragon();
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 显示用户中心
     *
     * @param activity 宿主Activity
     */
    @Override
    public void showUserCenter(Activity activity) {
        if (activity != null) {
            UserCenterManager.getInstance().launchUserCenter(activity);
        }
    }

    /**
     * 绑定手机结果回调
     *
     * @param activity 宿主Activity
     * @param callBack 回调接口
     */
    @Override
    public void bindPhoneResult(Activity activity, IGameCallBack<BindPhoneResult> callBack) {
        if (activity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        LoginManager.getInstance().bindPhone(activity, callBack);
    }

    /**
     * 带完成回调的实名认证：已有实名信息时直接返回，否则拉起实名认证弹窗
     *
     * @param activity 宿主Activity
     * @param callBack 回调接口
     */
    @Override
    @Deprecated
    public void gotoRealNameWithComplete(Activity activity, IGameCallBack<RealNameResult> callBack) {
        // Fails with -1 when login-gated real name is off or no account is stored.
        if (!checkUserLoginState(activity, callBack)) {
            return;
        }
        // Uses the cached real-name info when a status is present. "NPPA_SUC" and "THIRD_SUC" map
        // to 1 and any other non-empty status maps to 0, so "THIRD_SUC" gives 1 and "PENDING"
        // gives 0. An empty status goes to the notice view instead.
        if (GlobalConfig.realNameInfo != null && !TextUtils.isEmpty(GlobalConfig.realNameInfo.getRealNameStatus())) {
            RealNameResult realNameResult = new RealNameResult();
            String realNameStatus = GlobalConfig.realNameInfo.getRealNameStatus();
            if ("NPPA_SUC".equals(realNameStatus) || "THIRD_SUC".equals(realNameStatus)) {
                realNameResult.setRealNameStatus(1);
            } else {
                realNameResult.setRealNameStatus(0);
            }
            realNameResult.setRealNameId(GlobalConfig.realNameInfo.getRealNameId());
            realNameResult.setAge(GlobalConfig.realNameInfo.getAge());
            callBack.onSuccess(realNameResult);
        } else {
            // The result arrives later, through the query callback that setRealNameCallBack
            // registers.
            AntiAddictionManager.getInstance().showNoticeView(activity);
            setRealNameCallBack(callBack);
        }
    }

    /**
     * 查询实名认证状态
     *
     * @param activity 宿主Activity
     * @param callBack 回调接口
     */
    @Override
    @Deprecated
    public void checkUserRealNameStatus(Activity activity, IGameCallBack<RealNameResult> callBack) {
        if (activity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        if (!checkUserLoginState(activity, callBack)) {
            return;
        }
        // The query is started here and the callback is registered right after it; both results
        // come through the same AntiAddictionManager callback slot.
        AntiAddictionManager.getInstance().queryRealNameInfo(activity);
        setRealNameCallBack(callBack);
    }

    /**
     * 注册防沉迷回调 -> checkUserRealNameStatus() 或者 gotoRealNameWithComplete 中回调
     *
     * @param callBack 回调接口
     */
    public void setRealNameCallBack(IGameCallBack<RealNameResult> callBack) {
        // After a success the callback is cleared, so later queries do not notify this caller
        // again. A null bean reports a failure but leaves the callback registered.
        AntiAddictionManager.getInstance().setRealNameQueryCallBack(new AntiAddictionManager.RealNameQueryResultCallBack() {

            @Override
            public void result(InitBean mInitBean) {
                if (mInitBean == null) {
                    callBack.onFailure(-1, "No real name info");
                    return;
                }
                RealNameResult realNameResult = toRealNameResult(mInitBean);
                callBack.onSuccess(realNameResult);
                AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
            }
        });
    }

    /**
     * Status rules: an empty status gives 1 when realNameId is non-empty, otherwise 0; "NPPA_SUC"
     * or "THIRD_SUC" gives 1; anything else gives 0. The age is set only when the birthday parses,
     * so otherwise it keeps the RealNameResult default.
     */
    private RealNameResult toRealNameResult(InitBean mInitBean) {

        RealNameResult realNameResult = new RealNameResult();
        String realNameStatus = mInitBean.getRealNameStatus();
        if (TextUtils.isEmpty(realNameStatus)) {
            if (!TextUtils.isEmpty(mInitBean.getRealNameId())) {
                realNameResult.setRealNameStatus(1);
            } else {
                realNameResult.setRealNameStatus(0);
            }
        } else if ("NPPA_SUC".equals(realNameStatus) || "THIRD_SUC".equals(realNameStatus)) {
            realNameResult.setRealNameStatus(1);
        } else {
            realNameResult.setRealNameStatus(0);
        }

        //通过生日时间戳计算年龄
        String time = mInitBean.getBirthday();
        if (!TextUtils.isEmpty(time)) {
            try {
                // The birthday is epoch milliseconds. Formatting it to yyyy-MM-dd and parsing it
                // back drops the time of day in the default time zone. For example, "0" becomes
                // 1970-01-01 under UTC, and that date goes to getAgeByBirth.
                long timestamp = Long.parseLong(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String birthday = sdf.format(new Date(timestamp));
                int age = CommonUtils.getAgeByBirth(sdf.parse(birthday));
                realNameResult.setAge(age);
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log");
            }
        }
        realNameResult.setRealNameId(mInitBean.getRealNameId());
        return realNameResult;
    }

    /**
     * 必须登录才弹出渠道实名认证框
     *
     * @return 是否可以显示实名认证界面
     */
    private boolean checkUserLoginState(Activity activity, IGameCallBack<RealNameResult> callBack) {
        // Both rejections report -1. The disabled case fails quietly, while the logged-out case
        // also shows a toast with the same text.
        boolean canShowNoticeView = true;
        if (!Constant.NEEDLOGINAUTH) {
            callBack.onFailure(-1, activity.getString(GetResUtils.getStringId(activity, "login_real_name_unopened")));
            canShowNoticeView = false;
            return canShowNoticeView;
        }
        if (TextUtils.isEmpty(GlobalConfig.lastAccount)) {
            //没有登录不能点击实名认证
            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "login_user_logout_state")));
            callBack.onFailure(-1, activity.getString(GetResUtils.getStringId(activity, "login_user_logout_state")));
            canShowNoticeView = false;
        }
        return canShowNoticeView;
    }

    /**
     * 获取此用户是否是防沉迷用户
     *
     * @param activity 宿主Activity
     * @param callBack 回调接口
     */
    @Override
    public void fetchIsAddiction(Activity activity, IGameCallBack<Boolean> callBack) {
        // Answers at once from the static GAMETIMELIMIT flag, with no request; the activity is not
        // used.
        callBack.onSuccess(Constant.GAMETIMELIMIT);
    }

    /**
     * 监听实名状态变化
     *
     * @param activity 宿主Activity
     * @param callBack 回调接口
     */
    @Override
    public void realNameInfoChange(Activity activity, IGameCallBack<RealNameResult> callBack) {
        if (activity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        // Unlike setRealNameCallBack, this callback is never cleared, so it reports every later
        // change. A null bean is reported as "no change".
        AntiAddictionManager.getInstance().setRealNameInfoChangeCallBack(new AntiAddictionManager.RealNameInfoChangeCallBack() {
            @Override
            public void result(InitBean mInitBean) {
                if (mInitBean == null) {
                    callBack.onFailure(-1, "real name no change");
                    return;
                }
                RealNameResult realNameResult = toRealNameResult(mInitBean);
                callBack.onSuccess(realNameResult);
            }
        });
    }

    /**
     * 提交游戏内部数据
     *
     * @param activity   宿主Activity
     * @param extDataStr 游戏服务器传递字段说明
     * @param params         上传参数
     */
    @Override
    public void submitExtraData(Activity activity, String extDataStr, HashMap<String, Object> params) {
        CommonUtils.doPoint(activity, extDataStr, params);
    }

    /**
     * 联系客服
     *
     * @param activity 宿主Activity
     */
    @Override
    public void gotoCustomerService(Activity activity) {
        if (activity != null) {
            UserCenterManager.getInstance().openCustomerService(activity);
        }
    }

    /**
     * 退出游戏
     *
     * @param activity 宿主Activity
     * @param callBack 回调接口
     */
    @Override
    public void doExitGame(Activity activity, IGameCallBack<String> callBack) {
        if (activity == null) {
            callBack.onFailure(-1, "退出游戏失败");
            return;
        }
        // The anti-addiction cache is cleared before the login state. An exception from either one
        // reports a failure in place of success, even if the first step already ran.
        try {
            //清空防沉迷缓存
            AntiAddictionManager.getInstance().clear(activity);
            GlobalConfig.clearLoginState();
            callBack.onSuccess("退出成功");
        } catch (Exception e) {
            callBack.onFailure(-1, "退出游戏异常");
            LogUtils.e(e, "EDF", "test log");
        }
    }

    /**
     * 获取渠道 SortID
     *
     * @param context 上下文
     * @return String
     */
    @Override
    public String getChannelSortId(Context context) {
        // A null context returns an empty string rather than reading assets.
        return context == null ? "" : AssetsUtil.getChannelSortId(context);
    }

    /**
     * 同意隐私协议
     *
     * @param activity 宿主Activity
     * @param callBack 回调接口
     */
    @Override
    public void showPrivacyDialog(Activity activity, IGameCallBack<String> callBack) {
        // With a null activity or callback the call only logs, so nothing is shown and no result
        // is delivered.
        if (activity == null || callBack == null) {
            LogUtils.e("activity为null，isAgreeCallBack为null");
        } else {
            if (!AndroidSystemUtils.isNetworkConnected(activity)) {
                //网络未连接
                ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "network_check_retry")));
                // While offline, a toast appears and then the limiting tips view, with code
                // "9006". Its retry path goes straight to showPrivacyDialogMethod.
                showErrorTips(activity, String.valueOf(9006), activity.getString(GetResUtils.getStringId(activity, "network_disconnect")), callBack);
            } else {
                showPrivacyDialogMethod(activity, callBack);
            }
        }
    }

    //显示错误提示，重试时再次请求隐私协议
    private void showErrorTips(final Activity activity, String code, String msg, IGameCallBack<String> callBack) {
        // The retry handler is registered under key 1 before the tips view is shown. Only msgCode
        // 1 runs the privacy flow again, and other codes are ignored.
        CaptchaLimitingManager.getInstance().setInitOrLoginCloseCallBack(1, new CaptchaLimitingManager.CallHttpRequest() {
            @Override
            public void result(int msgCode) {
                if (1 == msgCode) {
                    showPrivacyDialogMethod(activity, callBack);
                }
            }
        });
        CaptchaLimitingManager.getInstance().showLimitingTipsView(activity, code, msg, 2, true);
    }

    /**
     * 扫码
     *
     * @param activity 宿主Activity
     */
    @Override
    public void pcScanQrCode(Activity activity) {
        if (activity == null) {
            LogUtils.e("pcScanQrCode activity is null");
            return;
        }
        // 摄像头权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !DevUtil.checkPermission(activity, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE},
                    100
            );
        } else {
            if (CameraUtils.isCameraAvailable()) {
                Intent intent = new Intent(activity, CaptureActivity.class);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 扫码权限判断
     *
     * @param activity    宿主Activity
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The code 100 must match the one used in pcScanQrCode, or a granted camera never opens
        // the scanner.
        if (100 == requestCode) {
            // Only grantResults[0], the camera grant, decides. An empty result array, such as a cancelled
            // request, counts as denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.i("EDF", "已授权摄像头权限");
                if (CameraUtils.isCameraAvailable()) {
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                }
            } else {
                LogUtils.i("EDF", "用户没有进行摄像头权限授权");
                Toast.makeText(activity, "拒绝授权将影响该功能使用，请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
            }
        }
        // Every permission result reaches analytics, not only the scan request; a failure there is
        // only logged.
        try {
            Point.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    /**
     * 拉起游戏客服
     *
     * @param activity 宿主Activity
     */
    @Override
    public void showGameService(Activity activity) {
        if (activity != null) {
            CaptchaLimitingManager.getInstance().toWebServer(activity);
        }
    }

    /**
     * 使用App内webView方式打开
     *
     * @param activity 宿主Activity
     * @param url      要打开的网页
     * @param callBack 回调接口
     */
    @Override
    public void showWebViewWithUrl(Activity activity, String url, IGameCallBack<String> callBack) {
        if (activity == null || callBack == null) {
            LogUtils.e("showWebViewWithUrl activity is null or callback is null");
        } else {
            // Kept for closeWebViewSuccess. A later call replaces it, and it is not cleared after
            // use, so each close notifies the most recent caller again.
            mGameCallBack = callBack;
            Intent intent = new Intent(activity, WebManagerCenterActivity.class);
            intent.putExtra("loadUrl", url);
            intent.putExtra("isGameOpen", true);
            activity.startActivity(intent);
        }
    }

    /**
     * 关闭App内webView成功调用
     */
    public void closeWebViewSuccess() {
        if (mGameCallBack != null) {
            mGameCallBack.onSuccess("WebView close success");
        } else {
            LogUtils.e("webview callback is null");
        }
    }

    /**
     * Returns the "vipLevel" int. optInt gives 0 when the key is missing or not numeric, and
     * malformed JSON also gives 0.
     */
    private static int getVipLevelFromExt(String extStr) {
        try {
            JSONObject jsonObject = new JSONObject(extStr);
            return jsonObject.optInt("vipLevel");
        } catch (JSONException e) {
            LogUtils.e(e, "EDF", "test log");
            return 0;
        }
    }

    private void showPrivacyDialogMethod(final Activity activity, final IGameCallBack<String> callBack) {
        // When the stored agreement flag reads false, the privacy text is fetched and the user may
        // be asked. When it reads true, the flow completes at once without a request.
        if (!SharedPreferencesUtils.getBooleanValueFormXML(activity, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE")) {
            // The raw IGameCallBack means onSuccess casts its argument, so LoginApi must deliver a
            // GetPrivacyTextBean there or a ClassCastException follows.
            LoginApi.getPrivacyText(activity, new IGameCallBack() {

                @Override
                public void onSuccess(Object obj) {
                    GetPrivacyTextBean getPrivacyTextBean = (GetPrivacyTextBean) obj;
                    // Response fields are copied into GlobalConfig and the agreement text is
                    // parsed before the branch, so both outcomes below see them.
                    GlobalConfig.userId = getPrivacyTextBean.getPrivacyAgreementUrl();
                    GlobalConfig.authToken = getPrivacyTextBean.getUserAgreementUrl();
                    GlobalConfig.avatarUrl = getPrivacyTextBean.getChildRuleUrl();
                    GlobalConfig.isBuoyEnabled = getPrivacyTextBean.isShowLogo();
                    RealNameTextBean realNameTextBean = new RealNameTextBean();
                    realNameTextBean.setAgreement(getPrivacyTextBean.getAgreement());
                    ParseTextUtils.parseRealNameText(activity, "0", realNameTextBean);

                    // Without a forced alert the flow counts as agreed at once. With one,
                    // accepting runs the same steps and also records the accept event, while
                    // declining shows ExitDialog and never calls callBack.
                    if (!getPrivacyTextBean.isForceAgreementAlert()) {
                        GlobalConfig.isDebugMode = false;
                        GlobalConfig.isFloatViewShown = true;
                        initThirdAnalytics(activity);
                        callBack.onSuccess("已同意隐私协议");
                        CommonUtils.activateV2(activity);
                    } else {
                        AgreementDialog agreementDialog = new AgreementDialog(activity, -1L, new AgreementDialog.AgreementDialogCallback() {
                            @Override
                            public void onResult(boolean b) {
                                if (b) {
                                    GlobalConfig.isDebugMode = true;
                                    GlobalConfig.isFloatViewShown = true;
                                    initThirdAnalytics(activity);
                                    callBack.onSuccess("已同意隐私协议");
                                    CommonUtils.activateV2(activity);
                                    AliSLS.aliYunSls_privacyAgreementAccept(activity, new HashMap<>());
                                } else {
                                    new ExitDialog(activity).show();
                                }
                            }
                        });
                        agreementDialog.show();
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    // A request failure shows the tips view with the server's code and message,
                    // and retry asks for the privacy text again.
                    GlobalConfig.isDebugMode = false;
                    showErrorTips(activity, String.valueOf(i), s, callBack);
                }
            });
        } else {
            // Analytics errors are only logged, so callBack.onSuccess still runs for a user who
            // has already agreed.
            GlobalConfig.isDebugMode = false;
            try {
                initThirdAnalytics(activity);
                Point.setPrivacyStatusAgree(activity);
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log");
            }
            callBack.onSuccess("已同意隐私协议");
        }
    }

    /**
     * Point's third-party init runs first; hardware info is collected only when an Activity is
     * passed. The timestamp request is asynchronous, so this method returns before the time is
     * calibrated.
     */
    public static void initThirdAnalytics(Context context) {
        LogUtils.i("EDF", "call initThirdAnalytics");
        Point.initThirdAfterAgreedProtocol(context);
        if (context instanceof Activity) {
            Point.initHardwareInfo((Activity) context);
        }
        LogUtils.i("EDF", "call getTimestamp");
        HttpHelper.getTimestamp(new GsonCallback<String>() {
            @Override
            public void onFailure(String msg) {
                LogUtils.e("EDF", "touristTimeReport 返回结果为null");
            }

            @Override
            public void onFinish(String result) {
                // An empty result is only logged. A response without "currentTime" calibrates with
                // 0, because optLong defaults to 0.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        LogUtils.i("EDF", "getTimestamp = " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        long curDayDurationMillis = jsonObject.optLong("curDayDuration");
                        long totalDurationMillis = jsonObject.optLong("totalDuration");
                        long currentTime = jsonObject.optLong("currentTime");
                        //用服务端时间校准埋点时间
                        Point.calibrateTime(currentTime);

                    } catch (Exception e) {
                        LogUtils.e(e, "EDF", "getTimestamp object");
                    }
                } else {
                    LogUtils.e("EDF", "getTimestamp 返回结果为null");
                }
            }
        });
    }

    /**
     * The token proxy is installed before Point.init. Each getToken call blocks on
     * SlsReporter.fetchSlsToken with a new single-count latch.
     */
    public static void initPoint(Context context, boolean agreedProtocol) {
        LogUtils.i("EDF", "初始化 initPoint");
        Point.setAliyunTokenProxy(new AliyunSLSTokenProxy() {
            @Override
            public String getToken() {
                return SlsReporter.fetchSlsToken(context, new CountDownLatch(1));
            }
        });
        Point.init(context,"GP",agreedProtocol, "1.28.0", "2024-11-14_20-42");
    }
}
