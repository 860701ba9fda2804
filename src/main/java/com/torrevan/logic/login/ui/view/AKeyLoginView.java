/*
 * Drives the carrier one-tap phone login page through PhoneNumberAuthHelper as a process-wide
 * singleton. The constructor configures the helper and the page layout. showAKeyLogin, called by
 * an attached AliLoginView, asks for a login token, and the SDK answers through
 * mTokenResultListener. A success result with code 600000 sends the token to LoginApi.oneKeyLogin,
 * while a failure closes the page and, through initFailed, lets AliLoginView switch to another
 * login type. isInitSuccess is shared by the listener, showAKeyLogin and resetInitSuccess, so only
 * the first failure switches pages until the flag is re-armed; aliLoginView, set by showAKeyLogin,
 * is needed by the title bar and the navigation methods.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerel.jtlyanalyticsV2.utils.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.thirdparty.QqLogin;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.SlsReporter;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.mobile.auth.gatewayauth.ActivityResultListener;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AKeyLoginView {
    /**
     * Set true when the SDK reports code 600001, which the listener marks as the page being shown;
     * every quitAKeyLoginPage call sets it back to false.
     */
    public boolean isAkeyLoginShow = false;
    /**
     * Owner page supplied by showAKeyLogin and null until then; initFailed checks for null, while
     * exitAKeyLogin, backToOthers, launchOther and setTitleBarView use it directly.
     */
    private AliLoginView aliLoginView;

    /**
     * Static so that getInstance can store the application context before SingletonHolder builds
     * the instance; each later getInstance call replaces it with the new caller's application
     * context.
     */
    private static Context mContext;
    private PhoneNumberAuthHelper  mAlicomAuthHelper;
    private String mTokenStr;
    /**
     * Starts true and means the next token failure should still close the page and switch login
     * type; onTokenFailed clears it, and onTokenSuccess and resetInitSuccess set it again.
     */
    private boolean isInitSuccess = true;

    /**
     * Any exception while configuring the SDK is caught here: the page is closed via initFailed,
     * which does no navigation because aliLoginView is still null, and an init failure is reported
     * with an empty error code and the exception message. The view point is recorded whether or
     * not setup succeeded.
     */
    private AKeyLoginView(Context context) {
        try {
            initAliLogin(context);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "initAliLogin exception");
            initFailed();
            HashMap<String, Object> errorMap = new HashMap<>();
            errorMap.put("error_code", "");
            errorMap.put("error_desc", e.getMessage());
            SlsReporter.reportCustomLog(mContext, "one_key_init_fail",
                    "error", errorMap);
        }
        CommonUtils.doPointClickData(context, "1_000_view", null,
                String.valueOf(GlobalConfig.lastLoginTime));
    }

    /**
     * Receives every result of getLoginToken; success callbacks also carry intermediate codes, so
     * each code is checked explicitly rather than treating any success as a login.
     */
    private TokenResultListener mTokenResultListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String s) {
            LogUtils.d("onTokenSuccess：" + s);
            TokenRet tokenRet = null;
            try {
                // If parsing throws, tokenRet stays null, the click report is skipped and none of
                // the code checks below run.
                tokenRet = TokenRet.fromJson(s);
                SlsReporter.reportLoginClick(mContext, "onekey", 0);
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log");
            }
            // Only code 600000 carries a token that is passed on to goLogin.
            if (tokenRet != null && "600000".equals(tokenRet.getCode())) {
                CommonUtils.doPointClickData(mContext, "1_001_click", null,
                        String.valueOf(GlobalConfig.lastLoginTime));
                SlsReporter.reportCustomLog(mContext, "one_key_token_success", "log", new HashMap<String, Object>());
                goLogin(tokenRet);
            }

            if (tokenRet != null && "600001".equals(tokenRet.getCode())) {
                // 一键登录页已展示
                isAkeyLoginShow = true;
            }
            // Any success callback re-arms failure handling, so a later failure can again close
            // the page and switch login type.
            isInitSuccess = true;
        }

        @Override
        public void onTokenFailed(String s) {
            // Hides the loading state first, then reports the failure with the code and message
            // parsed from the raw JSON; on a parse error both fall back to "0".
            mAlicomAuthHelper.hideLoginLoading();
            LogUtils.d("onTokenFailed：" + s);
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("login_type", "onekey");
            eventMap.put("error_code", parseErrorCode(s));
            eventMap.put("error_desc", parseErrorMessage(s));
            eventMap.put("auto_login", 0);
            AliSLS.aliYunSls_loginFail(mContext, eventMap);
            // 首次失败时关闭授权页并切换登录方式
            if (isInitSuccess) {
                // Clearing the flag after initFailed keeps repeated failures from navigating
                // again; resetInitSuccess or a success callback re-arms it.
                initFailed();
                isInitSuccess = false;
            }

            String code = parseErrorCode(s);
            //上报错误码
            HashMap<String, Object> params = new HashMap<>();
            params.put("error_code", code);
            params.put("error_desc", parseErrorMessage(s));
            // Codes outside these two lists are still reported through aliYunSls_loginFail above
            // but get no custom log.
            if ("600002".equals(code)
                    || "600008".equals(code)
                    || "600013".equals(code)
                    || "600014".equals(code)
                    || "600017".equals(code)) {
                //一键登录不可用
                SlsReporter.reportCustomLog(mContext, "one_key_unavailable", "error", params);
            } else if ("600015".equals(code) ||
                    "600011".equals(code)) {
                //授权失败
                SlsReporter.reportCustomLog(mContext, "one_key_token_fail", "error", params);
            }
        }

        // JSONObject.getString throws JSONException when the key is missing, so a missing field
        // and malformed input both yield the default "0".
        private String parseErrorCode(String nativeResult) {
            String code = "0";
            try {
                JSONObject jsonObject = new JSONObject(nativeResult);
                code = jsonObject.getString("code");
            } catch (JSONException e) {
               LogUtils.e(e, "EDF", "test log");
            }
            return code;
        }

        // Same fallback as parseErrorCode, reading the "msg" field instead.
        private String parseErrorMessage(String nativeResult) {
            String message = "0";
            try {
                JSONObject jsonObject = new JSONObject(nativeResult);
                message = jsonObject.getString("msg");
            } catch (JSONException e) {
               LogUtils.e(e, "EDF", "test log");
            }
            return message;
        }
    };

    /**
     * Stores the token before the network check, so mTokenStr holds the latest token even when
     * nothing is sent. When offline only a toast is shown and the auth page stays open; otherwise
     * the token and the helper go to LoginApi.oneKeyLogin.
     */
    private void goLogin(TokenRet tokenRet) {
        mTokenStr = tokenRet.getToken();
        if (!AndroidSystemUtils.isNetworkConnected(mContext)) {
            ToastUtils.show(mContext, mContext.getString(GetResUtils.getStringId(mContext,
                    "network_disconnect_tips")));
            return;
        }
       LoginApi.oneKeyLogin(mContext, mTokenStr, mAlicomAuthHelper);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, using the mContext that
     * getInstance has just stored, and keeps that first context for its lifetime.
     */
    private static class SingletonHolder {
        private static final AKeyLoginView instance = new AKeyLoginView(mContext);
    }

    public static AKeyLoginView getInstance(Context context) {
        // This assignment must come before reading SingletonHolder.instance, because the first
        // read triggers construction, which uses mContext.
        mContext = context.getApplicationContext();
        return SingletonHolder.instance;
    }

    private void initAliLogin(Context context) {
        //获取AuthHelper，设置token回调监听器
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenResultListener);
        if (mAlicomAuthHelper == null) {
            // A null helper closes the page through initFailed instead of configuring it.
            initFailed();
        } else {
            //进行sdk的配置
            mAlicomAuthHelper.getReporter().setLoggerEnable(DebugHelper.getInstance().isDebugOn());
            // Order here: logger switch, SDK key from GlobalConfig.orderId, environment check,
            // then the page layout and style.
            mAlicomAuthHelper.setAuthSDKInfo(GlobalConfig.orderId);
            mAlicomAuthHelper.checkEnvAvailable(2);
            configLoginTokenPortDialog(context);
        }
    }

    /**
     * Each call replaces aliLoginView with the caller. After an unhandled failure (isInitSuccess
     * false) it routes straight to initFailed instead of requesting a token.
     */
    public void showAKeyLogin(Context context, AliLoginView aliLoginView) {
        this.aliLoginView = aliLoginView;
        if (!isInitSuccess) {
            LogUtils.e("EDF", "showAKeyLogin isInitSuccess false");
            initFailed();
            return;
        }
        if (mAlicomAuthHelper == null) {
            LogUtils.e("EDF", "showAKeyLogin isInitSuccess false");
            initFailed();
        } else {
            LogUtils.e("EDF", "showAKeyLogin getLoginToken start");
            SlsReporter.reportCustomLog(context, "one_key_start", "log", new HashMap<String, Object>());
            // The token arrives asynchronously in mTokenResultListener; the second argument is the
            // timeout handed to the SDK.
            mAlicomAuthHelper.getLoginToken(context, 1000 * 5);
            // Activity results delivered to the auth page are forwarded to QqLogin, so a QQ login
            // started from the other-login bar on this page can complete.
            mAlicomAuthHelper.setActivityResultListener(new ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    LogUtils.e("EDF-AKeyLoginView", " code : " + requestCode + ", i1 : " + resultCode);
                    QqLogin.getInstance().onActivityResult(requestCode, resultCode, intent);
                }
            });
        }
    }

    /**
     * Called by each new AliLoginView, so a fresh page gets another try after an earlier failure.
     */
    public void resetInitSuccess() {
        if (!isInitSuccess) {
            isInitSuccess = true;
        }
    }

    /**
     * 设置一键登录页面 title 及其他登录方式视图
     */
    private void configLoginTokenPortDialog(final Context context) {
        // Previous XML and view registrations are removed before adding, so repeated configuration
        // does not stack duplicate title bars or other-login bars.
        if (mAlicomAuthHelper == null || context == null) {
            return;
        }
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        //标题栏
        mAlicomAuthHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder()
                        .setLayout(GetResUtils.getLayoutId(context, "edf_login_title"), new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(final View view) {
                                // The SDK inflates the registered layout and hands it over here,
                                // where its buttons get their listeners.
                                setTitleBarView(context,view);
                            }
                        }).build());
        //其他登录方式
        mAlicomAuthHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder()
                        .setLayout(GetResUtils.getLayoutId(context,"edf_custom_port_select_other_login"), new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(final View view) {
                                setOtherLoginView(context,view);
                            }
                        }).build());
        // The UI style is applied after both custom layouts are registered.
        setDialogStyle(context);
    }

    /**
     * Reads aliLoginView.canGoBack, so showAKeyLogin must have set aliLoginView before the SDK
     * creates this view. Back is hidden when there is no earlier login page; the logo uses
     * INVISIBLE rather than GONE, so it keeps its space when the buoy is disabled.
     */
    private void setTitleBarView(final Context context, View view){
        ImageView backImg = view.findViewById(GetResUtils.getId(context, "edf_login_title_back"));
        if(aliLoginView.canGoBack()){
            backImg.setVisibility(View.VISIBLE);
        }else{
            backImg.setVisibility(View.GONE);
        }
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginHelper.reportClick(mContext, 9, "BACK");
                backToOthers();
            }
        });

        ImageView titleLogo = view.findViewById(GetResUtils.getId(context, "edf_login_title_logo"));
        if(GlobalConfig.isBuoyEnabled)
        {
            titleLogo.setVisibility(View.VISIBLE);
        }
        else{
            titleLogo.setVisibility(View.INVISIBLE);
        }
        // Close ends the whole flow and reports a failure to the login callback through
        // exitAKeyLogin, whereas back returns to the previous login page.
        view.findViewById(GetResUtils.getId(context, "edf_login_title_close")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginHelper.reportClick(mContext, 9, "CLOSE");
                        exitAKeyLogin();
                    }
                });
    }

    /**
     * The text link switches to login type 1 before recording the click; the horizontal bar below
     * is filled from SdkInitializer.loginMethods by LoginItemBar.
     */
    private void setOtherLoginView(final Context context,View view){
        TextView otherLoginText = view.findViewById(GetResUtils.getId(context, "select_other_tv"));
        otherLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchOther();
                CommonUtils.doPointClickData(mContext, "1_002_click", null,
                        String.valueOf(GlobalConfig.lastLoginTime));
            }
        });

        LinearLayout ll = view.findViewById(GetResUtils.getId(context, "select_other_tail_type"));
        // 添加其他登录方式按钮
        LoginItemBar.getInstance().addHorizontalItems(ll, SdkInitializer.loginMethods);
    }

    /**
     * 设置授权页面的样式
     */
    private void setDialogStyle(Context context) {
        // Shows the page as a 330 by 270 dialog not anchored to the bottom, with the SDK's nav
        // bar, slogan and switch-account link hidden. The privacy checkbox starts checked only
        // when GlobalConfig.isPrivacyAccepted is true, and the logo size is passed through px2dp
        // from 360 by 60 pixels.
        mAlicomAuthHelper.setAuthUIConfig(
                new AuthUIConfig.Builder()
                        .setAppPrivacyOne("《隐私政策》", GlobalConfig.userId)
                        .setAppPrivacyColor(Color.GRAY, Color.parseColor("#F29948"))
                        .setPrivacyState(GlobalConfig.isPrivacyAccepted)
                        .setPrivacyOffsetY(180)
                        .setCheckboxHidden(false)
                        .setUncheckedImgPath("login_unchecked")
                        .setCheckedImgPath("login_check")
                        .setCheckBoxWidth(15)
                        .setCheckBoxHeight(15)
                        .setNavHidden(true)
                        .setNavColor(Color.TRANSPARENT)
                        .setWebNavColor(Color.BLUE)
                        .setAuthPageActIn("in_activity", "out_activity")
                        .setAuthPageActOut("in_activity", "out_activity")
                        .setVendorPrivacyPrefix("《")
                        .setVendorPrivacySuffix("》")
                        .setLogBtnWidth(300)
                        .setLogBtnMarginLeftAndRight(15)
                        .setLogBtnBackgroundPath("edf_layout_background_yellow")  //登录按钮背景
                        .setNavReturnHidden(true)
                        .setLogoOffsetY(10)
                        .setLogoWidth(AndroidSystemUtils.px2dp(context,360))
                        .setLogoHeight(AndroidSystemUtils.px2dp(context,60))
                        .setLogBtnOffsetY(55)
                        .setSloganHidden(true)
                        .setSwitchAccHidden(true)
                        .setNumFieldOffsetY(25)
                        .setSwitchOffsetY(115)
                        .setSwitchAccTextSize(11)
                        .setPageBackgroundPath("edf_account_background_white")
                        .setNumberSize(18)
                        .setLogBtnHeight(40)
                        .setLogBtnTextSize(16)
                        //dialog宽高
                        .setDialogWidth(330)
                        .setDialogHeight(270)
                        .setDialogBottom(false)
                        .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND)
                        .create()
        );
    }

    /**
     * Works without a helper too: the flag is cleared and the exit point recorded in every case,
     * while quitLoginPage runs only when the helper exists.
     */
    public void quitAKeyLoginPage() {
        isAkeyLoginShow = false;
        if (mAlicomAuthHelper != null) {
            mAlicomAuthHelper.quitLoginPage();
        }
        CommonUtils.doPointClickData(mContext, "1_000_exit", null,
                String.valueOf(GlobalConfig.lastLoginTime));
    }


    /**
     * Closes the auth page, asks the owning page to clear the flow and finish, then reports code
     * -1 with the login_failure string to the login callback when one is registered.
     */
    public void exitAKeyLogin() {
        quitAKeyLoginPage();
        aliLoginView.exitAKeyLogin();
        if( LoginManager.getInstance().getLoginCallBack() != null && mContext != null) {
            LoginManager.getInstance().getLoginCallBack().onFailure(
                    -1,
                    GetResUtils.getString(mContext, "login_failure"));
        }
    }


    /**
     * Unlike exitAKeyLogin, no failure is reported; the owner pops back to the previous login
     * type.
     */
    public void backToOthers() {
        quitAKeyLoginPage();
        aliLoginView.goBack();
    }

    /**
     * The only navigation method that checks for a null aliLoginView, which is the case when it
     * runs from the constructor or initAliLogin.
     */
    public void initFailed(){
        quitAKeyLoginPage();
        if(aliLoginView != null){
            aliLoginView.onInitFailed();
        }
    }

    /**
     * Login type 1 is the same target AliLoginView.onInitFailed uses, but here the back button's
     * visibility is left unchanged.
     */
    public void launchOther() {
        quitAKeyLoginPage();
        aliLoginView.navigate(1, null);
    }
}
