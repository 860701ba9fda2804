// Stand-in for the maker's framework HTTP error: an answer with a status other than 2xx.
package com.talrovio.android.framework.exception;

import java.io.IOException;

public class HttpException extends IOException {
    private final int code;
    private final String result;

    public HttpException(int code, String result) {
        super("HTTP " + code);
        this.code = code;
        this.result = result;
    }

    @Override
    public String toString() {
        return "HttpException{code=" + code + ", result=" + result + "}";
    }
}
