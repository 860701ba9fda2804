// Routes of the analytics library (com.tormerel.jtlyanalyticsV2): the ThinkingData receiver, the Aliyun SLS
// log store and the play-time report (main and backup host). Answers are computed from each request.
package stubserver;

import com.tormerel.jtlyanalyticsV2.addiction.tool.SEForReport;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AnalyticsRoutes {
    /** Play time per user: {epoch day, seconds that day, seconds in all}. */
    private static final Map<String, long[]> PLAY_TIME = new HashMap<>();

    private AnalyticsRoutes() {
    }

    public static void install(StubServer server) {
        server.route("ta.example", "/sync", AnalyticsRoutes::thinkingData);
        server.route("sls.example", "/logstores/", AnalyticsRoutes::slsLog);
        server.route("dmp.example", "/server/sdk/time", AnalyticsRoutes::timeReport);
        server.route("dmp-backup.example", "/server/sdk/time", AnalyticsRoutes::timeReport);
    }

    private static StubServer.Response thinkingData(StubServer.Call call) {
        try {
            JSONObject body = new JSONObject(call.text());
            JSONArray data = body.getJSONArray("data");
            if (body.optString("#app_id").isEmpty() || data.length() == 0) {
                return StubServer.Response.text(400, "{\"code\":-1,\"msg\":\"app id and data required\"}");
            }
            for (int i = 0; i < data.length(); i++) {
                if (data.getJSONObject(i).optString("#type").isEmpty()) {
                    return StubServer.Response.text(400, "{\"code\":-1,\"msg\":\"#type required\"}");
                }
            }
            return StubServer.Response.ok("{\"code\":0}");
        } catch (Exception e) {
            return StubServer.Response.text(400, "{\"code\":-1,\"msg\":\"bad json\"}");
        }
    }

    /**
     * Only the STS token header is checked here; Aliyun SLS itself also rejects a request whose
     * Authorization signature is missing or wrong.
     */
    private static StubServer.Response slsLog(StubServer.Call call) {
        String token = call.header("x-acs-security-token");
        if (token == null || token.isEmpty()) {
            return StubServer.Response.text(401, "{\"errorCode\":\"Unauthorized\"}");
        }
        try {
            if (new JSONObject(call.text()).getJSONArray("__logs__").length() == 0) {
                return StubServer.Response.text(400, "{\"errorCode\":\"NoLogs\"}");
            }
            return StubServer.Response.ok("{}");
        } catch (Exception e) {
            return StubServer.Response.text(400, "{\"errorCode\":\"PostBodyInvalid\"}");
        }
    }

    private static StubServer.Response timeReport(StubServer.Call call) throws Exception {
        JSONObject answer = new JSONObject();
        JSONObject report;
        try {
            report = new JSONObject(SEForReport.DO_DECRYPT(call.body));
        } catch (Exception e) {
            report = null;
        }
        if (report == null || report.optString("userId").isEmpty()) {
            answer.put("code", 400).put("message", "userId required");
        } else {
            long day = LocalDate.now().toEpochDay();
            long interval = Math.max(0, report.optLong("intervalTs"));
            long[] time;
            synchronized (PLAY_TIME) {
                time = PLAY_TIME.computeIfAbsent(report.getString("userId"), k -> new long[3]);
                if (time[0] != day) {
                    time[0] = day;
                    time[1] = 0;
                }
                time[1] += interval;
                time[2] += interval;
            }
            answer.put("code", 200).put("data", new JSONObject().put("curDayDuration", time[1])
                    .put("totalDuration", time[2]).put("currentTime", System.currentTimeMillis()));
        }
        return new StubServer.Response(200, "application/octet-stream", SEForReport.DO_ENCRYPT(answer.toString()));
    }
}
