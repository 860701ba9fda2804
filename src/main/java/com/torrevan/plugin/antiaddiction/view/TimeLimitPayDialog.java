/*
 * Shows a minor's over-limit pay notice that cannot be cancelled and has one OK button. The title
 * is chosen from limitType and the body is the caller's notice. OK dismisses the dialog and
 * refuses the pending pay with 9010, passing the same notice text to the time-limit pay callback
 * when one is set.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;

/**
 * A minor's pay over the limit: shows the limit text (limitType 1 no pay under 12, 2/3 single,
 * 4/5 monthly) and, on OK, refuses the pay with 9010 through the stored pay callback.
 */
public class TimeLimitPayDialog extends Dialog {

    public TimeLimitPayDialog(final Activity activity, final String notice, int limitType) {
        super(activity);
        setContentView(GetResUtils.getLayoutId(activity, "antiaddiction_dialog"));
        setCancelable(false);
        // Only 1 picks the forbid title. Any value up to 3, including 0 or a negative one, picks
        // the single-pay title, and anything above 3 picks the monthly one. For example, 2 gives
        // single and 5 gives month.
        String title = limitType == 1 ? "antiaddiction_pay_title_forbid"
                : limitType <= 3 ? "antiaddiction_pay_title_single" : "antiaddiction_pay_title_month";
        ((TextView) findViewById(GetResUtils.getId(activity, "anti_dialog_title"))).setText(GetResUtils.getStringId(activity, title));
        ((TextView) findViewById(GetResUtils.getId(activity, "anti_dialog_tips"))).setText(notice);
        // With the cancel button hidden and the dialog not cancellable, OK is the only exit, so
        // the refusal is always reported to a callback that is set.
        findViewById(GetResUtils.getId(activity, "anti_dialog_negative")).setVisibility(View.GONE);
        findViewById(GetResUtils.getId(activity, "anti_dialog_positive")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (AntiAddictionManager.getInstance().getTimeLimitPayCallBack() != null) {
                    // The notice shown to the user doubles as the callback message.
                    AntiAddictionManager.getInstance().getTimeLimitPayCallBack().state(9010, notice);
                }
            }
        });
    }
}
