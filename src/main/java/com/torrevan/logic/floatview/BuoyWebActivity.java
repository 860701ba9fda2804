/*
 * Hosts a full-screen DSBridge page whose FloatJsBridge is given this activity, its web view and a
 * main-thread handler. The handler turns message 100 into showing the float ball. The shake block
 * is set in onCreate and lifted in onDestroy.
 */
package com.torrevan.logic.floatview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebViewClient;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.manager.impl.SdkInitializer;

import wendu.dsbridge.DWebView;

/**
 * The float ball's menu page (buoy mainUrl). While it is open a shake does not toggle the ball;
 * when the page closes itself the ball shows again.
 */
public class BuoyWebActivity extends Activity implements JSBridgeBase.JSInterface {
    private DWebView dWebView;

    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                DragonControllerView.getInstance(SdkInitializer.getMainActivity()).showDragon(0, 100);
            }
        }
    };

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, BuoyWebActivity.class);
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before the page loads, so no shake reaches the ball while this screen exists.
        ControllerMenu.shakeBlocked = true;
        String loadUrl = getIntent().getStringExtra("loadUrl");
        String data = getIntent().getStringExtra("data");
        dWebView = new DWebView(this);
        dWebView.getSettings().setJavaScriptEnabled(true);
        dWebView.setWebViewClient(new WebViewClient());
        // A null namespace exposes the bridge's methods at the top level of the page's DSBridge
        // calls.
        dWebView.addJavascriptObject(new FloatJsBridge(this, dWebView, this, String.valueOf(GlobalConfig.lastLoginTime), handler), null);
        setContentView(dWebView);
        if (!TextUtils.isEmpty(loadUrl)) {
            // Example: loadUrl "menu" with data "a=1" loads "menu?a=1"; without data the url loads
            // as given, and with no url nothing loads.
            dWebView.loadUrl(TextUtils.isEmpty(data) ? loadUrl : loadUrl + "?" + data);
        }
    }

    @Override
    public void updateNoticeView(int state) {
        LogUtils.i("EDF", "buoy page notice state " + state);
    }

    @Override
    protected void onDestroy() {
        // Cleared on every destroy, however the screen was closed.
        ControllerMenu.shakeBlocked = false;
        super.onDestroy();
    }
}
