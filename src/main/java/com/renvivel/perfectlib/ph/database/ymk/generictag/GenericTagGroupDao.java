/*
 * Singleton data access object for the GenericTagGroup table. It converts GenericTagGroup records
 * to and from the Type, Id, Name and IsFreeTag columns and offers deletion and lookup by type
 * through AbstractDao helpers. The boolean flag is stored as an integer: true is written as 1, and
 * on read any nonzero value counts as true.
 */
package com.renvivel.perfectlib.ph.database.ymk.generictag;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.ph.database.ymk.AbstractDao;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.List;

import javax.annotation.Nonnull;

public final class GenericTagGroupDao extends AbstractDao
{
    public static final GenericTagGroupDao INSTANCE = new GenericTagGroupDao();

    private GenericTagGroupDao()
    {
        super("GenericTagGroupDao", "GenericTagGroup", Contract.GenericTagGroup.ALL_COLUMNS);
    }

    /**
     * Passing an object that is not a GenericTagGroup fails the cast.
     */
    @Nonnull
    @Override
    protected ContentValues toContentValues(@Nonnull final Object object)
    {
        return toContentValues((GenericTagGroup) object);
    }

    @Nonnull
    @Override
    protected Object convertFromCursor(@Nonnull final Cursor cursor)
    {
        return fromCursor(cursor);
    }

    @Nonnull
    protected ContentValues toContentValues(@Nonnull GenericTagGroup genericTagGroup)
    {
        final ContentValues values = new ContentValues();
        values.put("Type", genericTagGroup.getType());
        values.put("Id", genericTagGroup.getId());
        values.put("Name", genericTagGroup.getName());
        // This 1 or 0 encoding must stay in step with the != 0 test in fromCursor.
        values.put("IsFreeTag", genericTagGroup.isFreeTag() ? 1 : 0);
        return values;
    }

    @Nonnull
    protected GenericTagGroup fromCursor(@Nonnull final Cursor cursor)
    {
        final String typeValue = getString(cursor, "Type");
        final long idValue = getLong(cursor, "Id");
        final String nameValue = getString(cursor, "Name");
        // A stored 2 would also read as true; only 0 reads as false.
        final boolean isFreeTagValue = getInt(cursor, "IsFreeTag") != 0;
        return GenericTagGroup.builder()
                .setType(typeValue)
                .setId(idValue)
                .setName(nameValue)
                .setFreeTag(isFreeTagValue)
                .build();
    }

    /**
     * Deletes for every listed type commit together, or none of them do if one throws, because
     * success is marked only after the loop finishes.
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
     * Returns every group of the given type, passing the type string unchanged to the shared
     * column query.
     */
    @Nonnull
    public List<GenericTagGroup> getByType(@Nonnull final SQLiteDatabase database, @Nonnull final String typeValue)
    {
        Objects.requireNonNull(database);
        Objects.requireNonNull(typeValue);
        return queryByColumn(database, "Type", typeValue);
    }
}
