/*
 * Connects a web page shown in a DWebView inside BuoyWebActivity to native SDK actions. Each
 * public method takes the page's JSON string and works on shared GlobalConfig state, login and
 * account helpers, or the hosting activity. It replies with a JSON string, built either by
 * returnString or by hand from method, platform "1" and content. The loadUrl and data extras are
 * read from the launching intent once and reused by refreshWebView. clickFloatMenu overwrites
 * GlobalConfig.buoys, which getFloatMenu later serializes back. Methods that end the page finish
 * the activity, and closeWebView also posts to the supplied handler.
 */
package com.torrevan.logic.floatview;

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

import com.torrevan.baselib.https.bean.ResultBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.ThirdPartyAuthBridge;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.Point;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class FloatJsBridge extends JSBridgeBase {
    /**
     * Read once from the launching intent; refreshWebView joins it with params using "?" so the
     * page can be reloaded with the same query.
     */
    private String mLoadUrlStr;
    private String params;
    private BuoyWebActivity mActivity;
    private DWebView mDWebView;

    /**
     * Supplied by the creator and used only by closeWebView, which sends it a message after
     * finishing the activity.
     */
    private Handler mHandler;
    /**
     * Used by tokenInvalid to pass the page's status code to the hosting view.
     */
    private JSBridgeBase.JSInterface mJSInterface;

    public FloatJsBridge(Activity activity, DWebView dWebView, JSInterface jsInterface, String showTag,Handler handler) {
        // The GlobalConfig values are read here, at construction time, and passed to the base
        // bridge.
        super(activity, GlobalConfig.lastAccount, GlobalConfig.appVersion, showTag, GlobalConfig.nickname,
                GlobalConfig.avatarUrl, GlobalConfig.userId, GlobalConfig.authToken,
                GlobalConfig.serverId, GlobalConfig.isBuoyEnabled, GlobalConfig.cpOrderNo);
        mLoadUrlStr = activity.getIntent().getStringExtra("loadUrl");
        params = activity.getIntent().getStringExtra("data");
        // The cast needs the activity to be a BuoyWebActivity; any other activity throws
        // ClassCastException here.
        mActivity = (BuoyWebActivity) activity;
        mDWebView = dWebView;
        mHandler = handler;
        mJSInterface = jsInterface;
    }

    /**
     * Does nothing for this bridge, so bottom-button calls from the page have no native effect.
     */
    @Override
    public void bottomButtonCall(String pages) {
    }

    /**
     * Serializes GlobalConfig.buoys with Gson and re-parses it as a JSONArray under floatMenuList.
     * A null or empty list leaves content as {} with no floatMenuList key, giving
     * {"method":"getFloatMenu","platform":"1","content":{}}.
     */
    public String getFloatMenu() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = null;
        if (GlobalConfig.buoys != null) {
            if (GlobalConfig.buoys.size() > 0) {
                String menuList = new Gson().toJson(GlobalConfig.buoys);
                jsonArray = new JSONArray(menuList);
                json.put("floatMenuList", jsonArray);
            }
        }
        JSONObject obj = new JSONObject();
        obj.put("method", "getFloatMenu");
        obj.put("platform", "1");
        obj.put("content", json);
        LogUtils.i("EDF", "getFloatMenu==" + obj.toString());
        return obj.toString();
    }

    public String clickFloatMenu(String info) throws JSONException {
        JSONObject obj = new JSONObject(info);
        // optInt returns 0 for a missing key, so a request without hotPointId takes the first
        // branch below.
        final int type = obj.optInt("type");
        String menuList = obj.optString("floatMenuList");
        int hotPointId = obj.optInt("hotPointId");
        LogUtils.i("EDF", "menuList===" + menuList);
        // Replaces the shared menu list with the page's copy, so later getFloatMenu calls return
        // what the page sent.
        GlobalConfig.buoys = new Gson().fromJson(menuList, new TypeToken<List<BuoyConfigsBean.BuoysBean>>() {
        }.getType());
        LogUtils.i("EDF", "mBuoyList size=" + GlobalConfig.buoys.size());
        // When hotPointId is 0, only a buoy click is reported, with 1 as the third argument.
        // Otherwise the report uses 2 and a hot-point report follows. For example, type 3 and
        // hotPointId 5 give clickBuoyReportV2(activity, 3, 2, 5) and then
        // reportHotPointClick(activity, 3, …).
        if (hotPointId == 0) {
            // 浮标点击上报
            CommonUtils.clickBuoyReportV2(mActivity, type, 1, hotPointId);
            return returnString("clickFloatMenu");
        } else {
            CommonUtils.clickBuoyReportV2(mActivity, type, 2, hotPointId);
            // 浮标红点点击上报
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        LoginApi.reportHotPointClick(mActivity, type, new IGameCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                logReportResult((ResultBean) data);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                LogUtils.e("EDF", "浮标红点上报失败，code=" + code + ",msg=" + msg);
                            }
                        });
                    }
                }
            }).start();
            return returnString("clickFloatMenu");
        }
    }

    private void logReportResult(ResultBean result) {
        if (result != null) {
            LogUtils.i("EDF", "浮标红点上报成功，result=" + result.getCode() + ",msg=" + result.getMsg());
        }
    }


    public String tokenInvalid(String info) throws JSONException {
        JSONObject obj = new JSONObject(info);
        // statusCode must be present and hold digits: getString throws JSONException when it is
        // missing, and parseInt throws NumberFormatException for non-numeric text.
        String statusCode = obj.getString("statusCode");
        mJSInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenInvalid");
    }

    @Override
    public String closeWebView() throws JSONException {
        // The activity is finished before a message with what = 100 goes to the handler. With no
        // activity, neither happens, but the page still gets a reply.
        if (mActivity != null) {
            mActivity.finish();
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            mHandler.sendMessage(msg);
        }
        return returnString("closeWebView");
    }

    public String switchAccount() throws JSONException {
        // Logs out first and then closes the page, so the next screen sees a logged-out state.
        LoginManager.getInstance().logout(mActivity);
        mActivity.finish();
        return returnString("switchAccount");
    }

    public String bindPhone() throws JSONException {
        // Marks the SDK as paused and drops the current login result handler before the bind-phone
        // flow starts. Returning null sends the page no JSON reply.
        GlobalConfig.isPaused = true;
        LoginManager.getInstance().clearLoginResultHandler();
        LoginManager.getInstance().startBindPhone(mActivity, false);
        return null;
    }

    public String gotoAuthRealNameAuth() throws JSONException {
        AntiAddictionManager.getInstance().showNoticeView(mActivity);
        return null;
    }


    public String changeBindPhone(String info) throws JSONException {
        JSONObject obj = new JSONObject(info);
        String newPhone = obj.getString("newPhone");
        // An empty newPhone leaves the stored accounts untouched, while a missing key throws
        // JSONException at the line above.
        if (!TextUtils.isEmpty(newPhone)) {
            List<DBHelper.SdkAccount> accounts = AccountHelper.getDbAccountsList(mActivity);
            // Only the first stored account whose token equals Constant.USER_TOKEN and whose
            // loginType is 1 or 9 is renamed to the new phone and saved; the loop stops there.
            for (DBHelper.SdkAccount account : accounts) {
                if (account.userToken.equals(Constant.USER_TOKEN)
                        && (account.loginType == 1 || account.loginType == 9)) {
                    account.userName = newPhone;
                    DBHelper.getDatabaseInstance(mActivity).updateAccount(account);
                    LogUtils.i("changBindPhone update success newPhone==" + newPhone);
                    break;
                }
            }
        }
        return returnString("changeBindPhone");
    }


    public String refreshWebView() throws JSONException {
        // With loadUrl "page" and data "a=1", the reloaded URL is "page?a=1". With empty data, the
        // bare URL is used; with an empty loadUrl, nothing is reloaded.
        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            String url = mLoadUrlStr;
            if (!TextUtils.isEmpty(params)) {
                url = mLoadUrlStr + "?" + params;
            }
            mDWebView.loadUrl(url);
        }
        return returnString("refreshWebView");
    }

    public String getPhotoLibraryStatus() throws JSONException {
        JSONObject json = null;
        // The status stays 0 without an activity. It becomes 3 with an activity, and drops to 2 on
        // API 23+ when WRITE_EXTERNAL_STORAGE is not granted; below API 23, 3 is kept.
        int authority = 0;
        if (mActivity != null) {
            authority = 3;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 获取权限授予结果
                int granted = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (granted != PackageManager.PERMISSION_GRANTED) {
                    authority = 2;
                }
            }
        }
        try {
            json = new JSONObject();
            json.put("status", authority);
        } catch (JSONException e) {
            LogUtils.e(e, "EDF", "test log");
        }
        JSONObject obj = new JSONObject();
        obj.put("method", "getPhotoLibraryStatus");
        obj.put("platform", "1");
        obj.put("content", json);
        return obj.toString();
    }

    public String cancelAccountSuccess(String info) throws JSONException {
        JSONObject obj = new JSONObject(info);
        String userId = obj.optString("userId");
        // A failure while deleting the stored account is only logged, so the cancellation report,
        // logout and close below still run.
        try {
            if (!TextUtils.isEmpty(userId)) {
                AccountHelper.deleteAccountMsg(mActivity, userId);
            }
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
        CommonUtils.sdkCancellationV2(mActivity);
        if (mActivity != null) {
            // 退出登录
            LoginManager.getInstance().logoutWithState(mActivity, 2);
            mActivity.finish();
        }
        return returnString("cancelAccountSuccess");
    }

    /**
     * 打开debug面板
     */
    public String debugPanel() throws JSONException {
        // The panel opens only when an activity exists and ConstantUtils.isDebugPanel is set. The
        // page gets the same reply in both cases.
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
     * 游戏跳转 玩家调研token  返回string类型token
     */
    public String getQuestionnaireToken() throws JSONException {
        JSONObject content = new JSONObject();
        try {
            // The game common data must parse as JSON. Otherwise the catch below replies without a
            // token.
            String gameCommonData = Point.getGameCommonData();
            JSONObject jsonObject = new JSONObject(gameCommonData);
            String account = jsonObject.optString("account");
            String serverId = jsonObject.optString("serverId");
            String roleId = jsonObject.optString("roleId");
            String channel = Point.getChannelSortId(mActivity);
            String channelId = Point.getChannelID(mActivity);
            String packageName = mActivity.getPackageName();
            content.put("game_id", GlobalConfig.platformTag);
            content.put("account_id", GlobalConfig.channelCode);
            // account_num falls back to GlobalConfig.serverId when the common data has no account,
            // and phone is always GlobalConfig.serverId.
            content.put("account_num", TextUtils.isEmpty(account) ? GlobalConfig.serverId : account);
            content.put("server_id", serverId);
            content.put("role_id", roleId);
            content.put("channel_sort_id", channel);
            content.put("channel_id", channelId);
            content.put("phone", GlobalConfig.serverId);
            content.put("package_name", packageName);
            // 参数校验
            if (TextUtils.isEmpty(GlobalConfig.sessionSecret) || TextUtils.isEmpty(GlobalConfig.platformTag)
                    || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
                // The check runs after content is filled. An empty secret, platform tag, roleId or
                // serverId ends the call with a plain reply, before any encryption.
                LogUtils.e("EDF", "getQuestionnaireToken 参数为空");
                return returnString("getQuestionnaireToken");
            }
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
            return returnString("getQuestionnaireToken");
        }
        LogUtils.i("EDF", "obj===" + content);

        // The key is the secret's ASCII bytes, so it must be 16, 24 or 32 bytes long. Any other
        // length makes init throw InvalidKeyException, which is rethrown as RuntimeException
        // below.
        byte[] staticKey = GlobalConfig.sessionSecret.getBytes(StandardCharsets.US_ASCII);
        SecretKeySpec skeySpec = new SecretKeySpec(staticKey, "AES");
        try {
            // 对json对象进行AES加密
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // Steps run in order: AES-encrypt the UTF-8 JSON, Base64-encode it, then URL-encode
            // it. Base64.DEFAULT inserts line breaks, which the URL encoding turns into %0A.
            byte[] encrypted = cipher.doFinal(content.toString().getBytes(StandardCharsets.UTF_8));
            // 对加密后的数据进行Base64编码
            String token = Base64.encodeToString(encrypted, Base64.DEFAULT);
            // urlencode编码
            token = URLEncoder.encode(token, "UTF-8");
            LogUtils.i("EDF", "tokenDate==" + token);
            // content is replaced by {"token": …} alone, and the field values are not sent back in
            // plain form.
            content = new JSONObject();
            content.put("token", token);
            return returnStringSync("getQuestionnaireToken", content);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException |
                 BadPaddingException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 第三方授权登录
     */
    public void thirdPartyAuth(String info) throws JSONException {
        JSONObject obj = new JSONObject(info);
        // A missing thirdPartyType becomes an empty string. This bridge itself is passed along
        // with the type, and the method returns nothing to the page.
        String type = obj.optString("thirdPartyType");
        ThirdPartyAuthBridge.loginWithFloatBridge(mActivity, this, type);
    }

}
