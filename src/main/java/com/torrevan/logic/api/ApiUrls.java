/*
 * Table of server endpoints: host roots, and request paths that SdkApiClient joins with a host in
 * front and a common query after. The fields that are not final can be changed at runtime.
 */
package com.torrevan.logic.api;

public class ApiUrls {

    /**
     * SdkApiClient.updateBaseUrl overwrites this before every POST, picking the primary or backup
     * host. The initial value is only a starting point.
     */
    public static String baseUrl = "https://api.platform.example";
    public static String defaultParam = "";
    public static String payDomainUrl = "";

    /**
     * Used in place of baseUrl whenever the debug helper is switched on.
     */
    public static final String testBaseUrl = "https://test.platform.example";
    /**
     * Each path ends in "?", so the client can append the common query directly, for example
     * "/charge/pay/payInit?v=1.28.0&r=12345678".
     */
    public static final String initPath = "/login/user/init?";
    public static final String registerCustomerPath = "/login/user/register/customer?";
    public static final String customerLoginPath = "/login/user/login/customer?";
    public static final String visitorLoginPath = "/login/user/login/visitor?";
    public static final String sendVerifyCodePath = "/login/verifyCode/send?";
    public static final String mobileLoginPath = "/login/user/login/mobile?";
    public static final String wechatLoginPath = "/login/user/login/wechat?";
    public static final String qqLoginPath = "/login/user/login/qq?";
    public static final String tokenLoginPath = "/login/token/login?";
    public static final String tapTapLoginPath = "/login/user/login/third/tap_tap?";
    public static final String slsTokenPath = "/login/other/slsToken?";
    public static String agreementSavePath = "/login/user/agreement/save?";
    public static String tipsAgreementPath = "/login/user/getTipsAgreement?";
    public static String scanCodeLoginPath = "/login/pc/scanCode/login?";
    public static final String bindMobilePath = "/login/user/bind/mobile?";
    public static String scanCodePreOrderPath = "/charge/pay/pc/scanCode/preOrder?";
    public static final String payInitPath = "/charge/pay/payInit?";
    public static final String queryResultPath = "/charge/pay/queryResult?";

    public static String activationReportPath = "/login/user/activation/report?";
    public static String activeCodeBindPath = "/login/activeCode/bind?";
    public static final String onekeyLoginPath = "/login/user/login/onekey?";
    /**
     * This is an absolute URL. httpPostBytes posts to it as it is, without adding a host or the
     * common query.
     */
    public static final String reportVerificationUrl = "https://report.platform.example/api/sdk/report_verification";
    public static final String xjLeaguePath = "/login/user/login/xjLeague?";
    public static final String roleEventPath = "/login/roleInfo/event/report?";
    public static final String buoyPath = "/login/other/buoy?";
    public static final String clickUserPath = "/login/click/user?";
    public static final String oaidCheckPath = "/login/other/oaidCheck?";

}
