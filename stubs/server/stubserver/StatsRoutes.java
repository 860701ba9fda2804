// The stats server's route (stats.example, the stats module's stat_url): takes reports
// {client_key, timestamp, sdk:[events]} from a known client key and keeps their events.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatsRoutes {
    /** The client keys a game's stats config (client_key) may carry. */
    private static final Set<String> CLIENT_KEYS = Set.of("stats-client-1001");
    /** Every event taken, oldest first. */
    public static final List<JsonObject> EVENTS = new CopyOnWriteArrayList<>();

    private StatsRoutes() {
    }

    public static void install(StubServer server) {
        server.route("stats.example", "/v1/report", call -> {
            JsonObject report = JsonParser.parseString(call.text()).getAsJsonObject();
            if (!report.has("client_key") || !CLIENT_KEYS.contains(report.get("client_key").getAsString())) {
                return StubServer.Response.text(403, "{\"code\":403,\"msg\":\"unknown client_key\"}");
            }
            if (!report.has("sdk") || report.getAsJsonArray("sdk").isEmpty()) {
                return StubServer.Response.text(400, "{\"code\":400,\"msg\":\"no events\"}");
            }
            for (JsonElement event : report.getAsJsonArray("sdk")) {
                EVENTS.add(event.getAsJsonObject());
            }
            return StubServer.Response.ok("{\"code\":200,\"msg\":\"ok\"}");
        });
    }
}
