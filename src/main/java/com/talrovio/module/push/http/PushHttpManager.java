/*
 * Lazily created singleton that forwards GET, POST or any-method requests to os.http(), passing
 * each request's params and HttpBackListener straight through. It keeps no state of its own, so
 * results reach the caller only through the listener.
 */
package com.talrovio.module.push.http;

import com.talrovio.android.framework.http.HttpMethod;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.os;

public class PushHttpManager {
    private static volatile PushHttpManager pushHttpManager;

    public static PushHttpManager getInstance() {
        // Double-checked locking; the volatile field keeps another thread from seeing a half-built
        // instance.
        if (pushHttpManager == null) {
            synchronized (PushHttpManager.class) {
                if (pushHttpManager == null) {
                    pushHttpManager = new PushHttpManager();
                }
            }
        }
        return pushHttpManager;
    }

    public void sendGet(RequestParams params, final HttpBackListener backListener) {
        os.http().get(params, backListener);
    }

    public void sendPost(RequestParams params, final HttpBackListener backListener) {
        os.http().post(params, backListener);
    }

    public void sendRequest(HttpMethod method, RequestParams params, final HttpBackListener backListener) {
        os.http().request(method, params, backListener);
    }

}
