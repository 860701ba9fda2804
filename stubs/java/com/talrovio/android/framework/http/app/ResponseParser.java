// Stand-in for the maker's framework HTTP library (xUtils style): sees the request before and after it is sent
// and turns the answer into the result type.
package com.talrovio.android.framework.http.app;

import com.talrovio.android.framework.http.request.UriRequest;

import java.lang.reflect.Type;

public interface ResponseParser<ResponseDataType> {
    void beforeRequest(UriRequest request) throws Throwable;

    void afterRequest(UriRequest request) throws Throwable;

    Object parse(Type resultType, Class<?> resultClass, ResponseDataType result) throws Throwable;
}
