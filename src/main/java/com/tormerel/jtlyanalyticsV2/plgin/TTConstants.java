package com.tormerel.jtlyanalyticsV2.plgin;

/**
 * 头条插件的参数读取，与 TurboConstants 相同
 */
public class TTConstants extends TurboConstants {
}
