// Stand-in for the maker's framework HTTP callbacks (xUtils style).
package com.talrovio.android.framework.common;

/**
 * Result callback contract and cancellation error for HTTP calls.
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
