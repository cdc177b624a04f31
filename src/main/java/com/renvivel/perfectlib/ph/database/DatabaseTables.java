package com.renvivel.perfectlib.ph.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Transactions, cursor checks and SQL list helpers shared by the DAOs.
 */
public final class DatabaseTables {

    private static final String TAG = "DatabaseTables";

    private DatabaseTables() {
    }

    /**
     * Runs the task in a transaction that commits only if the task returns. Inside another
     * transaction it joins that one, so a failure anywhere rolls back the outermost.
     */
    public static void runInTransaction(final SQLiteDatabase db, final Runnable task) {
        db.beginTransaction();
        try {
            task.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Like runInTransaction, handing back what the task returns. A checked exception from the
     * task is rethrown unchecked.
     */
    public static <T> T callInTransaction(final SQLiteDatabase db, final Callable<T> task) {
        db.beginTransaction();
        try {
            final T result = task.call();
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            throw Unchecked.of(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * True when the cursor exists and has a first row to move to.
     */
    public static boolean moveToFirst(final Cursor cursor) {
        return cursor != null && cursor.moveToFirst();
    }

    /**
     * True when the cursor exists, is open and holds at least one row.
     */
    public static boolean isCursorValid(final Cursor cursor) {
        return cursor != null && !cursor.isClosed() && cursor.getCount() > 0;
    }

    /**
     * The values as quoted SQL literals separated by commas, e.g. 'a','O''Neil'. For "IN (...)".
     */
    public static String toInClause(final Iterable<String> values) {
        final StringBuilder sb = new StringBuilder();
        for (final String value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            DatabaseUtils.appendEscapedSQLString(sb, value);
        }
        return sb.toString();
    }

    /**
     * " IN (<values>) ", spaced on both sides so it can stand between a column and the next
     * keyword.
     */
    public static String inClause(final Iterable<String> values) {
        return " IN (" + toInClause(values) + ") ";
    }

    public static String inClause(final String[] values) {
        return inClause(Arrays.asList(values));
    }

    /**
     * Logs a statement built with inlined values before it runs, and returns it unchanged.
     */
    public static String wrapQuery(final String sql) {
        Log.v(TAG, sql);
        return sql;
    }

    public static List<String> getTableNames(final SQLiteDatabase db) {
        final List<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type=?", new String[]{"table"});
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            return names;
        } finally {
            IO.closeNoThrow(cursor);
        }
    }

    public static long getRowCount(final SQLiteDatabase db, final String tableName) {
        return DatabaseUtils.queryNumEntries(db, tableName);
    }
}
