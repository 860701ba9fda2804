/*
 * Groups string constants: the module version, keys used in response and push payload maps, and
 * language codes. Every member is static final, so nothing here holds state.
 */
package com.talrovio.push.local;

/**
 * Description: 常量
 */

public class Constant {

    /** 模块版本 */
    public static final String MODULE_VERSION = "1.0.1";

    /**
     * KEY_NOTIFY_ENTITY is the Bundle key under which LocalAlarmManager stores the serialized
     * NotifyEntity for NotifyService.
     */
    public static class Key {
        /**
         * Keys of a response: HTTP status, result code and message.
         */
        public static final String HTTP_STATUS = "status";
        public static final String KEY_CODE = "code";
        public static final String MSG = "msg";

        /** 设备语言类型 */
        public static final String LANG = "lang";
        public static final String OSDK_USER_ID = "osdk_user_id";

        /**
         * Field names inside a push message payload.
         */
        public static final String PUSH_ACTION = "action";
        public static final String PUSH_DATA = "data";
        public static final String PUSH_EXTRA = "extra";
        public static final String PUSH_MSG_ID = "msgid";
        public static final String PUSH_TYPE = "type";
        public static final String PUSH_OPEN_URL = "url";

        public static final String KEY_NOTIFY_ENTITY = "notifyEntity";
        public static final String KEY_WEB = "web";
    }

    /**
     * Lowercase language tags; the two Chinese variants carry a region, the rest are bare language
     * codes.
     */
    public static class Language {
        /** 中文 */
        public static final String ZH_CN = "zh-cn";
        /** 繁体 */
        public static final String ZH_TW = "zh-tw";
        /** 英文 */
        public static final String EN = "en";
        /** 日语 */
        public static final String JA = "ja";
        /** 韩语 */
        public static final String KO = "ko";
        /** 德语 */
        public static final String DE = "de";
        /** 葡萄牙语 */
        public static final String PT = "pt";
        /** 西班牙语 */
        public static final String ES = "es";
        /** 法语 */
        public static final String FR = "fr";
        /** 波兰语 */
        public static final String PL = "pl";
        /** 俄语 */
        public static final String RU = "ru";
        /** 土耳其语 */
        public static final String TR = "tr";
    }
}
