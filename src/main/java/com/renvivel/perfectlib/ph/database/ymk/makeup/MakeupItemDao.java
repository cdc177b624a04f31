/*
 * Saves server item metadata as JSON text keyed by guid and reads it back as MakeupEntity through
 * JsonRows; delete removes one row and deleteAll removes every row.
 */
package com.renvivel.perfectlib.ph.database.ymk.makeup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;

/**
 * Static access to the MakeupItem table: the item metadata from the server, by guid.
 */
public final class MakeupItemDao {

    private MakeupItemDao() {
    }

    /**
     * The stored item, or null.
     */
    public static MakeupEntity query(final SQLiteDatabase db, final String guid) {
        return JsonRows.query(db, "MakeupItem", guid);
    }

    /**
     * The key is the guid argument, not entity.getGuid(), so the two can differ; the whole JSON
     * object is stored as given.
     */
    public static void insertOrReplace(final SQLiteDatabase db, final String guid, final MakeupEntity entity) {
        final ContentValues values = new ContentValues();
        values.put("Guid", guid);
        values.put("Json", entity.toJson().toString());
        db.replaceOrThrow(DatabaseOpenHelper.liveTableName(db, "MakeupItem"), null, values);
    }

    public static void delete(final SQLiteDatabase db, final String guid) {
        db.delete(DatabaseOpenHelper.liveTableName(db, "MakeupItem"), "Guid=?", new String[]{guid});
    }

    public static void deleteAll(final SQLiteDatabase db) {
        // A null where clause deletes all rows.
        db.delete(DatabaseOpenHelper.liveTableName(db, "MakeupItem"), null, null);
    }
}
