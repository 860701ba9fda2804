/*
 * Shows the activation page and sends a trimmed, non-empty code through
 * LoginApi.bindActivationCode; the ActivationCodeCallback then decides the next step. A 200 answer
 * passes state 1 to the login state listener. A null answer or any other code shows a toast and
 * leaves the page open for another try.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.util.LoginApi;

/**
 * 激活码页面：账号未激活时输入激活码，绑定成功后登录流程继续。
 */
public class ActivationCodeView extends LinearLayout {

    /**
     * The server's answer, or null when there was none.
     */
    public interface ActivationCodeCallback {
        void onResult(ResultBean data);
    }

    public ActivationCodeView(final Context context, String argument) {
        super(context);
        // Inflated without a parent, then added with MATCH_PARENT params so that this LinearLayout
        // decides its size.
        View contentView = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_login_activation_code_view"), null, false);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final EditText input = contentView.findViewById(GetResUtils.getId(context, "edf_activation_code_input"));
        contentView.findViewById(GetResUtils.getId(context, "edf_activation_code_confirm")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After trim, input of only spaces counts as empty and shows the hint toast
                // without sending any request.
                String code = input.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "edf_activation_code_hint")));
                    return;
                }
                LoginApi.bindActivationCode(context, code, new ActivationCodeCallback() {
                    @Override
                    public void onResult(ResultBean data) {
                        // Null is checked first. A null answer gets the network retry text; any
                        // other failure shows the server's own message.
                        if (data != null && data.getCode() == 200) {
                            LoginManager.OnLoginStateListener listener = LoginManager.getInstance().getLoginStateListener();
                            // With no listener registered, a successful bind changes nothing on
                            // this page.
                            if (listener != null) {
                                listener.onState(1);
                            }
                        } else {
                            ToastUtils.show(context, data == null
                                    ? context.getString(GetResUtils.getStringId(context, "network_check_retry")) : data.getMsg());
                        }
                    }
                });
            }
        });
    }
}
