/*
 * Schema step that adds five brow columns to MaskInfo; every existing row gets 999 in each of
 * them.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class MaskBrowColumnsUpgrade extends DatabaseUpgrades.VersionedUpgrade {

    MaskBrowColumnsUpgrade(final int release, final int doy) {
        super(release, doy);
    }

    @Override
    public void upgrade(final SQLiteDatabase db) {
        // super.upgrade only logs the version. The ALTERs run inside onUpgrade's transaction, so
        // if one fails, the columns already added are rolled back.
        super.upgrade(db);
        db.execSQL("ALTER TABLE MaskInfo ADD BrowPositionX INTEGER DEFAULT 999");
        db.execSQL("ALTER TABLE MaskInfo ADD BrowPositionY INTEGER DEFAULT 999");
        db.execSQL("ALTER TABLE MaskInfo ADD BrowThickness INTEGER DEFAULT 999");
        db.execSQL("ALTER TABLE MaskInfo ADD BrowCurvature INTEGER DEFAULT 999");
        db.execSQL("ALTER TABLE MaskInfo ADD BrowDefinition INTEGER DEFAULT 999");
    }

}
