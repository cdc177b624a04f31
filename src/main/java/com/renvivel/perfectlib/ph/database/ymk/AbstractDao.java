package com.renvivel.perfectlib.ph.database.ymk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.DatabaseTables;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to one table whose rows map to T. Reads name the table as it is (in the union database,
 * the view over the built-in and live rows); writes go to the live table. Failures are logged
 * under the tag and rethrown unchecked.
 */
public abstract class AbstractDao<T> {

    protected final String tag;
    protected final String tableName;
    protected final String[] columns;

    protected AbstractDao(final String tag, final String tableName, final String[] columns) {
        this.tag = tag;
        this.tableName = tableName;
        this.columns = columns;
    }

    protected abstract ContentValues toContentValues(T object);

    protected abstract T fromCursor(Cursor cursor);

    /**
     * Reads the row under the cursor; DAOs declared on the raw type override it to hand back
     * their own row type.
     */
    protected T convertFromCursor(final Cursor cursor) {
        return fromCursor(cursor);
    }

    protected static String getString(final Cursor cursor, final String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    protected static int getInt(final Cursor cursor, final String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    protected static long getLong(final Cursor cursor, final String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    private String liveTable(final SQLiteDatabase db) {
        return DatabaseOpenHelper.liveTableName(db, tableName);
    }

    /**
     * A row that clashes with an existing one on a unique key replaces it.
     */
    public void insert(final SQLiteDatabase db, final T object) {
        try {
            db.replaceOrThrow(liveTable(db), null, toContentValues(object));
        } catch (Throwable t) {
            Log.e(tag, "[insert] failed", t);
            throw Unchecked.of(t);
        }
    }

    public void insertAll(final SQLiteDatabase db, final Iterable<T> objects) {
        for (final T object : objects) {
            insert(db, object);
        }
    }

    public List<T> queryAll(final SQLiteDatabase db) {
        return queryWhere(db, null, null);
    }

    public void deleteAll(final SQLiteDatabase db) {
        db.delete(liveTable(db), null, null);
    }

    protected List<T> queryByColumn(final SQLiteDatabase db, final String column, final String value) {
        return queryWhere(db, column + "=?", new String[]{value});
    }

    /**
     * Rows whose whereColumns equal the values, one to one. The caller closes the cursor.
     */
    protected Cursor queryByColumns(final SQLiteDatabase db, final String[] queryColumns, final String[] whereColumns, final String[] values) {
        final StringBuilder where = new StringBuilder();
        for (final String whereColumn : whereColumns) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(whereColumn).append("=?");
        }
        return db.query(tableName, queryColumns, where.toString(), values, null, null, null);
    }

    /**
     * The column's values in the rows where "where=?" holds for the value; where may end in an
     * operator or be a longer condition, e.g. "path IS NULL AND type". A null where reads every
     * row.
     */
    protected List<String> queryColumn(final SQLiteDatabase db, final String column, final String where, final String value) {
        final List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryColumnCursor(db, column, where, value);
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return result;
        } catch (Throwable t) {
            Log.e(tag, "[queryColumn] failed. column=" + column, t);
            throw Unchecked.of(t);
        } finally {
            IO.closeNoThrow(cursor);
        }
    }

    protected List<Long> queryLongValues(final SQLiteDatabase db, final String column, final String where, final String value) {
        final List<Long> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryColumnCursor(db, column, where, value);
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
            return result;
        } catch (Throwable t) {
            Log.e(tag, "[queryLongValues] failed. column=" + column, t);
            throw Unchecked.of(t);
        } finally {
            IO.closeNoThrow(cursor);
        }
    }

    private Cursor queryColumnCursor(final SQLiteDatabase db, final String column, final String where, final String value) {
        return where == null
                ? db.query(tableName, new String[]{column}, null, null, null, null, null)
                : db.query(tableName, new String[]{column}, where + "=?", new String[]{value}, null, null, null);
    }

    protected void deleteByColumn(final SQLiteDatabase db, final String column, final String value) {
        db.delete(liveTable(db), column + "=?", new String[]{value});
    }

    protected void updateByColumn(final SQLiteDatabase db, final ContentValues values, final String column, final String value) {
        db.update(liveTable(db), values, column + "=?", new String[]{value});
    }

    /**
     * Every row of the cursor, from the first; the caller closes the cursor.
     */
    protected List<T> toList(final Cursor cursor) {
        final List<T> result = new ArrayList<>();
        if (DatabaseTables.moveToFirst(cursor)) {
            do {
                result.add(convertFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return result;
    }

    private List<T> queryWhere(final SQLiteDatabase db, final String where, final String[] args) {
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, columns, where, args, null, null, null);
            return toList(cursor);
        } catch (Throwable t) {
            Log.e(tag, "[query] failed. where=" + where, t);
            throw Unchecked.of(t);
        } finally {
            IO.closeNoThrow(cursor);
        }
    }
}
