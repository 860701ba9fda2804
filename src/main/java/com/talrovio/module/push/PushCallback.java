package com.talrovio.module.push;

import android.os.Handler;
import android.text.TextUtils;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.talrovio.module.push.PushConst.FUNC_PUSH;
import static com.talrovio.module.push.PushConst.MODULE_NAME;

public class PushCallback {
    private PushCallback() {
    }

    /**
     * Holder class: the instance is created on first getInstance call, and JVM class
     * initialisation makes that thread-safe.
     */
    private static class InstanceImpl {
        private static final PushCallback mInstance = new PushCallback();
    }

    public static final PushCallback getInstance() {
        return InstanceImpl.mInstance;
    }

    private OnModuleListener mListener;
    private Handler mPushReceiveHandler;
    // Results received before the module listener is available, each with its function name,
    // replayed once it is set
    private List<String[]> mReceiveResultList = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * The listener is looked up on every call. While it is null, non-empty results are queued. Once
     * it is set, the queue is flushed before the current result. An empty result is not delivered
     * but still triggers the flush; PushModule.init relies on this.
     */
    public void normalCallback(final String funcName, final String result) {
        LogUtils.d("normalCallback: " + funcName + ", " + result);
        mListener = PushModule.getInstance().getModuleListener();
        if (mListener != null) {
            // Holding the list's lock keeps a result queued meanwhile from being cleared undelivered.
            synchronized (mReceiveResultList) {
                for (int i = 0; i < mReceiveResultList.size(); i++) {
                    mListener.onModule(MODULE_NAME, mReceiveResultList.get(i)[0], mReceiveResultList.get(i)[1]);
                }
                mReceiveResultList.clear();
            }
            if (!TextUtils.isEmpty(result)) {
                mListener.onModule(MODULE_NAME, funcName, result);
            }
        } else {
            if (!TextUtils.isEmpty(result)) {
                mReceiveResultList.add(new String[]{funcName, result});
            }
            LogUtils.w("module listener is null, push callback invalid");
        }
    }

    /**
     * This overload never queues. A call made while the listener is null is dropped. Both
     * func_name and result must be present and non-null.
     */
    public void normalCallback(Map<String, Object> params) {
        OnModuleListener moduleListener = PushModule.getInstance().getModuleListener();
        if (moduleListener != null && params != null) {
            if (params.containsKey("func_name") && params.get("func_name") != null
                    && params.containsKey("result") && params.get("result") != null) {
                moduleListener.onModule(MODULE_NAME, params.get("func_name").toString(), params.get("result").toString());
            } else {
                LogUtils.w("please check params");
            }
        } else {
            LogUtils.w("module listener is null, push callback invalid");
        }
    }

    public void pushCallback(String result) {
        normalCallback(FUNC_PUSH, result);
    }
}
