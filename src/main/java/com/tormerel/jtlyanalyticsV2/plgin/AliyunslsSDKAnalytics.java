/*
 * Sends custom log records to a log service endpoint that comes from app meta-data, signing each
 * one with a token from a host-supplied proxy. The host must call setAliyunTokenProxy and init
 * before reportCustomLog, or every record is dropped. reportCustomLog builds the JSON body on the
 * caller's thread and queues one POST per record on a single background thread. That thread
 * fetches the token when first needed and caches it across sends.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.plugin.AliyunSLSTokenProxy;
import com.tormerel.jtlyanalyticsV2.utils.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阿里云日志服务插件：令牌由宿主的代理提供，日志在后台线程逐条发往 meta-data 配置的日志服务地址
 */
public class AliyunslsSDKAnalytics {
    private static final String TAG = "AliyunslsSDKAnalytics";
    private static final String ENDPOINT = "ALIYUNSLS_ENDPOINT";
    private static final AliyunslsSDKAnalytics INSTANCE = new AliyunslsSDKAnalytics();

    /**
     * One worker sends the records in the order they were queued, and it is the only thread that
     * reads or writes token.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private AliyunSLSTokenProxy tokenProxy;
    private String token;
    // 初始化（同意隐私政策之后）才有地址，之前的日志不发送
    private String endpoint;

    public static AliyunslsSDKAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAliyunTokenProxy(Object proxy) {
        tokenProxy = (AliyunSLSTokenProxy) proxy;
    }

    /**
     * True when a proxy is set and the endpoint meta-data entry exists, even if init has not run
     * yet.
     */
    public boolean isEnable(Context context) {
        return tokenProxy != null && TurboConstants.getParams(context, ENDPOINT) != null;
    }

    public void init(Context context) {
        endpoint = String.valueOf(TurboConstants.getParams(context, ENDPOINT));
    }

    public void reportCustomLog(Context context, String pool, String module, String action, String source, HashMap<String, Object> data) {
        if (endpoint == null || tokenProxy == null) {
            Log.i(TAG, "not initialized, drop log " + action);
            return;
        }
        // For example, pool "log" gives the path <endpoint>/logstores/log/track.
        final String url = endpoint + "/logstores/" + pool + "/track";
        final JSONObject body = new JSONObject();
        try {
            JSONObject log = new JSONObject();
            log.put("action", action);
            // Every value is stringified, so 5 becomes "5" and null becomes "null". A data key
            // named "action" overwrites the action put above. A null map throws here, and the
            // catch below drops the record.
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                log.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body.put("__topic__", module);
            body.put("__source__", source);
            body.put("__logs__", new JSONArray().put(log));
        } catch (Exception e) {
            Log.e(TAG, "build log", e);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(url, body.toString());
            }
        });
    }

    private void send(String url, String body) {
        try {
            // An empty or null token makes a blocking proxy call on the worker thread. A null
            // result is sent as an empty header.
            if (TextUtils.isEmpty(token)) {
                token = tokenProxy.getToken();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("x-acs-security-token", token == null ? "" : token);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Any status other than 200 discards the cached token, and the failed record is not
            // sent again.
            if (code != HttpURLConnection.HTTP_OK) {
                // 令牌失效时下次重新获取
                token = null;
                Log.e(TAG, "log not accepted: " + code);
            }
        } catch (Exception e) {
            // Network and proxy errors are only logged, and the record is lost.
            Log.e(TAG, "send log", e);
        }
    }

    public void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> data) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
