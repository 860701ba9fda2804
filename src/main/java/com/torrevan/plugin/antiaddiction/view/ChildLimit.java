/*
 * A DialogFragment that builds its dialog from the antiaddiction_dialog layout. It picks the text
 * from the TipsType argument and Constant.ANTIADDICT_SOURCE_Login, and shows Exit as its only
 * button.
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
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

/**
 * The minor limit: TipsType 1 the play time is used up, 2 outside the hours minors may play (the
 * parent's wording when a parent set the limit). It can't be dismissed; Exit ends the session with
 * state 205. When the caller already reported 205 and that ended the session (antiInit's game-time
 * limit), Exit only closes it.
 */
public class ChildLimit extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(GetResUtils.getLayoutId(getActivity(), "antiaddiction_dialog"));
        // Blocks the back key and touches outside the dialog, so Exit is the only way out.
        setCancelable(false);
        // Checks for null first, because comparing a null Integer with 1 would unbox it and throw.
        boolean parent = Constant.ANTIADDICT_SOURCE_Login != null && Constant.ANTIADDICT_SOURCE_Login == 1;
        String key;
        // getArguments() must be set. A missing TipsType reads as 0 and, like any value other than
        // 2, selects the used-up texts.
        if (getArguments().getInt("TipsType") == 2) {
            key = parent ? "ParentLimitTipsLoginUnderAge" : "UnderAgeNonGameHours";
        } else {
            key = parent ? "ParentLimitTipsLoginLimit" : "UnderAgeExpires";
        }
        // Server text for the key. When it is empty, the local antiaddiction_child_limit_tips
        // string is shown instead.
        String tips = ParseTextUtils.getRealnametext(getActivity(), key);
        ((TextView) dialog.findViewById(GetResUtils.getId(getActivity(), "anti_dialog_tips"))).setText(
                TextUtils.isEmpty(tips) ? GetResUtils.getString(getActivity(), "antiaddiction_child_limit_tips") : tips);
        // Hides the second button so Exit stands alone.
        dialog.findViewById(GetResUtils.getId(getActivity(), "anti_dialog_negative")).setVisibility(View.GONE);
        TextView exit = dialog.findViewById(GetResUtils.getId(getActivity(), "anti_dialog_positive"));
        exit.setText(GetResUtils.getStringId(getActivity(), "antiaddiction_exit"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = GetResUtils.getString(getActivity(), "antiaddiction_user_limit");
                dismiss();
                // This class never sets the flag to true; it only clears it on exit.
                Constant.isShowChildLimit = false;
                if (!TextUtils.isEmpty(Constant.USER_TOKEN) && AntiAddictionManager.getInstance().getAntiCallback() != null) {
                    AntiAddictionManager.getInstance().getAntiCallback().state(205, msg);
                }
            }
        });
        return dialog;
    }
}
