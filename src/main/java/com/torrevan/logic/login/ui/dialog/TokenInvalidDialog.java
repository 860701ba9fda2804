/*
 * Shows a full-screen dialog with a single button for returning to login. Pressing it dismisses
 * the dialog, clears and finishes the login flow, finishes GlobalConfig.webManagerActivity when it
 * is set, and then asks LoginManager to log out with state 2.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.manager.impl.LoginManager;

/**
 * @description：token已过期的dialog
 */
public class TokenInvalidDialog extends BaseDialog implements View.OnClickListener{
    private Button backLoginButton;
    private final Activity activity;

    public TokenInvalidDialog(@NonNull Activity context) {
        super(context,"TokenInvalidDialog");
        this.activity = context;
        setLayoutByName("edf_token_invalid_dialog","edf_token_invalid_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stretches the dialog window to match the parent in both width and height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        // The click is matched by object identity, so if initView failed and left backLoginButton
        // null, no click matches.
        if(v == backLoginButton){
            LogUtils.i("EDF","TokenInvalidDialog doLogout");
            dismiss();
            // The login flow and the web activity are closed before logoutWithState is called.
            LoginFlowManager.getInstance().clearAndFinish();
            if(null!= GlobalConfig.webManagerActivity){
                LogUtils.i("EDF","TokenInvalidDialog sWebManagerCenterActivity finish start");
                GlobalConfig.webManagerActivity.finish();
            }
            LoginManager.getInstance().logoutWithState(activity,2);
        }
    }

    @Override
    public void initView() {
        try {
            // Any lookup failure is caught and printed, which leaves the button without a
            // listener.
            backLoginButton = findViewById(GetResUtils.getId(activity,"token_invalid_back_login_btn"));
            backLoginButton.setOnClickListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {}
}
