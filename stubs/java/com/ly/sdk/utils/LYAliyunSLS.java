// Stand-in for the com.ly.sdk host's LYAliyunSLS (not served by any registry): the host's log-service events for the
// QR-code login, written to the log under the tag "LYAliyunSLS".
package com.ly.sdk.utils;

import android.content.Context;
import android.util.Log;

public class LYAliyunSLS {

    public static void qrcode_authorize_success(Context context, String qrCode) {
        Log.i("LYAliyunSLS", "qrcode_authorize_success " + qrCode);
    }

    public static void qrcode_authorize_fail(Context context, String qrCode) {
        Log.i("LYAliyunSLS", "qrcode_authorize_fail " + qrCode);
    }
}
