/*
 * Keeps local notifications in a SQLite table whose schema is built by reflection from the @Column
 * fields of NotifyEntity, and keeps each row's alarm in step with the row. setEntity replaces any
 * row with the same identifier, stores the new row id on the entity and arms its alarm.
 * deleteEntity and deleteAllEntity cancel alarms before they delete rows. setEntity and getEntity
 * report to the LocalPushListener, so without one set by setListener, getEntity's result is
 * dropped. There is one instance per process, bound to the application context.
 */
package com.talrovio.push.local.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.db.annotation.Column;
import com.talrovio.android.framework.db.annotation.Table;
import com.talrovio.push.local.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Store of the local notifications: database Config.DB_FILE_NAME, one row per NotifyEntity in the table and
 * columns its annotations name, replaced by identifier. Saving one arms its alarm, deleting one cancels it.
 */
public class PushDBManager {

    private static final String TABLE = NotifyEntity.class.getAnnotation(Table.class).name();

    private static PushDBManager instance;

    private final Context mContext;

    private final SQLiteOpenHelper mHelper;

    private LocalPushManager.LocalPushListener mListener;

    private PushDBManager(Context context) {
        // The singleton holds the application context so that no activity is kept alive; the given
        // context is used only if there is no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // onCreate runs only when the database file does not exist yet; version 1 has no upgrade
        // steps.
        mHelper = new SQLiteOpenHelper(mContext, Config.DB_FILE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (");
                for (Field field : columns()) {
                    Column column = field.getAnnotation(Column.class);
                    // Only the first column goes in without a comma. For example, an isId field
                    // id, a String field a and an int field b give "(id INTEGER PRIMARY KEY
                    // AUTOINCREMENT, a TEXT, b INTEGER)"; long fields are stored as INTEGER too.
                    sql.append(sql.charAt(sql.length() - 1) == '(' ? "" : ", ").append(column.name())
                            .append(column.isId() ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                                    : field.getType() == String.class ? " TEXT" : " INTEGER");
                }
                db.execSQL(sql.append(")").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized PushDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushDBManager(context);
        }
        return instance;
    }

    public void setListener(LocalPushManager.LocalPushListener listener) {
        mListener = listener;
    }

    /**
     * Fields are made accessible so private entity fields can be read and written; the list is
     * rebuilt on every call.
     */
    private static List<Field> columns() {
        List<Field> fields = new ArrayList<>();
        for (Field field : NotifyEntity.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * 写入消息: replaces the notification with the same identifier and arms its alarm.
     */
    public void setEntity(NotifyEntity entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns()) {
                Object value = field.get(entity);
                // The id column is skipped so that SQLite's AUTOINCREMENT assigns it.
                if (field.getAnnotation(Column.class).isId()) {
                    continue;
                } else if (value instanceof Integer) {
                    values.put(field.getAnnotation(Column.class).name(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(field.getAnnotation(Column.class).name(), (Long) value);
                } else {
                    // Any other value, null included, is put as a String, and null becomes SQL
                    // NULL.
                    values.put(field.getAnnotation(Column.class).name(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            LogUtils.e("setEntity error:" + e.getMessage());
            // If a field cannot be read, nothing is written and no alarm is armed.
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Deleting before inserting makes identifier act as a unique key: saving identifier 1
        // twice leaves one row, with a new id.
        db.delete(TABLE, "identifier = ?", new String[]{String.valueOf(entity.getIdentifier())});
        // insert returns the new row id, or -1 on failure, narrowed to int and stored on the
        // entity before its alarm is armed.
        entity.setId((int) db.insert(TABLE, null, values));
        LocalAlarmManager.getInstance(mContext).startAlarm(entity);
        if (mListener != null) {
            mListener.onFinish(LocalPushManager.Type.ADD, 200, "添加成功", entity.toJson());
        }
    }

    /**
     * 获取消息: the result goes to the listener, code 0 when no notification has this identifier.
     */
    public void getEntity(int identifier) {
        List<NotifyEntity> entities = query("identifier = ?", new String[]{String.valueOf(identifier)});
        // The query runs first; with no listener set, its result is then discarded.
        if (mListener == null) {
            return;
        }
        if (entities.isEmpty()) {
            mListener.onFinish(LocalPushManager.Type.FETCH, 0, "没有该消息", null);
        } else {
            // Only the first match, the one with the lowest id, is reported as JSON.
            mListener.onFinish(LocalPushManager.Type.FETCH, 200, "获取成功", entities.get(0).toJson());
        }
    }

    public List<NotifyEntity> getAllEntities() {
        return query(null, null);
    }

    /**
     * 删除消息 and cancel its alarm.
     */
    public void deleteEntity(int identifier) {
        String[] args = {String.valueOf(identifier)};
        // Alarms are cancelled from the stored rows first, because after the delete those entities
        // could no longer be read.
        for (NotifyEntity entity : query("identifier = ?", args)) {
            LocalAlarmManager.getInstance(mContext).cancelAlarmByEntity(entity);
        }
        mHelper.getWritableDatabase().delete(TABLE, "identifier = ?", args);
    }

    public void deleteAllEntity() {
        // Every current row's alarm is cancelled before the table is emptied.
        LocalAlarmManager.getInstance(mContext).deleteAllAlarm(getAllEntities());
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    private List<NotifyEntity> query(String selection, String[] args) {
        List<NotifyEntity> entities = new ArrayList<>();
        // Rows come back ordered by id, which is insertion order; try-with-resources closes the
        // cursor.
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                NotifyEntity entity = new NotifyEntity();
                for (Field field : columns()) {
                    // Each field is filled from the column its annotation names; int and long
                    // fields use typed getters, and any other field is read as a String.
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (field.getType() == int.class) {
                        field.setInt(entity, cursor.getInt(index));
                    } else if (field.getType() == long.class) {
                        field.setLong(entity, cursor.getLong(index));
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                entities.add(entity);
            }
        } catch (IllegalAccessException e) {
            LogUtils.e("query error:" + e.getMessage());
        }
        return entities;
    }
}
