// Stand-in for the maker's framework HTTP library (xUtils style): marks a RequestParams subclass with its host
// key, path and the builder that makes its URI.
package com.talrovio.android.framework.http.annotation;

import com.talrovio.android.framework.http.app.ParamsBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpRequest {
    String host();

    String path();

    Class<? extends ParamsBuilder> builder();
}
