/*
 * Opens web pages in WebManagerCenterActivity for a logged-in user: launchUserCenter loads the
 * value of GlobalConfig.deviceId as the page address, and openCustomerService loads the value of
 * GlobalConfig.appVersion. Both go through openWebPage, which shows a re-login toast instead when
 * that value or GlobalConfig.lastAccount is empty.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

/**
 * 用户中心
 *
 */
public class UserCenterManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile UserCenterManager instance;

    private UserCenterManager() {
    }

    public static UserCenterManager getInstance() {
        if (instance == null) {
            synchronized (UserCenterManager.class) {
                if (instance == null) {
                    instance = new UserCenterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 打开用户中心
     * @param activity
     */
    public void launchUserCenter(Activity activity) {
        // The launch event is sent before the checks, so it is logged even when no page opens.
        AliSLS.aliYunSls_userCenterH5Launch(SdkInitializer.getContext(), new HashMap<>());
        openWebPage(activity, GlobalConfig.deviceId);
    }

    public void openCustomerService(Activity activity){
        openWebPage(activity, GlobalConfig.appVersion);
    }

    /**
     * A null activity does nothing, with no toast.
     */
    private void openWebPage(Activity activity, String page){
        if (activity != null) {
            // 已有token时直接打开页面
            if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(GlobalConfig.lastAccount)) {
                Intent intent = new Intent(activity, WebManagerCenterActivity.class);
                intent.putExtra("loadUrl", page);
                activity.startActivity(intent);
            } else {
                // token为空需要重新登录
                ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "login_logout_tips")));
            }
        }
    }
}
