/*
 * Robolectric tests drive the stats module the way the onesdk host does, then check what it keeps
 * and what it sends. setUp first clears three singletons by reflection and starts the stub server.
 * It then runs the host's calls in their fixed order: attachBaseContext with the config JSON,
 * appOnCreate, then init with a new activity. Each test calls functions by name through callFunc,
 * using the maps from base() and log(). Results are read either from the returned base params or
 * from the events the test reads back from StatsRoutes.EVENTS. Sending happens off the test
 * thread, so waitFor polls while draining the main looper.
 */
package com.talrovio.module.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.talrovio.analysis.AnalysisSDK;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.config.ConfigHandler;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StatsRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StatsModuleTest {
    /**
     * A single sdk_list entry whose extr holds the client key and report URL; the first test
     * expects them back from ConfigHandler under the other names stats_client_key and stats_url.
     */
    static final String CONFIG = "{\"sdk_list\":[{\"extr\":{\"client_key\":\"stats-client-1001\","
            + "\"stat_url\":\"https://stats.example/v1/report\"}}]}";

    private StatsModule module;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The singletons outlive one test's Application in Robolectric's sandbox: start them afresh.
        reset(StatsModule.class, "mInstance");
        reset(StatsHandler.class, "mInstance");
        reset(AnalysisSDK.class, "instance");
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        module = StatsModule.getInstance();
        // The onesdk host's part: Application.attachBaseContext, Application.onCreate, game Activity.onCreate.
        module.attachBaseContext(app, app, CONFIG);
        module.appOnCreate(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty map and a callback that ignores every result are enough here, because the
        // tests read state through callFunc instead.
        module.init(activity, new HashMap<>(), (name, func, result) -> { });
    }

    /**
     * Sets a static field to null: the null target in field.set works only for static fields, so
     * an instance field name would throw.
     */
    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 s. Each round idles the main looper so posted
     * callbacks can run, and the final assert fails with "timed out" if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Returns the first collected event whose type_name matches, or null if there is none; an
     * event without a type_name would throw here.
     */
    private JsonObject event(String typeName) {
        for (JsonObject event : StatsRoutes.EVENTS) {
            if (event.get("type_name").getAsString().equals(typeName)) {
                return event;
            }
        }
        return null;
    }

    /**
     * The value types are mixed on purpose: game_id and channel are Integer, server_id is Long,
     * op_id is a String. The baseServer test shows the String op_id is dropped while game_id and
     * role_id come back as app_id and user_id.
     */
    private static Map<String, Object> base() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", 1001);
        params.put("server_id", 7L);
        params.put("op_id", "2");
        params.put("role_id", "role-9");
        params.put("channel", 20);
        params.put("uuid", "uuid-9");
        return params;
    }

    /**
     * extra is JSON text, not an object; reportOnce expects the same text back unchanged in the
     * sent event.
     */
    private static Map<String, Object> log(String typeName) {
        Map<String, Object> params = new HashMap<>();
        params.put("log_type", 3);
        params.put("type_name", typeName);
        params.put("sub_type", 1);
        params.put("extra", "{\"level\":5}");
        return params;
    }

    @Test
    public void attachAndInitKeepTheStatsConfigAndStartTheModule() {
        assertEquals("https://stats.example/v1/report", ConfigHandler.getInstance().getConfigInfo("stats_url"));
        assertEquals("stats-client-1001", ConfigHandler.getInstance().getConfigInfo("stats_client_key"));
        assertTrue(module.isInit());
        // The host routes calls to the started module by its name.
        assertTrue(ModuleManager.getInstance().call("stat_sdk", "getDeviceInfo", null) instanceof String);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void baseServerSetsTheCheckedBaseParams() {
        // Traced: game_id 1001 becomes app_id 1001, role_id "role-9" becomes user_id, server_id 7L
        // and uuid keep their names.
        module.callFunc("baseServer", base());
        Map<String, Object> params = (Map<String, Object>) module.callFunc("getNewBaseParams", null);
        assertEquals(1001, params.get("app_id"));
        assertEquals(7L, params.get("server_id"));
        assertEquals("role-9", params.get("user_id"));
        assertEquals("uuid-9", params.get("uuid"));
        // op_id must be an Integer
        assertFalse(params.containsKey("op_id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void updateBaseServerMergesOnlyAfterBaseServer() {
        Map<String, Object> update = new HashMap<>();
        update.put("op_id", 4);
        // Sent before baseServer, the update is not kept: getNewBaseParams stays null and the
        // later call has to repeat it.
        module.callFunc("updateBaseServer", update);
        assertNull(module.callFunc("getNewBaseParams", null));
        module.callFunc("baseServer", base());
        // After baseServer the Integer op_id 4 is accepted, unlike base()'s String "2", and the
        // module adds topic "client".
        module.callFunc("updateBaseServer", update);
        Map<String, Object> params = (Map<String, Object>) module.callFunc("getNewBaseParams", null);
        assertEquals(4, params.get("op_id"));
        assertEquals("role-9", params.get("user_id"));
        assertEquals("client", params.get("topic"));
    }

    @Test
    public void reportSendsTheSavedEventsInABatch() throws Exception {
        module.callFunc("baseServer", base());
        module.callFunc("report", log("batch-a"));
        module.callFunc("report", log("batch-b"));
        // Both events have to arrive; the batch sends whatever report saved, so one waitFor covers
        // both.
        waitFor(() -> event("batch-a") != null && event("batch-b") != null);
        JsonObject event = event("batch-b");
        assertEquals("role-9", event.get("user_id").getAsString());
        assertEquals(3, event.get("log_type").getAsInt());
        assertEquals(app.getPackageName(), event.get("package_name").getAsString());
    }

    @Test
    public void reportOnceSendsTheEventAtOnce() throws Exception {
        // Before baseServer the event goes without base params.
        module.callFunc("reportOnce", log("early"));
        waitFor(() -> event("early") != null);
        // Without baseServer there is no app_id; after it, 1001 appears in the next event.
        assertFalse(event("early").has("app_id"));
        module.callFunc("baseServer", base());
        module.callFunc("reportOnce", log("once"));
        waitFor(() -> event("once") != null);
        assertEquals(1001, event("once").get("app_id").getAsInt());
        assertEquals("{\"level\":5}", event("once").get("extra").getAsString());
    }

    @Test
    public void getDeviceInfoDescribesTheDevice() throws Exception {
        // getDeviceInfo returns JSON text, parsed here to read os, package_name and a non-empty
        // device_id.
        JSONObject info = new JSONObject((String) module.callFunc("getDeviceInfo", null));
        assertEquals("android", info.getString("os"));
        assertEquals(app.getPackageName(), info.getString("package_name"));
        assertFalse(info.getString("device_id").isEmpty());
    }
}
