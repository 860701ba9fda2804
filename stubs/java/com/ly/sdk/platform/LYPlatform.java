// Stand-in for the com.ly.sdk host's LYPlatform (not served by any registry): the host's analytics entry; a custom
// event is written to the log under the tag "LYPlatform" as "<event> <params>".
package com.ly.sdk.platform;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class LYPlatform {

    private static final LYPlatform INSTANCE = new LYPlatform();

    public static LYPlatform getInstance() {
        return INSTANCE;
    }

    public void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> params) {
        Log.i("LYPlatform", eventName + " " + params);
    }
}
