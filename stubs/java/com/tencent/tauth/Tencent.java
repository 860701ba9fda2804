// Stand-in for the QQ Connect SDK's Tencent entry class (not served by any registry), its sign-in and share parts.
// login needs the user's consent to the SDK's permissions, an app id and the QQ app on the device (package
// com.tencent.mobileqq); shareToQQ needs an app id, the image file and QQ. Both open QQ for a result, and QQ's
// answer (an Intent whose extra "response" holds the JSON answer, or "error" the reason) reaches the listener
// through onActivityResultData or handleResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Here createInstance ignores its Context and builds a new object on each call, whereas the QQ
 * Connect SDK's createInstance keeps one shared instance and reuses it for the same app id.
 */
public class Tencent {

    /**
     * The QQ Connect SDK's login request code is 11101 (Constants.REQUEST_LOGIN); this stub uses
     * 10101, so onActivityResultData here does not take 11101 as a login result.
     */
    private static final int REQUEST_LOGIN = 10101;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    private static final String EXTRA_RESPONSE = "response";
    private static final String EXTRA_ERROR = "error";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static boolean permissionGranted;

    private final String appId;
    private final QQToken token;

    private Tencent(String appId) {
        this.appId = appId;
        token = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, null);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (!permissionGranted) {
            listener.onError(new UiError(-1, "permission not granted"));
            return -1;
        }
        if (TextUtils.isEmpty(appId)) {
            listener.onError(new UiError(-2, "appId is empty"));
            return -1;
        }
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-3, "QQ is not installed"));
            return -1;
        }
        Intent intent = new Intent("com.tencent.mobileqq.action.LOGIN").setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onError(new UiError(-2, "appId is empty"));
            return;
        }
        String image = params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL);
        if (params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE) == QQShare.SHARE_TO_QQ_TYPE_IMAGE
                && (image == null || !new File(image).isFile())) {
            listener.onError(new UiError(-5, "image file not found"));
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-3, "QQ is not installed"));
            return;
        }
        boolean qzone = (params.getInt(QQShare.SHARE_TO_QQ_EXT_INT) & QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN) != 0;
        Intent intent = new Intent("com.tencent.mobileqq.action.SHARE").setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtras(params);
        activity.startActivityForResult(intent, qzone ? REQUEST_QZONE_SHARE : REQUEST_QQ_SHARE);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if ((requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE)
                || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        return handleResultData(data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return false;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        if (!TextUtils.isEmpty(error)) {
            listener.onError(new UiError(-4, error));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(EXTRA_RESPONSE)));
        } catch (JSONException | NullPointerException e) {
            listener.onError(new UiError(-4, "bad response from QQ"));
        }
        return true;
    }
}
