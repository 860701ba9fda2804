/*
 * Tests AntiAddictionManager under Robolectric against a StubServer whose anti-addiction routes
 * answer encrypted JSON. setUp starts the server, builds a bare activity, clears the singleton
 * manager and the stored texts, inits with CONFIG and records every code the anti callback gets in
 * states. AntiAddictionRoutes.clock pins the server's time, and single routes are overridden with
 * answer. Main-thread work runs only when a test idles the main looper, and await polls for
 * answers coming from background calls. tearDown restores the machine clock and the default
 * routes.
 */
package com.torrevan.plugin.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tormerel.jtlyanalyticsV2.addiction.tool.SEForReport;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.TouristDuration;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.LimitTimer;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.view.RealNameActivity;
import com.torrevan.plugin.antiaddiction.view.TimeLimitPayDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AntiAddictionRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionManagerTest {
    /**
     * Turns on the game time limit and both real-name checks; reportingInterval 60 is why the
     * heartbeat test expects intervalTs 60 and advances the looper 61 seconds.
     */
    static final String CONFIG = "{\"openGameTimeLimit\":true,\"openLoginRealName\":true,\"openChargeRealName\":true,"
            + "\"reportingInterval\":60,\"gameTimeLimitType\":1}";

    /**
     * getInstance gives one shared object for every test, so state from one test reaches the next
     * unless clear drops it.
     */
    private final AntiAddictionManager manager = AntiAddictionManager.getInstance();
    private final List<Integer> states = new ArrayList<>();
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears before init so a user ID, token or child-limit flag left by an earlier test is
        // gone.
        manager.clear(activity);
        ParseTextUtils.clear(activity);
        // An empty tips version fetches nothing (init returns false for it in the first test), so
        // every test starts without tips.
        manager.init(activity, CONFIG, "", (code, reason) -> { });
        // Each code is appended in order; tests compare the whole list, so a code delivered twice
        // fails them.
        manager.setAntiCallBack((code, msg) -> states.add(code));
        // 20:30 Beijing time; tests move the clock to 22:00 or past 21:00 where they expect a
        // minor's limit.
        AntiAddictionRoutes.clock = chinaTime(20, 30, 0);
    }

    /** Later tests' server follows the machine's clock again and answers through its own routes. */
    @After
    public void tearDown() {
        AntiAddictionRoutes.clock = 0;
        AntiAddictionRoutes.install(server);
    }

    /** The anti-addiction hosts answer the path with code 200 and this data until tearDown. */
    private void answer(String path, String data) {
        // Overrides all three hosts so the same answer comes back whichever host the manager
        // reaches.
        for (String host : new String[]{"sdkapi.example", "sdkapi-backup.example", "sdktest.example"}) {
            // The body is encrypted like the real routes' answers; data "null" gives an envelope
            // with code 200 and no data.
            server.route(host, path, call -> new StubServer.Response(200, "application/json",
                    SEForReport.DO_ENCRYPT("{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}")));
        }
    }

    private static long chinaTime(int hour, int minute, int second) {
        // The fixed day and zone make the hour Beijing time on any machine: chinaTime(22, 0, 0) is
        // 14:00 UTC.
        return ZonedDateTime.of(2025, 3, 7, hour, minute, second, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
    }

    /**
     * Polls up to 400 times 25 ms, about 10 seconds, idling the main looper each round so
     * callbacks posted by background calls run; fails if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Logs the user in as LoginCallBack does: antiStart with the login's real-name JSON. */
    private void login(String token, String userId, String status, String state, boolean adult) {
        // realNameId is "rn-" plus the user ID, e.g. "rn-110", which the query test reads back.
        manager.antiStart(activity, token, userId, "{\"realNameStatus\":\"" + status + "\",\"antiAddictState\":\""
                + state + "\",\"adult\":" + adult + ",\"realNameId\":\"rn-" + userId + "\"}",
                "", "", "", "", "", "", false, 2);
        // Runs the dialogs and callbacks antiStart posted, so assertions see them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment fragment(String tag) {
        // Shown DialogFragments are only findable by tag after pending transactions run; gives
        // null when none has that tag.
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void click(android.app.Dialog dialog, String id) {
        // The view ID is resolved by name; idling afterwards runs what the click posted.
        dialog.findViewById(GetResUtils.getId(activity, id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int reports() {
        int n = 0;
        for (StubServer.Call call : server.calls()) {
            // startsWith also counts report calls whose path carries a query string.
            n += call.path.startsWith("/login/antiAddict/report") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void initFetchesTipsOfANewVersionOnlyAndReportsFailure() throws Exception {
        // An empty version fetches nothing and returns false; a version not yet stored starts a
        // fetch whose success gives code 0 and stores the texts.
        assertFalse(manager.init(activity, CONFIG, "", (code, reason) -> states.add(code)));
        assertTrue(manager.init(activity, CONFIG, AntiAddictionRoutes.TIPS_VERSION, (code, reason) -> states.add(code)));
        await(() -> states.size() == 1);
        assertEquals(0, (int) states.get(0));
        assertEquals(AntiAddictionRoutes.TIPS.get("underAgeExpires"), ParseTextUtils.getRealnametext(activity, "UnderAgeExpires"));
        StubServer.Call asked = server.lastCall("/login/user/getTips");
        // The stored version again answers 0 at once, without a new request, as the unchanged last
        // call shows.
        manager.init(activity, CONFIG, AntiAddictionRoutes.TIPS_VERSION, (code, reason) -> states.add(code));
        assertEquals(0, (int) states.get(1));
        assertEquals(asked, server.lastCall("/login/user/getTips"));
        // A version the server has no tips for is expected to give code 1.
        manager.init(activity, CONFIG, "9", (code, reason) -> states.add(code));
        await(() -> states.size() == 3);
        assertEquals(1, (int) states.get(2));
        // No remote version while one is stored asks again; an answer without texts fails.
        assertTrue(manager.init(activity, CONFIG, null, (code, reason) -> states.add(code)));
        await(() -> states.size() == 4);
        assertEquals(1, (int) states.get(3));
        // Data null: the envelope has no texts, so the fetch is expected to fail with 1.
        answer("/login/user/getTips", "null");
        manager.init(activity, CONFIG, "3", (code, reason) -> states.add(code));
        await(() -> states.size() == 5);
        assertEquals(1, (int) states.get(4));
    }

    @Test
    public void antiStartPassesAnAdultLimitsAMinorAndAsksAnUnverifiedUser() {
        // An adult with NORMAL state gets 200 straight away and no dialog.
        login("t-adult", "100", "NPPA_SUC", "NORMAL", true);
        assertEquals(List.of(200), states);

        // A minor at the daily limit gets the child dialog with the limit tips; only Exit reports
        // 205.
        login("t-minor", "101", "NPPA_SUC", "MINOR_DAILY_LIMIT", false);
        android.app.Dialog child = fragment("child").getDialog();
        assertEquals(GetResUtils.getString(activity, "antiaddiction_child_limit_tips"),
                ((TextView) child.findViewById(GetResUtils.getId(activity, "anti_dialog_tips"))).getText().toString());
        click(child, "anti_dialog_positive");
        assertEquals(List.of(200, 205), states);
        // Outside the hours minors may play: nothing is reported until Exit.
        login("t-late", "103", "NPPA_SUC", "MINOR_GAME_TIME_LIMIT", false);
        assertEquals(List.of(200, 205), states);
        click(fragment("child").getDialog(), "anti_dialog_positive");
        assertEquals(List.of(200, 205, 205), states);

        // An unverified user gets the tourist dialog; its negative button reports 207.
        login("t-new", "102", "NPPA_NOT", "NORMAL", false);
        click(fragment("tourist").getDialog(), "anti_dialog_negative");
        assertEquals(List.of(200, 205, 205, 207), states);
    }

    @Test
    public void realNameQueryFollowsTheServersState() throws Exception {
        // Registers the user on the stub server so the real-name query has an answer.
        AntiAddictionRoutes.addUser("t-q", "110", "NPPA_SUC", false);
        login("t-q", "110", "NPPA_SUC", "NORMAL", false);
        states.clear();
        manager.queryRealNameInfo(activity);
        await(() -> states.size() == 1);
        assertEquals(200, (int) states.get(0));
        assertEquals("rn-110", manager.getRealNameInfo().getRealNameId());

        // At 22:00 the same minor's query turns into MINOR_GAME_TIME_LIMIT: 205 and the child
        // dialog.
        AntiAddictionRoutes.clock = chinaTime(22, 0, 0);
        manager.queryRealNameInfo(activity);
        await(() -> states.size() == 2);
        assertEquals(205, (int) states.get(1));
        assertEquals("MINOR_GAME_TIME_LIMIT", manager.getRealNameInfo().getAntiAddictState());
        assertNotNull(fragment("child"));

        // An answer without a state is a limit; a refused query reaches the query callback, else the login.
        answer("/login/realName/query", "{\"realNameStatus\":\"NPPA_SUC\",\"adult\":false}");
        manager.queryRealNameInfo(activity);
        await(() -> states.size() == 3);
        assertEquals(205, (int) states.get(2));
        // Default routes back, then the user removed, so the query is refused.
        AntiAddictionRoutes.install(server);
        AntiAddictionRoutes.USERS.remove("t-q");
        List<InitBean> results = new ArrayList<>();
        // While a query callback is set the refusal reaches it as null and not the anti callback.
        manager.setRealNameQueryCallBack(results::add);
        manager.queryRealNameInfo(activity);
        await(() -> results.size() == 1);
        assertNull(results.get(0));
        manager.setRealNameQueryCallBackNull();
        // With the query callback cleared, the refusal goes to the login's callback as 207.
        manager.queryRealNameInfo(activity);
        await(() -> states.size() == 4);
        assertEquals(207, (int) states.get(3));
    }

    @Test
    public void ndaPageAnswersAgreeAndRefuse() {
        // Pass 0 taps agree, pass 1 refuse; each tap finishes the page, giving 301 then 302.
        for (int button = 0; button < 2; button++) {
            manager.showConfidentialityAgreement(activity, "https://cdn.sdk-portal.example/nda.html");
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertTrue(intent.getBooleanExtra("isSignNDA", false));
            // The page is built from the started intent, so it sees isSignNDA as the manager set
            // it.
            RealNameActivity page = Robolectric.buildActivity(RealNameActivity.class, intent).setup().get();
            page.findViewById(GetResUtils.getId(page, button == 0 ? "anti_realname_agree" : "anti_realname_refuse")).performClick();
            assertTrue(page.isFinishing());
        }
        assertEquals(List.of(301, 302), states);
    }

    @Test
    public void payOverAMinorsMonthlyLimitShowsTheTipsAndRefusesThePay() throws Exception {
        // setUp fetched no tips, so no dialog shows yet.
        manager.timeLimitPayTips(activity, 4409, 200, (code, msg) -> states.add(code));
        assertNull(ShadowDialog.getLatestDialog());
        manager.init(activity, CONFIG, AntiAddictionRoutes.TIPS_VERSION, (code, reason) -> states.add(code));
        await(() -> states.size() == 1);
        // After tips are fetched (code 0), the dialog shows the 200 limit as "200 yuan" and the
        // link from the tips.
        manager.timeLimitPayTips(activity, 4409, 200, (code, msg) -> states.add(code));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TimeLimitPayDialog);
        String tips = ((TextView) dialog.findViewById(GetResUtils.getId(activity, "anti_dialog_tips"))).getText().toString();
        assertTrue(tips, tips.contains("200 yuan") && tips.contains("https://minorRechargeLimitDesc"));
        click(dialog, "anti_dialog_positive");
        // 0 is the init callback's code, 9010 the pay callback's after the positive button.
        assertEquals(List.of(0, 9010), states);
    }

    @Test
    public void heartbeatReportsPlayTimeAndEnforcesTheLimit() throws Exception {
        AntiAddictionRoutes.addUser("t-h", "120", "NPPA_SUC", false);
        login("t-h", "120", "NPPA_SUC", "NORMAL", false);
        // Moves to 22:00 before the 60-second report fires, so the report's answer brings the
        // limit.
        manager.createHeartReport();
        AntiAddictionRoutes.clock = chinaTime(22, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> fragment("child") != null);
        // The body is decrypted to check who was reported and for how long.
        JSONObject sent = new JSONObject(SEForReport.DO_DECRYPT(
                server.lastCall("/server/sdk/online").body));
        assertEquals("120", sent.getString("accountId"));
        assertEquals(60, sent.getInt("intervalTs"));
        // One interval of 60 seconds was added to today's play time.
        assertEquals(60, LimitTimer.touristDuration.getCurDayDuration());
        // Kicked: Exit tells the game once.
        click(fragment("child").getDialog(), "anti_dialog_positive");
        assertEquals(List.of(200, 205), states);
    }

    @Test
    public void backgroundTimeTrackChecksTheLimitWhenItsClockEntersLimitTime() throws Exception {
        AntiAddictionRoutes.addUser("t-b", "130", "NPPA_SUC", false);
        login("t-b", "130", "NPPA_SUC", "NORMAL", false);
        // 600 seconds played so far, last counted at 20:59:58.
        LimitTimer.touristDuration = new TouristDuration(600, 600, chinaTime(20, 59, 58));
        int before = reports();
        // Starting and stopping at once at 20:30 must send no report.
        manager.createTimeTrackStart();
        manager.stopTimeTrack();
        assertEquals(before, reports());

        // At 21:00:03 with five seconds of looper time the track is expected to send one report
        // and show the child dialog.
        AntiAddictionRoutes.clock = chinaTime(21, 0, 3);
        manager.createTimeTrackStart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        manager.stopTimeTrack();
        await(() -> fragment("child") != null);
        assertEquals(before + 1, reports());
    }

    @Test
    public void clearEndsTheSessionAndReleasesTheLimitCheck() throws Exception {
        AntiAddictionRoutes.addUser("t-c", "140", "NPPA_SUC", false);
        // Already 22:00 at login, so a check with data ends in the limit.
        AntiAddictionRoutes.clock = chinaTime(22, 0, 0);
        login("t-c", "140", "NPPA_SUC", "NORMAL", false);
        // A check answered without data leaves the next one free.
        answer("/login/antiAddict/report", "null");
        // Waits for the first check to finish before restoring routes, so the second one is not
        // blocked by it.
        LimitTimer.changeState(new TouristDuration(60, 60, AntiAddictionRoutes.clock));
        await(() -> !LimitTimer.queryInProgress);
        AntiAddictionRoutes.install(server);
        int before = reports();
        LimitTimer.changeState(new TouristDuration(60, 60, AntiAddictionRoutes.clock));
        await(() -> fragment("child") != null);

        manager.createTimeTrackStart();
        manager.clear(activity);
        // ZERO means the main looper has nothing scheduled: clear stopped the time track.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertNull(Constant.USERID);
        assertNull(Constant.USER_TOKEN);
        assertFalse(Constant.isShowChildLimit);
        login("t-c", "140", "NPPA_SUC", "NORMAL", false);
        LimitTimer.changeState(new TouristDuration(60, 60, AntiAddictionRoutes.clock));
        // A check after the new login reaches the server again, making two reports since before.
        await(() -> reports() == before + 2);
    }
}
