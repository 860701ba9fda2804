/*
 * Builds the JSON answers that bridge objects return to a DSBridge page and, for late answers,
 * pushes them to the page as well. returnStringSync makes the string. returnString with content
 * also posts a UI-thread task that finds the first DWebView under the activity's window and calls
 * that page's handler named after the method. Subclasses supply bottomButtonCall.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torrevan.baselib.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * The base of the objects a web page of the SDK calls through DSBridge. It builds each answer as
 * {"method", "platform":"1", "content"}.
 */
public abstract class JSBridgeBase {

    /** What a bridge asks of the screen that hosts its page. */
    public interface JSInterface {
        void updateNoticeView(int state);
    }

    /** Messages a bridge sends to its page's handler. */
    public enum MESSAGE_TYPE {
        /**
         * Each constant carries a fixed int, 1 or 2, read through getValue.
         */
        STARTPOLLING(1), STOPPOLLING(2);

        private final int value;

        MESSAGE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    protected Activity activity;

    public JSBridgeBase(Activity activity, String userToken, String serviceUrl, String htmlPath,
                        String gameConventionUrl, String childRuleUrl, String privacyUrl, String userAgreementUrl,
                        String mobile, boolean showLogo, String secrecyUrl) {
        // Only the activity is kept; it may be null, which the answer and close methods check
        // before using it.
        this.activity = activity;
    }

    public abstract void bottomButtonCall(String data);

    /**
     * Example: returnString("closeWebView") gives method "closeWebView", platform "1" and an empty
     * content object, with no call to the page.
     */
    public String returnString(String method) throws JSONException {
        return returnStringSync(method, new JSONObject());
    }

    public String returnStringSync(String method, JSONObject content) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("method", method);
        obj.put("platform", "1");
        obj.put("content", content);
        return obj.toString();
    }

    /**
     * Builds the answer and also hands it to the page's handler of that method, for answers that
     * come later than the page's call.
     */
    public String returnString(final String method, JSONObject content) throws JSONException {
        final String result = returnStringSync(method, content);
        // With no activity there is no page to reach, so the answer is only returned.
        if (activity != null) {
            // WebView calls must run on the UI thread, and this method may be called from another
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The lookup runs when the task runs, so the page found is whatever DWebView
                    // the window holds at that moment.
                    DWebView webView = findWebView(activity.getWindow().getDecorView());
                    if (webView == null) {
                        LogUtils.e("EDF", "no page to answer " + method);
                    } else {
                        webView.callHandler(method, new Object[]{result});
                    }
                }
            });
        }
        // Returned at once; the handler call happens later, when the UI thread runs the task.
        return result;
    }

    /**
     * Closes the page's screen.
     */
    public String closeWebView() throws JSONException {
        if (activity != null) {
            // finish only schedules the close, so the answer below is still built and returned.
            activity.finish();
        }
        return returnString("closeWebView");
    }

    /**
     * Depth-first over the view tree in child order; the first DWebView found wins, and null means
     * the window holds none.
     */
    private static DWebView findWebView(View view) {
        if (view instanceof DWebView) {
            return (DWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
