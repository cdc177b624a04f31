/*
 * Persists and reads cache entries in the CacheStrategyForCacheFirstThenUpdate table, each keyed
 * by a guid and carrying an item type, a JSON string and a download state. Each write opens its
 * own transaction on the writable database taken from DatabaseHolder, logs any failure under TAG
 * and rethrows it unchecked. Reads go through queryRows on the readable database, which turns each
 * cursor row into an immutable Row. The type is stored as ItemType's typeName text and the state
 * as the DownloadState ordinal, so both enums define how stored values decode.
 */
package com.renvivel.perfectlib.ph.database.ymk.cachestrategy;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseHolder;
import com.renvivel.perfectlib.ph.database.ymk.idusage.IdUsageDao;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

public final class CacheStrategyDao
{
    private static final String TAG = "CacheStrategyForCacheFirstThenUpdateDao";

    /**
     * Reads the cursor's current row, and getColumnIndexOrThrow throws if a column is absent; an
     * unknown Type text makes ItemType.fromString throw AssertionError, and a State outside 0..1
     * throws ArrayIndexOutOfBoundsException when used as an index.
     */
    private static Row rowFromCursor(Cursor cursor)
    {
        final String guid = cursor.getString(cursor.getColumnIndexOrThrow("Guid"));
        final String type = cursor.getString(cursor.getColumnIndexOrThrow("Type"));
        final String jsonString = cursor.getString(cursor.getColumnIndexOrThrow("JsonString"));
        final int state = cursor.getInt(cursor.getColumnIndexOrThrow("State"));
        // State is an index into the declared constants, so 0 decodes to DOWNLOADING and 1 to
        // DOWNLOADED.
        return new Row(guid, ItemType.fromString(type), jsonString, DownloadState.values()[state]);
    }

    private static SQLiteDatabase readableDatabase()
    {
        return DatabaseHolder.instance.database.getOpenHelper().getReadableDatabase();
    }

    public static SQLiteDatabase writableDatabase()
    {
        return DatabaseHolder.instance.database.getOpenHelper().getWritableDatabase();
    }

