// Stand-in for the Vungle SDK's database helper: tables "report" and "advertisement".
package com.vungle.warren.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    public SQLiteDatabase c() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only these two tables are created, and onUpgrade does nothing; the Vungle SDK's database
        // has more tables.
        db.execSQL("CREATE TABLE report (id TEXT PRIMARY KEY, status INTEGER, elapsed INTEGER, payload TEXT)");
        db.execSQL("CREATE TABLE advertisement (id TEXT PRIMARY KEY, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // one schema version: nothing to move
    }

    public static class DBException extends Exception {
        public DBException(String message) {
            super(message);
        }
    }
}
