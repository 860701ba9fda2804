/*
 * Shows a full-screen dialog where the user types the SMS code sent to a phone number, then either
 * binds that phone or logs in with it. The constructor reads the flow type and number from a JSON
 * string, and initView wires the views and starts a 60-second countdown on the resend label. When
 * the code box is full, onSubmit calls the bind or login API, and codeCheckListener either clears
 * the input or closes the dialog. Tapping the label after the countdown resends the code and
 * restarts the timer. The back button, the close button and a passed check each stop the timer
 * before dismissing.
 */
package com.torrevan.logic.login.ui.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.ui.view.CheckCodeView;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.view.PassInputListener;
import com.torrevan.logic.view.PassView;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码输入弹框
 */

public class VerificationCodeDialog extends BaseDialog implements View.OnClickListener {

    private final Activity activity;
    private TextView phoneView;
    private TextView timeView;
    private TextView needHelpView;
    private TextView hintView;
    private String phoneNumber;
    private PassView passView;
    private ImageView backButton;
    private ImageView closeButton;
    private ImageView logoView;
    private TextView blankView;


    /**
     * Only type 14 sets true. Type 1, any other type, or a parse failure leaves the default false,
     * so the dialog behaves as login.
     */
    private boolean isBindFlow; // 绑定还是登陆流程
    /**
     * Null until initView runs. stopTimer cancels it and sets it back to null, so a second
     * stopTimer call does nothing.
     */
    private CodeCountDownTimer countDownTimer = null;
    /**
     * With 1000 ms ticks this gives a label counting down from about 60S to 0S.
     */
    private long countDownMillis = 60000;
    /**
     * Makes the close button invisible, and is passed on to startBindPhone when the user goes
     * back.
     */
    private boolean hideCloseButton = false;

    public interface ResultCallback{
        void onResult(int code);
    }

    public VerificationCodeDialog(Activity activity, String params, boolean closeBtnHide){
        super(activity, "VerificationCodeDialog");
        this.activity = activity;
        hideCloseButton = closeBtnHide;
        parseArguments(params);
        setLayoutByName("edf_login_verification_code_dialog2", "edf_login_verification_code_dialog2");
    }

