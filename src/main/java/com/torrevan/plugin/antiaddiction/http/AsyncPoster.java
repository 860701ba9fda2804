/*
 * Sends a JSON body encrypted by SEForReport on a new thread for each call, decrypts the reply,
 * and reports the outcome to the callback on that background thread. A reply with code 200 passes
 * its "data" object to onFinish as a JSON string. Any other code passes "msg" to onFailure, and
 * any exception passes an empty string to onFailure.
 */
package com.torrevan.plugin.antiaddiction.http;

import com.tormerel.jtlyanalyticsV2.addiction.tool.SEForReport;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;

import org.json.JSONObject;

public class AsyncPoster {
    /**
     * 在子线程中加密发送请求，并解密结果回调
     * @param url 请求的接口
     * @param json json格式
     * @param callback 请求回调
     */
    public static void postAsync(final String url, final String json, final GsonCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] result = HttpUtils.postBytes(url, SEForReport.DO_ENCRYPT(json));
                    LogUtils.d("EDF", "reportTime url = " + url);
                    LogUtils.d("EDF", "reportTime Json = " + json);
                    String str = SEForReport.DO_DECRYPT(result);
                    LogUtils.i("EDF", "reportTime result==" + str);
                    JSONObject rootObj = new JSONObject(str);
                    if (rootObj.optInt("code") == 200) {
                        JSONObject data = rootObj.optJSONObject("data");
                        // If the reply has no "data" object, data is null and toString throws,
                        // which lands in the catch and results in onFailure("").
                        callback.onFinish(data.toString());
                    } else {
                        callback.onFailure(rootObj.optString("msg"));
                    }
                } catch (Exception e) {
                    callback.onFailure("");
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
