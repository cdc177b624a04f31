/*
 * Stores each look's metadata JSON under its guid and reads it back as a MakeupEntity through
 * JsonRows.
 */
package com.renvivel.perfectlib.ph.database.ymk.look;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.perfectlib.ph.database.ymk.makeup.JsonRows;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;

/**
 * Static access to the LookMetadata table: the metadata of local looks, by guid.
 */
public final class LookMetadataDao {

    private LookMetadataDao() {
    }

    /**
     * The stored look, or null.
     */
    public static MakeupEntity query(final SQLiteDatabase db, final String guid) {
        return JsonRows.query(db, "LookMetadata", guid);
    }

    /**
     * The json text is stored without checking; if it is not a JSON object, query throws when it
     * reads it. replaceOrThrow throws on failure instead of returning -1.
     */
    public static void insertOrUpdate(final SQLiteDatabase db, final String guid, final String json) {
        final ContentValues values = new ContentValues();
        values.put("Guid", guid);
        values.put("Json", json);
        db.replaceOrThrow(DatabaseOpenHelper.liveTableName(db, "LookMetadata"), null, values);
    }
}
