/*
 * Holds the shared key strings for event names and parameter maps, plus static helpers that read
 * configuration. getClass checks whether a class can be loaded, and getMetaData reads one value
 * from the application's manifest meta-data bundle. getConfigParamsEnable and getParams build on
 * getMetaData. TurboSDKAnalytics uses these helpers for its enable checks and uses the constants
 * for the keys it looks up in event parameter maps.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;

public class TurboConstants {

  /**
   * These serve both as keys into the params HashMap given to event methods and as event names
   * compared case-insensitively.
   */
  public static final String SDKZFID = "zfId";
  public static final String BUYPRODUCTID = "buyProductId";
  public static final String AMOUNTTYPE = "amountType";
  public static final String METHOD = "method";
  public static final String ACTIVEVARIABLE = "activeVariable";
  public static final String ZFMN = "zfMn";
  public static final String LEVELUP = "levelup";
  public static final String REGISTER = "register";
  public static final String ROLENAME = "roleName";
  public static final String ROLELEVEL = "roleLevel";
  public static final String TUTORIAL_BEGIN = "tutorial_begin";
  public static final String TUTORIAL_COMPLETE = "tutorial_complete";
  public static final String INITIATED_CHECKOUT = "initiated_checkout";
  public static final String PRE_INITIATED_CHECKOUT = "pre_initiated_checkout";
  public static final String RECHARGE = "media_recharge";
  public static final String VIP = "vip";
  public static final String VIP_LEVELUP = "vip_levelup";
  public static final String ACTIVATE = "activate";
  public static final String PASS_KEY_GAMECARD = "onPassKeyGameCard";
  public static final String SDK_LOGIN = "sdk_login";
  public static final String SDK_REGISTER = "sdk_register";

  /**
   * Returns null for a null name or when Class.forName throws an Exception such as
   * ClassNotFoundException. A successful call also initialises the class.
   */
  public static Class<?> getClass(String paramClassName) {
    if (paramClassName == null) {
      return null;
    }
    Class cls = null;
    try {
      cls = Class.forName(paramClassName);
    } catch (Exception e) {
      cls = null;
    }
    return cls;
  }

  public static Object getMetaData(Context ctx, String key) {
    ApplicationInfo appInfo;
    Object obj = null;
    try {
      appInfo = ctx.getApplicationContext().getPackageManager().getApplicationInfo(ctx.getPackageName(),
          PackageManager.GET_META_DATA);
      // Returns null when the key is absent or when the package lookup throws
      // NameNotFoundException, which is only printed. Values keep their bundle type, for example
      // Integer for a numeric manifest entry.
      obj = appInfo.metaData.get(key);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return obj;
  }

  /**
   * get config params of boolean type
   */
  public static boolean getConfigParamsEnable(Context ctx, String params_key) {
    boolean isTurnoff = false;
    Object paramBoolean = TurboConstants.getMetaData(ctx, params_key);
    // Compares the value's string form, so Boolean true and the string "TRUE" both give true; a
    // missing key or any other value gives false.
    if (paramBoolean != null && paramBoolean.toString().equalsIgnoreCase("true")) {
      isTurnoff = true;

    }
    return isTurnoff;
  }

  /**
   * get config params by key
   */
  public static Object getParams(Context paramContext, String paramParamsKey) {
    // A null or empty key returns null without querying the package manager.
    if (TextUtils.isEmpty(paramParamsKey)) {
      return null;
    }
    Object obj = getMetaData(paramContext, paramParamsKey);
    return obj;
  }

  /**
   * getParams from a HashMap by key
   */
  public static Object getHashMapParams(HashMap hashMap, String paramsKey) {
    // Returns null both when the key is absent and when it maps to null, so callers cannot tell
    // the two apart.
    if (hashMap.containsKey(paramsKey)) {
      return hashMap.get(paramsKey);
    }
    return null;
  }
}
