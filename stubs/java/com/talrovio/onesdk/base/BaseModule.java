// Stand-in for the onesdk module host: the base of every plug-in module. The host calls attachBaseContext and
// appOnCreate from its Application, init from the game's Activity (which also does the framework's global init
// and makes the module known to ModuleManager), then callFunc, onResume/onPause and onNewIntent.
package com.talrovio.onesdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talrovio.android.framework.os;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.util.Map;

public abstract class BaseModule {
    protected Activity mActivity;
    private OnModuleListener mModuleListener;
    private boolean mInit;

    public abstract String getModuleName();

    public abstract String getModuleVersion();

    public void attachBaseContext(Application application, Context base, String config) {
    }

    public void appOnCreate(Context context) {
    }

    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        mActivity = activity;
        mModuleListener = listener;
        os.Ext.init(activity.getApplication());
        ModuleManager.getInstance().addModule(this);
        mInit = true;
    }

    public abstract Object callFunc(String funcName, Map<String, Object> params);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onNewIntent(Intent intent) {
    }

    public boolean isInit() {
        return mInit;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
