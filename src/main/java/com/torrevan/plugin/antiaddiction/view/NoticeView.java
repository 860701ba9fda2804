/*
 * Builds the dialog that refuses a pay when the user has no real-name record. The dialog cannot be
 * cancelled, so one of its two buttons is the only way out. Both buttons share one listener.
 * Verify first starts the real-name page; then either button dismisses the dialog and reports
 * 9010, with the pay-refused text, to the time-limit pay callback held by AntiAddictionManager, if
 * one is set.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.DialogLauncher;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

/**
 * Pay refused for want of real-name (TipsType 2, pay code 4405): the pay callback gets 9010 either
 * way, and Verify opens the real-name page.
 */
public class NoticeView extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(GetResUtils.getLayoutId(getActivity(), "antiaddiction_dialog"));
        // Set on the fragment, so back presses and outside touches do not dismiss it, and the pay
        // callback is reached only through a button.
        setCancelable(false);
        // The arguments must be set before the dialog is created. A missing TipsType reads as 0
        // and picks NoRealNameTips, so only exactly 2 picks the charge text. An empty parsed text
        // falls back to the bundled antiaddiction_notice_tips string.
        String tips = ParseTextUtils.getRealnametext(getActivity(),
                getArguments().getInt("TipsType") == 2 ? "ChargeLimitTipsNoRealName" : "NoRealNameTips");
        ((TextView) dialog.findViewById(GetResUtils.getId(getActivity(), "anti_dialog_tips"))).setText(
                TextUtils.isEmpty(tips) ? GetResUtils.getString(getActivity(), "antiaddiction_notice_tips") : tips);
        TextView cancel = dialog.findViewById(GetResUtils.getId(getActivity(), "anti_dialog_negative"));
        TextView verify = dialog.findViewById(GetResUtils.getId(getActivity(), "anti_dialog_positive"));
        cancel.setText(GetResUtils.getStringId(getActivity(), "antiaddiction_cancel"));
        verify.setText(GetResUtils.getStringId(getActivity(), "antiaddiction_go_realname"));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = GetResUtils.getString(getActivity(), "antiaddiction_pay_refused");
                // One listener serves both buttons, so the view id is what tells Verify from
                // Cancel.
                if (v.getId() == verify.getId()) {
                    // Started before dismiss(), while the fragment still has its host activity to
                    // launch from.
                    DialogLauncher.startRealName(getActivity());
                }
                dismiss();
                // Both buttons report 9010: going to verify does not let this pay through, and the
                // user has to pay again after real-name. A null callback means no pay is waiting,
                // so nothing is reported.
                if (AntiAddictionManager.getInstance().getTimeLimitPayCallBack() != null) {
                    AntiAddictionManager.getInstance().getTimeLimitPayCallBack().state(9010, msg);
                }
            }
        };
        cancel.setOnClickListener(listener);
        verify.setOnClickListener(listener);
        return dialog;
    }
}
