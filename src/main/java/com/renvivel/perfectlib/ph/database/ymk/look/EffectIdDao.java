package com.renvivel.perfectlib.ph.database.ymk.look;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the LookEffect table: the effects of each look, in the order they were stored.
 */
public final class EffectIdDao {

    private EffectIdDao() {
    }

    public static List<String> getEffectIds(final SQLiteDatabase db, final String lookGuid) {
        final List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("LookEffect", new String[]{"EffectId"}, "LookGuid=?", new String[]{lookGuid}, null, null, "_id");
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
            return ids;
        } finally {
            IO.closeNoThrow(cursor);
        }
    }
}
