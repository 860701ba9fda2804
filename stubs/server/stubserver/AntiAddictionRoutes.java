// The anti-addiction services (sdkapi.example and its backup/test hosts, dmp.example and dmptest.example):
// tips texts by version, a user's real-name state, the kick check and the online-time report.
// Users are kept in memory by token; bodies both ways are encrypted with SEForReport as the SDK sends them.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormerel.jtlyanalyticsV2.addiction.tool.SEForReport;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public final class AntiAddictionRoutes {
    /** Seconds a minor may play a day. */
    private static final int MINOR_DAILY_SECONDS = 3600;
    /** The tips-text version the server holds, and its texts (keys as the SDK's text bean names them). */
    public static final String TIPS_VERSION = "2";
    public static final Map<String, String> TIPS = Map.of(
            "agreement", "Please read the agreement.",
            "underAgeExpires", "You have used up today's play time for minors.",
            "underAgeNonGameHours", "Minors may play only from 20:00 to 21:00.",
            "noRealNameTips", "Please verify your real name to keep playing.",
            "chargeLimitTipsNoRealName", "Please verify your real name before paying.",
            "chargeLimitTipsAge12_16Month", "Players aged 12 to 16 may pay at most ${monthMoney} yuan a month. Details: minorRechargeLimitDesc",
            "chargeLimitTipsUnder12Age", "Players under 12 may not pay.",
            "chargeLimitTipsAge12_16Single", "Players aged 12 to 16 may pay at most 50 yuan at a time.",
            "chargeLimitTipsAge16_18Single", "Players aged 16 to 18 may pay at most 100 yuan at a time.",
            "chargeLimitTipsAge16_18Month", "Players aged 16 to 18 may pay at most ${monthMoney} yuan a month.");
    /** Users by login token. */
    public static final Map<String, User> USERS = new ConcurrentHashMap<>();
    /** The server's time in ms; 0 follows the machine's clock. */
    public static volatile long clock;

    public static final class User {
        public final String accountId;
        public final String realNameId;
        /** NPPA_SUC, THIRD_SUC, NPPA_NOT, THIRD_NOT or empty. */
        public final String realNameStatus;
        public final boolean adult;
        /** Age in years, for the platform's pay limits of minors. */
        public volatile int age;
        long day;
        long dailyDuration;
        long totalDuration;

        User(String accountId, String realNameStatus, boolean adult) {
            this.accountId = accountId;
            this.realNameId = "rn-" + accountId;
            this.realNameStatus = realNameStatus;
            this.adult = adult;
        }
    }

    private AntiAddictionRoutes() {
    }

    public static User addUser(String token, String accountId, String realNameStatus, boolean adult) {
        User user = new User(accountId, realNameStatus, adult);
        USERS.put(token, user);
        return user;
    }

    public static void install(StubServer server) {
        for (String host : new String[]{"sdkapi.example", "sdkapi-backup.example", "sdktest.example"}) {
            server.route(host, "/login/user/getTips", call -> {
                String version = body(call).has("version") ? body(call).get("version").getAsString() : "";
                if (!TIPS_VERSION.equals(version)) {
                    return answer(4004, "no tips of version " + version, null);
                }
                return answer(200, "ok", TIPS);
            });
            server.route(host, "/login/realName/query", call -> {
                User user = USERS.get(String.valueOf(call.header("Authorization")));
                if (user == null) {
                    return answer(401, "token invalid", null);
                }
                Map<String, Object> data = new HashMap<>();
                data.put("realNameStatus", user.realNameStatus);
                data.put("realNameId", user.realNameId);
                data.put("adult", user.adult);
                data.put("antiAddictState", state(user, today(user)));
                data.put("antiAddictSource", 0);
                return answer(200, "ok", data);
            });
            server.route(host, "/login/antiAddict/report", call -> {
                User user = USERS.get(String.valueOf(call.header("Authorization")));
                if (user == null) {
                    return answer(401, "token invalid", null);
                }
                Map<String, Object> data = new HashMap<>();
                data.put("antiAddictState", state(user, body(call).get("dailyDuration").getAsLong()));
                data.put("antiAddictSource", 0);
                return answer(200, "ok", data);
            });
        }
        for (String host : new String[]{"dmp.example", "dmptest.example"}) {
            server.route(host, "/server/sdk/online", call -> {
                JsonObject report = body(call);
                if (!report.has("accountId") || !report.has("intervalTs")) {
                    return answer(400, "accountId and intervalTs required", null);
                }
                Map<String, Object> data = new HashMap<>();
                data.put("currentTime", now());
                String accountId = report.get("accountId").getAsString();
                User user = null;
                for (User u : USERS.values()) {
                    if (u.accountId.equals(accountId)) {
                        user = u;
                    }
                }
                if (user == null && !"0".equals(accountId)) {
                    return answer(404, "unknown account " + accountId, null);
                }
                if (user != null) {
                    synchronized (user) {
                        user.dailyDuration = today(user) + report.get("intervalTs").getAsLong();
                        user.totalDuration += report.get("intervalTs").getAsLong();
                    }
                }
                data.put("curDayDuration", user == null ? 0 : user.dailyDuration);
                data.put("totalDuration", user == null ? 0 : user.totalDuration);
                return answer(200, "ok", data);
            });
        }
    }

    /** A verified minor is limited once the day's time is used up, and outside 20:00-21:00 China time. */
    private static String state(User user, long dailySeconds) {
        if (user.adult || !"NPPA_SUC".equals(user.realNameStatus) && !"THIRD_SUC".equals(user.realNameStatus)) {
            return "NORMAL";
        }
        if (dailySeconds >= MINOR_DAILY_SECONDS) {
            return "MINOR_DAILY_LIMIT";
        }
        return hour() == 20 ? "NORMAL" : "MINOR_GAME_TIME_LIMIT";
    }

    /** The user's seconds today, restarted when the day changed since the last report. */
    private static synchronized long today(User user) {
        long day = (now() + 8 * 3600_000L) / 86_400_000L;
        if (user.day != day) {
            user.day = day;
            user.dailyDuration = 0;
        }
        return user.dailyDuration;
    }

    private static long now() {
        return clock != 0 ? clock : System.currentTimeMillis();
    }

    private static int hour() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(now());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private static JsonObject body(StubServer.Call call) {
        return JsonParser.parseString(SEForReport.DO_DECRYPT(call.body)).getAsJsonObject();
    }

    private static StubServer.Response answer(int code, String msg, Object data) {
        Map<String, Object> root = new HashMap<>();
        root.put("code", code);
        root.put("msg", msg);
        root.put("data", data);
        return new StubServer.Response(200, "application/json", SEForReport.DO_ENCRYPT(new Gson().toJson(root)));
    }
}
