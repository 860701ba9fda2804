/*
 * Holds the callbacks and the service url that the SDK's limiting tips and customer-service link
 * need, in one app-wide instance. Callers set the listeners first; showLimitingTipsView calls them
 * later, when the user presses retry. toWebServer opens the url kept by setCommonParams. Each
 * setter's value stays until the next call replaces it.
 */
package com.torrevan.baselib.view.captcha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.DialogManager;

/**
 * The limiting tips shown when init or login cannot go on, with a retry, and the customer-service
 * page given at init.
 */
public class CaptchaLimitingManager {
    private static final CaptchaLimitingManager instance = new CaptchaLimitingManager();

    /** Told of a retry: 3 asks to run init again; otherwise the type given with setInitOrLoginCloseCallBack. */
    public interface CallHttpRequest {
        void result(int code);
    }

    /** Told when the server no longer accepts the user's token. */
    public interface TokenInvalidCallBack {
        void result();
    }

    /**
     * Told with code 3 on every retry press, for as long as it is set.
     */
    private CallHttpRequest callHttpRequest;
    /**
     * Set together with closeType; told once, on the first retry after it is set, then cleared.
     */
    private CallHttpRequest closeCallBack;
    private int closeType;
    private TokenInvalidCallBack tokenInvalidCallBack;
    private String serviceUrl;

    public static CaptchaLimitingManager getInstance() {
        return instance;
    }

    public void setCommonParams(boolean debug, String serviceUrl, String gameConventionUrl, String childRuleUrl,
                                String privacyAgreementUrl, String userAgreementUrl, boolean showLogo) {
        // Keeps the service url for toWebServer; an earlier value is replaced.
        this.serviceUrl = serviceUrl;
    }

    public void initParams(String userToken, long userId) {
    }

    public void setCaptchaAppId(String captchaAppId) {
    }

    public void setCallHttpRequest(CallHttpRequest callHttpRequest) {
        this.callHttpRequest = callHttpRequest;
    }

    public void setInitOrLoginCloseCallBack(int type, CallHttpRequest callBack) {
        this.closeType = type;
        this.closeCallBack = callBack;
    }

    public void setTokenInvalidCallBack(TokenInvalidCallBack tokenInvalidCallBack) {
        this.tokenInvalidCallBack = tokenInvalidCallBack;
    }

    /** Tells the listener that the server no longer accepts the user's token. */
    public void tokenInvalid() {
        // With no listener set, the call does nothing.
        if (tokenInvalidCallBack != null) {
            tokenInvalidCallBack.result();
        }
    }

    /**
     * Shows "msg (code)" with a retry button. Retry tells the waiting caller (its type) and asks for
     * init again (3). A forced tip cannot be cancelled.
     */
    public void showLimitingTipsView(final Activity activity, String code, String msg, int buttonCount, boolean isForce) {
        // A finishing or absent activity cannot host a dialog window, so nothing is shown and no
        // retry callback can fire.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Example: msg "busy" and code "1002" show "busy (1002)". Pressing retry also closes the
        // tip, as AlertDialog buttons do.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(msg + " (" + code + ")")
                .setCancelable(!isForce)
                .setPositiveButton(GetResUtils.getString(activity, "baselib_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Read and cleared before the call, so a second tip's retry cannot tell
                        // the same waiting caller twice.
                        CallHttpRequest waiting = closeCallBack;
                        closeCallBack = null;
                        if (waiting != null) {
                            waiting.result(closeType);
                        }
                        if (callHttpRequest != null) {
                            callHttpRequest.result(3);
                        }
                    }
                })
                .create();
        // Registered under one fixed tag, so a newer tip replaces the older one in DialogManager's
        // map.
        DialogManager.getInstance().addDialog("LimitingTipsView", dialog);
        dialog.show();
    }

    /**
     * Opens the customer-service page given at init.
     */
    public void toWebServer(Context context) {
        // A null or empty url ends here with a log and a toast instead of an intent.
        if (TextUtils.isEmpty(serviceUrl)) {
            LogUtils.e("EDF", "toWebServer: no service url yet");
            ToastUtils.show(context, GetResUtils.getString(context, "baselib_service_unavailable"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceUrl));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
