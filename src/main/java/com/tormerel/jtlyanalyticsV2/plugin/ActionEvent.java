/*
 * Event-name strings forwarded to third-party analytics plugins. Each is a compile-time constant
 * that callers compile into their own code, so changing a value means recompiling every user.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

/**
 * 转发给第三方埋点插件的事件名（Point 逐个读取本类声明的字段）
 */
public class ActionEvent {
    public static final String SDK_LOGIN = "sdk_login";
    public static final String SDK_REGISTER = "sdk_register";
    public static final String SDK_INITIATED_CHECKOUT = "sdk_initiated_checkout";
    public static final String SDK_INITIATED_SUCCESS = "sdk_initiated_success";
    /**
     * Unlike most names here, the value differs from the constant name.
     */
    public static final String RECHARGE = "media_recharge";
    public static final String INITIATED_CHECKOUT = "initiated_checkout";
    public static final String PRE_INITIATED_CHECKOUT = "pre_initiated_checkout";
    public static final String LEVELUP = "levelup";
    public static final String REGISTER = "register";
    public static final String ACTIVATE = "activate";
    public static final String VIP_LEVELUP = "vip_levelup";
    public static final String PASS_KEY_GAMECARD = "onPassKeyGameCard";
    public static final String TUTORIAL_BEGIN = "tutorial_begin";
    public static final String TUTORIAL_COMPLETE = "tutorial_complete";
}
