/*
 * Starts a third-party login chosen by an account-type string. The constructor sends QQ, WECHAT,
 * XJ_LEAGUE or TAP_TAP to a helper. Each helper first reports the click to SlsReporter with a
 * short source name and 0, then calls that provider's singleton login entry. Any other string,
 * including null, starts nothing.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.login.thirdparty.QqLogin;
import com.torrevan.logic.login.thirdparty.TapTapLogin;
import com.torrevan.logic.login.thirdparty.WeChatLogin;
import com.torrevan.logic.login.thirdparty.XjLeagueLoginManager;
import com.torrevan.logic.util.SlsReporter;

public class ThirdPartyLoginLauncher {

    /**
     * All the work happens during construction, and callers do not keep the instance.
     */
    public ThirdPartyLoginLauncher(Activity activity, String sdkAccountType, String accessToken) {

        if ("QQ".equals(sdkAccountType)) {
            loginQQ(activity);  //启动QQ登录界面
        } else if ("WECHAT".equals(sdkAccountType)) {
            loginWeChat(activity);
        } else if ("XJ_LEAGUE".equals(sdkAccountType)) {
            loginXjLeague(activity);
        } else if ("TAP_TAP".equals(sdkAccountType)) {
            loginTapTap(activity);
        }

    }

    private void loginQQ(Activity activity) {
        SlsReporter.reportLoginClick(activity, "qq", 0);
        QqLogin.getInstance().login(activity);
    }

    private void loginWeChat(Activity activity) {
        SlsReporter.reportLoginClick(activity, "wechat", 0);
        // The WECHAT entry is called without the activity, unlike the other three.
        WeChatLogin.getInstance().login();
    }

    private void loginXjLeague(Activity activity) {
        SlsReporter.reportLoginClick(activity, "xjlm", 0);
        XjLeagueLoginManager.getInstance().startLogin(activity);
    }

    private void loginTapTap(Activity activity) {
        LogUtils.i("EDF", "taptapLogin start");
        SlsReporter.reportLoginClick(activity, "taptap", 0);
        TapTapLogin.getInstance().login(activity, null);
    }

}
