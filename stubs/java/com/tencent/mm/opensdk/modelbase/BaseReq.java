// Stand-in for the WeChat OpenSDK's BaseReq (not served by any registry): a request the app hands to WeChat, which
// travels as Intent extras (toBundle).
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public static final String KEY_TYPE = "wxapi_req_type";
    public static final String KEY_TRANSACTION = "wxapi_req_transaction";

    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putString(KEY_TRANSACTION, transaction);
    }
}
