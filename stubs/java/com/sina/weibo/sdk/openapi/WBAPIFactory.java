// Stand-in for the Weibo SDK's WBAPIFactory (not served by any registry). The IWBAPI it makes needs a registered
// app key and the Weibo app on the device (package com.sina.weibo) to share; shareMessage then opens Weibo for a
// result with the image bytes. Weibo's answer is an Intent whose int extra "errCode" is 0 (done), 1 (cancelled) or
// another code (failed, reason in "errMsg"); doResultIntent hands it to the callback and ignores other results.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public final class WBAPIFactory {

    private static final int REQUEST_SHARE = 10001;
    private static final String EXTRA_ERR_CODE = "errCode";
    private static final String EXTRA_ERR_MSG = "errMsg";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new WBApi();
    }

    private static final class WBApi implements IWBAPI {

        private AuthInfo authInfo;

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = TextUtils.isEmpty(authInfo.getAppKey()) ? null : authInfo;
        }

        /**
         * clientOnly is ignored here, and the share is refused whenever the Weibo app is missing.
         * In the Weibo SDK, passing false lets a share go through a web page when the app is not
         * installed.
         */
        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            if (authInfo == null || message.imageObject == null) {
                Log.w("WBAPI", "share refused: no app key or no image");
                return;
            }
            try {
                activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("WBAPI", "share refused: Weibo is not installed");
                return;
            }
            Intent intent = new Intent("com.sina.weibo.action.SHARE").setPackage(WEIBO_PACKAGE)
                    .putExtra("appKey", authInfo.getAppKey()).putExtra("redirectUrl", authInfo.getRedirectUrl())
                    .putExtra("imageData", message.imageObject.imageData);
            activity.startActivityForResult(intent, REQUEST_SHARE);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (data == null || callback == null || !data.hasExtra(EXTRA_ERR_CODE)) {
                return;
            }
            int code = data.getIntExtra(EXTRA_ERR_CODE, -1);
            if (code == 0) {
                callback.onComplete();
            } else if (code == 1) {
                callback.onCancel();
            } else {
                callback.onError(new UiError(code, data.getStringExtra(EXTRA_ERR_MSG)));
            }
        }
    }
}
