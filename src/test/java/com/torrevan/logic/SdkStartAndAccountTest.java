/*
 * Robolectric tests of SDK start-up and of the account calls a game makes: app start and crash
 * reporting, init against the stub config, the privacy agreement, login, logout, switch and exit,
 * phone binding and real-name checks. Each test is a fresh start: setUp resets process state and
 * clears login. tearDown undoes the analytics library's once-per-process flags and writes the
 * saved stub configs back. Callbacks append "<name> success ..." or "<name> failure ..." lines to
 * results. await, awaitDialog, awaitFragment and awaitCall poll by idling the main looper and
 * sleeping 20 ms, for up to 300 rounds, because the SDK answers from network threads.
 */
package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.plgin.AliyunslsSDKAnalytics;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.api.ApiUrls;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.AgreementDialog;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.TokenInvalidDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.manager.locator.SdkManagerLocator;
import com.torrevan.logic.util.SlsReporter;
import com.torrevan.plugin.antiaddiction.view.RealNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubserver.AntiAddictionRoutes;
import stubserver.PlatformRoutes;
import stubserver.StubServer;

/** The SDK's start, init, privacy, and the account jobs a game calls once a user is signed in. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartAndAccountTest {
    /**
     * A CopyOnWriteArrayList lets await iterate while callbacks on other threads add entries,
     * without a ConcurrentModificationException.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Copies of the stub's three config maps, taken when the test object is built and before the
     * test changes anything; tearDown writes these entries back.
     */
    private final Map<String, Object> uiConfig = new HashMap<>(PlatformRoutes.UI_CONFIG);
    private final Map<String, Object> loginMethods = new HashMap<>(PlatformRoutes.LOGIN_METHOD_CONFIG);
    private final Map<String, Object> realName = new HashMap<>(PlatformRoutes.REAL_NAME_CONFIG);
    private Activity game;
    /**
     * Size of the stub call log at setUp. awaitCall scans only calls after it, so traffic from
     * earlier tests cannot satisfy it.
     */
    private int firstCall;

    @Before
    public void setUp() throws Exception {
        firstCall = StubServer.start().calls().size();
        // Each test is a fresh app start: no saved accounts.
        FreshProcess.reset();
        GlobalConfig.clearLoginState();
        // Only mobile and guest login are offered, so the VISITOR item that guestLogin taps is in
        // the type bar.
        PlatformRoutes.LOGIN_METHOD_CONFIG.put("loginMethods", "MOBILE|VISITOR");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The analytics library starts its plug-ins and keeps its log token once a process; undo what agreeing did here. */
    @After
    public void tearDown() throws Exception {
        // Point's thirdinit and mAgreedProtocol are set back to false through FreshProcess.set.
        FreshProcess.set(Point.class, "thirdinit", false);
        FreshProcess.set(Point.class, "mAgreedProtocol", false);
        // The SLS analytics singleton keeps endpoint, tokenProxy and token once they are set; here
        // they are set to null by reflection.
        for (String name : new String[]{"endpoint", "tokenProxy", "token"}) {
            Field field = AliyunslsSDKAnalytics.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AliyunslsSDKAnalytics.getInstance(), null);
        }
        // Writes the saved entries back over the stub's maps, undoing the changes tests made to
        // those keys.
        PlatformRoutes.UI_CONFIG.putAll(uiConfig);
        PlatformRoutes.LOGIN_METHOD_CONFIG.putAll(loginMethods);
        PlatformRoutes.REAL_NAME_CONFIG.putAll(realName);
    }

    private <T> IGameCallBack<T> record(String name) {
        return new IGameCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                // Strings and Booleans are appended as they are and anything else as Gson JSON, so
                // results read like "switch success true" or "goto success {...}".
                results.add(name + " success " + (data instanceof String || data instanceof Boolean ? data : new Gson().toJson(data)));
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures carry the code and the message, for example "init failure -1 SDK INIT
                // FAILURE".
                results.add(name + " failure " + code + " " + msg);
            }
        };
    }

    /** Idles the main looper until a result starting with the prefix arrives; returns it. */
    private String await(String prefix) throws InterruptedException {
        // Up to 300 rounds of idle, scan and 20 ms sleep, about six seconds. The first match in
        // list order wins, so an older result with the same prefix is returned before a newer one;
        // tests clear results when that matters.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String result : results) {
                if (result.startsWith(prefix)) {
                    return result;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + prefix + " in " + results);
    }

    /**
     * Half a second of idling and sleeping, used before checking that a step produced no result.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Runs initSdk and returns its answer, "init success ..." or "init failure ...".
     */
    private String init() throws InterruptedException {
        SdkApiManager.getInstance().initSdk(game, false, record("init"));
        return await("init");
    }

    private static void click(Dialog dialog, String id) {
        // The id is resolved against the dialog's own context.
        dialog.findViewById(GetResUtils.getId(dialog.getContext(), id)).performClick();
    }

    /** Signs in as a guest through the login page, as a player does. */
    private void guestLogin() throws InterruptedException {
        SdkApiManager.getInstance().doLogin(game, record("login"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        // doLogin only records the intent for the login page, so the page is built from it here.
        LoginContainerActivity page = Robolectric.buildActivity(LoginContainerActivity.class, next).setup().get();
        ((CheckBox) page.findViewById(GetResUtils.getId(page, "edf_login_tail_privacy_check"))).setChecked(true);
        // The SDK takes taps less than a second apart as one.
        Thread.sleep(1100);
        // The guest item is found by its VISITOR tag in the type bar, and its confirmation dialog
        // is the latest one shown.
        page.findViewById(GetResUtils.getId(page, "edf_login_tail_type")).findViewWithTag("VISITOR").performClick();
        click(ShadowDialog.getLatestDialog(), "login_sure");
    }

    @Test
    public void appStartKeepsTheDeviceIdAndReportsCrashes() throws Exception {
        EdfApplication app = (EdfApplication) RuntimeEnvironment.getApplication();
        // Before init, the saved device id must be the local UUID from Point.
        String local = SharedPreferencesUtils.getStringValueFormXML(app, "edfdeviceids", "deviceId");
        assertEquals(Point.getLocalUUID(app), local);
        init();
        String issued = SharedPreferencesUtils.getStringValueFormXML(app, "edfdeviceids", "deviceId");
        // After init, the saved id must have changed.
        assertNotEquals(local, issued);
        // The next launch, the player having agreed to the privacy terms: analytics start with it.
        SharedPreferencesUtils.saveValueToXML(app, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE", true);
        // Calling onCreate again with the agreement saved plays the next launch; the changed id
        // must survive it.
        app.onCreate();
        assertEquals(issued, SharedPreferencesUtils.getStringValueFormXML(app, "edfdeviceids", "deviceId"));
        // The launch and activation events must reach the two analytics hosts after firstCall.
        awaitCall("sls.example", "\"gameLaunch\"");
        awaitCall("ta.example", "\"activate\"");

        // The current default handler is saved and restored in finally, so the recording handler
        // does not outlive the test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        // The recording handler is installed first, and attachBaseContext then installs its own in
        // front of it. The assert expects the crash to be passed on unchanged, exactly once.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            new EdfApplication().attachBaseContext(app);
            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The crash must also be reported as an sdk_crash event.
        awaitCall("ta.example", "\"sdk_crash\"");
    }

    /**
     * Looks among calls since setUp for one to the host whose body text contains the fragment, for
     * up to 300 rounds.
     */
    private void awaitCall(String host, String bodyPart) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<StubServer.Call> calls = StubServer.start().calls();
            for (StubServer.Call call : calls.subList(firstCall, calls.size())) {
                if (call.host.equals(host) && call.text().contains(bodyPart)) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no call to " + host + " with " + bodyPart);
    }

    @Test
    public void theLogTokenFetchEndsWhenItsServerFails() throws Exception {
        // ApiUrls.baseUrl is static, so the real value is saved and put back in finally.
        String baseUrl = ApiUrls.baseUrl;
        // A path the server answers 404 to, as in an outage.
        ApiUrls.baseUrl = "https://api.platform.example/down";
        try {
            // The fetch runs on its own thread, so a hang ends in a 20-second timeout instead of a
            // stuck test; it must return null. The latch passed in is never counted down by the
            // test.
            FutureTask<String> fetch = new FutureTask<>(() -> SlsReporter.fetchSlsToken(game, new CountDownLatch(1)));
            new Thread(fetch).start();
            assertNull(fetch.get(20, TimeUnit.SECONDS));
        } finally {
            ApiUrls.baseUrl = baseUrl;
        }
    }

    @Test
    public void initAppliesTheServerConfigAndAnswersTheGame() throws Exception {
        // With openGameTimeLimit on in the stub, queryRealNameSwitch must answer true.
        PlatformRoutes.REAL_NAME_CONFIG.put("openGameTimeLimit", true);
        assertEquals("init success SDK INIT SUCCESS", init());
        assertTrue(SdkInitializer.isInitSuccess);
        assertEquals(1, SdkInitializer.loginMethod);
        assertEquals("https://api.platform.example/page/userCenterUrl", GlobalConfig.deviceId);
        SdkApiManager.getInstance().queryRealNameSwitch(game, record("switch"));
        assertEquals("switch success true", await("switch"));
    }

    @Test
    public void initWithoutAnActivityFails() throws Exception {
        // A null activity fails at once with -1 and the failure text.
        SdkApiManager.getInstance().initSdk(null, false, record("init"));
        assertEquals("init failure -1 SDK INIT FAILURE", await("init"));
    }

    @Test
    public void initWithForcedAgreementAnswersOnlyOnceAgreed() throws Exception {
        // With forceAgreementAlert set, init waits on the agreement dialog.
        PlatformRoutes.UI_CONFIG.put("forceAgreementAlert", true);
        SdkApiManager.getInstance().initSdk(game, false, record("init"));
        Dialog agreement = awaitDialog(AgreementDialog.class);
        // Refusing opens ExitDialog over the agreement; cancelling it goes back to the agreement,
        // which stays open.
        click(agreement, "edf_privacy_refuse_btn");
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        click(exit, "edf_exit_cancel_btn");
        // Half a second without an answer shows that init is still waiting.
        settle();
        assertTrue(results.isEmpty());
        click(agreement, "edf_privacy_agree_btn");
        assertEquals("init success SDK INIT SUCCESS", await("init"));
        // Agreeing is saved under EDF_AGREEMENT_STATE, the same flag the start test writes to play
        // a later launch.
        assertTrue(SharedPreferencesUtils.getBooleanValueFormXML(game, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE"));
    }

    /**
     * Only the latest dialog counts: an older dialog of the type is ignored once another has been
     * shown after it.
     */
    private Dialog awaitDialog(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (type.isInstance(latest) && latest.isShowing()) {
                return latest;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void privacyDialogNotForcedCountsAsAgreed() throws Exception {
        // Without forceAgreementAlert the dialog answers success without any tap, with the fixed
        // agreed text.
        SdkApiManager.getInstance().showPrivacyDialog(game, record("privacy"));
        assertEquals("privacy success 已同意隐私协议", await("privacy"));
        assertTrue(GlobalConfig.isFloatViewShown);
        assertEquals("https://api.platform.example/page/privacyAgreementUrl", GlobalConfig.userId);
    }

    @Test
    public void forcedPrivacyDialogWaitsForAgreementThenIsRemembered() throws Exception {
        PlatformRoutes.UI_CONFIG.put("forceAgreementAlert", true);
        SdkApiManager.getInstance().showPrivacyDialog(game, record("privacy"));
        Dialog agreement = awaitDialog(AgreementDialog.class);
        click(agreement, "edf_privacy_refuse_btn");
        // A refusal brings only ExitDialog and no result, and the agreement can still be tapped.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertTrue(results.isEmpty());
        click(agreement, "edf_privacy_agree_btn");
        assertEquals("privacy success 已同意隐私协议", await("privacy"));

        results.clear();
        int asked = StubServer.start().calls().size();
        // A second call must answer success again straight away.
        SdkApiManager.getInstance().showPrivacyDialog(game, record("privacy"));
        assertEquals("privacy success 已同意隐私协议", await("privacy"));
        // Agreed before: answered without asking the server for the agreement again.
        for (StubServer.Call call : StubServer.start().calls().subList(asked, StubServer.start().calls().size())) {
            assertFalse(call.path.startsWith("/login/user/getTipsAgreement"));
        }
    }

    @Test
    public void logoutAndSwitchAccountTellTheGameAndEndTheSession() throws Exception {
        init();
        guestLogin();
        assertTrue(await("login").startsWith("login success"));
        // The listener is set after login. Logout must report state 2 with the success text, empty
        // lastAccount and save autoLogin as 0.
        SdkApiManager.getInstance().setUserLogoutStateListener(game, record("logout"));
        SdkApiManager.getInstance().doLogout(game);
        assertEquals("logout success {\"msg\":\"" + GetResUtils.getString(game, "login_logout_success") + "\",\"state\":2}",
                await("logout"));
        assertTrue(TextUtils.isEmpty(GlobalConfig.lastAccount));
        assertEquals(0, SharedPreferencesUtils.getIntValueFormXML(game, "edfdeviceids", "autoLogin"));

        results.clear();
        // A second guest login in the same test; doSwitchAccount through SdkManagerLocator must
        // then report state 1.
        guestLogin();
        await("login success");
        SdkManagerLocator.getInstance().doSwitchAccount(game);
        assertTrue(await("logout").endsWith("\"state\":1}"));
    }

    @Test
    public void aTokenTheServerRefusesAfterLoginAsksThePlayerToLogInAgain() throws Exception {
        init();
        guestLogin();
        await("login success");
        SdkApiManager.getInstance().setUserLogoutStateListener(game, record("logout"));
        // Signed in elsewhere: the server no longer knows this device's token.
        GlobalConfig.lastAccount = "stale-" + GlobalConfig.lastAccount;
        HashMap<String, Object> role = new HashMap<>();
        role.put("server_id", "s1");
        role.put("role_id", "r1");
        // commitRoleInfo sends the token to the server, and the refusal must bring up
        // TokenInvalidDialog.
        SdkApiManager.getInstance().commitRoleInfo(game, "enter_game", role);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TokenInvalidDialog);
        click(dialog, "token_invalid_back_login_btn");
        // Going back to login from that dialog reports logout state 2 to the game.
        assertTrue(await("logout").endsWith("\"state\":2}"));
    }

    @Test
    public void exitGameEndsTheSession() throws Exception {
        init();
        guestLogin();
        await("login success");
        // Exit answers with a fixed success text and empties lastAccount.
        SdkApiManager.getInstance().doExitGame(game, record("exit"));
        assertEquals("exit success 退出成功", await("exit"));
        assertTrue(TextUtils.isEmpty(GlobalConfig.lastAccount));
    }

    @Test
    public void channelSortIdComesFromTheDeveloperConfig() {
        // "1" comes from the developer config; a null activity gives an empty string.
        assertEquals("1", SdkApiManager.getInstance().getChannelSortId(game));
        assertEquals("", SdkApiManager.getInstance().getChannelSortId(null));
    }

    @Test
    public void bindPhoneOpensTheBindPageAndAnswersWithTheNumber() throws Exception {
        init();
        // While showBindMobile is off, bindPhone fails with -1 and its message.
        SdkApiManager.getInstance().bindPhone(game, record("bind"));
        assertEquals("bind failure -1 绑定手机号功能未开启", await("bind"));
        results.clear();
        PlatformRoutes.UI_CONFIG.put("showBindMobile", true);
        // The re-init picks up the switch. The guest login then leads to the bind page, and the
        // login result is awaited only after binding.
        init();
        guestLogin();
        bindOnPage("13800000042");
        assertTrue(await("login").startsWith("login success"));
        // The stub account for the current token must now hold the bound number.
        assertEquals("13800000042", PlatformRoutes.account(GlobalConfig.lastAccount).mobile);
        results.clear();
        // A bind the game asks for opens the same page. Its answer carries bindPhone true and the
        // new number, which must replace the old one on the account.
        SdkApiManager.getInstance().bindPhone(game, record("bind"));
        bindOnPage("13800000043");
        assertEquals("bind success {\"bindPhone\":true,\"bindPhoneNumber\":\"13800000043\"}", await("bind"));
        assertEquals("13800000043", PlatformRoutes.account(GlobalConfig.lastAccount).mobile);
    }

    /** On the bind page the game or login opened: the number, the code the server sent, done. */
    private void bindOnPage(String phone) throws InterruptedException {
        // Polls for up to 300 rounds for the started bind page, since it may not be started at
        // once.
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(game).getNextStartedActivity();
            Thread.sleep(20);
        }
        LoginContainerActivity page = Robolectric.buildActivity(LoginContainerActivity.class, next).setup().get();
        ((CheckBox) page.findViewById(GetResUtils.getId(page, "edf_login_tail_privacy_check"))).setChecked(true);
        ((EditText) page.findViewById(GetResUtils.getId(page, "other_number_input"))).setText(phone);
        // The SDK takes taps less than a second apart as one.
        Thread.sleep(1100);
        // The next step sends a code to the number, and the stub records it for lastCode.
        page.findViewById(GetResUtils.getId(page, "other_number_next_step")).performClick();
        // The code goes in on the page when the game asked, in a dialog over the game when login did.
        int id = GetResUtils.getId(page, "verification_code_pass_view");
        View code = null;
        for (int i = 0; i < 300 && code == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Prefers the page's own view, then the latest dialog's; code stays null until one of
            // them has it.
            code = page.findViewById(id) != null ? page.findViewById(id) : dialog == null ? null : dialog.findViewById(id);
            Thread.sleep(20);
        }
        ((EditText) code).setText(PlatformRoutes.lastCode(phone));
    }

    @Test
    public void realNameCallsNeedTheSwitchAndASignedInUser() throws Exception {
        init();
        SdkApiManager.getInstance().gotoRealName(game, record("goto"));
        // With the login real-name switch off, gotoRealName fails with the unopened text.
        assertEquals("goto failure -1 " + GetResUtils.getString(game, "login_real_name_unopened"), await("goto"));
        results.clear();
        PlatformRoutes.REAL_NAME_CONFIG.put("openLoginRealName", true);
        init();
        SdkApiManager.getInstance().queryRealNameInfo(game, record("query"));
        // With the switch on but no one signed in, queryRealNameInfo fails with the logged-out
        // text.
        assertEquals("query failure -1 " + GetResUtils.getString(game, "login_user_logout_state"), await("query"));
    }

    @Test
    public void realNameVerifiedDuringLoginReachesTheGame() throws Exception {
        PlatformRoutes.REAL_NAME_CONFIG.put("openLoginRealName", true);
        init();
        // realNameInfoChange is registered before login, so it sees the change made during login.
        SdkApiManager.getInstance().realNameInfoChange(game, record("change"));
        guestLogin();
        // The guest login is held by the "tourist" dialog fragment.
        DialogFragment limit = awaitFragment("tourist");
        SdkApiManager.getInstance().gotoRealName(game, record("goto"));
        // Before verification the status is 0.
        assertEquals("goto success {\"realNameStatus\":0,\"age\":0}", await("goto"));

        limit.getDialog().findViewById(GetResUtils.getId(game, "anti_dialog_positive")).performClick();
        // The positive button starts RealNameActivity, which is built here from its intent.
        Intent realNamePage = shadowOf(game).getNextStartedActivity();
        // The stub user is added before the page is built, so the page's check finds the account.
        AntiAddictionRoutes.addUser(GlobalConfig.lastAccount, "a1", "NPPA_SUC", true);
        Activity page = Robolectric.buildActivity(RealNameActivity.class, realNamePage).setup().get();
        page.findViewById(GetResUtils.getId(page, "anti_realname_refuse")).performClick();
        // Tapping anti_realname_refuse must bring status 1 with the stub's id rn-a1 to the change
        // listener, and then a successful login.
        assertEquals("change success {\"realNameStatus\":1,\"realNameId\":\"rn-a1\",\"age\":0}", await("change"));
        assertTrue(await("login").startsWith("login success"));

        SdkApiManager.getInstance().queryRealNameInfo(game, record("query"));
        // queryRealNameInfo then returns the same record.
        assertEquals("query success {\"realNameStatus\":1,\"realNameId\":\"rn-a1\",\"age\":0}", await("query"));
    }

    /**
     * Gives null if no fragment with the tag appears within 300 rounds; callers use the result
     * directly.
     */
    private DialogFragment awaitFragment(String tag) throws InterruptedException {
        DialogFragment fragment = null;
        for (int i = 0; i < 300 && fragment == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            fragment = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
            Thread.sleep(20);
        }
        return fragment;
    }

    @Test
    public void aMinorOutsideTheHoursIsRefusedOnceAlsoAfterExit() throws Exception {
        PlatformRoutes.REAL_NAME_CONFIG.put("openLoginRealName", true);
        // The stub's clock is fixed to 22:00 in the Asia/Shanghai zone, a time this test treats as
        // outside the allowed hours.
        AntiAddictionRoutes.clock = ZonedDateTime.of(2025, 3, 7, 22, 0, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
        try {
            init();
            guestLogin();
            awaitFragment("tourist").getDialog().findViewById(GetResUtils.getId(game, "anti_dialog_positive")).performClick();
            Intent realNamePage = shadowOf(game).getNextStartedActivity();
            // This user is added with false where the previous test passed true, and login must
            // then fail with 205 and the limit text.
            AntiAddictionRoutes.addUser(GlobalConfig.lastAccount, "m1", "NPPA_SUC", false);
            Activity page = Robolectric.buildActivity(RealNameActivity.class, realNamePage).setup().get();
            page.findViewById(GetResUtils.getId(page, "anti_realname_refuse")).performClick();
            assertEquals("login failure 205 " + GetResUtils.getString(game, "antiaddiction_user_limit"), await("login"));
            // The "child" fragment follows. After it is closed only one login result may exist, so
            // the refusal is not repeated.
            awaitFragment("child").getDialog().findViewById(GetResUtils.getId(game, "anti_dialog_positive")).performClick();
            settle();
            assertEquals(1, results.stream().filter(result -> result.startsWith("login")).count());
        } finally {
            // The clock is set back to 0 in finally for other tests.
            AntiAddictionRoutes.clock = 0;
        }
    }
}
