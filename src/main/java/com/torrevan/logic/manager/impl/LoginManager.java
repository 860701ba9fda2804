/*
 * Singleton entry point for login, logout, phone binding and opening the login screens. login
 * records the calling activity and wraps the game callback in a LoginCallBack. It then checks SDK
 * init and the network and reads the autoLogin preference, and from that either shows the
 * saved-token dialog or starts LoginContainerActivity with a loginType extra. Callbacks and
 * listeners are kept in fields and returned by getters, so later screens and LoginCallBack share
 * them. The "autoLogin" value in the "edfdeviceids" preferences is shared with LoginCallBack,
 * which writes 1 on success, while logoutWithState writes 0.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.AutoLoginDialog;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginManager {

    /**
     * The activity of the last login call; startLoginView and bindPhone open their screens on it.
     */
    private Activity currentActivity;
    /**
     * Holds the LoginCallBack wrapper returned by getLoginCallBack; login compares each new game
     * callback against it.
     */
    private IGameCallBack<LoginResult> loginCallBack;
    private IGameCallBack<BindPhoneResult> bindPhoneCallBack;
    private IGameCallBack<String> logoutCallBack;

    /**
     * volatile lets other threads see the fully built instance published by the double-checked
     * lock in getInstance.
     */
    private static volatile LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }


    // 启动登录
    public void login(Activity activity, IGameCallBack<LoginResult> callBack) {
        // updateOrientation stores the screen orientation as GlobalConfig.loginMode, which is
        // later passed to the anti-addiction start.
        currentActivity = activity; // 获取上下文
        updateOrientation(currentActivity);

        // Each game call gets its own wrapper with its activity and callback; a restart from the
        // login screens passes the current wrapper back in and keeps it.
        if (callBack != loginCallBack) {
            this.loginCallBack = new LoginCallBack(currentActivity, callBack);
        }

        // 没有初始化成功
        if (!SdkInitializer.isInitSuccess) {
            // Before init succeeds, the limiting tips view is shown, and the game's own callback,
            // not the wrapper, gets -1 "SDK NOT INIT" once the view reports state 2.
            CaptchaLimitingManager.getInstance().setInitOrLoginCloseCallBack(2, new CaptchaLimitingManager.CallHttpRequest() {
                @Override
                public void result(int state) {
                    if (2 == state) {
                        if (callBack != null) {
                            callBack.onFailure(-1, "SDK NOT INIT");
                        }
                    }
                }
            });
            CaptchaLimitingManager.getInstance().showLimitingTipsView(activity, String.valueOf(9006), currentActivity.getString(GetResUtils.getStringId(currentActivity, "sdk_init_fail_tips")), 2, true);
            ToastUtils.show(currentActivity, currentActivity.getString(GetResUtils.getStringId(currentActivity, "sdk_init_fail_tips")));
            return;
        }

        // 没有网络
        if (!AndroidSystemUtils.isNetworkConnected(currentActivity)) {
            // Without a network, the game's callback gets -1 with the retry message and no screen
            // opens.
            ToastUtils.show(currentActivity, currentActivity.getString(GetResUtils.getStringId(currentActivity, "network_check_retry")));
            callBack.onFailure(-1, currentActivity.getString(GetResUtils.getStringId(currentActivity, "network_check_retry")));
            return;
        }

        // Any login screens still open are closed before a new flow starts.
        LoginFlowManager.getInstance().clearAndFinish();

        // 读取自动登录开关
        try {
            // For example, a stored 1 turns auto-login on and any other value turns it off; if
            // reading throws, isNotifyEnabled keeps its earlier value.
            if (1 == SharedPreferencesUtils.getIntValueFormXML(currentActivity, "edfdeviceids", "autoLogin")) {
                GlobalConfig.isNotifyEnabled = true;
            } else {
                GlobalConfig.isNotifyEnabled = false;
            }
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }

        // 自动登录流程
        AccountBean accountBean = AccountHelper.initAccount(SdkInitializer.getContext());
        // With auto-login on, a saved non-empty token gets the AutoLoginDialog, while no account
        // or an empty token opens the loginMethod screen. With auto-login off, a saved account
        // opens screen type 4 and no account opens loginMethod.
        if (GlobalConfig.isNotifyEnabled) {
            // 开始自动登录
            if (accountBean == null) { // 没有账密，显示登录页面
                startLoginView(SdkInitializer.loginMethod);
            } else {
                if (TextUtils.isEmpty(accountBean.mUserToken)) {
                    startLoginView(SdkInitializer.loginMethod);
                } else {
                    AutoLoginDialog autoLoginDialog = new AutoLoginDialog(currentActivity, accountBean, new AutoLoginDialog.ErrorCallback() {
                        @Override
                        public void onError(int state, String msg) {
                            // Only error state -1 falls back to screen type 4; other states open
                            // nothing here.
                            if (-1 == state) {
                                startLoginView(4);
                            }
                        }

                    });
                    autoLoginDialog.show();
                    HashMap<String, Object> properties_loginStart = new HashMap<String, Object>();
                    properties_loginStart.put("login_type", "token");
                    AliSLS.aliYunSls_loginStart(currentActivity, properties_loginStart);
                }
            }
        } else {
            if (accountBean == null) { // 没有账密，显示登录页面
                startLoginView(SdkInitializer.loginMethod);
            } else {
                startLoginView(4);
            }
        }
    }


    public void logout(Activity activity) {
        if (activity != null) {
            logoutWithState(activity, 1);
        }
    }
    /**
     * Clears anti-addiction and GlobalConfig login state and writes autoLogin 0, so the next login
     * skips the token dialog. For example, logout(activity) sends the game {"msg":
     * login_logout_success text, "state": 1}.
     */
    public void logoutWithState(Activity activity, int state) {
        if (activity != null) {
            try {
                AntiAddictionManager.getInstance().clear(activity);
                GlobalConfig.isNotifyEnabled = false;
                GlobalConfig.isPaused = false;
                GlobalConfig.clearLoginState();
                //关闭自动登录开关
                SharedPreferencesUtils.saveIntValueToXML(activity, "edfdeviceids", "autoLogin", 0);
                if (logoutCallBack != null) {
                    JSONObject object = new JSONObject();
                    object.put("msg", GetResUtils.getString(activity, "login_logout_success"));
                    object.put("state", state);
                    logoutCallBack.onSuccess(object.toString());
                    // sdkAccountLogoutV2 runs only when a logout callback is registered.
                    CommonUtils.sdkAccountLogoutV2(activity);
                }
                DragonControllerView.getInstance(activity.getBaseContext()).hideDragon();
            } catch (Exception e) {
                // Any exception, including a JSONException from put, reports -1 with the
                // login_logout_fail text; steps already done before it stay done.
                if (logoutCallBack != null) {
                    logoutCallBack.onFailure(-1, GetResUtils.getString(activity, "login_logout_fail"));
                }
            }
        }
    }

    /**
     * A later call replaces the stored callback, which logoutWithState reads.
     */
    public void setLogoutCallBack(Context context, IGameCallBack<String> logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }



    /**
     * 绑定手机号
     */
    public void bindPhone(Activity activity, IGameCallBack<BindPhoneResult> callBack) {

        // With a null activity it returns without calling back. Binding needs the test environment
        // and a non-empty lastAccount, or else callBack gets -1. The screen opens on the activity
        // of the last login, not on the one passed in.
        if (activity != null) {
            bindPhoneCallBack = callBack;
            String userToken = GlobalConfig.lastAccount;
            if (!GlobalConfig.isTestEnvironment) {
                callBack.onFailure(-1, "绑定手机号功能未开启");
            } else if (TextUtils.isEmpty(userToken)) { // 用户token为空
                callBack.onFailure(-1, "用户Token为空");
            } else {
                GlobalConfig.isPaused = true;
                startBindPhone(currentActivity, false);
            }
        }
    }

    // 启动手机绑定
    public void startBindPhone(Context context, boolean isHideCloseButton) {
        // Starts LoginContainerActivity with loginType 1 and a bindPhone JSON string whose type is
        // 14; exceptions are only logged.
        try {
            JSONObject object = new JSONObject();
            object.put("type", 14);

            Intent intent = new Intent(context, LoginContainerActivity.class);
            intent.putExtra("loginType", 1); // 绑定手机号码
            intent.putExtra("bindPhone", object.toString());
            intent.putExtra("isHideCloseButton", isHideCloseButton);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    // 启动登录页
    private void startLoginView(int uiType) {
        // Does nothing until a login call has set currentActivity; uiType becomes the loginType
        // extra.
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, LoginContainerActivity.class);
            intent.putExtra("loginType", uiType);
            currentActivity.startActivity(intent);
        }
    }

    public IGameCallBack<LoginResult> getLoginCallBack() {
        return loginCallBack;
    }


    public Activity getActivity() {
        return currentActivity;
    }


    public IGameCallBack<BindPhoneResult> getBindPhoneCallBack() {
        return bindPhoneCallBack;
    }

    /**
     * 手机号绑定完成回调
     */
    public interface OnPhoneBoundListener {
        void onBound();

        void onCancel();
    }

    /**
     * A single slot, so setting a listener drops any earlier one; finishLogin sets it, and that
     * listener's own methods clear it.
     */
    private OnPhoneBoundListener loginResultHandler;
    public void setLoginResultHandler(OnPhoneBoundListener handler) {
        loginResultHandler = handler;
    }
    public OnPhoneBoundListener getLoginResultHandler() {
        return loginResultHandler;
    }
    public void clearLoginResultHandler() {
        loginResultHandler = null;
    }

    /**
     * Set by LoginCallBack.checkActivationState; this class has no method that clears it, so it
     * stays until replaced.
     */
    private OnLoginStateListener loginStateListener;
    public interface OnLoginStateListener {
        void onState(int state);
    }
    public void setLoginStateListener(OnLoginStateListener loginStateListener) {
        this.loginStateListener = loginStateListener;
    }
    public OnLoginStateListener getLoginStateListener() {
        return loginStateListener;
    }
    /**
     * Unlike startLoginView, this uses the activity passed in, opens loginType 15 and logs any
     * exception.
     */
    public void openLoginPage(Activity activity) {
        try {
            Intent intent = new Intent(activity, LoginContainerActivity.class);
            intent.putExtra("loginType", 15);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    /**
     * For example, a landscape configuration stores 2, portrait stores 1 and any other value
     * stores 0.
     */
    private void updateOrientation(Activity activity){
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GlobalConfig.loginMode = 2; // 横向
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            GlobalConfig.loginMode = 1; // 纵向
        } else {
            GlobalConfig.loginMode = 0; // 未知
        }
    }
}
