/*
 * Static helpers for the login screens and for handling a successful login. saveAccount checks a
 * server login response, stores the account through AccountHelper and then calls applyLoginResult.
 * applyLoginResult copies response fields into the shared GlobalConfig statics, sends analytics
 * and registration reports, closes the login flow and calls the registered login callback. The
 * other helpers check form input in a fixed order, toggle password visibility, throttle repeated
 * clicks through one shared timestamp, format last-login text, filter configured login types and
 * turn page-and-button labels into click-report codes. Several reports read
 * GlobalConfig.lastLoginTime, so they carry whatever applyLoginResult last stored there.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.InputCheckerUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.thirdparty.DeviceIdStore;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/********************* 功能介绍 **********************
 * 功能描述：登录相关工具
 ****************************************************/
public class LoginHelper {
    /**
     * Time in milliseconds of the last click that isClickAllowed accepted. It is shared by every
     * caller, so an accepted click on one screen blocks a click on another for the next second.
     * Starting at 0 makes the first call pass.
     */
    private static long lastClickTime = 0;
    /**
     * 保存账号，根据账号服务的返回数据，
     * 更新配置数据
     */
    public static void saveAccount(String account, int type, AccountPsdLoginBean bean) {

        // Nothing happens unless the bean has a non-empty token, and the trimmed token must also
        // be non-empty with a non-zero user id. A token made only of spaces passes this check but
        // is empty after trim, so it is rejected at the second check.
        if (null != bean && !TextUtils.isEmpty(bean.getUserToken())) {
            LogUtils.i("EDF", "accountStr == " + account);
            // The trimmed token is what gets stored. applyLoginResult still reads the untrimmed
            // value from the bean.
            String userToken = bean.getUserToken().trim();
            long userId = bean.getUserId();
            long loginTime = bean.getLoginTime();

            if (!TextUtils.isEmpty(userToken) && 0 != userId) {

                // If updateAccount throws, the error is only logged and the login still completes
                // below.
                try {
                    AccountHelper.updateAccount(SdkInitializer.getContext(), account, userId, userToken, type, false, loginTime);
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "test log");
                }

                applyLoginResult(account, bean, type);
            }

        }

    }

    // 保存登录成功后的信息到全局Config中，并回调登录成功的数据给接入方
    private static void applyLoginResult(String account, AccountPsdLoginBean bean, int loginType) {
        // The result for the game is built from the bean before GlobalConfig is touched. The login
        // type is passed on as its name, not its int code.
        LoginResult loginResult = new LoginResult();
        loginResult.setSign(bean.getSign());
        loginResult.setUserId(bean.getUserId());
        loginResult.setTimestamp(bean.getLoginTime());
        loginResult.setMobile(bean.getMobile());
        loginResult.setNewProductUser(bean.isNewProductUser());
        loginResult.setToken(bean.getUserToken());
        loginResult.setLoginType(LoginType.getLoginTypeName(loginType));
        // These statics are written before the reports and the callback below because sdkLoginV2
        // reads lastLoginTime and serverId from them. Moving the assignments after that call would
        // send the previous login's values. lastLoginTime receives the user id and serverId the
        // mobile number.
        GlobalConfig.lastAccount = bean.getUserToken();
        GlobalConfig.realNameInfo = bean.getRealNameInfo();
        GlobalConfig.lastLoginTime = bean.getUserId();
        GlobalConfig.isGuestLogin = bean.isAgreeAgreement();
        GlobalConfig.serverId = bean.getMobile();
        GlobalConfig.channelCode = String.valueOf(bean.getUserId());
        GlobalConfig.gameId = account;
        GlobalConfig.lastLoginType = bean.getActiveStatus();
        GlobalConfig.floatViewConfig = bean.getBuoy();
        GlobalConfig.pendingUrl = bean.getRedPaperUrl();
        // Seeds the captcha limiter with this session's token and user id.
        CaptchaLimitingManager.getInstance().initParams(bean.getUserToken(), bean.getUserId());

        HashMap<String, String> deviceIds = DeviceIdStore.getInstance().loadIds();

        // Analytics user data is set only when the device id store returns a map. If the MSA_OAID
        // key is missing, oaid is passed as null.
        if (deviceIds != null) {
            String oaid = deviceIds.get("MSA_OAID");
            LogUtils.i("EDF", "Point setUserData==" + loginResult.userId + ",mobile=" + loginResult.mobile + ",oaid=" + oaid);
            Point.setUserData(String.valueOf(loginResult.userId), String.valueOf(loginResult.userId), "", loginResult.mobile, oaid);
        }

        // Registration is reported only for a new-product user, labelled taptap for TapTap logins
        // and phone for every other type, and always before the login report.
        if (bean.isNewProductUser()) {
            // TapTap 登录
            if (loginType == LoginType.TYPE_TAP_TAP) {
                CommonUtils.sdkRegisterV2(SdkInitializer.getContext(), "taptap");
            } else {
                CommonUtils.sdkRegisterV2(SdkInitializer.getContext(), "phone");
            }
        }

        // Every successful login is reported with the user id held in lastLoginTime, the mobile
        // held in serverId, the type name and GlobalConfig.retryCount.
        CommonUtils.sdkLoginV2(SdkInitializer.getContext(), String.valueOf(GlobalConfig.lastLoginTime), null, null, GlobalConfig.serverId, LoginType.getLoginTypeName(loginType), GlobalConfig.retryCount);

        // The login UI is closed before the game's callback runs. The callback is skipped when
        // none is registered.
        LoginFlowManager.getInstance().clearAndFinish();
        GlobalConfig.isNotifyEnabled = true;
        //回调登录成功的数据
        if (null != LoginManager.getInstance().getLoginCallBack()) {
            LoginManager.getInstance().getLoginCallBack().onSuccess(loginResult);
        }

        String loginTypeName = LoginType.getLoginTypeName(loginType);

        // retryCount is sent under the auto_login key in the server success event.
        HashMap<String, Object> params = new HashMap<>();
        params.put("login_type", loginTypeName);
        params.put("auto_login", GlobalConfig.retryCount);
        AliSLS.aliYunSls_loginServerSuccess(SdkInitializer.getContext(), params);

    }

    //显示服务异常信息
    public static void showApiError(Context ac, int code, String errMsg) {
        // Shows the generic api_server_error text together with the server's code and message.
        ErrorTipsUtils.showErrorTips(ac, GetResUtils.getString(ac, "api_server_error"), code, errMsg);
    }

    //保存SDK登录数据
    public static void saveSdkAccount(Context context, DBHelper.SdkAccount sdkAccount) {
        // A null account is ignored. The token argument is always an empty string here, unlike
        // saveAccount, which stores the server token.
        if (null != sdkAccount) {
            AccountHelper.updateAccount(context, sdkAccount.userName, sdkAccount.userId, "", sdkAccount.loginType, sdkAccount.isAgreementPrivacy, sdkAccount.lastLoginTime);
        }
    }

    /**
     * 将状态回传给网页页面
     *
     * @param context
     * @param status  状态
     */
    public static void notifyWebStatus(Context context, String status) {
        // Only a WebManagerCenterActivity receives the status, as a JSON object with a single
        // status key; any other context is ignored.
        if (context instanceof WebManagerCenterActivity) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", status);
                ((WebManagerCenterActivity) context).handleStatusResult(jsonObject);
            } catch (JSONException e) {
                LogUtils.e(e, "EDF", "test log");
            }

        }
    }

    /**
     * 密码显示隐藏
     */
    public static void togglePasswordVisibility(Context context, boolean isOpenPassword, EditText pwdEt, ImageView pwdIconIv, int pageType) {
        // When isOpenPassword is true the text is shown in plain form with the
        // login_password_invisible icon; when false it is masked. Both branches send the same
        // click code: 6_005 for page type 0 and 7_003 for page type 1. Other page types send
        // nothing.
        if (isOpenPassword) {
            if (pageType == 0) {
                CommonUtils.doPointClickData(context, "6_005_click", null, String.valueOf(GlobalConfig.lastLoginTime));
            } else if (1 == pageType) {
                CommonUtils.doPointClickData(context, "7_003_click", null, String.valueOf(GlobalConfig.lastLoginTime));
            }
            pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdIconIv.setImageResource(GetResUtils.getDrawableId(context, "login_password_invisible"));
        } else {
            if (pageType == 0) {
                CommonUtils.doPointClickData(context, "6_005_click", null, String.valueOf(GlobalConfig.lastLoginTime));
            } else if (1 == pageType) {
                CommonUtils.doPointClickData(context, "7_003_click", null, String.valueOf(GlobalConfig.lastLoginTime));
            }
            pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdIconIv.setImageResource(GetResUtils.getDrawableId(context, "login_password_visible"));
        }
    }


    //华为手机隐藏输入时的键盘
    public static void hideKeyboardOnHuawei(Context ac) {
        // Only devices whose manufacturer string equals huawei, in any letter case, are affected.
        // On all other devices the method does nothing.
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            if (ac instanceof Activity) {
                // 获取当前有焦点的View
                View view = ((Activity) ac).getWindow().getDecorView().findFocus();
                if (view instanceof EditText) {
                    EditText et = (EditText) view;
                    // 获取当前输入框输入类型，
                    int currentInputType = et.getInputType();
                    // The comparison is exact, so an input type that carries any extra flag bits
                    // does not match and the keyboard stays open.
                    if (currentInputType == 129 || currentInputType == 144) {//当前为密码输入框（隐藏或可见）时
                        InputMethodManager imm = (InputMethodManager) ac.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }

        }
    }

    /**
     * 判断账号输入和密码输入框是否为空
     * 判断密码格式是否符合要求
     * 判断网络是否可用
     */
    public static boolean checkLoginInput(Context context, String username, String password, boolean isCheckConfirmPassword, String confirmPassword) {
        // 华为手机隐藏
        hideKeyboardOnHuawei(context);

        // The checks run in this order and stop at the first failure with one toast: empty fields,
        // username format, password format (plus confirm format when asked), confirm match, terms
        // accepted, then network. For example, an empty confirm field fails here when
        // isCheckConfirmPassword is true; when the flag is false the confirm value is never read.
        // The Huawei keyboard hide runs before any check.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || (isCheckConfirmPassword && TextUtils.isEmpty(confirmPassword))) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_account_psd_null_tips")));
            return false;
        }

        if (!InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkUsername(username, context))) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_account_wrong_tips")));
            return false;
        }

        // The confirm field's format is checked before equality, so a badly formed confirm shows
        // the format tip rather than the mismatch tip.
        if (!InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkPassword(password, context)) || (isCheckConfirmPassword && !InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkPassword(confirmPassword, context)))) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_password_wrong_tips")));
            return false;
        }

        if (isCheckConfirmPassword && !password.equals(confirmPassword)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_password_not_equal_tips")));
            return false;
        }
        // Terms acceptance is read from the login flow manager's state, not from the arguments.
        if (!LoginFlowManager.getInstance().isTermsAccepted()) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_user_terms_tips")));
            return false;
        }

        // Network is checked last, so input errors are still reported when the device is offline.
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_disconnect_tips")));
            return false;
        }

        return true;
    }

    /**
     * A click is accepted only when more than 1000 ms have passed since the last accepted one.
     * Rejected clicks do not move the timestamp. For example: accepted at t=5000, rejected at 5600
     * and at 6000 (the gap is exactly 1000, not more), accepted at 6001.
     */
    public static boolean isClickAllowed() {
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    //设置提示内容的字体大小
    public static void setSizedHint(EditText editText, String value) {
        SpannableString spannableString = new SpannableString(value);
        // The whole hint gets a 14 dp size; the true flag makes the size device-independent. The
        // field's text size for typed input is unchanged.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Copied into an immutable SpannedString before it is set as the hint.
        Spanned hint = new SpannedString(spannableString);

        editText.setHint(hint);
    }

    //将dp单位的宽度转为px的值
    public static float dpToPx(Activity context, float dp) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel by adding 0.5 and truncating, then widens back to float. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0.
        return (int) ((dp * metrics.density) + 0.5f);
    }

    //判断当前是否为横屏
    public static boolean isLandscape(Context context) {
        // Only ORIENTATION_LANDSCAPE counts. Portrait and undefined orientations both return
        // false.
        int o = context.getResources().getConfiguration().orientation;
        switch (o) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
            default:
                return false;
        }
    }

    //电话号码录占位符显示时，中间4个数字显示为****
    public static String maskPhone(String phone) {
        // Masks the middle four digits of every non-overlapping run of 3+4+4 digits, so
        // 12345678901 becomes 123****8901. Input with no such run comes back unchanged, and
        // passing null throws.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * Builds the last-login label followed by a relative age chosen by the gap to now, in whole
     * units truncated down: under one minute, minutes, hours, days under seven, otherwise an
     * absolute date. For example, a gap of 150000 ms gives 2 minutes and 7,200,000 ms gives 2
     * hours. A lastLoginTime in the future gives a negative gap and falls into the just-now text.
     */
    public static String formatLastLogin(Context context, long lastLoginTime) {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastLoginTime;
        String logintime = context.getString(GetResUtils.getStringId(context, "edf_last_login"));
        StringBuilder sb = new StringBuilder();
        sb.append(logintime).append(" ");
        if (diffTime < 60 * 1000) {//一分钟内
            sb.append(context.getString(GetResUtils.getStringId(context, "edf_just_a_moment_ago")));
        } else if (diffTime < 60 * 60 * 1000) {//一小时内
            sb.append(diffTime / 60 / 1000)
                    .append(context.getString(GetResUtils.getStringId(context, "edf_minutes_ago")));
        } else if (diffTime < 24 * 60 * 60 * 1000) {//一天内
            sb.append(diffTime / 60 / 60 / 1000).append(context.getString(GetResUtils.getStringId(context, "edf_hours_ago")));
        } else if (diffTime < 7 * 24 * 60 * 60 * 1000) {//一周内
            // The seven-day limit works out to 604,800,000, which still fits in int arithmetic.
            sb.append(diffTime / 24 / 60 / 60 / 1000).append(context.getString(GetResUtils.getStringId(context, "edf_days_ago")));
        } else {
            // Older logins are formatted with a pattern read from resources, using the device's
            // default locale and time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(GetResUtils.getStringId(context, "edf_time_format")));
            Date date = new Date(lastLoginTime);
            String formattedDate = simpleDateFormat.format(date);
            sb.append(formattedDate);
        }
        return sb.toString();
    }

    /**
     * Keeps only known type names, in their given order, matched case-sensitively and with
     * duplicates kept; ONE_KEY is kept only when a SIM card is present. For example,
     * ONE_KEY|MOBILE|FOO gives [MOBILE] without a SIM and [ONE_KEY, MOBILE] with one. An empty
     * string gives an empty array, and null throws.
     */
    public static String[] filterLoginTypes(Context context, String loginTypeData) {
        // The pipe is escaped because split takes a regular expression.
        String[] arr = loginTypeData.split("\\|");
        List<String> loginTypes = new ArrayList<>();
        for (String loginType : arr) {
            if (loginType.equals("ONE_KEY")) {
                if (AndroidSystemUtils.hasSimCard(context)) {
                    loginTypes.add(loginType);
                }
            } else if (loginType.equals("MOBILE") || loginType.equals("CUSTOMER") || loginType.equals("XJ_LEAGUE") || loginType.equals("WECHAT") || loginType.equals("QQ") || loginType.equals("VISITOR") || loginType.equals("TAP_TAP")) {
                loginTypes.add(loginType);
            }
        }
        return loginTypes.toArray(new String[0]);
    }

    /**
     * 登录页面点击埋点
     */
    public static void reportClick(Context aty, int pageType, String label) {
        // Page types 1, 2, 4 and 9 to 12 each pick a label mapper, and type 13 only knows CLOSE.
        // Any other page type, or a label the mapper does not know, leaves the code empty and
        // nothing is reported. The label must not be null for the mapped page types, because
        // switching on a null String throws NullPointerException.
        String button = "";
        switch (pageType) {
            case 1:
                button = mapPage2ClickCode(label);
                break;
            case 2:
                button = mapPage6ClickCode(label);
                break;
            case 4:
                button = mapPage13ClickCode(label);
                break;
            case 9:
                button = mapPage1ClickCode(label);
                break;
            case 10:
                button = mapPage4ClickCode(label);
                break;
            case 11:
                button = mapPage3ClickCode(label);
                break;
            case 12:
                button = mapPage7ClickCode(label);
                break;
            case 13:
                if ("CLOSE".equals(label)) {
                    button = "7_010_click";
                }
                break;
            default:
                break;

        }
        if (!TextUtils.isEmpty(button)) {
            // Each report carries GlobalConfig.lastLoginTime as a string.
            CommonUtils.doPointClickData(aty, button, null, String.valueOf(GlobalConfig.lastLoginTime));
        }
    }

    /**
     * 按钮对应的点击埋点编码（2_xxx）
     */
    private static String mapPage2ClickCode(String button) {
        // An unknown label returns an empty string, which reportClick treats as no report.
        String clickCode = "";
        switch (button) {
            case "BACK": //返回
                clickCode = "2_001_click";
                break;
            case "CLOSE"://关闭
                clickCode = "2_013_click";
                break;
            case "ONE_KEY"://一键登陆
                clickCode = "2_004_click";
                break;
            case "VISITOR"://游客登陆
                clickCode = "2_008_click";
                break;
            case "CUSTOMER"://客服登陆
                clickCode = "2_007_click";
                break;
            case "MOBILE"://手机号登陆
                clickCode = "2_003_click";
                break;
            case "OTHER":  //其他方式登录
                clickCode = "2_009_click";
                break;
            case "QQ":  //QQ登录
                clickCode = "2_006_click";
                break;
            case "WECHAT":  //微信登录
                clickCode = "2_005_click";
                break;
            case "CHECKBOXPRIVACY"://勾选需求协议
                clickCode = "2_010_click";
                break;
            case "USERPRIVACY"://《用户协议、隐私政贵统一入口
                clickCode = "2_011_click";
                break;
            case "PRIVACYPOLICY"://《隐私政策》
                clickCode = "2_012_click";
                break;
            default:
                break;
        }
        return clickCode;
    }

    /**
     * 按钮对应的点击埋点编码（6_xxx）
     */
    private static String mapPage6ClickCode(String button) {
        String clickCode = "";
        switch (button) {
            case "BACK": //返回
                clickCode = "6_001_click";
                break;
            case "CLOSE"://关闭
                clickCode = "6_002_click";
                break;
            case "ONE_KEY"://一键登陆
                clickCode = "6_017_click";
                break;
            case "VISITOR"://游客登陆
                clickCode = "6_016_click";
                break;
            case "CUSTOMER"://客服登陆
                clickCode = "6_006_click";
                break;
            case "MOBILE"://手机号登陆
                clickCode = "6_017_click";
                break;
            case "OTHER":  //其他方式登录
                clickCode = "6_018_click";
                break;
            case "QQ":  //QQ登录
                clickCode = "6_014_click";
                break;
            case "WECHAT":  //微信登录
                clickCode = "6_013_click";
                break;
            case "CHECKBOXPRIVACY"://勾选需求协议
                clickCode = "6_009_click";
                break;
            case "USERPRIVACY"://《用户协议、隐私政贵统一入口
                clickCode = "6_010_click";
                break;
            case "PRIVACYPOLICY"://《隐私政策》
                clickCode = "6_011_click";
                break;
            default:
                break;
        }
        return clickCode;
    }

    /**
     * 按钮对应的点击埋点编码（13_xxx）
     */
    private static String mapPage13ClickCode(String button) {
        // Only close and the three agreement labels have codes; login-method buttons are not
        // reported for this page.
        String clickCode = "";
        switch (button) {
            case "CLOSE"://关闭
                clickCode = "13_008_click";
                break;
            case "CHECKBOXPRIVACY"://勾选需求协议
                clickCode = "13_007_click";
                break;
            case "USERPRIVACY"://《用户协议、隐私政贵统一入口
                clickCode = "13_005_click";
                break;
            case "PRIVACYPOLICY"://《隐私政策》
                clickCode = "13_006_click";
                break;
            default:
                break;
        }
        return clickCode;
    }

    /**
     * 按钮对应的点击埋点编码（1_xxx）
     */
    private static String mapPage1ClickCode(String button) {
        String clickCode = "";
        switch (button) {
            case "BACK": //返回
                clickCode = "1_011_click";//关闭和返回同一个
                break;
            case "CLOSE"://关闭
                clickCode = "1_011_click";//关闭和返回同一个
                break;
            case "ONE_KEY"://一键登陆
                clickCode = "1_001_click";
                break;
            case "VISITOR"://游客登陆
                clickCode = "1_007_click";
                break;
            case "CUSTOMER"://客服登陆
                clickCode = "1_006_click";
                break;
            case "MOBILE"://手机号登陆
                clickCode = "1_002_click";
                break;
            case "OTHER":  //其他方式登录
                clickCode = "1_008_click";
                break;
            case "QQ":  //QQ登录
                clickCode = "1_005_click";
                break;
            case "WECHAT":  //微信登录
                clickCode = "1_004_click";
                break;
            case "CHECKBOXPRIVACY"://勾选需求协议
                clickCode = "1_009_click";
                break;
            case "USERPRIVACY"://《用户协议、隐私政贵统一入口
                clickCode = "1_010_click";
                break;
            case "PRIVACYPOLICY"://《隐私政策》
                clickCode = "1_009_click";
                break;

            default:
                break;
        }
        return clickCode;
    }

    /**
     * 按钮对应的点击埋点编码（4_xxx）
     */
    private static String mapPage4ClickCode(String button) {
        // OTHER and the agreement labels have no codes on this page.
        String clickCode = "";
        switch (button) {
            case "BACK": //返回
                clickCode = "4_007_click";
                break;
            case "CLOSE": //关闭
                clickCode = "4_008_click";
                break;
            case "ONE_KEY"://一键登陆
                clickCode = "4_006_click";
                break;
            case "VISITOR"://游客登陆
                clickCode = "4_005_click";
                break;
            case "CUSTOMER"://客服登陆
                clickCode = "4_004_click";
                break;
            case "MOBILE"://手机号登陆
                clickCode = "4_006_click";
                break;
            case "QQ":  //QQ登录
                clickCode = "4_003_click";
                break;
            case "WECHAT":  //微信登录
                clickCode = "4_002_click";
                break;

            default:
                break;
        }
        return clickCode;
    }


    /**
     * 按钮对应的点击埋点编码（3_xxx）
     */
    private static String mapPage3ClickCode(String button) {
        // Only back and close are reported for this page.
        String clickCode = "";
        switch (button) {
            case "BACK": //返回
                clickCode = "3_001_click";
                break;
            case "CLOSE": //关闭
                clickCode = "3_002_click";
                break;

            default:
                break;
        }
        return clickCode;
    }

    /**
     * 按钮对应的点击埋点编码（7_xxx）
     */
    private static String mapPage7ClickCode(String button) {
        // Page type 13 in reportClick sends the same 7_010 code for CLOSE as this mapper does.
        String clickCode = "";
        switch (button) {
            case "BACK": //返回
                clickCode = "7_009_click";
                break;
            case "CLOSE": //关闭
                clickCode = "7_010_click";
                break;
            case "CHECKBOXPRIVACY"://勾选需求协议
                clickCode = "7_006_click";
                break;
            case "USERPRIVACY"://《用户协议、隐私政贵统一入口
                clickCode = "7_007_click";
                break;
            case "PRIVACYPOLICY"://《隐私政策》
                clickCode = "7_008_click";
                break;

            default:
                break;
        }
        return clickCode;

    }


    /**
     * Returns null for a null name, or when loading throws an Exception, after logging it; callers
     * must check the result. On first load, Class.forName also runs the class's static
     * initialisers.
     */
    public static Class<?> loadClassByName(String name) {
        Class<?> clc = null;
        if (name != null) {
            try {
                clc = Class.forName(name);
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "getClass Exception");
            }
        }
        return clc;
    }


}
