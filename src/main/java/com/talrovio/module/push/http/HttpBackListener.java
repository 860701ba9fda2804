/*
 * Base callback for push requests. Success is forwarded to the one abstract method, onResultSuc,
 * errors are only logged, and cancel and finish are ignored, so subclasses implement just the
 * success path.
 */
package com.talrovio.module.push.http;

import com.talrovio.android.framework.common.Callback;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.exception.HttpException;

public abstract class HttpBackListener<T> implements Callback.CommonCallback<T> {
    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // An HttpException is logged through toString; any other throwable is logged through its
        // message.
        if (ex instanceof HttpException) { // 网络错误
            LogUtils.e(((HttpException) ex).toString());
        } else { // 其他错误
            LogUtils.e(ex.getMessage());
        }
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onSuccess(T result) {
        onResultSuc(result);

    }

    public abstract void onResultSuc(T result);
}
