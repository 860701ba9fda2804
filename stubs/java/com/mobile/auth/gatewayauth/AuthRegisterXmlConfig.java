// Stand-in for the Aliyun phone-number authentication SDK's AuthRegisterXmlConfig (not served by any registry): a
// custom layout for the authorisation page and the delegate told when it is inflated. The stand-in never shows
// that page (PhoneNumberAuthHelper gets no token here), so the builder keeps neither.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {

    private AuthRegisterXmlConfig() {
    }

    public static class Builder {

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig();
        }
    }
}
