/*
 * Shows a non-cancelable dialog built from the edf_login_tourist_dialog layout. It is filled with
 * the tip text, the two button labels and the click listeners held by its Builder. Constructing
 * the object inflates the view and shows the dialog at once, so build() needs a context that can
 * show windows. An attach listener records exposure and exit points with
 * GlobalConfig.lastLoginTime as the view enters and leaves a window. Back presses and outside
 * touches do not close the dialog; dismiss does.
 */
package com.torrevan.logic.login.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

public class TouristDialog {

    AlertDialog dialog;


    /**
     * Creating the object shows the dialog. The constructor is reached only through Builder.build.
     */
    private TouristDialog(Context context, Builder builder) {
        View view = createView(context, builder);
        showDialog(context, view);
    }

    private View createView(final Context context, Builder builder) {
        // Inflated without a parent. The layout must contain the ids login_tips, login_cancel and
        // login_sure, which are looked up by name.
        View view = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_login_tourist_dialog"), null, false);
        TextView textView = (TextView) view.findViewById(GetResUtils.getId(context, "login_tips"));
        Button login_cancel = (Button) view.findViewById(GetResUtils.getId(context, "login_cancel"));
        Button login_sure = (Button) view.findViewById(GetResUtils.getId(context, "login_sure"));
        login_cancel.setText(builder.cancelText);
        login_sure.setText(builder.sureText);
        textView.setText(builder.tips);
        login_cancel.setOnClickListener(builder.cancelListener);
        login_sure.setOnClickListener(builder.sureListener);

        // Exposure points: 5_000_view is sent on attach and 5_000_exit on detach, each with the
        // last login time as text.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                //游客弹窗曝光点
                CommonUtils.doPointClickData(context, "5_000_view", null, String.valueOf(GlobalConfig.lastLoginTime));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                //游客弹窗关闭曝光点
                CommonUtils.doPointClickData(context, "5_000_exit", null, String.valueOf(GlobalConfig.lastLoginTime));
            }
        });
        return view;
    }


    private void showDialog(Context context, View view) {
        // Uses the DialogTransparentStyle theme, resolved by name.
        AlertDialog.Builder build = new AlertDialog.Builder(context,
                GetResUtils.getStyleId(context, "DialogTransparentStyle"));
        build.setCancelable(false);
        build.setView(view);
        dialog = build.create();
        dialog.show();
    }

    /**
     * dialog is assigned in showDialog during construction, so it is set by the time this can be
     * called.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Builder模式
     */
    public static class Builder {

        /**
         * The dialog's constructor reads these fields directly. Any field that is not set stays
         * null and is handed to the views as it is.
         */
        Context context;
        String tips;
        String cancelText;
        View.OnClickListener cancelListener;
        String sureText;
        View.OnClickListener sureListener;

        Builder(Context context) {
            this.context = context;
        }

        Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        Builder setCancelText(String cancel) {
            this.cancelText = cancel;
            return this;
        }

        Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        Builder setSureText(String sure) {
            this.sureText = sure;
            return this;
        }

        Builder setSureListener(View.OnClickListener sureListener) {
            this.sureListener = sureListener;
            return this;
        }

        TouristDialog build() {
            return new TouristDialog(context, this);
        }
    }

}
