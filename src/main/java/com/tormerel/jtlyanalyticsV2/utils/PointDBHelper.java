/*
 * Stores analytics points as text rows in one SQLite table, through a process-wide singleton that
 * opens the writable database once in its constructor. insertData adds rows and wipes the whole
 * table first when it already holds more than LIMIT_COUNT rows. createPointByCount merges up to
 * count stored rows into one JSON object and returns it together with the row ids it used, in the
 * same string form that deleteData takes.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointDBHelper extends SQLiteOpenHelper {
    private static String TAG = "PointDBHelper";
    private static Integer DB_VERSION = 1;
    private static String DATA_DB ="point.db";
    private static String DATA_TABLE = "point";
    private static long LIMIT_COUNT = 100L;

    private static volatile PointDBHelper instance;

    /**
     * Double-checked locking on a volatile field, so the context of the first caller builds the
     * helper and the contexts of later callers are ignored.
     */
    public static PointDBHelper getDatabaseInstance(Context c) {
        if (instance == null) {
            synchronized (PointDBHelper.class) {
                if (instance == null) {
                    instance = new PointDBHelper(c);
                }
            }
        }

        return instance;
    }

    private SQLiteDatabase db;

    private PointDBHelper(Context context) {

        super(context, DATA_DB, null, DB_VERSION);
        // Opening here runs onCreate on first use, and every later method works through this
        // single handle.
        db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table "+DATA_TABLE+" (id integer primary key autoincrement,data text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public long insertData(String data) {
        if (TextUtils.isEmpty(data)) {
            return -1;
        }
        // The table is cleared only when the count exceeds 100. For example, at 100 rows an insert
        // makes 101; the next insert then sees 101 > 100, deletes everything and leaves 1 row.
        if(getAllCaseNum() > LIMIT_COUNT){
            deleteAll();
        }
        try{
            ContentValues value = new ContentValues();
            value.put("data",data);
            // db.insert returns -1 on failure, so only positive ids are logged as stored.
            long id = db.insert(DATA_TABLE, null, value);
            if (id>0){
                Log.d(TAG,"PointDBHelper.insertData() - "+data.toString());
            }
            return id;
        }catch(Exception e){
            Log.e("", "e.printStackTrace ", e);
        }
        return -1;

    }

    public boolean deleteDataById(String dataId) {
        // True when at least one row matched the id and was removed.
        return db.delete(DATA_TABLE, "id = ?", new String[]{dataId}) > 0;
    }

    public void deleteData(List<String> ids) {
        for (String id : ids) {
            deleteDataById(id);
        }
    }

    public SparseArray getAllData() {
        Cursor cs = null;
        SparseArray datasparseArray = new SparseArray();

        try {
            // Rows are queried newest first, but SparseArray keeps its keys in ascending order, so
            // in the result keyAt(0) is the lowest, oldest id.
            cs = db.query(DATA_TABLE, null, null, null, null, null, "id desc");
            if (cs.moveToFirst()) {
                while (!cs.isAfterLast()) {
                    datasparseArray.append(cs.getInt(cs.getColumnIndex("id")),cs.getString(cs.getColumnIndex("data")));
                    cs.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.e("cursor  error");
            Log.e("", "e.printStackTrace ", e);
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        return datasparseArray;
    }
    /**
     * Returns the count(*) row count, or 0 when the query fails.
     */
    public long getAllCaseNum() {
        long count = 0;
        String sql = "select count(*) from "+DATA_TABLE;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            count = cursor.getLong(0);
        } catch (Exception e) {
            Logger.e("cursor  error");
            Log.e("", "e.printStackTrace ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public void deleteAll() {
        db.execSQL("delete from "+DATA_TABLE);
    }

    /**
     * Returns null for an empty table. For example, with ids 5, 6 and 7 and count 2, row 5's JSON
     * becomes the base, the first dataList element of row 6 is appended to the base's dataList,
     * and keys is ["5","6"]. A JSON error stops the merge, but the ids and the merged object built
     * so far are still returned, including the id of the row that failed.
     */
    public  Map.Entry<ArrayList<String>, String> createPointByCount(int count) {
        SparseArray<String> array = getAllData();
        ArrayList<String> keys = new ArrayList<String>();

        if (array.size() == 0) {
            return null;
        }
        JSONObject sumPoint = new JSONObject();
        try {
            sumPoint = new JSONObject(array.get(array.keyAt(0)));
            keys.add(""+array.keyAt(0));

            for (int i = 1; i < array.size() && i < count; i++) {
                int key = array.keyAt(i);
                keys.add(""+key);
                String data = array.get(key);
                JSONObject point = new JSONObject(data);
                addDataObject(sumPoint, getData(point));
            }

        } catch (JSONException e) {
            Log.e("", "e.printStackTrace ", e);
        }

        return new AbstractMap.SimpleEntry<ArrayList<String>, String>(keys, sumPoint.toString());
    }

    /**
     * Mutates all in place by appending data, parsed as an object, to its "dataList" array. Throws
     * JSONException when all has no such array or when data is not an object.
     */
    private String addDataObject(JSONObject all, String data) throws JSONException {
        JSONArray array = all.getJSONArray("dataList");
        array.put(new JSONObject(data));
        return all.toString();

    }

    /**
     * Returns the first dataList element as a string, or "" when the object or its list is missing
     * or empty; new JSONObject("") in the caller then throws.
     */
    private String getData( JSONObject all) throws JSONException {
        if (null == all) {
            return "";
        }
        JSONArray array = all.optJSONArray("dataList");
        if (null == array || array.length() <= 0) {
            return "";
        }
        String strdata = array.getString(0);
        return strdata;

    }
}
