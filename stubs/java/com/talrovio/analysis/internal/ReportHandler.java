// Stand-in for the maker's analytics library (com.talrovio.analysis): its sender. A report is an envelope
// (the app's stats client key and the send time) with the events under "sdk", posted as JSON to the
// configured stats_url.
package com.talrovio.analysis.internal;

import android.text.TextUtils;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.config.ConfigHandler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportHandler {
    private static final ReportHandler INSTANCE = new ReportHandler();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ReportHandler getInstance() {
        return INSTANCE;
    }

    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        params.put("client_key", ConfigHandler.getInstance().getConfigInfo("stats_client_key"));
        params.put("timestamp", System.currentTimeMillis() / 1000);
        return params;
    }

    /** Sends at once, off the caller's thread. */
    public void httpClientReport(String json) {
        executor.execute(() -> post(json));
    }

    /** Posts the report; true when the server took it. */
    public boolean post(String json) {
        String url = ConfigHandler.getInstance().getConfigInfo("stats_url");
        if (TextUtils.isEmpty(url)) {
            LogUtils.w("stats_url is not configured");
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            LogUtils.d("stats report answered " + code);
            connection.disconnect();
            return code == 200;
        } catch (Exception e) {
            LogUtils.e("stats report failed: " + e);
            return false;
        }
    }
}
