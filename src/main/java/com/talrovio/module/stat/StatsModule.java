/*
 * Module entry point for stats. attachBaseContext reads the client key and stat address from the
 * SDK config and stores them in ConfigHandler, and appOnCreate keeps the application context. init
 * starts AnalysisSDK only in the app's main process. callFunc routes named calls to the
 * StatsHandler singleton, first starting AnalysisSDK with the module's activity if that has not
 * happened yet.
 */
package com.talrovio.module.stat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.talrovio.analysis.AnalysisSDK;
import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.base.BaseModule;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.utils.OsClassUtils;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.util.List;
import java.util.Map;

public class StatsModule extends BaseModule {
    private static volatile StatsModule mInstance;

    private Context mContext;
    private boolean isInit = false;
    private String client_key;
    private String stat_url;


    private StatsModule() {
    }

    /**
     * Finds this process's name by matching its pid among the running processes. Returns null when
     * nothing matches or when anything throws, including a null context.
     */
    private String getCurrentProcess(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static StatsModule getInstance() {
        if (mInstance == null) {
            synchronized (StatsModule.class) {
                if (mInstance == null) {
                    mInstance = new StatsModule();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void appOnCreate(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void attachBaseContext(Application application, Context base, String sdk_config) {
        if (!TextUtils.isEmpty(sdk_config)) {
            try {
                JSONObject configJson = JsonUtils.parseObject(sdk_config);
                JSONArray sdkList = configJson.getJSONArray("sdk_list");
                // Each entry overwrites both fields, so with several entries the last entry's
                // values are kept.
                for (int i = 0; i < sdkList.size(); i++) {
                    JSONObject sdkObject = sdkList.getJSONObject(i);
                    JSONObject object = sdkObject.getJSONObject("extr");
                    client_key = object.getString("client_key");
                    stat_url = object.getString("stat_url");
                }
                // Skipped if anything above throws, e.g. when sdk_list is missing.
                ConfigHandler.getInstance().setConfigInfo("stats_client_key", client_key);
                ConfigHandler.getInstance().setConfigInfo("stats_url", stat_url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public Object callFunc(String funcName, Map<String, Object> param) {
        // Has no effect once stats is started. With a null activity it only logs and returns,
        // leaving isInit false so a later call can try again.
        initStats(mActivity);
        // Passes funcName and param, together with the StatsHandler singleton and the module name,
        // to OsClassUtils.invoke.
        return OsClassUtils.invoke(StatsHandler.getInstance(), getModuleName(), funcName, param);
    }

    public String getClient_key() {
        return client_key;
    }

    @Override
    public String getModuleName() {
        return "stat_sdk";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.21";
    }

    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        super.init(activity, params, listener);
        // Relies on appOnCreate having set mContext; if it has not, getCurrentProcess returns null
        // and stats is not started.
        String curProcess = getCurrentProcess(mContext);
        // Only the process named after the package starts stats; other processes of the app only
        // log a warning.
        if (!TextUtils.isEmpty(curProcess) && mContext.getPackageName().equals(curProcess)) {
            initStats(mContext);
        } else {
            LogUtils.w("curProcess is empty or context.getPackageName() is  not equals curProcess");
        }
    }

    public void initStats(Context context) {
        // isInit makes repeat calls return at once, so AnalysisSDK.init runs at most once after a
        // successful start.
        if (isInit) {
            return;
        }

        if (null == context) {
            LogUtils.w("init stats module failed, context is null");
            return;
        }
        AnalysisSDK.getInstance().init(context);
        isInit = true;
    }
}
