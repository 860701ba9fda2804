/*
 * Robolectric tests check the Point analytics facade against the stub server. setUp brings back
 * process-start state: it resets Point's plugin flag, waits for the SLS executor and drops its
 * token. It also records firstCall so waits only see this test's requests, enables the Kwai plugin
 * through manifest metadata, sets a token proxy and calls Point.init. Tests then fire events and
 * read the ThinkingData uploads sent to /sync, the SLS log post, and the plugin's log lines
 * through ShadowLog. They also cover LYReport's duration report with its backup-server switch and
 * the PointDBHelper row store.
 */
package com.tormerel.jtlyanalyticsV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.tormerel.jtlyanalyticsV2.addiction.entity.DurationTime;
import com.tormerel.jtlyanalyticsV2.addiction.tool.LYHttpUtils;
import com.tormerel.jtlyanalyticsV2.addiction.tool.LYReport;
import com.tormerel.jtlyanalyticsV2.plgin.AliyunslsSDKAnalytics;
import com.tormerel.jtlyanalyticsV2.utils.Config;
import com.tormerel.jtlyanalyticsV2.utils.PointDBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PointTest {
    private StubServer server;
    private Context context;
    /**
     * Index into server.calls() at the end of setUp; calls before it belong to earlier tests.
     */
    private int firstCall;

    @Before
    public void setUp() throws Exception {
        // As in a new game process, whatever ran before in this JVM: the plugins start again, and no
        // SLS token is kept from an earlier token proxy.
        reset(Point.class, null, "thirdinit", false);
        // An earlier test's log still being sent may fetch a token of its own: let it finish first.
        Field executor = AliyunslsSDKAnalytics.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(AliyunslsSDKAnalytics.getInstance())).submit(() -> { }).get(60, TimeUnit.SECONDS);
        // Cleared only after that wait, so a token fetched by the earlier send cannot be stored
        // again after this reset.
        reset(AliyunslsSDKAnalytics.class, AliyunslsSDKAnalytics.getInstance(), "token", null);
        server = StubServer.start();
        firstCall = server.calls().size();
        context = RuntimeEnvironment.getApplication();
        // The game enables the Kwai plugin in its manifest.
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        // Written before Point.init below, which is the call the listed-events test relies on to
        // see the enabled plugin.
        metaData.putBoolean("TURBOSDK_ENABLE_CONFIG", true);
        metaData.putInt("TurboSDKAppID", 10001);
        metaData.putString("TurboSDKAppName", "game");
        metaData.putInt("TurboSDKChannel", 7);
        // The fixed token is what the SLS test expects in the x-acs-security-token header.
        Point.setAliyunTokenProxy(() -> "sts-token");
        // "GP" and "1.28.0" come back in uploads as sdk_server_type and sdk_version.
        Point.init(context, "GP", true, "1.28.0", "2024-11-14_20-42");
    }

    /**
     * target is null for static fields and the instance for instance fields, as in the two calls
     * above.
     */
    private static void reset(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Waits for the ThinkingData upload of the named event and returns its one data entry. */
    private JSONObject upload(String eventName) throws Exception {
        // The event name is matched with its quotes, so a name that is part of a longer one does
        // not match; only the first entry of data is returned.
        return new JSONObject(await("/sync", "\"" + eventName + "\"").text()).getJSONArray("data").getJSONObject(0);
    }

    private StubServer.Call await(String path, String bodyPart) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s; calls() is read again each round because the list
        // grows while sends arrive.
        for (int i = 0; i < 200; i++) {
            // Only this test's uploads: earlier tests may have sent the same event names.
            List<StubServer.Call> calls = server.calls();
            for (StubServer.Call call : calls.subList(firstCall, calls.size())) {
                if (call.path.startsWith(path) && call.text().contains(bodyPart)) {
                    return call;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request to " + path + " with " + bodyPart);
    }

    @Test
    public void initStartsThinkingDataWithTheDeviceAndSdkData() throws Exception {
        // First opened two local days ago; the clocks went forward an hour yesterday.
        TimeZone zone = TimeZone.getDefault();
        Calendar from = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        from.add(Calendar.DAY_OF_MONTH, -1);
        Calendar to = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        to.add(Calendar.DAY_OF_MONTH, 60);
        // Raw offset 0, with DST starting yesterday (by UTC date) at local midnight and ending 60
        // days on, saving 3600000 ms (one hour). Calendar.MONTH is zero-based, as SimpleTimeZone
        // expects.
        TimeZone.setDefault(new SimpleTimeZone(0, "DST", from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), 0,
                3600000, to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 0, 3600000));
        try {
            Calendar firstOpen = Calendar.getInstance();
            firstOpen.set(Calendar.HOUR_OF_DAY, 0);
            firstOpen.set(Calendar.MINUTE, 0);
            firstOpen.set(Calendar.SECOND, 0);
            firstOpen.set(Calendar.MILLISECOND, 0);
            // Local midnight two days ago. Yesterday has only 23 hours, so at 00:30 today just
            // 47.5 hours have passed and 47.5 / 24 rounds down to 1. The expected retained_day of
            // 2 therefore counts local calendar days, not 24-hour spans.
            firstOpen.add(Calendar.DAY_OF_MONTH, -2);
            // commit writes synchronously, so the stored first-open time is in place before the
            // event reads it.
            context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit()
                    .putLong("Timestamp", firstOpen.getTimeInMillis()).commit();
            Point.doCustomizeEvent(context, "open_game", new HashMap<String, Object>());
        } finally {
            // The default zone is restored before the upload wait, so later tests run in the real
            // zone.
            TimeZone.setDefault(zone);
        }
        JSONObject event = upload("open_game");
        assertEquals(2, event.getJSONObject("properties").getInt("retained_day"));
        assertEquals(Point.getLocalUUID(context), event.getString("#distinct_id"));
        JSONObject properties = event.getJSONObject("properties");
        assertEquals("GP", properties.getString("sdk_server_type"));
        assertEquals("1.28.0", properties.getString("sdk_version"));
        assertEquals(context.getPackageName(), properties.getString("package_name"));
        assertEquals(Point.getSessionId(context), properties.getString("session_id"));
    }

    @Test
    public void customEventAsMapTracksNotifiesAndKeepsRoleData() throws Exception {
        List<String> notified = new ArrayList<>();
        Point.setEventCallback((ctx, name, data) -> notified.add(name));
        HashMap<String, Object> data = new HashMap<>();
        data.put("role_id", "role-1");
        data.put("server_id", "s-1");
        data.put("account_num", "acc-1");
        Point.doCustomizeEvent(context, "enter_game", data);
        // Reset at once, so events from later tests are not added to this list.
        Point.setEventCallback(null);

        JSONObject event = upload("enter_game");
        assertEquals("role-1", event.getString("#account_id"));
        assertEquals("s-1", event.getJSONObject("properties").getString("server_id"));
        assertEquals(List.of("enter_game"), notified);
        // An exact string compare: the role data is kept under account, serverId and roleId in
        // this key order.
        assertEquals("{\"account\":\"acc-1\",\"serverId\":\"s-1\",\"roleId\":\"role-1\"}", Point.getGameCommonData());
    }

    @Test
    public void customEventAsJsonAddsTheCommonData() throws Exception {
        Point.doCustomizeEvent(context, "json_event", "{\"score\":42,\"role_name\":\"hero\"}");
        JSONObject properties = upload("json_event").getJSONObject("properties");
        assertEquals(42, properties.getInt("score"));
        assertEquals("hero", properties.getString("role_name"));
        assertEquals("GP", properties.getString("sdk_server_type"));
    }

    @Test
    public void firstEventCarriesItsCheckId() throws Exception {
        // The boolean and the check id together produce #first_check_id on the uploaded entry.
        Point.doCustomizeEvent(context, "first_pay", true, "order-9", new HashMap<String, Object>());
        assertEquals("order-9", upload("first_pay").getString("#first_check_id"));
    }

    @Test
    public void userPropertiesAreSentAsText() throws Exception {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("vip_level", 3);
        Point.doPropertiesEvent(context, PropertiesType.user_setOnce, attributes);
        // Matched on vip_level without quotes, because the property is a key, not the event name.
        JSONObject entry = new JSONObject(await("/sync", "vip_level").text()).getJSONArray("data").getJSONObject(0);
        assertEquals("user_setOnce", entry.getString("#type"));
        // The Integer 3 given above is expected back as the text "3".
        assertEquals("3", entry.getJSONObject("properties").get("vip_level"));
    }

    @Test
    public void listedEventsReachTheEnabledPlugins() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("zfMn", "1999");
        Point.doCustomizeEvent(context, "media_recharge", data);
        // The TurboAgent log lines are captured by ShadowLog; the zfMn value "1999" is expected to
        // appear as "pay 19.0".
        assertTrue(ShadowLog.getLogsForTag("TurboAgent").stream().anyMatch(l -> l.msg.equals("pay 19.0")));
    }

    @Test
    public void customLogReachesTheSlsStoreWithTheProxyToken() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("error_desc", "no sim");
        Point.reportCustomLog(context, "log", "login", "one_key_init_fail", "sdkclient", data);
        // The logstore name "log" is in the path, and the topic "login" becomes __topic__ in the
        // body.
        StubServer.Call call = await("/logstores/log/track", "one_key_init_fail");
        assertEquals("sts-token", call.header("x-acs-security-token"));
        JSONObject body = new JSONObject(call.text());
        assertEquals("login", body.getString("__topic__"));
        JSONObject log = body.getJSONArray("__logs__").getJSONObject(0);
        assertEquals("no sim", log.getString("error_desc"));
        assertEquals(Point.getLocalUUID(context), log.getString("uuid"));
    }

    @Test
    public void publicDataAndGetters() {
        // The ByteDance plugin is on but has no channel: the sub-package id comes from the manifest.
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        metaData.putBoolean("TOUTIAO_ENABLE_CONFIG", true);
        // With the ByteDance plugin on and PROJECT_ID 55, subpackage_id is expected to be "55".
        metaData.putInt("PROJECT_ID", 55);
        HashMap<String, String> data = Point.getPublicData(context);
        assertEquals("55", data.get("subpackage_id"));
        assertEquals(Point.getSessionId(context), data.get("session_id"));
        assertEquals(Point.getLocalUUID(context), data.get("uuid"));
        assertEquals("1", data.get("channel_sort_id"));
        assertEquals("1001", Point.getChannelID(context));
        assertEquals("1", Point.getChannelSortId(context));
        // Two calls must give the same UUID, so it is kept, not made anew each call.
        assertEquals(Point.getLocalUUID(context), Point.getLocalUUID(context));
    }

    @Test
    public void calibratedTimeStampsTheEvents() throws Exception {
        Point.calibrateTime(1577880000000L); // 2020-01-01 12:00 UTC
        Point.doCustomizeEvent(context, "calibrated_event", new HashMap<String, Object>());
        // Calibrated back to now before the upload wait, so events in later tests are not stamped
        // with the 2020 time.
        Point.calibrateTime(System.currentTimeMillis());
        // 12:00 UTC on that day is still 2020-01-01 in any zone within twelve hours of UTC, so the
        // date prefix holds whatever the default zone.
        assertTrue(upload("calibrated_event").getString("#time").startsWith("2020-01-01"));
    }

    @Test
    public void reportTimeReturnsThePlayedDurations() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // User id "0" gets no report result, so null.
        assertNull(LYReport.reportTime(activity, "0", context.getPackageName(), 1, 60));
        // The first report for user-7 with 60 s played gives 60 for both today's and the total
        // duration.
        DurationTime time = LYReport.reportTime(activity, "user-7", context.getPackageName(), 1, 60);
        assertNotNull(time);
        assertEquals(60, time.curDayDuration);
        assertEquals(60, time.totalDuration);
        assertTrue(Math.abs(System.currentTimeMillis() - time.currentTime) < 60_000);

        // The main server unreachable: the report reaches the backup server, and the next one starts there.
        String host = Config.HOST;
        // Nothing listens on port 1 here, so the main server's request fails.
        Config.HOST = "https://127.0.0.1:1";
        try {
            // The backup server keeps adding to the same total: 60 + 60 = 120, then 180.
            assertEquals(120, LYReport.reportTime(activity, "user-7", context.getPackageName(), 1, 60).totalDuration);
            assertEquals(180, LYReport.reportTime(activity, "user-7", context.getPackageName(), 1, 60).totalDuration);
        } finally {
            Config.HOST = host;
            // changeServerUrl is cleared so that later tests start on the main server again.
            LYHttpUtils.changeServerUrl = false;
        }
    }

    @Test
    public void pointDatabaseStoresRowsAndReadsThemBack() {
        PointDBHelper db = PointDBHelper.getDatabaseInstance(context);
        // Emptied first, because the database outlives a test and may hold earlier rows.
        db.deleteAll();
        long first = db.insertData("{\"dataList\":[{\"n\":1}]}");
        long second = db.insertData("{\"dataList\":[{\"n\":2}]}");
        assertEquals(2, db.getAllCaseNum());
        SparseArray<?> rows = db.getAllData();
        assertEquals(2, rows.size());
        // getAllData keys each row by the id insertData returned, so both ids find their own JSON.
        assertEquals("{\"dataList\":[{\"n\":1}]}", rows.get((int) first));
        assertEquals("{\"dataList\":[{\"n\":2}]}", rows.get((int) second));
        // A batch of up to 10 rows covers both rows, so deleting its key set leaves 0.
        db.deleteData(db.createPointByCount(10).getKey());
        assertEquals(0, db.getAllCaseNum());
    }
}
