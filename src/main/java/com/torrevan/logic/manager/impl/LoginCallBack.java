/*
 * Wraps the game's login callback so that a successful login result passes through follow-up
 * checks before the game sees it. Each step either calls the next one directly or registers a
 * listener on the LoginManager or AntiAddictionManager singleton and continues from that listener.
 * A step may therefore finish long after handleLoginResult returns, and a newly registered
 * listener replaces the one set before it. The steps read and write static fields of GlobalConfig,
 * such as lastLoginType, cpOrderNo and isTestEnvironment, which pick the branch taken. Failures
 * from any step go straight to the wrapped callback, while success reaches it only from
 * finishLogin or the scan-code shortcut.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.dialog.AgreementDialog;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

/**
 * Login steps run in this order: handleLoginResult → handleLoginFlow → (agreement dialog) →
 * showPrivacyAgreement → checkActivationState → checkAntiAddiction → finishLogin. Any step can end
 * the chain with onFailure. A refusal or an unmatched state can end it with no callback at all.
 */
public class LoginCallBack implements IGameCallBack {

    private Activity activity;
    /**
     * The game's callback. It gets the final LoginResult, with the mobile number blanked, from
     * finishLogin, and gets each step's failure code directly.
     */
    private IGameCallBack<LoginResult> loginCallBack;

    /**
     * LoginManager.login creates a new instance whenever it is given a callback other than the
     * stored wrapper; a null activity or callback makes handleLoginResult do nothing.
     */
    public LoginCallBack(Activity activity, IGameCallBack<LoginResult> loginCallBack) {
        this.activity = activity;
        this.loginCallBack = loginCallBack;
    }

    @Override
    public void onSuccess(Object data) {
        // The cast expects a LoginResult; any other type throws ClassCastException, while null
        // passes the cast and is then ignored by handleLoginResult.
        handleLoginResult((LoginResult) data);
    }

