/*
 * Keeps, for each makeup item, the looks that use it. Callers run prepare or prepareAll first,
 * which merge the stored look guids into the item, and then insert, which overwrites the row with
 * the item's list. Inserting an item that was not prepared drops the looks stored before.
 */
package com.renvivel.perfectlib.ph.database.ymk.makeupitem;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.perfectlib.ph.template.MakeupItemInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Static access to the MakeupItemInfo table: each downloaded makeup item and the looks that use
 * it, as a JSON array.
 */
public final class MakeupItemDao {

    private MakeupItemDao() {
    }

    /**
     * The item with the looks already stored for it added, so that storing it keeps them.
     */
    public static MakeupItemInfo prepare(final MakeupItemInfo item) {
        // Example: stored ["L1","L2"] and item ["L2","L3"] give ["L1","L2","L3"]; the
        // LinkedHashSet keeps stored guids first and drops repeats. The stored list is read from
        // YMKDatabase's readable database, not from a db passed in by the caller.
        final Set<String> lookGuids = new LinkedHashSet<>(queryLookGuids(YMKDatabase.getReadableDatabase(), item.getGuid()));
        lookGuids.addAll(item.getLookGuids());
        return new MakeupItemInfo(item.getGuid(), new ArrayList<>(lookGuids));
    }

    public static List<MakeupItemInfo> prepareAll(final List<MakeupItemInfo> items) {
        final List<MakeupItemInfo> prepared = new ArrayList<>();
        // One query per item; the results keep the input order.
        for (final MakeupItemInfo item : items) {
            prepared.add(prepare(item));
        }
        return prepared;
    }

    public static void insert(final SQLiteDatabase db, final MakeupItemInfo item) {
        final ContentValues values = new ContentValues();
        values.put("Guid", item.getGuid());
        // The list is stored as a JSON array of strings, the form queryLookGuids parses.
        values.put("LookGuids", new JSONArray(item.getLookGuids()).toString());
        db.replaceOrThrow(DatabaseOpenHelper.liveTableName(db, "MakeupItemInfo"), null, values);
    }

    private static List<String> queryLookGuids(final SQLiteDatabase db, final String guid) {
        final List<String> lookGuids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("MakeupItemInfo", new String[]{"LookGuids"}, "Guid=?", new String[]{guid}, null, null, null);
            if (DatabaseTables.moveToFirst(cursor)) {
                // A stored value that is not a JSON array throws, rethrown unchecked below.
                final JSONArray array = new JSONArray(cursor.getString(0));
                for (int i = 0; i < array.length(); i++) {
                    lookGuids.add(array.getString(i));
                }
            }
            // No row gives an empty list.
            return lookGuids;
        } catch (Throwable t) {
            throw Unchecked.of(t);
        } finally {
            IO.closeNoThrow(cursor);
        }
    }
}
