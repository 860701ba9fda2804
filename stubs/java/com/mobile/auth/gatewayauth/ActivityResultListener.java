// Stand-in for the Aliyun phone-number authentication SDK's ActivityResultListener (not served by any registry):
// Activity results that reach the SDK's authorisation page.
package com.mobile.auth.gatewayauth;

import android.content.Intent;

public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
