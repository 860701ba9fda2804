/*
 * Full-screen dialog that shows which saved account is about to be signed in, waits about two
 * seconds, then tries a token login. initView copies name, token, password and login type from the
 * AccountBean, picks the icon and greeting text, then starts a CountDownTimer. When the timer
 * finishes, a missing token or no network reports -1 through ErrorCallback and dismisses the
 * dialog. Otherwise LoginApi.tokenLogin runs, and its SuccessCallback cancels the timer and
 * dismisses.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.util.LoginApi;

//底层自动登陆
public class AutoLoginDialog extends BaseDialog {

    /**
     * Copied from the bean in initView. It stays null when the bean is null, so the timer then
     * ends on the token-error path.
     */
    private String token;
    private String userName;
    private String password;
    private int loginType;
    private Activity activity;
    private TextView contentText;
    private CountDownTimer timer;
    private AccountBean accountBean;
    private ImageView iconView;
    private ErrorCallback callback;

    public AutoLoginDialog(@NonNull Activity activity, AccountBean accountBean, ErrorCallback callback) {
        super(activity, "LoginAutoLoginDialog");
        this.activity = activity;
        this.accountBean = accountBean;
        this.callback = callback;
        // Once the layout is set, the window is pinned to the top with zero offsets and stretched
        // to MATCH_PARENT both ways.
        setLayoutByName("edf_login_auto_login", "edf_login_auto_login");


        Window window = getWindow();
        // Clears the decor view's default padding so the content really reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP;
        attributes.x = 0;
        attributes.y = 0;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        contentText = findViewById(GetResUtils.getId(activity,"login_auto_login_content"));
        iconView = findViewById(GetResUtils.getId(activity, "login_auto_img"));

        // With a null bean, the content text keeps its layout default and the icon is never set.
        if (accountBean != null) {
            userName = accountBean.mUserName;
            token = accountBean.mUserToken;
            password = accountBean.mUserPsd;
            loginType = accountBean.mLoginType;

            setLoginIcon(loginType);
            if (!TextUtils.isEmpty(userName)) {
                if (loginType == LoginType.TYPE_PHONE || loginType == LoginType.TYPE_ONE_STEP) {//手机登录
                    // Masks the middle four digits of the first eleven digits found in the name,
                    // e.g. 13812345678 becomes 138****5678. A name without such a digit run is
                    // shown unchanged.
                    String phoneNum = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    contentText.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")),
                            phoneNum));
                } else {
                    contentText.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), userName));
                }
            } else {
                // A guest with no name shows the tourist label plus the last four characters of
                // the user id, e.g. 1234567 -> label+"4567"; a shorter id is shown whole.
                if (loginType == LoginType.TYPE_GUEST) {//游客登录  游客XXXX
                    // A guest with no name shows the tourist label plus the last four characters
                    // of the user id, e.g. 1234567 gives the label plus "4567". A shorter id is
                    // shown whole.
                    String userId = String.valueOf(accountBean.mUserId);
                    String tourist_tips = activity.getString(GetResUtils.getStringId(activity, "tourist")) + userId.substring(Math.max(0, userId.length() - 4));
                    contentText.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")),
                            tourist_tips));
                } else {
                    // A nameless account of any other type shows only the tourist label.
                    contentText.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")),
                            activity.getString(GetResUtils.getStringId(activity, "tourist"))));
                }
            }
        }
        // A 2000 ms countdown with 1000 ms ticks. onTick does nothing, so the only effect is the
        // delay before onFinish.
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            
            }

            @Override
            public void onFinish() {
                // The token is checked before the network. An empty token fails even when the
                // device is online.
                if (TextUtils.isEmpty(token)) {
                    if (callback != null) {
                        callback.onError(-1, "token异常");
                    }
                    dismiss();
                } else {
                    if (!AndroidSystemUtils.isNetworkConnected(activity)) {//无网情况下
                        ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "network_disconnect_tips")));

                        if (callback != null) {
                            callback.onError(-1, "无网络");
                        }
                        dismiss();
                    } else {
                        // Passes the name and type exactly as stored in the bean, not the masked
                        // display text. In this branch the dialog is dismissed only from
                        // onSuccess.
                        LoginApi.tokenLogin(activity, token,
                                accountBean.mUserName,
                                accountBean.mLoginType,
                                new SuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (timer!=null){
                                            timer.cancel();
                                        }
                                        dismiss();
                                    }
                                });
                    }
                }
            }
        };
        timer.start();
    }

    @Override
    public void initData() {

    }

    /**
     * Login types not listed below leave the image view as the layout defines it.
     */
    private void setLoginIcon(int type) {
        switch (type) {
            case LoginType.TYPE_PHONE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_phone_number"));
                break;
            case LoginType.TYPE_EMAIL:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_email"));
                break;
            case LoginType.TYPE_ACCOUNT:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_password"));
                break;
            case LoginType.TYPE_GUEST://游客登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_tourist"));
                break;
            case LoginType.TYPE_WECHAT:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_wechat"));
                break;
            case LoginType.TYPE_ONE_STEP:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_onekey_phone"));
                break;
            case LoginType.TYPE_XJ_LEAGUE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_xj_league"));
                break;
            case LoginType.TYPE_QQ:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_qq"));
                break;
            case LoginType.TYPE_TAP_TAP:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_taptap"));
                break;
        }
    }

    /**
     * Called by LoginApi.tokenLogin once the token login succeeds.
     */
    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Receives -1 with a short message when the token is empty or there is no network.
     */
    public interface ErrorCallback {
        void onError(int code, String msg);
    }
}
