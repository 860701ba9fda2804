/*
 * Base class for a push channel implementation. Lifecycle hooks and most calls only log, and
 * bindUser must be supplied by a subclass. Local notification calls read values from a parameter
 * map and hand them to LocalPushManager. onNewIntent turns the extras of a tapped remote
 * notification into a receiveRemoteNotification result sent through PushCallback, then reports the
 * tap through clickPushNotice. Bad input to onNewIntent and to adding, deleting or fetching local
 * notifications is caught rather than thrown; delete and fetch report it as a code 0 result.
 */
package com.talrovio.module.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.utils.CommonUtils;
import com.talrovio.push.local.local.LocalPushManager;
import com.talrovio.push.local.local.NotifyEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.talrovio.module.push.PushConst.CONTENT;
import static com.talrovio.module.push.PushConst.FIRE_DATE;
import static com.talrovio.module.push.PushConst.FORBID_LOCAL;
import static com.talrovio.module.push.PushConst.FUNC_DELETE_LOCAL;
import static com.talrovio.module.push.PushConst.FUNC_FETCH;
import static com.talrovio.module.push.PushConst.FUNC_PUSH;
import static com.talrovio.module.push.PushConst.IDENTIFIER;
import static com.talrovio.module.push.PushConst.IS_REPEAT;
import static com.talrovio.module.push.PushConst.IS_SOUND;
import static com.talrovio.module.push.PushConst.KEY_CODE;
import static com.talrovio.module.push.PushConst.KEY_DATA;
import static com.talrovio.module.push.PushConst.KEY_MSG;
import static com.talrovio.module.push.PushConst.KEY_PUSH_EXTRA;
import static com.talrovio.module.push.PushConst.TITLE;
import static com.talrovio.module.push.PushConst.USER_INFO;

/**
 * PushModule creates a subclass by class name and forwards lifecycle calls to it. Apart from
 * registerPush and bindUser, which it calls directly, the public methods here are reached by
 * passing the callFunc function name to OsClassUtils.invoke.
 */
public abstract class PushBase {
    public void attachBaseContext(Application application, Context context, String jsonData) {
        LogUtils.d("attachBaseContext: " + jsonData);
    }

    public void appOnCreate(Context context) {
        LogUtils.d("appOnCreate: ");
    }

