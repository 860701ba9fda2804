/*
 * Exit confirmation dialog. Cancel just dismisses it. Confirm clears the anti-addiction state and
 * the global login state, and sends a privacy-agreement-reject event to AliSLS. It then ends the
 * process with System.exit(0) after a 500 ms delay. openWebPage opens a URL in
 * WebManagerCenterActivity, passing it as the "loadUrl" extra.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

public class ExitDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;

    Button cancelButton;
    Button confirmButton;

    public ExitDialog(@NonNull Activity activity) {
        super(activity, "ExitDialog");
        this.activity = activity;
        setLayoutByName("edf_exit_dialog", "edf_exit_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // Button ids are looked up by resource name on every click and compared with the clicked
        // view's id.
        if (v.getId() == GetResUtils.getId(activity, "edf_exit_cancel_btn")) {
            dismiss();
        } else if (v.getId() == GetResUtils.getId(activity, "edf_exit_confirm_btn")) {
            // All state is cleared and the event is sent before the delayed exit is scheduled.
            AntiAddictionManager.getInstance().clear(activity);
            GlobalConfig.clearLoginState();
            AliSLS.aliYunSls_privacyAgreementReject(activity, new HashMap<>());
            exitApp();
        }
    }


    /**
     * 退出游戏
     */
    private void exitApp() {
        // The no-argument Handler posts to the calling thread's Looper. The Thread object serves
        // only as a Runnable, so its run executes on that looper thread after 500 ms and ends the
        // whole process.
        new Handler().postDelayed(new Thread() {
            @Override
            public void run() {
                super.run();
                System.exit(0);
            }
        }, 500);
    }

    /**
     * 在内置网页中打开链接
     */
    private void openWebPage(String loadUrl) {
        Intent intent = new Intent(activity, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        activity.startActivity(intent);

    }

    @Override
    public void initView() {
        cancelButton = findViewId("edf_exit_cancel_btn");
        confirmButton = findViewId("edf_exit_confirm_btn");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }



    @Override
    public void initData() {

    }
}
