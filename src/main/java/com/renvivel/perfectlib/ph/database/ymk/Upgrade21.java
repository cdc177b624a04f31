package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs once when upgrading across packVersion(1, 21): the first step after every table with fixed
 * DDL exists, so it creates the tables and indexes of the contract that the database lacks.
 */
final class Upgrade21 extends DatabaseUpgrades.VersionedUpgrade {
    Upgrade21(int release, int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(final SQLiteDatabase db) {
        super.upgrade(db);
        ContractTables.createMissing(db);
    }
}
