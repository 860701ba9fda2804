// Stand-in for the ByteDance conversion SDK (not served by any registry): conversions ride on AppLog's uploads,
// which the stand-in does not make, so binding it to AppLog keeps nothing.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
    }
}
