/*
 * Plays the game and the hosts that the SDK expects. Each package-private method makes one
 * SdkApiManager, module or plug-in call for ExampleLauncher. Every callback result goes through
 * print as a line prefixed with "[example]". Lifecycle, permission, activity-result and new-intent
 * events are forwarded to SdkApiManager, and where they apply also to LYSDK and PushModule, as an
 * integrating game must. The push and stats modules are configured from the JSON constants in
 * startModules, and the share plug-in gets its keys in startSharePlugin; both must run before
 * callPush, callStats or share.
 */
package com.torrevan.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;
import com.ly.sdk.LYSDK;
import com.ly.sdk.SDKParams;
import com.ly.sdk.ShareParams;
import com.soldetix.supersdk.CSSuperSDKQrCode;
import com.soldetix.supersdk.ShareSDKShare;
import com.soldetix.supersdk.google.zxing.activity.QrCodeConfirmActivity;
import com.talrovio.module.push.PushModule;
import com.talrovio.module.stat.StatsModule;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.pay.PayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The example game: it does the game's part and the hosts' parts (the onesdk host for the push and stats modules,
 * the com.ly.sdk host for the share plug-in) and prints every callback's result.
 */
public class GameActivity extends Activity {

    /**
     * One sdk_list entry names the push implementation class in jar_name. Its extr is itself a
     * JSON string, hence the doubled escaping, holding the push key, id, server URL and app key.
     */
    static final String PUSH_CONFIG = "{\"sdk_list\":[{\"jar_name\":\"com.talrovio.push.jpush.JPushImpl\",\"extr\":"
            + "\"{\\\"push_key\\\":\\\"push-key-1001\\\",\\\"push_id\\\":\\\"1001\\\","
            + "\\\"push_url\\\":\\\"https://push.example/v1/api\\\",\\\"app_key\\\":\\\"jpush-appkey\\\"}\"}]}";
    /**
     * Unlike PUSH_CONFIG, extr here is a nested JSON object, not a string.
     */
    static final String STATS_CONFIG = "{\"sdk_list\":[{\"extr\":{\"client_key\":\"stats-client-1001\","
            + "\"stat_url\":\"https://stats.example/v1/report\"}}]}";

    /**
     * Null until startSharePlugin runs, so share(int) needs that call first.
     */
    private ShareSDKShare share;

    static void print(String what, Object result) {
        System.out.println("[example] " + what + " -> " + result);
    }

    /** A game callback that prints what it gets. */
    static <T> IGameCallBack<T> printing(String what) {
        return new IGameCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                // Strings are printed as they are; any other result, null included, is rendered as
                // JSON by Gson.
                print(what + " success", data instanceof String ? data : new Gson().toJson(data));
            }

