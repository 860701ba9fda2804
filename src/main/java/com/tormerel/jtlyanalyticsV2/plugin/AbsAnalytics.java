/*
 * Base class that every third-party analytics plugin extends. Subclasses supply the event hooks,
 * while these helpers read on/off switches and parameters through TurboConstants.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.app.Activity;
import android.content.Context;

import com.tormerel.jtlyanalyticsV2.plgin.TurboConstants;

import java.util.HashMap;

/**
 * 埋点插件的基类：开关与参数来自 AndroidManifest.xml 的 meta-data
 */
public abstract class AbsAnalytics {

    public abstract boolean isSupport();

    public abstract boolean isTurnoff(Context context);

    public abstract String getAnalyticsPluginName();

    protected abstract String getSimpleName();

    public abstract void init(Context context);

    public abstract void loginPoint(Context context, String loginType);

    public abstract void registPoint(Context context, String registerType);

    public abstract void preOrder(Context context, HashMap<String, Object> data);

    public abstract void payPoint(Context context, HashMap<String, Object> data);

    public abstract void doPointRole(Context context, String eventName, HashMap<String, Object> data);

    public abstract void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> data);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    /**
     * Enabled only when both isSupport and isTurnoff return true, so a plugin that should run must
     * return true from isTurnoff.
     */
    public boolean isEnable(Context context) {
        return isSupport() && isTurnoff(context);
    }

    public boolean getConfigParamsEnable(Context context, String key) {
        return TurboConstants.getConfigParamsEnable(context, key);
    }

    /**
     * Returns the meta-data value through toString, or null when the key is absent.
     */
    protected String getParams(Context context, String key) {
        Object value = TurboConstants.getParams(context, key);
        return value == null ? null : value.toString();
    }
}
