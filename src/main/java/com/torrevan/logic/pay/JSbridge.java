/*
 * Serves as the JavaScript bridge for the account and payment web page hosted in
 * WebManagerCenterActivity, so each public method is a call the page can make. Most methods do
 * their work and then answer with the reply string built by the base class's returnString for that
 * call name. Some calls act on the hosting activity: closing it, reloading the page from the
 * intent's "loadUrl" and "data" extras, or starting another screen. payPolling passes the page's
 * order JSON to the Handler given to the constructor. Account calls update the locally stored
 * accounts and the shared GlobalConfig state.
 */
package com.torrevan.logic.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.ThirdPartyAuthBridge;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class JSbridge extends JSBridgeBase {
    /**
     * Read once from the intent in the constructor and used only by refreshWebView to rebuild the
     * page address.
     */
    private String mLoadUrlStr;
    private WebManagerCenterActivity mActivity;
    private DWebView mDWebView;

    private JSInterface jsInterface;
    private Handler handler;
    private String params;

    public JSbridge(Activity activity, DWebView dWebView, JSInterface jsInterface,
                    String sdkTokenStr, Handler handler) {
        // The base class gets the GlobalConfig values as they are at construction, so later
        // changes to those fields are not passed to it here.
        super(activity, GlobalConfig.lastAccount, GlobalConfig.appVersion, sdkTokenStr,
                GlobalConfig.nickname, GlobalConfig.avatarUrl, GlobalConfig.userId, GlobalConfig.authToken, GlobalConfig.serverId, GlobalConfig.isBuoyEnabled, GlobalConfig.cpOrderNo);
        mLoadUrlStr = activity.getIntent().getStringExtra("loadUrl");
        params = activity.getIntent().getStringExtra("data");
        // The cast means this bridge can only be built with a WebManagerCenterActivity; any other
        // Activity throws ClassCastException here.
        mActivity = (WebManagerCenterActivity) activity;
        mDWebView = dWebView;
        this.handler = handler;
        this.jsInterface = jsInterface;
    }

    /**
     * 支付完成通知
     */
    public String zfFinishNotify(String data) throws JSONException {
        // With no data, the result is reported as state 1 and the page is closed, so the PC
        // pre-order report further down never runs.
        if (TextUtils.isEmpty(data)) {
            PayManager.getInstance().payCallbackHandler(mActivity, 1);
            mActivity.finish();
            return returnString("zfFinishNotify");
        }
        JSONObject jsonObject = new JSONObject(data);
        // "state" is required, so a missing key throws JSONException back to the bridge; orderId
        // and money fall back to an empty string.
        String state = jsonObject.getString("state");
        String orderId = jsonObject.optString("orderId");
        String money = jsonObject.optString("money");
        LogUtils.e("zfFinish=" + data);
        if (!TextUtils.isEmpty(state)) {
            // The switch only logs. The state passed to payCallbackHandler below is the same
            // parsed value whatever the case, e.g. {"state":"2","orderId":"A1"} ends in
            // payCallbackHandler(activity, 2).
            switch (Integer.parseInt(state)) {
                case 1:
                    break;
                case 2://支付成功
                    LogUtils.d("success orderId=" + orderId + " money= " + money);
                    if (TextUtils.isEmpty(orderId)) {
                        float moneyF = 0f;
                    }
                    if (!TextUtils.isEmpty(money)) {
                        float moneyF = Float.parseFloat(money);
                    }
                    break;
            }
        }
        // A pending PC pre-order code is reported along with this orderId. The code is cleared in
        // both the success and the failure callback, so each code is reported at most once. The
        // report is asynchronous, and the activity finishes without waiting for it.
        if (!TextUtils.isEmpty(GlobalConfig.pcPreOrderCode)) {
            LoginApi.updateQrCodePayState(mActivity, "PRE_ORDER", GlobalConfig.pcPreOrderCode, orderId, new IGameCallBack() {
                @Override
                public void onSuccess(Object msg) {
                    onReportSuccess((String) msg);
                }

                public void onReportSuccess(String msg) {
                    LogUtils.i("PC支付成功完成上报");
                    GlobalConfig.pcPreOrderCode = "";
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    LogUtils.i("PC支付上报失败，code=" + errorCode + ",msg=" + errorMessage);
                    GlobalConfig.pcPreOrderCode = "";
                }
            });
        }
        PayManager.getInstance().payCallbackHandler(mActivity, Integer.parseInt(state));
        mActivity.finish();
        return returnString("zfFinishNotify");
    }

    /**
     * Empty data gives a null reply and starts nothing. Otherwise the raw JSON is posted as a
     * STARTPOLLING message, and the parsing and timing happen later on the handler's thread.
     */
    public String payPolling(String data) throws JSONException {
        LogUtils.i("==========h5 call payPolling===========");
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        Message msg = handler.obtainMessage();
        msg.what = MESSAGE_TYPE.STARTPOLLING.getValue();
        msg.obj = data;
        handler.sendMessage(msg);
        return returnString("payPolling");
    }

    public String tokenInvalid(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // statusCode must be a numeric string; any other value throws NumberFormatException before
        // the notice view is updated.
        String statusCode = jsonObject.getString("statusCode");
        jsInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenInvalid");
    }

    public String switchAccount() throws JSONException {
        LoginManager.getInstance().logout(mActivity);
        mActivity.finish();
        return returnString("switchAccount");
    }

    public String bindPhone() throws JSONException {
        // Marks the SDK as paused and drops the current login result handler before the bind-phone
        // flow starts. The call returns null instead of a reply string.
        GlobalConfig.isPaused = true;
        LoginManager.getInstance().clearLoginResultHandler();
        LoginManager.getInstance().startBindPhone(mActivity,false);
        return null;
    }

    public String gotoAuthRealNameAuth() throws JSONException {
        AntiAddictionManager.getInstance().showNoticeView(mActivity);
        return null;
    }

    public String changeBindPhone(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String newPhone = jsonObject.getString("newPhone");
        // Only the first stored account that matches USER_TOKEN with login type 1 or 9 is renamed,
        // because of the break. An empty newPhone leaves every account unchanged, but the reply is
        // still sent.
        if (!TextUtils.isEmpty(newPhone)) {
            List<DBHelper.SdkAccount> dbAccountsList = AccountHelper.getDbAccountsList(mActivity);
            for (DBHelper.SdkAccount account : dbAccountsList) {
                if (account.userToken.equals(Constant.USER_TOKEN) && (account.loginType == 1
                        || account.loginType == 9)) {
                    account.userName = newPhone;
                    DBHelper dbHelper = DBHelper.getDatabaseInstance(mActivity);
                    dbHelper.updateAccount(account);
                    LogUtils.i("changBindPhone update success newPhone==" + newPhone);
                    break;
                }
            }
        }
        return returnString("changeBindPhone");
    }

    @Override
    public void bottomButtonCall(String data) {
        // Stores the button data and the current time in milliseconds on the hosting activity.
        mActivity.setBottomButtonData(data);
        mActivity.setBottomButtonClickTime(System.currentTimeMillis());
    }

    public String refreshWebView() throws JSONException {
        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            String urlStr = mLoadUrlStr;
            // The "data" extra is added as a query string, e.g. loadUrl "/center" with data "a=1"
            // loads "/center?a=1". With no loadUrl, nothing reloads but the reply is still
            // returned.
            if (!TextUtils.isEmpty(params)) {
                urlStr = mLoadUrlStr + "?" + params;
            }
            mDWebView.loadUrl(urlStr);
        }
        return returnString("refreshWebView");
    }

    public String getPhotoLibraryStatus() throws JSONException {
        // Status 0 means there is no activity. Status 3 means write-storage permission is granted,
        // or the API level is below 23 where it is granted at install. Status 2 means the
        // permission is denied at runtime.
        int status = 0;
        if (mActivity != null) {
            status = 3;
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    status = 2;
                }
            }
        }
        JSONObject args = null;
        try {
            args = new JSONObject();
            args.put("status", status);
        } catch (JSONException e) {
            LogUtils.e(e, "EDF", "test log");
        }

        // This reply is built by hand, with the method name, platform "1" and the status object as
        // content, instead of going through returnString.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "getPhotoLibraryStatus");
        jsonObject.put("platform", "1");
        jsonObject.put("content", args);
        return jsonObject.toString();
    }

    public String cancelAccountSuccess(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String accountNumber = jsonObject.optString("userId");
        // A failure to delete the stored account is only logged. The cancellation report, logout
        // and close still run.
        try {
            if (!TextUtils.isEmpty(accountNumber)) {
                AccountHelper.deleteAccountMsg(mActivity, accountNumber);
            }
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
        //   上报注销成功数据
        CommonUtils.sdkCancellationV2(mActivity);
        Map<String, Object> map = new HashMap<>();
        // user_id is an empty string when the page sent no userId.
        map.put("user_id", accountNumber);// 用户Id
        AliSLS.aliYunSls_cancellationH5(SdkInitializer.getContext(), map);
        if (mActivity != null) {
            // The activity is logged out with state 2 and then closed.
            LoginManager.getInstance().logoutWithState(mActivity, 2);
            mActivity.finish();
        }
        return returnString("cancelAccountSuccess");
    }

    public String backForwardButtonSetting(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // Works like tokenInvalid, but the reply is named "settingBackForwardButton", which is not
        // this method's name.
        String statusCode = jsonObject.getString("statusCode");
        jsInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("settingBackForwardButton");
    }

    public String debugPanel() throws JSONException {
        // The panel opens only when ConstantUtils.isDebugPanel is set. The same reply is returned
        // whether or not it opened.
        if (mActivity != null && ConstantUtils.isDebugPanel) {
            LogUtils.i("EDF", "WebManagerCenterActivity open debugPanel");
            Intent intent = new Intent(mActivity, DebugPanelActivity.class);
            mActivity.startActivity(intent);
        } else {
            LogUtils.i("EDF", "WebManagerCenterActivity open fail");
        }
        return returnString("debugPanel");
    }

    /**
     * 获取问卷Token
     */
    public String getQuestionnaireToken() throws JSONException {
        // Builds the questionnaire fields from the game's common data, the channel ids and
        // GlobalConfig. The result is either an encrypted token or, on any early exit, a plain
        // reply with no token.
        JSONObject jsonData = new JSONObject();
        try {
            String gameCommonData = Point.getGameCommonData();
            JSONObject jsonObject = new JSONObject(gameCommonData);
            String accountNumber = jsonObject.optString("account");
            String server_id = jsonObject.optString("serverId");
            String role_id = jsonObject.optString("roleId");
            String channel_sort_id = Point.getChannelSortId(mActivity);
            String channel_id = Point.getChannelID(mActivity);
            String packageName = mActivity.getPackageName();

            // 注入参数
            jsonData.put("game_id", GlobalConfig.platformTag);  // 游戏ID
            jsonData.put("account_id", GlobalConfig.channelCode);  // 用户ID
            // account_num falls back to GlobalConfig.serverId when the common data has no account,
            // and the phone field below is filled from that same value.
            jsonData.put("account_num", TextUtils.isEmpty(accountNumber) ? GlobalConfig.serverId : accountNumber);  // 用户名
            jsonData.put("server_id", server_id);      // 服务器ID
            jsonData.put("role_id", role_id);          // 角色ID
            jsonData.put("channel_sort_id", channel_sort_id); // 渠道分类ID
            jsonData.put("channel_id", channel_id);    // 渠道ID
            jsonData.put("phone", GlobalConfig.serverId); // 手机号
            jsonData.put("package_name", packageName); // 包名
            // All fields are filled first and then checked. A missing secret, platform tag, role
            // id or server id gives the plain reply with no token, which also keeps the key below
            // from being built from an empty string.
            if (TextUtils.isEmpty(GlobalConfig.sessionSecret)
                    || TextUtils.isEmpty(GlobalConfig.platformTag)
                    || TextUtils.isEmpty(role_id)
                    || TextUtils.isEmpty(server_id)) {
                LogUtils.e("EDF", "getQuestionnaireToken 参数为空");
                return returnString("getQuestionnaireToken");
            }
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
            return returnString("getQuestionnaireToken");
        }
        LogUtils.i("EDF", "obj===" + jsonData);
        // 使用AES密钥加密JSON数据
        byte[] keyBytes = GlobalConfig.sessionSecret.getBytes(StandardCharsets.US_ASCII);
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptedBytes = cipher.doFinal(jsonData.toString().getBytes(StandardCharsets.UTF_8));
            // Base64.DEFAULT wraps lines and ends with a newline. URL encoding turns those
            // newlines, and any '+', '/' and '=', into percent escapes so the token can go into a
            // URL.
            String encryptedBase64 = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            // 对加密后的字符串进行URL编码
            String tokenDate = URLEncoder.encode(encryptedBase64, "UTF-8");
            LogUtils.i("EDF", "tokenDate==" + tokenDate);

            JSONObject tokenData = new JSONObject();
            tokenData.put("token", tokenDate);
            // The token is sent back through the base class's returnStringSync under the key
            // "token".
            return returnStringSync("getQuestionnaireToken", tokenData);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                 IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 点击浮标获取浮标菜单
     */
    public String getFloatMenu() throws JSONException {
        // Only acknowledges the call; no menu data is added.
        return returnString("getFloatMenu");
    }

    /**
     * 点击浮标按钮
     */
    public String clickFloatMenu(String data) throws JSONException {
        // Only acknowledges the click; the data argument is not read.
        return returnString("clickFloatMenu");
    }

    public void thirdPartyAuth(String data) throws JSONException {
        JSONObject jsonObj = new JSONObject(data);
        // thirdPartyType is an empty string when absent. This bridge itself is passed on to
        // ThirdPartyAuthBridge.loginWithJsBridge, and this method sends no reply of its own.
        String thirdPartyType = jsonObj.optString("thirdPartyType");
        ThirdPartyAuthBridge.loginWithJsBridge(mActivity, this, thirdPartyType);
    }

    /**
     * 第三方授权成功回调
     */
    public String thirdPartyBindSuccess(String data) throws JSONException {
        // Only logs and acknowledges the call.
        LogUtils.i("EDF", "thirdPartyBindSuccess");
        return returnString("thirdPartyBindSuccess");
    }
}
