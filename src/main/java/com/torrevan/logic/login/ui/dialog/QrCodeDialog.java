/*
 * Shows the scan-login page as a full-screen, transparent dialog that back presses and outside
 * taps cannot close. onCreateDialog builds an immersive, edge-to-edge window and then calls
 * initWebView. initWebView configures the DWebView from the layout and attaches a QrCodeJSBridge.
 * The bridge gets this dialog as its JSInterface, whose updateNoticeView only logs the state, and
 * it gets GlobalConfig.lastLoginTime as text.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.util.QrCodeJSBridge;

import wendu.dsbridge.DWebView;

/**
 * Full-screen, non-cancelable dialog that hosts the scan-login web page in a DWebView with a
 * QrCodeJSBridge attached.
 */
public class QrCodeDialog extends DialogFragment implements JSBridgeBase.JSInterface {
    private DWebView webView;
    private QrCodeJSBridge jsBridge;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // GetResUtils looks up the style and layout by name at run time, so a renamed resource
        // breaks the dialog without a compile error.
        Dialog dialog = new Dialog(getActivity(), GetResUtils.getStyleId(getActivity(), "DialogTransparentStyle"));
        dialog.setContentView(GetResUtils.getLayoutId(getActivity(), "edf_qrcode_dialog"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT in both directions, together with the transparent background, makes the
        // dialog a clear full-screen layer over the game.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        // This call replaces any flags set earlier. It hides the status and navigation bars in
        // sticky immersive mode.
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen bounds, under the system
        // bar areas.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getAttributes returns the window's own attribute object. This field change is made
            // before the dialog is shown, so it applies when the dialog first appears.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // 延伸到刘海区
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Back press and outside taps cannot close this dialog.
        setCancelable(false);
        // Runs after setContentView above, so the WebView from the layout already exists for
        // findViewById.
        initWebView(dialog);
        return dialog;
    }

    private void initWebView(Dialog dialog) {

        // Any failure while setting up the WebView is only logged. The dialog is still returned,
        // with a blank or partly configured page.
        try {
            // findViewById returns null if the id is missing from the layout; getSettings then
            // throws, and none of the settings below are applied.
            webView = dialog.findViewById(GetResUtils.getId(getActivity(), "qrcode_webview"));
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setTextZoom(100);
            // Wide viewport with overview mode fits the page's layout width to the screen. Pinch
            // zoom works while the on-screen zoom buttons stay hidden.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            // LOAD_NO_CACHE fetches the page from the network on every open.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // String.valueOf keeps the number's digits, so a lastLoginTime of 1234 reaches the
            // bridge as "1234".
            jsBridge = new QrCodeJSBridge(this, String.valueOf(GlobalConfig.lastLoginTime));
            // A null namespace registers the bridge methods at the top level for the page's
            // JavaScript.
            webView.addJavascriptObject(jsBridge, null);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // An empty WebViewClient keeps link navigation inside this WebView rather than opening
            // an outside browser.
            webView.setWebViewClient(new WebViewClient() {
            });
            webView.loadUrl("https://cdn.sdk-portal.example/scanlogin/index.html");
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "QrCodeDialog initView exception");
        }
    }

    public static void showQrCodeDialog(FragmentManager manager) {
        // Each call creates a new instance under the tag "QrCodeDialog".
        new QrCodeDialog().show(manager, "QrCodeDialog");
    }

    @Override
    public void updateNoticeView(int i) {
        LogUtils.i("EDF","QrCodeDialog updataNoticeView state=="+i);
    }
}
