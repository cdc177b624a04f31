package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs once when upgrading across packVersion(1, 13). What this version changed is not recorded
 * in this tree, and the tables of the contract cannot be created here: the steps at 15, 18 and
 * 20 create theirs without IF NOT EXISTS. The steps from 21 on bring in the missing tables.
 */
final class Upgrade13 extends DatabaseUpgrades.VersionedUpgrade {
    Upgrade13(int release, int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(final SQLiteDatabase db) {
        super.upgrade(db);
    }
}
