// The push server's routes (push.example): devices registering their push token (POST devicePushInfo),
// binding a user to it (PUT devicePushInfo) and notification clicks (POST click/callback). Every request is
// signed: sign = HMAC-SHA256("game_id=<id>&timestamp=<sec>", the game's push key), hex.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class PushRoutes {
    /** Game id -> push key, the values a game's push config (push_id, push_key) carries. */
    private static final Map<String, String> GAMES = Map.of("1001", "push-key-1001");
    /** Push token -> the device's latest bind fields. */
    public static final Map<String, Map<String, String>> DEVICES = new ConcurrentHashMap<>();
    /** Notification ids whose click was reported, oldest first. */
    public static final List<String> CLICKS = new CopyOnWriteArrayList<>();
    /** Seconds an anonymous device waits before binding again. */
    private static final long BIND_INTERVAL = 24 * 60 * 60;

    private PushRoutes() {
    }

    public static void install(StubServer server) {
        server.route("push.example", "/v1/api/devicePushInfo", call -> {
            Map<String, String> form = StubServer.parseQuery(call.text());
            if (!signed(form)) {
                return StubServer.Response.ok("{\"code\":401,\"msg\":\"sign error\"}");
            }
            String pushId = form.get("push_id");
            if (isEmpty(pushId) || isEmpty(form.get("device_id"))) {
                return StubServer.Response.ok("{\"code\":400,\"msg\":\"push_id and device_id required\"}");
            }
            if ("PUT".equals(call.method) && (!DEVICES.containsKey(pushId) || isEmpty(form.get("user_id")))) {
                return StubServer.Response.ok("{\"code\":404,\"msg\":\"device not registered or no user\"}");
            }
            DEVICES.put(pushId, form);
            long nextTime = System.currentTimeMillis() / 1000 + BIND_INTERVAL;
            return StubServer.Response.ok("{\"code\":200,\"msg\":\"ok\",\"data\":{\"next_time\":" + nextTime + "}}");
        });
        server.route("push.example", "/v1/api/click/callback", call -> {
            Map<String, String> form = StubServer.parseQuery(call.text());
            if (!signed(form)) {
                return StubServer.Response.ok("{\"code\":401,\"msg\":\"sign error\"}");
            }
            if (isEmpty(form.get("id"))) {
                return StubServer.Response.ok("{\"code\":400,\"msg\":\"id required\"}");
            }
            CLICKS.add(form.get("id"));
            return StubServer.Response.ok("{\"code\":200,\"msg\":\"ok\"}");
        });
    }

    private static boolean signed(Map<String, String> form) throws Exception {
        String key = GAMES.get(String.valueOf(form.get("game_id")));
        if (key == null || form.get("timestamp") == null || form.get("sign") == null) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal(("game_id=" + form.get("game_id") + "&timestamp=" + form.get("timestamp"))
                .getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(form.get("sign"));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
