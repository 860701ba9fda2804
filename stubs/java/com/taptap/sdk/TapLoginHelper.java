// Stand-in for the TapTap Login SDK's TapLoginHelper (not served by any registry). startTapLogin needs init with a
// client id; it then waits for TapTap's answer, a broadcast of ACTION_LOGIN_RESULT to this app whose extras say
// "result" (success, cancel or error) and carry the profile and token (success) or a "message" (error).
package com.taptap.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public final class TapLoginHelper {

    public static final String ACTION_LOGIN_RESULT = "com.taptap.sdk.action.LOGIN_RESULT";

    private static String clientId;
    private static TapLoginResultCallback callback;
    private static Profile currentProfile;
    private static boolean waiting;
    private static BroadcastReceiver receiver;

    private TapLoginHelper() {
    }

    public static void init(Activity activity, String clientId) {
        TapLoginHelper.clientId = clientId;
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onAnswer(intent);
                }
            };
            activity.getApplicationContext().registerReceiver(receiver, new IntentFilter(ACTION_LOGIN_RESULT),
                    Context.RECEIVER_EXPORTED);
        }
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        TapLoginHelper.callback = callback;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * In this stub, sign-in only starts waiting for the broadcast, and the permissions are
     * ignored. The TapTap SDK itself opens the TapTap app, or a web page, where the user signs in
     * with the scopes those permissions name.
     */
    public static void startTapLogin(Activity activity, String... permissions) {
        if (TextUtils.isEmpty(clientId)) {
            if (callback != null) {
                callback.onLoginError(new AccountGlobalError("TapLoginHelper is not initialised"));
            }
            return;
        }
        currentProfile = null;
        waiting = true;
    }

    private static void onAnswer(Intent intent) {
        if (!waiting || callback == null) {
            return;
        }
        waiting = false;
        String result = intent.getStringExtra("result");
        if ("success".equals(result) && !TextUtils.isEmpty(intent.getStringExtra("access_token"))
                && !TextUtils.isEmpty(intent.getStringExtra("openid"))) {
            AccessToken token = new AccessToken();
            token.access_token = intent.getStringExtra("access_token");
            token.kid = intent.getStringExtra("kid");
            token.token_type = intent.getStringExtra("token_type");
            token.mac_key = intent.getStringExtra("mac_key");
            token.mac_algorithm = intent.getStringExtra("mac_algorithm");
            currentProfile = new Profile(intent.getStringExtra("openid"), intent.getStringExtra("unionid"),
                    intent.getStringExtra("name"));
            callback.onLoginSuccess(token);
        } else if ("cancel".equals(result)) {
            callback.onLoginCancel();
        } else {
            callback.onLoginError(new AccountGlobalError(intent.getStringExtra("message")));
        }
    }

    public interface TapLoginResultCallback {

        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }
}
