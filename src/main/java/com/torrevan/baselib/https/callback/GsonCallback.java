/*
 * HttpManager calls one of these methods per request, always on the main thread.
 */
package com.torrevan.baselib.https.callback;

/**
 * Receives the answer of a request, parsed into T (the type argument, or the type the handler
 * methods of a raw subclass take). onFailure(null) means no answer came.
 */
public abstract class GsonCallback<T> {

    public abstract void onFinish(T t);

    public abstract void onFailure(T t);
}
