// Stand-in for the maker's framework device helper.
package com.talrovio.android.framework.common.util;

import android.content.Context;

public class DeviceUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
