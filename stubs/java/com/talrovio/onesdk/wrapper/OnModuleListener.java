// Stand-in for the onesdk module host: the listener through which a module hands results to the game.
package com.talrovio.onesdk.wrapper;

public interface OnModuleListener {
    void onModule(String moduleName, String funcName, String result);
}