    /**
     * 解析参数
     */
    private void parseArguments(String param) {
        // With malformed JSON the exception is only printed and phoneNumber stays null. A missing
        // key gives an empty string, e.g. {"type":14} yields the bind flow with no number.
        try {
            JSONObject jsonObject = new JSONObject(param);
            int type = jsonObject.optInt("type");
           if(14 == type){
                isBindFlow = true;
            }else if(1 == type){
               isBindFlow = false;
           }
            phoneNumber = jsonObject.optString("phoneNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stretches the dialog window to the full width and height of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void onClick(View v) {
        if(v == backButton){
            stopTimer();
            dismiss();
            // Back returns to the screen that opened this dialog: bind phone in the bind flow,
            // the login activity otherwise.
            if(isBindFlow) {
                LoginManager.getInstance().startBindPhone(activity, hideCloseButton);
            }else{
                LoginFlowManager.getInstance().openLoginActivity(activity, 1);
            }
        } else if(v == closeButton){
            // The result handler takes precedence over the login callback. The login callback is
            // told of failure only outside the bind flow.
            if (LoginManager.getInstance().getLoginResultHandler() != null) {
                LoginManager.getInstance().getLoginResultHandler().onCancel();
            } else if (LoginManager.getInstance().getLoginCallBack() != null && !isBindFlow) {
                LoginManager.getInstance().getLoginCallBack().onFailure(-1,
                        GetResUtils.getString(activity, "login_failure"));

            }

            // Called in both flows, separately from the result-handler and login-callback chain
            // above, with code -2.
            if (LoginManager.getInstance().getBindPhoneCallBack() != null) {
                LoginManager.getInstance().getBindPhoneCallBack().onFailure(
                        -2,
                        activity.getString(GetResUtils.getStringId(activity, "edf_exit_cancel")));
            }
            // The login flow is cleared before this dialog's own timer is stopped and it is
            // dismissed.
            LoginFlowManager.getInstance().clearAndFinish();
            stopTimer();
            dismiss();
        }else if(v == timeView) {
            // The label only reacts once the countdown has finished, because onTick marks it
            // unclickable on every tick and onFinish makes it clickable again.
            sendVerifyCode();
        }else if(v == needHelpView){
            CommonUtils.doPointClickData(activity, "3_005_click",
                    null, String.valueOf(GlobalConfig.lastLoginTime));
            CaptchaLimitingManager.getInstance().toWebServer(activity);
        }
    }

    private void sendVerifyCode() {
        SendVerifyCode sendVerifyCode = new SendVerifyCode("LOGIN",
                phoneNumber);
        CommonUtils.doPointClickData(activity, "3_003_click",
                null, String.valueOf(GlobalConfig.lastLoginTime));
        // Only result code 2 restarts the countdown. Any other code leaves the label in its retry
        // state so the user can tap again.
        LoginApi.sendVerifyCode(activity, sendVerifyCode, 2, new CheckCodeView.ResultCallback() {
            @Override
            public void onResult(int code) {
                if(2 == code){
                    restartTimer();
                }
            }
        });
    }

    @Override
    public void initView() {
        try {
            backButton = findViewById(GetResUtils.getId(activity, "edf_login_title_back"));
            closeButton = findViewById(GetResUtils.getId(activity, "edf_login_title_close"));
            logoView = findViewById(GetResUtils.getId(activity, "edf_login_title_logo"));

            backButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            // INVISIBLE, unlike GONE, keeps the close button's space in the title layout.
            backButton.setVisibility(View.VISIBLE);
            if(GlobalConfig.isBuoyEnabled){
                logoView.setVisibility(View.VISIBLE);
            }else{
                logoView.setVisibility(View.GONE);
            }

            if(hideCloseButton){
                closeButton.setVisibility(View.INVISIBLE);
            }

            // 设置横屏占位
            blankView = findViewById(GetResUtils.getId(activity, "verification_input_blank_view"));

            // 设置手机号码
            phoneView = findViewById(GetResUtils.getId(activity, "verification_code_phone"));
            timeView = findViewById(GetResUtils.getId(activity, "verification_code_time"));
            timeView.setOnClickListener(this);
            // isEmpty also covers the null left by a failed parse, so the phone text is set only
            // when a number was given.
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneView.setText(String.format(activity.getResources().getString(GetResUtils.getStringId(activity, "login_send_code_phone")), phoneNumber));
            }
            passView = findViewById(GetResUtils.getId(activity, "verification_code_pass_view"));

            // Must run after passView and blankView are found, because the listener it installs
            // uses both.
            bindPassView();
            needHelpView = findViewById(GetResUtils.getId(activity, "verification_code_need_help"));
            needHelpView.setOnClickListener(this);
            // 根据包体隐藏帮助按钮
            if(AssetsUtils.getOpenEdition(activity)){
                needHelpView.setVisibility(View.INVISIBLE);
            }else{
                needHelpView.setVisibility(View.VISIBLE);
            }


            // 启动定时器
            countDownTimer = new CodeCountDownTimer(timeView, countDownMillis, 1000);
            countDownTimer.start();
            LogUtils.i("VerificationCodeDialog initView");
        } catch (Exception e){
            e.printStackTrace();;
        }

    }

    @Override
    public void initData() {

    }

    private void bindPassView(){
        passView.setOnFinishInput(new PassInputListener() {
            @Override
            public void onInputFull() {
                if (LoginHelper.isLandscape(activity)) {
                    //横屏模式，增大底部内边距
                    blankView.setVisibility(View.VISIBLE);
                        // Given a single value, ObjectAnimator reads the start value through
                        // getBottomPadding and animates the decor view's bottom padding to 150 dp
                        // over 200 ms. This lifts the content above the on-screen keyboard area in
                        // landscape.
                        ObjectAnimator.ofInt(
                               new PaddingHolder(activity.getWindow().getDecorView()), "BottomPadding",
                                (int) LoginHelper.dpToPx(activity, 150.0F))
                                .setDuration(200)
                                .start();
                }
            }

            @Override
            public void onInputEmpty() {
                if (LoginHelper.isLandscape(activity)) {
                    //横屏模式，恢复底部内边距
                    blankView.setVisibility(View.GONE);
                        // Animates the bottom padding from its current value back to 0 over 200
                        // ms, undoing onInputFull.
                        ObjectAnimator.ofInt(
                                new PaddingHolder(activity.getWindow().getDecorView()), "BottomPadding",
                                (int) LoginHelper.dpToPx(activity, 0.0F))
                                .setDuration(200)
                                .start();
                }

            }

            @Override
            public void onSubmit() {
                submitPassword();
            }
        });
    }

    /**
     * Result 0 means the code was rejected and the input is cleared for retyping. Result 1 means
     * it passed, so the timer is stopped and the dialog closed. Other codes are ignored.
     */
    CheckCodeView.ResultCallback codeCheckListener = new CheckCodeView.ResultCallback() {
        @Override
        public void onResult(int code) {
            switch (code) {
                case 0:
                    // 校验错误，清空密码
                    clearPassword();
                    break;
                case 1:
                    // 校验通过，关闭
                    stopTimer();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void submitPassword() {
        String password = passView.getStrPassword();
        // When offline, only a toast is shown: nothing is sent, and the typed code stays in the
        // box.
        if (!AndroidSystemUtils.isNetworkConnected(activity)) {
            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "network_disconnect_tips")));
        } else {
            if(isBindFlow) {
                LoginApi.bindPhone(activity, phoneNumber, password, codeCheckListener);
            }else{
                LoginApi.phoneCodeLogin(activity, phoneNumber, password, codeCheckListener);
            }
        }
    }

    private void clearPassword() {
        passView.clearPassword();
    }

    private void stopTimer(){
        if(null!=countDownTimer) {
            countDownTimer.cancelTimer();
            countDownTimer = null;
        }
    }

    private void restartTimer(){
            // Resets the label colour that onFinish turned yellow. The countdown text itself comes
            // from the next onTick.
            timeView.setTextColor(Color.parseColor(activity.getResources()
                  .getString(GetResUtils.getColorId(activity,
                          "edf_color_black_grey"))));
        countDownTimer = new CodeCountDownTimer(timeView, countDownMillis, 1000);
        countDownTimer.start();
    }

    /**
     * Wraps a view so ObjectAnimator can find getBottomPadding and setBottomPadding by the
     * property name "BottomPadding".
     */
    private static class PaddingHolder {
        private View v;

        public PaddingHolder(View v) {
            this.v = v;
        }

        public int getBottomPadding() {
            Log.i("LYSDK", "getPaddingBottom === " + v.getPaddingBottom());
            return v.getPaddingBottom();
        }

        public void setBottomPadding(int num) {
            // Sets the left, top and right padding to 0 along with the bottom.
            v.setPadding(0, 0, 0, num);
            Log.i("LYSDK", "sePadding === ");
        }
    }

    /**
     * 倒计时
     */
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * Weak, so the timer does not keep the label alive. When the view has been collected,
         * onTick and onFinish cancel the timer instead of updating it.
         */
        WeakReference<TextView> viewRef = null;

        public CodeCountDownTimer(TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onFinish() {
            if (viewRef.get() == null) {
                cancelTimer();
                return;
            }
            // Passing a resource id uses TextView.setText(int), which looks up the string
            // resource.
            viewRef.get().setText(GetResUtils.getStringId(activity, "login_retry_send_code"));
            viewRef.get().setClickable(true);
                viewRef.get().setBackground(null);
            viewRef.get().setTextColor(Color.parseColor(activity.getResources()
                    .getString(GetResUtils.getColorId(activity,
                            "edf_color_yellow"))));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (viewRef.get() == null) {
                cancelTimer();
                return;
            }
            viewRef.get().setClickable(false);
            // Integer division drops the fraction, e.g. 59500 ms remaining shows "59S".
            viewRef.get().setText(millisUntilFinished / 1000 + "S");
        }

        /**
         * Used by stopTimer and by the tick and finish handlers when the label is gone.
         */
        public void cancelTimer() {
            cancel();
        }

    }
}
