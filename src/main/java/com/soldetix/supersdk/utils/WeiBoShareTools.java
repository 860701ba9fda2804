/*
 * Shares a bitmap to Weibo through the Weibo SDK. initSDK creates the API for the activity and
 * registers the app with WEIBO_APPKEY and WEIBO_REDIRECT_URL. sinaWeiBoSharePic then puts the
 * image into a multi-message and calls shareMessage. The share callback only logs success, failure
 * or cancel. mWBAPI is null until initSDK, so that call must come first.
 */
package com.soldetix.supersdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ly.sdk.SDKParams;
import com.ly.sdk.log.Log;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Shares an image to Weibo through the Weibo SDK, with the app key and redirect URL from the
 * host's parameters ("WEIBO_APPKEY", "WEIBO_REDIRECT_URL").
 */
public class WeiBoShareTools {

    private static WeiBoShareTools sInstance;

    public IWBAPI mWBAPI;

    /**
     * Each outcome is only logged; nothing in this class acts on it.
     */
    public WbShareCallback mWbShareCallback = new WbShareCallback() {
        @Override
        public void onComplete() {
            Log.i("LYSDK", "微博分享成功");
        }

        @Override
        public void onError(UiError error) {
            Log.i("LYSDK", "微博分享失败 " + error.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.i("LYSDK", "微博分享取消");
        }
    };

    public static synchronized WeiBoShareTools getInstance() {
        if (sInstance == null) {
            sInstance = new WeiBoShareTools();
        }
        return sInstance;
    }

    public void initSDK(Activity activity, SDKParams params) {
        mWBAPI = WBAPIFactory.createWBAPI(activity);
        // The scope, the last AuthInfo argument, is left empty.
        mWBAPI.registerApp(activity, new AuthInfo(activity, params.getString("WEIBO_APPKEY"),
                params.getString("WEIBO_REDIRECT_URL"), ""));
    }

    public void sinaWeiBoSharePic(Activity activity, Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        // The bitmap goes in as image data, not as a file path as in the QQ share.
        imageObject.setImageData(bitmap);
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.imageObject = imageObject;
        mWBAPI.shareMessage(activity, message, false);
    }
}
