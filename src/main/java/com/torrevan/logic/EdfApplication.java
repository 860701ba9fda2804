/*
 * Sets the app up at startup. attachBaseContext runs before onCreate, so the logging context and
 * the crash handler are already in place for everything onCreate does. onCreate gives WebView its
 * own data directory in secondary processes. It then makes sure a device id is stored, loads the
 * agreement flag into GlobalConfig, and starts analytics and launch reporting. Last, it registers
 * lifecycle callbacks that hand each resumed activity to SdkInitializer. Crashes are reported, and
 * then either passed to the previous handler or end in a toast and a forced process kill.
 */
package com.torrevan.logic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.tormerel.jtlyanalyticsV2.utils.Installation;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;

import java.util.HashMap;

public class EdfApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //非主进程时为WebView设置独立的数据目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String process = getProcessName();
            if (!getPackageName().equals(process)) {
                WebView.setDataDirectorySuffix(process);
            }
        }
        // Any exception in this startup block is only logged. Startup then carries on to
        // registerLifecycleCallbacks.
        try {
            String deviceId = SharedPreferencesUtils.getStringValueFormXML(this,"edfdeviceids", "deviceId");
            LogUtils.i("EDF","sp deviceId == "+deviceId);
            // On first launch, or after app data is cleared, a new UUID is made and saved. Later
            // launches then read the same id back.
            if (TextUtils.isEmpty(deviceId)){
                deviceId = Point.getLocalUUID(this);
                LogUtils.i("EDF","getLocalUUID == "+deviceId);
                SharedPreferencesUtils.saveValueToXML(this,"edfdeviceids", "deviceId", deviceId);
            }
            String mDeviceId = SharedPreferencesUtils.getStringValueFormXML(this,"edfdeviceids", "deviceId");
            LogUtils.i("EDF","mDeviceId = "+mDeviceId);
            String id = Installation.id(this);
            LogUtils.i("EDF","mDeviceId ==="+id);
            // The stored agreement state drives three things: the float-view flag, the mode passed
            // to initPoint, and whether activateV2 runs.
            GlobalConfig.isFloatViewShown = SharedPreferencesUtils.getBooleanValueFormXML(this,"EDF_AGREEMENT_FILE","EDF_AGREEMENT_STATE");
            EdfSDKManager.initPoint(this,GlobalConfig.isFloatViewShown);
            AliSLS.aliYunSls_gameLaunch(this, new HashMap<>());
            if (GlobalConfig.isFloatViewShown) {
                CommonUtils.activateV2(this);
            }
        }catch (Exception e){
            LogUtils.e(e,"EDF","test log");
        }
        // This sits outside the try, so activity tracking is registered even if the startup block
        // failed.
        registerLifecycleCallbacks();
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Only the resume event is forwarded, so SdkInitializer always holds the activity
                // that came to the foreground most recently.
                SdkInitializer.updateActivity(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The log context is set before the crash handler is installed, so the handler's own
        // logging works from the earliest point.
        LogUtils.setContext(base);
        installCrashHandler();
    }

    private void installCrashHandler() {
        // The existing handler is captured before it is replaced, so crashes can still be chained
        // to it.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
                Context context = getApplicationContext();
                CommonUtils.sdkCrashV2(context, AssetsUtil.getStackTrace(throwable), "crash");
                LogUtils.e(throwable, "EDF", throwable.getMessage());
                // showCrashToast always returns false. So whenever a previous handler exists, it
                // receives the crash and this method returns. The sleep and kill below run only
                // when there was no previous handler.
                if (!showCrashToast(throwable)) {
                    if (defaultUncaughtExceptionHandler != null) {
                        LogUtils.e("EDF", "defaultUncaughtExceptionHandler");
                        defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
                        return;
                    }
                }
                try {
                    // The pause gives the toast thread about three seconds to show its message
                    // before the process is killed.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    LogUtils.e(throwable, "EDF", "test log");
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    private boolean showCrashToast(Throwable throwable) {
        if(throwable != null) {
            // The toast is shown from a new thread with its own Looper, because Toast needs a
            // Looper on the calling thread. Looper.loop keeps that thread alive until the process
            // dies.
            new Thread(){
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(GetResUtils.getStringId(getApplicationContext(),"client_system_error")), Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();
        }
        return false;
    }


}
