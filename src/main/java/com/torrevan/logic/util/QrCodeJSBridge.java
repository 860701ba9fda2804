/*
 * Bridges a QR code login web view, hosted in a dialog fragment, to the app's login code.
 * getQrCodeInfo gathers app, channel, session and device identifiers into a JSON envelope.
 * qrCodeLoginData hands the page's result to the registered login callback, then closes the dialog
 * and ends the login flow. closeWebView only closes the dialog. The activity and dialog are
 * captured once at construction and used by all three methods.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Build;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.tormerel.jtlyanalyticsV2.Point;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeJSBridge extends JSBridgeBase {

    private Activity mActivity;
    private DialogFragment mDialogFragment;

    public QrCodeJSBridge(DialogFragment dialogFragment, String htmlPath) {
        // The GlobalConfig fields are read once here, so later changes to them do not reach the
        // arguments already given to the base class.
        super(dialogFragment.getActivity(),
                    GlobalConfig.lastAccount, GlobalConfig.appVersion, htmlPath, GlobalConfig.nickname,
                    GlobalConfig.avatarUrl,GlobalConfig.userId, GlobalConfig.authToken, GlobalConfig.serverId,
                    GlobalConfig.isBuoyEnabled, GlobalConfig.cpOrderNo);
        mDialogFragment = dialogFragment;
        mActivity = dialogFragment.getActivity();
    }

    /**
     * Returns an empty string when there is no activity. Otherwise every content key is present,
     * and any empty or null lookup is replaced by "".
     */
    public String getQrCodeInfo() throws JSONException {
        String code;
        JSONObject jsonObject = new JSONObject();
        if (mActivity == null) {
            code = "";
            LogUtils.e("EDF", "getQrCodeInfo mActivity为空");
        } else {
            String appId = AssetsUtil.getGameId(mActivity);
            if (!TextUtils.isEmpty(appId)) {
                jsonObject.put("appID", appId);
            } else {
                jsonObject.put("appID", "");
            }

            String channelId = AssetsUtil.getChannelId(mActivity);
            if (!TextUtils.isEmpty(channelId)) {
                jsonObject.put("channelID", channelId);
            } else {
                jsonObject.put("channelID", "");
            }

            String channelSortId = AssetsUtil.getChannelSortId(mActivity);
            if (!TextUtils.isEmpty(channelSortId)) {
                jsonObject.put("channelSortId", channelSortId);
            } else {
                jsonObject.put("channelSortId", "");
            }

            String sessionId = Point.getSessionId(mActivity);
            if (!TextUtils.isEmpty(sessionId)) {
                jsonObject.put("sessionId", sessionId);
            } else {
                jsonObject.put("sessionId", "");
            }

            jsonObject.put("packageName", mActivity.getPackageName());

            // The same stored device id is sent under both deviceID and androidDeviceIds.
            String deviceId = SharedPreferencesUtils.getStringValueFormXML(mActivity, "edfdeviceids", "deviceId");
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("deviceID", deviceId);
                jsonObject.put("androidDeviceIds", deviceId);
            } else {
                jsonObject.put("deviceID", "");
                jsonObject.put("androidDeviceIds", "");
            }

            jsonObject.put("sdkVersionCode", "1.28.0");
            jsonObject.put("appVersion", "1.28.0");
            jsonObject.put("appBuild", "2024-11-14_20-42");
            // No separator is added, so a release of "13" gives "Android13".
            jsonObject.put("osVersion", "Android" + Build.VERSION.RELEASE);
            jsonObject.put("extension", "");
            jsonObject.put("pcDeviceIds", "");
            jsonObject.put("extendId", "");
            jsonObject.put("platformType", "Android");

            // Wraps the fields as {"method":"getQrCodeInfo","platform":"1","content":{...}}.
            JSONObject object = new JSONObject();
            object.put("method", "getQrCodeInfo");
            object.put("platform", "1");
            object.put("content", jsonObject);

            code = object.toString();
        }
        return code;
    }

    public String qrCodeLoginData(String data) throws JSONException {
        LogUtils.i("EDF", "qrCodeLoginData==" + data);
        // Input that is not a JSON object makes this constructor throw JSONException to the
        // caller. A missing or empty data field skips the login but still returns the normal
        // response.
        JSONObject jsonObject = new JSONObject(data);
        String dataStr = jsonObject.optString("data");
        if (!TextUtils.isEmpty(dataStr)) {
            LoginResult loginResult = new LoginResult();
            loginResult.setPcQrCodeResult(dataStr);
            // With no callback registered, the result is dropped and the dialog stays open. The
            // callback is looked up again on the UI thread when the task runs.
            if (LoginManager.getInstance().getLoginCallBack() != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback receives the result before the dialog is dismissed and the
                        // login flow is cleared.
                        LoginManager.getInstance().getLoginCallBack().onSuccess(loginResult);
                        // 添加关闭Dialog
                        if (null != mDialogFragment) {
                            mDialogFragment.dismiss();
                        }
                        // 结束登录流程
                        LoginFlowManager.getInstance().clearAndFinish();
                    }
                });

            }
        }
        // Sent whether or not a login result was delivered.
        return returnString("qrCodeLoginData");
    }

    @Override
    public String closeWebView() throws JSONException {
        LogUtils.i("EDF", "QrCode closeWebView");
        if (null != mDialogFragment) {
            // Dismissal is posted to the UI thread, so the response below is returned before the
            // dialog actually closes.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialogFragment.dismiss();
                }
            });
        }
        return returnString("closeWebView");
    }

    @Override
    public void bottomButtonCall(String data) {
        // do nothing
    }
}
