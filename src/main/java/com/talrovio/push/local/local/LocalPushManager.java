/*
 * Entry point for local notifications. init stores the app context and callback listener, gets
 * PushDBManager, shares the listener with it, then sends a broadcast limited to this package. The
 * save, fetch, delete and delete-all calls forward to PushDBManager, and before init they only log
 * an error. backGame passes results to the listener when one is set.
 */
package com.talrovio.push.local.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talrovio.android.framework.common.util.LogUtils;

import org.json.JSONObject;

public class LocalPushManager {

    /**
     * Set by init and null until then, so backGame does nothing before init.
     */
    private LocalPushListener mListener;

    private Context mContext;

    private PushDBManager pushDbManager;

    private static LocalPushManager instance;

    public interface LocalPushListener {
        /**
         * 本地消息的回调
         * @param type
         * @param code
         * @param msg
         * @param data
         */
        void onFinish(String type, int code, String msg, JSONObject data);
    }

    /**
     * These strings go in the first argument of onFinish, so the listener can tell which operation
     * a result belongs to.
     */
    public class Type {
        /** 本地消息写入 */
        public static final String ADD = "addLocalNotification";
        /** 本地消息获取 */
        public static final String FETCH = "fetchLocalNotification";
        /** 接收到本地消息 */
        public static final String RECEIVE_LOCAL = "receiveLocalNotification";
    }

    private LocalPushManager(){}

    public void init(Activity activity, LocalPushListener listener) {
        this.mListener = listener;
        this.mContext = activity.getApplicationContext();
        pushDbManager = PushDBManager.getInstance(activity);
        // The same listener goes to PushDBManager, so database results can reach the caller
        // through it.
        pushDbManager.setListener(listener);
        sendReceiver();
    }

    /**
     * Lazily creates the shared instance under the class lock; init must still run before the push
     * methods do anything.
     */
    public static LocalPushManager getInstance() {
        synchronized (LocalPushManager.class) {
            if (instance == null) {
                synchronized (LocalPushManager.class) {
                    if (instance == null) {
                        instance = new LocalPushManager();
                    }
                }
                instance = new LocalPushManager();
            }
        }
        return instance;
    }

    /**
     * 发送广播
     */
    private void sendReceiver(){
        LogUtils.d("sendReciever");
        // setPackage limits delivery to receivers in this app. This needs init to have set
        // mContext.
        Intent receiverIntent = new Intent("com.talrovio.push.local.local.action");
        receiverIntent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(receiverIntent);
    }

    /**
     * 回调
     * @param type
     * @param code
     * @param msg
     * @param data
     */
    public void backGame(String type, int code, String msg, JSONObject data) {
        if (mListener != null) {
            mListener.onFinish(type, code, msg, data);
        }
    }

    /**
     * 写入消息
     * @param entity
     */
    public void savePush(NotifyEntity entity) {
        // An entity with any null field is rejected with code -1, and its JSON is sent to the
        // listener instead of being saved.
        if (LocalUtils.checkEntityIsEmpty(entity)) {
            backGame(Type.ADD, -1, "参数错误", entity.toJson());
            return;
        }
        if (pushDbManager != null) {
            pushDbManager.setEntity(entity);
        } else {
            LogUtils.e("dbManager为null");
        }
    }

    /**
     * 获取通知的详情
     * @param id
     */
    public void fetchPush(int id) {
        if (pushDbManager != null) {
            pushDbManager.getEntity(id);
        } else {
            LogUtils.e("dbManager为null");
        }
    }

    /**
     * 取消本地消息
     */
    public void deletePush(int id) {
        if (pushDbManager != null) {
            pushDbManager.deleteEntity(id);
        } else {
            LogUtils.e("dbManager为null");
        }
    }

    /**
     * 删除所有的消息
     */
    public void deleteAllPush() {
        if (pushDbManager != null) {
            pushDbManager.deleteAllEntity();
        } else {
            LogUtils.e("dbManager为null");
        }
    }

}
