/*
 * Schema step for (1, 25): logs its packed version through the base class, then hands the database
 * to Schema25.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class Upgrade25 extends DatabaseUpgrades.VersionedUpgrade {
    Upgrade25(int release, int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(final SQLiteDatabase db) {
        super.upgrade(db);
        Schema25.upgrade(db);
    }
}
