/*
 * Runs one request in three steps. A loading dialog may be posted to the main thread. A new thread
 * then sends the request through HttpClient as GET, plain POST or encrypted POST, and the answer
 * text is posted back to the main thread. There the dialog is dismissed, and deliver finds the
 * callback's answer type by reflection, parses the text with Gson, decides success from the code
 * field and calls onFinish or onFailure. All UI work goes through one main-looper Handler, so a
 * dialog's show step always runs before its dismiss step.
 */
package com.torrevan.baselib.https.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.dialog.LoadingDialog;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Sends a request through HttpClient on a worker thread and hands the parsed answer to the callback
 * on the main thread, with the loading dialog shown meanwhile unless the request says not to.
 */
public class HttpManager {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The server's code for a user token it no longer accepts. */
    private static final int TOKEN_INVALID = 206;

    public static void request(final Context context, final Request request, final GsonCallback callback) {
        // A one-element array lets the main-thread Runnables share the dialog they create; it
        // stays null when no dialog is shown.
        final LoadingDialog[] loading = new LoadingDialog[1];
        // Only an Activity can host the dialog, so a request with notShowLoading set, or made from
        // another kind of context, runs without one.
        if (!request.isNotShowLoading() && context instanceof Activity) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the post runs on the main thread, since the activity may have
                    // begun finishing after request was called.
                    if (!((Activity) context).isFinishing()) {
                        loading[0] = new LoadingDialog(context);
                        loading[0].show();
                    }
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String answer;
                // Any type other than GET and UPOST, that is POST, takes the encrypted route.
                if (request.getRequestType() == Request.RequestType.GET) {
                    answer = HttpClient.get(request);
                } else if (request.getRequestType() == Request.RequestType.UPOST) {
                    answer = HttpClient.postPlain(request);
                } else {
                    answer = HttpClient.postEncrypted(request);
                }
                // The answer is handed over on the main thread so callbacks may touch views;
                // deliver treats a null answer as failure.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses only a dialog that was created and is still on screen.
                        if (loading[0] != null && loading[0].isShowing()) {
                            loading[0].dismiss();
                        }
                        deliver(callback, answer);
                    }
                });
            }
        }).start();
    }

    /**
     * A String callback gets the text; any other gets it parsed into its answer type: a ResultBean
     * succeeds with code 200, another bean unless the text carries an error code. No answer, or one
     * that does not parse, is onFailure(null). A refused token is told to the token-invalid listener too.
     */
    private static void deliver(GsonCallback callback, String answer) {
        if (callback == null) {
            return;
        }
        // Resolved on each call from the callback's class, so a String type argument selects
        // raw-text delivery.
        Type type = getAnswerType(callback);
        if (type == String.class) {
            if (answer == null) {
                callback.onFailure(null);
            } else {
                callback.onFinish(answer);
            }
            return;
        }
        Object result = null;
        boolean success = false;
        try {
            if (answer != null) {
                result = new Gson().fromJson(answer, type);
                if (result instanceof ResultBean) {
                    // For example {"code":200,"data":{...}} read into ResultBean succeeds, while
                    // {"code":500} fails and passes the parsed bean to onFailure.
                    success = ((ResultBean) result).getCode() == 200;
                } else {
                    // A bean without a code field has it read from the raw JSON: {"name":"a"} has
                    // no code and succeeds, {"code":500} fails. Text that is not a JSON object
                    // throws here and ends as onFailure(null).
                    JSONObject json = new JSONObject(answer);
                    success = !json.has("code") || json.optInt("code") == 200;
                }
            }
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "answer not readable: " + answer);
            // Drops any bean parsed before the error, so this path always gives onFailure(null).
            result = null;
        }
        // Checked apart from success: a 206 answer is reported to CaptchaLimitingManager and still
        // reaches onFailure with its bean.
        if (result instanceof ResultBean && ((ResultBean) result).getCode() == TOKEN_INVALID) {
            CaptchaLimitingManager.getInstance().tokenInvalid();
        }
        // Success needs both a parsed result and a passing code; failure receives the bean
        // whenever one was parsed.
        if (result != null && success) {
            callback.onFinish(result);
        } else {
            callback.onFailure(result);
        }
    }

    /**
     * The callback's type argument; for a raw callback, the type its own handler methods take
     * (a parameterized type first), else ResultBean.
     */
    private static Type getAnswerType(GsonCallback callback) {
        // For an anonymous subclass such as new GsonCallback<LoginBean>(){}, the generic
        // superclass is GsonCallback<LoginBean>, and its first argument is LoginBean.
        Type superType = callback.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
            // A type variable or wildcard argument, as from a generic subclass, falls through to
            // the method scan.
            if (argument instanceof Class || argument instanceof ParameterizedType) {
                return argument;
            }
        }
        Type found = ResultBean.class;
        // Methods come in the unspecified order of getDeclaredMethods. The first parameterized
        // parameter wins at once, while among plain classes the last one seen is kept.
        for (Method method : callback.getClass().getDeclaredMethods()) {
            // onFinish and onFailure are skipped because in a raw subclass they take Object, and
            // synthetic bridge methods carry no useful type.
            if (method.getParameterTypes().length != 1 || method.isSynthetic()
                    || "onFinish".equals(method.getName()) || "onFailure".equals(method.getName())) {
                continue;
            }
            Type parameter = method.getGenericParameterTypes()[0];
            if (parameter instanceof ParameterizedType) {
                return parameter;
            }
            // Primitives and Object say nothing about the answer's shape, so ResultBean stays the
            // default.
            if (parameter instanceof Class && !((Class) parameter).isPrimitive() && parameter != Object.class) {
                found = parameter;
            }
        }
        return found;
    }
}
