// Stand-in for the ThinkingData Android SDK (not served by any registry): a small queue that sends each
// tracked event and user property change, with the distinct/account ids and a (calibrated) time, as JSON
// to <server URL>/sync on one background thread.
package cn.thinkingdata.analytics;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<TDConfig, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();
    // Difference between the calibrated time and the device clock.
    private static volatile long timeOffset;

    private final TDConfig config;
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    /**
     * The distinct id is a fresh random UUID for each new instance and is never saved. The SDK
     * keeps it across launches, so here every process start reports a new visitor until identify
     * is called. The account id likewise lives only in memory.
     */
    private String distinctId = UUID.randomUUID().toString();
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = INSTANCES.get(config);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            INSTANCES.put(config, sdk);
        }
        return sdk;
    }

    public static void calibrateTime(long timestamp) {
        timeOffset = timestamp - System.currentTimeMillis();
    }

    public void identify(String id) {
        distinctId = id;
    }

    public void login(String id) {
        accountId = id;
    }

    public void logout() {
        accountId = null;
    }

    public void track(String eventName, JSONObject properties) {
        enqueue("track", eventName, properties, null);
    }

    public void track(TDFirstEvent event) {
        enqueue("track", event.eventName, event.properties,
                event.firstCheckId == null ? distinctId : event.firstCheckId);
    }

    public void user_add(JSONObject properties) {
        enqueue("user_add", null, properties, null);
    }

    public void user_set(JSONObject properties) {
        enqueue("user_set", null, properties, null);
    }

    public void user_setOnce(JSONObject properties) {
        enqueue("user_setOnce", null, properties, null);
    }

    private void enqueue(String type, String eventName, JSONObject properties, String firstCheckId) {
        final JSONObject data = new JSONObject();
        try {
            data.put("#type", type);
            data.put("#time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                    .format(new Date(System.currentTimeMillis() + timeOffset)));
            data.put("#distinct_id", distinctId);
            data.put("#account_id", accountId);
            data.put("#event_name", eventName);
            data.put("#first_check_id", firstCheckId);
            data.put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
        } catch (Exception e) {
            Log.e(TAG, "bad event " + eventName, e);
            return;
        }
        // Each event goes out alone in its own request, and nothing is stored on disk. An event
        // whose upload fails is logged and lost, whereas the SDK caches events locally and retries
        // them.
        queue.execute(new Runnable() {
            @Override
            public void run() {
                send(data);
            }
        });
    }

    private void send(JSONObject data) {
        try {
            JSONObject body = new JSONObject();
            body.put("#app_id", config.appId);
            body.put("data", new JSONArray().put(data));
            HttpURLConnection connection = (HttpURLConnection) new URL(config.serverUrl + "/sync").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "upload refused: " + code);
            }
        } catch (Exception e) {
            Log.w(TAG, "upload failed", e);
        }
    }
}
