/*
 * Selects how a user property is written: added, set, or set only once.
 */
package com.tormerel.jtlyanalyticsV2;

/**
 * 用户属性的设置方式
 */
public enum PropertiesType {
    user_add,
    user_set,
    user_setOnce
}
