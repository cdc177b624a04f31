package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

/**
 * The change of version 24. Which tables it added is not recorded here, so it creates those of the
 * contract that are missing, which covers them whatever version the upgrade started from.
 */
final class Schema24 {

    private Schema24() {
    }

    static void upgrade(final SQLiteDatabase db) {
        ContractTables.createMissing(db);
    }
}
