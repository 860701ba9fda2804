/*
 * Constants shared across the push module. They cover the module name and version reported to the
 * host, and function names that serve both as callFunc names and as result tags in callbacks. They
 * also cover JSON keys of callback payloads, channel codes, preference file and key names, request
 * keys, and the parameter keys for local notifications.
 */
package com.talrovio.module.push;

public class PushConst {
    public static final String MODULE_NAME = "push_sdk";
    public static final String MODULE_VERSION = "1.0.1";
    public static final String FUNC_HUAWEI_CLICK = "huaWeiClick";
    /**
     * Tag for remote push results, used by PushBase.onNewIntent and PushCallback.pushCallback.
     */
    public static final String FUNC_PUSH = "receiveRemoteNotification";
    public static final String FUNC_RECEIVE_LOCAL = "receiveLocalNotification";
    public static final String FUNC_REGISTER = "registerPush";
    public static final String FUNC_BIND_USER = "bindUser";
    public static final String FUNC_CLICK_PUSH_NOTICE = "clickPushNotice";

    /**
     * These equal the names of the PushBase methods that handle them.
     */
    public static final String FUNC_ADD = "addLocalNotification";
    public static final String FUNC_DELETE_LOCAL = "deleteLocalNotification";
    public static final String FUNC_FETCH = "fetchLocalNotification";


    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_DATA = "data";
    /**
     * Preference key for the earliest time, in seconds, at which PushHttpUtil sends another bind
     * without a user id.
     */
    public static final String KEY_DATA_NEXT_TIME = "next_time";
    public static final String KEY_GAME_ID = "game_id";
    /**
     * Same value as KEY_DATA.
     */
    public static final String KEY_PUSH_DATA = "data";
    public static final String KEY_PUSH_EXTRA = "extra";
    public static final String KEY_OTHER_NAME = "other_func_name";
    public static final String KEY_OTHER_PARAMS = "other_func_params";

    /**
     * Channel codes as strings; the KEY_CHANNEL set repeats the same values.
     */
    public static final String PUSH_CHANNEL_XIAOMI = "3";
    public static final String PUSH_CHANNEL_OPPO = "4";
    public static final String PUSH_CHANNEL_VIVO = "5";
    public static final String PUSH_CHANNEL_MEIZU = "6";
    public static final String PUSH_CHANNEL_HUAWEI = "2";
    public static final String PUSH_CHANNEL_JPUSH = "20";
    public static final String KEY_CHANNEL_XIAOMI = "3";
    public static final String KEY_CHANNEL_OPPO = "4";
    public static final String KEY_CHANNEL_VIVO = "5";
    public static final String KEY_CHANNEL_MEIZU = "6";
    public static final String KEY_CHANNEL_HUAWEI = "2";
    public static final String KEY_CHANNEL_JPUSH = "20";

    public static final String KEY_SP_NAME = "push_data";
    /**
     * Holds the push id from the last successful bind made without a user id.
     */
    public static final String KEY_SP_PUSH_TOKEN = "push_token";

    public static final String GLOBAL_PUSH_TAG = "globalPushTag";

    public static final String KEY_TIME_STAMP = "timestamp";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_SERVER = "server";
    public static final String KEY_SDK_UUID = "sdk_uuid";

    /**
     * Keys read by addLocalNotification. FIRE_DATE maps to fire_date and IS_REPEAT to repeat.
     */
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String IS_SOUND = "is_sound";
    public static final String USER_INFO = "user_info";
    public static final String FIRE_DATE = "fire_date";
    public static final String IS_REPEAT = "repeat";
    public static final String IDENTIFIER = "identifier";
    /**
     * Any value other than 0 makes addLocalNotification skip saving.
     */
    public static final String FORBID_LOCAL = "forbid_local";

    public static class Http {
        private static final String BASE_HTTP = "http://172.17.11.139:19077/";
    }
}
