/*
 * Connects the JPush client to the PushBase push module as a lazily created singleton.
 * attachBaseContext reads app_key from the config JSON, and init keeps the activity and starts
 * JPush. registerPush obtains a registration ID, taking the cached SP token first and JPush's ID
 * otherwise, and reports it through PushHttpUtil. bindUser resends that ID with the user uuid and
 * server, so it sends nothing until registerPush has set the ID. onNewIntent turns a tapped
 * notification's extras into a callback payload and reports the click.
 */
package com.talrovio.push.jpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.module.push.PushBase;
import com.talrovio.module.push.PushCallback;
import com.talrovio.module.push.PushConst;
import com.talrovio.module.push.PushHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class JPushImpl extends PushBase {

    /**
     * Declared volatile so that double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile JPushImpl mInstance = null;

    private JPushImpl() {
        super();
    }

    public static JPushImpl getInstance() {
        // The first check skips the lock once the instance exists; the second check stops two
        // threads that both saw null from each creating one.
        if (null == mInstance) {
            synchronized (JPushImpl.class) {
                if (null == mInstance) {
                    mInstance = new JPushImpl();
                }
            }
        }
        return mInstance;
    }

    private String appkey;

    @Override
    public void appOnCreate(final Context context) {
        super.appOnCreate(context);

    }

    @Override
    public void attachBaseContext(Application application, Context base,String config) {
        super.attachBaseContext(application, base, config);
        LogUtils.i("attachBaseContext");
        // If the config cannot be parsed, appkey stays at its previous value and the failure is
        // only logged.
        try {
            appkey = JsonUtils.parseObject(config).getString("app_key");
            LogUtils.d("   appkey:" + appkey + "   config:" + config);
        } catch (Exception e) {
            LogUtils.w("push config error:" + e.getMessage());
        }
    }

    /**
     * Set only by init and null before it; registerPush, bindUser and onNewIntent use it without a
     * null check, so init must run first.
     */
    private Activity mActivity;
    /**
     * Once non-empty, later registerPush calls return early, so the ID is fetched and reported
     * only once per instance.
     */
    private String mRegistrationID;
    private static int sequence;

    /**
     * 初始化
     *
     * @param context context
     */
    @Override
    public void init(final Activity context, final Map<String, String> params) {
        super.init(context, params);
        LogUtils.i("init");
        mActivity = context;
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
        // The same badge call that clearAllNotifications uses.
        JPushInterface.setBadgeNumber(mActivity.getApplicationContext(), -1);
    }

    /**
     * 绑定用户Id
     *
     * @param params params 1.sdk_uuid,2,server
     */
    @Override
    public void bindUser(final Map<String, Object> params) {
        LogUtils.i("bindUser");
        try {
            if (params != null) {
                // A value that is not a String throws ClassCastException, which is caught below
                // and printed; a missing key passes null on.
                String sdk_uuid = (String) params.get("sdk_uuid");
                String server = (String) params.get("server");
                // The ID exists only after registerPush, so binding before it is skipped with just
                // a log line.
                if (!TextUtils.isEmpty(mRegistrationID)) {
                    PushHttpUtil.sendBindHttp(mActivity, server, mRegistrationID, sdk_uuid, PushConst.PUSH_CHANNEL_JPUSH);
                } else {
                    LogUtils.i("token is empty");
                }
            } else
                LogUtils.w("绑定用户传参为null");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 主动申请Push信息，并绑定注册ID。
     *
     * @param params
     */
    @Override
    public void registerPush(final Map<String, Object> params) {
        super.registerPush(params);
        LogUtils.i("registerPush");
        String token = SPUtils.getInstance(PushConst.KEY_SP_NAME).getString(PushConst.KEY_SP_PUSH_TOKEN,"");
        if(!TextUtils.isEmpty(mRegistrationID)){
            return;
        }
        // A cached token wins over JPush's ID, and JPush may still return an empty ID if its own
        // registration has not finished.
        if(TextUtils.isEmpty(token)){
            mRegistrationID  = JPushInterface.getRegistrationID(mActivity);
        }else{
            mRegistrationID = token;
        }
        if (!TextUtils.isEmpty(mRegistrationID)) {
            // Reported with an empty server and uuid here; bindUser later sends the same ID
            // together with them.
            PushHttpUtil.sendBindHttp(mActivity, "", mRegistrationID, "", PushConst.PUSH_CHANNEL_JPUSH);
        } else {
            LogUtils.i("token is empty");
        }
        LogUtils.i("Jpush获取到id=" + mRegistrationID);
    }

    /**
     * 清除角标
     */
    @Override
    public void clearAllNotifications(Map<String, String> params) {
        // Guards calls made before init.
        if(mActivity != null){
            JPushInterface.setBadgeNumber(mActivity.getApplicationContext(), -1);
        }else{
            LogUtils.w("activity is null");
        }
    }

    /**
     * 点击推送数据
     *
     * @param params
     */
    @Override
    public void clickPushNotice(Map<String, String> params) {
        super.clickPushNotice(params);
        LogUtils.i("clickPushNotice");
        if (params != null) {
            PushHttpUtil.sendClickPushNotice(params);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.i("JPushImpl onNewIntent"  );
        try {
            if (intent != null) {
                // Extras come from the JMessageExtra bundle key, otherwise from the intent's data
                // URI; a null URI throws and is caught below.
                Bundle bundle = intent.getExtras();
                String extra = "";
                if (bundle != null) {
                    extra = bundle.getString("JMessageExtra");
                } else {
                    extra = intent.getData().toString();
                }
                JSONObject extras = JsonUtils.parseObject(extra);
                if (extras != null) {
                    // For example, n_extras {"id":"7","data":"{\"k\":1}"} becomes
                    // {"id":"7","extra":{"k":1}} and is passed on as the string under data, with
                    // msg and code 200.
                    JSONObject json = extras.getJSONObject("n_extras");
                    if (json != null) {
                        JSONObject jo = new JSONObject();
                        json.put("extra", JsonUtils.parseObject(json.getString("data")));
                        json.remove("data");
                        jo.put("data", json.toJSONString());
                        jo.put("msg", "receive push");
                        jo.put("code", 200);
                        PushCallback.getInstance().pushCallback(jo.toJSONString());
                        Map<String, String> params = new HashMap<>();
                        // The notification id reported as a click; clickPushNotice also runs the
                        // base class handling.
                        params.put("id", json.getString("id"));
                        clickPushNotice(params);
                    }
                    // Runs for any parsed extras, even without n_extras.
                    JPushInterface.setBadgeNumber(mActivity.getApplicationContext(), -1);
                }
            } else {
                LogUtils.w("JPushImpl intent is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
