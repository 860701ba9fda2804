/*
 * Sends push requests through PushHttpManager. sendBindHttp links a push id and device to an
 * optional user id, and sendClickPushNotice reports a tapped notification by its id. Binds share
 * state with later calls through preferences: a bind without a user id stores the returned next
 * time, and that value gates the next such bind.
 */
package com.talrovio.module.push;

import android.content.Context;
import android.text.TextUtils;

import com.talrovio.android.framework.common.util.DeviceUtil;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.android.framework.http.HttpMethod;
import com.talrovio.module.push.http.HttpBackListener;
import com.talrovio.module.push.http.PushHttpManager;
import com.talrovio.module.push.http.request.ReqPushBindParams;
import com.talrovio.module.push.http.request.ReqPushClickParams;
import com.talrovio.module.push.http.response.PushRespDTO;
import com.talrovio.module.push.http.response.bean.ResponsePushBean;
import com.talrovio.onesdk.utils.OsDeviceUtil;

import java.util.Map;

import static com.talrovio.module.push.PushConst.KEY_DATA_NEXT_TIME;
import static com.talrovio.module.push.PushConst.KEY_SP_NAME;
import static com.talrovio.module.push.PushConst.KEY_SP_PUSH_TOKEN;

public class PushHttpUtil {
    public static void sendBindHttp(final Context context, String zone, final String pushId, final String userId, String channel) {
        // Seconds, so it can be compared with the stored next time.
        long timeStamp = System.currentTimeMillis() / 1000;
        // Defaults to 0, so the first bind without a user id always goes out. If the stored next
        // time is 1000, a call at second 999 without a user id sends nothing, while a call with a
        // user id is sent anyway.
        long nextTime = SPUtils.getInstance(KEY_SP_NAME).getLong(KEY_DATA_NEXT_TIME, 0);
        // Anonymous binds are throttled until the server-provided next time
        if (!TextUtils.isEmpty(userId) || timeStamp >= nextTime) {
            ReqPushBindParams reqPushBindParams = new ReqPushBindParams();
            reqPushBindParams.device_id = OsDeviceUtil.getDeviceId(context);
            reqPushBindParams.user_id = userId;
            reqPushBindParams.timestamp = String.valueOf(timeStamp);
            reqPushBindParams.zone = zone;
            reqPushBindParams.push_id = pushId;
            reqPushBindParams.channel = channel;
            reqPushBindParams.addBodyParameter("package", DeviceUtil.getPackageName(context));
            reqPushBindParams.setSign();
            // POST without a user id, PUT with one.
            PushHttpManager.getInstance().sendRequest(TextUtils.isEmpty(userId) ? HttpMethod.POST : HttpMethod.PUT, reqPushBindParams, new HttpBackListener<PushRespDTO<ResponsePushBean>>() {
                @Override
                public void onResultSuc(PushRespDTO<ResponsePushBean> pushRespDTO) {
                    // Only successful binds without a user id update preferences. A failed one
                    // leaves next time unchanged, so the next call may try again.
                    if (pushRespDTO.code == 200 && TextUtils.isEmpty(userId)) {
                        long next_time = pushRespDTO.data.getNext_time();
                        SPUtils.getInstance(KEY_SP_NAME).put(KEY_SP_PUSH_TOKEN, pushId);
                        SPUtils.getInstance(KEY_SP_NAME).put(KEY_DATA_NEXT_TIME, next_time);
                    }
                }
            });
        }
    }

    /**
     * params must hold id; a missing id leaves the request id null. The response is only logged.
     */
    public static void sendClickPushNotice(Map<String, String> params) {
        ReqPushClickParams reqPushClickParams = new ReqPushClickParams();
        reqPushClickParams.id = params.get("id");
        reqPushClickParams.setSign();
        PushHttpManager.getInstance().sendPost(reqPushClickParams, new HttpBackListener<PushRespDTO>() {
            @Override
            public void onResultSuc(PushRespDTO pushRespDTO) {
                LogUtils.v(pushRespDTO.toString());
            }
        });
    }
}
