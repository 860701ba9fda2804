// Stand-in for the TapTap Login SDK's AccountGlobalError (not served by any registry): why a sign-in failed.
package com.taptap.sdk;

public class AccountGlobalError {

    private final String message;

    public AccountGlobalError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
