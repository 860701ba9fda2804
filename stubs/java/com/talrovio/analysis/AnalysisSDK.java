// Stand-in for the maker's analytics library (com.talrovio.analysis): keeps each saved event (device info,
// the base params and the event's fields) in a small database and sends the kept events in batches, through
// ReportHandler, to the configured stats_url, a moment after they are saved; a batch the server does not
// take stays kept for the next send.
package com.talrovio.analysis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrovio.analysis.internal.ReportHandler;
import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.utils.OsDeviceUtil;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AnalysisSDK {
    private static final int BATCH_SIZE = 50;
    private static final long SEND_DELAY_MS = 1000;
    private static AnalysisSDK instance;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private Context context;
    private SQLiteOpenHelper events;
    private boolean sendPending;

    public static synchronized AnalysisSDK getInstance() {
        if (instance == null) {
            instance = new AnalysisSDK();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        events = new SQLiteOpenHelper(this.context, "analysis_events.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, body TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        scheduleSend();
    }

    public void saveData(int logType, String typeName, int subType, String extra, Map<String, Object> baseParams) {
        if (events == null) {
            LogUtils.w("AnalysisSDK is not initialised, event dropped");
            return;
        }
        JSONObject event = JsonUtils.parseObject(OsDeviceUtil.getDeviceJsonInfo(context));
        if (baseParams != null) {
            event.putAll(baseParams);
        }
        event.put("log_type", logType);
        event.put("type_name", typeName);
        event.put("sub_type", subType);
        event.put("extra", extra);
        event.put("time", System.currentTimeMillis() / 1000);
        ContentValues values = new ContentValues();
        values.put("body", event.toJSONString());
        events.getWritableDatabase().insert("events", null, values);
        scheduleSend();
    }

    private synchronized void scheduleSend() {
        if (!sendPending) {
            sendPending = true;
            worker.schedule(this::send, SEND_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void send() {
        synchronized (this) {
            sendPending = false;
        }
        while (true) {
            JSONArray batch = new JSONArray();
            long lastId = 0;
            try (Cursor cursor = events.getReadableDatabase().query("events", null, null, null, null, null, "id",
                    String.valueOf(BATCH_SIZE))) {
                while (cursor.moveToNext()) {
                    lastId = cursor.getLong(0);
                    batch.add(JsonUtils.parseObject(cursor.getString(1)));
                }
            }
            if (batch.isEmpty()) {
                return;
            }
            JSONObject report = ReportHandler.getInstance().buildParams();
            report.put("sdk", batch);
            if (!ReportHandler.getInstance().post(report.toJSONString())) {
                return;
            }
            events.getWritableDatabase().delete("events", "id <= ?", new String[]{String.valueOf(lastId)});
        }
    }
}
