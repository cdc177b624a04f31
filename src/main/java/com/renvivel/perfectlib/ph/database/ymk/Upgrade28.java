/*
 * Schema step for (1, 28): logs its packed version through the base class, then hands the database
 * to Schema28.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class Upgrade28 extends DatabaseUpgrades.VersionedUpgrade {
    Upgrade28(int release, int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(final SQLiteDatabase db) {
        super.upgrade(db);
        Schema28.upgrade(db);
    }
}
