/*
 * Every public reporting method builds a HashMap of event fields and hands it to the private
 * point. point calls Point.doCustomizeEvent and catches any Exception, so a failed event is logged
 * and the caller carries on. Methods that record an account action start from method(), which
 * seeds the map with a method key. The realname events read the session from Constant at the
 * moment they are called. isInLimitTime and getAgeByBirth are pure time helpers that share no
 * state with the events.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;

import com.tormerel.jtlyanalyticsV2.Point;
import com.torrevan.baselib.log.LogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * The SDK's analytics events (each one Point.doCustomizeEvent with the caller's values) and the
 * minor play-time helpers.
 */
public class CommonUtils {
    /** Minors may play from 20:00 to 21:00 (China time); the rest of the day is limit time. */
    private static final int PLAY_START_HOUR = 20;
    /**
     * Exclusive bound: hour 21 already counts as limit time, so play ends at 21:00:00.
     */
    private static final int PLAY_END_HOUR = 21;

    /**
     * Every event passes through here. Catching Exception rather than Throwable means an Error
     * from the analytics library still reaches the caller.
     */
    private static void point(Context context, String event, HashMap<String, Object> data) {
        try {
            Point.doCustomizeEvent(context, event, data);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "event " + event + " not sent");
        }
    }

    /**
     * Returns a new mutable map on each call, so callers can add their own keys to it.
     */
    private static HashMap<String, Object> method(String method) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("method", method);
        return data;
    }

    /** Whether the time (ms) lies outside the hours minors may play. */
    public static boolean isInLimitTime(long time) {
        // Uses a fixed Asia/Shanghai zone whatever the device's zone is. Shanghai is UTC+8, so
        // 12:30 UTC gives hour 20 (may play) and 13:00 UTC gives hour 21 (limit).
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // True for hours 0 to 19 and 21 to 23.
        return hour < PLAY_START_HOUR || hour >= PLAY_END_HOUR;
    }

    /** Full years from the birthday to today. */
    public static int getAgeByBirth(Date birthday) {
        // Uses the device's default zone, unlike isInLimitTime.
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Takes off the year not yet completed. With a year difference of 12, today on day 150 and
        // the birthday on day 200, the result is 11.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    public static void doPoint(Context context, String event, HashMap<String, Object> data) {
        // A null map becomes an empty one, so point never receives null.
        point(context, event, data == null ? new HashMap<>() : data);
    }

    /** A page view, exit or button click of the login screens, named by its id (e.g. 6_005_click). */
    public static void doPointClickData(Context context, String clickId, HashMap<String, Object> data, String accountId) {
        // A passed map is filled in place: click_id and account_id are added to the caller's own
        // map, replacing any values already there.
        HashMap<String, Object> map = data == null ? new HashMap<>() : data;
        map.put("click_id", clickId);
        map.put("account_id", accountId);
        // Every click id shares this one event name; the click_id value tells them apart.
        point(context, "sdk_click", map);
    }

    public static void activateV2(Context context) {
        // activate and sdk_activate both send an empty field map.
        point(context, "activate", new HashMap<>());
    }

    public static void sdkActivateV2(Context context) {
        point(context, "sdk_activate", new HashMap<>());
    }

    public static void sdkCrashV2(Context context, String stackTrace, String type) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("crash_info", stackTrace);
        data.put("crash_type", type);
        point(context, "sdk_crash", data);
    }

    public static void sdkRegister_startV2(Context context, String method) {
        point(context, "sdk_register_start", method(method));
    }

    /** account_id and account_num go empty, so the analytics fill them from the logged-in account. */
    public static void sdkRegisterV2(Context context, String method) {
        HashMap<String, Object> data = method(method);
        data.put("account_id", null);
        data.put("account_num", null);
        point(context, "sdk_register", data);
    }

    public static void sdkRegister_failV2(Context context, String method, String code, String msg) {
        HashMap<String, Object> data = method(method);
        data.put("code", code);
        data.put("msg", msg);
        point(context, "sdk_register_fail", data);
    }

    public static void sdkLoginStartV2(Context context, String method) {
        // Sends is_auto as 0.
        sdkLoginStartV2(context, method, 0);
    }

    public static void sdkLoginStartV2(Context context, String method, int isAuto) {
        HashMap<String, Object> data = method(method);
        data.put("is_auto", isAuto);
        point(context, "sdk_login_start", data);
    }

    public static void sdkLoginV2(Context context, String accountId, String accountNum, String channelAccountId,
                                  String phone, String method, int retryCount) {
        HashMap<String, Object> data = method(method);
        data.put("account_id", accountId);
        data.put("account_num", accountNum);
        data.put("channel_account_id", channelAccountId);
        data.put("phone", phone);
        data.put("retry_count", retryCount);
        point(context, "sdk_login", data);
    }

    public static void sdkLoginFailV2(Context context, String method, String code, String msg, String reason, int isAuto) {
        HashMap<String, Object> data = method(method);
        data.put("code", code);
        data.put("msg", msg);
        data.put("reason", reason);
        data.put("is_auto", isAuto);
        point(context, "sdk_login_fail", data);
    }

    public static void sdkBindV2(Context context, String method) {
        point(context, "sdk_bind", method(method));
    }

    public static void sdkAccountLogoutV2(Context context) {
        point(context, "sdk_account_logout", new HashMap<>());
    }

    public static void sdkCancellationV2(Context context) {
        point(context, "sdk_cancellation", new HashMap<>());
    }

    public static void sdkInitiatedCheckoutV2(Context context, String money, String amountType, String cpOrderId,
                                              String zfId, String payOrderId, String goodId) {
        HashMap<String, Object> data = new HashMap<>();
        // Keys here are snake_case and money is a String, while recharge uses camelCase keys and
        // an int amount. Anything reading these events must match each form exactly.
        data.put("charging_money", money);
        data.put("amount_type", amountType);
        data.put("cp_order_id", cpOrderId);
        data.put("zf_id", zfId);
        data.put("pay_order_id", payOrderId);
        data.put("good_id", goodId);
        point(context, "sdk_initiated_checkout", data);
    }

    public static void sdkInitiatedSuccessV2(Context context, String money, String amountType, String gameZfId,
                                             String zfId, String payOrderId, String method) {
        // Unlike sdkInitiatedCheckoutV2, it carries a method key and no good_id.
        HashMap<String, Object> data = method(method);
        data.put("charging_money", money);
        data.put("amount_type", amountType);
        // gameZfId goes under cp_order_id, the same key sdkInitiatedCheckoutV2 fills from
        // cpOrderId.
        data.put("cp_order_id", gameZfId);
        data.put("zf_id", zfId);
        data.put("pay_order_id", payOrderId);
        point(context, "sdk_initiated_success", data);
    }

    /** The paid order for the ad/attribution plugins (zfMn in cents). */
    public static void recharge(Context context, int money, String amountType, String gameZfId, String orderId,
                                String channelZfId, String buyProductId, String method, String coupon) {
        HashMap<String, Object> data = method(method);
        data.put("zfMn", money);
        data.put("amountType", amountType);
        data.put("gameZfId", gameZfId);
        // The orderId argument is sent under the key zfId.
        data.put("zfId", orderId);
        data.put("channelZfId", channelZfId);
        data.put("buyProductId", buyProductId);
        data.put("coupon", coupon);
        point(context, "media_recharge", data);
    }

    /** A float-ball click: hotTip 2 with a red dot, 1 without. */
    public static void clickBuoyReportV2(Context context, int type, int hotTip, int msgId) {
        // Built without method(), so this event has no method key.
        HashMap<String, Object> data = new HashMap<>();
        data.put("buoy_type", type);
        data.put("hot_tip", hotTip);
        data.put("msg_id", msgId);
        point(context, "sdk_buoy_click", data);
    }

    public static void sdkRealnameStartV2(Context context) {
        // All three real-name events send the same body; only the event name differs.
        realname(context, "sdk_realname_start");
    }

    public static void sdkRealnameV2(Context context) {
        realname(context, "sdk_realname");
    }

    public static void sdkRealnameFailV2(Context context) {
        realname(context, "sdk_realname_fail");
    }

    /**
     * Reads Constant when called, so after Constant.reset() both fields are sent as null.
     */
    private static void realname(Context context, String event) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("account_id", Constant.USERID);
        data.put("realname_status", Constant.REAL_NAME_STATE);
        point(context, event, data);
    }
}
