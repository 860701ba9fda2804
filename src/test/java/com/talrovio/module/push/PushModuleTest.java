/*
 * Runs PushModule end to end inside Robolectric. setUp clears the singletons, starts a StubServer,
 * registers a launcher activity, then makes the host's lifecycle calls with CONFIG. The module's
 * listener records each (func, result) pair. Tests call callFunc by name and check shared
 * preferences, server calls, alarms, jobs, notifications and recorded results. idle() runs
 * main-looper work, and waitFor polls for work done on other threads.
 */
package com.talrovio.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.talrovio.platform.forcmge.PluginBase;
import com.talrovio.push.jpush.JPushImpl;
import com.talrovio.push.local.local.LocalAlarmJobService;
import com.talrovio.push.local.local.LocalAlarmManager;
import com.talrovio.push.local.local.LocalPushManager;
import com.talrovio.push.local.local.NotifyService;
import com.talrovio.push.local.local.PushDBManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.PushRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {
    /**
     * One sdk_list entry names JPushImpl. Its extr is itself a JSON string, hence the double
     * escaping, holding push_key, push_id, push_url and app_key. The push_id 1001 comes back later
     * as the form's game_id.
     */
    static final String CONFIG = "{\"sdk_list\":[{\"jar_name\":\"com.talrovio.push.jpush.JPushImpl\",\"extr\":"
            + "\"{\\\"push_key\\\":\\\"push-key-1001\\\",\\\"push_id\\\":\\\"1001\\\","
            + "\\\"push_url\\\":\\\"https://push.example/v1/api\\\",\\\"app_key\\\":\\\"jpush-appkey\\\"}\"}]}";

    /**
     * A copy-on-write list, since results may be added off the test thread while waitFor and
     * result() read it.
     */
    private final List<String[]> results = new CopyOnWriteArrayList<>();
    /**
     * The same module singleton serves every test, so setUp has to re-run its whole lifecycle.
     */
    private final PushModule module = PushModule.getInstance();
    private StubServer server;
    private Application app;
    private AlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        // The singletons outlive one test's Application in Robolectric's sandbox: start them afresh.
        reset(PushDBManager.class, "instance");
        reset(LocalAlarmManager.class, "instance");
        reset(LocalPushManager.class, "instance");
        reset(JPushImpl.class, "mInstance");
        // A new server per test, whose recorded calls and PushRoutes state the tests read.
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Registers Activity as the MAIN/LAUNCHER entry. Notifications open it, as the
        // local-notification test checks.
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The onesdk host's part: Application.attachBaseContext, Application.onCreate, game Activity.onCreate.
        module.attachBaseContext(app, app, CONFIG);
        // Called in host order: attachBaseContext with CONFIG, appOnCreate, then init with the
        // listener on a created activity.
        module.appOnCreate(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        module.init(activity, new HashMap<>(), (name, func, result) -> results.add(new String[]{func, result}));
        idle();
    }

    /**
     * Clears a static field by reflection. field.set(null, …) works only on a static field, so the
     * next getInstance builds a new object.
     */
    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times 20 ms, about 10 s, idling the main looper each round so posted
     * callbacks run. It then asserts, so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Scans from the end, so the newest result for func wins. Returns null when func never
     * answered.
     */
    private JSONObject result(String func) throws Exception {
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i)[0].equals(func)) {
                return new JSONObject(results.get(i)[1]);
            }
        }
        return null;
    }

    /**
     * An empty string until registration stores a token, which is what the waits test for.
     */
    private String token() {
        return app.getSharedPreferences("push_data", Context.MODE_PRIVATE).getString("push_token", "");
    }

    private void addLocal(int identifier, long fireDate, int repeat) {
        addLocal(identifier, fireDate, repeat, "{\"k\":\"v\"}");
    }

    /**
     * fire_date is in seconds, like now(), and the alarm is later checked at fire_date × 1000 ms.
     * repeat 0 means one-shot.
     */
    private void addLocal(int identifier, long fireDate, int repeat, String userInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", "Title " + identifier);
        params.put("content", "Body " + identifier);
        params.put("is_sound", 0);
        params.put("user_info", userInfo);
        params.put("fire_date", fireDate);
        params.put("repeat", repeat);
        params.put("identifier", identifier);
        module.callFunc("addLocalNotification", params);
        idle();
    }

    private Map<String, Object> identifier(int identifier) {
        Map<String, Object> params = new HashMap<>();
        params.put("identifier", identifier);
        return params;
    }

    /**
     * Seconds, matching fire_date and the stored next_time.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void registerPushBindsTheJPushTokenAndStoresIt() throws Exception {
        module.callFunc("registerPush", new HashMap<>());
        // Registration finishes in the background, so the test waits until the token is stored.
        waitFor(() -> !token().isEmpty());
        String registrationId = JPushInterface.getRegistrationID(app);
        assertEquals(registrationId, token());
        // The device record was sent as a POST form holding the JPush registration id, the
        // configured push_id as game_id, and the package name.
        StubServer.Call call = server.lastCall("/v1/api/devicePushInfo");
        assertEquals("POST", call.method);
        Map<String, String> form = StubServer.parseQuery(call.text());
        assertEquals(registrationId, form.get("push_id"));
        assertEquals("1001", form.get("game_id"));
        assertEquals(app.getPackageName(), form.get("package"));
        // next_time is stored in seconds and must lie in the future.
        assertTrue(app.getSharedPreferences("push_data", Context.MODE_PRIVATE).getLong("next_time", 0) > now());
    }

    @Test
    public void bindUserPutsTheUserOnTheRegisteredDevice() throws Exception {
        module.callFunc("registerPush", new HashMap<>());
        waitFor(() -> !token().isEmpty());
        Map<String, Object> params = new HashMap<>();
        params.put("sdk_uuid", "uuid-7");
        params.put("server", "s3");
        module.callFunc("bindUser", params);
        // bindUser updates the device keyed by the token with a PUT, mapping sdk_uuid to user_id
        // and server to zone.
        waitFor(() -> "uuid-7".equals(PushRoutes.DEVICES.get(token()).get("user_id")));
        assertEquals("PUT", server.lastCall("/v1/api/devicePushInfo").method);
        assertEquals("s3", PushRoutes.DEVICES.get(token()).get("zone"));
    }

    @Test
    public void addLocalNotificationStoresItAndArmsItsAlarm() throws Exception {
        long fireDate = now() + 3600;
        // User info may be empty.
        addLocal(5, fireDate, 0, "");
        JSONObject added = result("addLocalNotification");
        assertEquals(200, added.getInt("code"));
        assertEquals("Body 5", added.getJSONObject("data").getString("alert_body"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        // A fire date 3600 s ahead arms an alarm at exactly fireDate × 1000 ms, whose
        // PendingIntent starts NotifyService.
        assertEquals(fireDate * 1000, alarm.getTriggerAtMs());
        assertEquals(NotifyService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void fetchLocalNotificationAnswersTheStoredOne() throws Exception {
        // repeat 1 comes back as is_repeat 1, and user_info comes back as a parsed object rather
        // than as text.
        addLocal(6, now() + 3600, 1);
        module.callFunc("fetchLocalNotification", identifier(6));
        idle();
        JSONObject data = result("fetchLocalNotification").getJSONObject("data");
        assertEquals("Title 6", data.getString("title"));
        assertEquals("Body 6", data.getString("alert_body"));
        assertEquals("v", data.getJSONObject("user_info").getString("k"));
        assertEquals(1, data.getInt("is_repeat"));
    }

    @Test
    public void deleteLocalNotificationRemovesItAndItsAlarm() throws Exception {
        addLocal(7, now() + 3600, 0);
        module.callFunc("deleteLocalNotification", identifier(7));
        module.callFunc("fetchLocalNotification", identifier(7));
        idle();
        // After the delete, a fetch for the same identifier answers code 0 instead of 200, and no
        // alarm remains.
        assertEquals(0, result("fetchLocalNotification").getInt("code"));
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void deleteAllLocalNotificationsRemovesEveryOne() throws Exception {
        addLocal(8, now() + 3600, 0);
        addLocal(9, now() + 7200, 2);
        module.callFunc("deleteAllLocalNotifications", new HashMap<>());
        idle();
        assertTrue(PushDBManager.getInstance(app).getAllEntities().isEmpty());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    /** The alarm starts NotifyService; returns the notification it shows. */
    private Notification fire() {
        // getNextScheduledAlarm removes the alarm it returns, so each fire() uses up one alarm.
        // The service is run with the alarm's own intent, and the newest posted notification is
        // returned.
        Intent alarmIntent = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(NotifyService.class, alarmIntent).create().startCommand(0, 1);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        return shown.get(shown.size() - 1);
    }

    @Test
    public void alarmShowsTheNotificationDropsAOneShotAndArmsARepeatsNextOne() throws Exception {
        addLocal(10, now() + 60, 0);
        Notification notification = fire();
        assertEquals("Title 10", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body 10", notification.extras.getString(Notification.EXTRA_TEXT));
        // A one-shot (repeat 0) entry is dropped from the database once shown.
        assertTrue(PushDBManager.getInstance(app).getAllEntities().isEmpty());

        // A repeating entry whose fire date lies 30 s in the past. After firing it stays stored,
        // the only entry left, and a new alarm is armed for a time after now.
        addLocal(11, now() - 30, 3);
        fire();
        assertEquals(1, PushDBManager.getInstance(app).getAllEntities().size());
        assertTrue(shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs() > now() * 1000);
    }

    @Test
    public void bootBroadcastReArmsTheStoredAlarms() throws Exception {
        long fireDate = now() + 3600;
        addLocal(12, fireDate, 0);
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Adding a notification also schedules job 10000.
        assertNotNull(jobScheduler.getPendingJob(10000));
        // A reboot: no job, no alarm left.
        jobScheduler.cancelAll();
        alarmManager.cancel(shadowOf(alarmManager).getNextScheduledAlarm().operation);
        // The broadcast is aimed at this package, and idle() lets the receiver schedule job 10000
        // again for LocalAlarmJobService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertEquals(LocalAlarmJobService.class.getName(),
                jobScheduler.getPendingJob(10000).getService().getClassName());
        // The job is run directly. It re-arms the alarms off the main thread, hence the wait.
        Robolectric.buildService(LocalAlarmJobService.class).create().get().onStartJob(null);
        waitFor(() -> shadowOf(alarmManager).peekNextScheduledAlarm() != null);
        // The re-armed alarm keeps the stored fire date.
        assertEquals(fireDate * 1000, shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void clearAllNotificationsResetsTheBadge() {
        JPushInterface.setBadgeNumber(app, 3);
        module.callFunc("clearAllNotifications", new HashMap<>());
        // After clearAllNotifications, the badge count read back from the jpush_stand_in
        // preferences is -1, replacing the 3 set above.
        assertEquals(-1, app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getInt("badge_number", 0));
    }

    @Test
    public void clickPushNoticeReportsTheSignedClick() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // The id is passed as text, and the click is reported to the server, which records it in
        // PushRoutes.CLICKS.
        params.put("id", "41");
        module.callFunc("clickPushNotice", params);
        waitFor(() -> PushRoutes.CLICKS.contains("41"));
    }

    @Test
    public void openedFromARemoteNotificationHandsItOnAndReportsTheClick() throws Exception {
        // JMessageExtra carries n_extras with an id and a data field that is itself a JSON string.
        // The module hands this on with that data parsed under extra, and reports a click for id
        // 42.
        Intent intent = new Intent().putExtra("JMessageExtra",
                "{\"n_extras\":{\"id\":\"42\",\"data\":\"{\\\"level\\\":3}\"}}");
        module.onNewIntent(intent);
        idle();
        JSONObject received = result("receiveRemoteNotification");
        assertEquals(200, received.getInt("code"));
        JSONObject data = new JSONObject(received.getString("data"));
        assertEquals(3, data.getJSONObject("extra").getInt("level"));
        waitFor(() -> PushRoutes.CLICKS.contains("42"));
    }

    @Test
    public void openedFromALocalNotificationHandsItsEntityOn() throws Exception {
        addLocal(13, now() + 60, 0);
        Notification notification = fire();
        // The notification's content intent opens the launcher activity registered in setUp.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), opened.getComponent().getClassName());
        module.onNewIntent(opened);
        idle();
        JSONObject received = result("receiveLocalNotification");
        assertEquals(200, received.getInt("code"));
        assertEquals("Title 13", received.getJSONObject("data").getString("title"));

        // A cold start: the launch intent arrives before init sets the listener, and is handed on at init.
        results.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null listener stands for the game not having set one yet.
        module.init(activity, new HashMap<>(), null);
        module.onNewIntent(opened);
        // The second init delivers the intent held since the first init.
        module.init(activity, new HashMap<>(), (name, func, result) -> results.add(new String[]{func, result}));
        idle();
        assertEquals("Title 13", result("receiveLocalNotification").getJSONObject("data").getString("title"));
    }

    @Test
    public void assembleLoginParamWritesTheUserIdAsText() throws Exception {
        // 12345678901 is beyond int range and must come back as the text "12345678901". The
        // channel id 7 stays a number.
        JSONObject login = new JSONObject(PluginBase.assembleLoginParam(12345678901L, "tok", 7));
        assertEquals("12345678901", login.get("userID"));
        assertEquals("tok", login.getString("token"));
        assertEquals(7, login.get("channel_id"));
    }
}
