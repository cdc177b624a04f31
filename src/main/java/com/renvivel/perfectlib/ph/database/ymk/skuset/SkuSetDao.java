/*
 * Reads and writes SkuSet rows as SkuSetRecord objects, and finds set ids through the SkuSetItem
 * table. Inserts and deletes resolve the live table through DatabaseOpenHelper.liveTableName,
 * while reads name their tables directly. insertSkuSet flattens a record into columns, serializing
 * its metadata to JSON and its deleted flag to 1 or 0. The private query reverses this through
 * SkuSetRecord.Builder, so the columns written and the columns read must stay in step.
 */
package com.renvivel.perfectlib.ph.database.ymk.skuset;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.io.IO;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.perfectlib.ymk.template.Contract;
import com.renvivel.thirdparty.com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static access to the SkuSet table.
 */
public final class SkuSetDao {

    private SkuSetDao() {
    }

    /**
     * The ids of the sets that hold an item of the sku.
     */
    public static List<String> getSkuSetIds(final SQLiteDatabase db, final String skuGuid) {
        final List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The first argument true makes the query distinct, so a set that holds several items
            // of one sku lists its id once.
            cursor = db.query(true, "SkuSetItem", new String[]{"SkuSetId"}, "SkuGuid=?", new String[]{skuGuid}, null, null, null, null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
            return ids;
        } finally {
            IO.closeNoThrow(cursor);
        }
    }

    /**
     * Every set, keyed by its id, in a map the caller may change.
     */
    public static Map<String, SkuSetRecord> getAllSkuSets(final SQLiteDatabase db) {
        // A HashMap keeps no order, and a later record with an id already seen would replace the
        // earlier entry.
        final Map<String, SkuSetRecord> map = new HashMap<>();
        for (SkuSetRecord record : query(db, null, null)) {
            map.put(record.skuSetId, record);
        }
        return map;
    }

    public static Optional<SkuSetRecord> findSkuSetRecord(final SQLiteDatabase db, final String skuSetId) {
        // Only the first matching row is returned if several share the id.
        final List<SkuSetRecord> records = query(db, "SkuSetID=?", new String[]{skuSetId});
        return records.isEmpty() ? Optional.<SkuSetRecord>absent() : Optional.of(records.get(0));
    }

    /**
     * The sets with these ids, in the order given; unknown ids are left out.
     */
    public static List<SkuSetRecord> getSkuSetsByIds(final SQLiteDatabase db, final List<String> skuSetIds) {
        // One query per id, appended in the order given; an id listed twice adds its set twice.
        final List<SkuSetRecord> records = new ArrayList<>();
        for (String skuSetId : skuSetIds) {
            records.addAll(query(db, "SkuSetID=?", new String[]{skuSetId}));
        }
        return records;
    }

    /**
     * A set with the same id is replaced.
     */
    public static void insertSkuSet(final SQLiteDatabase db, final SkuSetRecord record) {
        // LastModified is stored as the record's long. The metadata becomes JSON through Gson, and
        // the deleted flag becomes 1 or 0, which query reads back as a nonzero test.
        final ContentValues values = new ContentValues();
        values.put("SkuSetID", record.skuSetId);
        values.put("Type", record.type);
        values.put("Vendor", record.vendor);
        values.put("CustomerId", record.customerId);
        values.put("LastModified", record.lastModified);
        values.put("MakeupVersion", record.makeupVersion);
        values.put("Metadata", GsonHelper.GSON.toJson(record.metadata));
        values.put("IsDeleted", record.isDeleted ? 1 : 0);
        // replaceOrThrow throws an SQLException when the row can't be written, instead of
        // returning -1.
        db.replaceOrThrow(DatabaseOpenHelper.liveTableName(db, "SkuSet"), null, values);
    }

    public static void deleteById(final SQLiteDatabase db, final String skuSetId) {
        db.delete(DatabaseOpenHelper.liveTableName(db, "SkuSet"), "SkuSetID=?", new String[]{skuSetId});
    }

    public static void deleteAll(final SQLiteDatabase db) {
        db.delete(DatabaseOpenHelper.liveTableName(db, "SkuSet"), null, null);
    }

    /**
     * No exception is caught here: any failure propagates after the cursor is closed in finally. A
     * null Metadata column makes Gson return null, and setMetadata then throws a
     * NullPointerException through its requireNonNull check.
     */
    private static List<SkuSetRecord> query(final SQLiteDatabase db, final String where, final String[] args) {
        final List<SkuSetRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("SkuSet", Contract.SkuSet.ALL_COLUMNS, where, args, null, null, null);
            while (cursor.moveToNext()) {
                // The row's SkuSetID seeds the builder, which needs a non-null id; every other
                // column is set through the builder's setters.
                records.add(new SkuSetRecord.Builder(cursor.getString(cursor.getColumnIndexOrThrow("SkuSetID")))
                        .setType(cursor.getString(cursor.getColumnIndexOrThrow("Type")))
                        .setVendor(cursor.getString(cursor.getColumnIndexOrThrow("Vendor")))
                        .setCustomerId(cursor.getString(cursor.getColumnIndexOrThrow("CustomerId")))
                        .setLastModified(cursor.getLong(cursor.getColumnIndexOrThrow("LastModified")))
                        .setMakeupVersion(cursor.getString(cursor.getColumnIndexOrThrow("MakeupVersion")))
                        .setMetadata(GsonHelper.GSON.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("Metadata")), SkuSetRecord.Metadata.class))
                        .setDeleted(cursor.getInt(cursor.getColumnIndexOrThrow("IsDeleted")) != 0)
                        .build());
            }
            return records;
        } finally {
            IO.closeNoThrow(cursor);
        }
    }
}
