/*
 * Reads the openEdition flag from the asset properties file. A null map, a missing key or any text
 * other than true (case ignored) gives false.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;

import java.util.Map;

/**
 * The package settings in assets/ly_developer_config.properties that the analytics AssetsUtil does not read.
 */
public class AssetsUtils {

    /**
     * True for the open edition, which hides the help links.
     */
    public static boolean getOpenEdition(Context context) {
        Map<String, String> map = AssetsUtil.getAssetPropConfig(context, "ly_developer_config.properties");
        return map != null && Boolean.parseBoolean(map.get("openEdition"));
    }
}
