/*
 * Builds one MaskTemplate per MaskInfo row of a pattern, reading the contract's columns by name;
 * the cursor is closed on every path.
 */
package com.renvivel.perfectlib.ph.database.ymk.mask;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.perfectlib.ph.template.MaskTemplate;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the MaskInfo table: the masks of each pattern, in the order they were stored.
 */
public final class MaskDao {

    private MaskDao() {
    }

    /**
     * The masks of the pattern; empty when it has none.
     */
    public static List<MaskTemplate> queryMasks(final SQLiteDatabase db, final String patternGuid) {
        final List<MaskTemplate> masks = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Contract.MaskInfo.ALL_COLUMNS must include each column read below, or
            // getColumnIndexOrThrow throws IllegalArgumentException.
            cursor = db.query("MaskInfo", Contract.MaskInfo.ALL_COLUMNS, "PatternGUID=?", new String[]{patternGuid},
                    null, null, "_id");
            // A new cursor starts before the first row, so moveToNext alone visits every row.
            while (cursor.moveToNext()) {
                // The five brow values are all ints passed by position, so swapping two here or in
                // MaskTemplate's constructor still compiles and silently mixes them up.
                masks.add(new MaskTemplate(
                        cursor.getString(cursor.getColumnIndexOrThrow("PatternGUID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("ColorSetGUID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Json")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("BrowPositionX")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("BrowPositionY")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("BrowThickness")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("BrowCurvature")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("BrowDefinition"))));
            }
            return masks;
        } finally {
            IO.closeNoThrow(cursor);
        }
    }
}
