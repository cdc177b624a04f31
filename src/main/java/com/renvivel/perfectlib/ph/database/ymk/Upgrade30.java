/*
 * Schema step for (1, 30), the last one VERSION reaches: logs its packed version, then hands the
 * database to Schema30.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class Upgrade30 extends DatabaseUpgrades.VersionedUpgrade {
    Upgrade30(int release, int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(final SQLiteDatabase db) {
        super.upgrade(db);
        Schema30.upgrade(db);
    }
}
