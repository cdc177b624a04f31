/*
 * Schema step for (1, 26): logs its packed version through the base class, then hands the database
 * to Schema26.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class Upgrade26 extends DatabaseUpgrades.VersionedUpgrade {
    Upgrade26(int release, int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(final SQLiteDatabase db) {
        super.upgrade(db);
        Schema26.upgrade(db);
    }
}
