/*
 * Runs a third-party authorisation that a web page asked for and reports the outcome back to that
 * page as JSON. Both entry methods store their bridge in one shared static field and then dispatch
 * by type, but only the TapTap type is handled. Successful TapTap data is parsed for openId and
 * unionId and sent as a success object. A failure or an unavailable login sends an error object
 * with errorCode and errorDesc. Every result goes through sendToWeb to the most recently stored
 * bridge, so overlapping requests from two bridges are answered on the later one.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.floatview.FloatJsBridge;
import com.torrevan.logic.login.thirdparty.TapTapLogin;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.pay.JSbridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方授权登录桥梁，收到前端的授权登录通知，返回登录结果给前端
 */
public class ThirdPartyAuthBridge {
    /**
     * Set by each entry call before dispatching, and left set after the result is sent.
     */
    private static JSBridgeBase webBridge;

    public static void loginWithJsBridge(Activity ac, JSbridge jsbridge, String thirdPartyType) {
        webBridge = jsbridge;
        dispatchThirdPartyLogin(ac, thirdPartyType);
    }

    /**
     * 开始第三方登录
     */
    public static void loginWithFloatBridge(Activity ac, FloatJsBridge bridge, String thirdPartyType) {
        webBridge = bridge;
        dispatchThirdPartyLogin(ac, thirdPartyType);
    }

    //开始具体的第三方登录
    private static void dispatchThirdPartyLogin(Activity ac, String type) {
        // Any other type gets no response at all.
        if (LoginType.TAP_TAP_LABEL.equals(type)) {
            if (TapTapLogin.getInstance().isAvailable()) {
                // init runs on every request, just before login.
                TapTapLogin.getInstance().init(ac);
                requestTapTapAuth(ac, type);
            } else {
                sendAuthError(type, -1, "当前不支持该功能");
            }
        }
    }

    private static void requestTapTapAuth(Activity ac, final String thirdPartyType) {
        TapTapLogin.getInstance().login(ac, new IGameCallBack() {
            @Override
            public void onSuccess(Object data) {
                handleAuthResult((String) data);
            }

            public void handleAuthResult(String data) {
                // Empty data sends nothing. Data that fails to parse is logged and also sends
                // nothing, so the page gets no reply.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optString gives an empty string for a missing key, so a success reply
                        // can carry empty ids.
                        String openId = jsonObject.optString("openId");
                        String unionId = jsonObject.optString("unionId");
                        sendAuthSuccess(thirdPartyType, openId, unionId);
                    } catch (Exception e) {
                        LogUtils.e(e, "EDF", "taptap授权登录数据解析异常");
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                sendAuthError(thirdPartyType, code, errorMsg);
            }
        });
    }

    //第三方授权失败回调
    private static void sendAuthError(String type, int code, String errorMsg) {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("thirdPartyType", type);
            resultObj.put("errorCode", code);
            resultObj.put("errorDesc", errorMsg);
            sendToWeb(resultObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //第三方授权成功回调
    private static void sendAuthSuccess(String type, String openId, String unionId) {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("thirdPartyType", type);
            resultObj.put("openId", openId);
            resultObj.put("unionId", unionId);
            sendToWeb(resultObj);
        } catch (JSONException e) {
            // If building the success object fails, the page gets an error with code -1 instead.
            sendAuthError(type, -1, "获取授权失败");
        }


    }

    private static void sendToWeb(JSONObject resultObj) throws JSONException {
        // With no bridge stored the result is dropped. Otherwise the payload goes out under the
        // thirdPartyAuth name.
        if (webBridge != null) {
            LogUtils.i("EDF", "callBackToWeb====" + resultObj.toString());
            webBridge.returnString("thirdPartyAuth", resultObj);
        }
    }

}
