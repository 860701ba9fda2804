/*
 * Reads account and psd from the JSON argument and shows both in one formatted tip. On confirm it
 * logs in with them through LoginApi.accountLogin.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.util.LoginApi;

import org.json.JSONObject;

/**
 * 结果页面：注册成功后展示账号和密码，确认后用它们登录。
 */
public class CommonStateView extends LinearLayout {
    /**
     * These start as empty strings, and optString also returns an empty string for a missing key,
     * so the tip always has values to format.
     */
    private String account = "";
    private String psd = "";

    public CommonStateView(final Context context, String argument) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_login_common_state_view"), null, false);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // new JSONObject throws on null or malformed text. The catch only logs, so both fields
        // stay empty and confirm then sends two empty strings.
        try {
            JSONObject json = new JSONObject(argument);
            account = json.optString("account");
            psd = json.optString("psd");
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "CommonStateView argument");
        }
        TextView content = contentView.findViewById(GetResUtils.getId(context, "edf_state_content"));
        content.setText(context.getString(GetResUtils.getStringId(context, "edf_register_account_tips"), account, psd));
        contentView.findViewById(GetResUtils.getId(context, "edf_state_confirm")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginApi.accountLogin(context, account, psd);
            }
        });
    }
}
