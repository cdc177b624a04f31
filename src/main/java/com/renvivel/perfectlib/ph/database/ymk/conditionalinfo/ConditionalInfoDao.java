/*
 * Maps ConditionalInfo objects to and from the GUID and Info columns of the ConditionalInfo table
 * through a single shared instance. AbstractDao's untyped hooks are overridden to cast and forward
 * to typed versions, so the base class can convert rows in both directions. getByGuids fetches the
 * rows for a list of guids with one IN query and turns the cursor into a list with the inherited
 * toList.
 */
package com.renvivel.perfectlib.ph.database.ymk.conditionalinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.AbstractDao;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.List;

/**
 * To hold template specific conditional information, e.g. wcld info.
 */
public final class ConditionalInfoDao extends AbstractDao
{
    public static final ConditionalInfoDao instance = new ConditionalInfoDao();

    private ConditionalInfoDao()
    {
        super("ConditionalInfoDao", "ConditionalInfo", Contract.ConditionalInfo.ALL_COLUMNS);
    }

    /**
     * Casts without checking, so passing anything other than a ConditionalInfo throws
     * ClassCastException.
     */
    @Override
    protected ContentValues toContentValues(Object data)
    {
        return toContentValues((ConditionalInfo) data);
    }

    @Override
    protected Object fromCursor(Cursor c)
    {
        return readRow(c);
    }

    protected ContentValues toContentValues(ConditionalInfo data)
    {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("GUID", data.guid);
        contentValues.put("Info", data.info);
        return contentValues;
    }

    /**
     * The Builder setters reject null, so a row whose GUID or Info reads as null makes this throw
     * instead of returning.
     */
    protected ConditionalInfo readRow(Cursor c)
    {
        final String guid = getString(c, "GUID");
        final String info = getString(c, "Info");

        return ConditionalInfo.builder()
                              .setGuid(guid)
                              .setInfo(info)
                              .build();
    }

    /**
     * The guids are written into the SQL text by toInClause rather than bound as arguments, and no
     * ordering is requested.
     */
    public List<ConditionalInfo> getByGuids(SQLiteDatabase db, List<String> itemGuids)
    {
        return queryWhere(db, "GUID IN (" + DatabaseTables.toInClause(itemGuids) + ")");
    }

    /**
     * Queries the plain "ConditionalInfo" table name. The cursor is closed in finally whether
     * toList succeeds or not, and any failure is logged as "getByGuids" and rethrown unchecked.
     */
    private List<ConditionalInfo> queryWhere(SQLiteDatabase db, String where)
    {
        Cursor c = null;
        try
        {
            c = db.query("ConditionalInfo", Contract.ConditionalInfo.ALL_COLUMNS,
                         where, null, null, null, null, null);
            return toList(c);
        }
        catch (Throwable e)
        {
            Log.e("ConditionalInfoDao", "getByGuids", e);
            throw Unchecked.of(e);
        }
        finally
        {
            IO.closeNoThrow(c);
        }
    }
}
