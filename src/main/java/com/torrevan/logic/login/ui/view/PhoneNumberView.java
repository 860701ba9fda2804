/*
 * Builds the phone-number screen, which either logs in with an SMS code or starts binding a phone;
 * initViewState chooses the mode once from the constructor argument. In login mode the user
 * requests a code, which starts a 60-second countdown on the label, and then submits phone and
 * code to LoginApi.phoneCodeLogin, with results arriving through checkCodeListener. In bind mode
 * the next button only requests a code, and on success the flow moves to a VerificationCodeDialog
 * or another login type. Repeat requests for the same number are throttled for 10 seconds through
 * the shared GlobalConfig.pendingCode and a CodeLimitCountDownTimer.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.InputCheckerUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.ui.dialog.VerificationCodeDialog;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.SlsReporter;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberView extends LinearLayout implements View.OnClickListener {
    /**
     * Kept from the constructor and read by bindViews, the click handlers and both timers'
     * callbacks.
     */
    private Context context;
    private EditText phoneInput;
    private EditText verificationCodeInput;
    private ImageView clearButton;
    private Button nextButton;
    private TextView backLoginText;
    private TextView getCodeText;
    private LinearLayout codeLayout;
    private TextView bindTipsText;
    private String phoneNumber;
    /**
     * Set only in initViewState. It selects the request type, the analytics codes, the button
     * label and what the next button does.
     */
    private boolean bindMode;
    /**
     * Throttle timer for the number in GlobalConfig.pendingCode. It is replaced whenever a
     * different number is requested and nulled by its own onFinish.
     */
    private CodeLimitCountDownTimer codeLimitTimer = null;
    private TextViewCountDownTimer codeCountDownTimer = null;
    /**
     * Parameters for the following screen. initViewState sets "type", and "phoneNumber" is added
     * once a code request succeeds.
     */
    JSONObject loginParams;

    public PhoneNumberView(Context context, String argument) {
        super(context);
        // Any exception aborts the remaining setup. If bindViews throws, the inflated view is
        // never added and initViewState never runs.
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            int layoutId = GetResUtils.getLayoutId(context, "edf_other_number_login_layout");
            View view = inflater.inflate(layoutId, null, false);
            LayoutParams flp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // Assigned before bindViews, because bindViews reads this.context for the next
            // button's label.
            this.context = context;
            bindViews(view, context);
            addView(view, flp);
            // Runs after bindViews because it writes to the bound views. Its phoneInput.setText
            // goes through the phone watcher while bindMode is still false, so a prefilled number
            // sends a 2_002_click point and shows the clear button.
            initViewState(argument);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CommonUtils.doPointClickData(getContext(), "2_000_view", null,
                String.valueOf(GlobalConfig.lastLoginTime));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommonUtils.doPointClickData(getContext(), "2_000_exit", null,
                String.valueOf(GlobalConfig.lastLoginTime));
    }

    /**
     * An empty argument gives login mode. An argument with no or an empty "type" also gives login
     * mode, with the phone number prefilled. Any non-empty "type" gives bind mode. getString
     * throws if "phoneNumber" is absent. The catch then leaves loginParams without a type and the
     * views as they were inflated.
     */
    private void initViewState(String argument) {
        try {
            loginParams = new JSONObject();
            if (TextUtils.isEmpty(argument)) {
                loginParams.put("type", 1);
                bindTipsText.setVisibility(GONE);
                bindMode = false;
                backLoginText.setVisibility(GONE);
                codeLayout.setVisibility(VISIBLE);
            } else {
                JSONObject json = new JSONObject(argument);
                String type = json.optString("type");
                if (TextUtils.isEmpty(type)) {
                    phoneNumber = json.getString("phoneNumber");
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneInput.setText(phoneNumber);
                    }
                    loginParams.put("type", 1);
                    bindTipsText.setVisibility(GONE);
                    bindMode = false;
                    backLoginText.setVisibility(GONE);
                    codeLayout.setVisibility(VISIBLE);
                } else {
                    loginParams.put("type", 14);
                    bindTipsText.setVisibility(VISIBLE);
                    bindMode = true;
                    if (GlobalConfig.isPaused) {
                        backLoginText.setVisibility(GONE);
                    } else {
                        backLoginText.setVisibility(VISIBLE);
                    }
                    codeLayout.setVisibility(GONE);
                }

                // Only bind mode replaces the code-login label that bindViews set.
                if (bindMode) {
                    nextButton.setText(GetResUtils.getStringId(
                            context, "login_next_step"));
                }
            }
        } catch (JSONException e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    private void bindViews(View view, Context context) {
        // 清空输入的号码
        clearButton = (ImageView) view.findViewById(
                GetResUtils.getId(context, "other_number_clear_content"));
        clearButton.setOnClickListener(this);

        // 输入电话号码
        phoneInput = (EditText) view.findViewById(
                GetResUtils.getId(context, "other_number_input"));
        bindTipsText = (TextView) view.findViewById(
                GetResUtils.getId(context, "bind_phone_tips"));
        LoginHelper.setSizedHint(phoneInput, phoneInput.getHint().toString());
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // bindMode is read at edit time, so the analytics code follows the mode chosen by
                // initViewState.
                if (bindMode) {
                    CommonUtils.doPointClickData(context, "9_002_click", null,
                            String.valueOf(GlobalConfig.lastLoginTime));
                } else {
                    CommonUtils.doPointClickData(context, "2_002_click", null,
                            String.valueOf(GlobalConfig.lastLoginTime));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible exactly while the field holds at least one
                // character.
                if (s.length() >= 1) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(GONE);
                }
            }

        });

        // 下一步
        nextButton = (Button) view.findViewById(
                GetResUtils.getId(context, "other_number_next_step"));
        nextButton.setOnClickListener(this);
        // Default label, which initViewState overrides only in bind mode.
        nextButton.setText(GetResUtils.getStringId(
                this.context, "login_verification_code_login"));

        // 返回登录
        backLoginText = (TextView) view.findViewById(
                GetResUtils.getId(context, "other_number_back_login"));
        backLoginText.setOnClickListener(this);

        // 验证码
        codeLayout = (LinearLayout) view.findViewById(
                GetResUtils.getId(context, "other_number_input_code_ll"));
        verificationCodeInput = (EditText) view.findViewById(
                GetResUtils.getId(context, "other_number_input_verification_code"));
        LoginHelper.setSizedHint(verificationCodeInput, verificationCodeInput.getHint().toString());
        getCodeText = (TextView) view.findViewById(
                GetResUtils.getId(context, "other_number_get_code"));
        getCodeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            String phone = phoneInput.getText().toString().trim();
            // In bind mode the code input is hidden, so next only requests a code for the typed
            // number.
            if (bindMode) {
                sendVerifyCode(phone);
            } else {
                String verificationCode = verificationCodeInput.getText().toString().trim();
                // Login-mode checks run in this order: number empty or malformed, terms not
                // accepted, no code entered, no network. The first failure shows one toast and
                // stops.
                if (TextUtils.isEmpty(phone) || !InputCheckerUtils.isMobileNO(phone)) {
                    ToastUtils.show(context, context.getString(GetResUtils.getStringId(
                            context, "login_phone_error_tips")));
                } else if (!LoginFlowManager.getInstance().isTermsAccepted()) {
                    ToastUtils.show(context, context.getString(GetResUtils.getStringId(
                            context, "login_user_terms_tips")));
                } else if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtils.show(context, context.getString(GetResUtils.getStringId(
                            context, "login_input_phone_get_code_tips")));
                } else if (!AndroidSystemUtils.isNetworkConnected(context)) {
                    ToastUtils.show(context, context.getString(GetResUtils.getStringId(
                            context, "network_disconnect_tips")));
                } else {
                    SlsReporter.reportLoginClick(context, "phone", 0);
                    // Success and failure come back through checkCodeListener, which clears the
                    // code input or stops the countdown.
                    LoginApi.phoneCodeLogin(context, phone, verificationCode, checkCodeListener);
                }
            }
        } else if (v == clearButton) {
            phoneInput.setText("");
        } else if (v == backLoginText) {
            // Leaves this screen: clears the pending login handler and login state, stores
            // autoLogin 0 under edfdeviceids, and restarts LoginManager.login with the existing
            // callback. With no activity, only the clearing happens.
            LoginManager.getInstance().clearLoginResultHandler();
            GlobalConfig.clearLoginState();
            Activity activity = LoginManager.getInstance().getActivity();
            if (activity != null) {
                SharedPreferencesUtils.saveIntValueToXML(
                        activity, "edfdeviceids", "autoLogin", 0);
                LoginManager.getInstance().login(activity,
                        LoginManager.getInstance().getLoginCallBack());
            }
        } else if (v == getCodeText) {
            String phone = phoneInput.getText().toString().trim();
            sendVerifyCode(phone);
        }
    }

    private void sendVerifyCode(final String phone) {
        // A throttled tap or a missing context returns without a message.
        if (!LoginHelper.isClickAllowed() || context == null) {
            return;
        }

        // The checks run as empty number, terms, number format, network. Unlike the login path in
        // onClick, terms come before format here, so a malformed number with terms unaccepted
        // shows the terms toast.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(context, context.getString(
                    GetResUtils.getStringId(context, "login_phone_error_tips")));
            return;
        }

        if (!LoginFlowManager.getInstance().isTermsAccepted()) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(
                    context, "login_user_terms_tips")));
            return;
        }

        if (!InputCheckerUtils.isMobileNO(phone)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(
                    context, "login_phone_error_tips")));
            return;
        }

        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(
                    context, "network_disconnect_tips")));
            return;
        }

        // The request is typed BIND or LOGIN from bindMode, and each type sends its own analytics
        // code.
        SendVerifyCode sendVerifyCode;
        if (bindMode) {
            sendVerifyCode = new SendVerifyCode("BIND", phone);
            CommonUtils.doPointClickData(context, "9_003_click", null,
                    String.valueOf(GlobalConfig.lastLoginTime));
        } else {
            sendVerifyCode = new SendVerifyCode("LOGIN", phone);
            CommonUtils.doPointClickData(context, "2_003_click", null,
                    String.valueOf(GlobalConfig.lastLoginTime));
        }

        // A request for the same number within 10 seconds is refused. For example, sending to A at
        // 0 s and again at 5 s shows the limit toast. Asking for B at 5 s is allowed and restarts
        // the 10-second timer for B, and A is allowed again once pendingCode is cleared.
        if (!phone.equals(GlobalConfig.pendingCode)) {
            // pendingCode is set before the server answers, so a failed request also blocks the
            // same number until the timer ends. Because it lives in GlobalConfig, the value is
            // shared outside this view.
            GlobalConfig.pendingCode = phone;
            if (codeLimitTimer != null) {
                codeLimitTimer.cancel();
            }
            codeLimitTimer = new CodeLimitCountDownTimer(10 * 1000, 1 * 1000);
            codeLimitTimer.start();
            LoginApi.sendVerifyCode(context, sendVerifyCode, 4,
                    new CheckCodeView.ResultCallback() {
                        @Override
                        public void onResult(int resultType) {
                            // Only result type 4 continues; any other type leaves the screen as it
                            // is.
                            if (4 != resultType) {
                                return;
                            }

                            try {
                                // Stored so the next screen or dialog receives the number the code
                                // was sent to.
                                loginParams.put("phoneNumber", phone);
                            } catch (JSONException e) {
                                LogUtils.e(e, "EDF", "test log");
                            }
                            // GlobalConfig.isPaused is checked first, so it takes precedence over
                            // bind mode.
                            if (GlobalConfig.isPaused) {
                                LoginFlowManager.getInstance().showLoginType(11,
                                        loginParams.toString());
                            } else if (bindMode) {
                                // The flow is cleared before the dialog opens on the main
                                // activity. With no main activity, nothing is shown after
                                // clearing.
                                LoginFlowManager.getInstance().clearAndFinish();
                                if (SdkInitializer.getMainActivity() != null) {
                                    new VerificationCodeDialog(SdkInitializer.getMainActivity(),
                                            loginParams.toString(), bindMode).show();
                                }
                            } else {
                                // Only the login path starts the visible resend countdown.
                                startCodeCountDown();
                            }
                        }
                    });
        } else {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(
                    context, "login_send_verify_code_limit")));
        }
    }

    /**
     * Result handler for LoginApi.phoneCodeLogin. Type 0 clears the entered code, type 1 stops the
     * resend countdown, and any other type does nothing. Being a field initializer, it is set
     * during construction, before any click can use it.
     */
    CheckCodeView.ResultCallback checkCodeListener = new CheckCodeView.ResultCallback() {
        @Override
        public void onResult(int resultType) {
            switch (resultType) {
                case 0:
                    verificationCodeInput.setText("");
                    break;
                case 1:
                    stopCodeCountDown();
                    break;
            }
        }
    };

    /**
     * 开始倒计时
     */
    private void startCodeCountDown() {
        // Greys out the label for the duration of the countdown; onFinish restores yellow.
        getCodeText.setTextColor(Color.parseColor(context.getResources().getString(
                GetResUtils.getColorId(context, "edf_color_black_grey"))));
        // Sixty seconds, ticking once per second.
        codeCountDownTimer = new TextViewCountDownTimer(getCodeText, 60 * 1000, 1 * 1000);
        codeCountDownTimer.start();
    }

    /**
     * 停止倒计时
     */
    private void stopCodeCountDown() {
        if (codeCountDownTimer != null) {
            // Cancelling skips onFinish, so the label keeps its last countdown text and stays
            // unclickable.
            codeCountDownTimer.cancelTimer();
            codeCountDownTimer = null;
        }
    }

    class TextViewCountDownTimer extends CountDownTimer {
        /**
         * A weak reference, so the running timer does not keep the TextView reachable.
         */
        WeakReference<TextView> textViewRef;

        public TextViewCountDownTimer(TextView tv, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            textViewRef = new WeakReference<TextView>(tv);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // If the TextView has been collected, the timer stops itself instead of updating.
            if (textViewRef.get() == null) {
                cancelTimer();
                return;
            }

            // Clicks are disabled on every tick, so the label cannot request another code
            // mid-countdown.
            textViewRef.get().setClickable(false);
            // Shows whole seconds by integer division: 45,300 ms left becomes "45S".
            textViewRef.get().setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            if (textViewRef.get() == null) {
                this.cancelTimer();
                return;
            }

            // Restores the retry text, makes the label clickable again and removes its background.
            textViewRef.get().setText(GetResUtils.getStringId(
                    context, "login_input_phone_retry_get_code"));
            textViewRef.get().setClickable(true);
            textViewRef.get().setBackground(null);
            textViewRef.get().setTextColor(Color.parseColor(context.getResources().getString(
                    GetResUtils.getColorId(context, "edf_color_yellow"))));
        }

        public void cancelTimer() {
            this.cancel();
        }
    }

    class CodeLimitCountDownTimer extends CountDownTimer {
        public CodeLimitCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Clearing pendingCode lets the next request pass the check in sendVerifyCode, since a
            // non-empty phone never equals it.
            GlobalConfig.pendingCode = "";
            if (codeLimitTimer != null) {
                codeLimitTimer.cancel();
                codeLimitTimer = null;
            }
        }
    }
}
