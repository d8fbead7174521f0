/*
 * Stores string key/value pairs as rows of one SQLite table, where one key may hold several rows,
 * with insert, lookup and deletion by key, by key and value, or of everything. Each public method
 * takes a static lock, opens the database, does one operation, passes any exception to Logger
 * instead of throwing, and closes the database before releasing the lock. Because the lock is
 * static, calls from all instances in the process run one at a time.
 */
package com.fendavan.rokostickers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendavan.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class KeyValueStore extends SQLiteOpenHelper {

    private static final Object sDatabaseSync = new Object();

    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "events.db";

    private static final String TABLE_NAME = "event";

    private static final String _ID = "id";
    private static final String KEY = "key";
    private static final String VALUE = "value";

    /**
     * Ids are AUTOINCREMENT, so ascending id is insertion order and getValue returns values oldest
     * first.
     */
    private static final String ORDER_BY = _ID + " ASC";
    private static final String[] COLUMNS = {_ID, KEY, VALUE};

    public KeyValueStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Key has no unique constraint, so adding an existing key adds a row rather than replacing
        // one.
        String createTable = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY + " TEXT NOT NULL, "
                + VALUE + " TEXT);";

        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and every stored entry, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void clearAllData () {
        synchronized (sDatabaseSync) {
            final SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete(TABLE_NAME, null, null);
            } catch (Exception e) {
                Logger.e("clearAllData", e);
            } finally {
                db.close();
            }
        }
    }

    public void clearKey(String key) {
        String selection = KEY + "=?";
        // String.valueOf turns a null key into the text "null", so it matches only rows whose key
        // is literally "null".
        String[] selectionArgs = {String.valueOf(key)};
        synchronized (sDatabaseSync) {
            final SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete(TABLE_NAME, selection, selectionArgs);
            } catch (Exception e) {
                Logger.e("clearKey", e);
            } finally {
                db.close();
            }
        }
    }

    public void removeEntry(String key, String value) {
        String selection = KEY + "=? AND " + VALUE + "=?";
        String[] selectionArgs = {String.valueOf(key), String.valueOf(value)};
        synchronized (sDatabaseSync) {
            final SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete(TABLE_NAME, selection, selectionArgs);
            } catch (Exception e) {
                Logger.e("removeEntry", e);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every value under key in insertion order. The list is empty, not null, when nothing
     * matches or the query fails.
     */
    public List<String> getValue(String key) {
        List<String> resp = new ArrayList<String>();

        String selection = KEY + "=?";
        String[] selectionArgs = {String.valueOf(key)};
        synchronized (sDatabaseSync) {
            final SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null, ORDER_BY);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Index 2 is VALUE, by its position in COLUMNS.
                        resp.add(cursor.getString(2));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger.e("getValue", e);
            } finally {
                if (cursor != null) cursor.close();
                db.close();
            }
        }

        return resp;
    }

    /**
     * A null value is stored as SQL NULL. A null key breaks the NOT NULL rule, so no row is
     * stored.
     */
    public void addEntry(String key, String value) {
        final ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);

        synchronized (sDatabaseSync) {
            final SQLiteDatabase db = getWritableDatabase();
            try {
                db.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                Logger.e("addEntry", e);
            } finally {
                db.close();
            }
        }
    }
}
