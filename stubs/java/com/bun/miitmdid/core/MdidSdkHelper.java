// Stand-in for the MSA OAID SDK's MdidSdkHelper (not served by any registry). The SDK reads the ids only for an app
// whose licence certificate it has verified against the MSA's issuer; the stand-in holds no such issuer, so it
// accepts no certificate and InitSdk answers "certificate invalid" (1008616) without reading any id.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {

    private static final int INFO_CERT_INVALID = 1008616;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String pem) {
        return false;
    }

    public static int InitSdk(Context context, boolean isSdkLogOn, boolean isGetOAID, boolean isGetVAID,
            boolean isGetAAID, IIdentifierListener listener) {
        return INFO_CERT_INVALID;
    }
}
