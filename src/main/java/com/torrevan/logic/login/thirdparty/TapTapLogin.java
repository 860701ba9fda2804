/*
 * Wraps TapTap sign-in for hosts where the TapTap SDK plugin is present. init checks that the
 * plugin class can be loaded, reads the client id from metadata and initialises the SDK once;
 * login works only after that has succeeded. On a successful login, the caller's callback gets
 * openId and unionId as JSON. When no callback is given, the profile and token fields go straight
 * to LoginApi.tapTapLogin instead.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.LoginHelper;
import com.tormerel.jtlyanalyticsV2.plgin.TurboConstants;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import org.json.JSONObject;

/**
 * @description：TapTap授权实现类
 */

public class TapTapLogin {
    /**
     * Set only after TapLoginHelper.init has run; a missing plugin or an empty client id resets it
     * to false.
     */
    private boolean initialized = false;
    
    static private class TapTapLoginHolder{
        static private final TapTapLogin instance = new TapTapLogin();
    }

    static public TapTapLogin getInstance() {
        return TapTapLoginHolder.instance;
    }

    private TapTapLogin(){

    }

    public boolean isAvailable(){
        // Checks for the SDK class by name, so the SDK is touched only when the plugin is bundled.
        Class cls = LoginHelper.loadClassByName("com.taptap.sdk.TapLoginHelper");
        if(cls == null){
            return false;
        }
        return true;
    }

    public void init(Activity activity){
        if(!this.isAvailable()){
            LogUtils.i("EDF","插件未开，不支持TapTap授权登录");
            initialized = false;
            return;
        }
        if (initialized) {
            LogUtils.d("EDF","taptap无需重复初始化");
            return;
        }
        // The client id comes from the metadata key TapTapClientId, read through
        // TurboConstants.getMetaData.
        String clientId = (String)TurboConstants.getMetaData(activity, "TapTapClientId");
        if(TextUtils.isEmpty(clientId)){
            LogUtils.e("EDF","taptapClientId is null");
            initialized = false;
            return;
        }
        TapLoginHelper.init(activity, clientId);
        initialized = true;

    }


    public void login(Activity activity, IGameCallBack<String> callBack) {
        // Without initialisation this returns silently, and the callback is never called.
        if (!initialized) {
            LogUtils.e("EDF","tapTapLogin请先初始化成功后再试。");
            return;
        }
        // The result callback is registered before startTapLogin, so it is in place when the
        // result arrives.
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            public void onLoginSuccess(AccessToken currentToken) {
                LogUtils.d("EDF","TapTap authorization succeed");
                Profile currentProfile = TapLoginHelper.getCurrentProfile();
                // A missing profile or token ends the flow with no callback and no server login.
                if (currentProfile == null || currentToken == null) {
                    return;
                }
                if(callBack != null){
                    try {
                        // The JSON holds only openId and unionId; the token fields are sent only
                        // on the LoginApi path.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("openId", currentProfile.getOpenid());
                        jsonObject.put("unionId", currentProfile.getUnionid());

                        callBack.onSuccess(jsonObject.toString());
                    } catch (Exception jsonException) {
                        LogUtils.e(jsonException,"EDF","tapTapLogin JsonException");
                    }
                }else {
                    LogUtils.i("EDF","tapTapLogin开始集团登录");
                    LoginApi.tapTapLogin(activity, currentProfile.getName(),
                            currentProfile.getOpenid(), currentProfile.getUnionid(),
                            currentToken.access_token, currentToken.kid, currentToken.token_type,
                            currentToken.mac_key, currentToken.mac_algorithm, "");
                }
            }

            public void onLoginCancel() {
                LogUtils.d("EDF","TapTap authorization cancelled");
                if(callBack != null){
                    // A cancel reports code 0 and an error reports code 1, each with a fixed
                    // message.
                    callBack.onFailure(0, "用户取消登录");
                }
            }

            public void onLoginError(AccountGlobalError error) {
                LogUtils.d("EDF","TapTap authorization failed. cause:" + error.getMessage());
                if(callBack != null){
                    callBack.onFailure(1, "用户登录失败");
                }
            }
        });
        // Only the public_profile scope is requested.
        TapLoginHelper.startTapLogin(activity, new String[]{"public_profile"});
    }


}
