/*
 * Wraps WeChat authorisation through the WeChat open SDK. init creates and registers the API
 * object using GlobalConfig.privacyUrl, then passes the launching intent to the handler. login
 * sends a SendAuth request, and the response reaches the handler through handleIntent. Before a
 * successful init, both login and handleIntent do nothing.
 */
package com.torrevan.logic.login.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLogin {

    private Context context;
    private IWXAPI api;


    public static WeChatLogin getInstance() {
        return WeChatLoginHolder.instance;
    }

    private static class WeChatLoginHolder {
        private final static WeChatLogin instance = new WeChatLogin();
    }

    private WeChatLogin() {

    }

    public void init(Context context, Intent intent, IWXAPIEventHandler handler) {
        // A null context or an empty GlobalConfig.privacyUrl leaves api unset, so later login
        // calls return without effect.
        if (context == null || TextUtils.isEmpty(GlobalConfig.privacyUrl)) {
            return;
        }
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, GlobalConfig.privacyUrl, false);
        api.registerApp(GlobalConfig.privacyUrl);
        handleIntent(intent, handler);
    }

    public void login() {
        if (api == null) {
            return;
        }
        // When the WeChat client is missing, an error tip with code 9005 is shown instead of
        // sending a request, as long as init stored a context.
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // The request asks for the snsapi_userinfo scope and carries a fixed state string.
            req.scope = "snsapi_userinfo";
            req.state = "slyx_20160808";
            api.sendReq(req);
        } else {
            // "手机未安装微信客户端"
            if (context != null) {
                ErrorTipsUtils.showErrorTips(context, GetResUtils.getString(context, "third_party_sdk_error"), 9005, GetResUtils.getString(context, "login_not_install_wechat"));
            }
        }
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (api != null) {
            api.handleIntent(intent, handler);
        }
    }
}
