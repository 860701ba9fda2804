// Stand-in for the maker's framework HTTP library (xUtils style): runs a request on a worker thread, parses the
// answer into the callback's result type (through the result class's @HttpResponse parser) and delivers the
// result on the main thread.
package com.talrovio.android.framework.http;

import android.os.Handler;
import android.os.Looper;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.Callback;
import com.talrovio.android.framework.exception.HttpException;
import com.talrovio.android.framework.http.annotation.HttpResponse;
import com.talrovio.android.framework.http.app.ResponseParser;
import com.talrovio.android.framework.http.request.UriRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public <T> Object get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request(HttpMethod.GET, params, callback);
    }

    public <T> Object post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request(HttpMethod.POST, params, callback);
    }

    public <T> Object request(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback) {
        return executor.submit(() -> run(method, params, callback));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> void run(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback) {
        Object result = null;
        Throwable error = null;
        try {
            params.init();
            Type type = resultType(callback);
            Class<?> resultClass = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
            HttpResponse httpResponse = resultClass.getAnnotation(HttpResponse.class);
            ResponseParser parser = httpResponse == null ? null : httpResponse.parser().getDeclaredConstructor().newInstance();
            UriRequest request = new UriRequest(params, method);
            if (parser != null) {
                parser.beforeRequest(request);
            }
            String text = request.send();
            if (parser != null) {
                parser.afterRequest(request);
            }
            if (request.getResponseCode() >= 300) {
                throw new HttpException(request.getResponseCode(), text);
            }
            result = parser != null ? parser.parse(type, resultClass, text)
                    : resultClass == String.class ? text : JsonUtils.parseObject(text, type);
        } catch (Throwable e) {
            error = e;
        }
        final Object answer = result;
        final Throwable failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (failure == null) {
                    callback.onSuccess((T) answer);
                } else {
                    callback.onError(failure, false);
                }
            } catch (Throwable e) {
                callback.onError(e, true);
            } finally {
                callback.onFinished();
            }
        });
    }

    /** The type argument the callback's class gives CommonCallback (through a generic superclass), else String. */
    private static Type resultType(Object callback) {
        for (Class<?> type = callback.getClass(); type != null; type = type.getSuperclass()) {
            List<Type> supers = new ArrayList<>(List.of(type.getGenericInterfaces()));
            if (type.getGenericSuperclass() != null) {
                supers.add(type.getGenericSuperclass());
            }
            for (Type candidate : supers) {
                if (candidate instanceof ParameterizedType
                        && Callback.CommonCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) candidate).getRawType())) {
                    Type argument = ((ParameterizedType) candidate).getActualTypeArguments()[0];
                    if (argument instanceof Class || argument instanceof ParameterizedType) {
                        return argument;
                    }
                }
            }
        }
        return String.class;
    }
}
