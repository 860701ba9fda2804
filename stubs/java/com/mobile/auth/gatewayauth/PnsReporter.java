// Stand-in for the Aliyun phone-number authentication SDK's PnsReporter (not served by any registry): the SDK's
// own log switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    private boolean loggerEnable;

    public void setLoggerEnable(boolean loggerEnable) {
        this.loggerEnable = loggerEnable;
    }
}
