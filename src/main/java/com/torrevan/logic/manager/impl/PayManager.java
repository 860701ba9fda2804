/*
 * Starts payments and turns their results into codes for the game. doPay requires a logged-in
 * account and a listener. It stores the listener in a static field, saves the role and server
 * fields in Constant.payPointParams, sends checkout analytics and requests a pre-order through
 * PayRequestHelper. payCallbackHandler then maps an internal state to a game code for the stored
 * listener and logs every non-success. turnToPay opens the payment web page.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PayRequestHelper;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

public class PayManager {
    public interface PayCallBackListener {
        void onPayListener(int state, String msg);//state回调状态 msg错误信息
    }
    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization is thread-safe.
     */
    private static class PayInstances {
        public static final PayManager INSTANCE = new PayManager();
    }

    private PayManager() {
    }

    public static PayManager getInstance() {
        return PayInstances.INSTANCE;
    }

    /**
     * Static and single, so each accepted doPay replaces it and results go to the listener of the
     * most recent payment.
     */
    private static PayCallBackListener payCallBackListener;
    public void doPay(Activity activity, PayParams.PreOrderParamBean payParams, PayCallBackListener payResultCallbackListener) {
        // With no logged-in account or no listener, a toast is shown and no order is requested;
        // the listener is not called.
        if (TextUtils.isEmpty(GlobalConfig.lastAccount)) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "pay_warring_tips"));
            return;
        }
        if (payResultCallbackListener == null) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "pay_callback_warring"));
            return;
        }
        payCallBackListener = payResultCallbackListener;

        HashMap<String, String> params = new HashMap<>();
        params.put("roleId", payParams.getRoleId());
        params.put("roleName", payParams.getRoleName());
        params.put("serverId", payParams.getServerId());
        params.put("serverName", payParams.getServerName());
        // The role and server map replaces the previous payment's map in Constant.payPointParams.
        Constant.payPointParams = params;
        CommonUtils.sdkInitiatedCheckoutV2(activity, String.valueOf(payParams.getMoney()),payParams.getAmountType(),payParams.getCpOrderId(),"","",payParams.getGoodId());
        // requestPreOrder returns nothing here; the listener hears an outcome only when
        // payCallbackHandler runs.
        PayRequestHelper.requestPreOrder(activity, payParams);
        AliSLS.aliYunSls_chargeStart(SdkInitializer.getContext(), new HashMap<>());
    }

    /**
     * 打开支付页面
     *
     * @param loadUrl
     * @param context
     */
    public void turnToPay(String loadUrl, Context context) {
        Intent intent = new Intent(context, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        intent.putExtra("isPay", true);
        context.startActivity(intent);
    }

    /**
     * 支付结果处理
     *
     * @param context
     * @param state
     */
    public void payCallbackHandler(Context context, int state) {
        // Without a stored listener, the result is dropped and no analytics event is sent.
        if (payCallBackListener != null) {
            LogUtils.i("EDF", "payCallbackHandler state==" + state);
            // Maps states to game codes: -1 to 1001, 0 to 1002, 1 to 1003, 2 to 1004, 3 to 1005,
            // 206 stays 206 and anything else to 1006. Only state 2 skips the charge-fail event;
            // for example, state 3 reports 1005 and also logs a failure.
            switch (state) {
                case -1:
                    payCallBackListener.onPayListener(1001, GetResUtils.getString(context, "pay_result_noOrder"));
                    aliyunpayFail("1001", GetResUtils.getString(context, "pay_result_noOrder"));
                    break;
                case 0:
                    payCallBackListener.onPayListener(1002, GetResUtils.getString(context, "pay_result_payChecking"));
                    aliyunpayFail("1002", GetResUtils.getString(context, "pay_result_payChecking"));
                    break;
                case 1:
                    payCallBackListener.onPayListener(1003, GetResUtils.getString(context, "pay_result_unPay"));
                    aliyunpayFail("1003", GetResUtils.getString(context, "pay_result_unPay"));
                    break;
                case 2:
                    payCallBackListener.onPayListener(1004, GetResUtils.getString(context, "pay_result_paySuccess"));
                    break;
                case 3:
                    payCallBackListener.onPayListener(1005, GetResUtils.getString(context, "pay_result_payBackSuccess"));
                    aliyunpayFail("1005", GetResUtils.getString(context, "pay_result_payBackSuccess"));
                    break;
                case 206:
                    payCallBackListener.onPayListener(206, GetResUtils.getString(context, "pay_result_tokenExpired"));
                    aliyunpayFail("206", GetResUtils.getString(context, "pay_result_tokenExpired"));
                    break;
                default:
                    payCallBackListener.onPayListener(1006, GetResUtils.getString(context, "pay_result_failed"));
                    aliyunpayFail("1006", GetResUtils.getString(context, "pay_result_failed"));
                    break;
            }

        }
    }

    /**
     * Sends a charge-fail analytics event carrying the mapped code and its message.
     */
    private void aliyunpayFail(String error_code, String error_desc) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("error_code", error_code);
        properties.put("error_desc", error_desc);

        AliSLS.aliYunSls_chargeFail(SdkInitializer.getContext(), properties);
    }
}
