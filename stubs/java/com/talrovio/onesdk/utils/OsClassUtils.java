// Stand-in for the onesdk module host's reflection helper: calls a module function by name, i.e. the target's
// public one-argument method of that name taking the parameter map, and returns its result (null when none).
package com.talrovio.onesdk.utils;

import com.talrovio.android.framework.common.util.LogUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class OsClassUtils {
    public static Object invoke(Object target, String moduleName, String methodName, Map<String, Object> params) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isAssignableFrom(Map.class)) {
                try {
                    return method.invoke(target, params);
                } catch (Exception e) {
                    LogUtils.e(moduleName + " " + methodName + " failed: " + e);
                    return null;
                }
            }
        }
        LogUtils.w(moduleName + " has no function " + methodName);
        return null;
    }
}
