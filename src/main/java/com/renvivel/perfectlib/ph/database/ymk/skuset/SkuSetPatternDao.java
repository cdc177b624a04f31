/*
 * Reads, inserts and deletes SkuSetSupportedPattern rows, the patterns a sku set supports. Inserts
 * and deletes resolve the live table through DatabaseOpenHelper.liveTableName, while
 * getSupportedPatterns names the table directly. The Metadata column is JSON that Gson writes from
 * SkuSetPatternRecord.Metadata on insert and parses back into it on read.
 */
package com.renvivel.perfectlib.ph.database.ymk.skuset;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.io.IO;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the SkuSetSupportedPattern table.
 */
public final class SkuSetPatternDao {

    private SkuSetPatternDao() {
    }

    /**
     * Each record takes the skuSetId argument as its set id. A null Metadata column makes Gson
     * return null, and this builder's setMetadata stores that null without a check.
     */
    public static List<SkuSetPatternRecord> getSupportedPatterns(final SQLiteDatabase db, final String skuSetId) {
        final List<SkuSetPatternRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("SkuSetSupportedPattern", Contract.SkuSetSupportedPattern.ALL_COLUMNS, "SkuSetId=?", new String[]{skuSetId},
                    null, null, null);
            while (cursor.moveToNext()) {
                records.add(new SkuSetPatternRecord.Builder(skuSetId)
                        .setPatternGuid(cursor.getString(cursor.getColumnIndexOrThrow("PatternGuid")))
                        .setMetadata(GsonHelper.GSON.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("Metadata")),
                                SkuSetPatternRecord.Metadata.class))
                        .build());
            }
            return records;
        } finally {
            IO.closeNoThrow(cursor);
        }
    }

    /**
     * Gson writes the whole metadata as JSON, including its color references. insertOrThrow throws
     * an SQLException when the row can't be inserted.
     */
    public static void insertSupportedPattern(final SQLiteDatabase db, final SkuSetPatternRecord record) {
        final ContentValues values = new ContentValues();
        values.put("SkuSetId", record.skuSetId);
        values.put("PatternGuid", record.patternGuid);
        values.put("Metadata", GsonHelper.GSON.toJson(record.metadata));
        db.insertOrThrow(DatabaseOpenHelper.liveTableName(db, "SkuSetSupportedPattern"), null, values);
    }

    /**
     * Removes every supported pattern of the set at once.
     */
    public static void deleteSupportedPatterns(final SQLiteDatabase db, final String skuSetId) {
        db.delete(DatabaseOpenHelper.liveTableName(db, "SkuSetSupportedPattern"), "SkuSetId=?", new String[]{skuSetId});
    }

    public static void deleteAll(final SQLiteDatabase db) {
        db.delete(DatabaseOpenHelper.liveTableName(db, "SkuSetSupportedPattern"), null, null);
    }
}
