/*
 * Shows the SMS verification code page for a phone number given in JSON arguments, used either to
 * log in or to bind the phone. On creation it parses the arguments, binds the views and starts a
 * 60 second countdown on the resend label, which becomes clickable again when it ends. Entering
 * the full code submits it to LoginApi, whose result through resultCallback clears the input (0)
 * or stops the countdown (1). Tapping the resend label requests a new code, and a result of 2
 * restarts the countdown. In landscape, the keyboard callbacks animate the window's bottom padding
 * between 150 dp and 0.
 */
package com.torrevan.logic.login.ui.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.view.PassInputListener;
import com.torrevan.logic.view.PassView;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodeView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private boolean isBindFlow;
    private CodeCountDownTimer countDownTimer = null;
    /**
     * Countdown length in ms: 60 * 1000 = 60000, ticked every 1000 ms, so the label counts down
     * from about 59S.
     */
    private long timeoutMillis = 60 * 1000;
    private TextView tipView;
    private TextView phoneText;
    private TextView countdownView;
    private TextView needHelpView;
    private PassView passView;
    private TextView blankView;
    private String phoneNumber;

    /**
     * Shared callback for the bind and login requests: 0 clears the entered code so it can be
     * typed again, 1 stops the countdown, and other codes are ignored.
     */
    ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onResult(int code) {
            switch (code) {
                case 0:
                    clearPassword();
                    break;
                case 1:
                    cancelCountdown();
                    break;
                default:
                    break;
            }
        }
    };

    public CheckCodeView(Context context, String arguments) {
        super(context);
        View view = LayoutInflater.from(context).inflate
                (GetResUtils.getLayoutId(context, "edf_login_verification_code_dialog"), null, false);
        this.context = context;

        // parseArguments must run before bindViews, which reads phoneNumber to fill the phone
        // label.
        parseArguments(arguments);
        bindViews(view, context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Type 14 selects the bind-phone flow and type 1 the login flow. Any other type, or a JSON
     * error, leaves isBindFlow false, so the page logs in.
     */
    private void parseArguments(String arguments) {
        try {
            JSONObject arg = new JSONObject(arguments);
            int type = arg.optInt("type");
            if (14 == type) {
                isBindFlow = true;
            } else if (1 == type) {
                isBindFlow = false;
            }

            // optString returns an empty string when the key is absent, which bindViews treats as
            // no number to show.
            phoneNumber = arg.optString("phoneNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view, Context context) {
        // All lookups share one try block, so an exception in any step skips the rest, including
        // starting the countdown.
        try {
            phoneText = view.findViewById(GetResUtils.getId(this.context, "verification_code_phone"));
            countdownView = view.findViewById(GetResUtils.getId(this.context, "verification_code_time"));
            countdownView.setOnClickListener(this);
            blankView = view.findViewById(GetResUtils.getId(this.context, "verification_input_blank_view"));
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneText.setText(String.format(this.context.getResources().getString(GetResUtils.getStringId(this.context, "login_send_code_phone")),
                phoneNumber));
            }
            passView = view.findViewById(GetResUtils.getId(this.context, "verification_code_pass_view"));
            bindPassInput();

            needHelpView = view.findViewById(GetResUtils.getId(this.context, "verification_code_need_help"));
            needHelpView.setOnClickListener(this);

            // The help link stays in the layout but is INVISIBLE in the open edition, keeping its
            // space.
            if (AssetsUtils.getOpenEdition(this.context)) {
                needHelpView.setVisibility(INVISIBLE);
            } else {
                needHelpView.setVisibility(VISIBLE);
            }

            countDownTimer = new CodeCountDownTimer(countdownView, timeoutMillis, 1000);
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The countdown label doubles as the resend button; it is clickable only once the timer
        // has finished.
        if (v == countdownView) {
            requestCode();
        } else if (v == needHelpView) {
            CommonUtils.doPointClickData(context, "3_005_click", null,
                    String.valueOf(GlobalConfig.lastLoginTime));
            CaptchaLimitingManager.getInstance().toWebServer(context);
        }
    }

    private void requestCode() {
        // Only result code 2 restarts the countdown; otherwise the label stays in its finished,
        // clickable state.
        SendVerifyCode param = new SendVerifyCode("LOGIN", this.phoneNumber);
        CommonUtils.doPointClickData(context, "3_003_click", null,
                String.valueOf(GlobalConfig.lastLoginTime));
        LoginApi.sendVerifyCode(context, param, 2, new ResultCallback() {
            @Override
            public void onResult(int code) {
                if (2 == code) {
                    restartCountdown();
                }
            }
        });

    }

    private void bindPassInput() {
        passView.setOnFinishInput(new PassInputListener() {
            @Override
            public void onKeyboardShow() {
                //调整padding
                if (LoginHelper.isLandscape(context) && context instanceof Activity) {
                    // Padding is animated only in landscape and when the context is an Activity,
                    // whose window supplies the decor view; the blank spacer is shown while the
                    // keyboard is up.
                    Activity activity = (Activity) context;
                    blankView.setVisibility(VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.
                            ofInt(new PaddingAnimTarget(activity.getWindow().getDecorView()), "Padding",
                            new int[] {
                                    (int) LoginHelper.dpToPx(activity, 150)
                            });
                    animator.setDuration(200).start();
                }
            }

            @Override
            public void onKeyboardHide() {
                // Reverses onKeyboardShow: hides the spacer and animates the bottom padding back
                // to 0 over 200 ms.
                if (LoginHelper.isLandscape(context) && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    blankView.setVisibility(GONE);
                    ObjectAnimator animator = ObjectAnimator.
                            ofInt(new PaddingAnimTarget(activity.getWindow().getDecorView()), "Padding",
                            new int[] {
                                    (int) LoginHelper.dpToPx(activity, 0)
                            });
                    animator.setDuration(200).start();
                }
            }

            @Override
            public void onInputFinish() {
                // Submits as soon as PassView reports the code complete; there is no separate
                // confirm step.
                submitCode();
            }
        });
    }

    /**
     * Reads the code before the network check; when offline only a toast is shown and the entered
     * code is kept. isBindFlow picks bindPhone or phoneCodeLogin, and both report through
     * resultCallback.
     */
    private void submitCode() {
        String code = passView.getStrPassword();
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context,
                    "network_disconnect_tips")));
            return;
        }
        if (isBindFlow) {
            LoginApi.bindPhone(context, phoneNumber, code, resultCallback);
        } else {
            LoginApi.phoneCodeLogin(context, phoneNumber, code, resultCallback);
        }
    }

    private void clearPassword() {
        passView.clearPassword();
    }

    /**
     * Nulling the field makes repeated calls no-ops, for example result 1 followed by detaching.
     */
    private void cancelCountdown() {
        if(countDownTimer != null) {
            countDownTimer.stopTimer();
            countDownTimer = null;
        }
    }

    /**
     * onFinish turned the label yellow, so the grey color is restored before a new 60000 ms timer
     * starts.
     */
    private void restartCountdown() {
        countdownView.setTextColor(Color.parseColor(context.getResources().getString
                (GetResUtils.getColorId(context, "edf_color_black_grey"))));
        countDownTimer = new CodeCountDownTimer(countdownView, timeoutMillis, 1000);
        countDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CommonUtils.doPointClickData(context, "3_000_view", null,
                String.valueOf(GlobalConfig.lastLoginTime));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer on detach so it no longer updates the label once the page is gone.
        cancelCountdown();
        CommonUtils.doPointClickData(context, "3_000_exit", null,
                String.valueOf(GlobalConfig.lastLoginTime));
    }

    /**
     * Animation target for ObjectAnimator's "Padding" property, which resolves to setPadding(int);
     * only bottom padding is set, and left, top and right are forced to 0.
     */
    private static class PaddingAnimTarget {
        private View view;
        public PaddingAnimTarget(View view) {
            this.view = view;
        }

        public int getPaddingBottom() {
           LogUtils.i("EDF", "getPaddingBottom === " + view.getPaddingBottom());
            return view.getPaddingBottom();
        }

        public void setPadding(int paddingBottom) {
            view.setPadding(0, 0, 0, paddingBottom);
           LogUtils.i("EDF", "sePadding === " );
        }
    }

    /**
     * Non-static so it can read the outer context for strings and colors; the label is held
     * weakly, and the timer cancels itself once the label has been collected.
     */
    class CodeCountDownTimer extends CountDownTimer {

        WeakReference<TextView> textRef;

        public CodeCountDownTimer(TextView mTextView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            textRef = new WeakReference<TextView>(mTextView);
        }

        @Override
        public void onFinish() {
            if (textRef.get() == null) {
                stopTimer();
            } else {
                textRef.get().setText(GetResUtils.getStringId(context,
                        "login_retry_send_code"));
                // The label becomes clickable again only here, which enables the resend handler in
                // onClick; its background is removed and its color turned yellow.
                textRef.get().setClickable(true);
                textRef.get().setBackground(null);
                textRef.get().setTextColor(Color.parseColor(context.getResources().
                        getString(GetResUtils.getColorId(context, "edf_color_yellow"))));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (textRef.get() == null) {
                stopTimer();
            } else {
                textRef.get().setClickable(false);
                // Integer division floors the seconds, e.g. 59400 ms left shows "59S".
                textRef.get().setText(millisUntilFinished / 1000 + "S");
            }
        }

        public void stopTimer() {
            this.cancel();
        }

    }

    /**
     * 结果回调
     */
    public interface ResultCallback {
        /**
         * Codes used by this class: 0 clears the input, 1 stops the countdown, and 2 means the
         * code was sent, which restarts the countdown.
         */
        void onResult(int code);
    }
}
