package com.torrevan.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ly.sdk.LYSDK;
import com.ly.sdk.SDKParams;
import com.ly.sdk.ShareParams;
import com.soldetix.supersdk.CSSuperSDKQrCode;
import com.soldetix.supersdk.ShareSDKShare;
import com.soldetix.supersdk.google.zxing.activity.QrCodeConfirmActivity;
import com.talrovio.module.push.PushModule;
import com.talrovio.module.stat.StatsModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The example game: it does the game's part and the hosts' parts (the onesdk host for the push and stats modules,
 * the com.ly.sdk host for the share plug-in) and prints every callback's result.
 */
public class GameActivity extends Activity {

    static final String PUSH_CONFIG = "{\"sdk_list\":[{\"jar_name\":\"com.talrovio.push.jpush.JPushImpl\",\"extr\":"
            + "\"{\\\"push_key\\\":\\\"push-key-1001\\\",\\\"push_id\\\":\\\"1001\\\","
            + "\\\"push_url\\\":\\\"https://push.example/v1/api\\\",\\\"app_key\\\":\\\"jpush-appkey\\\"}\"}]}";
    static final String STATS_CONFIG = "{\"sdk_list\":[{\"extr\":{\"client_key\":\"stats-client-1001\","
            + "\"stat_url\":\"https://stats.example/v1/report\"}}]}";

    private ShareSDKShare share;

    static void print(String what, Object result) {
        System.out.println("[example] " + what + " -> " + result);
    }

    /** The onesdk host's part: attach, appOnCreate and init of both modules, as its Application and Activity do. */
    void startModules() {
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
        share = new ShareSDKShare(this);
    }

    void share(int type) {
        ShareParams params = new ShareParams();
        params.setShareType(type);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        params.setBmp(bitmap);
        share.share(params);
    }

    /** Starts the QR confirm screen of the share plug-in; its answer reaches the listener. */
    void confirmQrCode(String qrCode) {
        CSSuperSDKQrCode.getInstance().setScanQrCodeListener((status, code) -> print("qrCode " + code, status));
        startActivity(new Intent(this, QrCodeConfirmActivity.class).putExtra("qrcode", qrCode));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushModule.getInstance().onNewIntent(intent);
    }
}
