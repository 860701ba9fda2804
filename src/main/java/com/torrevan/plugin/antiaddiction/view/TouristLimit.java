/*
 * Blocks the login of a user without a real-name record, in a dialog that cannot be cancelled.
 * Verify starts the real-name page and reports nothing itself: the outcome comes later, when that
 * page's close queries the new state. Exit reports state 207 to the anti callback, which fails the
 * login.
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
 * Login of a user without real-name: Verify opens the real-name page (whose close queries the new
 * state), Exit fails the login with state 207.
 */
public class TouristLimit extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(GetResUtils.getLayoutId(getActivity(), "antiaddiction_dialog"));
        // Without this, a back press could close the dialog with neither the real-name page nor
        // 207 reached.
        setCancelable(false);
        // Always uses the NoRealNameTips key. An empty result falls back to the bundled
        // antiaddiction_tourist_tips string.
        String tips = ParseTextUtils.getRealnametext(getActivity(), "NoRealNameTips");
        ((TextView) dialog.findViewById(GetResUtils.getId(getActivity(), "anti_dialog_tips"))).setText(
                TextUtils.isEmpty(tips) ? GetResUtils.getString(getActivity(), "antiaddiction_tourist_tips") : tips);
        TextView verify = dialog.findViewById(GetResUtils.getId(getActivity(), "anti_dialog_positive"));
        verify.setText(GetResUtils.getStringId(getActivity(), "antiaddiction_go_realname"));
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched before dismiss(), while the fragment can still reach its host activity.
                DialogLauncher.startRealName(getActivity());
                dismiss();
            }
        });
        // The negative button keeps the label from the layout. Only the positive one is
        // relabelled.
        dialog.findViewById(GetResUtils.getId(getActivity(), "anti_dialog_negative")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is read before dismiss(), from the still-attached activity.
                String msg = GetResUtils.getString(getActivity(), "login_antiaddiction_fail");
                dismiss();
                AntiAddictionManager.getInstance().getAntiCallback().state(207, msg);
            }
        });
        return dialog;
    }
}
