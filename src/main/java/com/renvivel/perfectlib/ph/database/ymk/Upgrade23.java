/*
 * Schema step for (1, 23): logs its packed version through the base class, then hands the database
 * to Schema23.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class Upgrade23 extends DatabaseUpgrades.VersionedUpgrade {
    Upgrade23(int release, int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(final SQLiteDatabase db) {
        super.upgrade(db);
        Schema23.upgrade(db);
    }
}
