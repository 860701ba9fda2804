// The SDK's platform API (api.platform.example, its backup and test hosts, one handler each path for all three):
// sign-in and billing with in-memory accounts, tokens, SMS codes and orders; plus the media report
// (report.platform.example), WeChat's OAuth API (api.weixin.qq.com) and QQ's profile API (graph.qq.com). Bodies come encrypted with the SDK's own
// SEForReport, as HttpClient.postEncrypted sends them, and the answer goes back the same way; a plain JSON body
// (postPlain, used for queryResult) gets a plain answer. Answers are {"code","msg","data"}, code 200 = success.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormerel.jtlyanalyticsV2.addiction.tool.SEForReport;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public final class PlatformRoutes {
    private static final String[] HOSTS = {"api.platform.example", "api.backup-platform.example", "test.platform.example"};

    private static final int OK = 200;
    /** ResultCode.CODE_206: the token is unknown or replaced by a newer sign-in (pay_result_tokenExpired). */
    public static final int TOKEN_INVALID = 206;
    private static final int BAD_REQUEST = 400;
    private static final int UNKNOWN_ACCOUNT = 4001;
    public static final int WRONG_PASSWORD = 4002;
    private static final int ACCOUNT_EXISTS = 4003;
    public static final int WRONG_CODE = 4004;
    private static final int MOBILE_TAKEN = 4005;
    private static final int UNKNOWN_ACTIVATION_CODE = 4006;
    private static final int NO_CERTIFICATE = 4007;
    private static final int UNKNOWN_ORDER = 4008;
    /** payInit refusals that PayRequestHelper shows and answers the game for: no valid token, bad order. */
    private static final int PAY_NOT_SIGNED_IN = 1101;
    public static final int PAY_BAD_ORDER = 3002;

    /** payInit refusals for minors while charge real-name is on (see payLimit). */
    private static final int PAY_NO_REAL_NAME = 4405;
    private static final int PAY_UNDER_12 = 4406;

    /** Order states as queryResult answers them (2 = paid is what PayRequestHelper waits for). */
    private static final int UNPAID = 1;
    private static final int PAID = 2;

    /** What init hands out; a test may change an entry before the SDK's init. */
    public static final Map<String, Object> UI_CONFIG = map("showLogo", true, "showBindMobile", false,
            "clickAgreement", false, "forceAgreementAlert", false, "showAgreement", true, "buoySwitch", true,
            "tipsTextVersion", AntiAddictionRoutes.TIPS_VERSION, "secrecyUrl", "");
    public static final Map<String, Object> LOGIN_METHOD_CONFIG = map("openRetrievePassword", true,
            "h5ScanCodeSwitch", "1", "mainLoginMethod", "MOBILE",
            "loginMethods", "ONE_KEY|MOBILE|CUSTOMER|VISITOR|WECHAT|QQ|TAP_TAP|XJ_LEAGUE");
    public static final Map<String, Object> REAL_NAME_CONFIG = map("openGameTimeLimit", false,
            "openLoginRealName", false, "openChargeRealName", false, "resetNoAuthLimit", false, "preTipsGameTime", 10,
            "minorLimitGameTime", 90, "minorAntiAddictionTime", 60, "reportingInterval", 300,
            "noAuthLimitGameTime", 60, "showFloatInterval", 60, "openShowFloat", false, "gameTimeLimitType", 1);
    /** New accounts start unactivated (activeStatus 0) and need one of ACTIVATION_CODES when this is set. */
    public static volatile boolean requireActivation = false;
    /** Activation codes a test makes valid; each binds once. */
    public static final Set<String> ACTIVATION_CODES = ConcurrentHashMap.newKeySet();
    /** PC QR session uuid -> {status, userId[, orderId]} as the phone last reported it. */
    public static final Map<String, Map<String, Object>> SCAN_CODES = new ConcurrentHashMap<>();
    /** Role events reported, oldest first, each with the reporting userId. */
    public static final List<JsonObject> ROLE_EVENTS = new CopyOnWriteArrayList<>();

    /** One account; keys like "customer:name", "mobile:phone", "qq:openId" lead to it. */
    public static final class Account {
        public final long userId;
        public String password;
        public String mobile = "";
        public String token;
        public boolean agreeAgreement;
        public int activeStatus;
        final Set<Integer> clickedBuoys = ConcurrentHashMap.newKeySet();

        Account(long userId) {
            this.userId = userId;
            activeStatus = requireActivation ? 0 : -1;
        }
    }

    /** One order made by payInit. */
    private static final class Order {
        final String orderId;
        final long userId;
        final long money;
        volatile int state = UNPAID;
        final YearMonth month = YearMonth.now(CHINA);

        Order(String orderId, long userId, long money) {
            this.orderId = orderId;
            this.userId = userId;
            this.money = money;
        }
    }

    /** A game (package name) and the ids and secrets init gave it. */
    private static final class App {
        final String uniqueAppId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        final String secret = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        final String weChatAppId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        final String weChatSecret = UUID.randomUUID().toString().replace("-", "");
        final String qqAppId = String.valueOf(100000000 + RANDOM.nextInt(900000000));
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final AtomicLong NEXT_USER_ID = new AtomicLong(10001);
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);
    private static final Map<String, App> APPS = new ConcurrentHashMap<>();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Account> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** WeChat access token -> openid; auth codes already exchanged. */
    private static final Map<String, String> WECHAT_TOKENS = new ConcurrentHashMap<>();
    private static final Set<String> WECHAT_CODES_USED = ConcurrentHashMap.newKeySet();
    /** QQ users by openid: {access token, nickname}. */
    private static final Map<String, String[]> QQ_USERS = new ConcurrentHashMap<>();

    private interface Api {
        Map<String, Object> answer(StubServer.Call call, JsonObject body) throws Exception;
    }

    private PlatformRoutes() {
    }

    public static void install(StubServer server) {
        for (String host : HOSTS) {
            api(server, host, "/login/user/init", PlatformRoutes::init);
            api(server, host, "/login/user/register/customer", PlatformRoutes::register);
            api(server, host, "/login/user/login/customer", PlatformRoutes::customerLogin);
            api(server, host, "/login/user/login/visitor", PlatformRoutes::visitorLogin);
            api(server, host, "/login/verifyCode/send", PlatformRoutes::sendVerifyCode);
            api(server, host, "/login/user/login/mobile", PlatformRoutes::mobileLogin);
            // No carrier is here to verify a number-auth token: one-key login is always refused.
            api(server, host, "/login/user/login/onekey",
                    (call, body) -> error(WRONG_CODE, "number-auth token cannot be verified"));
            api(server, host, "/login/user/login/wechat", (call, body) -> thirdLogin(body, "wechat", "openId", "openid"));
            api(server, host, "/login/user/login/qq", (call, body) -> thirdLogin(body, "qq", "openId", "openid"));
            api(server, host, "/login/user/login/third/tap_tap", PlatformRoutes::tapTapLogin);
            api(server, host, "/login/user/login/xjLeague", PlatformRoutes::xjLeagueLogin);
            api(server, host, "/login/token/login", PlatformRoutes::tokenLogin);
            api(server, host, "/login/user/bind/mobile", PlatformRoutes::bindMobile);
            api(server, host, "/login/user/agreement/save", PlatformRoutes::agreementSave);
            api(server, host, "/login/user/getTipsAgreement", PlatformRoutes::tipsAgreement);
            api(server, host, "/login/user/activation/report", PlatformRoutes::activationReport);
            api(server, host, "/login/activeCode/bind", PlatformRoutes::activeCodeBind);
            api(server, host, "/login/other/buoy", PlatformRoutes::buoy);
            api(server, host, "/login/click/user", PlatformRoutes::clickUser);
            api(server, host, "/login/other/oaidCheck", PlatformRoutes::oaidCheck);
            api(server, host, "/login/roleInfo/event/report", PlatformRoutes::roleEvent);
            api(server, host, "/login/other/slsToken", PlatformRoutes::slsToken);
            api(server, host, "/login/pc/scanCode/login", PlatformRoutes::scanCodeLogin);
            api(server, host, "/charge/pay/pc/scanCode/preOrder", PlatformRoutes::scanCodePreOrder);
            api(server, host, "/charge/pay/payInit", PlatformRoutes::payInit);
            api(server, host, "/charge/pay/queryResult", PlatformRoutes::queryResult);
            server.route(host, "/h5pay", PlatformRoutes::h5PayPage);
            server.route(host, "/page/", call -> html(200, call.path.substring("/page/".length()), "The platform's "
                    + call.path.substring("/page/".length()) + " page."));
        }
        // SlsReporter asks the anti-addiction test host for its token while the debug switch is on.
        api(server, "sdktest.example", "/login/other/slsToken", PlatformRoutes::slsToken);
        server.route("report.platform.example", "/api/sdk/report_verification", PlatformRoutes::reportVerification);
        server.route("api.weixin.qq.com", "/sns/oauth2/access_token", PlatformRoutes::weChatAccessToken);
        server.route("api.weixin.qq.com", "/sns/userinfo", PlatformRoutes::weChatUserInfo);
        server.route("graph.qq.com", "/user/get_user_info", PlatformRoutes::qqUserInfo);
    }

    /** A QQ user as QQ knows it: its open id, the access token QQ gave the app, its nickname. */
    public static void addQqUser(String openId, String accessToken, String nickname) {
        QQ_USERS.put(openId, new String[]{accessToken, nickname});
    }

    /** The last SMS code sent to the phone, or null. */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

    /** What the payment provider would report: the order is paid. */
    public static void markPaid(String orderId) {
        ORDERS.get(orderId).state = PAID;
    }

    /** The account a token belongs to, or null. */
    public static Account account(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    private static void api(StubServer server, String host, String path, Api api) {
        server.route(host, path, call -> {
            String text = call.text();
            boolean plain = isJsonObject(text);
            String json = plain ? text : SEForReport.DO_DECRYPT(call.body);
            Map<String, Object> answer = isJsonObject(json)
                    ? api.answer(call, JsonParser.parseString(json).getAsJsonObject())
                    : error(BAD_REQUEST, "body not readable");
            String out = GSON.toJson(answer);
            return new StubServer.Response(200, "application/json; charset=utf-8",
                    plain ? out.getBytes(StandardCharsets.UTF_8) : SEForReport.DO_ENCRYPT(out));
        });
    }

    private static Map<String, Object> init(StubServer.Call call, JsonObject body) throws Exception {
        String app = call.query.get("p");
        String device = field(body, "uuid", "androidId", "oaid", "imei");
        if (isEmpty(app) || isEmpty(device)) {
            return error(BAD_REQUEST, "package (p) and a device id required");
        }
        App ids = APPS.computeIfAbsent(app, k -> new App());
        Map<String, Object> ui = new LinkedHashMap<>(UI_CONFIG);
        for (String page : new String[]{"userAgreementUrl", "privacyAgreementUrl", "userCenterUrl",
                "gameConventionUrl", "childRuleUrl", "serviceUrl", "retrievePasswordUrl"}) {
            ui.put(page, "https://" + call.host + "/page/" + page);
        }
        Map<String, Object> loginMethods = new LinkedHashMap<>(LOGIN_METHOD_CONFIG);
        loginMethods.put("wechatConfig", map("appId", ids.weChatAppId, "appSecret", ids.weChatSecret));
        loginMethods.put("qqConfig", map("appId", ids.qqAppId));
        // The number-auth key is the carrier's licence: none is issued here.
        loginMethods.put("oneKeyConfig", map("secret", ""));
        Map<String, Object> realName = new LinkedHashMap<>(REAL_NAME_CONFIG);
        realName.put("realNamePageUrl", "https://" + call.host + "/page/realName");
        return ok(map("deviceId", digest(app + "/" + device).substring(0, 32), "uniqueAppId", ids.uniqueAppId,
                "ebuTokenSecretKey", ids.secret, "uiConfig", ui, "loginMethodConfig", loginMethods,
                "realNameConfig", realName, "thirdPartySdkConfig", map("captchaAppId", "captcha-" + ids.uniqueAppId),
                "serverEnvironmentConfigBean", map("openDebugPanel", false)));
    }

    private static Map<String, Object> register(StubServer.Call call, JsonObject body) {
        String name = field(body, "account", "accountName", "userName");
        String password = field(body, "password", "psd", "pwd");
        if (isEmpty(name) || isEmpty(password)) {
            return error(BAD_REQUEST, "account and password required");
        }
        Account account = new Account(NEXT_USER_ID.getAndIncrement());
        account.password = password;
        if (ACCOUNTS.putIfAbsent("customer:" + name, account) != null) {
            return error(ACCOUNT_EXISTS, "account already registered");
        }
        return ok(map("userId", account.userId, "newProductUser", true));
    }

    private static Map<String, Object> customerLogin(StubServer.Call call, JsonObject body) throws Exception {
        Account account = ACCOUNTS.get("customer:" + field(body, "account", "accountName", "userName"));
        if (account == null) {
            return error(UNKNOWN_ACCOUNT, "account not registered");
        }
        if (!account.password.equals(field(body, "password", "psd", "pwd"))) {
            return error(WRONG_PASSWORD, "wrong password");
        }
        return signIn(account, false);
    }

    /** A stored guest signs in again by its userId; anything else makes a new guest. */
    private static Map<String, Object> visitorLogin(StubServer.Call call, JsonObject body) throws Exception {
        Account guest = ACCOUNTS.get("visitor:" + field(body, "name", "visitorName", "userId", "account"));
        if (guest != null) {
            return signIn(guest, false);
        }
        guest = new Account(NEXT_USER_ID.getAndIncrement());
        ACCOUNTS.put("visitor:" + guest.userId, guest);
        return signIn(guest, true);
    }

    private static Map<String, Object> sendVerifyCode(StubServer.Call call, JsonObject body) {
        String phone = field(body, "mobile", "phone");
        String type = field(body, "type");
        if (!MOBILE.matcher(phone).matches() || !("LOGIN".equals(type) || "BIND".equals(type))) {
            return error(BAD_REQUEST, "type LOGIN or BIND and an 11-digit mobile required");
        }
        if ("BIND".equals(type) && ACCOUNTS.containsKey("mobile:" + phone)) {
            return error(MOBILE_TAKEN, "mobile already bound to an account");
        }
        CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return ok(null);
    }

    private static Map<String, Object> mobileLogin(StubServer.Call call, JsonObject body) throws Exception {
        String phone = field(body, "mobile", "phone");
        if (!checkCode(phone, field(body, "code", "verifyCode"))) {
            return error(WRONG_CODE, "wrong or expired verification code");
        }
        return findOrCreate("mobile:" + phone, phone);
    }

    private static Map<String, Object> thirdLogin(JsonObject body, String kind, String... idNames) throws Exception {
        String openId = field(body, idNames);
        if (isEmpty(openId)) {
            return error(BAD_REQUEST, kind + " open id required");
        }
        return findOrCreate(kind + ":" + openId, "");
    }

    private static Map<String, Object> tapTapLogin(StubServer.Call call, JsonObject body) throws Exception {
        if (isEmpty(field(body, "accountToken", "token"))) {
            return error(BAD_REQUEST, "TapTap access token required");
        }
        return thirdLogin(body, "taptap", "openId", "openid");
    }

    private static Map<String, Object> xjLeagueLogin(StubServer.Call call, JsonObject body) throws Exception {
        if (isEmpty(field(body, "token"))) {
            return error(BAD_REQUEST, "XJ League token required");
        }
        return thirdLogin(body, "xjLeague", "userId");
    }

    private static Map<String, Object> tokenLogin(StubServer.Call call, JsonObject body) throws Exception {
        Account account = account(call.header("Authorization"));
        return account == null ? error(TOKEN_INVALID, "token invalid, sign in again") : session(account, false);
    }

    private static Map<String, Object> bindMobile(StubServer.Call call, JsonObject body) {
        Account account = account(call.header("Authorization"));
        String phone = field(body, "mobile", "phone");
        if (account == null) {
            return error(TOKEN_INVALID, "token invalid, sign in again");
        }
        if (!checkCode(phone, field(body, "code", "verifyCode"))) {
            return error(WRONG_CODE, "wrong or expired verification code");
        }
        Account owner = ACCOUNTS.putIfAbsent("mobile:" + phone, account);
        if (owner != null && owner != account) {
            return error(MOBILE_TAKEN, "mobile already bound to an account");
        }
        if (!account.mobile.isEmpty() && !account.mobile.equals(phone)) {
            ACCOUNTS.remove("mobile:" + account.mobile, account);
        }
        account.mobile = phone;
        return ok(map("mobile", phone));
    }

    private static Map<String, Object> agreementSave(StubServer.Call call, JsonObject body) {
        Account account = account(call.header("Authorization"));
        if (account == null) {
            return error(TOKEN_INVALID, "token invalid, sign in again");
        }
        account.agreeAgreement = "1".equals(field(body, "agreeAgreement"));
        return ok(null);
    }

    private static Map<String, Object> tipsAgreement(StubServer.Call call, JsonObject body) {
        String base = "https://" + call.host + "/page/";
        return ok(map("privacyAgreementUrl", base + "privacyAgreementUrl", "userAgreementUrl", base + "userAgreementUrl",
                "childRuleUrl", base + "childRuleUrl", "showLogo", UI_CONFIG.get("showLogo"),
                "forceAgreementAlert", UI_CONFIG.get("forceAgreementAlert"),
                "agreement", "<div>Please read the <a href='userAgreementUrl'>User Agreement</a>, the"
                        + " <a href='privacyAgreementUrl'>Privacy Policy</a> and the"
                        + " <a href='childRuleUrl'>Children's Rules</a> before you play.</div>"));
    }

    private static Map<String, Object> activationReport(StubServer.Call call, JsonObject body) {
        String device = field(body, "uuid", "androidId", "oaid", "imei");
        if (isEmpty(call.query.get("p")) || isEmpty(device)) {
            return error(BAD_REQUEST, "package (p) and a device id required");
        }
        return ok(null);
    }

    private static Map<String, Object> activeCodeBind(StubServer.Call call, JsonObject body) {
        Account account = account(call.header("Authorization"));
        if (account == null) {
            return error(TOKEN_INVALID, "token invalid, sign in again");
        }
        if (!ACTIVATION_CODES.remove(field(body, "code", "activeCode", "activationCode"))) {
            return error(UNKNOWN_ACTIVATION_CODE, "unknown or used activation code");
        }
        account.activeStatus = 1;
        return ok(map("activeStatus", 1));
    }

    /** Two menu entries; each shows its red dot until the user clicks its type. */
    private static Map<String, Object> buoy(StubServer.Call call, JsonObject body) {
        Account account = account(call.header("Authorization"));
        if (account == null) {
            return error(TOKEN_INVALID, "token invalid, sign in again");
        }
        String base = "https://" + call.host + "/page/";
        return ok(map("mainIcon", base + "buoyIcon", "mainUrl", base + "buoy", "buoys", List.of(
                map("type", 1, "msgId", 0, "name", "User center", "url", base + "userCenterUrl",
                        "hotTip", !account.clickedBuoys.contains(1)),
                map("type", 2, "msgId", 0, "name", "Service", "url", base + "serviceUrl",
                        "hotTip", !account.clickedBuoys.contains(2)))));
    }

    private static Map<String, Object> clickUser(StubServer.Call call, JsonObject body) {
        Account account = account(call.header("Authorization"));
        if (account == null) {
            return error(TOKEN_INVALID, "token invalid, sign in again");
        }
        account.clickedBuoys.add(Integer.parseInt("0" + field(body, "type")));
        return ok(null);
    }

    /** The OAID certificate is the device-ID vendor's licence: none is kept here to hand out. */
    private static Map<String, Object> oaidCheck(StubServer.Call call, JsonObject body) {
        return error(NO_CERTIFICATE, "no OAID certificate for this package");
    }

    private static Map<String, Object> roleEvent(StubServer.Call call, JsonObject body) {
        Account account = account(call.header("Authorization"));
        if (account == null) {
            return error(TOKEN_INVALID, "token invalid, sign in again");
        }
        if (!("1".equals(field(body, "type")) || "2".equals(field(body, "type"))) || isEmpty(field(body, "roleId"))) {
            return error(BAD_REQUEST, "type 1 or 2 and roleId required");
        }
        JsonObject event = body.deepCopy();
        event.addProperty("userId", account.userId);
        ROLE_EVENTS.add(event);
        return ok(null);
    }

    private static Map<String, Object> slsToken(StubServer.Call call, JsonObject body) {
        return ok("sls-" + UUID.randomUUID());
    }

    private static Map<String, Object> scanCodeLogin(StubServer.Call call, JsonObject body) {
        return scanCode(call, body, field(body, "pcScanCodeLoginStatus"), null);
    }

    private static Map<String, Object> scanCodePreOrder(StubServer.Call call, JsonObject body) {
        String orderId = field(body, "orderId");
        if (!isEmpty(orderId) && !ORDERS.containsKey(orderId)) {
            return error(UNKNOWN_ORDER, "unknown order");
        }
        return scanCode(call, body, field(body, "pcScanCodePayParamStatus"), orderId);
    }

    private static Map<String, Object> scanCode(StubServer.Call call, JsonObject body, String status, String orderId) {
        Account account = account(call.header("Authorization"));
        String uuid = field(body, "uuid");
        if (account == null) {
            return error(TOKEN_INVALID, "token invalid, sign in again");
        }
        if (isEmpty(status) || isEmpty(uuid)) {
            return error(BAD_REQUEST, "status and uuid required");
        }
        Map<String, Object> state = map("status", status, "userId", account.userId);
        if (!isEmpty(orderId)) {
            state.put("orderId", orderId);
        }
        SCAN_CODES.put(uuid, state);
        return ok(null);
    }

    private static Map<String, Object> payInit(StubServer.Call call, JsonObject body) {
        Account account = account(call.header("Authorization"));
        if (account == null) {
            return error(PAY_NOT_SIGNED_IN, "sign in before paying");
        }
        long money = Long.parseLong("0" + field(body, "money").replaceAll("\\.\\d*$", ""));
        if (money <= 0 || isEmpty(field(body, "cpOrderId"))) {
            return error(PAY_BAD_ORDER, "money and cpOrderId required");
        }
        Map<String, Object> limit = payLimit(account, AntiAddictionRoutes.USERS.get(call.header("Authorization")), money);
        if (limit != null) {
            return limit;
        }
        Order order = new Order("SO" + System.currentTimeMillis() + NEXT_ORDER.getAndIncrement(), account.userId, money);
        ORDERS.put(order.orderId, order);
        return ok(map("domainUrl", "https://" + call.host,
                "h5Url", "https://" + call.host + "/h5pay?orderId=" + order.orderId));
    }

    /**
     * Minors' pay limits (yuan) while charge real-name is on: no verified real name 4405, under 12 no pay 4406,
     * 12-15 at most 50 a pay and 200 a month (4407, 4409), 16-17 at most 100 and 400 (4408, 4410).
     */
    private static Map<String, Object> payLimit(Account account, AntiAddictionRoutes.User user, long money) {
        if (!Boolean.TRUE.equals(REAL_NAME_CONFIG.get("openChargeRealName")) || user != null && user.adult) {
            return null;
        }
        if (user == null || !"NPPA_SUC".equals(user.realNameStatus) && !"THIRD_SUC".equals(user.realNameStatus)) {
            return payRefused(PAY_NO_REAL_NAME, "verify your real name before paying", 0);
        }
        if (user.age < 12) {
            return payRefused(PAY_UNDER_12, "no pay under 12", 0);
        }
        boolean under16 = user.age < 16;
        long single = under16 ? 50 : 100;
        long monthly = under16 ? 200 : 400;
        if (money > single) {
            return payRefused(under16 ? 4407 : 4408, "over the single pay limit", single);
        }
        long paid = 0;
        for (Order order : ORDERS.values()) {
            if (order.userId == account.userId && order.state == PAID && order.month.equals(YearMonth.now(CHINA))) {
                paid += order.money;
            }
        }
        return paid + money > monthly ? payRefused(under16 ? 4409 : 4410, "over the monthly pay limit", monthly) : null;
    }

    private static Map<String, Object> payRefused(int code, String msg, long limit) {
        return map("code", code, "msg", msg, "data",
                map("antiAddictInfo", map("monthMoney", String.valueOf(limit), "antiAddictSource", 0)));
    }

    private static Map<String, Object> queryResult(StubServer.Call call, JsonObject body) {
        Account account = account(call.header("Authorization"));
        if (account == null) {
            return error(TOKEN_INVALID, "token invalid, sign in again");
        }
        Order order = ORDERS.get(field(body, "orderId"));
        if (order == null || order.userId != account.userId) {
            return error(UNKNOWN_ORDER, "unknown order");
        }
        return ok(order.state);
    }

    private static StubServer.Response h5PayPage(StubServer.Call call) {
        Order order = ORDERS.get(String.valueOf(call.query.get("orderId")));
        if (order == null) {
            return html(404, "Unknown order", "No such order.");
        }
        return html(200, "Pay order " + order.orderId, "Order " + order.orderId + ": " + order.money
                + (order.state == PAID ? " (paid)" : " (unpaid)"));
    }

    /** The media check after a paid order: report it with the order's own amount; anything else refused. */
    private static StubServer.Response reportVerification(StubServer.Call call) {
        JsonObject body = isJsonObject(call.text()) ? JsonParser.parseString(call.text()).getAsJsonObject() : new JsonObject();
        String extended = field(body, "extendedData");
        Order order = isJsonObject(extended)
                ? ORDERS.get(field(JsonParser.parseString(extended).getAsJsonObject(), "sdkOrderNo")) : null;
        if (!"recharge".equals(field(body, "actionType")) || order == null || order.state != PAID) {
            return StubServer.Response.ok(GSON.toJson(map("code", 1, "message", "no paid order to report")));
        }
        return StubServer.Response.ok(GSON.toJson(map("code", 0, "message", "ok",
                "data", map("report", true, "money", order.money))));
    }

    /** WeChat's code exchange: the app's id and secret as init gave them, each code once. */
    private static StubServer.Response weChatAccessToken(StubServer.Call call) throws Exception {
        String appId = call.query.get("appid");
        String code = call.query.get("code");
        boolean known = APPS.values().stream().anyMatch(app -> app.weChatAppId.equals(appId)
                && app.weChatSecret.equals(call.query.get("secret")));
        if (!known) {
            return StubServer.Response.ok("{\"errcode\":40125,\"errmsg\":\"invalid appid or secret\"}");
        }
        // A code here stays good until it is used once and has no time limit, while WeChat's codes
        // also lapse minutes after they are issued.
        if (isEmpty(code) || !"authorization_code".equals(call.query.get("grant_type")) || !WECHAT_CODES_USED.add(code)) {
            return StubServer.Response.ok("{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        }
        // The open id here comes from the app id and the code, so each new code gives the same
        // WeChat user a new open id. WeChat gives one user the same open id for an app at every
        // sign-in.
        String openId = "o" + digest(appId + "/" + code).substring(0, 27);
        String accessToken = UUID.randomUUID().toString();
        // The access token stored here never lapses, although the answer says expires_in 7200.
        // WeChat's token stops working after that many seconds.
        WECHAT_TOKENS.put(accessToken, openId);
        return StubServer.Response.ok(GSON.toJson(map("access_token", accessToken, "expires_in", 7200,
                "refresh_token", UUID.randomUUID().toString(), "openid", openId, "scope", "snsapi_userinfo",
                "unionid", "u" + openId.substring(1))));
    }

    private static StubServer.Response weChatUserInfo(StubServer.Call call) {
        String openId = WECHAT_TOKENS.get(String.valueOf(call.query.get("access_token")));
        if (openId == null || !openId.equals(call.query.get("openid"))) {
            return StubServer.Response.ok("{\"errcode\":40001,\"errmsg\":\"invalid access_token\"}");
        }
        // Only the open id, a nickname, an empty head image and the union id come back, while
        // WeChat's answer also holds fields such as sex, province, city, country and privilege.
        return StubServer.Response.ok(GSON.toJson(map("openid", openId, "nickname", "WeChat " + openId.substring(22),
                "headimgurl", "", "unionid", "u" + openId.substring(1))));
    }

    /** QQ's profile of the openid, when the access token is the one QQ gave for it. */
    private static StubServer.Response qqUserInfo(StubServer.Call call) {
        String[] user = QQ_USERS.get(String.valueOf(call.query.get("openid")));
        // Only openid and access_token are checked, and oauth_consumer_key is ignored, while QQ's
        // get_user_info also requires that app id.
        if (user == null || !user[0].equals(call.query.get("access_token"))) {
            return StubServer.Response.ok("{\"ret\":100016,\"msg\":\"access token check failed\"}");
        }
        // Only the nickname comes back, while QQ's answer also carries fields such as gender and
        // the figureurl image links.
        return StubServer.Response.ok(GSON.toJson(map("ret", 0, "msg", "", "nickname", user[1])));
    }

    private static boolean checkCode(String phone, String code) {
        return !isEmpty(code) && CODES.remove(phone, code);
    }

    private static Map<String, Object> findOrCreate(String key, String mobile) throws Exception {
        Account account = ACCOUNTS.get(key);
        if (account != null) {
            return signIn(account, false);
        }
        account = new Account(NEXT_USER_ID.getAndIncrement());
        account.mobile = mobile;
        Account existing = ACCOUNTS.putIfAbsent(key, account);
        return existing != null ? signIn(existing, false) : signIn(account, true);
    }

    /** Signs the account in afresh: a new token, and the one before stops working. */
    private static Map<String, Object> signIn(Account account, boolean isNew) throws Exception {
        synchronized (account) {
            if (account.token != null) {
                TOKENS.remove(account.token);
            }
            account.token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(account.token, account);
        }
        return session(account, isNew);
    }

    /** The AccountPsdLoginBean of a signed-in account. */
    private static Map<String, Object> session(Account account, boolean isNew) throws Exception {
        long loginTime = System.currentTimeMillis();
        return ok(map("userToken", account.token, "userId", account.userId, "loginTime", loginTime,
                "sign", digest(account.userId + ":" + loginTime + ":" + account.token), "mobile", account.mobile,
                "newProductUser", isNew, "agreeAgreement", account.agreeAgreement, "activeStatus", account.activeStatus,
                "redPaperUrl", "https://" + HOSTS[0] + "/page/redPaper?userId=" + account.userId,
                "realNameInfo", map("productUserId", account.userId, "realNameStatus", "NPPA_NOT",
                        "antiAddictState", "NORMAL", "adult", false)));
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = map("code", OK, "msg", "success");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static Map<String, Object> error(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    /** The first value under one of the names, looked for through nested objects; "" when none. */
    private static String field(JsonObject json, String... names) {
        for (String name : names) {
            JsonElement value = json.get(name);
            if (value != null && value.isJsonPrimitive()) {
                return value.getAsString();
            }
        }
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue().isJsonObject()) {
                String found = field(entry.getValue().getAsJsonObject(), names);
                if (!found.isEmpty()) {
                    return found;
                }
            }
        }
        return "";
    }

    private static boolean isJsonObject(String text) {
        try {
            return text != null && JsonParser.parseString(text).isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static StubServer.Response html(int status, String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>"
                + text + "</p></body></html>";
        return new StubServer.Response(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String digest(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
