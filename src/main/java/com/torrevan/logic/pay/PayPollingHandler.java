/*
 * Polls the server for a payment's result after the page asks to start polling. A STARTPOLLING
 * message carries the order JSON; its fields are stored, and then pollRunnable is scheduled every
 * 3 seconds. Each run passes the stored fields and this handler to
 * PayRequestHelper.consultPayResult, which sends STOPPOLLING back when the order is paid.
 * pollCount goes up by 3 per run and is checked against maxPollCount, so one session makes ten
 * checks over about 30 seconds.
 */
package com.torrevan.logic.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.GlobalConfig;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPollingHandler extends Handler {
    private Activity activity;
    /**
     * Both references point to the same activity; the strong one is what gets passed to each
     * result query.
     */
    private WeakReference<Activity> activityRef;

    private int pollCount = 0;
    /**
     * pollCount reaches maxPollCount only when 3 divides it exactly. Changing it to, say, 31 would
     * skip the equality test, and polling would run as long as startPolling keeps rescheduling it.
     */
    private int maxPollCount = 30;
    private int payMoney;
    private String amountType;
    private String gameZfId;
    private String orderId;
    private String channelZfId;
    private String buyProductId;
    private String payMethod;
    private String coupon;
    private String payOrderId;

    public PayPollingHandler(Activity activity) {
        this.activity = activity;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        if (msg.what == JSBridgeBase.MESSAGE_TYPE.STARTPOLLING.getValue()) {
            LogUtils.e("handleMessage obj = " + msg.obj);
            String data = "";
            if (msg.obj instanceof String) {
                data = (String) msg.obj;
            }

            try {
                // Keys are read in order, so a missing key stops parsing there. Fields read before
                // it take the new values, the rest keep the previous order's values, and polling
                // still restarts.
                JSONObject jsonObj = new JSONObject(data);
                payMoney = jsonObj.getInt("zfMn");
                amountType = jsonObj.getString("amountType");
                gameZfId = jsonObj.getString("gameZfId");
                orderId = jsonObj.getString("zfId");
                channelZfId = jsonObj.getString("channelZfId");
                buyProductId = jsonObj.getString("buyProductId");
                payMethod = jsonObj.getString("method");
                coupon = jsonObj.getString("coupon");
                payOrderId = jsonObj.optString("pay_order_id");
            } catch (JSONException e) {
                LogUtils.e(e, "EDF", "test log");
            }

            // Resetting the counter and removing any pending run first means a repeated
            // STARTPOLLING restarts the count and never leaves two runnables queued.
            pollCount = 0;
            removeCallbacks(pollRunnable);
            startPolling();
        } else if (msg.what == JSBridgeBase.MESSAGE_TYPE.STOPPOLLING.getValue()) {
            pollCount = 0;
            removeCallbacks(pollRunnable);
            LogUtils.e("stop runnable>>> ");
        }
    }

    /**
     * 轮询检查支付结果
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // The counter is bumped before the check, so the runs see 3, 6, … 30.
            pollCount = pollCount + 3;
            if (orderId != null) {
                LogUtils.e("consultPayResult start, times:" + pollCount + " , orderId:" + orderId);
                PayRequestHelper.consultPayResult(activity, payMoney, amountType, gameZfId, orderId,
                        channelZfId, buyProductId, payMethod, coupon, PayPollingHandler.this, payOrderId);
            }
            startPolling();

            // The next run has already been posted by startPolling, so on the tenth run, with
            // pollCount 30, removeCallbacks cancels that pending post and ends the session.
            if (pollCount == maxPollCount) {
                pollCount = 0;
                removeCallbacks(pollRunnable);
                LogUtils.e("poliing time out,stop runnable>>> ");
            }
        }
    };

    private void startPolling() {
        LogUtils.e("startPolling >>>");
        // Checked at every reschedule, so polling stops at the next tick once lastAccount becomes
        // empty.
        if (TextUtils.isEmpty(GlobalConfig.lastAccount)) {
            LogUtils.e("EDF", "user token为空，不再轮询。");
            return;
        }
        postDelayed(pollRunnable, 3000);
    }

}
