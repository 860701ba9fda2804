/*
 * Builds the account sign-up screen. The constructor inflates the layout by resource name, and
 * bindViews wires three inputs, two masking toggles and the confirm button. onClick toggles
 * masking for either password field or calls register, which validates the inputs through
 * LoginHelper and submits them with LoginApi.accountRegister. Focusing an input, submitting, and
 * attaching or detaching the view each send an analytics point tagged with
 * GlobalConfig.lastLoginTime.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

/**
 * 账号注册界面。<p>
 * 包括三个编辑框以及注册按钮。
 */
public class RegisterView extends LinearLayout implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button confirmButton;
    private ImageView passwordVisibleToggle;
    private ImageView confirmPasswordVisibleToggle;
    /**
     * Each flag is passed to LoginHelper.togglePasswordVisibility and flipped after the call. The
     * two fields are tracked separately, so toggling one does not change the other.
     */
    private boolean passwordVisible = true;
    private boolean confirmPasswordVisible = true;

    public RegisterView(Context context, String param) {
        super(context);
        int layoutId = GetResUtils.getLayoutId(context, "edf_login_sign_up_now");
        View contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        bindViews(contentView, context);
        addView(contentView, params);
    }

    private void bindViews(View contentView, Context context) {
        // With no context every view field stays null, and the constructor then adds the unwired
        // content.
        if (context == null)
            return;

        accountInput = (EditText) contentView.findViewById(
                GetResUtils.getId(context, "sign_up_account_input"));
        passwordInput = (EditText) contentView.findViewById(
                GetResUtils.getId(context, "sign_up_password_input"));
        confirmPasswordInput = (EditText) contentView.findViewById(
                GetResUtils.getId(context, "sign_up_confirm_psd_input"));
        // A field with no hint makes getHint() null, so this throws. Nothing here catches it, so
        // the constructor fails.
        LoginHelper.setSizedHint(accountInput, accountInput.getHint().toString());
        LoginHelper.setSizedHint(passwordInput, passwordInput.getHint().toString());
        LoginHelper.setSizedHint(confirmPasswordInput, confirmPasswordInput.getHint().toString());

        confirmButton = (Button) contentView.findViewById(
                GetResUtils.getId(context, "sign_up_confirm"));
        confirmButton.setOnClickListener(this);

        passwordVisibleToggle = (ImageView) contentView.findViewById(
                GetResUtils.getId(context, "sign_up_psd_invisible"));
        confirmPasswordVisibleToggle = (ImageView) contentView.findViewById(
                GetResUtils.getId(context, "sign_up_confirm_psd_invisible"));

        passwordVisibleToggle.setOnClickListener(this);
        confirmPasswordVisibleToggle.setOnClickListener(this);

        accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Fires only when focus is gained, so leaving a field and returning sends the
                // point again.
                if (hasFocus) {
                    CommonUtils.doPointClickData(getContext(), "7_001_click", null,
                            String.valueOf(GlobalConfig.lastLoginTime));
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CommonUtils.doPointClickData(getContext(), "7_002_click", null,
                            String.valueOf(GlobalConfig.lastLoginTime));
                }
            }
        });

        confirmPasswordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CommonUtils.doPointClickData(getContext(), "7_004_click", null,
                            String.valueOf(GlobalConfig.lastLoginTime));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == passwordVisibleToggle) {
            LoginHelper.togglePasswordVisibility(getContext(),
                    passwordVisible, passwordInput, passwordVisibleToggle, 1);
            passwordVisible = !passwordVisible;
        } else if (v == confirmPasswordVisibleToggle) {
            LoginHelper.togglePasswordVisibility(getContext(),
                    confirmPasswordVisible, confirmPasswordInput, confirmPasswordVisibleToggle, 1);
            confirmPasswordVisible = !confirmPasswordVisible;
        } else if (v == confirmButton) {
            register();
        }
    }

    private void register() {
        // Unlike the login screen, a throttled tap here shows a toast.
        if (LoginHelper.isClickAllowed()) {
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // All three values are trimmed, so surrounding spaces are dropped before checking and
            // sending.
            String confirmPassword = confirmPasswordInput.getText().toString().trim();
            // Registration-mode check (true) that also compares the confirmation. A false result
            // stops before analytics and the network call.
            if (!LoginHelper.checkLoginInput(getContext(), account, password, true, confirmPassword))
                return;

            CommonUtils.doPointClickData(getContext(), "7_005_click", null,
                    String.valueOf(GlobalConfig.lastLoginTime));
            // Only the account and password are sent; the confirmation is used only in the local
            // check above.
            LoginApi.accountRegister(getContext(), account, password);

        } else {
            ToastUtils.show(getContext(), "\u4eb2\uff0c\u60a8\u64cd\u4f5c\u592a\u9891\u7e41\u4e86 \uff0c\u4f11\u606f\u4e00\u4e0b\u518d\u8bd5\u53ef\u597d");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CommonUtils.doPointClickData(getContext(), "7_000_view", null,
                String.valueOf(GlobalConfig.lastLoginTime));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommonUtils.doPointClickData(getContext(), "7_000_exit", null,
                String.valueOf(GlobalConfig.lastLoginTime));
    }
}
