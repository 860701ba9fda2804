/*
 * Gson fills the private fields by reflection; data is parsed into T when the callback's type
 * names it.
 */
package com.torrevan.baselib.https.bean;

/**
 * The platform's answer: {"code", "msg", "data"}; code 200 is success.
 */
public class ResultBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
