/*
 * Implements IShare by sending an image share to one of three share helpers and reporting each
 * dispatched share as a custom event. The constructor keeps the activity and calls initSDK.
 * initSDK initialises QQShareTools, WechatShareTools and WeiBoShareTools on the main thread with
 * the SDK parameters. It also registers an activity callback that hands activity results back to
 * those helpers. share then picks the helper from the share type and logs an "sdk_share" event
 * naming the target.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldetix.supersdk.utils.QQShareTools;
import com.soldetix.supersdk.utils.WechatShareTools;
import com.soldetix.supersdk.utils.WeiBoShareTools;
import com.ly.sdk.IShare;
import com.ly.sdk.LYSDK;
import com.ly.sdk.ShareParams;
import com.ly.sdk.base.IActivityCallback;
import com.ly.sdk.log.Log;
import com.ly.sdk.platform.LYPlatform;

import java.util.HashMap;

public class ShareSDKShare implements IShare {

    /**
     * Activity passed to every helper and to the event report; share returns early while it is
     * null.
     */
    private Activity mActivity;

    public ShareSDKShare(Activity activity) {
        mActivity = activity;
        initSDK();
    }

    private void initSDK() {
        // Initialisation goes through runOnMainThread, so the helpers may not be ready the moment
        // the constructor returns.
        LYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.i("LYSDK", "开始初始化分享插件initSDK");
                QQShareTools.getInstance().initSDK(mActivity, LYSDK.getInstance().getSDKParams());
                WechatShareTools.getInstance().initSDK(mActivity, LYSDK.getInstance().getSDKParams());
                WeiBoShareTools.getInstance().initSDK(mActivity, LYSDK.getInstance().getSDKParams());
            }
        });
        // Only onActivityResult does work here; every other lifecycle hook is left empty.
        LYSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Each helper gets the result only once its API object is non-null, so results
                // arriving before initialisation are dropped.
                if (WeiBoShareTools.getInstance().mWBAPI != null) {
                    WeiBoShareTools.getInstance().mWBAPI.doResultIntent(data, WeiBoShareTools.getInstance().mWbShareCallback);
                }
                if (QQShareTools.getInstance().mTencent != null) {
                    QQShareTools.getInstance().setActivityResult(requestCode, resultCode, data);
                    // Besides the general forward, results with request code 10100 and result code
                    // 10103 or 10104 are also passed to setHandleResultData.
                    if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104)) {
                        QQShareTools.getInstance().setHandleResultData(data);
                    }
                }
            }

            @Override
            public void onCreate() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onNewIntent(Intent newIntent) {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onSaveInstanceState(Bundle bundle) {
            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }
        });
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports no method as supported, whatever the name.
        return false;
    }

    @Override
    public void share(ShareParams params) {
        if(params == null){
            Log.d("LYSDK", "ShareParams参数为空");
            return;
        }
        // Types 0 to 4 select the targets labelled QQfirend, Qzone, wechatfriend, wechatmoments
        // and weibo; any other type sends nothing and leaves enumType empty.
        int shareType = params.getShareType();
        if(mActivity == null){
            Log.d("LYSDK", "share mActivity 为空");
            return;
        }
        String enumType = "";
        switch (shareType) {
            case 0:
                enumType = "QQfirend";
                QQShareTools.getInstance().qqShareImg(mActivity, params.getBmp());
                break;
            case 1:
                enumType = "Qzone";
                QQShareTools.getInstance().qZoneShareImg(mActivity, params.getBmp());
                break;
            case 2:
                enumType = "wechatfriend";
                // The last argument is false for type 2 and true for type 3, the only difference
                // between the two cases.
                WechatShareTools.getInstance().wechatSharePic(mActivity, params.getBmp(), false);
                break;
            case 3:
                enumType = "wechatmoments";
                WechatShareTools.getInstance().wechatSharePic(mActivity, params.getBmp(), true);
                break;
            case 4:
                enumType = "weibo";
                WeiBoShareTools.getInstance().sinaWeiBoSharePic(mActivity, params.getBmp());
                break;
            default:
        }
        // The event is sent right after the share call is dispatched, whatever the share's later
        // outcome; unknown types are never reported.
        if (!TextUtils.isEmpty(enumType)) {
            HashMap<String, Object> mapParams = new HashMap<>();
            // The target label goes under the generic_enum key exactly as written, for example
            // type 0 reports QQfirend.
            mapParams.put("generic_enum", enumType);
            if (mActivity != null) {
                Log.i("LYSDK", "分享上报 enum==" + enumType);
                LYPlatform.getInstance().doCustomizeEvent(mActivity, "sdk_share", mapParams);
            } else {
                Log.d("LYSDK", "埋点上报异常，mActivity为空");
            }
        }
    }

}
