/*
 * Static network steps of the payment flow. requestPreOrder stores the order parameters, calls
 * payInit, and either opens the H5 pay page or turns a failure code into an error tip or an
 * anti-addiction prompt, reporting failure through PayManager. consultPayResult is called by the
 * polling handler: it asks for an order's state, and once the order is paid it sends the recharge
 * reports and a STOPPOLLING message to that handler. checkMediaReport lets the server decide
 * whether the recharge report is sent, and for which amount.
 */
package com.torrevan.logic.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.api.ApiUrls;
import com.torrevan.logic.api.SdkApiClient;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestHelper {

    public static void requestPreOrder(Activity activity, PayParams.PreOrderParamBean preOrderParam) {
        //保存支付参数
        savePayParams(preOrderParam);
        SdkApiClient.getInstance().payInit(activity, preOrderParam, new GsonCallback<ResultBean<PayInitBean>>() {
            @Override
            public void onFinish(ResultBean<PayInitBean> data) {
                handleInitSuccess(data);
            }

            @Override
            public void onFailure(ResultBean<PayInitBean> e) {
                handleInitFailure(e);
            }

            public void handleInitSuccess(ResultBean<PayInitBean> data) {
                // These three early returns only log; no pay callback is made on them, so the game
                // gets no result from this request.
                if (data == null) {
                    LogUtils.e("EDF", "initPayParams data 为空");
                    return;
                }

                PayInitBean result = data.getData();
                if (result == null) {
                    LogUtils.e("EDF", "initPayParams result 为空");
                    return;
                }

                if (TextUtils.isEmpty(result.getDomainUrl())) {
                    LogUtils.e("EDF", "initPayParams DomainUrl 为空");
                    return;
                }
                // The pay domain is stored in ApiUrls before turnToPay opens the H5 url.
                ApiUrls.payDomainUrl = data.getData().getDomainUrl();
                PayManager.getInstance().turnToPay(result.getH5Url(), activity);
            }

            public void handleInitFailure(ResultBean<PayInitBean> e) {
                if (e != null) {
                    int code = e.getCode();
                    // Only these three codes show the server error tip and report a failed payment
                    // (0) at once.
                    if (3002 == code
                            || 9007 == code
                            || 1101 == code) {
                        ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity
                                , "api_server_error"), code, e.getMsg());
                        //不能进行支付，支付失败
                        PayManager.getInstance().payCallbackHandler(activity, 0);
                    } else {
                        // Every other code goes to the anti-addiction time-limit tip, with the
                        // month's amount from the response. payCount stays 0 if there is no
                        // anti-addiction info or monthMoney is not an integer. For example, "12.5"
                        // throws, the exception is caught, and the source assignment below is
                        // skipped as well.
                        int payCount = 0;
                        PayInitBean payInit = e.getData();
                        if (payInit != null) {
                            try {
                                if (payInit.getAntiAddictInfo() != null) {
                                    payCount = Integer.parseInt(payInit.getAntiAddictInfo().getMonthMoney());
                                }
                                if (payInit.getAntiAddictInfo() != null) {
                                    Constant.ANTIADDICT_SOURCE_Pay = payInit.getAntiAddictInfo().getAntiAddictSource();
                                }
                                LogUtils.i("EDF", "ANTIADDICT_SOURCE_Pay == " + Constant.ANTIADDICT_SOURCE_Pay);
                            } catch (Exception exception) {
                                LogUtils.e("EDF","payCount parse exception");
                                exception.printStackTrace();
                            }
                        }

                        AntiAddictionManager.getInstance().timeLimitPayTips(activity, code, payCount, new AntiAddictionManager.AntiCallBack() {
                            @Override
                            public void state(int code, String msg) {
                                LogUtils.i("EDF", "timeLimitPayTips,code==" + code + ",msg==" + msg);
                                // Only callback code 9010 reports a failed payment; for any other
                                // code this path sends no pay callback.
                                if (9010 == code) {
                                    //不能进行支付，支付失败
                                    PayManager.getInstance().payCallbackHandler(activity, 0);
                                }
                            }
                        });
                    }
                } else {
                    // A null failure body is treated as a failed payment, with result 0.
                    LogUtils.e("EDF", "initPayParams onFailure e 为空");
                    PayManager.getInstance().payCallbackHandler(activity, 0);
                }
            }
        });
    }

    public static void consultPayResult(Context context, int zfmn, String amountType, String gameZfId, String zfId
            , String channelZfId, String buyProductId, String method, String coupon, Handler handler, String pay_order_id) {
        // An empty order id makes no request and sends no message, so the polling handler keeps
        // going until it times out.
        if (TextUtils.isEmpty(zfId)) {
            return;
        }

        SdkApiClient.getInstance().queryPayResult(context, zfId, true, new GsonCallback<ResultBean<Integer>>() {
            @Override
            public void onFinish(ResultBean<Integer> data) {
                handleQueryResult(data);
            }

            @Override
            public void onFailure(ResultBean e) {
                handleQueryFailure(e);
            }

            public void handleQueryResult(ResultBean<Integer> o) {
                // Only a 200 response is examined. States 0, 1, 3 and any others do nothing, which
                // leaves polling running.
                if (o.getCode() == 200) {
                    int state = o.getData();
                    LogUtils.e("consultPayResult state>>> " + state);
                    switch (state) {
                        case 2://支付成功
                            // Any exception from the reporting calls is caught and logged, so
                            // STOPPOLLING is always sent once state 2 is seen.
                            try {
                                checkMediaReport(context, zfmn, amountType, gameZfId, zfId
                                        , channelZfId, buyProductId, method, coupon);
                                AliSLS.aliYunSls_chargeSuccess(SdkInitializer.getContext(), new HashMap<>());
                                CommonUtils.sdkInitiatedSuccessV2(context, String.valueOf(zfmn), amountType, gameZfId, zfId, pay_order_id, method);
                            } catch (Exception e) {
                                LogUtils.e(e, "EDF", "test log");
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = JSBridgeBase.MESSAGE_TYPE.STOPPOLLING.getValue();
                            handler.sendMessage(msg);
                            LogUtils.e("handler sendMessage stopPolling>>> ");//停止轮询
                            break;
                        case 0:
                        case 1:
                        case 3:
                        default:
                            break;
                    }
                }
            }

            public void handleQueryFailure(ResultBean e) {
                if (e != null) {
                    // A failed query shows the API error but does not stop polling; the next tick
                    // queries again.
                    LoginHelper.showApiError(context, e.getCode(), e.getMsg());
                }
            }
        });
    }

    private static void checkMediaReport(final Context context, final int zfmn, String amountType, String gameZfId, String orderId
            , String channelZfId, String buyProductId, String method, String coupon) {
        LogUtils.i("zfmn = " + zfmn + "amountType = " + amountType + "gameZfId = " + gameZfId + "channelZfId = " + channelZfId + "buyProductId = "
                + buyProductId + "method = " + method + "coupon = " + coupon);
        SdkApiClient.getInstance().reportRecharge(context, orderId, zfmn,
                new GsonCallback<String>() {
                    @Override
                    public void onFinish(String response) {
                        handleReportResponse(response);
                    }

                    @Override
                    public void onFailure(String msg) {
                        handleReportFailure(msg);
                    }

                    public void handleReportResponse(String response) {
                        try {
                            // The server's money replaces zfmn only when "report" is true, e.g.
                            // {"report":true,"money":600} records 600 whatever zfmn was. A false
                            // "report", no "report" key, or an empty response records nothing.
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jo = new JSONObject(response);
                                if (jo.has("report")) {
                                    boolean report = jo.optBoolean("report");
                                    int money = jo.optInt("money");
                                    LogUtils.i("mediaReoprtCheck report ==" + report);
                                    if (report) {
                                        LogUtils.i("mediaReoprtCheck is success report");
                                        CommonUtils.recharge(context, money, amountType, gameZfId, orderId, channelZfId, buyProductId, method, coupon);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Unparseable JSON falls back to recording the original zfmn.
                            LogUtils.e(e, "EDF", "test log mediaReoprtCheck exception");
                            CommonUtils.recharge(context, zfmn, amountType, gameZfId, orderId, channelZfId, buyProductId, method, coupon);
                        }
                    }

                    public void handleReportFailure(String msg) {
                        // A failed check request also records the recharge with the original zfmn.
                        LogUtils.i("MediaReoprtInitBean is fail default report" + msg);
                        CommonUtils.recharge(context, zfmn, amountType, gameZfId, orderId, channelZfId, buyProductId, method, coupon);
                    }
                });
    }

    private static void savePayParams(PayParams.PreOrderParamBean preOrderParam) {
        // Copies the order fields into a new ParamOrderBean and stores it in the shared
        // ConstantUtils.payParams, replacing the previous order's values.
        ParamOrderBean bean = new ParamOrderBean();
        bean.setAmountType(preOrderParam.getAmountType());
        bean.setClientStatus(preOrderParam.getClientStatus());
        bean.setClientType(preOrderParam.getClientType());
        bean.setCpExtendParam(preOrderParam.getCpExtendParam());
        bean.setCpOrderId(preOrderParam.getCpOrderId());
        bean.setCurrencyLimit(preOrderParam.isCurrencyLimit());
        bean.setGoodDesc(preOrderParam.getGoodDesc());
        bean.setGoodId(preOrderParam.getGoodId());
        bean.setGoodName(preOrderParam.getGoodName());
        bean.setMoney(preOrderParam.getMoney());
        bean.setNetwork(preOrderParam.getNetwork());
        bean.setPhoneModel(preOrderParam.getPhoneModel());
        bean.setRoleId(preOrderParam.getRoleId());
        bean.setRoleLevel(preOrderParam.getRoleLevel());
        bean.setRoleName(preOrderParam.getRoleName());
        bean.setRolePower(preOrderParam.getRolePower());
        bean.setRoleVip(preOrderParam.getRoleVip());
        bean.setServerId(preOrderParam.getServerId());
        bean.setServerName(preOrderParam.getServerName());
        bean.setUserId(preOrderParam.getUserId());
        ConstantUtils.payParams = bean;
    }
}
