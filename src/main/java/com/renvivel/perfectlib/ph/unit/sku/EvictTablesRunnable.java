package com.renvivel.perfectlib.ph.unit.sku;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetDao;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetPatternDao;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetItemDao;

/**
 * Deletes every row of the sku set, sku set item and sku set supported pattern tables.
 * SkuSetUnit.evictAll runs it through runInTransaction.
 */
final class EvictTablesRunnable implements Runnable {
    private final SQLiteDatabase database;

    private EvictTablesRunnable(SQLiteDatabase database) {
        this.database = database;
    }

    public static Runnable create(SQLiteDatabase database) {
        return new EvictTablesRunnable(database);
    }

    @Override
    public void run() {
        SkuSetDao.deleteAll(database);
        SkuSetItemDao.deleteAll(database);
        SkuSetPatternDao.deleteAll(database);
    }
}
