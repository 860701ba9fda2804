/*
 * Sends a bitmap to WeChat through the OpenSDK. initSDK creates the API with WX_APPID and
 * registers the app. wechatSharePic wraps the image in a media message and sends it to a chat or
 * to the timeline. Only whether sendReq accepted the request is logged; no reply is handled here.
 * initSDK must run before sharing, since mWXAPI is null until then.
 */
package com.soldetix.supersdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ly.sdk.SDKParams;
import com.ly.sdk.log.Log;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares an image to a WeChat chat or to the WeChat timeline through the WeChat OpenSDK, with the
 * WeChat app id from the host's parameters ("WX_APPID").
 */
public class WechatShareTools {

    private static WechatShareTools sInstance;

    private IWXAPI mWXAPI;

    public static synchronized WechatShareTools getInstance() {
        if (sInstance == null) {
            sInstance = new WechatShareTools();
        }
        return sInstance;
    }

    public void initSDK(Activity activity, SDKParams params) {
        String appId = params.getString("WX_APPID");
        // The third argument asks the OpenSDK to check the WeChat app's signature.
        mWXAPI = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        mWXAPI.registerApp(appId);
    }

    public void wechatSharePic(Activity activity, Bitmap bitmap, boolean isTimeline) {
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = new WXImageObject(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction ids are "img" plus the millisecond clock, so each request has its own id.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        // isTimeline picks the timeline scene; otherwise the image goes to a chat.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        Log.i("LYSDK", "微信分享 sendReq=" + mWXAPI.sendReq(req));
    }
}
