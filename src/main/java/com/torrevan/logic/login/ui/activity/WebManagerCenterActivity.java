/*
 * Hosts one H5 page in a DWebView with a JSbridge tied to GlobalConfig.lastAccount and a
 * PayPollingHandler, and publishes itself in GlobalConfig.webManagerActivity while it is alive.
 * handleStatusResult pushes JSON to the page. onDestroy frees the global slot and, when the game
 * opened the page, tells EdfSDKManager that it closed.
 */
package com.torrevan.logic.login.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebViewClient;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.JSbridge;
import com.torrevan.logic.pay.PayPollingHandler;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * The SDK's H5 page (user center, agreements, pay). Extras: loadUrl, data (query), isPay,
 * isGameOpen (the game opened it and is told when it closes).
 */
public class WebManagerCenterActivity extends Activity implements JSBridgeBase.JSInterface {
    private DWebView dWebView;
    private boolean isPay;
    private boolean isGameOpen;
    private String bottomButtonData;
    private long bottomButtonClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before the page loads so that code going through GlobalConfig can reach this page; a
        // newer instance replaces an older one here.
        GlobalConfig.webManagerActivity = this;
        String loadUrl = getIntent().getStringExtra("loadUrl");
        String data = getIntent().getStringExtra("data");
        isPay = getIntent().getBooleanExtra("isPay", false);
        isGameOpen = getIntent().getBooleanExtra("isGameOpen", false);

        dWebView = new DWebView(this);
        dWebView.getSettings().setJavaScriptEnabled(true);
        dWebView.getSettings().setDomStorageEnabled(true);
        dWebView.setWebViewClient(new WebViewClient());
        // A null namespace exposes the bridge methods at the page's top level. This activity is
        // passed twice, once as the host and once as the JSInterface.
        dWebView.addJavascriptObject(new JSbridge(this, dWebView, this, GlobalConfig.lastAccount, new PayPollingHandler(this)), null);
        setContentView(dWebView);
        if (!TextUtils.isEmpty(loadUrl)) {
            // With data present the URL becomes loadUrl?data, so page and a=1 give page?a=1. With
            // no loadUrl nothing is loaded and the view stays blank.
            dWebView.loadUrl(TextUtils.isEmpty(data) ? loadUrl : loadUrl + "?" + data);
        }
    }

    /**
     * Hands a state (e.g. a phone bound from this page) to the page.
     */
    public void handleStatusResult(JSONObject result) {
        // Needs onCreate to have run, because dWebView is created there. The JSON goes to the
        // page's handleStatusResult handler as one string.
        dWebView.callHandler("handleStatusResult", new Object[]{result.toString()});
    }

    @Override
    public void updateNoticeView(int state) {
        LogUtils.i("EDF", "web page notice state " + state);
    }

    public void setBottomButtonData(String bottomButtonData) {
        this.bottomButtonData = bottomButtonData;
    }

    public void setBottomButtonClickTime(long bottomButtonClickTime) {
        this.bottomButtonClickTime = bottomButtonClickTime;
    }

    /**
     * Back walks the page's history; leaving a pay page this way tells the game it is unpaid.
     */
    @Override
    public void onBackPressed() {
        if (dWebView.canGoBack()) {
            dWebView.goBack();
            return;
        }
        if (isPay) {
            PayManager.getInstance().payCallbackHandler(this, 1);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the slot still points here, so destroying an older page does not wipe a
        // newer one that took the slot.
        if (GlobalConfig.webManagerActivity == this) {
            GlobalConfig.webManagerActivity = null;
        }
        if (isGameOpen) {
            EdfSDKManager.getInstance().closeWebViewSuccess();
        }
        super.onDestroy();
    }
}
