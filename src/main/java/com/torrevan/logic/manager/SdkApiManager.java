package com.torrevan.logic.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.manager.locator.SdkManagerLocator;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.util.RoleReporter;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;

import java.util.HashMap;

/**
 * 对外提供SDK接口的集中管理类，所有对外的API接口都需要在这里提供入口给第三方
 */
public class SdkApiManager {

    /**
     * volatile is what makes the double-checked locking below work. Without it, another thread
     * could see a non-null reference to an object that is not fully constructed yet.
     */
    private static volatile SdkApiManager INSTANCE = null;

    private SdkApiManager() {
    }

    public static SdkApiManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SdkApiManager.class) {
                // Checked again under the lock because two threads may both pass the outer check.
                // Only the first one to take the lock creates the instance.
                if (INSTANCE == null) {
                    INSTANCE = new SdkApiManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * SDK初始化接口
     *
     * @param activity Activity for init
     * @param isDebug  Is debug mode on
     * @param callBack On init sdk call back listener
     */
    public void initSdk(final Activity activity, final boolean isDebug, final IGameCallBack<String> callBack) {
        // Unlike login, pay and the privacy dialog, init is not posted to the UI thread. It runs
        // on whatever thread the caller uses.
        SdkManagerLocator.getInstance().doInit(activity, isDebug, callBack);
    }

    /**
     * SDK登录接口
     *
     * @param activity Activity for login
     * @param callBack On login call back listener
     */
    public void doLogin(final Activity activity, final IGameCallBack<LoginResult> callBack) {
        // Login is posted to the activity's UI thread. Off the UI thread this call returns before
        // login starts, and the result arrives only through callBack. A null activity throws here,
        // on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManagerLocator.getInstance().doLogin(activity, callBack);
            }
        });

    }

    /**
     * SDK充值接口
     *
     * @param activity         Activity for pay
     * @param purchaseBean     Purchase params bean
     * @param payCallBackListener On pay call back listener
     */
    public void doPay(final Activity activity, final PayParams.PreOrderParamBean purchaseBean, final PayManager.PayCallBackListener payCallBackListener) {
        // Pay goes through the same UI-thread hop as login, so the order is only known to be
        // placed once payCallBackListener reports back.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManagerLocator.getInstance().doPay(activity, purchaseBean, payCallBackListener);
            }
        });
    }

    /**
     * 个人中心接口
     *
     * @param activity Activity for user center
     */
    public void showGameUserCenter(final Activity activity) {
        SdkManagerLocator.getInstance().showUserCenter(activity);
    }

    /**
     * 用户注销接口
     *
     * @param activity Activity for logout
     */
    public void doLogout(final Activity activity) {
        SdkManagerLocator.getInstance().doLogout(activity);
    }

    /**
     * 设置注销状态监听
     */
    public void setUserLogoutStateListener(Context activity, IGameCallBack<String> callBack) {
        // Takes a Context, not an Activity, so a non-activity context can register the logout
        // listener.
        SdkManagerLocator.getInstance().userLogoutStateListener(activity, callBack);
    }

    /**
     * 绑定手机号
     *
     * @param activity Activity for is binding mobile
     * @param callBack On check phone call back listener
     */
    public void bindPhone(Activity activity, IGameCallBack<BindPhoneResult> callBack) {
        SdkManagerLocator.getInstance().bindPhoneResult(activity, callBack);
    }

    /**
     * [过期]实名认证完成回调
     *
     * @param activity Activity for realname
     * @param callBack On realname call back listener
     */
    @Deprecated
    public void gotoRealName(Activity activity, IGameCallBack<RealNameResult> callBack) {
        SdkManagerLocator.getInstance().gotoRealNameWithComplete(activity, callBack);
    }


    /**
     * [过期] 实名认证查询
     *
     * @param activity Activity for query realname
     * @param callBack On query realname call back listener
     */
    @Deprecated
    public void queryRealNameInfo(Activity activity, IGameCallBack<RealNameResult> callBack) {
        SdkManagerLocator.getInstance().checkUserRealNameStatus(activity, callBack);
    }

    /**
     * 获取实名和防沉迷开关
     *
     * @param activity Activity for realName
     * @param callBack On query realname call back listener
     */
    @Deprecated
    public void queryRealNameSwitch(Activity activity, IGameCallBack<Boolean> callBack) {
        SdkManagerLocator.getInstance().fetchIsAddiction(activity, callBack);
    }


    /**
     * 实名信息变更接口
     *
     * @param activity Activity for realName
     * @param callBack On realname info changed call back listener
     */
    @Deprecated
    public void realNameInfoChange(Activity activity, IGameCallBack<RealNameResult> callBack) {
        SdkManagerLocator.getInstance().realNameInfoChange(activity, callBack);
    }


    /**
     * 提交游戏信息接口
     *
     * @param activity Activity for report info
     * @param type     Report Type
     * @param params   Report params
     */
    public void submitExtraData(Activity activity, String type, HashMap<String, Object> params) {
        SdkManagerLocator.getInstance().submitExtraData(activity, type, params);
    }

    /**
     * 客服接口
     *
     * @param activity Activity for customer service
     */
    @Deprecated
    public void showCustomerService(Activity activity) {
        SdkManagerLocator.getInstance().gotoCustomerService(activity);
    }

    /**
     * SDK退出接口
     *
     * @param activity Activity for exit
     * @param callBack On exit call back listener
     */
    public void doExitGame(Activity activity, IGameCallBack<String> callBack) {
        SdkManagerLocator.getInstance().doExitGame(activity, callBack);
    }

    /**
     * 获取渠道排序ID
     *
     * @param activity Activity
     * @return channelId
     */
    public String getChannelSortId(Context activity) {
        // Also takes a plain Context and returns the locator's value as is.
        return SdkManagerLocator.getInstance().getChannelSortId(activity);
    }


    /**
     * 开启弹窗
     *
     * @param activity Activity
     * @param callBack On privacy dialog call back listener
     */
    public void showPrivacyDialog(final Activity activity, final IGameCallBack<String> callBack) {
        // Posted to the UI thread like login. Off the UI thread the dialog may show after this
        // method has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManagerLocator.getInstance().showPrivacyDialog(activity, callBack);
            }
        });

    }

    /**
     * 扫码登录接口
     */
    public void scanQRCode(Activity activity) {
        SdkManagerLocator.getInstance().pcScanQrCode(activity);
    }

    /**
     * 展示客服中心
     */
    public void showGameService(Activity activity) {
        SdkManagerLocator.getInstance().showGameService(activity);
    }

    /**
     * 使用webview打开指定URL链接
     *
     * @param url 希望打开的URL
     */
    public void showWebViewWithUrl(Activity activity, String url, IGameCallBack<String> callBack) {
        SdkManagerLocator.getInstance().showWebViewWithUrl(activity, url, callBack);
    }


    /**
     * Activity周期接口
     *
     * @param activity Activity
     */
    public void onCreate(Activity activity) {
        SdkManagerLocator.getInstance().onCreate(activity);
    }

    /**
     * Activity周期接口
     *
     * @param activity Activity
     */
    public void onStart(Activity activity) {
        SdkManagerLocator.getInstance().onStart(activity);
    }

    /**
     * Activity周期接口
     *
     * @param activity Activity
     */
    public void onResume(Activity activity) {
        SdkManagerLocator.getInstance().onResume(activity);
    }

    /**
     * Activity周期接口
     *
     * @param activity Activity
     */
    public void onPause(Activity activity) {
        SdkManagerLocator.getInstance().onPause(activity);
    }

    /**
     * Activity周期接口
     *
     * @param activity Activity
     */
    public void onStop(Activity activity) {
        SdkManagerLocator.getInstance().onStop(activity);
    }

    /**
     * Activity周期接口
     *
     * @param activity Activity
     */
    public void onRestart(Activity activity) {
        SdkManagerLocator.getInstance().onRestart(activity);
    }

    /**
     * Activity周期接口
     *
     * @param activity Activity
     */
    public void onDestroy(Activity activity) {
        SdkManagerLocator.getInstance().onDestroy(activity);
    }

    /**
     * Activity周期接口
     *
     * @param activity Activity
     * @param intent   Intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        SdkManagerLocator.getInstance().onNewIntent(activity, intent);
    }

    /**
     * Activity周期接口
     *
     * @param activity    Activity
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        Intent data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkManagerLocator.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Activity周期接口
     *
     * @param activity     Activity
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SdkManagerLocator.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 获取红包地址
     *
     * @return 红包地址
     */
    public String getRedPaperAddress() {
        // Reads GlobalConfig.pendingUrl at call time, without going through the locator. The value
        // reflects whatever was last assigned to that field.
        return GlobalConfig.pendingUrl;
    }

    /**
     * [过期] 展示悬浮拖拽按钮
     * @param serverId  区服id
     * @param roleId    角色id
     */
    @Deprecated
    public void showFloatView(Activity mContext, int serverId, int roleId) {
        // Goes straight to DragonControllerView for the given activity rather than through the
        // locator.
        DragonControllerView.getInstance(mContext).showDragon(serverId, roleId);
    }


    /**
     * 上报角色信息
     */
    public void commitRoleInfo(Activity mActivity, String roleEvent, HashMap<String, Object> param) {
        // Role events go directly to RoleReporter, so they do not depend on the platform manager
        // having loaded.
        RoleReporter.reportRoleEvent(mActivity, roleEvent, param);
    }
}
