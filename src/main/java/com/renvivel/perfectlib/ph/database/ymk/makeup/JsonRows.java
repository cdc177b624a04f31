/*
 * Shared reader for the MakeupItem and LookMetadata tables: finds the row by Guid and parses its
 * Json column.
 */
package com.renvivel.perfectlib.ph.database.ymk.makeup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.DatabaseTables;

import org.json.JSONObject;

/**
 * Reads a makeup entity from a table of (Guid, Json) rows.
 */
public final class JsonRows {

    private JsonRows() {
    }

    public static MakeupEntity query(final SQLiteDatabase db, final String table, final String guid) {
        Cursor cursor = null;
        try {
            cursor = db.query(table, new String[]{"Json"}, "Guid=?", new String[]{guid}, null, null, null);
            // No row gives null; a Json value that does not parse throws JSONException, which is
            // rethrown unchecked.
            return DatabaseTables.moveToFirst(cursor) ? new MakeupEntity(new JSONObject(cursor.getString(0))) : null;
        } catch (Throwable t) {
            throw Unchecked.of(t);
        } finally {
            // The cursor is closed on every path, including errors.
            IO.closeNoThrow(cursor);
        }
    }
}
