package com.renvivel.perfectlib.ph.database.ymk.pattern;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.List;

/**
 * Static access to the pattern data: PatternPaletteInfo, the palettes each pattern renders.
 */
public final class PatternDao {

    private PatternDao() {
    }

    /**
     * The row of the pattern and palette; a pair without a row reads as the column defaults.
     */
    public static PatternRecord.PatternInfo findPatternInfo(final SQLiteDatabase db, final String patternGuid, final String paletteGuid) {
        Cursor cursor = null;
        try {
            cursor = db.query("PatternPaletteInfo", Contract.PatternPaletteInfo.ALL_COLUMNS, "PatternGUID=? AND PaletteGUID=?",
                    new String[]{patternGuid, paletteGuid}, null, null, null, "1");
            if (!DatabaseTables.moveToFirst(cursor)) {
                return PatternRecord.PatternInfo.DEFAULT;
            }
            return new PatternRecord.PatternInfo(
                    cursor.getInt(cursor.getColumnIndexOrThrow("ColorLevel")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("ShimmerIntensity")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("ShimmerRed")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("ShimmerGreen")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("ShimmerBlue")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("SecondaryLevel")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("DefaultThickness")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("DefaultSmoothness")));
        } finally {
            IO.closeNoThrow(cursor);
        }
    }

    /**
     * Removes the pattern data of sku items; a sku item's palette has the item's guid.
     */
    public static void deleteByItemGuids(final SQLiteDatabase db, final List<String> itemGuids) {
        for (final String itemGuid : itemGuids) {
            db.delete(DatabaseOpenHelper.liveTableName(db, "PatternPaletteInfo"), "PaletteGUID=?", new String[]{itemGuid});
        }
    }
}
