// Stand-in for the WeChat OpenSDK's BaseResp (not served by any registry): WeChat's answer to a request.
// WeChat hands the answer back as Intent extras; toBundle/fromBundle write and read them.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public static final String KEY_TYPE = "wxapi_resp_type";
    public static final String KEY_ERR_CODE = "wxapi_resp_err_code";
    public static final String KEY_ERR_STR = "wxapi_resp_err_str";
    public static final String KEY_TRANSACTION = "wxapi_resp_transaction";
    public static final String KEY_OPEN_ID = "wxapi_resp_open_id";

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
        bundle.putString(KEY_OPEN_ID, openId);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
        openId = bundle.getString(KEY_OPEN_ID);
    }

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }
}
