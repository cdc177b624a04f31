/*
 * Runnable that passes the captured SQLiteDatabase to SkuHandler.releaseDatabase when run. The
 * database is held by reference, so the same object given to create is the one released.
 */
package com.renvivel.perfectlib;

import android.database.sqlite.SQLiteDatabase;

final /* synthetic */ class SkuHandler$$Lambda$114 implements Runnable {
    private final SQLiteDatabase database;

    private SkuHandler$$Lambda$114(SQLiteDatabase database) {
        this.database = database;
    }

    public static Runnable create(SQLiteDatabase database) {
        return new SkuHandler$$Lambda$114(database);
    }

    @Override
    public void run() {
        SkuHandler.releaseDatabase(this.database);
    }
}
