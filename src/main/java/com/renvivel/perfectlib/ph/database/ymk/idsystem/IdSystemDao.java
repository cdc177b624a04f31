/*
 * Keeps, for each downloaded ID-system component, the list of guids that use it. insert reads the
 * stored JSON array through referencedIds, appends the new guid unless it is already there, and
 * writes the whole row back with INSERT OR REPLACE. contains checks whether a component row
 * exists.
 */
package com.renvivel.perfectlib.ph.database.ymk.idsystem;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.perfectlib.ph.template.IdSystemInfo;

import org.json.JSONArray;

/**
 * Static access to the IdSystemInfo table: each downloaded ID-system component and the guids
 * (templates, skus) that use it, as a JSON array.
 */
public final class IdSystemDao {

    private IdSystemDao() {
    }

    /**
     * Matches id against the GUID column, which holds component ids, not the guids that use them.
     */
    public static boolean contains(final SQLiteDatabase db, final String id) {
        return DatabaseUtils.queryNumEntries(db, "IdSystemInfo", "GUID=?", new String[]{id}) > 0;
    }

    /**
     * Adds the info's guid to the users of its component, recording the component when it is new.
     */
    public static void insert(final SQLiteDatabase db, final IdSystemInfo info) {
        // Example: stored ["t1","s2"] and guid "t3" give ["t1","s2","t3"]; guid "s2" returns here
        // without a write.
        final JSONArray referencedIds = referencedIds(db, info.getId());
        for (int i = 0; i < referencedIds.length(); i++) {
            if (info.getGuid().equals(referencedIds.optString(i))) {
                return;
            }
        }
        referencedIds.put(info.getGuid());
        final ContentValues values = new ContentValues();
        // The key column gets the component id; the guid of the user goes only into ReferencedIds.
        values.put("GUID", info.getId());
        values.put("ReferencedIds", referencedIds.toString());
        db.replaceOrThrow(DatabaseOpenHelper.liveTableName(db, "IdSystemInfo"), null, values);
    }

    private static JSONArray referencedIds(final SQLiteDatabase db, final String id) {
        Cursor cursor = null;
        try {
            cursor = db.query("IdSystemInfo", new String[]{"ReferencedIds"}, "GUID=?", new String[]{id}, null, null, null);
            // A stored value that is not a JSON array throws, rethrown unchecked below, rather
            // than reading as empty.
            return DatabaseTables.moveToFirst(cursor) ? new JSONArray(cursor.getString(0)) : new JSONArray();
        } catch (Throwable t) {
            throw Unchecked.of(t);
        } finally {
            IO.closeNoThrow(cursor);
        }
    }
}
