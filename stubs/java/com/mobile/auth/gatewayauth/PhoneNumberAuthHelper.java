// Stand-in for the Aliyun phone-number authentication SDK's PhoneNumberAuthHelper (one-key sign-in; not served by
// any registry). A token needs a ready SIM, a carrier network and the app's secret verified by the authentication
// gateway. The stand-in reads the SIM state and network operator from TelephonyManager; no gateway can verify a
// secret here, so every environment check and token request is refused through TokenResultListener.onTokenFailed
// and the app's fallback runs; no authorisation page is ever shown, so its settings are kept nowhere.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;

public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String secret;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
    }

    public void checkEnvAvailable(int type) {
        refuse(context);
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        refuse(context.getApplicationContext());
    }

    private void refuse(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code;
        String msg;
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            code = "600007";
            msg = "no SIM card ready";
        } else if (TextUtils.isEmpty(telephony.getNetworkOperator())) {
            code = "600008";
            msg = "no carrier network";
        } else if (TextUtils.isEmpty(secret)) {
            code = "600017";
            msg = "auth SDK secret is empty";
        } else {
            code = "600017";
            msg = "auth SDK secret cannot be verified: no authentication gateway";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        final String result = new JSONObject(map).toString();
        final TokenResultListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onTokenFailed(result);
                }
            }
        });
    }

    /**
     * The listener is dropped. There is no authorisation page here to pass Activity results to,
     * whereas the SDK forwards them to it.
     */
    public void setActivityResultListener(ActivityResultListener listener) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }
}
