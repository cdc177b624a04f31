/*
 * Schema step for (1, 29): logs its packed version through the base class, then hands the database
 * to Schema29.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class Upgrade29 extends DatabaseUpgrades.VersionedUpgrade {
    Upgrade29(int release, int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(final SQLiteDatabase db) {
        super.upgrade(db);
        Schema29.upgrade(db);
    }
}
