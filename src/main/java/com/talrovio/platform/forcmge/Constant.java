/*
 * String codes "1" to "5" for the game event types, a quit-dialog key and the module's version
 * string.
 */
package com.talrovio.platform.forcmge;

public class Constant {
	public static final String EVENT_TYPE_SERVER = "1";
	public static final String EVENT_TYPE_ENTER_GAME = "2";
	public static final String EVENT_TYPE_CREATE_ROLE = "3";
	public static final String EVENT_TYPE_LEVEL_UP = "4";
	public static final String EVENT_TYPE_EXIT = "5";
    public static final String QUITDIALOG = "quitdialog";


    //模块版本
    public static final String MODULE_VERSION = "1.3.6";
}
