/*
 * Shares a bitmap through the QQ SDK. initSDK creates the Tencent instance from QQ_APPID. Then
 * qqShareImg or qZoneShareImg saves the image to a cache file and passes its path to shareToQQ;
 * the Qzone variant differs only by the auto-open flag. All outcomes reach one listener, which
 * only logs them. That listener is called only when the host passes activity results to
 * setActivityResult or result intents to setHandleResultData.
 */
package com.soldetix.supersdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ly.sdk.SDKParams;
import com.ly.sdk.log.Log;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shares an image to a QQ friend or to Qzone through the QQ SDK, with the QQ app id from the
 * host's parameters ("QQ_APPID").
 */
public class QQShareTools {

    private static QQShareTools sInstance;

    /**
     * Null until initSDK runs; shareImg uses it, so initSDK must come first.
     */
    public Tencent mTencent;

    private final IUiListener mShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.i("LYSDK", "QQ分享成功");
        }

        @Override
        public void onError(UiError error) {
            Log.i("LYSDK", "QQ分享失败 " + error.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.i("LYSDK", "QQ分享取消");
        }

        @Override
        public void onWarning(int code) {
        }
    };

    public static synchronized QQShareTools getInstance() {
        if (sInstance == null) {
            sInstance = new QQShareTools();
        }
        return sInstance;
    }

    public void initSDK(Activity activity, SDKParams params) {
        // The application context is passed so the QQ instance does not hold this activity.
        mTencent = Tencent.createInstance(params.getString("QQ_APPID"), activity.getApplicationContext());
    }

    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mShareListener);
    }

    public void setHandleResultData(Intent data) {
        Tencent.handleResultData(data, mShareListener);
    }

    public void qqShareImg(Activity activity, Bitmap bitmap) {
        // 0 adds no extra flag, so QQ opens the friend share rather than Qzone.
        shareImg(activity, bitmap, 0);
    }

    public void qZoneShareImg(Activity activity, Bitmap bitmap) {
        shareImg(activity, bitmap, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
    }

    private void shareImg(Activity activity, Bitmap bitmap, int extFlags) {
        // QQ reads the image from a file, so the bitmap is saved to the cache folder first.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The file name is fixed, so each share overwrites the image from the previous one.
        File file = new File(dir, "qq_share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.e("LYSDK", "QQ分享图片保存失败", e);
            // If saving fails, nothing is shared and the failure is only logged.
            return;
        }
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, file.getAbsolutePath());
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, extFlags);
        mTencent.shareToQQ(activity, params, mShareListener);
    }
}
