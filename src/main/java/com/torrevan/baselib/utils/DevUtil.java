/*
 * Pins fontScale at 1 in two ways. attachBaseContext returns a new context whose configuration has
 * the default scale, while getResources rewrites the given Resources in place when the scale
 * differs. checkPermission compares the runtime grant state.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the SDK's pages at the default font scale whatever the system setting, and checks permissions.
 */
public class DevUtil {

    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Resources getResources(Context context, Resources resources) {
        // Skips the update when the scale is already 1, so repeated calls do not rewrite the
        // configuration.
        if (resources.getConfiguration().fontScale != 1f) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public static Context attachBaseContext(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.fontScale = 1f;
        return context.createConfigurationContext(configuration);
    }
}
