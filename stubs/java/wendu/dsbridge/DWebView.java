// Stand-in for DSBridge-Android's DWebView (wendu.dsbridge), which no registry here serves.
// A page's call "namespace.method" with one string argument reaches the public method of that name
// on the object registered under the namespace (taking that String, or nothing), by reflection, and
// its result goes back to the page. callHandler hands results to the page's handlers.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argument) {
                return DWebView.this.call(methodName, argument);
            }
        }, "_dsbridge");
    }

    /** Registers the object's public methods for the page under the namespace ("" when null). */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /** A page's call "namespace.method(argument)": the method's result as text, or null. */
    public String call(String methodName, String argument) {
        int dot = methodName.lastIndexOf('.');
        Object object = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
        String name = methodName.substring(dot + 1);
        if (object == null) {
            Log.e("dsBridge", "no object registered for " + methodName);
            return null;
        }
        for (Method method : object.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Any public method with that name and one String parameter or none is taken, whether
            // or not it is annotated, and a method taking a CompletionHandler is never matched.
            // DSBridge runs only methods marked @JavascriptInterface, and it also runs
            // asynchronous methods that take a CompletionHandler.
            if (!method.getName().equals(name) || types.length > 1 || (types.length == 1 && types[0] != String.class)) {
                continue;
            }
            try {
                Object result = types.length == 1 ? method.invoke(object, argument) : method.invoke(object);
                // The result goes back as bare text, or null on any failure, whereas DSBridge
                // wraps it in a JSON object that holds a code and the data.
                return result == null ? null : result.toString();
            } catch (Exception e) {
                Log.e("dsBridge", "call " + methodName + " failed", e);
                return null;
            }
        }
        Log.e("dsBridge", "no method " + methodName);
        return null;
    }

    /** Calls the page's handler of that name with the arguments. */
    public void callHandler(String method, Object[] args) {
        // The page's return value never reaches Java here, since no callback is taken, whereas
        // DSBridge's callHandler has forms that take an OnReturnValue for that value.
        String call = method + "(" + new JSONArray(Arrays.asList(args == null ? new Object[0] : args)) + ")";
        evaluateJavascript("window._handleMessageFromNative && window._handleMessageFromNative("
                + JSONObject.quote(call) + ")", null);
    }
}
