/*
 * Holds the login layer's process-wide state as public static fields that any code can read or
 * overwrite. It also holds shared constants: order status strings, activity request and result
 * codes, and dialog tags. Nothing is synchronized or volatile, so a write on one thread has no
 * ordering guarantee for another. clearLoginState is the one routine here, and it resets only a
 * few login-related fields before asking the LoginFlowManager singleton to clear and finish.
 */
package com.torrevan.logic.configs;

import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.login.bean.RealNameInfo;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.FloatViewConfig;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.view.LoginFlowManager;

import java.util.List;

public class GlobalConfig {
    public static final String PREFIX_KEY = "PREFIX";
    public static final String SUCCESS_STATUS = "SUCCESS";//成功
    public static final String CONFIRM_STATUS = "CONFIRM";//待确认
    public static final String PRE_ORDER_STATUS = "PRE_ORDER";

    /**
     * Request codes 100 and 101 are paired with result codes 301 and 302, so a returned value
     * cannot be mistaken for a request value.
     */
    public static final int REQUEST_CODE_LOGIN = 100;
    public static final int REQUEST_CODE_REGISTER = 101;
    public static final int RESULT_CODE_LOGIN = 301;
    public static final int RESULT_CODE_REGISTER = 302;

    /**
     * Each dialog tag is a distinct string, so two different dialogs never share a tag.
     */
    public static final String DIALOG_CONFIRM = "ConfirmDialog";
    public static final String DIALOG_ERROR_EXCEPTION_TIPS = "ErrorExceptionTipsDialog";
    public static final String DIALOG_EXIT = "ExitDialog";
    public static final String DIALOG_LOGIN_AUTO_LOGIN = "LoginAutoLoginDialog";
    public static final String DIALOG_PRIVACY = "PrivacyDialog";
    public static final String DIALOG_LOGIN_EMAIL_INPUT_CODE = "LoginEmailInputCodeDialog";
    public static final String DIALOG_LOGIN_EMAIL_REGISTERED = "LoginEmailRegisteredDialog";
    public static final String DIALOG_LOGIN_EMAIL_SETTING_PSD = "LoginEmailSettingPsdDialog";
    public static final String DIALOG_VERIFICATION_CODE = "VerificationCodeDialog";
    public static final String DIALOG_TOKEN_INVALID = "TokenInvalidDialog";

    /**
     * Fields without an initializer start as null, false or 0 until some caller assigns them.
     */
    public static String phoneNumber;
    public static boolean isPrivacyAccepted;
    public static boolean isRealNameRequired;
    public static boolean isSessionActive;
    public static boolean isAutoLoginEnabled;
    public static String accountName;
    public static String authToken;
    public static String userId;
    public static String nickname;
    public static String avatarUrl;
    public static boolean isDebugMode;
    public static boolean isGuestLogin;
    public static boolean isFloatViewShown;
    public static String channelCode;
    public static String gameId;
    public static String serverId;
    /**
     * The default of -1 matches none of the LoginType codes, which run from 1 to 17, so
     * LoginType.getLoginTypeName(-1) returns null.
     */
    public static int lastLoginType = -1;
    public static String deviceId;
    public static String appVersion;
    public static String sdkVersion;
    /**
     * These start as empty strings rather than null, so callers can call string methods on them
     * before any login has stored a value.
     */
    public static String lastPhone = "";
    public static String lastAccount = "";
    public static long lastLoginTime = 0;
    public static boolean isFirstLaunch = false;
    public static RealNameInfo realNameInfo = null;
    public static boolean isBuoyEnabled = true;
    public static boolean isFloatViewEnabled = true;
    public static boolean isLogShown = true;
    public static boolean isTestEnvironment = false;
    public static boolean isPayEnabled = false;
    public static boolean isNotifyEnabled = true;
    public static String privacyUrl = "";
    public static String userAgreementUrl = "";
    public static String customerServiceUrl = "";
    public static String helpUrl = "";

    public static String orderId = "";
    public static String productId = "";
    public static String callbackUrl = "";
    public static String returnUrl = "";
    public static int orientation = 1;
    public static String language = "";
    public static int loginMode = 0;
    public static boolean isSoundEnabled = true;
    public static String selectedTab = "0";
    public static boolean isPaused = false;
    public static String cpOrderNo = "";
    public static int retryCount = 0;
    public static WebManagerCenterActivity webManagerActivity = null;
    public static String platformTag = "";
    public static String sessionSecret = "";
    /**
     * pendingUrl and pendingCode default to null, unlike the empty-string fields around them; only
     * pendingUrl is reset by clearLoginState.
     */
    public static String pendingUrl;
    public static String pendingCode;
    public static String pcPreOrderCode = "";

    /**
     * Both stay null until remote configuration is assigned; clearLoginState nulls floatViewConfig
     * but leaves buoys as they were.
     */
    public static FloatViewConfig floatViewConfig;
    public static List<BuoyConfigsBean.BuoysBean> buoys;

    /**
     * Resets lastAccount, realNameInfo, the login flag in ConstantUtils, pendingUrl and
     * floatViewConfig, then tears down the login flow. Fields such as authToken, userId and
     * lastPhone keep their values, so a caller needing them gone must reset them separately.
     */
    public static void clearLoginState() {
        lastAccount = "";
        realNameInfo = null;
        ConstantUtils.isLogin = false;
        GlobalConfig.pendingUrl = null;
        GlobalConfig.floatViewConfig = null;
        // Runs after the fields are reset, so anything the flow manager does while finishing sees
        // the cleared state.
        LoginFlowManager.getInstance().clearAndFinish();
    }
}
