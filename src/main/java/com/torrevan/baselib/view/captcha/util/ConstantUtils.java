/*
 * Holds SDK-wide mutable statics: three flags that start false, and the current pay order, which
 * is null until set.
 */
package com.torrevan.baselib.view.captcha.util;

import android.content.Context;

import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;

/**
 * The SDK's shared switches.
 */
public class ConstantUtils {
    public static boolean isLogin = false;
    public static boolean isGrayVersion = false;
    public static boolean isDebugPanel = false;
    public static ParamOrderBean payParams;

    /**
     * True when the requests should go to the backup domain (preference "edfdeviceids"/"backupDomain").
     */
    public static boolean isValidateBackupDomain(Context context) {
        // Looked up on each call rather than cached here.
        return SharedPreferencesUtils.getBooleanValueFormXML(context, "edfdeviceids", "backupDomain");
    }
}
