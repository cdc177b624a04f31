/*
 * Schema step that adds the CacheStrategyForCacheFirstThenUpdate table, keyed by Guid, with State
 * defaulting to 0. It runs inside onUpgrade's transaction, so a failure here undoes the whole
 * upgrade.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class CacheStrategyTableUpgrade extends DatabaseUpgrades.VersionedUpgrade {
    CacheStrategyTableUpgrade(int release, int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        super.upgrade(db);
        db.execSQL("CREATE TABLE CacheStrategyForCacheFirstThenUpdate (Guid TEXT PRIMARY KEY NOT NULL," +
                "Type TEXT NOT NULL," +
                "JsonString TEXT NOT NULL," +
                "State INTEGER DEFAULT 0" +
                ");");
    }
}
