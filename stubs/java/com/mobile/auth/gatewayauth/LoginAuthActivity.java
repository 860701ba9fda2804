// Stand-in for the Aliyun phone-number authentication SDK's LoginAuthActivity (not served by any registry): the
// SDK's authorisation page.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
