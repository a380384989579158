/*
 * Stores call log entries in one SQLite table in call_log.db. add inserts a StoreCallLog as a row,
 * getAllData reads every row back as StoreCallLog objects, and deleteAll empties the table. The
 * autoincrement id is never returned; it only sets the order.
 */
package com.zalletro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalletro.model.StoreCallLog;

import java.util.ArrayList;

/**
 * The call log, one row a call, listed newest first.
 */
public class DBHandlerCallLog extends SQLiteOpenHelper {
    private static final String TABLE = "call_log";
    /**
     * getAllData reads the cursor by index in this order, so reordering this array breaks the
     * mapping to fields.
     */
    private static final String[] COLUMNS = {"name", "number", "image_uri", "datetime", "duration", "call_type"};

    public DBHandlerCallLog(Context context) {
        // Schema version 1. Because onUpgrade is empty, raising this number leaves the existing
        // table unchanged.
        super(context, "call_log.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every value is TEXT, including datetime and duration, so they are stored and shown
        // exactly as the caller formatted them.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT,"
                + " image_uri TEXT, datetime TEXT, duration TEXT, call_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(StoreCallLog log) {
        ContentValues values = new ContentValues();
        values.put("name", log.getName());
        values.put("number", log.getNumber());
        values.put("image_uri", log.getImageUri());
        values.put("datetime", log.getDatetime());
        values.put("duration", log.getDuration());
        values.put("call_type", log.getCallType());
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and add does not pass
        // that result on.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public ArrayList<StoreCallLog> getAllData() {
        ArrayList<StoreCallLog> logs = new ArrayList<>();
        // Descending id puts the latest insert first. try-with-resources closes the cursor even if
        // a read throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                StoreCallLog log = new StoreCallLog();
                log.setName(cursor.getString(0));
                log.setNumber(cursor.getString(1));
                log.setImageUri(cursor.getString(2));
                log.setDatetime(cursor.getString(3));
                log.setDuration(cursor.getString(4));
                log.setCallType(cursor.getString(5));
                logs.add(log);
            }
        }
        return logs;
    }

    public void deleteAll() {
        // A null where clause deletes every row. AUTOINCREMENT does not reuse old ids, so new ids
        // keep growing.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