    public void init(Activity act, Map<String, String> params) {
        LogUtils.d("init");
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Acts only when the extras hold all three keys id, data and url; other keys are ignored. For
     * extras id '42', data '{"k":1}' and url 'u', the callback carries {"code":200,"msg":"receive
     * push","data":{"extra":{"k":1},"id":42,"url":"u"}}, and clickPushNotice then gets id '42'.
     */
    public void onNewIntent(Intent intent) {
        LogUtils.i("PushBase onNewIntent");
        if (intent != null) {
            try {
                if (intent.getExtras() == null) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("id") && bundle.containsKey("data") && bundle.containsKey("url")) {
                    com.talrovio.android.framework.json.JSONObject jsonObject = new com.talrovio.android.framework.json.JSONObject();
                    String id = "";
                    for (String key : bundle.keySet()) {
                        if ("data".equals(key)) {
                            // The data value must parse as a JSON object; it is stored under the
                            // extra key rather than under data.
                            jsonObject.put(KEY_PUSH_EXTRA, JsonUtils.parseObject(bundle.get(key).toString()));
                        } else if ("id".equals(key)) {
                            Object idObj = bundle.get("id");
                            if (idObj != null) {
                                id = idObj.toString();
                                // A non-numeric id throws here, and the catch below drops the
                                // whole intent, so no callback is sent.
                                jsonObject.put(key, Long.parseLong(id));
                            }
                        } else if ("url".equals(key)) {
                            jsonObject.put(key, bundle.get(key));
                        }
                    }

                    com.talrovio.android.framework.json.JSONObject result = new com.talrovio.android.framework.json.JSONObject();
                    result.put(KEY_CODE, 200);
                    result.put(KEY_MSG, "receive push");
                    result.put("data", jsonObject);
                    PushCallback.getInstance().normalCallback(FUNC_PUSH, result.toString());
                    // The tap is reported only after the result callback, and only when an id was
                    // read.
                    if (!TextUtils.isEmpty(id)) {
                        Map<String, String> paramsHashMap = new HashMap<>();
                        paramsHashMap.put("id", id);
                        clickPushNotice(paramsHashMap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void registerPush(Map<String, Object> params) {
        LogUtils.i("registerPush");
    }

    public abstract void bindUser(Map<String, Object> params);

    public void otherFunction(Map<String, Object> params) {
        LogUtils.i("PushBase otherFunction");
    }

    /**
     * forbid_local defaults to 0, and any other value skips saving. Every other key read below is
     * required. A missing key throws a NullPointerException and a non-numeric value throws a
     * NumberFormatException; both are caught, so nothing is saved and no result is reported.
     */
    public void addLocalNotification(Map<String, Object> params) {
        LogUtils.i("PushBase addLocalNotifcation");
        if (params == null) {
            return;
        }
        try {
            int forbid = Integer.parseInt(CommonUtils.getOrDefault(params, FORBID_LOCAL, 0).toString());
            if (forbid == 0) {
                String title = params.get(TITLE).toString();
                String content = params.get(CONTENT).toString();
                int isSound = Integer.parseInt(params.get(IS_SOUND).toString());
                String userInfo = params.get(USER_INFO).toString();
                long fireDate = Long.parseLong(params.get(FIRE_DATE).toString());
                int isRepeat = Integer.parseInt(params.get(IS_REPEAT).toString());
                int identifier = Integer.parseInt(params.get(IDENTIFIER).toString());

                NotifyEntity notifyEntity = new NotifyEntity(identifier, title, content, isSound, userInfo, fireDate, isRepeat);
                LocalPushManager.getInstance().savePush(notifyEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null map, or a missing or non-integer identifier, is reported as a deleteLocalNotification
     * result with code 0 and empty data.
     */
    public void deleteLocalNotification(Map<String, Object> params) {
        LogUtils.i("PushBase deleteLocalNotification");
        try {
            int identifier = Integer.parseInt(params.get(IDENTIFIER).toString());
            LocalPushManager.getInstance().deletePush(identifier);
        } catch (Exception e) {
            LogUtils.e("delete error:" + e.getMessage());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_CODE, 0);
                jsonObject.put(KEY_MSG, "参数有误");
                jsonObject.put(KEY_DATA, "");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            PushCallback.getInstance().normalCallback(FUNC_DELETE_LOCAL, jsonObject.toString());
        }
    }

    /**
     * Handles bad input the same way as deleteLocalNotification, but reports it under the
     * fetchLocalNotification name.
     */
    public void fetchLocalNotification(Map<String, Object> params) {
        LogUtils.i("PushBase fetchLocalNotification");
        try {
            int identifier = Integer.parseInt(params.get(IDENTIFIER).toString());
            LocalPushManager.getInstance().fetchPush(identifier);
        } catch (Exception e) {
            LogUtils.e("fetch error:" + e.getMessage());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_CODE, 0);
                jsonObject.put(KEY_MSG, "参数有误");
                jsonObject.put(KEY_DATA, "");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            PushCallback.getInstance().normalCallback(FUNC_FETCH, jsonObject.toString());
        }
    }

    /**
     * Ignores params, so null is accepted.
     */
    public void deleteAllLocalNotifications(Map<String, Object> params) {
        LogUtils.i("PushBase deleteAllLocalNotifications");
        LocalPushManager.getInstance().deleteAllPush();
    }

    public void clearAllNotifications(Map<String, String> params) {
        LogUtils.i("PushBase clearAllNotifications");
    }

    /**
     * onNewIntent calls this with a map holding only the notification id; the base version only
     * logs.
     */
    public void clickPushNotice(Map<String, String> params) {
        LogUtils.i("PushBase clickPushNotice");
    }
}
