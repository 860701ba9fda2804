package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.floatview.BuoyWebActivity;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.google.zxing.activity.CaptureActivity;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.SdkInitializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.PlatformRoutes;
import stubserver.StubServer;
import wendu.dsbridge.DWebView;

/** The floating ball, the PC QR scan, the role report and the lifecycle hooks, run as a game runs them. */
@RunWith(RobolectricTestRunner.class)
public class FloatQrRoleLifecycleTest {
    private StubServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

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
        String before = GlobalConfig.lastAccount;
        SdkInitializer.isInitSuccess = false;
        SdkApiManager.getInstance().initSdk(game, false, ignore());
        await(() -> SdkInitializer.isInitSuccess);
        SdkApiManager.getInstance().doLogin(game, ignore());
        shadowOf(Looper.getMainLooper()).idle();
        LoginContainerActivity page = Robolectric.buildActivity(LoginContainerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        LoginFlowManager.getInstance().showLoginType(1, null);
        ((CheckBox) find(page, "edf_login_tail_privacy_check")).setChecked(true);
        String phone = "139" + (10000000 + (System.nanoTime() % 89999999));
        ((EditText) find(page, "other_number_input")).setText(phone);
        find(page, "other_number_get_code").performClick();
        await(() -> PlatformRoutes.lastCode(phone) != null);
        ((EditText) find(page, "other_number_input_verification_code")).setText(PlatformRoutes.lastCode(phone));
        find(page, "other_number_next_step").performClick();
        await(() -> !GlobalConfig.lastAccount.equals(before) && PlatformRoutes.account(GlobalConfig.lastAccount) != null);
        return GlobalConfig.lastAccount;
    }

    private static View find(Activity activity, String id) {
        return activity.findViewById(GetResUtils.getId(activity, id));
    }

    @Test
    public void floatViewOpensTheBuoyMenuWhosePageCallsTheBridge() throws Exception {
        signIn();
        DragonControllerView ball = DragonControllerView.getInstance(game);
        await(() -> ball.isAttachedToWindow());
        View redDot = ball.findViewById(GetResUtils.getId(game, "abc_dragon_red_point_img"));
        assertEquals(View.VISIBLE, redDot.getVisibility());
        SdkApiManager.getInstance().showFloatView(game, 0, 100);
        long now = System.currentTimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 105, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 105, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(BuoyWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GlobalConfig.phoneNumber, next.getStringExtra("loadUrl"));
        assertEquals(View.GONE, redDot.getVisibility());
        assertFalse(ball.isAttachedToWindow());

        ActivityController<BuoyWebActivity> menu = Robolectric.buildActivity(BuoyWebActivity.class, next).setup();
        DWebView page = (DWebView) ((android.view.ViewGroup) menu.get().findViewById(android.R.id.content)).getChildAt(0);
        JSONArray list = new JSONObject(page.call("getFloatMenu", null)).getJSONObject("content").getJSONArray("floatMenuList");
        assertEquals(2, list.length());
        page.call("clickFloatMenu", new JSONObject().put("type", 1).put("hotPointId", 1).put("floatMenuList", list).toString());
        await(() -> server.lastCall("/login/click/user") != null);
        page.call("closeWebView", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.get().isFinishing());
        assertTrue(ball.isAttachedToWindow());
    }

    @Test
    public void scanQrCodeAsksForTheCameraThenReportsThePcLoginScannedAndConfirmed() throws Exception {
        long userId = PlatformRoutes.account(signIn()).userId;
        SdkApiManager.getInstance().scanQRCode(game);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(game).clearNextStartedActivities();

        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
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
        BitMatrix code = new QRCodeWriter().encode(uuid, BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x < size.height && code.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 16 : 235);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        await(() -> PlatformRoutes.SCAN_CODES.containsKey(uuid));
        assertEquals(GlobalConfig.CONFIRM_STATUS, PlatformRoutes.SCAN_CODES.get(uuid).get("status"));
        assertEquals(userId, PlatformRoutes.SCAN_CODES.get(uuid).get("userId"));

        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(GetResUtils.getId(game, "edf_confirm_dialog_confirm_btn")).performClick();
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
        role.put("role_create_time", "1700000000");
        for (String event : new String[]{"create_new_role", "level_up", "enter_game"}) {
            SdkApiManager.getInstance().commitRoleInfo(game, event, role);
        }
        await(() -> PlatformRoutes.ROLE_EVENTS.size() >= before + 2);
        Thread.sleep(200);
        assertEquals(before + 2, PlatformRoutes.ROLE_EVENTS.size());
        JsonObject created = PlatformRoutes.ROLE_EVENTS.get(before);
        assertEquals(1, created.get("type").getAsInt());
        assertEquals("r" + userId, created.get("roleId").getAsString());
        assertEquals(1700000000L, created.get("createTime").getAsLong());
        assertEquals(userId, created.get("userId").getAsLong());
        assertEquals(2, PlatformRoutes.ROLE_EVENTS.get(before + 1).get("type").getAsInt());
    }

    @Test
    public void submitExtraDataSendsTheGamesEventToTheAnalytics() throws Exception {
        // The analytics start once the player has agreed to the privacy terms.
        List<String> agreed = new ArrayList<>();
        SdkApiManager.getInstance().showPrivacyDialog(game, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                agreed.add(data);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        await(() -> !agreed.isEmpty());
        HashMap<String, Object> data = new HashMap<>();
        data.put("level", 12);
        SdkApiManager.getInstance().submitExtraData(game, "game_level_up", data);
        await(() -> event("game_level_up") != null);
        assertEquals(12, event("game_level_up").getJSONObject("properties").getInt("level"));
    }

    /** The analytics event of that name the receiver got last, or null. */
    private JSONObject event(String name) {
        JSONObject found = null;
        for (StubServer.Call call : server.calls()) {
            try {
                JSONArray data = call.host.equals("ta.example") ? new JSONObject(call.text()).getJSONArray("data") : null;
                for (int i = 0; data != null && i < data.length(); i++) {
                    if (name.equals(data.getJSONObject(i).optString("#event_name"))) {
                        found = data.getJSONObject(i);
                    }
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        return found;
    }
}
