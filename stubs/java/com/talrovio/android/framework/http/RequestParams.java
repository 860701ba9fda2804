// Stand-in for the maker's framework HTTP library (xUtils style): a request's URI and body parameters. A
// subclass annotated with @HttpRequest gets its URI from the builder, and its declared fields are sent as
// parameters named after them.
package com.talrovio.android.framework.http;

import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.android.framework.http.app.ParamsBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> bodyParams = new LinkedHashMap<>();
    private String uri;

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public String getUri() {
        return uri;
    }

    /** Applies the subclass's @HttpRequest and adds its declared non-null fields; run just before sending. */
    public void init() throws Throwable {
        HttpRequest httpRequest = getClass().getAnnotation(HttpRequest.class);
        if (httpRequest != null) {
            ParamsBuilder builder = httpRequest.builder().getDeclaredConstructor().newInstance();
            uri = builder.buildUri(this, httpRequest);
            builder.buildParams(this);
        }
        for (Class<?> type = getClass(); type != RequestParams.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(this);
                if (value != null) {
                    bodyParams.put(field.getName(), value.toString());
                }
            }
        }
    }

    /** The body parameters, form-encoded. */
    public String getBodyText() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return uri + " " + bodyParams;
    }
}
