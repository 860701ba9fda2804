/*
 * Generic envelope for push server replies: code and msg describe the outcome, and data carries
 * the typed payload. JsonResponseParser binds it, and toString shows all three for logs.
 */
package com.talrovio.module.push.http.response;

import com.talrovio.android.framework.http.annotation.HttpResponse;

/**
 * The push server's answer {code, msg, data}; JsonResponseParser binds it.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PushRespDTO<T> {
    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "PushRespDTO{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
