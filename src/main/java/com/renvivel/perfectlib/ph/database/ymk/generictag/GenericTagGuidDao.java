/*
 * Singleton data access object for the GenericTagGuid table. It maps records to and from the Type,
 * SubType, TagId, Is3d and Guid columns and offers transactional deletion by type plus an exact
 * four-column lookup. The 3D flag is written as 1 or 0 and read back as true for any nonzero
 * value, and the lookup encodes it the same way so that it matches stored rows.
 */
package com.renvivel.perfectlib.ph.database.ymk.generictag;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.ymk.AbstractDao;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.List;

import javax.annotation.Nonnull;

public final class GenericTagGuidDao extends AbstractDao
{
    public static final GenericTagGuidDao INSTANCE = new GenericTagGuidDao();

    private GenericTagGuidDao()
    {
        super("GenericTagGuidDao", "GenericTagGuid", Contract.GenericTagGuid.ALL_COLUMNS);
    }

    /**
     * Passing an object that is not a GenericTagGuid fails the cast.
     */
    @Nonnull
    @Override
    protected ContentValues toContentValues(@Nonnull final Object object)
    {
        return toContentValues((GenericTagGuid) object);
    }

    @Nonnull
    @Override
    protected Object convertFromCursor(@Nonnull final Cursor cursor)
    {
        return fromCursor(cursor);
    }

    @Nonnull
    protected ContentValues toContentValues(@Nonnull final GenericTagGuid genericTagGuid)
    {
        final ContentValues values = new ContentValues();
        values.put("Type", genericTagGuid.getType());
        values.put("SubType", genericTagGuid.getSubType());
        values.put("TagId", genericTagGuid.getTagId());
        values.put("Is3d", genericTagGuid.isThreeD() ? 1 : 0);
        values.put("Guid", genericTagGuid.getGuid());
        return values;
    }

    /**
     * If getString yields null for Type, SubType or Guid, the builder's null checks make this
     * row's conversion fail.
     */
    @Nonnull
    protected GenericTagGuid fromCursor(@Nonnull final Cursor cursor)
    {
        final String typeValue = getString(cursor, "Type");
        final String subTypeValue = getString(cursor, "SubType");
        final long tagIdValue = getLong(cursor, "TagId");
        final boolean is3dValue = getInt(cursor, "Is3d") != 0;
        final String guidValue = getString(cursor, "Guid");
        return GenericTagGuid.builder()
                .setType(typeValue)
                .setSubType(subTypeValue)
                .setTagId(tagIdValue)
                .setThreeD(is3dValue)
                .setGuid(guidValue)
                .build();
    }

    /**
     * All deletes share one transaction: success is marked only after every type is deleted, so an
     * exception midway rolls back the whole batch at endTransaction.
     */
    public void deleteByTypes(@Nonnull final SQLiteDatabase database, @Nonnull final List<String> types)
    {
        Objects.requireNonNull(database);
        Objects.requireNonNull(types);
        database.beginTransaction();
        try
        {
            for (final String targetType : types)
            {
                deleteByColumn(database, "Type", targetType);
            }
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * The tag id arrives as a string so it can sit in the String value array with the others. For
     * tag 7 with is3D true, the values are typeValue, subTypeValue, "7" and "1".
     */
    @Nonnull
    public List<GenericTagGuid> getByTypeAndId(@Nonnull final SQLiteDatabase database, @Nonnull final String typeValue, @Nonnull final String subTypeValue, @Nonnull final String tagIdValue, final boolean is3D)
    {
        Objects.requireNonNull(database);
        Objects.requireNonNull(typeValue);
        Objects.requireNonNull(subTypeValue);
        Objects.requireNonNull(tagIdValue);
        Cursor cursor = null;
        try
        {
            // Names and values pair up by position. Is3d is compared with "1" or "0", the same
            // encoding toContentValues writes.
            cursor = queryByColumns(database, columns, new String[]{"Type", "SubType", "TagId", "Is3d"}, new String[]{typeValue, subTypeValue, tagIdValue, is3D ? "1" : "0"});
            return toList(cursor);
        }
        catch (final Throwable t)
        {
            // Errors are logged under this DAO's tag and rethrown unchecked, and the finally block
            // closes whatever cursor was opened.
            Log.e("GenericTagGuidDao", "[getByTypeAndId] failed", t);
            throw Unchecked.of(t);
        }
        finally
        {
            IO.closeNoThrow(cursor);
        }
    }
}
