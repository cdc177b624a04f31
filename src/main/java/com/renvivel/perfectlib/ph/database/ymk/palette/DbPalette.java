package com.renvivel.perfectlib.ph.database.ymk.palette;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Palettes in the database: a palette's colors are the color set with the palette's guid.
 */
public final class DbPalette {

    private DbPalette() {
    }

    /**
     * True when the palette's colors are stored.
     */
    public static boolean exists(final SQLiteDatabase db, final String paletteGuid) {
        return DatabaseUtils.queryNumEntries(db, "ColorInfo", "Set_GUID=?", new String[]{paletteGuid}) > 0;
    }
}
