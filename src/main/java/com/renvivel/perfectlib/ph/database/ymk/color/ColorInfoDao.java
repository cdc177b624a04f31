/*
 * Reads, inserts and deletes ColorInfo rows that belong to a color set identified by Set_GUID,
 * always on a database handle supplied by the caller. Writes go to the table name that
 * DatabaseOpenHelper.liveTableName returns for that database, while the read queries "ColorInfo"
 * by its plain name. Failures are handled differently by each operation: the read returns what it
 * has collected, deletes return false, and insert returns null on a reported failure but rethrows
 * exceptions.
 */
package com.renvivel.perfectlib.ph.database.ymk.color;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ymk.template.ColorInfo;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColorInfoDao
{
    /**
     * Builds one ColorInfo per matching row in ascending _id order, filling its set guid from the
     * argument rather than from the row. An exception while querying or reading is only logged, so
     * the returned list may be empty or hold just the rows read before the failure; it is never
     * null.
     */
    public static List<ColorInfo> getBySetGuid(SQLiteDatabase db, String setGUID)
    {
        Objects.requireNonNull(setGUID, "setGUID is null");
        final List<ColorInfo> colorInfos = new ArrayList<>();

        Cursor cursor = null;

        try
        {
            cursor =
                db.query(false, "ColorInfo", Contract.ColorInfo.ALL_COLUMNS, "Set_GUID=?", new String[] { setGUID }, null, null,
                         "_id", null);
            if (DatabaseTables.moveToFirst(cursor))
            {
                // The column indexes are the same for every row, so they are looked up once rather
                // than inside the loop.
                final int patternTypeIndex = cursor.getColumnIndex("PatternType");
                final int colorIndex = cursor.getColumnIndex("Color");
                final int intensityIndex = cursor.getColumnIndex("Intensity");
                final int sourceIndex = cursor.getColumnIndex("Source");
                final int extraDataIndex = cursor.getColumnIndex("ExtraData");
                final int ext1Index = cursor.getColumnIndex("Ext_1");
                final int ext2Index = cursor.getColumnIndex("Ext_2");

                do
                {
                    final String patternType = cursor.getString(patternTypeIndex);
                    final String color = cursor.getString(colorIndex);
                    final String intensity = cursor.getString(intensityIndex);
                    final String source = cursor.getString(sourceIndex);
                    final String extraData = cursor.getString(extraDataIndex);
                    final String ext1 = cursor.getString(ext1Index);
                    final String ext2 = cursor.getString(ext2Index);

                    final ColorInfo colorInfo =
                        new ColorInfo(setGUID, patternType, color, intensity, source, extraData, ext1, ext2);

                    colorInfos.add(colorInfo);

                }
                while (cursor.moveToNext());
            }
        }
        catch (Throwable e)
        {
            Log.e("ColorInfoDao", "", e);
        }
        finally
        {
            IO.closeNoThrow(cursor);
        }

        return colorInfos;
    }

    /**
     * On success this returns the same ColorInfo that was passed in, not a copy read back from the
     * table. A negative id from db.insert is logged as a warning and returns null. An exception is
     * logged with its message only and rethrown unchecked. getContentValues runs outside the try,
     * so a failure there propagates without this log.
     */
    public static ColorInfo insert(SQLiteDatabase db, ColorInfo colorInfo)
    {
        final ContentValues cv = colorInfo.getContentValues();

        try
        {

            final long id = db.insert(DatabaseOpenHelper.liveTableName(db, "ColorInfo"), null, cv);
            if (id < 0)
            {
                Log.w("ColorInfoDao", "db.insert failed. id: " + id);
                return null;
            }
        }
        catch (Throwable e)
        {
            Log.e("ColorInfoDao", "db.insert exception: " + e.getMessage());
            throw Unchecked.of(e);
        }

        return colorInfo;
    }

    /**
     * Deletes the rows for all given set guids with one DELETE ... IN statement, whose text is
     * built by DatabaseTables and run through wrapQuery. Any exception is logged and turned into
     * false instead of being thrown.
     */
    public static boolean deleteBySetGuids(final SQLiteDatabase db, final List<String> guids)
    {
        try
        {
            db.execSQL(DatabaseTables.wrapQuery("DELETE FROM " + DatabaseOpenHelper.liveTableName(db, "ColorInfo") + " WHERE Set_GUID IN ("
                + DatabaseTables.toInClause(guids) + ")"));

            return true;
        }
        catch (Throwable e)
        {
            Log.e("ColorInfoDao", "delete by color set ids", e);
            return false;
        }
    }

    /**
     * The single-guid form of deleteBySetGuids, with the same logging and false-on-failure
     * behaviour.
     */
    public static boolean deleteBySetGuid(SQLiteDatabase db, String setGuid)
    {
        return deleteBySetGuids(db, Collections.singletonList(setGuid));
    }
}
