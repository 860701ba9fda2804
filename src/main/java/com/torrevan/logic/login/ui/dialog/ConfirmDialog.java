/*
 * Two-button confirmation dialog. A click on either button first records a tracking event:
 * "13_011_click" for cancel or "13_010_click" for confirm, tagged with GlobalConfig.lastLoginTime.
 * The dialog then closes itself through DialogManager under the "ConfirmDialog" tag and notifies
 * the optional ConfirmListener.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private Button cancelButton;
    private Button confirmButton;
    private final Activity activity;
    /**
     * Stays null with the one-argument constructor. Clicks still record the event and close the
     * dialog.
     */
    private ConfirmListener listener;

    public ConfirmDialog(@NonNull Activity activity) {
        super(activity, "ConfirmDialog");
        this.activity = activity;
        setLayoutByName("edf_confirm_dialog","edf_confirm_dialog");
    }

    public ConfirmDialog(@NonNull Activity activity, ConfirmListener listener) {
        super(activity, "ConfirmDialog");
        this.activity = activity;
        setLayoutByName("edf_confirm_dialog","edf_confirm_dialog");
        this.listener = listener;
    }

    @Override
    public void initView() {
        cancelButton = findViewId("edf_confirm_dialog_cancel_btn");
        confirmButton = findViewId("edf_confirm_dialog_confirm_btn");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by identity with the fields set in initView, so initView must run
        // before any click is handled.
        if (v == cancelButton) {
            CommonUtils.doPointClickData(activity, "13_011_click",null, String.valueOf(GlobalConfig.lastLoginTime));
            // The dialog is closed before the listener runs, so a listener that opens another
            // dialog does not stack it on this one.
            DialogManager.getInstance().finishDialog(this, "ConfirmDialog");
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == confirmButton) {
            CommonUtils.doPointClickData(activity, "13_010_click",null, String.valueOf(GlobalConfig.lastLoginTime));
            DialogManager.getInstance().finishDialog(this, "ConfirmDialog");
            if (listener != null) {
                listener.onConfirm();
            }
        }

    }

    public interface ConfirmListener {
        void onCancel();

        void onConfirm();
    }
}
