/*
 * Holds shared settings: the database file name, a process-wide notification counter, and HTTP
 * endpoints built from one base address.
 */
package com.talrovio.push.local;

public class Config {
    /** 数据库名字 */
    public static final String DB_FILE_NAME = "one_push";

    /** 通知消息的id */
    public static int notificationCount = 1;

    public static class H {
        private static final String BASE_HTTP = "https://api.example/Api/DataApi/";

        /** 消息被读取 */
        public static final String MESSAGE_READ = BASE_HTTP + "MessageRead";
        /** 绑定token */
        public static final String SET_TOKEN = BASE_HTTP + "SetToken";
    }
}
