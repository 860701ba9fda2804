// Stand-in for the Aliyun phone-number authentication SDK's TokenResultListener (not served by any registry).
// Both methods get a JSON text {"code","msg","token"}.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
