/*
 * Runs QQ sign-in through the Tencent SDK and passes the resulting nickname and openid to
 * LoginApi.qqLogin. One IUiListener serves both the authorisation response and the later user-info
 * response, and tells them apart by whether an access token is present. The singleton keeps the
 * openid, so once it is known, later login calls skip authorisation and only fetch the profile
 * again. The host activity must forward its results to onActivityResult for authorisation to
 * complete.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.util.LoginApi;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqLogin {

    private Activity activity;
    private Tencent tencent;
    /**
     * Empty until the first authorisation response; a null response resets it to empty, which
     * makes the next login authorise again.
     */
    private String openId;
    private String nickname;

    public static QqLogin getInstance() {
        return QqLoginHolder.instance;
    }

    private static class QqLoginHolder {
        private final static QqLogin instance = new QqLogin();
    }

    private QqLogin() {

    }

    IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            JSONObject response = (JSONObject) o;
            if (response == null) {
                openId = "";
            } else {
                // An openid already held is never replaced by a later response.
                if (TextUtils.isEmpty(openId)) {
                    openId = response.optString("openid", "");
                }
                String token = response.optString("access_token", "");
                String expires = response.optString("expires_in");
                LogUtils.d("openid=" + openId + ",access_token=" + (TextUtils.isEmpty(token) ? "" : "***"));

                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                    tencent.setOpenId(openId);
                    tencent.setAccessToken(token, expires);
                }
                nickname = response.optString("nickname");
                // Example: an authorisation response with openid and access_token but no nickname
                // takes this branch, sets the default nickname and requests the profile. The
                // profile response has no token, so it goes to the else branch and calls
                // LoginApi.qqLogin with its own nickname.
                if (TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(token)) {
                    nickname = GetResUtils.getString(activity, "login_qq_player");
                    if (!TextUtils.isEmpty(openId)) {
                        fetchUserInfo(openId);
                    }
                } else {
                    // A profile (no token) with an empty nickname signs in as the default player.
                    if (TextUtils.isEmpty(nickname) && response.has("nickname")) {
                        nickname = GetResUtils.getString(activity, "login_qq_player");
                    }
                    // Any missing piece ends the flow silently, with no error tip.
                    if (activity == null || TextUtils.isEmpty(nickname) || TextUtils.isEmpty(openId)) {
                        return;
                    }
                    LoginApi.qqLogin(activity, nickname, openId);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (activity != null) {
                ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "third_party_sdk_error"), 9005, uiError.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            LogUtils.i("EDF", "用户取消QQ授权");
        }

        @Override
        public void onWarning(int i) {

        }
    };

    /**
     * 发起qq登录请求
     */
    public void login(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        if (TextUtils.isEmpty(openId)) {
            Tencent.setIsPermissionGranted(true);
            tencent = Tencent.createInstance(GlobalConfig.customerServiceUrl, this.activity.getApplicationContext());
            if (tencent.isSessionValid()) {
                // An existing session is logged out first, so authorisation starts without it.
                tencent.logout(this.activity);
            }
            tencent.login(this.activity, "all", loginListener);
        } else {
            // fetchUserInfo uses the tencent field, which the earlier login call created before
            // this openid was set.
            fetchUserInfo(openId);
        }
    }

    private void fetchUserInfo(String openId) {
        QQToken qqToken = tencent.getQQToken();
        UserInfo info = new UserInfo(activity, qqToken);
        info.getUserInfo(loginListener);
    }

    /**
     * 接收回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This forwards to the same loginListener, so the authorisation result goes through
        // onComplete like a profile response.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }
}
