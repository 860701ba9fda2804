// Stand-in for the com.ly.sdk host's LYSDK (not served by any registry): holds the host's settings, runs work on the
// main thread and hands the game Activity's results to the plug-in's registered callback.
package com.ly.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ly.sdk.base.IActivityCallback;

public class LYSDK {

    private static LYSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SDKParams sdkParams;
    private IActivityCallback activityCallback;

    public static synchronized LYSDK getInstance() {
        if (instance == null) {
            instance = new LYSDK();
        }
        return instance;
    }

    public void setSDKParams(SDKParams sdkParams) {
        this.sdkParams = sdkParams;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        activityCallback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
