/*
 * Robolectric tests of the pay flow and of the SDK's web pages, run against the in-process
 * StubServer with a guest signed in. signIn runs before each test but signs in only when
 * GlobalConfig.lastAccount no longer matches the saved session, so the tests share one login. pay
 * drives doPay until the SDK has answered payInit, then returns the started
 * WebManagerCenterActivity, or null when no page was started. webView and orderId read the page's
 * DWebView and order id, and the tests call its bridge methods directly. Background work is
 * awaited by sleeping in real time and idling the main looper in turn, and stub traffic is counted
 * with calls.
 */
package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.dialog.LoadingDialog;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.view.NoticeView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.AntiAddictionRoutes;
import stubserver.PlatformRoutes;
import stubserver.StubServer;
import wendu.dsbridge.DWebView;

/** Pay through the H5 page and the SDK's other web pages, as a signed-in game calls them. */
@RunWith(RobolectricTestRunner.class)
public class PayAndWebPagesTest {
    /** The token this class signed in with, kept for its later tests. */
    private static String session;
    /**
     * Every callback answer lands here, as "success <data>", "failure <code>", or "<code> <msg>"
     * for pay. signIn clears the list, so each test reads its own answers from index 0.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;

    /**
     * Up to 250 rounds of a 20 ms sleep plus a main-looper idle, about five seconds, before a
     * final assert fails the test. The sleep lets network threads finish, and the idle runs what
     * they posted to the main thread.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Writes each answer into results. signIn later looks for an entry containing "LoginResult",
     * so it depends on the text the data gives when turned into a string.
     */
    private <T> IGameCallBack<T> record() {
        return new IGameCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                results.add("success " + data);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("failure " + code);
            }
        };
    }

    /** Init and a guest sign-in through the login page, once for the class's tests. */
    @Before
    public void signIn() throws Exception {
        // StubServer.start() runs before every test, and the helpers below also reach the server's
        // call log through it.
        StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // On the first test session is still null, so equals is false and the full sign-in runs.
        // Later tests skip it for as long as lastAccount holds that token.
        if (GlobalConfig.lastAccount.equals(session)) {
            return;
        }
        FreshProcess.reset();
        SdkApiManager.getInstance().initSdk(game, false, record());
        // doLogin is called only after init has reported success through
        // SdkInitializer.isInitSuccess.
        waitFor(() -> SdkInitializer.isInitSuccess);
        SdkApiManager.getInstance().doLogin(game, record());
        shadowOf(Looper.getMainLooper()).idle();
        // doLogin only records an intent for the login page; Robolectric does not launch it, so
        // the test builds the page from that intent.
        LoginContainerActivity page = Robolectric.buildActivity(LoginContainerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ((CheckBox) page.findViewById(GetResUtils.getId(page, "edf_login_tail_privacy_check"))).setChecked(true);
        // Switches the container to login type 10; the VISITOR item is then found on the page by
        // its tag.
        LoginFlowManager.getInstance().showLoginType(10, null);
        page.getWindow().getDecorView().findViewWithTag("VISITOR").performClick();
        // The guest tap opens a confirmation dialog, which is the latest dialog shown; its
        // login_sure button starts the sign-in.
        Dialog guest = ShadowDialog.getLatestDialog();
        guest.findViewById(GetResUtils.getId(page, "login_sure")).performClick();
        // Done only when the stub server has an account for the new token and the game callback
        // has the login result. Both arrive off the main thread.
        waitFor(() -> PlatformRoutes.account(GlobalConfig.lastAccount) != null
                && results.stream().anyMatch(result -> result.contains("LoginResult")));
        // Kept so that later tests can see this sign-in is still current.
        session = GlobalConfig.lastAccount;
        LoginFlowManager.getInstance().clearAndFinish();
        // Drops the init and login answers, so tests index results from zero.
        results.clear();
    }

    /**
     * System.nanoTime gives each call its own cpOrderId, so repeated orders in one test stay
     * apart; money is the only field the tests vary.
     */
    private PayParams.PreOrderParamBean order(int money) {
        PayParams.PreOrderParamBean order = new PayParams.PreOrderParamBean();
        order.setMoney(money);
        order.setCpOrderId("cp-" + System.nanoTime());
        order.setGoodId("gem60");
        order.setGoodName("60 gems");
        order.setRoleId("r1");
        order.setRoleName("Hero");
        order.setServerId("s1");
        order.setServerName("Server 1");
        return order;
    }

    /** The game's doPay until its payInit is answered: the pay page it opens, or null. */
    private ActivityController<WebManagerCenterActivity> pay(int money) throws InterruptedException {
        // Pay answers are stored as "<code> <msg>", so tests split on the first space to get the
        // code.
        SdkApiManager.getInstance().doPay(game, order(money), (code, msg) -> results.add(code + " " + msg));
        shadowOf(Looper.getMainLooper()).idle();
        // A LoadingDialog is expected while payInit is pending. Once no LoadingDialog is showing,
        // the answer is in, whether or not a page was started.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        Intent next = shadowOf(game).getNextStartedActivity();
        // Null when the SDK refused before starting a page; otherwise the page is built and set up
        // from the recorded intent.
        return next == null ? null : Robolectric.buildActivity(WebManagerCenterActivity.class, next).setup();
    }

    private static DWebView webView(Activity page) {
        // The DWebView is expected as the first child of the content frame.
        return (DWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String orderId(Activity page) {
        // The order id is read back from the orderId query parameter of the page's loadUrl extra.
        return Uri.parse(page.getIntent().getStringExtra("loadUrl")).getQueryParameter("orderId");
    }

    /**
     * Counts every recorded stub call whose path starts with the prefix, over the whole run. Tests
     * therefore compare counts before and after a step rather than expect absolute numbers.
     */
    private static int calls(String path) {
        int count = 0;
        for (StubServer.Call call : StubServer.start().calls()) {
            count += call.path.startsWith(path) ? 1 : 0;
        }
        return count;
    }

    /** Three seconds of the page open: one poll, and its answer handled. */
    private static void nextPoll(int queriesBefore) throws InterruptedException {
        // Moving the looper clock forward three seconds fires the page's poll timer. The query
        // itself goes out on another thread, so its arrival at the stub is awaited in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> calls("/charge/pay/queryResult") > queriesBefore);
        // About 200 ms more of idling lets the main thread handle the poll's answer before the
        // caller checks.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void payOnTheH5PageIsPolledUntilPaidAndReachesTheGame() throws Exception {
        // pay(6) must start a page; if it returned null, get() would throw a NullPointerException.
        WebManagerCenterActivity page = pay(6).get();
        assertTrue(page.getIntent().getBooleanExtra("isPay", false));
        String orderId = orderId(page);
        // The web view must have loaded exactly the loadUrl the pay page was started with.
        assertEquals(page.getIntent().getStringExtra("loadUrl"), shadowOf(webView(page)).getLastLoadedUrl());

        // The payload carries the order id taken from the page's URL, so the stub's queryResult
        // answers for this order.
        String polling = "{\"zfMn\":6,\"amountType\":\"CNY\",\"gameZfId\":\"g1\",\"zfId\":\"" + orderId
                + "\",\"channelZfId\":\"c1\",\"buyProductId\":\"gem60\",\"method\":\"alipay\",\"coupon\":\"\"}";
        webView(page).call("payPolling", polling);
        // Count of queries after the first payPolling; every later check is relative to it.
        int queries = calls("/charge/pay/queryResult");
        // The page asks again while the first poll waits: one polling goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second payPolling one second in, before the first poll is due.
        webView(page).call("payPolling", polling);
        // Waits for queries + 1, the first poll. The zero-report check below shows that nothing
        // was reported while the order was unpaid.
        nextPoll(queries);
        // Unpaid: polling goes on, nothing is reported.
        assertEquals(0, calls("/api/sdk/report_verification"));
        // From here on, the stub answers for the order as paid.
        PlatformRoutes.markPaid(orderId);
        nextPoll(queries + 1);
        // The paid answer must bring exactly one recharge report.
        waitFor(() -> calls("/api/sdk/report_verification") == 1);
        // The recharge is reported with its time in seconds.
        long actionTime = JsonParser.parseString(StubServer.start().lastCall("/api/sdk/report_verification").text())
                .getAsJsonObject().get("actionTime").getAsLong();
        // The two longs widen to the double overload with a delta of 60. The current time in
        // seconds must be within 60 of actionTime; a value in milliseconds would be about a
        // thousand times larger and fail.
        assertEquals(System.currentTimeMillis() / 1000, actionTime, 60);
        // Paid: polling stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        Thread.sleep(200);
        assertEquals(queries + 2, calls("/charge/pay/queryResult"));

        // State "2" must give the game code 1004 with the pay-success text and close the page.
        webView(page).call("zfFinishNotify", "{\"state\":\"2\",\"orderId\":\"" + orderId + "\",\"money\":\"6\"}");
        assertEquals("1004 " + GetResUtils.getString(page, "pay_result_paySuccess"), results.get(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePayPagesQuestionnaireTokenCarriesTheGamesAccount() throws Exception {
        WebManagerCenterActivity page = pay(6).get();
        // The token must carry the account the game last reported through submitExtraData.
        assertEquals("acc-1", questionnaireAccount(game, webView(page)));
    }

    /** Reports the game's role with account acc-1, then reads the account out of the page's questionnaire token. */
    static String questionnaireAccount(Activity game, DWebView page) throws Exception {
        // The role reported as enter_game supplies the account_num acc-1 that the token must
        // carry.
        HashMap<String, Object> role = new HashMap<>();
        role.put("account_num", "acc-1");
        role.put("server_id", "s1");
        role.put("role_id", "r1");
        SdkApiManager.getInstance().submitExtraData(game, "enter_game", role);
        // The bridge reply is JSON whose content object holds the token.
        String token = new JSONObject(page.call("getQuestionnaireToken", null)).getJSONObject("content").getString("token");
        Cipher cipher = Cipher.getInstance("AES");
        // The key is GlobalConfig.sessionSecret taken as ASCII bytes, used with the provider's
        // default AES transformation. The token is URL-decoded, then Base64-decoded, then
        // decrypted.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(GlobalConfig.sessionSecret.getBytes(StandardCharsets.US_ASCII), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(URLDecoder.decode(token, "UTF-8"), Base64.DEFAULT));
        // The decrypted text is JSON; its account_num is returned.
        return new JSONObject(new String(plain, StandardCharsets.UTF_8)).getString("account_num");
    }

    @Test
    public void thePayPagesEndingReachesTheGameAsItsResultCode() throws Exception {
        // states and codes are parallel: ending with states[i] must give the game codes[i]. For
        // example, state "1" gives 1003, and "206" comes through as 206.
        String[] states = {"1", "0", "206", "4"};
        String[] codes = {"1003", "1002", "206", "1006"};
        for (int i = 0; i < states.length; i++) {
            // Each round opens a new pay page and adds exactly one result, so the result for round
            // i sits at index i.
            WebManagerCenterActivity page = pay(6).get();
            webView(page).call("zfFinishNotify", "{\"state\":\"" + states[i] + "\",\"orderId\":\"" + orderId(page) + "\"}");
            assertEquals(codes[i], results.get(i).split(" ")[0]);
        }
        // Leaving the pay page by back: unpaid.
        WebManagerCenterActivity page = pay(6).get();
        // Back on the pay page adds the next result, at index states.length, with the unpaid text.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals("1003 " + GetResUtils.getString(page, "pay_result_unPay"), results.get(states.length));

        // The page ends with no data: unpaid, once, and the page closes with its answer.
        page = pay(6).get();
        // With an empty payload the bridge reply must still name zfFinishNotify as its method.
        assertTrue(webView(page).call("zfFinishNotify", "").contains("\"method\":\"zfFinishNotify\""));
        assertTrue(page.isFinishing());
        // The entries after the back result must be exactly one unpaid answer, so the empty ending
        // is not reported a second time as the page closes.
        assertEquals(List.of("1003 " + GetResUtils.getString(page, "pay_result_unPay")), results.subList(states.length + 1, results.size()));
    }

    @Test
    public void aRefusedOrderIsToldToThePlayerAndTheGame() throws Exception {
        // The stub refuses an order of money 0 at payInit, so no page starts and pay returns null.
        assertNull(pay(0));
        assertEquals("1002 " + GetResUtils.getString(game, "pay_result_payChecking"), results.get(0));
        // The toast shows the stub's PAY_BAD_ORDER code in parentheses.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(" + PlatformRoutes.PAY_BAD_ORDER + ")"));
    }

    @Test
    public void noPayOrUserCenterWithoutASessionOrPayListener() throws Exception {
        // A null pay listener is turned away with a toast before any order is made.
        SdkApiManager.getInstance().doPay(game, order(6), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GetResUtils.getString(game, "pay_callback_warring"), ShadowToast.getTextOfLatestToast());
        // lastAccount is saved and put back in finally. signIn compares it with session, and a
        // changed value would force a new sign-in before the next test.
        String token = GlobalConfig.lastAccount;
        GlobalConfig.lastAccount = "";
        try {
            // Count of /charge/ calls so far, so that only calls made inside this block count.
            int before = calls("/charge/");
            SdkApiManager.getInstance().doPay(game, order(6), (code, msg) -> results.add(code + " " + msg));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(GetResUtils.getString(game, "pay_warring_tips"), ShadowToast.getTextOfLatestToast());
            SdkApiManager.getInstance().showGameUserCenter(game);
            assertEquals(GetResUtils.getString(game, "login_logout_tips"), ShadowToast.getTextOfLatestToast());
            // Gives any order request the block might have started time to reach the stub before
            // counting.
            Thread.sleep(100);
            // No order asked for (other tests' analytics may still be uploading).
            assertEquals(before, calls("/charge/"));
            // Neither pay nor the user center started an activity, and the pay listener received
            // nothing.
            assertNull(shadowOf(game).getNextStartedActivity());
            assertTrue(results.isEmpty());
        } finally {
            GlobalConfig.lastAccount = token;
        }
    }

    @Test
    public void minorsPayLimitsComeFromTheAntiAddictionPlugin() throws Exception {
        // The stub's charge real-name switch takes effect only through a new init, which this test
        // runs and waits for.
        PlatformRoutes.REAL_NAME_CONFIG.put("openChargeRealName", true);
        try {
            SdkApiManager.getInstance().initSdk(game, false, record());
            waitFor(() -> results.contains("success SDK INIT SUCCESS"));
            results.clear();
            // No real name: the notice, whose close refuses the pay.
            assertNull(pay(6));
            // The notice fragment is found by the tag "notice"; pressing its negative button must
            // send the game a 1002.
            NoticeView notice = (NoticeView) game.getFragmentManager().findFragmentByTag("notice");
            notice.getDialog().findViewById(GetResUtils.getId(game, "anti_dialog_negative")).performClick();
            assertEquals("1002", results.get(0).split(" ")[0]);
            // A verified child of 10: no pay at all, said by the limit dialog.
            AntiAddictionRoutes.addUser(GlobalConfig.lastAccount, GlobalConfig.channelCode, "NPPA_SUC", false).age = 10;
            assertNull(pay(6));
            // The limit dialog's tips must be the stub's chargeLimitTipsUnder12Age text; its
            // positive button gives the second 1002.
            Dialog limit = ShadowDialog.getLatestDialog();
            assertEquals(AntiAddictionRoutes.TIPS.get("chargeLimitTipsUnder12Age"),
                    ((TextView) limit.findViewById(GetResUtils.getId(game, "anti_dialog_tips"))).getText().toString());
            limit.findViewById(GetResUtils.getId(game, "anti_dialog_positive")).performClick();
            assertEquals("1002", results.get(1).split(" ")[0]);
        } finally {
            // Removes the user, turns the switch off and re-inits until Constant.NEEDPAYAUTH is
            // false. The shared sign-in then goes on to later tests without the pay check.
            AntiAddictionRoutes.USERS.remove(GlobalConfig.lastAccount);
            PlatformRoutes.REAL_NAME_CONFIG.put("openChargeRealName", false);
            SdkApiManager.getInstance().initSdk(game, false, record());
            waitFor(() -> !Constant.NEEDPAYAUTH);
        }
    }

    @Test
    public void userCenterCustomerServiceAndGameServiceOpenTheirPages() {
        SdkApiManager.getInstance().showGameUserCenter(game);
        // The user center must open with the stub's userCenterUrl as its loadUrl.
        assertEquals("https://api.platform.example/page/userCenterUrl",
                shadowOf(game).getNextStartedActivity().getStringExtra("loadUrl"));
        SdkApiManager.getInstance().showCustomerService(game);
        Intent service = shadowOf(game).getNextStartedActivity();
        assertEquals(WebManagerCenterActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("https://api.platform.example/page/serviceUrl", service.getStringExtra("loadUrl"));
        // The game service opens the same serviceUrl as customer service, but as an ACTION_VIEW
        // intent for a browser rather than as a WebManagerCenterActivity.
        SdkApiManager.getInstance().showGameService(game);
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://api.platform.example/page/serviceUrl", browser.getDataString());
    }

    @Test
    public void aGamePageClosedByItsPageTellsTheGame() {
        SdkApiManager.getInstance().showWebViewWithUrl(game, "https://api.platform.example/page/event", record());
        ActivityController<WebManagerCenterActivity> controller = Robolectric.buildActivity(
                WebManagerCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // The page's closeWebView bridge method must finish the activity.
        webView(controller.get()).call("closeWebView", null);
        assertTrue(controller.get().isFinishing());
        // The result is checked only after the page has been driven through pause, stop and
        // destroy.
        controller.pause().stop().destroy();
        assertEquals("success WebView close success", results.get(0));
    }
}
