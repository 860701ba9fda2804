/*
 * Public static fields that any class reads and writes directly, with no locking or getters. Every
 * value lives for the whole process and is shared by every caller. Values change only when other
 * classes assign them directly, and nothing here checks them.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;

import java.util.HashMap;

/**
 * The plugin's shared state: the init config (written by ParseTextUtils.parseRealNameConfig), the
 * API host, and the logged-in user's session (written by AntiAddictionManager.antiStart).
 * reset() ends the session and keeps the config, which init writes once per process.
 */
public class Constant {
    // init config
    public static boolean GAMETIMELIMIT;
    public static boolean NEEDLOGINAUTH;
    public static boolean NEEDPAYAUTH;
    public static boolean RESTTOURISTLIMIT;
    public static boolean TOURISTTIPSSHOW;
    public static int AUTHTIPSTIME;
    public static int NONAGELIMITTIME;
    public static int NONAGEPROHIBITTIME;
    public static int UNAUTHLIMITTIME;
    public static int FLOATINTERVAL;
    public static String AUTHURL;
    /** Seconds between two online-time reports. */
    public static int REPORTINTERVAL;
    public static int GAME_TIME_LIMIT_TYPE;
    public static String APP_PACKAGE_NAME;
    public static String BASEPREFIX;
    public static boolean ISDEBUG;

    // session
    public static String USERID;
    public static String USER_TOKEN;
    /**
     * An Activity held in a static field stays referenced until reset() or a new assignment
     * replaces it.
     */
    public static Activity CONTEXT;
    public static String SERVER_URL;
    public static String gameConventionUrl;
    public static String childRuleUrl;
    public static String privacyAgreementUrl;
    public static String userAgreementUrl;
    public static String userMobile;
    public static boolean isShowLogo;
    /** 2 landscape, 1 portrait, 0 unknown. */
    public static int gameScreenOrientation;
    public static String REAL_NAME_ID;
    public static String REAL_NAME_STATE;
    /** 1 when the limit was set by a parent. */
    public static Integer ANTIADDICT_SOURCE_Login;
    public static Integer ANTIADDICT_SOURCE_Pay;
    public static boolean isAdult;
    public static boolean isParentSetAdult;
    public static String NDAUrl;
    public static boolean isShowChildLimit;
    /** Role and server of the latest order. */
    public static HashMap<String, String> payPointParams;

    /**
     * Leaves APP_PACKAGE_NAME, BASEPREFIX and ISDEBUG unchanged, along with the other settings.
     * Afterwards, CommonUtils' real-name events send a null account and status, and ChildLimit's
     * Exit skips state(205) because USER_TOKEN is null.
     */
    public static void reset() {
        USERID = null;
        USER_TOKEN = null;
        CONTEXT = null;
        SERVER_URL = null;
        gameConventionUrl = null;
        childRuleUrl = null;
        privacyAgreementUrl = null;
        userAgreementUrl = null;
        userMobile = null;
        isShowLogo = false;
        gameScreenOrientation = 0;
        REAL_NAME_ID = null;
        REAL_NAME_STATE = null;
        ANTIADDICT_SOURCE_Login = null;
        ANTIADDICT_SOURCE_Pay = null;
        isAdult = false;
        isParentSetAdult = false;
        NDAUrl = null;
        isShowChildLimit = false;
        // Null after reset, so readers must handle a missing map.
        payPointParams = null;
    }
}
