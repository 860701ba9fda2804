/*
 * Drives each login method end to end under Robolectric against a local stub server. Every test
 * calls doLogin on a plain game activity, builds the login page from the intent that call started,
 * clicks and types through views found by resource name, and reads the outcome from the game
 * callback. Before each test the stub server starts, SDK statics are cleared, and SDK
 * initialisation is started and awaited. Callbacks land in a shared results list, which loggedIn
 * waits on and checks against the server's account for the issued token. Background work is
 * reached by polling with waitFor, which runs main-looper tasks between checks.
 */
package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.app.DialogFragment;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.taptap.sdk.TapLoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torrevan.logic.login.thirdparty.TapTapLogin;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.view.PhoneNumberView;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.PlatformRoutes;
import wendu.dsbridge.DWebView;
import stubserver.StubServer;

/** Each login method as a player does it on the login screens, from the game's doLogin to its callback. */
@RunWith(RobolectricTestRunner.class)
public class LoginMethodsTest {
    /**
     * Holds a LoginResult for each success and an Integer code for each failure, in arrival order.
     * It is a copy-on-write list so callbacks from other threads can add while the test thread
     * polls it.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private Activity game;

    @Before
    public void startSdk() throws Exception {
        // The server starts first because initialisation and reset state are both exercised
        // against it. The qq test calls this method again mid-test to mimic a fresh app start.
        StubServer.start();
        // Clears statics before the game activity is built and the SDK initialised, so neither
        // sees instances or flags left over from an earlier test.
        FreshProcess.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk();
    }

    private void initSdk() throws InterruptedException {
        // Cleared so the wait below can only pass on this initialisation, not a flag left set by a
        // previous one.
        SdkInitializer.isInitSuccess = false;
        SdkApiManager.getInstance().initSdk(game, false, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        // The empty callbacks are not relied on; success is judged only by the init flag.
        waitFor(() -> SdkInitializer.isInitSuccess);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so a true condition returns at once.
        // Otherwise it polls up to 250 times at 20 ms, about 5 seconds in all.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs tasks that background work posted to the main thread, which callbacks and view
            // updates need before the condition can change.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition still does not hold after the last poll.
        assertTrue(condition.getAsBoolean());
    }

    /** The game's doLogin; the login page it opened, or null when it signs in by itself. */
    private LoginContainerActivity doLogin() {
        SdkApiManager.getInstance().doLogin(game, new IGameCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                // A success stores the LoginResult itself; loggedIn later casts the first entry to
                // this type.
                results.add(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure stores only the code, boxed as Integer, so failures and successes
                // share the list.
                results.add(code);
            }
        });
        // Runs what doLogin posted to the main thread before the started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the start record. It is null when doLogin opened no page, as with a saved token
        // that signs in by itself.
        Intent next = shadowOf(game).getNextStartedActivity();
        // setup takes the page through create, start and resume so its views exist before the test
        // looks them up.
        return next == null ? null : Robolectric.buildActivity(LoginContainerActivity.class, next).setup().get();
    }

    /** A click more than a second after the last one, as the pages' click throttle (on the real clock) wants. */
    private static void click(View view) throws Exception {
        // Zeroing the last click time makes every click here pass the one-second throttle,
        // whatever the real clock says.
        FreshProcess.set(LoginHelper.class, "lastClickTime", 0L);
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails the test here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity page, String id, String text) {
        ((TextView) find(page, id)).setText(text);
    }

    private static String toast() {
        // Before any toast the latest text is null; valueOf turns that into "null", so callers'
        // contains checks fail instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the login method's icon in the page's type bar, or under "other" when the bar has no room for it. */
    private static void chooseMethod(LoginContainerActivity page, String method) throws Exception {
        ViewGroup bar = find(page, "edf_login_tail_type");
        // Method icons carry their method name as view tag. A missing tag means the bar had no
        // room, so the "OTHER" icon is clicked to list the remaining methods in the container.
        if (bar.findViewWithTag(method) == null) {
            click(bar.findViewWithTag("OTHER"));
            bar = find(page, "edf_login_container");
        }
        click(bar.findViewWithTag(method));
    }

    private static void acceptTerms(LoginContainerActivity page) throws Exception {
        click(find(page, "edf_login_tail_privacy_ll"));
    }

    /** Logs in as a new guest through the guest dialog; returns its user id. */
    private long loginAsGuest() throws Exception {
        LoginContainerActivity page = doLogin();
        acceptTerms(page);
        chooseMethod(page, "VISITOR");
        // The guest dialog is the latest dialog shown; its confirm button is looked up by resource
        // id.
        click(ShadowDialog.getLatestDialog().findViewById(GetResUtils.getId(game, "login_sure")));
        return loggedIn().userId;
    }

    /** Registers on the register page (reached from the password page) and leaves the page with the result. */
    private static void register(LoginContainerActivity page, String name, String password) throws Exception {
        // The password page is reached first, because its register link is what opens the register
        // page.
        chooseMethod(page, "CUSTOMER");
        click(find(page, "account_go_register"));
        type(page, "sign_up_account_input", name);
        type(page, "sign_up_password_input", password);
        type(page, "sign_up_confirm_psd_input", password);
        click(find(page, "sign_up_confirm"));
        // The result page's confirm button appearing is the sign that the server answered the
        // registration.
        waitFor(() -> find(page, "edf_state_confirm") != null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Activity page, String id) {
        // The cast is unchecked, so a wrong view type surfaces as ClassCastException at the
        // caller. An id absent from the page's layout gives null.
        return (T) page.findViewById(GetResUtils.getId(page, id));
    }

    /** The game got the session the server issued: a live token and its user id. Returns that account. */
    private PlatformRoutes.Account loggedIn() throws InterruptedException {
        // Only the first callback counts. A failure code there makes the cast below throw
        // ClassCastException.
        waitFor(() -> !results.isEmpty());
        LoginResult result = (LoginResult) results.get(0);
        // The result goes through Gson to reach its serialised "token" field. That token looks up
        // the account the stub server issued it to.
        PlatformRoutes.Account account = PlatformRoutes.account(new Gson().toJsonTree(result).getAsJsonObject().get("token").getAsString());
        // Equal user ids show the game got the server's session for that account, not just any
        // result.
        assertEquals(account.userId, result.userId);
        return account;
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        LoginContainerActivity page = doLogin();
        acceptTerms(page);
        String phone = "13800000101";
        ((TextView) find(page, "other_number_input")).setText(phone);
        // Clicked directly without idling; the wait below runs the looper while the server's code
        // arrives.
        find(page, "other_number_get_code").performClick();
        waitFor(() -> PlatformRoutes.lastCode(phone) != null);

        // A wrong code: the server's error shows and the game hears nothing.
        ((TextView) find(page, "other_number_input_verification_code")).setText("x" + PlatformRoutes.lastCode(phone));
        find(page, "other_number_next_step").performClick();
        // The server's error code shows in parentheses within the toast text.
        waitFor(() -> toast().contains("(" + PlatformRoutes.WRONG_CODE + ")"));
        // No entry means neither onSuccess nor onFailure reached the game for the rejected code.
        assertTrue(results.isEmpty());

        ((TextView) find(page, "other_number_input_verification_code")).setText(PlatformRoutes.lastCode(phone));
        find(page, "other_number_next_step").performClick();
        PlatformRoutes.Account account = loggedIn();
        assertEquals(phone, account.mobile);
        // The sign-in's red packet page is the account's, until logout.
        assertEquals("https://api.platform.example/page/redPaper?userId=" + account.userId,
                SdkApiManager.getInstance().getRedPaperAddress());
        SdkApiManager.getInstance().doLogout(game);
        // Logout drops the address, so it reads null until the next sign-in.
        assertNull(SdkApiManager.getInstance().getRedPaperAddress());
    }

    @Test
    public void registerShowsTheAccountAndLogsInWithIt() throws Exception {
        LoginContainerActivity page = doLogin();
        acceptTerms(page);
        register(page, "player201", "secret201");
        // The result page names the new account before its confirm button logs in with it.
        assertTrue(((TextView) find(page, "edf_state_content")).getText().toString().contains("player201"));
        click(find(page, "edf_state_confirm"));
        assertTrue(loggedIn().password.equals("secret201"));
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        LoginContainerActivity page = doLogin();
        acceptTerms(page);
        register(page, "player202", "secret202");
        // Two back clicks return from the register result to the password page, whose inputs are
        // typed next.
        click(find(page, "edf_login_title_back"));
        click(find(page, "edf_login_title_back"));

        type(page, "account_psd_input", "player202");
        // A wrong password first, to show the error toast arrives and the game hears nothing.
        type(page, "account_input_psd", "secret000");
        click(find(page, "account_psd_login"));
        waitFor(() -> toast().contains("(" + PlatformRoutes.WRONG_PASSWORD + ")"));
        assertTrue(results.isEmpty());

        type(page, "account_input_psd", "secret202");
        click(find(page, "account_psd_login"));
        assertEquals("secret202", loggedIn().password);
    }

    @Test
    public void guestLogsInAndComesBackAsTheSameGuest() throws Exception {
        long guest = loginAsGuest();
        // The saved token signs the guest in again by itself on the next doLogin.
        results.clear();
        // No page opens, because the saved guest token signs in by itself.
        assertEquals(null, doLogin());
        // Advances the main looper's clock by three seconds so that tasks posted with a delay run
        // too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(guest, loggedIn().userId);
    }

    @Test
    public void anUnactivatedAccountLogsInOnceItsActivationCodeIsBound() throws Exception {
        // Makes the server report new accounts as not activated. The code list makes "ACT-1" the
        // only valid code, while "ACT-2" is not in it.
        PlatformRoutes.requireActivation = true;
        PlatformRoutes.ACTIVATION_CODES.add("ACT-1");
        try {
            LoginContainerActivity page = doLogin();
            acceptTerms(page);
            chooseMethod(page, "VISITOR");
            click(ShadowDialog.getLatestDialog().findViewById(GetResUtils.getId(game, "login_sure")));
            // The new account is not activated yet: the activation page opens and the game waits.
            waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
            LoginContainerActivity activation = Robolectric.buildActivity(LoginContainerActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            type(activation, "edf_activation_code_input", "ACT-2");
            click(find(activation, "edf_activation_code_confirm"));
            // The unknown code is refused with a toast mentioning the activation code, and the
            // game still gets no callback.
            waitFor(() -> toast().contains("activation code"));
            assertTrue(results.isEmpty());
            type(activation, "edf_activation_code_input", "ACT-1");
            click(find(activation, "edf_activation_code_confirm"));
            loggedIn();
        } finally {
            // Restored in finally so later tests get activated accounts even when this one fails.
            PlatformRoutes.requireActivation = false;
        }
    }

    @Test
    public void aRefusedSavedTokenShowsTheServersErrorAndOpensTheHistoryPage() throws Exception {
        long guest = loginAsGuest();
        // Replaces the saved token with one the server refuses, so the next automatic sign-in
        // fails.
        AccountHelper.updateAccount(game, "", guest, "expired-token", 8, false, System.currentTimeMillis());
        results.clear();
        assertEquals(null, doLogin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> toast().contains("(" + PlatformRoutes.TOKEN_INVALID + ")"));
        // The page is started from the application context. The test expects its loginType extra
        // to be 4; a missing extra would read as the default 0.
        assertEquals(4, shadowOf(game.getApplication()).getNextStartedActivity().getIntExtra("loginType", 0));
        assertTrue(results.isEmpty());
    }

    @Test
    public void historyLogsInWithTheSavedAccount() throws Exception {
        long guest = loginAsGuest();
        // After logout the next doLogin shows the page with its history option instead of signing
        // in by itself.
        SdkApiManager.getInstance().doLogout(game);
        results.clear();
        // No answer from the server: the page moves on to the main login method.
        StubServer.start().route("api.platform.example", "/login/token/login", call -> StubServer.Response.ok(""));
        try {
            LoginContainerActivity page = doLogin();
            click(find(page, "edf_history_login"));
            ViewGroup container = find(page, "edf_login_container");
            // The page is done falling back once the container's last child is the phone login
            // view.
            waitFor(() -> container.getChildAt(container.getChildCount() - 1) instanceof PhoneNumberView);
        } finally {
            // Reinstalling the platform routes restores normal token login. Doing it in finally
            // means later tests get it even when this part fails.
            PlatformRoutes.install(StubServer.start());
        }
        // The failed history attempt sent nothing to the game.
        assertTrue(results.isEmpty());
        LoginContainerActivity page = doLogin();
        click(find(page, "edf_history_login"));
        // With the routes back, the history login restores the same guest.
        assertEquals(guest, loggedIn().userId);
    }

    @Test
    public void oneKeyFallsBackToThePhonePageWhenNumberAuthRefuses() throws Exception {
        // Without a SIM one-key is not offered; as the main method its page falls back to the phone page.
        ShadowTelephonyManager telephony = shadowOf(game.getApplication().getSystemService(TelephonyManager.class));
        // Without a SIM, one-key is withheld from the type bar.
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // Makes one-key the main method in the server's config. The config is put back to MOBILE
        // in finally.
        PlatformRoutes.LOGIN_METHOD_CONFIG.put("mainLoginMethod", "ONE_KEY");
        try {
            // Initialisation runs again after the SIM and config changes, which the assertions
            // below rely on for those changes to take effect.
            initSdk();
            LoginContainerActivity page = doLogin();
            // The main-method page has fallen back to the phone page as its first child.
            assertTrue(((ViewGroup) find(page, "edf_login_container")).getChildAt(0) instanceof PhoneNumberView);
            assertEquals(null, ((ViewGroup) find(page, "edf_login_tail_type")).findViewWithTag("ONE_KEY"));
        } finally {
            PlatformRoutes.LOGIN_METHOD_CONFIG.put("mainLoginMethod", "MOBILE");
        }
        // With a SIM on a carrier it is offered, and the stand-in still refuses the unverifiable secret.
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        // A ready SIM plus a network operator makes one-key available in the bar.
        telephony.setNetworkOperator("46000");
        initSdk();
        LoginContainerActivity page = doLogin();
        acceptTerms(page);
        chooseMethod(page, "ONE_KEY");
        // Choosing one-key still ends on the phone page, and no result reaches the game.
        assertTrue(((ViewGroup) find(page, "edf_login_container")).getChildAt(0) instanceof PhoneNumberView);
        assertTrue(results.isEmpty());
    }

    private void install(String packageName) {
        // Registers a package of this name with Robolectric's package manager, so lookups for it
        // find an installed app.
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(app);
    }

    @Test
    public void weChatLogsInWithTheCodeWeChatReturns() throws Exception {
        install("com.tencent.mm");
        LoginContainerActivity page = doLogin();
        acceptTerms(page);
        chooseMethod(page, "WECHAT");
        // The WeChat request is started from the application context, so it is read from there
        // rather than from the page.
        Intent toWeChat = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        // WeChat answers the app's WXEntryActivity with the user's authorisation code.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wechat-code-1";
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        // Starting WXEntryActivity with those extras delivers the code to the SDK, which then
        // finishes the login with the server.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup();
        loggedIn();
    }

    /** QQ's login page on the SDK's QQ choice, and QQ's answer as QQ gives it: open id and token, no nickname. */
    private LoginContainerActivity qqAnswers(String openId, String accessToken) throws Exception {
        LoginContainerActivity page = doLogin();
        acceptTerms(page);
        chooseMethod(page, "QQ");
        // The plain start record is consumed and checked for the QQ package; the for-result record
        // is read next to send the reply.
        assertEquals("com.tencent.mobileqq", shadowOf(page).getNextStartedActivity().getPackage());
        ShadowActivity.IntentForResult toQq = shadowOf(page).getNextStartedActivityForResult();
        // QQ's reply comes back as RESULT_OK with a JSON "response" extra holding open id, token
        // and expiry, but no nickname.
        shadowOf(page).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent().putExtra("response",
                "{\"openid\":\"" + openId + "\",\"access_token\":\"" + accessToken + "\",\"expires_in\":\"7776000\"}"));
        return page;
    }

    @Test
    public void qqLogsInWithTheAccountQqReturnsAndKeepsIt() throws Exception {
        install("com.tencent.mobileqq");
        // The stub server knows both QQ users, each with its token and profile nickname.
        PlatformRoutes.addQqUser("qq-open-1", "qq-token-1", "QQ Alice");
        PlatformRoutes.addQqUser("qq-open-2", "qq-token-2", "QQ Bob");
        qqAnswers("qq-open-1", "qq-token-1");
        long alice = loggedIn().userId;
        // The nickname comes from QQ's profile of the user.
        assertEquals("QQ Alice", GlobalConfig.gameId);

        // Logged out, then a fresh app start: another QQ user is another platform user.
        SdkApiManager.getInstance().doLogout(game);
        // startSdk resets the statics, including the kept QQ open id, so the next QQ choice opens
        // QQ again.
        startSdk();
        results.clear();
        // The second QQ user must map to a different platform user id.
        qqAnswers("qq-open-2", "qq-token-2");
        long bob = loggedIn().userId;
        assertNotEquals(alice, bob);

        // After logout the kept QQ user signs in again without opening QQ.
        SdkApiManager.getInstance().doLogout(game);
        results.clear();
        LoginContainerActivity page = doLogin();
        acceptTerms(page);
        chooseMethod(page, "QQ");
        assertEquals(bob, loggedIn().userId);
        // Drains every start record the page made and checks that none of them targets QQ.
        for (Intent opened; (opened = shadowOf(page).getNextStartedActivity()) != null; ) {
            assertNotEquals("com.tencent.mobileqq", opened.getPackage());
        }
    }

    @Test
    public void aQqTokenQqDoesNotKnowIsRefused() throws Exception {
        install("com.tencent.mobileqq");
        PlatformRoutes.addQqUser("qq-open-3", "qq-token-3", "QQ Carol");
        // The right open id with a token the server does not hold for it.
        qqAnswers("qq-open-3", "stale-token");
        // The test expects the refusal code 9005 in parentheses in the toast, and no callback to
        // the game.
        waitFor(() -> toast().contains("(9005)"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void aQqUserWithoutANicknameLogsInAsTheDefaultPlayer() throws Exception {
        install("com.tencent.mobileqq");
        // The empty nickname makes the SDK fall back to its default player name from resources.
        PlatformRoutes.addQqUser("qq-open-4", "qq-token-4", "");
        qqAnswers("qq-open-4", "qq-token-4");
        loggedIn();
        assertEquals(GetResUtils.getString(game, "login_qq_player"), GlobalConfig.gameId);
    }

    @Test
    public void tapTapLogsInWithTheAccountTapTapReturns() throws Exception {
        // Its receiver and init flag belong to an earlier test's application.
        FreshProcess.set(TapLoginHelper.class, "receiver", null);
        Field initialized = TapTapLogin.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(TapTapLogin.getInstance(), false);
        LoginContainerActivity page = doLogin();
        acceptTerms(page);
        chooseMethod(page, "TAP_TAP");
        // The broadcast stands for TapTap's login result, with the fields the SDK reads from it.
        game.sendBroadcast(new Intent(TapLoginHelper.ACTION_LOGIN_RESULT).putExtra("result", "success")
                .putExtra("openid", "tap-open-1").putExtra("unionid", "tap-union-1").putExtra("name", "Tap player")
                .putExtra("access_token", "tap-token-1").putExtra("kid", "kid-1").putExtra("token_type", "mac")
                .putExtra("mac_key", "mac-key-1").putExtra("mac_algorithm", "hmac-sha-1"));
        loggedIn();
    }

    @Test
    public void xjLeagueLogsInThroughItsReturnLink() throws Exception {
        LoginContainerActivity page = doLogin();
        acceptTerms(page);
        chooseMethod(page, "XJ_LEAGUE");
        // The league request is a "xjlm" link whose "param" query holds URL-safe Base64 JSON.
        Uri toXj = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("xjlm", toXj.getScheme());
        // The decoded request carries the SDK's return link in "from".
        JSONObject sent = new JSONObject(new String(Base64.decode(toXj.getQueryParameter("param"), Base64.URL_SAFE)));
        // The league app sends the player back through the link the SDK gave it, which the manifest routes.
        String account = "{\"result\":{\"code\":\"200\",\"data\":{\"nickname\":\"XJ player\",\"userId\":\"xj-1\","
                + "\"unionId\":\"xj-union-1\",\"token\":\"xj-token-1\"}}}";
        // The account JSON is encoded the same way, without line wraps, and appended to that
        // return link as "param".
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(sent.getString("from") + "?param="
                + Base64.encodeToString(account.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP)));
        // Resolving through the package manager checks the manifest routes the return link to the
        // login page.
        ResolveInfo handler = game.getPackageManager().resolveActivity(back, 0);
        assertEquals(LoginContainerActivity.class.getName(), handler.activityInfo.name);
        // Starting the page with the return link hands the league account to the SDK.
        Robolectric.buildActivity(LoginContainerActivity.class, back).setup();
        loggedIn();
    }

    @Test
    public void qrCodePageHandsThePagesLoginToTheGame() throws Exception {
        LoginContainerActivity page = doLogin();
        // The login page opens with the QR code dialog fragment under this tag.
        DialogFragment qrPage = (DialogFragment) page.getFragmentManager().findFragmentByTag("QrCodeDialog");
        DWebView web = qrPage.getDialog().findViewById(GetResUtils.getId(page, "qrcode_webview"));
        // The web view's getQrCodeInfo call returns JSON whose "content" object carries the app's
        // package name.
        JSONObject info = new JSONObject(web.call("getQrCodeInfo", null)).getJSONObject("content");
        assertEquals(page.getPackageName(), info.getString("packageName"));
        // Sends the login data as the web page would. After idling, the game's first result
        // carries it and the login page is finishing.
        web.call("qrCodeLoginData", "{\"data\":\"pc-login-1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pc-login-1", ((LoginResult) results.get(0)).getPcQrCodeResult());
        assertTrue(page.isFinishing());
    }
}
