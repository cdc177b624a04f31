/*
 * Schema step for (1, 24): logs its packed version through the base class, then hands the database
 * to Schema24.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class Upgrade24 extends DatabaseUpgrades.VersionedUpgrade {
    Upgrade24(int release, int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(final SQLiteDatabase db) {
        super.upgrade(db);
        Schema24.upgrade(db);
    }
}
