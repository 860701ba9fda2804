/*
 * Builds request addresses for the push endpoints by looking up the annotation's host alias in a
 * shared static map and appending the path. The map starts with one entry under PUSH_SERVER, and
 * setURL can replace it for all later requests. The other builder hooks do nothing or return null.
 */
package com.talrovio.module.push.http;

import android.text.TextUtils;

import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.android.framework.http.app.ParamsBuilder;

import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

public class BaseParamsBuilder implements ParamsBuilder {
    /**
     * Shared by every instance; setURL writes it and getHost reads it.
     */
    public static HashMap<String, String> SERVER_MAP = new HashMap<>();
    public static final String PUSH_SERVER = "push_url";

    static {
        SERVER_MAP.put(PUSH_SERVER, "https://push.example/v1/api");
    }

    @Override
    public void buildParams(RequestParams params) throws Throwable {

    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return null;
    }

    @Override
    public void buildSign(RequestParams params, String[] signs) {

    }

    @Override
    public String buildCacheKey(RequestParams params, String[] cacheKeyParams) {
        return null;
    }

    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) {
        // Example: host "push_url" with path "devicePushInfo" gives the mapped address followed by
        // "/devicePushInfo".
        return getHost(httpRequest.host()) + "/" + httpRequest.path();
    }

    private String getHost(String type) {
        String host = SERVER_MAP.get(type);
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        // An alias with no entry, or an empty one, is used as the host itself.
        return type;
    }

    public static void setURL(String url) {
        // Null or empty input leaves the current address in place.
        if (!TextUtils.isEmpty(url)) {
            SERVER_MAP.put(PUSH_SERVER, url);
        }
    }
}
