// Stand-in for the maker's framework HTTP library (xUtils style): builds a request's URI and parameters.
package com.talrovio.android.framework.http.app;

import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;

import javax.net.ssl.SSLSocketFactory;

public interface ParamsBuilder {
    String buildUri(RequestParams params, HttpRequest httpRequest) throws Throwable;

    String buildCacheKey(RequestParams params, String[] cacheKeys);

    SSLSocketFactory getSSLSocketFactory() throws Throwable;

    void buildParams(RequestParams params) throws Throwable;

    void buildSign(RequestParams params, String[] signs) throws Throwable;
}
