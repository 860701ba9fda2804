// Stand-in for the ByteDance AppLog SDK's game event helper (not served by any registry): logs each event locally
// instead of uploading it.
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        Log.i("AppLog", "register method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        // Only the count, currency, outcome and amount reach the log. The type, name, id and
        // channel arguments are dropped.
        Log.i("AppLog", "purchase num=" + num + " currency=" + currency + " success=" + success + " amount=" + amount);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i("AppLog", "update_level level=" + level);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.i("AppLog", "create_gamerole role=" + roleId);
    }
}