    public void handleLoginResult(LoginResult loginResult) {
        // If the result, the activity or the wrapped callback is null, no step runs, no callback
        // fires and no analytics event is sent.
        if (loginResult != null && activity != null && loginCallBack !=null) {
            // h5扫码登录，独立处理
            if ("1".equals(GlobalConfig.selectedTab) && !TextUtils.isEmpty(loginResult.getPcQrCodeResult())) {
                LogUtils.i("EDF","h5 scan code callback");
                // Returns early when selectedTab is "1" and a scan-code result is present,
                // skipping the agreements, anti-addiction, the autoLogin flag and the
                // login-success analytics event.
                loginCallBack.onSuccess(loginResult);
                return;
            }
            // fetchBuoyConfigs only starts a thread, so the chain below does not wait for the
            // configuration; the catch covers exceptions thrown while starting it, and the login
            // continues either way.
            try {
                if (GlobalConfig.isSessionActive) {
                    // 处理客户端是否显示悬浮球
                    fetchBuoyConfigs(activity);
                }else {
                    LogUtils.i("EDF", "悬浮球开关关闭");
                }
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log");
            }
            // handleLoginFlow can stop to wait for a dialog, so the analytics event below is sent
            // once the first step has begun, not when the login completes.
            handleLoginFlow(loginResult, loginCallBack);

            HashMap<String, Object> properties_loginSuccess = new HashMap<String, Object>();
            properties_loginSuccess.put("login_type", loginResult.getLoginType());
            // The auto_login property is filled from GlobalConfig.retryCount.
            properties_loginSuccess.put("auto_login", GlobalConfig.retryCount);
            AliSLS.aliYunSls_loginSuccess(SdkInitializer.getContext(), properties_loginSuccess);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        if (loginCallBack != null) {
            // Failures are forwarded unchanged; when the wrapped callback is null they are
            // dropped.
            loginCallBack.onFailure(code, msg);
        }
    }

    /**
     * The loginCallBack parameter shadows the field; handleLoginResult passes the field and each
     * later step passes it on, so both refer to the same object.
     */
    private void handleLoginFlow(LoginResult loginResult, IGameCallBack<LoginResult> loginCallBack) {
        // Debug mode skips the agreement dialog once and counts as agreement. The flag is cleared,
        // so later logins show the dialog again.
        if (GlobalConfig.isDebugMode) {
            LoginApi.updateAgreePrivacy(activity, 1);
            GlobalConfig.isDebugMode = false;
            showPrivacyAgreement(loginResult, loginCallBack);
        } else {
            // The requirement flag comes from GlobalConfig.isRealNameRequired; when
            // showAgreementDialog decides no dialog is needed it calls onResult(true) at once, so
            // the chain continues synchronously.
            showAgreementDialog(loginResult.userId, GlobalConfig.isRealNameRequired, new AgreementDialog.AgreementDialogCallback() {
                @Override
                public void onResult(boolean isAgree) {
                    if (isAgree) {
                        // Agreement is recorded with value 1 before the chain moves on, the same
                        // call the debug branch makes.
                        LoginApi.updateAgreePrivacy(activity, 1);
                        showPrivacyAgreement(loginResult, loginCallBack);
                    }else {
                        if (activity != null) {
                            new ExitDialog(activity).show();
                        }
                    }
                }
            });
        }
    }


    /**
     * Decides from GlobalConfig.lastLoginType whether the user must go through the login page
     * again before anti-addiction. For example, 1 or -1 continue at once, while 0 or 2 open the
     * page with loginType 15 and wait for its state listener.
     */
    private void checkActivationState(LoginResult loginResult, IGameCallBack<LoginResult> loginCallBack) {
        LogUtils.i("EDF","激活码状态：" + GlobalConfig.lastLoginType);
        switch (GlobalConfig.lastLoginType) {
            case -1:
            case 1: {
                checkAntiAddiction(activity, loginResult, loginCallBack);
                break;
            }
            case 0:
            case 2: {
                // The listener replaces any earlier one held by LoginManager and ignores the state
                // value, so whatever state is reported closes the login screens and resumes the
                // chain.
                LoginManager.getInstance().setLoginStateListener(new LoginManager.OnLoginStateListener() {
                    @Override
                    public void onState(int state) {
                        LoginFlowManager.getInstance().clearAndFinish();
                        checkAntiAddiction(activity, loginResult, loginCallBack);
                    }
                });
                LoginManager.getInstance().openLoginPage(activity);
                break;
            }
        }
    }

    /**
     * Ends a successful chain. The autoLogin value 1 written to the "edfdeviceids" preferences
     * makes the next LoginManager.login show the saved-token dialog, ConstantUtils.isLogin is set,
     * and the mobile number is blanked before the result reaches the game. In the test
     * environment, an account without a mobile number must bind one first.
     */
    private void finishLogin(LoginResult loginResult, IGameCallBack<LoginResult> loginCallBack) {
        if (activity !=null) {
            if (!GlobalConfig.isTestEnvironment) {
                SharedPreferencesUtils.saveIntValueToXML(activity, "edfdeviceids", "autoLogin", 1);
                ConstantUtils.isLogin = true;
                loginResult.setMobile("");
                loginCallBack.onSuccess(loginResult);
            }else {
                // 没有绑定手机号时先绑定
                String mobile = loginResult.getMobile();
                if (GlobalConfig.isTestEnvironment && TextUtils.isEmpty(mobile)) {
                    // The listener stays on LoginManager until onBound or onCancel clears it;
                    // onBound finishes exactly like the other branches, and onCancel reports -1
                    // with the login_failure string.
                    LoginManager.getInstance().setLoginResultHandler(new LoginManager.OnPhoneBoundListener() {
                        @Override
                        public void onBound() {
                            SharedPreferencesUtils.saveIntValueToXML(activity, "edfdeviceids", "autoLogin", 1);
                            ConstantUtils.isLogin = true;
                            loginResult.setMobile("");
                            loginCallBack.onSuccess(loginResult); // 登录流程结束
                            LoginManager.getInstance().clearLoginResultHandler();// 清除回调
                        }

                        @Override
                        public void onCancel() {
                            LoginManager.getInstance().clearLoginResultHandler();
                            loginCallBack.onFailure(-1, GetResUtils.getString(activity, "login_failure"));
                        }
                    });
                    // isPaused is set false here, whereas LoginManager.bindPhone sets it true
                    // before opening the same screen.
                    GlobalConfig.isPaused = false;
                    // Passing true hides the close button on the binding screen, so the user must
                    // bind or cancel.
                    LoginManager.getInstance().startBindPhone(activity, true);
                } else {
                    // 这里开启自动登录
                    SharedPreferencesUtils.saveIntValueToXML(activity, "edfdeviceids", "autoLogin", 1);
                    ConstantUtils.isLogin = true;
                    loginResult.setMobile("");
                    loginCallBack.onSuccess(loginResult); // 登录流程结束
                }
            }
        }
    }

    /**
     * Runs the anti-addiction check only when Constant.NEEDLOGINAUTH is true; otherwise it
     * finishes the login at once.
     */
    private void checkAntiAddiction(Context context, LoginResult loginResult, IGameCallBack<LoginResult> loginCallBack) {
        if (activity !=null) {
            if (!Constant.NEEDLOGINAUTH) { // 不需要进行防沉迷
                finishLogin(loginResult, loginCallBack);
            }else {
                // Replaces the AntiCallBack set by showPrivacyAgreement. Code 200 starts the
                // heartbeat report and finishes the login; 207 clears anti-addiction and
                // GlobalConfig login state and fails with 207; any other code logs the user out
                // and fails with that code and message.
                AntiAddictionManager.getInstance().setAntiCallBack(new AntiAddictionManager.AntiCallBack() {
                    @Override
                    public void state(int state, String msg) {
                        switch (state) {
                            case 200:
                                AntiAddictionManager.getInstance().createHeartReport();
                                finishLogin(loginResult, loginCallBack);
                                break;
                            case 207:
                                AntiAddictionManager.getInstance().clear(activity);
                                GlobalConfig.isNotifyEnabled = false;
                                GlobalConfig.clearLoginState();
                                loginCallBack.onFailure(207, msg);
                                break;
                            default:
                                if (activity != null) {
                                    // logout also writes autoLogin 0, so a failed check turns off
                                    // the next auto-login, which the 207 branch does not do.
                                    LoginManager.getInstance().logout(activity);
                                }
                                LogUtils.i("EDF", "setAntiCallBack state==" + state + ",msg==" + msg);
                                loginCallBack.onFailure(state, msg);
                                break;
                        }
                    }
                });
                // antiStart runs only when lastAccount and realNameInfo are both set; if either is
                // null, the callback stays registered and nothing here starts the check.
                if (GlobalConfig.lastAccount != null && GlobalConfig.realNameInfo != null) {
                    // realNameInfo is sent as a Gson JSON string and the result's numeric userId
                    // as text; loginMode is the orientation code that LoginManager.login recorded.
                    AntiAddictionManager.getInstance().antiStart(activity, GlobalConfig.lastAccount, String.valueOf(loginResult.userId), new Gson().toJson(GlobalConfig.realNameInfo)
                            , GlobalConfig.appVersion, GlobalConfig.nickname,GlobalConfig.avatarUrl, GlobalConfig.userId,GlobalConfig.authToken
                            , GlobalConfig.serverId, GlobalConfig.isBuoyEnabled, GlobalConfig.loginMode);
                }
            }
        }
    }

    /**
     * 显示协议弹窗
     *
     * @param userId 用户id
     * @param isAgreementRequired 是否需要弹窗
     */
    private void showAgreementDialog(long userId, boolean isAgreementRequired, AgreementDialog.AgreementDialogCallback callback) {
        // Reports agreement synchronously, with no dialog, when no agreement is required, on guest
        // login, or when there is no activity; otherwise AgreementDialog calls back with the
        // user's choice.
        if (!isAgreementRequired || GlobalConfig.isGuestLogin || activity == null) {
            callback.onResult(true);
        } else {
            AgreementDialog dialog = new AgreementDialog(activity, userId, callback);
            dialog.show();
        }
    }

    /**
     * 获取悬浮球配置
     * @param activity
     */
    private void fetchBuoyConfigs(final Activity activity) {
        LogUtils.i("EDF","getBuoyConfigs start...");
        // Each call starts a new thread for the request; the fields it writes are static
        // GlobalConfig values shared with the rest of the SDK.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginApi.getBuoyConfigs(activity, new IGameCallBack<ResultBean<BuoyConfigsBean>>() {
                    @Override
                    public void onSuccess(ResultBean<BuoyConfigsBean> result) {
                        LogUtils.i("EDF","getBuoyConfigs success....");
                        // With null data nothing is stored and the floating view is left as it
                        // was.
                        if (result.getData() != null) {
                            GlobalConfig.accountName = result.getData().getMainIcon();
                            GlobalConfig.phoneNumber = result.getData().getMainUrl();
                            GlobalConfig.buoys = result.getData().getBuoys();
                            // The loop only ever sets isPayEnabled to true; it becomes false only
                            // if the loop throws, for example when getBuoys returns null, and
                            // otherwise keeps its earlier value.
                            try {
                                // 任一 hotTip 为 true 时置位
                                for (int i = 0; i < GlobalConfig.buoys.size(); i++) {
                                    Boolean hotTip = GlobalConfig.buoys.get(i).getHotTip();
                                    if (hotTip != null && hotTip) {
                                        GlobalConfig.isPayEnabled = true;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                GlobalConfig.isPayEnabled = false;
                                LogUtils.e(e, "EDF", "test log");
                            }
                            // View changes must run on the main thread, so the view is shown
                            // through runOnUiThread, and it attaches to SdkInitializer's main
                            // activity rather than the activity passed in.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DragonControllerView.setShakeEnabled(true);
                                    DragonControllerView.getInstance(SdkInitializer.getMainActivity()).showDragon(0, 100);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int state, String msg) {
                        LogUtils.e("EDF","getBuoyConfigs failure...msg=" + msg);
                        // A failed request hides the floating view instead of showing it.
                        DragonControllerView.getInstance(SdkInitializer.getMainActivity()).hideDragon();
                    }
                });
            }
        }).start();
    }

    /**
     * 开启保密协议校验
     *
     * @param loginResult
     * @param loginCallBack
     */
    private void showPrivacyAgreement(LoginResult loginResult, IGameCallBack<LoginResult> loginCallBack) {
        // Only login types other than -1 and 1 can see the confidentiality agreement, and only
        // when GlobalConfig.cpOrderNo is non-empty; every other case goes straight to
        // checkActivationState. For example, lastLoginType 0 with an order number shows the
        // agreement and waits for code 301 or 302.
        if (-1 != GlobalConfig.lastLoginType && 1 != GlobalConfig.lastLoginType) {
            LogUtils.i("EDF", "showConfidentialityAgreement start...");
            if (TextUtils.isEmpty(GlobalConfig.cpOrderNo)) {
                LogUtils.e("EDF", "showConfidentialityAgreement 不需要弹出保密协议");
                checkActivationState(loginResult, loginCallBack);
                return;
            }
            // This AntiCallBack handles 301 and 302 only until checkAntiAddiction registers its
            // own on the same singleton; any other code is ignored and the chain keeps waiting.
            AntiAddictionManager.getInstance().setAntiCallBack(new AntiAddictionManager.AntiCallBack() {
                @Override
                public void state(int state, String msg) {
                    switch (state) {
                        case 301: {
                            // The next step is posted to the main thread, and the agreement
                            // analytics event below is sent without waiting for it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkActivationState(loginResult, loginCallBack);
                                }
                            });

                            HashMap<String, Object> properties_NDA_agree = new HashMap<String, Object>();
                            CommonUtils.doPoint(activity, "sdk_NDA_agree", properties_NDA_agree);
                            break;
                        }
                        case 302:
                            // A refusal hides the floating view and fails the login with 302.
                            DragonControllerView.getInstance(SdkInitializer.getMainActivity()).hideDragon();
                            loginCallBack.onFailure(302, msg);

                            HashMap<String, Object> properties_NDA_refuse = new HashMap<String, Object>();
                            CommonUtils.doPoint(activity, "sdk_NDA_refuse", properties_NDA_refuse);
                            break;
                        default:
                            break;
                    }
                }
            });

            if (activity != null) {
                AntiAddictionManager.getInstance().showConfidentialityAgreement(activity, GlobalConfig.cpOrderNo);
            }
        }else {
            checkActivationState(loginResult, loginCallBack);
        }
    }
}
