/*
 * Host callback that receives each custom event's action name and data.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;

import java.util.HashMap;

/**
 * 事件回调监听：每个自定义事件提交后通知游戏
 */
public interface CustomizeEventProxy {
    void doCustomizeEventNotify(Context context, String actionName, HashMap<String, Object> data);
}
