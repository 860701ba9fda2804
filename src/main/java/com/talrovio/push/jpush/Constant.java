/*
 * Records the version string of the JPush push module.
 */
package com.talrovio.push.jpush;

public class Constant {
    //模块版本
    public static final String MODULE_VERSION = "1.0.1";
}
