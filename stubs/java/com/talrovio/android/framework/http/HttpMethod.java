// Stand-in for the maker's framework HTTP library (xUtils style): the request methods.
package com.talrovio.android.framework.http;

public enum HttpMethod {
    GET, POST, PUT
}
