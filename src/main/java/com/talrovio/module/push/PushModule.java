/*
 * Singleton push module registered with the host framework. attachBaseContext reads the first
 * entry of sdk_list from the JSON config, creates the PushBase subclass it names, and keeps the
 * push key, push id and URL from its extr field. init must come next: callFunc returns null until
 * the module reports itself initialised, and also whenever no subclass was created. Lifecycle
 * calls go to the subclass when one exists. Local and remote notification results go out through
 * PushCallback, which queues them until the module listener is set; init flushes that queue.
 */
package com.talrovio.module.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.ClassUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.module.push.http.BaseParamsBuilder;
import com.talrovio.onesdk.base.BaseModule;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.utils.OsClassUtils;
import com.talrovio.onesdk.utils.StringUtil;
import com.talrovio.onesdk.wrapper.OnModuleListener;
import com.talrovio.push.local.Constant;
import com.talrovio.push.local.local.LocalPushManager;
import com.talrovio.push.local.local.NotifyEntity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.talrovio.module.push.PushConst.FUNC_BIND_USER;
import static com.talrovio.module.push.PushConst.FUNC_REGISTER;
import static com.talrovio.module.push.PushConst.KEY_CODE;
import static com.talrovio.module.push.PushConst.KEY_DATA;
import static com.talrovio.module.push.PushConst.KEY_MSG;
import static com.talrovio.module.push.PushConst.MODULE_NAME;
import static com.talrovio.module.push.PushConst.MODULE_VERSION;

public class PushModule extends BaseModule {
    private PushModule() {
    }

    private static class InstanceImpl {
        private static final PushModule mInstance = new PushModule();
    }

    public static PushModule getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Set in attachBaseContext from the extr JSON; null until then, or when extr cannot be read.
     */
    private String mPushKey;
    private String mPushId;
    /**
     * Obtained in init through the getPlatformSdkId call on the platform_sdk module.
     */
    private String mPlatformSdkId;

    public String getPushKey() {
        return mPushKey;
    }

    public String getPushId() {
        return mPushId;
    }

    public String getPlatformSdkId() {
        return mPlatformSdkId;
    }


    /**
     * Null when sdk_list is empty or its class cannot be created; every use checks for null.
     */
    private PushBase mPush;

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return MODULE_VERSION;
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        if (mPush != null) {
            mPush.appOnCreate(context);
        }
    }

    @Override
    public void attachBaseContext(Application application, Context context, String jsonData) {
        LogUtils.d("attachBaseContext");
        // jsonData must be a JSON object; only the first element of sdk_list is used and any
        // others are ignored.
        JSONArray sdkList = JsonUtils.parseObject(jsonData).getJSONArray("sdk_list");
        if (sdkList != null && sdkList.size() > 0) {
            com.talrovio.android.framework.json.JSONObject sdkJson = JsonUtils.parseObject(StringUtil.toString(sdkList.get(0)));
            // jar_name holds the class name of the PushBase subclass to create.
            mPush = ClassUtils.getInstance(sdkJson.getString("jar_name"), PushBase.class);
            if (mPush != null) {
                String extrData = "";
                // If extr is missing or not valid JSON, the exception is caught. Fields read
                // before the failure keep their values and later ones stay null. extrData still
                // holds the raw extr string if reading it succeeded, and it is passed to the
                // subclass either way.
                try {
                    extrData = sdkJson.getString("extr");
                    com.talrovio.android.framework.json.JSONObject object = JsonUtils.parseObject(extrData);
                    mPushKey = object.getString("push_key");
                    mPushId = object.getString("push_id");
                    BaseParamsBuilder.setURL(object.getString("push_url"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPush.attachBaseContext(application, context, extrData);
            }
        } else {
            LogUtils.w("sdkList is null or size < 1");
        }
    }

    @Override
    public void init(Activity act, Map<String, String> params, OnModuleListener listener) {
        super.init(act, params, listener);
        if (mPush != null) {
            mPush.init(act, params);
        }
        // Local notification results reach PushCallback through mLocalPushListener, tagged with
        // the type LocalPushManager reports.
        LocalPushManager.getInstance().init(act, mLocalPushListener);

        mPlatformSdkId = (String) ModuleManager.getInstance().call("platform_sdk", "getPlatformSdkId", null);
        LogUtils.d(mPlatformSdkId);
        // Flushes results queued before the listener was available
        PushCallback.getInstance().pushCallback("");
    }

    @Override
    public Object callFunc(String function, Map<String, Object> params) {
        LogUtils.d("callFunction");
        if (!isInit()) {
            LogUtils.w("push module uninit, please init");
            return null;
        }
        if (mPush == null) {
            LogUtils.w("push module init failed, please check push config");
            return null;
        }
        // register and bind go straight to their methods. Any other name is passed to
        // OsClassUtils.invoke with the subclass instance, and its return value is returned.
        if (FUNC_REGISTER.equals(function)) {
            mPush.registerPush(params);
            return null;
        } else if (FUNC_BIND_USER.equals(function)) {
            mPush.bindUser(params);
            return null;
        } else {
            return OsClassUtils.invoke(mPush, MODULE_NAME, function, params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPush != null) {
            mPush.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPush != null) {
            mPush.onPause();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i("onNewIntent");
        if (intent != null) {
            String msgIdValue = intent.getStringExtra(Constant.Key.PUSH_MSG_ID);
            // A message id of -1 marks an intent from a local notification. It is answered here
            // with a receiveLocalNotification result built from the NotifyEntity in the extras;
            // any other intent goes to the subclass.
            if ("-1".equals(msgIdValue)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    NotifyEntity notifyEntity = (NotifyEntity) bundle.getSerializable(Constant.Key.KEY_NOTIFY_ENTITY);
                    JSONObject result = new JSONObject();
                    try {
                        result.put(KEY_CODE, 200);
                        result.put(KEY_MSG, "收到本地推送消息");
                        result.put(KEY_DATA, notifyEntity.toJson());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PushCallback.getInstance().normalCallback(PushConst.FUNC_RECEIVE_LOCAL, result.toString());
                }
            } else {
                if (mPush != null) {
                    mPush.onNewIntent(intent);
                }
            }
        }
    }

    /**
     * Wraps each local push result as {code, msg, data} and sends it with the reported type as the
     * function name.
     */
    LocalPushManager.LocalPushListener mLocalPushListener = new LocalPushManager.LocalPushListener() {
        @Override
        public void onFinish(String type, int code, String msg, JSONObject data) {
            JSONObject result = new JSONObject();
            try {
                result.put(KEY_CODE, code);
                result.put(KEY_MSG, msg);
                result.put(KEY_DATA, data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            PushCallback.getInstance().normalCallback(type, result.toString());
            LogUtils.d("type" + type + "code" + code + "msg" + msg + "data" + (data != null ? data.toString() : "data为null"));
        }
    };
}
