/*
 * Shows one of two web pages in a JavaScript-enabled WebView, chosen by the isSignNDA extra. In
 * agreement mode both buttons stay: agree reports 301 and refuse reports 302 through the anti
 * callback. In real-name mode the agree button is hidden and refuse becomes a close button that
 * asks AntiAddictionManager to query the real-name state again.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;

/**
 * The web page of real-name verification (Constant.AUTHURL with the user's token; on close the SDK
 * queries the new real-name state), or with isSignNDA the confidentiality agreement
 * (Constant.NDAUrl), answered 301 agree / 302 refuse.
 */
public class RealNameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GetResUtils.getLayoutId(this, "antiaddiction_realname"));
        // Defaults to false, so an intent without the extra opens the real-name page.
        final boolean isSignNDA = getIntent().getBooleanExtra("isSignNDA", false);
        WebView webView = findViewById(GetResUtils.getId(this, "anti_realname_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        View agree = findViewById(GetResUtils.getId(this, "anti_realname_agree"));
        TextView refuse = findViewById(GetResUtils.getId(this, "anti_realname_refuse"));
        if (isSignNDA) {
            webView.loadUrl(Constant.NDAUrl);
        } else {
            // With no AUTHURL the WebView stays blank, but the close button still works and still
            // triggers the query.
            if (Constant.AUTHURL != null) {
                // buildUpon keeps any query already on AUTHURL and appends an encoded token
                // parameter. For example, a base query a=1 with token t gives a=1&token=t.
                webView.loadUrl(Uri.parse(Constant.AUTHURL).buildUpon()
                        .appendQueryParameter("token", Constant.USER_TOKEN).build().toString());
            }
            // Hidden in real-name mode, so 301 can only come from the agreement page.
            agree.setVisibility(View.GONE);
            refuse.setText(GetResUtils.getStringId(this, "antiaddiction_close"));
        }
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only marks the activity to close, so the callback below still runs
                // within this click.
                finish();
                AntiAddictionManager.getInstance().getAntiCallback().state(301, GetResUtils.getString(RealNameActivity.this, "antiaddiction_nda_agree"));
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (isSignNDA) {
                    AntiAddictionManager.getInstance().getAntiCallback().state(302, GetResUtils.getString(RealNameActivity.this, "antiaddiction_nda_refuse"));
                } else {
                    // Uses the stored Constant.CONTEXT rather than this activity, which is already
                    // finishing.
                    AntiAddictionManager.getInstance().queryRealNameInfo(Constant.CONTEXT);
                }
            }
        });
    }
}
