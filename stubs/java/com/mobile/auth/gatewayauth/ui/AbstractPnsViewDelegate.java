// Stand-in for the Aliyun phone-number authentication SDK's AbstractPnsViewDelegate (not served by any registry):
// is told when a custom layout of the authorisation page has been inflated.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