    /**
     * With CONFLICT_REPLACE, a row that collides on a unique key is replaced rather than rejected.
     * The method returns false only when insertWithOnConflict reports -1. A null row throws before
     * the database is touched. Any exception is logged and rethrown, and the transaction then
     * rolls back because setTransactionSuccessful was never reached.
     */
    public static boolean addOrUpdate(Row row)
    {
        Objects.requireNonNull(row, "row can't be null");
        final SQLiteDatabase db = writableDatabase();
        db.beginTransaction();
        boolean addOrUpdateSuccessful = false;
        try
        {
            final ContentValues contentValues = row.toContentValues();
            final long rowId = db.insertWithOnConflict("CacheStrategyForCacheFirstThenUpdate", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            // The transaction is marked successful before the result is checked, so endTransaction
            // in the finally block commits even when the insert returned -1.
            db.setTransactionSuccessful();
            addOrUpdateSuccessful = rowId != -1L;
            return addOrUpdateSuccessful;
        }
        catch (Throwable e)
        {
            Log.e(TAG, "addOrUpdate row=" + row, e);
            throw Unchecked.of(e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Changes only the State column of rows whose Guid matches. A null state throws inside the try
     * at ordinal(), so it is logged and rethrown. A guid that matches nothing gives 0 affected
     * rows, and 0 != -1, so the call still returns true.
     */
    public static boolean updateState(String _guid, DownloadState _state)
    {
        final String guid = Objects.requireNonNull(_guid, "guid can't be null");
        final DownloadState state = _state;
        final SQLiteDatabase db = writableDatabase();
        db.beginTransaction();
        boolean updateSuccessful = false;
        try
        {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("State", state.ordinal());
            final long affectedRows = db.update("CacheStrategyForCacheFirstThenUpdate", contentValues, "Guid=?",
                                                new String[] { guid });
            db.setTransactionSuccessful();
            updateSuccessful = affectedRows != -1L;
            return updateSuccessful;
        }
        catch (Throwable e)
        {
            Log.e(TAG, "updateState guid=" + guid + ", state=" + state, e);
            throw Unchecked.of(e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Returns true whenever no exception occurs, including when no row had that guid.
     */
    public static boolean deleteByGuid(String _guid)
    {
        final String guid = Objects.requireNonNull(_guid, "guid can't be null");
        final SQLiteDatabase db = writableDatabase();
        db.beginTransaction();
        try
        {
            db.delete("CacheStrategyForCacheFirstThenUpdate", "Guid=?", new String[] { guid });
            db.setTransactionSuccessful();
            return true;
        }
        catch (Throwable e)
        {
            Log.e(TAG, "deleteByGuid guid=" + guid, e);
            throw Unchecked.of(e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Selects every column, and a null whereClause returns the whole table in no stated order. The
     * cursor is closed by try-with-resources. A non-empty result is an ImmutableList, and an empty
     * one is Collections.emptyList(), so neither can be modified by callers. Any failure is logged
     * as "getRows" and rethrown.
     */
    private static List<Row> queryRows(String whereClause, String[] whereArgs)
    {
        final SQLiteDatabase db = readableDatabase();
        try (Cursor cursor = db.query("CacheStrategyForCacheFirstThenUpdate", null, whereClause, whereArgs, null, null, null, null))
        {
            if (cursor.moveToFirst())
            {
                final ImmutableList.Builder<Row> builder = ImmutableList.builder();
                do
                {
                    builder.add(rowFromCursor(cursor));
                }
                while (cursor.moveToNext());
                return builder.build();
            }
            else
            {
                return Collections.emptyList();
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, "getRows", e);
            throw Unchecked.of(e);
        }
    }

    /**
     * With no ORDER BY, if several rows share the guid the one returned is whichever the query
     * yields first.
     */
    public static Optional<Row> findByGuid(String guid)
    {
        final List<Row> rows = queryRows("Guid=?", new String[] { guid });
        if (!rows.isEmpty())
        {
            return Optional.of(rows.get(0));
        } else
        {
            return Optional.absent();
        }
    }

    /**
     * Returns an empty list, not null, when the table has no rows.
     */
    public static List<Row> getAll()
    {
        return queryRows(null, null);
    }

    /**
     * Removes every row in one transaction and returns true unless an exception is rethrown.
     */
    public static boolean clear()
    {
        final SQLiteDatabase db = writableDatabase();
        db.beginTransaction();
        try
        {
            db.delete("CacheStrategyForCacheFirstThenUpdate", null, null);
            db.setTransactionSuccessful();
            return true;
        }
        catch (Throwable e)
        {
            Log.e(TAG, "clear", e);
            throw Unchecked.of(e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Persisted by ordinal, so reordering or inserting constants before existing ones changes what
     * already stored State values mean.
     */
    public static enum DownloadState
    {
        DOWNLOADING, DOWNLOADED
    }

    public static enum ItemType
    {
        SKU("sku"),
        LOOK("look"),
        SKU_SET("sku_set");

        /**
         * The exact text written to the Type column by Row.toContentValues.
         */
        final String typeName;

        private ItemType(String _typeName)
        {
            typeName = _typeName;
        }

        /**
         * A linear scan with a case-insensitive match, so "SKU_SET" and "sku_set" both give
         * SKU_SET; a null or unrecognised name throws AssertionError, e.g. "Unknown type=null".
         */
        static ItemType fromString(String typeName)
        {
            for (ItemType value : values())
            {
                if (value.typeName.equalsIgnoreCase(typeName))
                {
                    return value;
                }
            }
            throw new AssertionError("Unknown type=" + typeName);
        }
    }

    /**
     * Represents a row of the CacheStrategyForCacheFirstThenUpdate table.
     */
    public static final class Row
    {
        public final String guid;
        public final ItemType type;
        public final String jsonString;
        public final DownloadState state;

        /**
         * Every field must be non-null, so a Row read from or written to the table always has all
         * four values.
         */
        public Row(String guid, ItemType type, String jsonString, DownloadState state)
        {
            this.guid = Objects.requireNonNull(guid, "guid can't be null");
            this.type = Objects.requireNonNull(type, "type can't be null");
            this.jsonString = Objects.requireNonNull(jsonString, "jsonString can't be null");
            this.state = Objects.requireNonNull(state, "state can't be null");
        }

        /**
         * These column names and encodings must stay in step with rowFromCursor, or rows written
         * here will not read back.
         */
        ContentValues toContentValues()
        {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("Guid", guid);
            contentValues.put("Type", type.typeName);
            contentValues.put("JsonString", jsonString);
            contentValues.put("State", state.ordinal());
            return contentValues;
        }

        @Override
        public String toString()
        {
            return MoreObjects.toStringHelper(Row.class)
                              .add("guid", guid)
                              .add("type", type.typeName)
                              .add("jsonString", jsonString)
                              .add("state", state)
                              .toString();
        }
    }
}
