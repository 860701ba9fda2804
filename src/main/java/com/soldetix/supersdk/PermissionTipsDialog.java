/*
 * Shows a non-cancelable prompt about the camera permission in one of two modes chosen by
 * dialogType. In type 1 the confirm button asks the system for CAMERA, and in type 2 it opens this
 * app's page in system settings. The constructor builds the window and calls initView, which finds
 * views by resource name through ResUtil and sets the texts for the mode. onClick then acts on the
 * mode and dismisses.
 */
package com.soldetix.supersdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ly.sdk.log.Log;
import com.ly.sdk.rating.realname.ResUtil;

public class PermissionTipsDialog extends Dialog implements View.OnClickListener{

    /**
     * Host activity, used for resource lookups, the permission request and starting settings, so
     * it must be an Activity.
     */
    private Activity mActivity;
    private int mDialogType;

    private TextView mTitleTipsTv;
    private TextView mContentTipsTv;

    private Button mCancelBtn;
    private Button mConfirmBtn;

    public PermissionTipsDialog(@NonNull Activity context, int dialogType) {
        super(context);
        // A zero color is fully transparent, so only the inflated layout is visible instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Must run before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        mActivity = context;
        mDialogType = dialogType;
        setContentView(ResUtil.getLayoutId(mActivity, "ly_permission_dialog"));
        initView();
    }

    private void initView() {
        try {
            mTitleTipsTv = findViewById(ResUtil.getId(mActivity, "ly_permission_title_tips"));
            mContentTipsTv = findViewById(ResUtil.getId(mActivity, "ly_permission_tips"));

            mCancelBtn = findViewById(ResUtil.getId(mActivity, "ly_permission_tips_cancel_btn"));
            mConfirmBtn = findViewById(ResUtil.getId(mActivity, "ly_permission_tips_confirm_btn"));

            mCancelBtn.setOnClickListener(this);
            mConfirmBtn.setOnClickListener(this);

            // Any type other than 1 or 2 keeps the layout's own texts, and its confirm button only
            // dismisses.
            if(1 == mDialogType){
                mTitleTipsTv.setText(ResUtil.getStringId(mActivity, "ly_permission_title_explain"));
                mConfirmBtn.setText(ResUtil.getStringId(mActivity, "ly_permission_tips_confirm"));
                mContentTipsTv.setText(ResUtil.getStringId(mActivity, "ly_permission_tips"));
            }else if(2 == mDialogType){
                mTitleTipsTv.setText(ResUtil.getStringId(mActivity, "ly_permission_title_tips"));
                mConfirmBtn.setText(ResUtil.getStringId(mActivity, "ly_permission_tips_open_settings"));
                mContentTipsTv.setText(ResUtil.getStringId(mActivity, "ly_permission_tips2"));
            }
        }catch (Exception e) {
            Log.e("LYSDK", "test log", e);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mCancelBtn) {
            dismiss();
        } else if (view == mConfirmBtn) {
            if (mActivity != null) {
                if (1 == mDialogType) {
                    // The outcome goes to the host activity's onRequestPermissionsResult under
                    // request code 1000, not to this dialog.
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 1000);
                } else if (2 == mDialogType) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                        intent.setData(uri);
                        mActivity.startActivity(intent);
                    }  catch (Exception e) {
                        Log.e("LYSDK", "test log", e);
                        if (mActivity != null) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            mActivity.startActivity(intent);
                        }
                    }
                }
            }
            // Runs in both modes, so the dialog closes once the request or settings screen has
            // been started.
            dismiss();
        }
    }
}
