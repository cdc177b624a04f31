/*
 * Schema step for (1, 27): logs its packed version through the base class, then hands the database
 * to Schema27.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class Upgrade27 extends DatabaseUpgrades.VersionedUpgrade {
    Upgrade27(int release, int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(final SQLiteDatabase db) {
        super.upgrade(db);
        Schema27.upgrade(db);
    }
}
