package com.renvivel.perfectlib.ph;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;

/**
 * The content database: the union helper, which shows the built-in and the live rows together.
 * Writes through it must name the live tables (DatabaseOpenHelper.liveTableName).
 */
public final class YMKDatabase {

    private YMKDatabase() {
    }

    public static SQLiteDatabase getReadableDatabase() {
        return DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE.getReadableDatabase();
    }

    public static SQLiteDatabase getWritableDatabase() {
        return DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE.getWritableDatabase();
    }
}
