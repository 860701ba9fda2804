/*
 * Sends the SDK's login, registration, phone-binding, privacy, QR-scan, activation and
 * configuration requests to the server and routes each reply into local account storage, UI flow,
 * analytics and game callbacks. Every public method builds a request bean, serializes it with Gson
 * and passes it to SdkApiClient together with an anonymous GsonCallback; onFinish casts the reply
 * and calls handleSuccess, and onFailure casts it and calls handleFailure. A null reply is treated
 * as no response: the user sees the network_check_retry text with code 9007. Successful logins
 * reset GlobalConfig.retryCount and pass the server data to LoginHelper.saveAccount with an
 * account label and a LoginType. Failures go to LoginHelper.showApiError, CommonUtils analytics
 * and reportLoginFailure. WeChat login is a three-call chain (access token, then user info, then
 * server login), and bindPhone relies on the GlobalConfig.isFirstLaunch flag that guest logins
 * raise.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.api.ApiUrls;
import com.torrevan.logic.api.SdkApiClient;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.request.AccountPsdRegister;
import com.torrevan.logic.login.bean.request.ActivationCodeBean;
import com.torrevan.logic.login.bean.request.BindPhoneCodeBean;
import com.torrevan.logic.login.bean.request.CheckOAIDBean;
import com.torrevan.logic.login.bean.request.GetTipsPrivacyBean;
import com.torrevan.logic.login.bean.request.OneKeyLogin;
import com.torrevan.logic.login.bean.request.PCScanCodeBean;
import com.torrevan.logic.login.bean.request.PCScanCodePayBean;
import com.torrevan.logic.login.bean.request.PhoneCodeLogin;
import com.torrevan.logic.login.bean.request.QqLoginBean;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.bean.request.TapTapAccountParamsBean;
import com.torrevan.logic.login.bean.request.TouristLogin;
import com.torrevan.logic.login.bean.request.UpdateAgreePrivacyBean;
import com.torrevan.logic.login.bean.request.UserClickParamBean;
import com.torrevan.logic.login.bean.request.WeChatLoginBean;
import com.torrevan.logic.login.bean.request.XjLeagueAccountParamsBean;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.GetPrivacyTextBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.bean.response.OAIDContentBean;
import com.torrevan.logic.login.bean.response.SdkInitResponseBean;
import com.torrevan.logic.login.bean.response.WeChatAccountBean;
import com.torrevan.logic.login.bean.response.WeChatUserInfoBean;
import com.torrevan.logic.login.ui.dialog.AutoLoginDialog;
import com.torrevan.logic.login.ui.view.ActivationCodeView;
import com.torrevan.logic.login.ui.view.CheckCodeView;
import com.torrevan.logic.login.ui.view.HistoryView;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static and the class keeps no instance state. Each public method starts one
 * asynchronous request and returns at once, so callers get results only through the callbacks
 * passed in or through the side effects the handlers trigger (saved accounts, LoginFlowManager
 * screens, error tips, analytics).
 */
public class LoginApi {
    /**
     * Base of the WeChat user-info request. getWeChatAccessToken appends the access token, then
     * "&openid=" and the openid, and passes the full string to getWeChatUserInfo.
     */
    private final static String wechatUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=";

