/*
 * Runnable that inserts the captured list through the captured SQLiteDatabase by calling
 * SkuHandler.insertSkuSetsWithDatabase(list, database) when run. Neither the list nor the database
 * is used at creation, only at run time.
 */
package com.renvivel.perfectlib;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

final /* synthetic */ class SkuHandler$$Lambda$115 implements Runnable {
    private final SQLiteDatabase database;
    private final List list;

    /**
     * Parameters arrive list first, then database, matching the argument order of the call in run.
     */
    private SkuHandler$$Lambda$115(List list, SQLiteDatabase database) {
        this.list = list;
        this.database = database;
    }

    public static Runnable create(List list, SQLiteDatabase database) {
        return new SkuHandler$$Lambda$115(list, database);
    }

    @Override
    public void run() {
        SkuHandler.insertSkuSetsWithDatabase(this.list, this.database);
    }
}
