/*
 * Schema step for (1, 22): logs its packed version through the base class, then hands the database
 * to Schema22.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class Upgrade22 extends DatabaseUpgrades.VersionedUpgrade {
    Upgrade22(int release, int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(final SQLiteDatabase db) {
        super.upgrade(db);
        Schema22.upgrade(db);
    }
}
