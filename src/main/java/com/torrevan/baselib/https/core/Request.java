/*
 * Holds one request's settings, filled only through Builder since the constructor is private.
 * HttpManager reads the type to choose the send route and reads the notShowLoading flag to skip
 * the dialog.
 */
package com.torrevan.baselib.https.core;

import android.content.Context;

import com.torrevan.baselib.https.callback.GsonCallback;

import java.util.Map;

/**
 * One HTTP request: where it goes, its body and headers, how it is sent, and who gets the answer.
 */
public class Request {

    /**
     * HttpManager sends UPOST through HttpClient.postPlain and POST through postEncrypted.
     */
    public enum RequestType {
        GET, POST, UPOST
    }

    private String url;
    private Context context;
    private String params;
    private Map<String, String> headers;
    /**
     * A request is GET when the builder never sets a type.
     */
    private RequestType requestType = RequestType.GET;
    private GsonCallback callback;
    /**
     * False by default, so a request made from an Activity shows the loading dialog unless this is
     * set.
     */
    private boolean notShowLoading;

    private Request() {
    }

    /** The url. */
    public String getUrl() {
        return url;
    }

    /** The body. */
    public String getParams() {
        return params;
    }

    /** The headers, may be null. */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /** How the request is sent. */
    public RequestType getRequestType() {
        return requestType;
    }

    /** The context that made the request. */
    public Context getContext() {
        return context;
    }

    /**
     * Stops a request whose worker thread was interrupted once its body is written.
     */
    public void checkCancelled() throws AppException {
        // isInterrupted reads the flag without clearing it, so later checks on the same thread see
        // the interrupt too.
        if (Thread.currentThread().isInterrupted()) {
            throw new AppException("request cancelled: " + url);
        }
    }

    public boolean isNotShowLoading() {
        return notShowLoading;
    }

    public static class Builder {
        /**
         * Each Builder fills a single Request, and builder() returns that same object. Setters
         * called afterwards still change it, so one Builder makes one request.
         */
        private final Request request = new Request();

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setContext(Context context) {
            request.context = context;
            return this;
        }

        public Builder setParams(String params) {
            request.params = params;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        public Builder setRequestType(RequestType requestType) {
            request.requestType = requestType;
            return this;
        }

        public Builder setCallback(GsonCallback callback) {
            request.callback = callback;
            return this;
        }

        public Builder setNotShowLoading(boolean notShowLoading) {
            request.notShowLoading = notShowLoading;
            return this;
        }

        public Request builder() {
            return request;
        }
    }
}
