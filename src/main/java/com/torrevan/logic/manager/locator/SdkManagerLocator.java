/*
 * Lazily finds the platform SDK manager by loading a named implementation class reflectively and
 * calling its static getInstance, caching the result.
 */
package com.torrevan.logic.manager.locator;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.manager.PlatformSdkManager;

import java.lang.reflect.Method;

public class SdkManagerLocator {

    private static PlatformSdkManager instance;

    private SdkManagerLocator() {
    }

    public static PlatformSdkManager getInstance() {
        if (instance == null) {
            try {
                Class<?> cls = Class.forName("com.torrevan.logic.manager.impl.EdfSDKManager");
                final Method m = cls.getDeclaredMethod("getInstance");
                instance = (PlatformSdkManager) m.invoke(cls);
            } catch (Exception e) {
                // On failure instance stays null, so null is returned and the next call retries.
                LogUtils.e(e, "EDF", "init modle error，" + " model name:" + "com.torrevan.logic.manager.impl.EdfSDKManager");
            }
        }
        return instance;
    }

}
