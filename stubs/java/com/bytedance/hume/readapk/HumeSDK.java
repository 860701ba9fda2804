// Stand-in for the ByteDance Hume SDK (not served by any registry), which reads a sub-channel written into the
// package's signing block; packages built here carry none, so there is no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }

    public static String getVersion() {
        return "";
    }
}
