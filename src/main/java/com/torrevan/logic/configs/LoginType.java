/*
 * Defines two sets of login constants: string labels, and integer type codes numbered 1 to 17.
 * getLoginTypeName turns a type code into a short name through a single chain of conditional
 * expressions. Only the codes 1 to 9, 16 and 17 have names. Codes 10 to 15, and any value outside
 * the range such as GlobalConfig's default lastLoginType of -1, yield null, so callers must handle
 * null.
 */
package com.torrevan.logic.configs;

public class LoginType {
    /**
     * The label values are upper-case strings, and each one is distinct.
     */
    public static final String CHECKBOX_PRIVACY_LABEL = "CHECKBOXPRIVACY";
    public static final String USER_PRIVACY_LABEL = "USERPRIVACY";
    public static final String PRIVACY_POLICY_LABEL = "PRIVACYPOLICY";
    public static final String TAP_TAP_LABEL = "TAP_TAP";
    public static final String BACK_LABEL = "BACK";
    public static final String CLOSE_LABEL = "CLOSE";
    public static final String VISITOR_LABEL = "VISITOR";
    public static final String WECHAT_LABEL = "WECHAT";
    public static final String QQ_LABEL = "QQ";
    public static final String CUSTOMER_LABEL = "CUSTOMER";
    public static final String MOBILE_LABEL = "MOBILE";
    public static final String EMAIL_LABEL = "EMAIL";
    public static final String ONE_KEY_LABEL = "ONE_KEY";
    public static final String XJ_LEAGUE_LABEL = "XJ_LEAGUE";
    public static final String HISTORY_LABEL = "HISTORY";
    public static final String WEIBO_LABEL = "WEIBO";
    public static final String APPLE_LABEL = "APPLE";
    public static final String OTHER_LABEL = "OTHER";
    /**
     * These codes are plain ints with no enum check, so any int can reach getLoginTypeName.
     */
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_ACCOUNT = 2;
    public static final int TYPE_EMAIL = 3;
    public static final int TYPE_HISTORY = 4;
    public static final int TYPE_TOKEN = 5;
    public static final int TYPE_WECHAT = 6;
    public static final int TYPE_QQ = 7;
    public static final int TYPE_GUEST = 8;
    public static final int TYPE_ONE_STEP = 9;
    /**
     * Codes 10 to 15 have no branch in getLoginTypeName and always map to null.
     */
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_XJ_LEAGUE = 16;
    public static final int TYPE_TAP_TAP = 17;

    /**
     * Tests each code in turn and returns the first match. For example, 6 gives "wechat", 17 gives
     * "taptap" and 12 gives null.
     */
    public static String getLoginTypeName(int loginType) {
        // The returned names mix case: "EMAIL", "HISTORY" and "QQ" are upper case, while the rest
        // are lower case. Code that compares these names must match them exactly.
        return loginType == TYPE_PHONE ? "phone" :
                loginType == TYPE_ACCOUNT ? "account" :
                        loginType == TYPE_TOKEN ? "token" :
                                loginType == TYPE_EMAIL ? "EMAIL" :
                                        loginType == TYPE_HISTORY ? "HISTORY" :
                                                loginType == TYPE_WECHAT ? "wechat" :
                                                        loginType == TYPE_QQ ? "QQ" :
                                                                loginType == TYPE_GUEST ? "guest" :
                                                                        loginType == TYPE_ONE_STEP ? "onestep" :
                                                                                loginType == TYPE_XJ_LEAGUE ? "xjleague" :
                                                                                    loginType == TYPE_TAP_TAP ?  "taptap" :  null;
    }
}
