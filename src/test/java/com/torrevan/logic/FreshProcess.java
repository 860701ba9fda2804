/*
 * Gives each Robolectric test the SDK state of a newly started game process by clearing static
 * singletons, flags and a kept QQ user through reflection. reset must run before the SDK is
 * initialised, because it nulls instances and flags that initialisation and login would otherwise
 * find already set.
 */
package com.torrevan.logic;

import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.thirdparty.QqLogin;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginHelper;

import java.lang.reflect.Field;

/** The SDK statics that outlive a Robolectric test, as a new game process has them. */
final class FreshProcess {
    static void reset() throws Exception {
        set(DBHelper.class, "instance", null);
        set(LoginManager.class, "instance", null);
        set(DragonControllerView.class, "instance", null);
        // No QQ user kept from an earlier sign-in.
        Field qqOpenId = QqLogin.class.getDeclaredField("openId");
        qqOpenId.setAccessible(true);
        // openId is a field of the QqLogin instance rather than a static, so it is cleared on the
        // object getInstance returns.
        qqOpenId.set(QqLogin.getInstance(), null);
        // Not initialised, no click within the last second (the login buttons' debounce), no bind in progress.
        SdkInitializer.isInitSuccess = false;
        set(LoginHelper.class, "lastClickTime", 0L);
        GlobalConfig.isPaused = false;
    }

    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver works only for static fields; an instance field throws
        // NullPointerException. A boxed value such as 0L is unboxed for a long field, but would be
        // refused with IllegalArgumentException for an int field.
        field.set(null, value);
    }
}
