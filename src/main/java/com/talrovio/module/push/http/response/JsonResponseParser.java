/*
 * Response parser that logs each request's params before sending and its response code afterwards.
 * Only results requested as PushRespDTO are converted from JSON into the requested type. Every
 * other result class gets the raw response string back unchanged.
 */
package com.talrovio.module.push.http.response;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.http.app.ResponseParser;
import com.talrovio.android.framework.http.request.UriRequest;

import java.lang.reflect.Type;

public class JsonResponseParser implements ResponseParser<String> {
    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
        LogUtils.d(request.getParams().toString());
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
        LogUtils.d("response code:" + request.getResponseCode());
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // The check compares classes by identity, so a subclass of PushRespDTO also gets the raw
        // string.
        if (resultClass == PushRespDTO.class) {
            return JsonUtils.parseObject(result, resultType);
        }
        return result;
    }
}