            @Override
            public void onFailure(int code, String msg) {
                print(what + " failure", code + " " + msg);
            }
        };
    }

    // The game's part: each call a game makes through SdkApiManager.

    /** Asked before init: with the player's consent the analytics start. */
    void showPrivacyDialog() {
        SdkApiManager.getInstance().showPrivacyDialog(this, printing("showPrivacyDialog"));
    }

    void initSdk() {
        SdkApiManager.getInstance().initSdk(this, false, printing("initSdk"));
    }

    void login() {
        // The logout listener is registered before doLogin, so a logout reported after login
        // already has somewhere to go.
        SdkApiManager.getInstance().setUserLogoutStateListener(this, printing("logout state"));
        SdkApiManager.getInstance().doLogin(this, printing("doLogin"));
    }

    void commitRole(String event) {
        HashMap<String, Object> role = new HashMap<>();
        role.put("server_id", "s1");
        role.put("server_name", "Server 1");
        role.put("role_id", "r1");
        role.put("role_name", "Hero");
        // Creation time is sent as a string of epoch seconds.
        role.put("role_create_time", String.valueOf(System.currentTimeMillis() / 1000));
        SdkApiManager.getInstance().commitRoleInfo(this, event, role);
    }

    void pay(int money) {
        PayParams.PreOrderParamBean order = new PayParams.PreOrderParamBean();
        order.setMoney(money);
        // The game's order id is kept unique per call by the millisecond clock.
        order.setCpOrderId("cp-" + System.currentTimeMillis());
        order.setGoodId("gem60");
        order.setGoodName("60 gems");
        order.setRoleId("r1");
        order.setRoleName("Hero");
        order.setServerId("s1");
        order.setServerName("Server 1");
        SdkApiManager.getInstance().doPay(this, order, (code, msg) -> print("doPay", code + " " + msg));
    }

    void queryRealName() {
        SdkApiManager.getInstance().queryRealNameSwitch(this, printing("queryRealNameSwitch"));
        // getChannelSortId answers synchronously, so it is printed directly rather than through a
        // callback.
        print("getChannelSortId", SdkApiManager.getInstance().getChannelSortId(this));
    }

    void submitExtraData(String type, HashMap<String, Object> data) {
        SdkApiManager.getInstance().submitExtraData(this, type, data);
    }

    void showFloatView() {
        SdkApiManager.getInstance().showFloatView(this, 0, 0);
    }

    void showUserCenter() {
        SdkApiManager.getInstance().showGameUserCenter(this);
    }

    void showCustomerService() {
        SdkApiManager.getInstance().showCustomerService(this);
    }

    void showGameService() {
        SdkApiManager.getInstance().showGameService(this);
    }

    void scanQRCode() {
        SdkApiManager.getInstance().scanQRCode(this);
    }

    void showWebPage(String url) {
        SdkApiManager.getInstance().showWebViewWithUrl(this, url, printing("showWebViewWithUrl"));
    }

    void logout() {
        SdkApiManager.getInstance().doLogout(this);
    }

    void exitGame() {
        SdkApiManager.getInstance().doExitGame(this, printing("doExitGame"));
    }

    /** The onesdk host's part: attach, appOnCreate and init of both modules, as its Application and Activity do. */
    void startModules() {
        // Each module goes through attachBaseContext with its config, then appOnCreate, then init
        // with this activity. Results of functions called later arrive on the init listener,
        // printed as module.func.
        PushModule push = PushModule.getInstance();
        push.attachBaseContext(getApplication(), getApplication(), PUSH_CONFIG);
        push.appOnCreate(getApplication());
        push.init(this, new HashMap<>(), (module, func, result) -> print(module + "." + func, result));
        StatsModule stats = StatsModule.getInstance();
        stats.attachBaseContext(getApplication(), getApplication(), STATS_CONFIG);
        stats.appOnCreate(getApplication());
        stats.init(this, new HashMap<>(), (module, func, result) -> print(module + "." + func, result));
    }

    Object callPush(String func, Map<String, Object> params) {
        return PushModule.getInstance().callFunc(func, params);
    }

    Object callStats(String func, Map<String, Object> params) {
        return StatsModule.getInstance().callFunc(func, params);
    }

    /** The com.ly.sdk host's part: its settings, then the share plug-in that it creates. */
    void startSharePlugin(Map<String, String> params) {
        LYSDK.getInstance().setSDKParams(new SDKParams(params));
        // The host settings are placed on LYSDK before the plug-in is constructed.
        share = new ShareSDKShare(this);
    }

    void share(int type) {
        ShareParams params = new ShareParams();
        params.setShareType(type);
        // A small solid 8x8 image is enough to give every share type something to send.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        params.setBmp(bitmap);
        share.share(params);
    }

    /** Starts the QR confirm screen of the share plug-in; its answer reaches the listener. */
    void confirmQrCode(String qrCode) {
        // The listener is set before the screen starts, so the confirm or cancel status cannot
        // arrive before it.
        CSSuperSDKQrCode.getInstance().setScanQrCodeListener((status, code) -> print("qrCode " + code, status));
        startActivity(new Intent(this, QrCodeConfirmActivity.class).putExtra("qrcode", qrCode));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkApiManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkApiManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkApiManager.getInstance().onStop(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkApiManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkApiManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // The result goes to both SDKs, so both the login/pay flow and the share plug-in receive
        // it.
        LYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkApiManager.getInstance().onNewIntent(this, intent);
        // PushModule also receives new intents, such as one reopening this activity from a
        // notification.
        PushModule.getInstance().onNewIntent(intent);
    }
}
