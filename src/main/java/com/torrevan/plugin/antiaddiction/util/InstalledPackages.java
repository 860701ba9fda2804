/*
 * Lists the package names of installed apps through PackageManager and can drop system apps and
 * updated system apps; isSystemApp supplies the flag test for the filtering loop.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torrevan.baselib.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class InstalledPackages {
    // 获取已安装的包名
    public static List<String> getPackageNames(Context context, boolean nonSystemOnly) {
        List<String> list = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            // These flags only add activity and service details to each PackageInfo; the result
            // uses nothing but packageName.
            int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES;
            List<PackageInfo> packageInfos = pm.getInstalledPackages(flags);
            for (PackageInfo packageInfo : packageInfos) {
                String packageName = packageInfo.packageName;
                if (nonSystemOnly) {
                    if (!isSystemApp(packageInfo)) {
                        LogUtils.i("EDF_SDK", packageName);
                        list.add(packageName);
                    } else {
                        LogUtils.i("EDF_SDK", "==================");
                    }
                } else {
                    list.add(packageName);
                }

            }
        } catch (Throwable e) {
            // Any failure, including one from the package query itself, returns the names
            // collected so far, possibly an empty list.
            LogUtils.e(e,"EDF", "test log");
            return list;
        }
        return list;
    }

    // 判断一个应用是否是系统应用
    private static boolean isSystemApp(PackageInfo packageInfo) {
        // FLAG_SYSTEM is the lowest bit, so the masked value is exactly 1 when it is set; an
        // updated system app counts as a system app either way.
        boolean isSysApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
        boolean isSysUpd = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        return isSysApp || isSysUpd;
    }
}
