/*
 * Keeps one account row per user id in a version 1 SQLite database, reached through a lazily
 * created singleton. updateAccount writes with replace-on-conflict, so signing in again overwrites
 * the old row. getAccounts reads every row, sorted by lastLoginTime descending, into SdkAccount
 * objects, and deleteAccount removes a row by id. Booleans are stored as 0 and 1.
 */
package com.torrevan.baselib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The accounts that signed in on this device, one row per user id.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "edf_account.db";
    private static final String TABLE = "sdk_account";
    /**
     * Created once by getDatabaseInstance and kept for the life of the process.
     */
    private static DBHelper instance;

    public static class SdkAccount {
        public String userName;
        public long userId;
        public String userToken;
        public int loginType;
        public boolean isAgreementPrivacy;
        public long lastLoginTime;
    }

    private DBHelper(Context context) {
        // The application context is used so the long-lived singleton holds no Activity; a null
        // factory gives the default cursor.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    /**
     * synchronized so two threads asking at once cannot each build a helper.
     */
    public static synchronized DBHelper getDatabaseInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userId is the primary key, which makes CONFLICT_REPLACE in updateAccount overwrite a row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (userId INTEGER PRIMARY KEY, userName TEXT, userToken TEXT,"
                + " loginType INTEGER, isAgreementPrivacy INTEGER, lastLoginTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts the account, or replaces the row of the same user id.
     */
    public long updateAccount(SdkAccount account) {
        ContentValues values = new ContentValues();
        values.put("userId", account.userId);
        values.put("userName", account.userName);
        values.put("userToken", account.userToken);
        values.put("loginType", account.loginType);
        values.put("isAgreementPrivacy", account.isAgreementPrivacy ? 1 : 0);
        values.put("lastLoginTime", account.lastLoginTime);
        // CONFLICT_REPLACE deletes the clashing row and inserts the new one, so every column is
        // rewritten. It returns the row id, or -1 on error.
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every account, the last signed in first.
     */
    public ArrayList<SdkAccount> getAccounts() {
        ArrayList<SdkAccount> accounts = new ArrayList<>();
        // try-with-resources closes the cursor; rows with equal lastLoginTime come back in no set
        // order.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "lastLoginTime DESC")) {
            while (cursor.moveToNext()) {
                SdkAccount account = new SdkAccount();
                account.userId = cursor.getLong(cursor.getColumnIndexOrThrow("userId"));
                account.userName = cursor.getString(cursor.getColumnIndexOrThrow("userName"));
                account.userToken = cursor.getString(cursor.getColumnIndexOrThrow("userToken"));
                account.loginType = cursor.getInt(cursor.getColumnIndexOrThrow("loginType"));
                // Any stored value other than 1 reads as false.
                account.isAgreementPrivacy = cursor.getInt(cursor.getColumnIndexOrThrow("isAgreementPrivacy")) == 1;
                account.lastLoginTime = cursor.getLong(cursor.getColumnIndexOrThrow("lastLoginTime"));
                accounts.add(account);
            }
        }
        return accounts;
    }

    public int deleteAccount(String userId) {
        // Returns the number of rows removed: 0 for an unknown id, and at most 1 since userId is
        // unique.
        return getWritableDatabase().delete(TABLE, "userId = ?", new String[]{userId});
    }
}
