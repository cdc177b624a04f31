/*
 * Reads and writes rows of the SkuItem table through a SQLiteDatabase the caller passes in. Every
 * write resolves its table through DatabaseOpenHelper.liveTableName, while every read names
 * "SkuItem" directly. Each row holds a sku guid, an item guid and the item's JSON metadata. The
 * reads that return SkuItem objects all go through the private query helper, which rebuilds each
 * item from its skuGuid and metadata columns with SkuItem.fromRow. getItemGuidsBySkuGuids reads
 * only the itemGuid column.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.perfectlib.ymk.template.Contract;
import com.renvivel.thirdparty.com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static access to the SkuItem table, the items of the skus in the Sku table. Writes go to the
 * live table; reads see every row.
 */
public final class SkuQuery {

    /**
     * Labels the log line written when query fails.
     */
    private static final String TAG = "SkuQuery";

    private SkuQuery() {
    }

    /**
     * The metadata column holds the item serialized to JSON by SkuItem.getMetadata, which fromRow
     * parses back on read. insertOrThrow throws an SQLException when the row can't be inserted,
     * instead of returning -1.
     */
    public static void insertItem(final SQLiteDatabase db, final SkuItem item) {
        final ContentValues values = new ContentValues();
        values.put("skuGuid", item.getProductGuid());
        values.put("itemGuid", item.getGuid());
        values.put("metadata", item.getMetadata());
        db.insertOrThrow(DatabaseOpenHelper.liveTableName(db, "SkuItem"), null, values);
    }

    /**
     * Removes every row with that item guid; no match deletes nothing and raises no error.
     */
    public static void deleteItem(final SQLiteDatabase db, final String itemGuid) {
        db.delete(DatabaseOpenHelper.liveTableName(db, "SkuItem"), "itemGuid=?", new String[]{itemGuid});
    }

    /**
     * One delete per sku guid, with the live table name resolved on each pass; an empty list
     * deletes nothing.
     */
    public static void deleteBySkuGuids(final SQLiteDatabase db, final List<String> skuGuids) {
        for (final String skuGuid : skuGuids) {
            db.delete(DatabaseOpenHelper.liveTableName(db, "SkuItem"), "skuGuid=?", new String[]{skuGuid});
        }
    }

    /**
     * A null where clause removes all rows of the live table.
     */
    public static void deleteAllItems(final SQLiteDatabase db) {
        db.delete(DatabaseOpenHelper.liveTableName(db, "SkuItem"), null, null);
    }

    /**
     * Removes the items whose sku is flagged as deleted.
     */
    public static void purgeDeletedItems(final SQLiteDatabase db) {
        // The subquery reads the Sku table by its plain name and binds "1" as its only argument.
        db.delete(DatabaseOpenHelper.liveTableName(db, "SkuItem"),
                "skuGuid IN (SELECT skuGuid FROM Sku WHERE isDeleted=?)", new String[]{"1"});
    }

    /**
     * Runs one query per sku guid and appends the results in the order the guids are given, so a
     * guid listed twice adds its items twice. Each cursor is closed in finally before the next
     * query starts.
     */
    public static List<String> getItemGuidsBySkuGuids(final SQLiteDatabase db, final List<String> skuGuids) {
        final List<String> itemGuids = new ArrayList<>();
        for (final String skuGuid : skuGuids) {
            Cursor cursor = null;
            try {
                cursor = db.query("SkuItem", new String[]{"itemGuid"}, "skuGuid=?", new String[]{skuGuid}, null, null, null);
                while (cursor.moveToNext()) {
                    itemGuids.add(cursor.getString(0));
                }
            } finally {
                IO.closeNoThrow(cursor);
            }
        }
        return itemGuids;
    }

    /**
     * The item with that item guid; absent when there is none.
     */
    public static Optional<SkuItem> getByGuid(final SQLiteDatabase db, final String itemGuid) {
        // If several rows share the item guid, only the first one the cursor returns is kept.
        final List<SkuItem> items = query(db, "itemGuid=?", new String[]{itemGuid});
        return items.isEmpty() ? Optional.<SkuItem>absent() : Optional.of(items.get(0));
    }

    /**
     * The items of one sku (product).
     */
    public static List<SkuItem> getSkusByProduct(final SQLiteDatabase db, final String productGuid) {
        // The product guid is matched against the skuGuid column, because an item's product guid
        // is its sku's guid.
        return query(db, "skuGuid=?", new String[]{productGuid});
    }

    /**
     * The items with these item guids, one query per guid, in the order given; unknown guids are
     * left out.
     */
    public static List<SkuItem> getSkusByGuids(final SQLiteDatabase db, final List<String> itemGuids) {
        // A guid that matches several rows adds all of them, and a guid listed twice adds its rows
        // twice.
        final List<SkuItem> items = new ArrayList<>();
        for (final String itemGuid : itemGuids) {
            items.addAll(query(db, "itemGuid=?", new String[]{itemGuid}));
        }
        return items;
    }

    /**
     * Shared reader for the public lookups. It returns the immutable Collections.emptyList() when
     * the cursor has no first row, so callers must copy the result before changing it, as
     * getSkusByGuids does with addAll. Any Throwable is logged with its where clause, then
     * rethrown unchecked through Unchecked.of, and the cursor is closed in finally either way.
     */
    private static List<SkuItem> query(final SQLiteDatabase db, final String where, final String[] args) {
        Cursor cursor = null;
        try {
            cursor = db.query("SkuItem", Contract.SkuItem.ALL_COLUMNS, where, args, null, null, null);
            if (!DatabaseTables.moveToFirst(cursor)) {
                return Collections.emptyList();
            }
            final List<SkuItem> items = new ArrayList<>();
            // A do-while loop, because moveToFirst has already put the cursor on the first row.
            do {
                // Column indexes are looked up by name on each row. getColumnIndexOrThrow throws
                // IllegalArgumentException when a column is absent, and the catch below logs and
                // rethrows it.
                items.add(SkuItem.fromRow(cursor.getString(cursor.getColumnIndexOrThrow("skuGuid")),
                        cursor.getString(cursor.getColumnIndexOrThrow("metadata"))));
            } while (cursor.moveToNext());
            return items;
        } catch (Throwable t) {
            Log.e(TAG, "[query] failed. where=" + where, t);
            throw Unchecked.of(t);
        } finally {
            IO.closeNoThrow(cursor);
        }
    }
}
