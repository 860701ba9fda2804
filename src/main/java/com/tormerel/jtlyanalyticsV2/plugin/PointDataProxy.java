/*
 * Host-implemented source of device, app and account values. SDKInfoCache forwards many parameter
 * keys to these methods, but only for keys with no cached value and only when the Context is
 * non-null. Whatever a method returns, null included, is passed through unchanged.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;

/**
 * 打点公共参数的提供者：设备、应用与账号数据
 */
public interface PointDataProxy {
    String getCurrentImei(Context context);

    String getLocalUUID(Context context);

    String getIMSI(Context context);

    String getWebViewUA(Context context);

    String getNetworkTypeName(Context context);

    String getPhoneMod(Context context);

    /**
     * SDKInfoCache.getOaid also calls this directly.
     */
    String getOaid(Context context);

    String getAndroidId(Context context);

    String getSessionId(Context context);

    String getChannelSortId(Context context);

    String getSubpackageId(Context context);

    String getAccountId(Context context);

    String getChannelAccountId(Context context);

    String getPhone(Context context);

    String getChannelId(Context context);

    String getSdkServerType(Context context);

    String getPackageType(Context context);

    String getSdkUiType(Context context);

    String getSdkVersion(Context context);

    String getSdkBuild(Context context);

    String getAccountNum(Context context);
}
