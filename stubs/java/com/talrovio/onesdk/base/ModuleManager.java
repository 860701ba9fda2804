// Stand-in for the onesdk module host: routes a call to a started module by its name (null when no such
// module was started).
package com.talrovio.onesdk.base;

import com.talrovio.android.framework.common.util.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private final Map<String, BaseModule> modules = new ConcurrentHashMap<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    void addModule(BaseModule module) {
        modules.put(module.getModuleName(), module);
    }

    public Object call(String moduleName, String funcName, Map<String, Object> params) {
        BaseModule module = modules.get(moduleName);
        if (module == null) {
            LogUtils.w("module " + moduleName + " is not started");
            return null;
        }
        return module.callFunc(funcName, params);
    }
}
