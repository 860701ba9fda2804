// Stand-in for the Kwai Turbo attribution SDK (not served by any registry): keeps the config it was started
// with and logs each reported event locally instead of uploading it; events before init are dropped.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        Log.i(TAG, "init appId=" + turboConfig.appId + " name=" + turboConfig.appName + " channel=" + turboConfig.appChannel);
    }

    private static void report(String event) {
        if (config == null) {
            Log.w(TAG, "not initialized, dropped " + event);
            return;
        }
        Log.i(TAG, event);
    }

    public static void onRegister() {
        report("register");
    }

    public static void onPay(double amount) {
        report("pay " + amount);
    }

    public static void onGameUpgradeRole(int level) {
        report("upgrade_role " + level);
    }

    public static void onGameCreateRole(String roleName) {
        report("create_role " + roleName);
    }

    public static void onAppActive() {
        report("app_active");
    }

    public static void onVipLevelUp(int level) {
        report("vip_level_up " + level);
    }

    public static void onPassKeyGameCard() {
        report("pass_key_game_card");
    }

    public static void onPagePause(Activity activity) {
        report("page_pause " + activity.getClass().getSimpleName());
    }

    public static void onPageResume(Activity activity) {
        report("page_resume " + activity.getClass().getSimpleName());
    }
}
