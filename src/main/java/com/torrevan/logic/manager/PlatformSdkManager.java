/*
 * Lists what a platform SDK implementation must provide: account actions (login, logout, switch),
 * payment, real-name and anti-addiction queries, several screens, and hooks that mirror the
 * Application and Activity lifecycle. Calls that produce an answer deliver it through an
 * IGameCallBack typed to the result, with two exceptions: doPay reports through PayManager's
 * listener, and getChannelSortId returns its value directly. Each lifecycle hook takes the same
 * arguments as the framework callback it is named after, so an implementation can forward each one
 * unchanged.
 */
package com.torrevan.logic.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;

import java.util.HashMap;

/**
 * What SdkApiManager calls on the SDK implementation that SdkManagerLocator finds by name.
 */
public interface PlatformSdkManager {

    void doLogin(Activity activity, IGameCallBack<LoginResult> callBack);

    /**
     * Takes the inner order bean rather than the PayParams wrapper, and answers through
     * PayManager's listener instead of an IGameCallBack.
     */
    void doPay(Activity activity, PayParams.PreOrderParamBean bean, PayManager.PayCallBackListener mListener);

    void doLogout(Activity activity);

    void doSwitchAccount(Activity activity);

    void userLogoutStateListener(Context context, IGameCallBack<String> callBack);

    void doInit(Activity activity, boolean isDebug, IGameCallBack<String> callBack);

    void appOnCreate(Application application);

    /**
     * Mirrors Application.attachBaseContext, which the framework runs before Application.onCreate,
     * so this hook comes before appOnCreate.
     */
    void appAttachBaseContext(Application application);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void showUserCenter(Activity activity);

    void bindPhoneResult(Activity activity, IGameCallBack<BindPhoneResult> callBack);

    void gotoRealNameWithComplete(Activity activity, IGameCallBack<RealNameResult> callBack);

    void checkUserRealNameStatus(Activity activity, IGameCallBack<RealNameResult> callBack);

    void fetchIsAddiction(Activity activity, IGameCallBack<Boolean> callBack);

    void realNameInfoChange(Activity activity, IGameCallBack<RealNameResult> callBack);

    void submitExtraData(Activity activity, String extDataStr, HashMap<String, Object> params);

    void gotoCustomerService(Activity activity);

    void doExitGame(Activity activity, IGameCallBack<String> callBack);

    String getChannelSortId(Context context);

    void showPrivacyDialog(Activity activity, IGameCallBack<String> callBack);

    void pcScanQrCode(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void showGameService(Activity activity);

    void showWebViewWithUrl(Activity activity, String url, IGameCallBack<String> callBack);
}
