/*
 * Singleton DAO that maps BackgroundInfo objects to and from table rows through AbstractDao's
 * toContentValues and fromCursor hooks. Every public method checks the worker thread first, runs
 * its SQL on the given database and closes any cursor in finally. setDeleted only flags rows,
 * while deleteByGuids removes them; getByGuids skips flagged rows, and exists and getBackgrounds
 * do so when asked. Errors during the query are logged and turned into false or an empty list, but
 * the null checks before each try still throw.
 */
package com.renvivel.perfectlib.ph.database.ymk.background;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.concurrent.Threads;
import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.AbstractDao;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class BackgroundInfoDao extends AbstractDao<BackgroundInfo> {

    /**
     * Each key is both the ContentValues key when writing and the column name read in fromCursor,
     * so renaming one changes both sides.
     */
    private static final String KEY_GUID = "guid";
    private static final String KEY_PAYLOAD = "payload";
    private static final String KEY_USAGE_TYPE = "usageType";
    private static final String KEY_EXPIRED_DATE = "expiredDate";
    private static final String KEY_ROOT_FOLDER = "rootFolder";
    private static final String KEY_VERSION = "version";
    private static final String KEY_DATA = "data";
    private static final String KEY_IS_DELETED = "isDeleted";

    public static final BackgroundInfoDao instance = new BackgroundInfoDao();

    private BackgroundInfoDao() {
        super("BackgruondInfoDao", "BackgruondInfo", Contract.BackgroundInfo.ALL_COLUMNS);
    }

    /**
     * usageType goes through getUsageType, so a stored value that no enum matches is written back
     * as "free"; isDeleted is stored as 1 or 0.
     */
    @Override
    protected ContentValues toContentValues(BackgroundInfo item) {
        final ContentValues result = new ContentValues();
        result.put(KEY_GUID, item.guid);
        result.put(KEY_PAYLOAD, item.payload);
        result.put(KEY_USAGE_TYPE, item.getUsageType().value);
        result.put(KEY_EXPIRED_DATE, item.expiredDate);
        result.put(KEY_ROOT_FOLDER, item.rootFolder);
        result.put(KEY_VERSION, item.version);
        result.put(KEY_DATA, item.data);
        result.put(KEY_IS_DELETED, item.isDeleted ? 1 : 0);
        return result;
    }

    /**
     * Each row is rebuilt through the Builder, so the data and payload JSON are parsed again for
     * every row; any nonzero isDeleted reads as true.
     */
    @Override
    protected BackgroundInfo fromCursor(Cursor cursor) {
        final String guid = getString(cursor, KEY_GUID);
        final String payload = getString(cursor, KEY_PAYLOAD);
        final String usageType = getString(cursor, KEY_USAGE_TYPE);
        final String expiredDate = getString(cursor, KEY_EXPIRED_DATE);
        final String rootFolder = getString(cursor, KEY_ROOT_FOLDER);
        final int version = getInt(cursor, KEY_VERSION);
        final String data = getString(cursor, KEY_DATA);
        final boolean isDeleted = getInt(cursor, KEY_IS_DELETED) != 0;
        return BackgroundInfo.builder()
                .setGuid(guid)
                .setPayload(payload)
                .setUsageType(BackgroundUsageType.fromValue(usageType))
                .setExpiredDate(expiredDate)
                .setRootFolder(rootFolder)
                .setVersion(version)
                .setData((data))
                .setDeleted(isDeleted)
                .build();
    }

    /**
     * @return true => exist.
     */
    public boolean exists(SQLiteDatabase db, String guid, boolean includeNotDeletedRecordsOnly) {
        Threads.assertWorkerThread();
        Objects.requireNonNull(guid);

        Cursor cursor = null;
        try {
            // The guid is bound as a parameter; the trailing space lets the optional AND filter be
            // appended directly.
            String sql = "SELECT COUNT(*) FROM " + tableName + " WHERE " + KEY_GUID + "=? ";

            if (includeNotDeletedRecordsOnly) {
                sql += "AND " + KEY_IS_DELETED + "=0";
            }
            cursor = db.rawQuery(sql, new String[]{guid});
            if (DatabaseTables.moveToFirst(cursor)) {
                // COUNT(*) yields one row, so the answer is whether the count is above zero. A
                // query error also ends in false, which looks the same as absence.
                return cursor.getInt(0) > 0;
            }
        } catch (Throwable e) {
            Log.e("BackgruondInfoDao", "[exists] failed. guid=" + guid, e);
        } finally {
            IO.closeNoThrow(cursor);
        }
        return false;
    }

    public boolean setDeleted(SQLiteDatabase db, Collection<String> guids, boolean isDeleted) {
        Threads.assertWorkerThread();
        Objects.requireNonNull(guids);
        // Copying into a HashSet drops duplicate GUIDs before the IN clause is built.
        final Set<String> set = new HashSet<>(guids);

        try {
            // The flag is inlined as 1 or 0. The method returns true whenever execSQL does not
            // throw, even if no row matched.
            final String sql = "UPDATE " + DatabaseOpenHelper.liveTableName(db, tableName) +
                    " SET " + KEY_IS_DELETED + "=" + (isDeleted ? 1 : 0) +
                    " WHERE " + KEY_GUID + DatabaseTables.inClause(set);
            db.execSQL(sql);
            return true;
        } catch (Throwable e) {
            Log.e("BackgruondInfoDao", "[setDeleted] failed. isDeleted=" + isDeleted + ", guids=" + set, e);
        }
        return false;
    }

    public boolean deleteByGuids(SQLiteDatabase db, Collection<String> guids) {
        Threads.assertWorkerThread();
        Objects.requireNonNull(guids);

        try {
            // Rows are removed outright, not flagged; the GUIDs are embedded by inClause, so no
            // whereArgs are passed.
            final String whereClause = KEY_GUID + DatabaseTables.inClause(guids);
            db.delete(DatabaseOpenHelper.liveTableName(db, tableName), whereClause, null);
            return true;
        } catch (Throwable e) {
            Log.e("BackgruondInfoDao", "[deleteByGuids] failed. guids=" + guids, e);
            return false;
        }
    }

    /**
     * @return an empty list if the query failed.
     */
    public List<BackgroundInfo> getByGuids(SQLiteDatabase db, Iterable<String> guids) {
        Threads.assertWorkerThread();
        Objects.requireNonNull(guids);
        Cursor cursor = null;
        try {
            // Only rows not flagged as deleted are returned, and the distinct query drops
            // identical rows.
            final String whereClause = KEY_GUID + DatabaseTables.inClause(guids) + "AND " + KEY_IS_DELETED + "=0";
            cursor = db.query(true, tableName, columns, whereClause, null, null, null, null, null);
            return toList(cursor);
        } catch (Throwable e) {
            Log.e("BackgruondInfoDao", "[getByBackgruondGuids] failed. guids=" + guids, e);
            return Collections.emptyList();
        } finally {
            IO.closeNoThrow(cursor);
        }
    }

    /**
     * @param includeNotDeletedRecordsOnly if true, only records not marked as deleted are returned.
     */
    public List<BackgroundInfo> getBackgrounds(SQLiteDatabase db, boolean includeNotDeletedRecordsOnly) {
        Threads.assertWorkerThread();
        Cursor cursor = null;
        try {
            // With the flag off, the selection stays empty, so the query has no WHERE clause and
            // returns every row, flagged or not, ordered by guid.
            String whereClause = "";
            if (includeNotDeletedRecordsOnly) {
                whereClause += KEY_IS_DELETED + "=0";
            }

            cursor = db.query(true, tableName, columns, whereClause, null, null, null, KEY_GUID, null);
            return toList(cursor);
        } catch (Throwable e) {
            Log.e("BackgruondInfoDao", "[getBackgrounds] failed. queryNotDeletedRecordsOnly=" + includeNotDeletedRecordsOnly, e);
            return Collections.emptyList();
        } finally {
            IO.closeNoThrow(cursor);
        }
    }
}
