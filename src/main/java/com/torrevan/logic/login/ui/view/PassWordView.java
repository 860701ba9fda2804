/*
 * Builds the account-and-password login screen. The constructor reads an account name from a JSON
 * string, inflates the layout by resource name, wires the inputs and buttons, and then adds the
 * content. onClick either toggles password masking, submits a login through LoginApi once
 * LoginHelper accepts the input, or hands off to LoginFlowManager for the forgot-password page or
 * another login type. Edits to either field, the login, forgot and register clicks, and attaching
 * or detaching the view each send an analytics point tagged with GlobalConfig.lastLoginTime.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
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
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.SlsReporter;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import org.json.JSONObject;

/**
 * 账号密码登录页面。<p>
 * 包括两个输入框，编辑框，登录按钮，注册按钮以及忘记密码按钮。
 */
public class PassWordView extends LinearLayout implements View.OnClickListener {
    /**
     * Account name parsed from the constructor's JSON. It stays null when parsing fails, and the
     * account field is then left empty.
     */
    private String accountName;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView passwordVisibleToggle;
    private Button loginButton;
    private TextView registerText;
    private TextView forgetPasswordText;
    /**
     * Masking state passed to LoginHelper.togglePasswordVisibility and flipped after each call, so
     * successive taps pass true, false, true and so on.
     */
    private boolean passwordVisible = true;


    public PassWordView(Context context, String loginInfoJson) {
        super(context);
        int layoutId = GetResUtils.getLayoutId(context, "edf_login_password_view");
        View contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Must run before bindViews, because bindViews reads accountName to prefill the account
        // field.
        loadAccountName(loginInfoJson);
        bindViews(contentView, context);
        addView(contentView, params);
    }

    private void loadAccountName(String loginInfoJson) {
        try {
            JSONObject json = new JSONObject(loginInfoJson);
            // optString returns an empty string instead of throwing when the key is absent, so
            // JSON without accountName just skips the prefill. Only input that cannot be parsed
            // reaches the catch.
            accountName = json.optString("accountName");
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    private void bindViews(View contentView, Context context) {
        // Everything below shares one try. A missing view or a field with no hint (getHint() null)
        // throws, which leaves the later fields unbound and their listeners unset, while the
        // constructor still adds the content.
        try {
            accountInput = (EditText) contentView.findViewById(
                    GetResUtils.getId(context, "account_psd_input"));
            if (!TextUtils.isEmpty(accountName)) {
                // The prefill happens before the watcher below is attached, so it does not send
                // the 6_003_click point.
                accountInput.setText(accountName);
            }
            passwordInput = (EditText) contentView.findViewById(
                    GetResUtils.getId(context, "account_input_psd"));
            LoginHelper.setSizedHint(accountInput, accountInput.getHint().toString());
            LoginHelper.setSizedHint(passwordInput, passwordInput.getHint().toString());

            passwordVisibleToggle = (ImageView) contentView.findViewById(
                    GetResUtils.getId(context, "account_psd_visible"));
            loginButton = (Button) contentView.findViewById(
                    GetResUtils.getId(context, "account_psd_login"));
            registerText = (TextView) contentView.findViewById(
                    GetResUtils.getId(context, "account_go_register"));
            forgetPasswordText = (TextView) contentView.findViewById(
                    GetResUtils.getId(context, "account_go_forget_psd"));

            loginButton.setOnClickListener(this);
            if (GlobalConfig.isSoundEnabled) {
                forgetPasswordText.setVisibility(VISIBLE);
            } else {
                forgetPasswordText.setVisibility(GONE);
            }
            registerText.setOnClickListener(this);
            forgetPasswordText.setOnClickListener(this);
            passwordVisibleToggle.setOnClickListener(this);

            accountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // beforeTextChanged fires on every keystroke, deletion or paste, so this point
                    // is sent once per edit rather than once per visit to the field.
                    CommonUtils.doPointClickData(getContext(), "6_003_click", null,
                            String.valueOf(GlobalConfig.lastLoginTime));
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    CommonUtils.doPointClickData(getContext(), "6_004_click", null,
                            String.valueOf(GlobalConfig.lastLoginTime));
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == passwordVisibleToggle) {
            LoginHelper.togglePasswordVisibility(getContext(),
                    passwordVisible, passwordInput, passwordVisibleToggle, 0);
            // The flag is flipped after the call, so the helper always receives the state from
            // before this tap.
            passwordVisible = !passwordVisible;

        } else {
            // This is a separate if rather than else-if; v matches at most one view, so only one
            // branch runs.
            if (v == loginButton) {
                attemptLogin();
            }

            if (v == forgetPasswordText) {
                CommonUtils.doPointClickData(getContext(), "6_008_click", null,
                        String.valueOf(GlobalConfig.lastLoginTime));
                LoginFlowManager.getInstance().openWebPage(GlobalConfig.sdkVersion);
            } else if (v == registerText) {
                CommonUtils.doPointClickData(getContext(), "6_007_click", null,
                        String.valueOf(GlobalConfig.lastLoginTime));
                LoginFlowManager.getInstance().showLoginType(12, null);
            }
        }
    }

    private void attemptLogin() {
        // When LoginHelper.isClickAllowed refuses, the tap is dropped without any message.
        if (LoginHelper.isClickAllowed()) {
            // Both values are trimmed, so a password typed as " abc " is checked and sent as
            // "abc".
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Login-mode check: false means there is no confirmation field. A false result stops
            // here, before any analytics or network call.
            if (!LoginHelper.checkLoginInput(getContext(), account, password, false, null))
                return;

            CommonUtils.doPointClickData(getContext(), "6_006_click", null,
                    String.valueOf(GlobalConfig.lastLoginTime));
            SlsReporter.reportLoginClick(getContext(), "account", 0);
            LoginApi.accountLogin(getContext(), account, password);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This pairs with the exit point in onDetachedFromWindow, giving one view and one exit
        // event each time the screen is attached and removed.
        CommonUtils.doPointClickData(getContext(), "6_000_view", null,
                String.valueOf(GlobalConfig.lastLoginTime));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommonUtils.doPointClickData(getContext(), "6_000_exit", null,
                String.valueOf(GlobalConfig.lastLoginTime));
    }
}