    /**
     * 账号密码注册
     */
    public static void accountRegister(Context context, final String accountName, final String psd) {
        // Registration sends the same wrapper type as password login, carrying the account name
        // and password. accountLogin builds an identical body and differs only in its path and in
        // how it handles the reply.
        AccountPsdRegister.AccountPsdRegisterBean bean = new AccountPsdRegister.AccountPsdRegisterBean(accountName, psd);
        AccountPsdRegister accountPsdRegister = new AccountPsdRegister(bean);
        String url = "/login/user/register/customer?";//请求Url

        //埋点：注册开始时，记录方式
        CommonUtils.sdkRegister_startV2(context, "account");

        Gson gson = new Gson();
        String requestJson = gson.toJson(accountPsdRegister);
        // Both callback entry points cast the raw Object to ResultBean. The client must therefore
        // deliver a ResultBean or null, or the cast throws ClassCastException before any handler
        // runs. The same pattern is used by every method below except the two WeChat GET calls.
        SdkApiClient.getInstance().postWithAuth(context, url, requestJson, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            // Registration success does not save an account here. The entered name and password go
            // into a JSON string marked "register" and are handed to
            // LoginFlowManager.showLoginType with type 13, which drives the next screen. For
            // example, account "abc" and password "123" give
            // {"type":"register","account":"abc","psd":"123"}.
            public void handleSuccess(ResultBean<LoginResult> data) {
                //账号注册成功
                GlobalConfig.retryCount = 0;
                // Only the analytics event depends on a non-null reply. The retry reset and the
                // hand-off to LoginFlowManager run even when data is null.
                if (data != null) {
                    //记录注册成功，记录方式
                    CommonUtils.sdkRegisterV2(context, "account");
                }

                //账号注册成功后，将结果给弹窗展示
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("type", "register");
                jsonObject.addProperty("account", accountName);
                jsonObject.addProperty("psd", psd);
                LoginFlowManager.getInstance().showLoginType(13, jsonObject.toString());
            }

            // A null reply shows the retry text with code 9007 and goes to reportLoginFailure. A
            // server error shows the server's own code and message and is recorded only through
            // the register-fail analytics event, not through reportLoginFailure.
            public void handleFailure(ResultBean data) {
                if (null == data) {
                    LoginHelper.showApiError(context, 9007, GetResUtils.getString(context, "network_check_retry"));
                    reportLoginFailure(context, "account",
                            String.valueOf(9007), "register no response", 0);
                } else {
                    LoginHelper.showApiError(context, data.getCode(), data.getMsg());
                    CommonUtils.sdkRegister_failV2(context, "account", String.valueOf(data.getCode()), data.getMsg());

                }
            }
        });
    }

    /**
     * 账号密码登录逻辑
     *
     * @param context context
     */
    public static void accountLogin(Context context, final String userName, final String psd) {
        AccountPsdRegister.AccountPsdRegisterBean bean = new AccountPsdRegister.AccountPsdRegisterBean(userName, psd);
        AccountPsdRegister psdRegister = new AccountPsdRegister(bean);
        String url = "/login/user/login/customer?";//请求Url

        //登录开始时，记录登录方式
        CommonUtils.sdkLoginStartV2(context, "account");

        Gson gson = new Gson();
        String requestJson = gson.toJson(psdRegister);
        SdkApiClient.getInstance().postWithAuth(context, url, requestJson, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            // data.getData() is passed straight to saveAccount, with the typed user name as the
            // stored label and TYPE_ACCOUNT as the type. This login path calls no further
            // callback.
            public void handleSuccess(ResultBean<AccountPsdLoginBean> data) {
                //账号登录成功
                GlobalConfig.retryCount = 0;
                LoginHelper.saveAccount(userName, LoginType.TYPE_ACCOUNT, data.getData());
            }

            // A server error is recorded twice, once as a CommonUtils login-fail event and once
            // through reportLoginFailure, both with auto-login 0. The error tip is shown between
            // the two.
            public void handleFailure(ResultBean<AccountPsdLoginBean> data) {
                if (null == data) {
                    LoginHelper.showApiError(context, 9007, GetResUtils.getString(context, "network_check_retry"));
                    reportLoginFailure(context, "account",
                            String.valueOf(9007), "no response", 0);
                } else {
                    CommonUtils.sdkLoginFailV2(context, "account",
                            String.valueOf(data.getCode()), data.getMsg(), "unkown", 0);
                    LoginHelper.showApiError(context, data.getCode(), data.getMsg());
                    reportLoginFailure(context, "account", "" + data.getCode(), data.getMsg(), 0);
                }
            }
        });
    }

    /**
     * 自动登录
     */
    public static void tokenLogin(Context context, String userToken, String userName,
                                  final int lastLoginType, final AutoLoginDialog.SuccessCallback callback) {
        //开始登录，记录登录方式与方式场景
        CommonUtils.sdkLoginStartV2(context, "token", 1);
        // The body holds only the common request parameters. The user token travels as its own
        // argument to loginWithToken rather than inside the JSON.
        MRequestBase requestBase = new MRequestBase();//请求Bean，含公共参数
        String requestBody = new Gson().toJson(requestBase);
        SdkApiClient.getInstance().loginWithToken(context, userToken, "/login/token/login?", requestBody, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            // The stored name and the caller's lastLoginType are saved again with the fresh server
            // data, so an auto-login keeps the account's original type. The callback runs after
            // the save.
            public void handleSuccess(ResultBean<AccountPsdLoginBean> data) {
                //token 登录成功
                GlobalConfig.retryCount = 1;
                // When the remembered account is a guest, isFirstLaunch is raised. A later
                // successful bindPhone checks this flag to convert the stored guest record into a
                // phone account.
                if (LoginType.TYPE_GUEST == lastLoginType) {
                    GlobalConfig.isFirstLaunch = true;
                }

                LoginHelper.saveAccount(userName, lastLoginType, data.getData());
                callback.onSuccess();
            }

            // Both failure branches show an error, reopen the login activity with mode 4, and
            // record analytics and reportLoginFailure with auto-login 1. Both also call
            // callback.onSuccess, which is the same call made on success.
            public void handleFailure(ResultBean e) {
                if (e == null) {
                    LogUtils.e("EDF", "tokenLogin onFailure e is null");
                    callback.onSuccess();
                    //显示错误消息
                    LoginHelper.showApiError(context, 9007, GetResUtils.getString(context, "network_check_retry"));
                    LoginFlowManager.getInstance().openLoginActivity(context, 4);
                    CommonUtils.sdkLoginFailV2(context, "token",
                            String.valueOf(9007), "no response", "unknow", 1);

                    reportLoginFailure(context, "token", String.valueOf(9007), "no response", 1);
                } else {
                    LogUtils.e("EDF", "tokenLogin onFailure code: " + e.getCode());

                    //显示错误消息
                    LoginHelper.showApiError(context, e.getCode(), e.getMsg());
                    LoginFlowManager.getInstance().openLoginActivity(context, 4);
                    CommonUtils.sdkLoginFailV2(context, "token", String.valueOf(e.getCode()), e.getMsg(), "unknow", 1);

                    reportLoginFailure(context, "token", "" + e.getCode(), e.getMsg(), 1);

                    callback.onSuccess();
                }
            }
        });
    }


    /**
     * 从账号历史列表，点击自动登录
     *
     * @param context        context
     * @param itemCallback   HistoryItemCallback
     * @param historyAccount 历史账号
     */
    public static void savedTokenLogin(Context context, final DBHelper.SdkAccount historyAccount, final HistoryView.HistoryItemCallback itemCallback) {
        // Every value comes from the chosen history record: its token for the request, and its
        // stored name and login type for saveAccount. A saved QQ or phone account therefore keeps
        // its own type.
        MRequestBase dataParamsBean = new MRequestBase();//请求Bean，含公共参数
        Gson gson = new Gson();
        String requestJson = gson.toJson(dataParamsBean);
        SdkApiClient.getInstance().loginWithToken(context, historyAccount.userToken, "/login/token/login?", requestJson, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            // Unlike the failure path, success does not call itemCallback.onComplete. The only
            // effects here are the retry reset and saveAccount.
            public void handleSuccess(ResultBean<AccountPsdLoginBean> data) {
                GlobalConfig.retryCount = 0;
                LoginHelper.saveAccount(historyAccount.userName, historyAccount.loginType, data.getData());
            }

            // Each failure path calls itemCallback.onComplete right after showing the error.
            // reportLoginFailure is given "account" as the login type, with auto-login 0.
            public void handleFailure(ResultBean e) {
                if (e == null) {
                    LoginHelper.showApiError(context, 9007, GetResUtils.getString(context, "network_check_retry"));
                    itemCallback.onComplete();
                    reportLoginFailure(context, "account", String.valueOf(9007), "no response", 0);
                } else {
                    LoginHelper.showApiError(context, e.getCode(), e.getMsg());
                    itemCallback.onComplete();
                    CommonUtils.sdkLoginFailV2(context, "token", String.valueOf(e.getCode()), e.getMsg(), "unknow", 0);
                    reportLoginFailure(context, "account", "" + e.getCode(), e.getMsg(), 0);
                }
            }
        });
    }

    /**
     * 游客登录
     */
    public static void visitorLogin(Context context, final String guestUserId) {
        // The caller-supplied guest user id is the only value in the visitor body.
        TouristLogin.VisitorAccountParamsBean bean = new TouristLogin.VisitorAccountParamsBean(guestUserId);
        TouristLogin touristLogin = new TouristLogin(bean);
        String url = "/login/user/login/visitor?";//请求Url

        //登录开始，记录方式
        CommonUtils.sdkLoginStartV2(context, "guest");

        Gson gson = new Gson();
        String requestJson = gson.toJson(touristLogin);

        SdkApiClient.getInstance().postWithAuth(context, url, requestJson, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            // A guest has no name, so an empty string is saved as the label with TYPE_GUEST.
            // isFirstLaunch is raised so that a later bindPhone converts this record. The
            // analytics call afterwards records a registration, not a login.
            public void handleSuccess(ResultBean<AccountPsdLoginBean> data) {
                //登录成功
                GlobalConfig.retryCount = 0;
                GlobalConfig.isFirstLaunch = true;
                LoginHelper.saveAccount("", LoginType.TYPE_GUEST, data.getData());

                CommonUtils.sdkRegisterV2(context, "guest");
            }

            // A null reply shows the retry text with code 9007 and goes only to
            // reportLoginFailure. A server error is recorded as a CommonUtils login-fail event,
            // shown, and then reported with the server code.
            public void handleFailure(ResultBean data) {
                if (null == data) {
                    LoginHelper.showApiError(context, 9007, GetResUtils.getString(context, "network_check_retry"));
                    reportLoginFailure(context, "guest", String.valueOf(9007), "no response", 0);
                } else {
                    CommonUtils.sdkLoginFailV2(context, "guest", String.valueOf(data.getCode()), data.getMsg(), "unknow", 0);
                    LoginHelper.showApiError(context, data.getCode(), data.getMsg());

                    reportLoginFailure(context, "guest", data.getCode() + "", data.getMsg(), 0);
                }
            }
        });
    }

    /**
     * 手机号验证码登录
     */
    public static void phoneCodeLogin(Context context, final String phoneNumber, String code, final CheckCodeView.ResultCallback callback) {
        // The phone number entered is also the account label saved on success.
        PhoneCodeLogin.MobileAccountParamsBean bean = new PhoneCodeLogin.MobileAccountParamsBean(phoneNumber, code);
        PhoneCodeLogin phoneCodeLogin = new PhoneCodeLogin(bean);
        String url = "/login/user/login/mobile?";//请求Url

        //登录开始，记录方式
        CommonUtils.sdkLoginStartV2(context, "phone");

        Gson gson = new Gson();
        String requestJson = gson.toJson(phoneCodeLogin);

        SdkApiClient.getInstance().postWithAuth(context, url, requestJson, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            // Success saves the account with TYPE_PHONE and then tells the verify-code view 1. The
            // failure path uses 0, and a null callback is tolerated on both.
            public void handleSuccess(ResultBean<AccountPsdLoginBean> data) {
                //登录成功
                GlobalConfig.retryCount = 0;
                LoginHelper.saveAccount(phoneNumber, LoginType.TYPE_PHONE, data.getData());

                if (null != callback) {
                    callback.onResult(1);
                }
            }

            // With no reply, the callback is never called. With a server reply, it gets 0 only
            // when the code is not 200 or the payload is missing. For example, code 500 gives 0,
            // while code 200 with non-null data in the failure path leaves the view without a
            // result.
            public void handleFailure(ResultBean<AccountPsdLoginBean> data) {
                if (null == data) {
                    LoginHelper.showApiError(context, 9007, GetResUtils.getString(context, "network_check_retry"));
                    reportLoginFailure(context, "phone", String.valueOf(9007), "no response", 0);
                } else {
                    LoginHelper.showApiError(context, data.getCode(), data.getMsg());
                    CommonUtils.sdkLoginFailV2(context, "phone", String.valueOf(data.getCode()), data.getMsg(), "unknow", 0);
                    reportLoginFailure(context, "phone", "" + data.getCode(), data.getMsg(), 0);

                    if ((data.getCode() != 200 || data.getData() == null) && null != callback) {
                        callback.onResult(0);
                    }
                }
            }
        });
    }

    /**
     * 一键登录
     */
    public static void oneKeyLogin(Context context, final String token,
                                   final PhoneNumberAuthHelper mAlicomAuth) {
        // The token argument is the only field of the one-key body. Unlike the other logins, no
        // login-start analytics event is sent before the request.
        OneKeyLogin.OneKeyParamsBean bean = new OneKeyLogin.OneKeyParamsBean(token);
        OneKeyLogin oneKeyLogin = new OneKeyLogin(bean);
        String url = "/login/user/login/onekey?";//请求Url

        Gson gson = new Gson();
        String requestJson = gson.toJson(oneKeyLogin);

        // Uses postWithAuthOptional with true as its extra flag, the same call wechatLogin, the QR
        // payment report, activation, buoy, click and OAID requests use.
        SdkApiClient.getInstance().postWithAuthOptional(context, url, requestJson, true, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            // The auth page is closed first, when a helper was passed. The saved label is the
            // mobile number returned by the server, data.getData().getMobile(), not anything the
            // user typed.
            public void handleSuccess(ResultBean<AccountPsdLoginBean> data) {
                //登录成功
                GlobalConfig.retryCount = 0;
                if (mAlicomAuth != null) {
                    mAlicomAuth.quitLoginPage();//登录成功后，关闭授权页
                } else {
                    LogUtils.e("aliLoginView 对象为空");
                }

                LoginHelper.saveAccount(data.getData().getMobile(), LoginType.TYPE_ONE_STEP, data.getData());
            }

            // On a server error with a helper present, the auth page closes and
            // LoginFlowManager.clearAndFinish ends the login flow before the error tip appears.
            // With no reply at all, neither happens and only the retry text and the failure report
            // run.
            public void handleFailure(ResultBean<AccountPsdLoginBean> data) {
                if (null == data) {
                    LoginHelper.showApiError(context, 9007, GetResUtils.getString(context, "network_check_retry"));
                    reportLoginFailure(context, "phone", String.valueOf(9007), "no response", 0);
                } else {
                    if (mAlicomAuth != null) {
                        mAlicomAuth.quitLoginPage();//登录失败后，关闭授权页
                        LoginFlowManager.getInstance().clearAndFinish();
                    } else {
                        LogUtils.e("aliLoginView 对象为空");
                    }

                    CommonUtils.sdkLoginFailV2(context, "phone", String.valueOf(data.getCode()), data.getMsg(), "unknow", 0);
                    LoginHelper.showApiError(context, data.getCode(), data.getMsg());
                    reportLoginFailure(context, "phone", "" + data.getCode(), data.getMsg(), 0);
                }
            }
        });
    }

    /**
     * QQ第三方账号登录
     */
    public static void qqLogin(Activity context, final String uuid, String... otherInfo) {
        // otherInfo must hold at least one element, because only otherInfo[0] is sent. An empty
        // array throws ArrayIndexOutOfBoundsException before any request. uuid never reaches the
        // server and serves only as the saved account label.
        QqLoginBean.QqAccountParamsBean bean = new QqLoginBean.QqAccountParamsBean(otherInfo[0]);
        QqLoginBean qqLoginBean = new QqLoginBean(bean);
        String url = "/login/user/login/qq?";//请求Url

        //登录开始，记录方式
        CommonUtils.sdkLoginStartV2(context, "QQ");

        Gson gson = new Gson();
        String requestJson = gson.toJson(qqLoginBean);

        SdkApiClient.getInstance().postWithAuth(context, url, requestJson, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> data) {
                //登录成功
                GlobalConfig.retryCount = 0;
                LoginHelper.saveAccount(uuid, LoginType.TYPE_QQ, data.getData());
            }

            // The CommonUtils event labels the type "QQ", while reportLoginFailure receives "qq".
            public void handleFailure(ResultBean<AccountPsdLoginBean> data) {
                if (null == data) {
                    LoginHelper.showApiError(context, 9007, GetResUtils.getString(context, "network_check_retry"));
                    reportLoginFailure(context, "qq", String.valueOf(9007), "no response", 0);
                } else {
                    CommonUtils.sdkLoginFailV2(context, "QQ", String.valueOf(data.getCode()), data.getMsg(), "unknow", 0);
                    LoginHelper.showApiError(context, data.getCode(), data.getMsg());
                    reportLoginFailure(context, "qq", "" + data.getCode(), data.getMsg(), 0);
                }
            }
        });
    }

    /**
     * 使用微信code,获取AccessToken
     */
    public static void getWeChatAccessToken(final Activity mContext, String code, String url) {
        // An empty code or a null activity skips the whole chain. Nothing is shown and no callback
        // is told.
        if (!TextUtils.isEmpty(code) && mContext != null) {
            // Appends, in order, GlobalConfig.privacyUrl, a secret parameter holding
            // GlobalConfig.userAgreementUrl, the code, and grant_type=authorization_code, so the
            // caller's url must end where the first value belongs. The following log line swaps
            // the secret for *** only in the printed text. The request uses the unmasked url.
            url = url + GlobalConfig.privacyUrl + "&secret=" + GlobalConfig.userAgreementUrl + "&code=" + code +
                    "&grant_type=authorization_code";
            //日志中隐去 secret
            LogUtils.i("EDF", "wechat_url" + url.replace("&secret=" + GlobalConfig.userAgreementUrl, "&secret=***"));
            // This GET casts its reply to WeChatAccountBean instead of ResultBean, because the
            // reply comes from the WeChat endpoint with its own fields.
            SdkApiClient.getInstance().get(mContext, url, new GsonCallback() {
                @Override
                public void onFailure(Object o) {
                    handleFailure((WeChatAccountBean) o);
                }

                @Override
                public void onFinish(Object o) {
                    handleSuccess((WeChatAccountBean) o);
                }

                // retryCount is reset before the reply is checked. A null reply ends the chain
                // with no message.
                public void handleSuccess(WeChatAccountBean wechatResult) {
                    LogUtils.d("wechatResult=" + wechatResult);
                    GlobalConfig.retryCount = 0;

                    if (wechatResult != null) {
                        try {
                            // An empty access token sends -1 and a fixed message to LoginManager's
                            // login callback. Otherwise the user-info URL is built from the token
                            // and openid, and the chain continues. Any exception, including a
                            // missing login callback, is caught and only logged, which stops the
                            // chain quietly.
                            if (TextUtils.isEmpty(wechatResult.getAccess_token())) {//错误信息
                                LoginManager.getInstance().getLoginCallBack().onFailure(-1, "登录异常");
                            } else {//已获取 AccessToken，继续获取用户信息
                                String wechatUrl =
                                        wechatUserInfoUrl + wechatResult.getAccess_token() + "&openid=" + wechatResult.getOpenid();

                                getWeChatUserInfo(mContext, wechatUrl, wechatResult);
                            }

                        } catch (Exception e) {
                            LogUtils.e(e, "EDF", "test log");
                        }
                    }
                }

                // A null reply shows the retry text with code 9007 and is reported. A reply
                // carrying an error is only recorded as analytics and logged, so the user sees
                // nothing and no game callback is told.
                public void handleFailure(WeChatAccountBean e) {
                    if (e == null) {
                        LogUtils.e("getWeChatToken onFailure e is null");
                        LoginHelper.showApiError(mContext, 9007, GetResUtils.getString(mContext, "network_check_retry"));
                        reportLoginFailure(mContext, "wechat", String.valueOf(9007), "no response", 0);
                    } else {
                        CommonUtils.sdkLoginFailV2(mContext, "wechat",
                                String.valueOf(e.getCode()), e.getMsg(), "unknow", 0);
                        LogUtils.d("weChatLoginGetToken=" + e);
                    }
                }
            });
        }
    }

    /**
     * 使用 AccessToken，获取用户具体信息
     */
    public static void getWeChatUserInfo(final Activity mContext, String url,
                                         final WeChatAccountBean wechatResult) {
        //日志中隐去 access_token
        LogUtils.d("weChatInfoUrl=" + (url == null ? null : url.replaceAll("access_token=[^&]*", "access_token=***")));
        // The preceding debug log masks the token with a regex that replaces everything from
        // "access_token=" up to the next "&". The request uses the unmasked url.
        SdkApiClient.getInstance().get(mContext, url, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((WeChatUserInfoBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((WeChatUserInfoBean) o);
            }

            // From the user info, only the nickname is used, and it becomes the saved account
            // label. The openid and unionid sent to the server come from the earlier token reply
            // passed through as wechatResult. A null reply stops the chain silently.
            public void handleSuccess(WeChatUserInfoBean record) {//请求 UserInfo 成功
                LogUtils.d("weChatInfo=" + record);
                if (record != null) {//请求成功
                    wechatLogin(mContext, record.getNickname(), wechatResult);
                }
            }

            // An error reply is only logged, so wechatLogin is never reached and the login quietly
            // stops. Only a null reply shows the network retry text.
            public void handleFailure(WeChatUserInfoBean e) {
                if (e != null) {
                    LogUtils.d("获取用户昵称失败,code= " + e.getCode() + ",msg= " + e.getMsg());
                } else {
                    LoginHelper.showApiError(mContext, 9007,
                            GetResUtils.getString(mContext, "network_check_retry"));
                }
            }
        });
    }

    /**
     * 微信登录
     *
     * @param wechatResult WeChatAccountBean 中含 微信账号具体信息以及Token
     */
    public static void wechatLogin(final Activity context, final String nickname,
                                   final WeChatAccountBean wechatResult) {
        // Both a null result and an empty openid return without a request or any callback. unionId
        // may be empty and is sent as given.
        if(null==wechatResult){
            return;
        }
        final String openId = wechatResult.getOpenid();
        final String unionId = wechatResult.getUnionid();
        LogUtils.d("openId=" + openId);
        if (!TextUtils.isEmpty(openId)) {
            WeChatLoginBean.WechatAccountParamsBean bean = new WeChatLoginBean.WechatAccountParamsBean(openId, unionId);
            WeChatLoginBean weChatLoginBean = new WeChatLoginBean(bean);
            String url = "/login/user/login/wechat?";//请求Url

            Gson gson = new Gson();
            String requestJson = gson.toJson(weChatLoginBean);

            SdkApiClient.getInstance().postWithAuthOptional(context, url, requestJson, true, new GsonCallback() {
                @Override
                public void onFailure(Object o) {
                    handleFailure((ResultBean) o);
                }

                @Override
                public void onFinish(Object o) {
                    handleSuccess((ResultBean) o);
                }

                // The WeChat nickname becomes the saved label, with TYPE_WECHAT.
                public void handleSuccess(ResultBean<AccountPsdLoginBean> data) {
                    //登录成功
                    GlobalConfig.retryCount = 0;
                    LoginHelper.saveAccount(nickname, LoginType.TYPE_WECHAT, data.getData());
                }

                public void handleFailure(ResultBean data) {
                    if (null == data) {
                        LoginHelper.showApiError(context, 9007,
                                GetResUtils.getString(context, "network_check_retry"));
                        reportLoginFailure(context, "wechat",
                                String.valueOf(9007), "no response", 0);
                    } else {
                        CommonUtils.sdkLoginFailV2(context, "wechat",
                                String.valueOf(data.getCode()), data.getMsg(), "unknow", 0);
                        LoginHelper.showApiError(context, data.getCode(), data.getMsg());
                        reportLoginFailure(context, "wechat", "" + data.getCode(), data.getMsg(), 0);
                    }
                }
            });
        }
    }

    /**
     * The caller builds the full SendVerifyCode body. type is not sent; it is only echoed back to
     * the callback on success so the view knows which code flow succeeded.
     */
    public static void sendVerifyCode(final Context context, SendVerifyCode sendVerifyCode,
                                      final int type,
                                      final CheckCodeView.ResultCallback callback) {

        Gson gson = new Gson();
        String requestJson = gson.toJson(sendVerifyCode);
        SdkApiClient.getInstance().postWithAuth(context, "/login/verifyCode/send?", requestJson, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            public void handleSuccess(ResultBean data) {
                //验证码发送成功
                if (null != callback) {
                    callback.onResult(type);
                }
            }

            // Any failure shows an error but never calls the callback, so the view gets no result
            // it could use to re-enable sending.
            public void handleFailure(ResultBean data) {
                if (null == data) {
                    LoginHelper.showApiError(context, 9007, GetResUtils.getString(context, "network_check_retry"));
                } else {
                    LoginHelper.showApiError(context, data.getCode(), data.getMsg());
                }
                //验证码发送失败时，不回调
            }
        });
    }

    /**
     * 重点：绑定手机号
     */
    public static void bindPhone(final Context context, final String phoneNumber,
                                 String vCodeStr,
                                 final CheckCodeView.ResultCallback callback) {

        //绑定手机号发送请求开始，记录方式
        HashMap<String, Object> wcMap = new HashMap<>();
        // A bind-start event is sent before the request. The success and fail events below use the
        // same bind_third_name key, so the three can be matched.
        wcMap.put("bind_third_name", "phone");
        AliSLS.aliYunSls_bindThirdH5Start(context, wcMap);

        BindPhoneCodeBean.MobileAccountParamsBean bean = new BindPhoneCodeBean.MobileAccountParamsBean(phoneNumber, vCodeStr);
        BindPhoneCodeBean bindPhoneCodeBean = new BindPhoneCodeBean(bean);
        String url = "/login/user/bind/mobile?";//请求Url

        Gson gson = new Gson();
        String requestJson = gson.toJson(bindPhoneCodeBean);

        SdkApiClient.getInstance().postWithAuth(context, url, requestJson, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            // Steps run in this order: convert the stored guest record when isFirstLaunch is set,
            // notify the game's result handler through onBound, pass a BindPhoneResult with the
            // number to the bind-phone callback, record analytics, send web status "1", close the
            // login flow, then give the view 1. convertGuestAccount clears isFirstLaunch, so a
            // second bind does not convert again.
            public void handleSuccess(ResultBean data) {
                //账号绑定成功
                if (GlobalConfig.isFirstLaunch) {
                    convertGuestAccount(context, phoneNumber);//从数据库中，转换游客账号
                }

                //绑定成功时，回调游戏方的方法
                if (LoginManager.getInstance().getLoginResultHandler() != null) {
                    LoginManager.getInstance().getLoginResultHandler().onBound();
                }
                if (LoginManager.getInstance().getBindPhoneCallBack() != null) {
                    BindPhoneResult result = new BindPhoneResult();
                    result.setBindPhone(true);
                    result.setBindPhoneNumber(phoneNumber);
                    LoginManager.getInstance().getBindPhoneCallBack().onSuccess(result);
                }

                //绑定手机号成功，记录方式
                CommonUtils.sdkBindV2(context, "phone");

                HashMap<String, Object> wcMap = new HashMap<>();
                wcMap.put("bind_third_name", "phone");
                AliSLS.aliYunSls_bindThirdH5Success(context, wcMap);

                LoginHelper.notifyWebStatus(context, "1");
                LoginFlowManager.getInstance().clearAndFinish();
                if (null != callback) {
                    callback.onResult(1);
                }
            }

            // A null reply only shows the retry text, with no SLS fail event and no callback. A
            // server error records the code and message in the SLS fail event, and the view gets 0
            // under the same rule as phoneCodeLogin: a code other than 200, or a missing payload.
            public void handleFailure(ResultBean data) {
                if (null == data) {
                    LoginHelper.showApiError(context, 9007, GetResUtils.getString(context, "network_check_retry"));
                } else {
                    LoginHelper.showApiError(context, data.getCode(), data.getMsg());

                    HashMap<String, Object> wcMap = new HashMap<>();
                    wcMap.put("bind_third_name", "phone");
                    wcMap.put("error_code", data.getCode());
                    wcMap.put("error_desc", data.getMsg());
                    AliSLS.aliYunSls_bindThirdH5Fail(context, wcMap);

                    if ((data.getCode() != 200 || data.getData() == null) && null != callback) {
                        callback.onResult(0);
                    }
                }
            }
        });
    }

    /**
     * 绑定手机号成功后，将数据库中游客账号，转换为手机号账号
     */
    private static void convertGuestAccount(Context context, String phoneNumber) {
        // Only the first guest entry in the list, in list order, is rewritten, and the loop stops
        // there. For example, for [phone, guest, guest] the entry at index 1 becomes a phone
        // account and the one at index 2 stays a guest.
        try {
            ArrayList<DBHelper.SdkAccount> sdkAccountList = AccountHelper.getDbAccountsList(context);
            //获取本地数据库中最新的账号信息
            if (sdkAccountList.size() > 0) {
                for (int i = 0; i < sdkAccountList.size(); i++) {
                    if (sdkAccountList.get(i).loginType == LoginType.TYPE_GUEST) {//游客账号转换为 手机账号
                        DBHelper.SdkAccount guestAccount = sdkAccountList.get(i);
                        // The type is changed on the in-memory record first, so updateAccount
                        // receives TYPE_PHONE. The user id, token, privacy flag and last login
                        // time are kept, and the bound number becomes the stored name.
                        guestAccount.loginType = LoginType.TYPE_PHONE;

                        AccountHelper.updateAccount(context, phoneNumber, guestAccount.userId, guestAccount.userToken, guestAccount.loginType,
                                guestAccount.isAgreementPrivacy, guestAccount.lastLoginTime);

                        // isFirstLaunch is cleared only when a guest entry was found and updated.
                        // If the list holds no guest, or is empty, the flag stays true.
                        GlobalConfig.isFirstLaunch = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null list from the database helper, also clears the flag,
            // so a later bind does not try the conversion again.
            GlobalConfig.isFirstLaunch = false;
            LogUtils.e(e, "EDF", "test log");
        }
    }

    /**
     * The agreement status is the only field set on the bean. The outcome is only logged, and
     * callers get no result; a null activity returns before any request.
     */
    public static void updateAgreePrivacy(Activity activity, int status) {
        if (activity == null) {
            LogUtils.e("updateAgreePrivacy activity is null");
            return;
        }
        UpdateAgreePrivacyBean updateAgreePrivacyBean = new UpdateAgreePrivacyBean();
        updateAgreePrivacyBean.setAgreeAgreement(status);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(updateAgreePrivacyBean);
        SdkApiClient.getInstance().postWithAuth(activity, ApiUrls.agreementSavePath, jsonStr, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            public void handleSuccess(ResultBean data) {
                if (data != null) {
                    LogUtils.i("隐私协议同意上报成功，状态码：" + data.getCode() + " msg=" + data.getMsg());
                }
            }

            public void handleFailure(ResultBean data) {
                if (data != null) {
                    LogUtils.i("隐私协议同意上报失败，状态码：" + data.getCode() + " msg=" + data.getMsg());
                }
            }
        });
    }

    public static void getPrivacyText(Activity activity, final IGameCallBack<GetPrivacyTextBean> callBack) {
        if (activity == null) {
            LogUtils.e("getPrivacyText activity is null");
            return;
        }
        GetTipsPrivacyBean bean = new GetTipsPrivacyBean();
        // The common block carries the app's package name in its second argument. The other fields
        // are empty strings, null or false.
        bean.setCommon(new CommonBean("", activity.getPackageName(), "", "", null, false, "", ""));
        Gson gson = new Gson();
        String requestJson = gson.toJson(bean);
        SdkApiClient.getInstance().postWithAuth(activity, ApiUrls.tipsAgreementPath, requestJson, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            // The game callback gets the payload only when a reply object exists. A null reply on
            // the success path reaches neither onSuccess nor onFailure.
            public void handleSuccess(ResultBean<GetPrivacyTextBean> data) {
                LogUtils.d("EDF", "获取文本信息成功");
                if (data != null) {
                    callBack.onSuccess(data.getData());
                }
            }

            // An error tip is shown only when there is a reply. The callback always fires, with
            // the server's code and message, or with -1 and a fixed text when no reply came. For
            // example, a reply with code 401 yields onFailure(401, its message).
            public void handleFailure(ResultBean<GetPrivacyTextBean> data) {
                if (data != null) {
                    LogUtils.e("EDF", "code=" + data.getCode() + ",msg=" + data.getMsg());
                    ErrorTipsUtils.showErrorTips(activity.getApplicationContext(), "", data.getCode(), data.getMsg());
                } else {
                    LogUtils.e("EDF", "GetPrivacyTextBean对象为空");
                }
                String errMsg = "接口获取文本信息失败";
                int errCode = -1;
                if (data != null) {
                    errCode = data.getCode();
                    errMsg = data.getMsg();
                }
                callBack.onFailure(errCode, errMsg);
            }
        });
    }

    public static void updateQrCodeState(Activity activity, String state, String uuId, final IGameCallBack<String> callBack) {
        if (activity == null) {
            LogUtils.e("updateQrCodeState activity is null");
            return;
        }
        // The scan state and the uuid from the scanned code are the whole body.
        PCScanCodeBean bean = new PCScanCodeBean();
        bean.setPcScanCodeLoginStatus(state);
        bean.setUuid(uuId);
        Gson gson = new Gson();
        String requestJson = gson.toJson(bean);
        SdkApiClient.getInstance().postWithAuth(activity, ApiUrls.scanCodeLoginPath, requestJson, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            // onSuccess gets a fixed text, not the server payload, and only when a reply object
            // exists.
            public void handleSuccess(ResultBean data) {
                if (data != null) {
                    LogUtils.d("扫码成功上报");
                    callBack.onSuccess("上报成功");
                }
            }

            // Every failure reaches the callback as -1 with a fixed text. The server's code is
            // discarded and its message is only logged.
            public void handleFailure(ResultBean data) {
                if (data != null) {
                    LogUtils.d("扫码上报失败:" + data.getMsg());
                }
                callBack.onFailure(-1, "扫码上报失败");
            }
        });
    }

    public static void updateQrCodePayState(Activity activity, String state, String uuId,
                                            String orderId, final IGameCallBack<String> callBack) {
        if (activity == null) {
            LogUtils.e("updateQrCodePayState activity is null");
            return;
        }
        PCScanCodePayBean bean = new PCScanCodePayBean();
        bean.setPcScanCodePayParamStatus(state);
        bean.setUuid(uuId);
        // orderId is set only when non-empty. Otherwise the bean's field keeps its default.
        if (!TextUtils.isEmpty(orderId)) {
            bean.setOrderId(orderId);
        }
        Gson gson = new Gson();
        String requestJson = gson.toJson(bean);
        SdkApiClient.getInstance().postWithAuthOptional(activity, ApiUrls.scanCodePreOrderPath,
                requestJson, true, new GsonCallback() {
                    @Override
                    public void onFailure(Object o) {
                        handleFailure((ResultBean) o);
                    }

                    @Override
                    public void onFinish(Object o) {
                        handleSuccess((ResultBean) o);
                    }

                    public void handleSuccess(ResultBean data) {
                        if (data != null) {
                            LogUtils.d("扫码支付成功上报");
                            callBack.onSuccess("支付上报成功");
                        }
                    }

                    public void handleFailure(ResultBean data) {
                        if (data != null) {
                            LogUtils.d("扫码支付上报失败:" + data.getMsg());
                        }
                        // As with the scan-login report, failures always arrive as -1 with a fixed
                        // text, whatever the server returned.
                        callBack.onFailure(-1, "扫码支付上报失败");
                    }
                });
    }

    /**
     * 激活上报
     */
    public static void reportActivation(Activity activity) {
        if (activity == null) {
            LogUtils.e("activationReport activity  is null");
            return;
        }
        // The stored flag means activation was already reported. It is written only in
        // handleSuccess below, so a failed or unanswered report is retried on the next call.
        if (SharedPreferencesUtils.getBooleanValueFormXML(activity, "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP")) {
            LogUtils.d("不是首次启动，无需上报激活");
            return;//不是首次启动，就不走后面上报激活了
        }
        // The body is the same init bean SdkInitializer.buildInitBean builds for this activity,
        // serialized directly.
        SdkApiClient.getInstance().postWithAuthOptional(activity, ApiUrls.activationReportPath, new Gson().toJson(SdkInitializer.buildInitBean(activity)), true, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            public void handleSuccess(ResultBean<SdkInitResponseBean> data) {
                LogUtils.d("激活上报成功");
                SharedPreferencesUtils.saveValueToXML(activity, "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP", true);//激活上报成功，才改变状态
            }

            // Failure changes no state and tells no caller. It only logs when a reply exists.
            public void handleFailure(ResultBean<SdkInitResponseBean> data) {
                if (data != null) {
                    LogUtils.d("激活上报失败:code= " + data.getCode() + ",msg= " + data.getMsg());
                }
            }
        });
    }

    /**
     * A null context calls the callback with null at once and sends nothing. The callback
     * therefore has to accept null results.
     */
    public static void bindActivationCode(Context context, String code, final ActivationCodeView.ActivationCodeCallback callback) {
        if (context == null) {
            LogUtils.e("EDF", "bindActivationCode context为空");
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        ActivationCodeBean bean = new ActivationCodeBean(code);
        Gson gson = new Gson();
        String requestJson = gson.toJson(bean);
        SdkApiClient.getInstance().postWithAuth(context, ApiUrls.activeCodeBindPath,
                requestJson, new GsonCallback() {
                    @Override
                    public void onFailure(Object o) {
                        handleFailure((ResultBean) o);
                    }

                    @Override
                    public void onFinish(Object o) {
                        handleSuccess((ResultBean) o);
                    }

                    // The whole reply is passed to the callback, even when it is null.
                    public void handleSuccess(ResultBean data) {
                        LogUtils.i("EDF", "bindActivationCode success");
                        if (callback != null) {
                            callback.onResult(data);
                        }
                    }

                    // A null reply gives the callback null, and a reply whose code is not 200
                    // gives it the reply itself. A failure reply that carries code 200 produces no
                    // callback at all. For example, code 400 reaches the view, while code 200 in
                    // this path does not.
                    public void handleFailure(ResultBean data) {
                        if (data == null) {
                            LogUtils.e("EDF", "bindActivationCode onFailure 返回结果为空");
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        } else {
                            if (data.getCode() != 200) {
                                if (callback != null) {
                                    callback.onResult(data);
                                }
                            }
                        }
                    }
                });
    }

    public static void getBuoyConfigs(Activity activity, final IGameCallBack<ResultBean<BuoyConfigsBean>> callBack) {
        if (activity == null) {
            LogUtils.e("EDF", "getBuoyConfigs activity is null");
            return;
        }
        // The body holds only the common request parameters.
        MRequestBase bean = new MRequestBase();
        Gson gson = new Gson();
        String requestJson = gson.toJson(bean);
        SdkApiClient.getInstance().postWithAuthOptional(activity, "/login/other/buoy?",
                requestJson, true, new GsonCallback() {
                    @Override
                    public void onFailure(Object o) {
                        handleFailure((ResultBean) o);
                    }

                    @Override
                    public void onFinish(Object o) {
                        handleSuccess((ResultBean) o);
                    }

                    // The callback gets the full ResultBean, so it must read the code and data
                    // itself.
                    public void handleSuccess(ResultBean<BuoyConfigsBean> data) {
                        LogUtils.i("EDF", "getBuoyConfigs success");
                        if (callBack != null) {
                            callBack.onSuccess(data);
                        }
                    }

                    // Failures always reach the callback with -1. The server's code is only
                    // logged, and its message is passed on when a reply exists.
                    public void handleFailure(ResultBean data) {
                        LogUtils.e("EDF", "getBuoyConfigs fail");
                        if (callBack != null) {
                            if (data == null) {
                                callBack.onFailure(-1, "获取数据失败");
                            } else {
                                LogUtils.e("EDF", "获取数据失败：" + data.getCode() + ",msg==" + data.getMsg());
                                callBack.onFailure(-1, data.getMsg());
                            }
                        }
                    }
                });
    }

    public static void reportHotPointClick(Activity activity, int type, final IGameCallBack<ResultBean> callBack) {
        if (activity == null) {
            LogUtils.e("EDF", "reportHotPointType activity is null");
            return;
        }
        LogUtils.i("EDF", "开始上报红点点击事件report type==" + type);
        UserClickParamBean bean = new UserClickParamBean();
        // type is the only field sent and is also logged before the request.
        bean.setType(type);
        Gson gson = new Gson();
        String requestJson = gson.toJson(bean);
        SdkApiClient.getInstance().postWithAuthOptional(activity, "/login/click/user?",
                requestJson, true, new GsonCallback() {
                    @Override
                    public void onFailure(Object o) {
                        handleFailure((ResultBean) o);
                    }

                    @Override
                    public void onFinish(Object o) {
                        handleSuccess((ResultBean) o);
                    }

                    public void handleSuccess(ResultBean data) {
                        LogUtils.i("EDF", "reportHotPointType success");
                        if (callBack != null) {
                            callBack.onSuccess(data);
                        }
                    }

                    // As with the buoy request, failures report -1 with the server's message, or a
                    // fixed text when there is no reply. A null callBack drops the result.
                    public void handleFailure(ResultBean data) {
                        LogUtils.e("EDF", "reportHotPointType failure");
                        if (callBack != null) {
                            if (data == null) {
                                callBack.onFailure(-1, "上报服务器失败");
                            } else {
                                LogUtils.e("EDF", "上报红点到服务器失败：" + data.getCode() + ",msg==" + data.getMsg());
                                callBack.onFailure(-1, data.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 根据MD5校验OAID证书获取证书内容
     */
    public static void checkOaidCert(Context context, String md5,
                                     final IGameCallBack<ResultBean<OAIDContentBean>> callBack) {
        if (context == null) {
            LogUtils.e("EDF", "getCertPemFile context is null");
            return;
        }
        LogUtils.i("EDF", "开始获取oaid证书");
        // The caller's md5 string is the only field sent. The server returns the certificate
        // content in OAIDContentBean inside the ResultBean passed to onSuccess.
        CheckOAIDBean bean = new CheckOAIDBean();
        bean.setMd5(md5);
        Gson gson = new Gson();
        String requestJson = gson.toJson(bean);
        SdkApiClient.getInstance().postWithAuthOptional(context, "/login/other/oaidCheck?",
                requestJson, true, new GsonCallback() {
                    @Override
                    public void onFailure(Object o) {
                        handleFailure((ResultBean) o);
                    }

                    @Override
                    public void onFinish(Object o) {
                        handleSuccess((ResultBean) o);
                    }

                    public void handleSuccess(ResultBean<OAIDContentBean> data) {
                        LogUtils.i("EDF", "getCertPemFileContent success");
                        if (callBack != null) {
                            callBack.onSuccess(data);
                        }
                    }

                    // No reply gives -1 with a fixed text. A server error gives -1 with the
                    // server's message, and its code appears only in the log.
                    public void handleFailure(ResultBean<OAIDContentBean> data) {
                        LogUtils.e("EDF", "getCertPemFileContent failure");
                        if (callBack != null) {
                            if (data == null) {
                                callBack.onFailure(-1, "获取OAID证书内容失败");
                            } else {
                                LogUtils.e("EDF", "获取OAID证书内容失败：" + data.getCode() + ",msg==" + data.getMsg());
                                callBack.onFailure(-1, data.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * AliSLS 上报登录失败记录
     */
    private static void reportLoginFailure(Context context, String loginType, String errorCode, String errorDesc, int autoLogin) {
        // Every login failure goes into one SLS event with four keys. The error code is a string
        // and auto_login is the int the caller passes: 1 from tokenLogin, 0 from every other
        // login.
        HashMap<String, Object> wcMap = new HashMap<>();
        wcMap.put("login_type", loginType);
        wcMap.put("error_code", errorCode);
        wcMap.put("error_desc", errorDesc);
        wcMap.put("auto_login", autoLogin);
        AliSLS.aliYunSls_loginServerFail(context, wcMap);
    }

    /**
     * XjLeague 第三方登录
     */
    public static void xjLeagueLogin(final Context context, final String account, final String userId, final String token, final String vip) {
        // userId, token and vip form the body. account is never sent and serves only as the saved
        // label with TYPE_XJ_LEAGUE.
        XjLeagueAccountParamsBean.XjLeagueAccountParams params
                = new XjLeagueAccountParamsBean.XjLeagueAccountParams(userId, token, vip);
        XjLeagueAccountParamsBean bean = new XjLeagueAccountParamsBean(params);
        String url = "/login/user/login/xjLeague?";//请求Url

        Gson gson = new Gson();
        String requestJson = gson.toJson(bean);

        SdkApiClient.getInstance().postWithAuth(context, url, requestJson, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> data) {
                //登录成功
                GlobalConfig.retryCount = 0;
                LoginHelper.saveAccount(account, LoginType.TYPE_XJ_LEAGUE, data.getData());
            }

            // The handling matches qqLogin: a null reply shows the retry text and is reported, and
            // a server error is recorded as analytics, shown and reported, all under the label
            // "XJ_LEAGUE".
            public void handleFailure(ResultBean<AccountPsdLoginBean> data) {
                if (null == data) {
                    LoginHelper.showApiError(context, 9007, GetResUtils.getString(context, "network_check_retry"));
                    reportLoginFailure(context, "XJ_LEAGUE", String.valueOf(9007), "no response", 0);
                } else {
                    CommonUtils.sdkLoginFailV2(context, "XJ_LEAGUE", String.valueOf(data.getCode()), data.getMsg(), "unknow", 0);
                    LoginHelper.showApiError(context, data.getCode(), data.getMsg());
                    reportLoginFailure(context, "XJ_LEAGUE", "" + data.getCode(), data.getMsg(), 0);
                }
            }
        });
    }

    /**
     * TapTap 第三方登录
     */
    public static void tapTapLogin(final Context context, final String account, final String openId, final String accountToken,
                                   final String nickName, final String avatar,final String third_openid,final String third_unionid,
                                   final String extra_data,
                                   final String region) {
        // Every TapTap field except account goes into the body in this constructor order. account
        // is used only as the saved label with TYPE_TAP_TAP.
        TapTapAccountParamsBean.TapTapAccountParams params = new TapTapAccountParamsBean.TapTapAccountParams(openId,
                accountToken, nickName, avatar, third_openid, third_unionid, extra_data, region);
        TapTapAccountParamsBean bean = new TapTapAccountParamsBean(params);
        String url = "/login/user/login/third/tap_tap?";//请求Url
        Gson gson = new Gson();
        String requestJson = gson.toJson(bean);

        SdkApiClient.getInstance().postWithAuth(context, url, requestJson, new GsonCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                handleSuccess((ResultBean) o);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> data) {
                //登录成功
                GlobalConfig.retryCount = 0;
                LoginHelper.saveAccount(account, LoginType.TYPE_TAP_TAP, data.getData());
            }

            // The failure handling matches the other third-party logins, with "taptap" as the
            // label and auto-login 0.
            public void handleFailure(ResultBean<AccountPsdLoginBean> data) {
                if (null == data) {
                    LoginHelper.showApiError(context, 9007,
                            GetResUtils.getString(context, "network_check_retry"));
                    reportLoginFailure(context, "taptap", String.valueOf(9007), "no response", 0);
                } else {
                    CommonUtils.sdkLoginFailV2(context, "taptap", String.valueOf(data.getCode()), data.getMsg(), "unknow", 0);
                    LoginHelper.showApiError(context, data.getCode(), data.getMsg());
                    reportLoginFailure(context, "taptap", "" + data.getCode(), data.getMsg(), 0);
                }
            }
        });
    }
}
