/*
 * Forwards the same analytics callbacks to the TurboAgent library through a lazily created
 * singleton. Every method that calls TurboAgent first checks isEnable, which requires TurboAgent
 * to resolve and the TURBOSDK_ENABLE_CONFIG meta-data flag to read true. init also needs a nonzero
 * app id and a non-empty app name from meta-data. It then reads a debug switch from a content
 * provider before building TurboConfig. IsDebugOn is the state parseConfigFromApp and init share,
 * so the provider must be read before the builder runs.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;

public class TurboSDKAnalytics {
  private static final String TURBOSDK = "TURBOSDK_ENABLE_CONFIG";
  private static final String TURBOAPPID = "TurboSDKAppID";
  private static final String TURBOAPPNAME = "TurboSDKAppName";
  private static final String TURBOAPPCHANNEL = "TurboSDKChannel";
  /**
   * Filled from meta-data by getParams and converted to strings for the TurboConfig builder.
   */
  private int turboSDKAppID;
  private String turboSDKAppName;
  private int turboSDKChannel;
  /**
   * Starts false and is only ever set to true by parseConfigFromApp. Nothing resets it, so once
   * the provider returns "debug", later init calls also enable debug.
   */
  private boolean IsDebugOn = false;

  private TurboSDKAnalytics() {
  }

  public static TurboSDKAnalytics getInstance() {
    return TurboInstance.INSTANCE;
  }

  /**
   * Only TurboAgent is probed; a failed lookup turns every TurboAgent-calling method into a no-op.
   */
  public boolean isSupport() {
    String pluginName = "com.kwai.monitor.log.TurboAgent";
    return TurboConstants.getClass(pluginName) != null;
  }

  /**
   * 通过AndroidManifest.xml中meta-data的配置，判断是否打开sdk; 返回为true才是打开; 返回为false为不打开；
   *
   */
  public boolean isTurnoff(Context ctx) {
    return TurboConstants.getConfigParamsEnable(ctx, TURBOSDK);
  }

  public String getAnalyticsPluginName() {
    return "TurboSDKAnalytics";
  }

  public boolean isEnable(Context ctx) {
    String stack_string = Thread.currentThread().getStackTrace()[3] + "===>";
    Log.i("egmc", stack_string);
    Log.i("egmc", TurboSDKAnalytics.class.getSimpleName() + "  isSupport = " + isSupport());
    Log.i("egmc", "isTurnoff = " + isTurnoff(ctx));
    // As in the other plugin, the stack frame at index 3 is logged, and both checks run twice.
    return isSupport() && isTurnoff(ctx);
  }

  private boolean getParams(Context ctx) {
    // The (int) cast on an Object casts to Integer and unboxes, so these entries must be stored as
    // integers. The method returns true, meaning abort, when the app id is 0 or the name is null
    // or empty.
    turboSDKAppID = (int) TurboConstants.getParams(ctx, TURBOAPPID);
    turboSDKAppName = (String) TurboConstants.getParams(ctx, TURBOAPPNAME);
    turboSDKChannel = (int) TurboConstants.getParams(ctx, TURBOAPPCHANNEL);
    if (turboSDKAppID == 0 || TextUtils.isEmpty(turboSDKAppName)) {
      return true;
    }
    return false;
  }

  public void init(Context ctx) {
    if (!isEnable(ctx)) {
      return;
    }
    if (getParams(ctx)) {
      return;
    }
    // 从com.qwer.config内容提供者读取调试模式配置
    parseConfigFromApp(ctx);

    Log.i("egmc", "TurboSdk init start ");
    // By this point IsDebugOn reflects the provider. Ids go out as decimal strings, so channel 7
    // becomes "7".
    TurboAgent.init(TurboConfig.TurboConfigBuilder.create(ctx)

                .setAppId(String.valueOf(turboSDKAppID))

                .setAppName(turboSDKAppName)

                .setAppChannel(String.valueOf(turboSDKChannel))

                .setEnableDebug(IsDebugOn)

                .build());
  }

  /**
   * Empty; the oaid argument is ignored.
   */
  public void setKuaishouOaid(Context ctx, String oaid) {
  }

  public void loginPoint(Context ctx, String loginTypeValue) {

  }

  public void registPoint(Context ctx, String registerTypeValue) {
    if (!isEnable(ctx)) {
      return;
    }
    Log.i("egmc", "TurboSdk register point start ");
    // Unlike init, this does not check getParams, and registerTypeValue is not used.
    TurboAgent.onRegister();
  }

  public void preOrder(Context ctx, HashMap<String, Object> params) {

  }

  public void payPoint(Context ctx, HashMap<String, Object> params) {
    if (!isEnable(ctx)) {
      return;
    }
    String zfmn = String.valueOf(params.get(TurboConstants.ZFMN));
    // Integer division by 100 means zfMn "1999" reports 19, and anything under 100 reports 0.
    TurboAgent.onPay(Integer.parseInt(zfmn) / 100);
    Log.i("egmc", "TurboSdk pay point start zfmn==" + zfmn);
  }

  public void doPointRole(Context ctx, String eventId, HashMap<String, Object> params) {
    if (!isEnable(ctx)) {
      return;
    }
    // Five ids are handled case-insensitively. levelup and vip_levelup parse roleLevel and vip as
    // ints, register passes roleName, and activate and onPassKeyGameCard take no parameters; any
    // other id is only logged.
    if (eventId.equalsIgnoreCase(TurboConstants.LEVELUP)) {
      String roleLevel = String.valueOf(params.get(TurboConstants.ROLELEVEL));
      TurboAgent.onGameUpgradeRole(Integer.parseInt(roleLevel));
    } else if (eventId.equalsIgnoreCase(TurboConstants.REGISTER)) {
      String roleName = String.valueOf(params.get(TurboConstants.ROLENAME));
      TurboAgent.onGameCreateRole(roleName);
    } else if (eventId.equalsIgnoreCase(TurboConstants.ACTIVATE)) {
      TurboAgent.onAppActive();
    } else if (eventId.equalsIgnoreCase(TurboConstants.VIP_LEVELUP)) {
      String vip = String.valueOf(params.get(TurboConstants.VIP));
      TurboAgent.onVipLevelUp(Integer.parseInt(vip));
    } else if (eventId.equalsIgnoreCase(TurboConstants.PASS_KEY_GAMECARD)) {
      TurboAgent.onPassKeyGameCard();
    }
    Log.i("egmc", "TurboSdk do point role event name ==" + eventId);
  }

  public void doCustomizeEvent(Context ctx, String eventName, HashMap<String, Object> params) {
    if (!isEnable(ctx)) {
      return;
    }
    // The final else sends every unmatched name to doPointRole. sdk_login and initiated_checkout
    // reach empty handlers, so they report nothing.
    if (eventName.equalsIgnoreCase(TurboConstants.SDK_LOGIN)) {
      //账号登录
      String method = (String) params.get(TurboConstants.METHOD);
      loginPoint(ctx, method);

    } else if (eventName.equalsIgnoreCase(TurboConstants.SDK_REGISTER)) {
      //账号注册
      String method = (String) params.get(TurboConstants.METHOD);
      registPoint(ctx, method);

    } else if (eventName.equalsIgnoreCase(TurboConstants.RECHARGE)) {
      //账号充值
      payPoint(ctx, params);

    } else if (eventName.equalsIgnoreCase(TurboConstants.INITIATED_CHECKOUT)) {
      //支付跳转或结算
      preOrder(ctx, params);
    } else {
      //游戏内上报
      doPointRole(ctx, eventName, params);
    }
    Log.i("egmc", "TurboSdk customize event name== " + eventName);
  }

  public void onPause(Activity ctx) {
    if (!isEnable(ctx)) {
      return;
    }
    Log.i("egmc", "TurboSdk onPause start ");
    TurboAgent.onPagePause(ctx);
  }

  public void onResume(Activity ctx) {
    if (!isEnable(ctx)) {
      return;
    }
    Log.i("egmc", "TurboSdk onResume start ");
    TurboAgent.onPageResume(ctx);
  }

  /*
   * Queries the content://com.qwer.config provider and turns on
   * Turbo SDK debug mode when the last returned value is "debug"
   * */
  private void parseConfigFromApp(Context ctx) {
    // With a null context, IsDebugOn stays unchanged.
    if (ctx == null) {
      return;
    }
    String debugMode = null;
    try {
      String userString = "String";
      String auth = "com.qwer.config";
      String content = "content://";
      String uriString = content + auth;
      Uri userUri = Uri.parse(uriString);
      ContentResolver contentResolver = ctx.getContentResolver();
      // The projection is the single column named "String", and selection and sort are null, so
      // the provider decides which rows come back.
      Cursor userCursor = contentResolver.query(userUri, new String[]{userString}, null, null, null);
      Log.i("cmge_sdk", "userCursor===>  " + userCursor);
      if (userCursor != null) {
        // Each row overwrites debugMode, so only the last row's first column counts. Rows
        // "release","debug" enable debug, but "debug","release" do not.
        while (userCursor.moveToNext()) {
          Log.i("cmge_sdk", "===>  " + userCursor.getString(0));
          debugMode = userCursor.getString(0);
        }
        // The check is case-sensitive and null-safe because the literal is the receiver. Any
        // exception in the query is printed and leaves IsDebugOn as it was.
        if ("debug".equals(debugMode)) {
          IsDebugOn = true;
        }
        userCursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * The holder idiom relies on the JVM's class initialisation to create INSTANCE once.
   */
  private static class TurboInstance {
    static TurboSDKAnalytics INSTANCE = new TurboSDKAnalytics();
  }

}
