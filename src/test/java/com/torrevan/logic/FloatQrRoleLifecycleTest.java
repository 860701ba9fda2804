/*
 * Robolectric tests run the SDK against the stub server and PlatformRoutes. setUp resets process
 * state through FreshProcess, builds the game activity and records analytics events through
 * Point's callback; tearDown removes that callback. signIn runs init, then phone login through the
 * real login page with the SMS code the stub recorded, and returns the new account. count compares
 * request totals taken before and after an action. Timing is driven both by sleeping for real
 * network threads and by advancing Robolectric's main looper clock.
 */
package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.floatview.BuoyWebActivity;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.google.zxing.activity.CaptureActivity;
import com.torrevan.logic.login.ui.dialog.ConfirmDialog;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.ActivationReportManager;
import com.tormerel.jtlyanalyticsV2.Point;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.PlatformRoutes;
import stubserver.StubServer;
import wendu.dsbridge.DWebView;

/** The floating ball, the PC QR scan, role and game events, lifecycle hooks, activation and crash reports, run as a game runs them. */
@RunWith(RobolectricTestRunner.class)
public class FloatQrRoleLifecycleTest {
    private StubServer server;
    private Activity game;
    /** The analytics events the SDK sent, by name (the analytics library's event callback). */
    private final Map<String, HashMap<String, Object>> events = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        FreshProcess.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Point.setEventCallback((context, name, data) -> events.put(name, data));
    }

    @After
    public void tearDown() throws Exception {
        Point.setEventCallback(null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 20 ms, about 6 s, idling the main looper each time so posted work
        // runs.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Callbacks that drop results; tests wait on SDK or stub state instead.
     */
    private static <T> IGameCallBack<T> ignore() {
        return new IGameCallBack<T>() {
            @Override
            public void onSuccess(T data) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        };
    }

    /** Init, then login with a phone number and the SMS code the server sent: the user's token. */
    private String signIn() throws Exception {
        // Taken before login so the wait below can tell that a new account arrived.
        String before = GlobalConfig.lastAccount;
        SdkApiManager.getInstance().initSdk(game, false, ignore());
        await(() -> SdkInitializer.isInitSuccess);
        SdkApiManager.getInstance().doLogin(game, ignore());
        // Runs doLogin's posted work so the login activity's start intent is queued for the line
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        LoginContainerActivity page = Robolectric.buildActivity(LoginContainerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        LoginFlowManager.getInstance().showLoginType(1, null);
        ((CheckBox) find(page, "edf_login_tail_privacy_check")).setChecked(true);
        // 10000000 plus a remainder below 89999999 gives an eight-digit suffix for non-negative
        // nanoTime; a remainder of 5 gives 13910000005. A new number each run means a new account.
        String phone = "139" + (10000000 + (System.nanoTime() % 89999999));
        ((EditText) find(page, "other_number_input")).setText(phone);
        find(page, "other_number_get_code").performClick();
        // The stub records the code it "sent" for this phone; the page cannot go on without it.
        await(() -> PlatformRoutes.lastCode(phone) != null);
        ((EditText) find(page, "other_number_input_verification_code")).setText(PlatformRoutes.lastCode(phone));
        find(page, "other_number_next_step").performClick();
        // Both conditions must hold: the SDK changed its last account, and the stub knows that
        // account.
        await(() -> !GlobalConfig.lastAccount.equals(before) && PlatformRoutes.account(GlobalConfig.lastAccount) != null);
        return GlobalConfig.lastAccount;
    }

    /**
     * Counts every call since the server started, including earlier tests, so tests compare
     * against a count taken before.
     */
    private int count(String path) {
        int n = 0;
        for (StubServer.Call call : server.calls()) {
            n += call.path.startsWith(path) ? 1 : 0;
        }
        return n;
    }

    private static View find(Activity activity, String id) {
        return activity.findViewById(GetResUtils.getId(activity, id));
    }

    @Test
    public void floatViewOpensTheBuoyMenuWhosePageCallsTheBridge() throws Exception {
        signIn();
        DragonControllerView ball = DragonControllerView.getInstance(game);
        await(() -> ball.isAttachedToWindow());
        // Left alone for 2 s the ball hides half at the edge, with the red dot of the unseen menu entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View redDot = ball.findViewById(GetResUtils.getId(game, "abc_dragon_red_point_img"));
        assertEquals(View.VISIBLE, redDot.getVisibility());
        // The taps below are at 5,105, just inside this position.
        SdkApiManager.getInstance().showFloatView(game, 0, 100);
        // The first tap brings the ball out, the second opens the menu.
        for (int tap = 0; tap < 2; tap++) {
            long now = SystemClock.uptimeMillis();
            ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 105, 0));
            // Down and up at the same point 50 ms apart make a tap, not a drag.
            ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 105, 0));
            // Idling after each tap lets the first tap's handling finish before the second.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(BuoyWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GlobalConfig.phoneNumber, next.getStringExtra("loadUrl"));
        assertEquals(View.GONE, redDot.getVisibility());
        // The ball leaves the window while the menu page is open; closing the page brings it back.
        assertFalse(ball.isAttachedToWindow());

        ActivityController<BuoyWebActivity> menu = Robolectric.buildActivity(BuoyWebActivity.class, next).setup();
        // The bridge page is the first child of the activity's content view.
        DWebView page = (DWebView) ((android.view.ViewGroup) menu.get().findViewById(android.R.id.content)).getChildAt(0);
        JSONArray list = new JSONObject(page.call("getFloatMenu", null)).getJSONObject("content").getJSONArray("floatMenuList");
        assertEquals(2, list.length());
        // The menu list is passed back with the click; the stub then sees a /login/click/user
        // request.
        page.call("clickFloatMenu", new JSONObject().put("type", 1).put("hotPointId", 1).put("floatMenuList", list).toString());
        await(() -> server.lastCall("/login/click/user") != null);
        // The questionnaire token carries the game's account.
        assertEquals("acc-1", PayAndWebPagesTest.questionnaireAccount(game, page));
        page.call("closeWebView", null);
        shadowOf(Looper.getMainLooper()).idle();
        // closeWebView finishes the menu activity, and the ball is attached again.
        assertTrue(menu.get().isFinishing());
        assertTrue(ball.isAttachedToWindow());
    }

    @Test
    public void scanQrCodeAsksForTheCameraThenReportsThePcLoginScannedAndConfirmed() throws Exception {
        long userId = PlatformRoutes.account(signIn()).userId;
        SdkApiManager.getInstance().scanQRCode(game);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // The camera request uses request code 100, which is passed back below.
        assertEquals(100, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Cleared so the next started activity read below is the scanner.
        shadowOf(game).clearNextStartedActivities();

        // Without a camera registered on the shadow, the scanner would have no camera 0 to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is granted and a second entry is denied; the scanner is still expected to start.
        SdkApiManager.getInstance().onRequestPermissionsResult(game, 100, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, next).setup().get();

        // The PC's QR code (its session uuid) as the camera's NV21 preview frame: luminance, then chroma.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        String uuid = "pc-" + System.nanoTime();
        // The code is a square of side equal to the preview height, so it fits in the frame;
        // columns at or past that width stay light.
        BitMatrix code = new QRCodeWriter().encode(uuid, BarcodeFormat.QR_CODE, size.height, size.height);
        // An NV21 frame has a luminance plane of width × height bytes, then interleaved chroma of
        // half that; a 640 × 480 preview would give 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma; the luminance bytes are overwritten in the loop below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x < size.height && code.get(x, y);
                // 16 and 235 are the video-range black and white luminance levels, giving the
                // decoder full contrast.
                frame[y * size.width + x] = (byte) (dark ? 16 : 235);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        await(() -> PlatformRoutes.SCAN_CODES.containsKey(uuid));
        // The scan report carries CONFIRM status and the signed-in user's id for this uuid.
        assertEquals(GlobalConfig.CONFIRM_STATUS, PlatformRoutes.SCAN_CODES.get(uuid).get("status"));
        assertEquals(userId, PlatformRoutes.SCAN_CODES.get(uuid).get("userId"));

        // The confirm dialog shows once the CONFIRM answer is back.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(GetResUtils.getId(game, "edf_confirm_dialog_confirm_btn")).performClick();
        // The confirm click moves the stub's status for this uuid to SUCCESS, and then the scanner
        // finishes.
        await(() -> GlobalConfig.SUCCESS_STATUS.equals(PlatformRoutes.SCAN_CODES.get(uuid).get("status")));
        await(scanner::isFinishing);
    }

    @Test
    public void commitRoleInfoReportsCreateRoleAndEnterGameOnly() throws Exception {
        long userId = PlatformRoutes.account(signIn()).userId;
        int before = PlatformRoutes.ROLE_EVENTS.size();
        HashMap<String, Object> role = new HashMap<>();
        role.put("server_id", "s1");
        role.put("server_name", "Server 1");
        role.put("role_id", "r" + userId);
        role.put("role_name", "Hero");
        // The create time is given as seconds in text and is expected back as the long 1700000000.
        role.put("role_create_time", "1700000000");
        for (String event : new String[]{"create_new_role", "level_up", "enter_game"}) {
            SdkApiManager.getInstance().commitRoleInfo(game, event, role);
        }
        // Wait for two reports, then give a third 200 ms more: level_up must not be reported.
        await(() -> PlatformRoutes.ROLE_EVENTS.size() >= before + 2);
        Thread.sleep(200);
        assertEquals(before + 2, PlatformRoutes.ROLE_EVENTS.size());
        // The two reports go out on their own threads, so either may arrive first.
        JsonObject first = PlatformRoutes.ROLE_EVENTS.get(before);
        JsonObject second = PlatformRoutes.ROLE_EVENTS.get(before + 1);
        JsonObject created = first.get("type").getAsInt() == 1 ? first : second;
        // Types 1 and 2 sum to 3: create_new_role is 1, so enter_game is 2.
        assertEquals(3, first.get("type").getAsInt() + second.get("type").getAsInt());
        assertEquals(1, created.get("type").getAsInt());
        assertEquals("r" + userId, created.get("roleId").getAsString());
        assertEquals(1700000000L, created.get("createTime").getAsLong());
        assertEquals(userId, created.get("userId").getAsLong());
    }

    @Test
    public void submitExtraDataSendsTheGamesEventToTheAnalytics() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("level", 12);
        SdkApiManager.getInstance().submitExtraData(game, "game_level_up", data);
        // The game's data reaches the analytics event unchanged, with the Integer 12 kept.
        assertEquals(12, events.get("game_level_up").get("level"));
    }

    @Test
    public void lifecycleHooksStopTheHeartbeatAndHideTheBallInTheBackground() throws Exception {
        // Taken before signIn, so the wait below sees this login's buoy request.
        int buoyAsked = count("/login/other/buoy");
        long userId = PlatformRoutes.account(signIn()).userId;
        DragonControllerView ball = DragonControllerView.getInstance(game);
        // This login's buoy answer shows the ball (an earlier test's ball may still be up).
        await(() -> count("/login/other/buoy") > buoyAsked);
        // Ten idle rounds give the buoy answer's main-thread work time to show the ball.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(ball::isAttachedToWindow);
        // The anti-addiction session LoginCallBack starts for a verified adult when real-name login is on.
        Constant.USERID = String.valueOf(userId);
        Constant.isAdult = true;
        Constant.isParentSetAdult = true;
        AntiAddictionManager.getInstance().createHeartReport();
        try {
            int reports = count("/server/sdk/online");
            // Advancing the looper clock by REPORTINTERVAL + 1 seconds makes one heartbeat due,
            // and exactly one report follows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constant.REPORTINTERVAL + 1));
            await(() -> count("/server/sdk/online") == reports + 1);

            SdkApiManager.getInstance().onPause(game);
            SdkApiManager.getInstance().onStop(game);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ball.isAttachedToWindow());
            // The same advance after pause and stop, plus 300 ms of real time, must bring no new
            // report.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constant.REPORTINTERVAL + 1));
            Thread.sleep(300);
            assertEquals(reports + 1, count("/server/sdk/online"));

            SdkApiManager.getInstance().onResume(game);
            // onResume sends one report at once (reports + 2), and the next comes one interval
            // later (reports + 3).
            await(() -> count("/server/sdk/online") == reports + 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constant.REPORTINTERVAL + 1));
            await(() -> count("/server/sdk/online") == reports + 3);
        } finally {
            // Cleared even on failure, so the heartbeat does not go on into later tests.
            AntiAddictionManager.getInstance().clear(game);
        }
    }

    @Test
    public void activationIsReportedAfterTheOaidPollsWhenMsaRefuses() throws Exception {
        // A new process: no report chain has run yet.
        FreshProcess.set(ActivationReportManager.class, "instance", null);
        // The counter and running flag are static, so they are reset along with the instance.
        ActivationReportManager.retryCount = 0;
        ActivationReportManager.reportRunning = false;
        int before = count("/login/user/activation/report");
        SdkApiManager.getInstance().initSdk(game, false, ignore());
        await(() -> SdkInitializer.isInitSuccess);
        // Polls 1 to 8 each add one to retryCount without a report, with 3 s of looper time
        // between them. The ninth poll sends the report, so at the end one request has been made
        // and retryCount is 9.
        for (int poll = 1; poll < 9; poll++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(poll, ActivationReportManager.retryCount);
            assertEquals(before, count("/login/user/activation/report"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // The first-start flag is set in preferences once the activation report went out.
        await(() -> SharedPreferencesUtils.getBooleanValueFormXML(game, "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP"));
        assertEquals(before + 1, count("/login/user/activation/report"));
        assertEquals(9, ActivationReportManager.retryCount);
    }

    @Test
    public void crashIsReportedThenPassedToThePreviousHandler() throws Exception {
        // Kept so the JVM-wide handler is put back for later tests.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        try {
            // The process starts with a handler in place; the app installs its own over it.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            // attachBaseContext is protected, so it is called by reflection on a new
            // EdfApplication, with the game's Application as its base.
            attach.invoke(new EdfApplication(), game.getApplication());
            RuntimeException crash = new IllegalStateException("game crashed");
            // The current default handler is called directly, as if the crash were uncaught on
            // this thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The handler set before the app must receive exactly this exception once.
            assertEquals(List.of(crash), passedOn);
            // The crash also becomes an sdk_crash analytics event whose crash_info holds the
            // message.
            assertTrue(events.get("sdk_crash").get("crash_info").toString().contains("game crashed"));
            await(() -> ShadowToast.getLatestToast() != null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
