// Stand-in for the maker's framework class helper: makes an instance of a named class of the given type,
// through its static getInstance() where it is a singleton, else its no-argument constructor; null on failure.
package com.talrovio.android.framework.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ClassUtils {
    public static <T> T getInstance(String className, Class<T> type) {
        try {
            Class<?> clazz = Class.forName(className);
            try {
                Method getInstance = clazz.getMethod("getInstance");
                if (Modifier.isStatic(getInstance.getModifiers())) {
                    return type.cast(getInstance.invoke(null));
                }
            } catch (NoSuchMethodException ignored) {
                // no singleton accessor: use the constructor
            }
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return type.cast(constructor.newInstance());
        } catch (Exception e) {
            LogUtils.e("getInstance " + className + " failed: " + e);
            return null;
        }
    }
}
