/*
 * Reads, inserts and deletes SkuSetItem rows, the links from a sku set to the sku items it holds.
 * Inserts and deletes resolve the live table through DatabaseOpenHelper.liveTableName, while
 * getItems names the table directly. The Metadata column is carried through as the record's extra
 * string without being parsed.
 */
package com.renvivel.perfectlib.ph.database.ymk.skuset;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the SkuSetItem table.
 */
public final class SkuSetItemDao {

    private SkuSetItemDao() {
    }

    /**
     * Each record takes the skuSetId argument, not the stored column, as its set id. A set with no
     * rows yields an empty, modifiable list.
     */
    public static List<SkuSetItemRecord> getItems(final SQLiteDatabase db, final String skuSetId) {
        final List<SkuSetItemRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("SkuSetItem", Contract.SkuSetItem.ALL_COLUMNS, "SkuSetId=?", new String[]{skuSetId}, null, null, null);
            while (cursor.moveToNext()) {
                records.add(new SkuSetItemRecord.Builder(skuSetId)
                        .setSkuGuid(cursor.getString(cursor.getColumnIndexOrThrow("SkuGuid")))
                        .setItemGuid(cursor.getString(cursor.getColumnIndexOrThrow("ItemGuid")))
                        .setExtra(cursor.getString(cursor.getColumnIndexOrThrow("Metadata")))
                        .build());
            }
            return records;
        } finally {
            IO.closeNoThrow(cursor);
        }
    }

    /**
     * The record's extra string is stored in the Metadata column as it is. insertOrThrow throws an
     * SQLException when the row can't be inserted, and existing rows are never replaced.
     */
    public static void insertItem(final SQLiteDatabase db, final SkuSetItemRecord record) {
        final ContentValues values = new ContentValues();
        values.put("SkuSetId", record.skuSetId);
        values.put("SkuGuid", record.skuGuid);
        values.put("ItemGuid", record.itemGuid);
        values.put("Metadata", record.extra);
        db.insertOrThrow(DatabaseOpenHelper.liveTableName(db, "SkuSetItem"), null, values);
    }

    /**
     * Removes every item of the set at once.
     */
    public static void deleteItems(final SQLiteDatabase db, final String skuSetId) {
        db.delete(DatabaseOpenHelper.liveTableName(db, "SkuSetItem"), "SkuSetId=?", new String[]{skuSetId});
    }

    public static void deleteAll(final SQLiteDatabase db) {
        db.delete(DatabaseOpenHelper.liveTableName(db, "SkuSetItem"), null, null);
    }
}
