/*
 * Drives the example game from start to end under Robolectric. It starts StubServer, marks the QQ,
 * WeChat and Weibo packages as installed, builds GameActivity and calls its methods in the order a
 * player would: privacy consent, login, role events, pay, web pages, logout and exit, then the
 * push, stats, share and QR-confirm flows. Robolectric does not launch the screens the SDK starts,
 * so the test takes each one as the next started intent and builds it with next. settle, tap and
 * next idle the main looper so that work posted from worker threads has run before the next step
 * reads its result. The calls recorded by server.calls() are read back to print what the analytics
 * and push servers received.
 */
package com.torrevan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldetix.supersdk.google.zxing.activity.QrCodeConfirmActivity;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.PlatformRoutes;
import stubserver.StubServer;
import wendu.dsbridge.DWebView;

/**
 * Runs the example: starts the stand-in server, builds the app under Robolectric from the manifest, starts the
 * example game and drives it, printing each callback's result (lines starting with "[example]").
 * Run with: mvn -B test -Dtest=ExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        // Started before any SDK call so that every request made later is recorded in
        // server.calls().
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The device: the QQ, WeChat and Weibo apps are installed.
        for (String pkg : new String[] {"com.tencent.mobileqq", "com.tencent.mm", "com.sina.weibo"}) {
            // Robolectric's package manager starts empty, so a bare PackageInfo per package is
            // what makes these apps count as installed.
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // setup() runs create, start and resume, so GameActivity.onResume has already forwarded to
        // SdkApiManager by the next line.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // The game's part, through SdkApiManager.
        game.showPrivacyDialog();
        settle();
        game.initSdk();
        settle();
        game.login();
        // doLogin only fires an intent, and next builds LoginContainerActivity from that intent;
        // setup() then brings it to resumed.
        LoginContainerActivity login = next(game, LoginContainerActivity.class).setup().get();
        // The player accepts the terms, types a phone number, asks for the code and types the SMS it got.
        tap(login, "edf_login_tail_privacy_ll");
        String phone = "13800000001";
        ((TextView) find(login, "other_number_input")).setText(phone);
        tap(login, "other_number_get_code");
        settle();
        ((TextView) find(login, "other_number_input_verification_code")).setText(PlatformRoutes.lastCode(phone));
        tap(login, "other_number_next_step");
        settle();
        game.queryRealName();
        game.commitRole("create_new_role");
        game.commitRole("enter_game");
        settle();
        GameActivity.print("role events the server got", PlatformRoutes.ROLE_EVENTS);
        HashMap<String, Object> level = new HashMap<>();
        level.put("level", 2);
        game.submitExtraData("game_level_up", level);
        settle();
        for (StubServer.Call call : server.calls()) {
            // Only requests to host ta.example whose body mentions game_level_up are printed;
            // every other recorded call is skipped.
            if (call.host.equals("ta.example") && call.text().contains("game_level_up")) {
                GameActivity.print("analytics server got", call.text());
            }
        }
        game.showFloatView();
        game.showUserCenter();
        printOpened(game, "showGameUserCenter");
        game.showCustomerService();
        printOpened(game, "showCustomerService");
        game.showGameService();
        printOpened(game, "showGameService");
        game.scanQRCode();
        // scanQRCode requests a runtime permission rather than opening a screen; Robolectric keeps
        // the last request, and its permission names are printed joined by commas.
        GameActivity.print("scanQRCode asks for", String.join(",", shadowOf(game).getLastRequestedPermission().requestedPermissions));
        game.pay(6);
        settle();
        WebManagerCenterActivity payPage = next(game, WebManagerCenterActivity.class).setup().get();
        // The order id comes from the query string of the loadUrl extra; for example, a loadUrl
        // ending in ?orderId=X prints X.
        GameActivity.print("pay page order",
                Uri.parse(payPage.getIntent().getStringExtra("loadUrl")).getQueryParameter("orderId"));
        // The player leaves the pay page without paying.
        payPage.onBackPressed();
        settle();
        game.showWebPage("https://api.platform.example/page/notice");
        ActivityController<WebManagerCenterActivity> webPage = next(game, WebManagerCenterActivity.class).setup();
        // Invokes the page's closeWebView handler directly on the DWebView, as page script would;
        // the controller then takes the activity through pause, stop and destroy.
        webView(webPage.get()).call("closeWebView", null);
        webPage.pause().stop().destroy();
        settle();
        game.logout();
        settle();
        game.exitGame();
        settle();

        // Attach, appOnCreate and init of both modules must happen here, before any callPush or
        // callStats.
        game.startModules();
        game.callPush("registerPush", new HashMap<>());
        settle();
        Map<String, Object> user = new HashMap<>();
        user.put("sdk_uuid", "example-user");
        user.put("server", "s1");
        game.callPush("bindUser", user);
        settle();
        // Both bind requests, from registerPush and bindUser, go to a path ending in
        // /devicePushInfo, so the HTTP method is printed to tell them apart.
        for (StubServer.Call call : server.calls()) {
            if (call.path.endsWith("/devicePushInfo")) {
                GameActivity.print("push server got " + call.method + " devicePushInfo", call.text());
            }
        }
        Map<String, Object> local = new HashMap<>();
        local.put("title", "Daily reward");
        local.put("content", "Come back for your reward");
        local.put("is_sound", 0);
        local.put("user_info", "{}");
        // fire_date is in epoch seconds, here now/1000 + 3600, one hour ahead; repeat 0 makes it
        // one-shot.
        local.put("fire_date", System.currentTimeMillis() / 1000 + 3600);
        local.put("repeat", 0);
        local.put("identifier", 1);
        game.callPush("addLocalNotification", local);
        settle();

        Map<String, Object> base = new HashMap<>();
        base.put("game_id", 1001);
        base.put("server_id", 1L);
        base.put("op_id", "1");
        base.put("role_id", "role-1");
        base.put("channel", 20);
        base.put("uuid", "example-user");
        game.callStats("baseServer", base);
        Map<String, Object> log = new HashMap<>();
        log.put("log_type", 1);
        log.put("type_name", "level_up");
        log.put("sub_type", 1);
        log.put("extra", "{\"level\":2}");
        game.callStats("report", log);
        // getDeviceInfo returns its result straight from callFunc instead of through the module
        // listener.
        GameActivity.print("stat_sdk.getDeviceInfo", game.callStats("getDeviceInfo", null));
        settle();

        Map<String, String> shareParams = new HashMap<>();
        shareParams.put("QQ_APPID", "example-qq-app");
        shareParams.put("WX_APPID", "example-wx-app");
        shareParams.put("WEIBO_APPKEY", "example-weibo-key");
        game.startSharePlugin(shareParams);
        settle();
        // getNextStartedActivity removes one intent per call, so a type that starts nothing prints
        // "nothing opened".
        for (int type = 0; type <= 4; type++) {
            game.share(type);
            Intent opened = shadowOf(app).getNextStartedActivity();
            GameActivity.print("share type " + type, opened == null ? "nothing opened" : opened.getPackage());
        }

        game.confirmQrCode("example-qr-code");
        Intent confirm = shadowOf(game).getNextStartedActivity();
        // The confirm screen is built from the very intent confirmQrCode started, so it keeps the
        // "qrcode" extra.
        ActivityController<QrCodeConfirmActivity> screen =
                Robolectric.buildActivity(QrCodeConfirmActivity.class, confirm).setup();
        // The id is resolved by name at run time, like find does; clicking it should reach the
        // listener set in confirmQrCode.
        int confirmId = app.getResources().getIdentifier("ly_qrcode_confirm_login", "id", app.getPackageName());
        screen.get().findViewById(confirmId).performClick();
        settle();
    }

    /**
     * Idles the main looper so that posted startActivity calls have run, then wraps the next
     * queued started intent in a controller that is not yet created; the caller runs setup().
     */
    private static <T extends android.app.Activity> ActivityController<T> next(GameActivity game, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(type, shadowOf(game).getNextStartedActivity());
    }

    private static void printOpened(GameActivity game, String what) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(game).getNextStartedActivity();
        // Web pages carry their address in the loadUrl extra, other intents in their data URI;
        // when no activity was started, "nothing" is printed.
        GameActivity.print(what + " opens", opened == null ? "nothing"
                : opened.hasExtra("loadUrl") ? opened.getStringExtra("loadUrl") : opened.getDataString());
    }

    private static View find(android.app.Activity page, String id) {
        // Views are found by resource name because the SDK's layouts are looked up by their id
        // names at run time.
        return page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()));
    }

    /** A player's tap; the SDK takes taps less than a second apart as one. */
    private static void tap(android.app.Activity page, String id) throws InterruptedException {
        // 1100 ms is just over the SDK's one-second window, so every tap is taken on its own.
        Thread.sleep(1100);
        find(page, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DWebView webView(android.app.Activity page) {
        // Expects the DWebView to be the first child of the page's content view; the cast fails if
        // it is not.
        return (DWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Lets the worker threads answer, then runs what they posted to the main thread. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms give the worker threads about a second, and each round runs what
        // they have posted so far.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
