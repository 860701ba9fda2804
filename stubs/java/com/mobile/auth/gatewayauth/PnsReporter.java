// Stand-in for the Aliyun phone-number authentication SDK's PnsReporter (not served by any registry): the SDK's
// own log switch; the stand-in writes no SDK log, so the switch holds nothing.
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    public void setLoggerEnable(boolean loggerEnable) {
    }
}
