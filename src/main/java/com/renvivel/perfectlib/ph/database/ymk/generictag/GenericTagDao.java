/*
 * Singleton data access object for the GenericTag table. It maps GenericTag records to and from
 * the Type, Id, Name, ImgURL and TagGroupId columns. On top of AbstractDao helpers it offers
 * deletion by type, id lookup by type, and a combined type and group query. The Object-typed
 * overrides are the base class hooks and forward to the typed converters below.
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

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

public final class GenericTagDao extends AbstractDao
{
    public static final GenericTagDao INSTANCE = new GenericTagDao();

    private GenericTagDao()
    {
        super("GenericTagDao", "GenericTag", Contract.GenericTag.ALL_COLUMNS);
    }

    /**
     * Passing an object that is not a GenericTag fails the cast.
     */
    @Nonnull
    @Override
    protected ContentValues toContentValues(@Nonnull final Object object)
    {
        return toContentValues((GenericTag) object);
    }

    @Nonnull
    @Override
    protected Object convertFromCursor(@Nonnull final Cursor cursor)
    {
        return fromCursor(cursor);
    }

    @Nonnull
    protected ContentValues toContentValues(@Nonnull final GenericTag genericTag)
    {
        final ContentValues values = new ContentValues();
        values.put("Type", genericTag.getType());
        values.put("Id", genericTag.getId());
        values.put("Name", genericTag.getName());
        values.put("ImgURL", genericTag.getImgUrl());
        values.put("TagGroupId", genericTag.getTagGroupId());
        return values;
    }

    /**
     * If getString yields null for Type, Name or ImgURL, the builder's null checks make this row's
     * conversion fail.
     */
    @Nonnull
    protected GenericTag fromCursor(@Nonnull final Cursor cursor)
    {
        final String typeValue = getString(cursor, "Type");
        final long idValue = getLong(cursor, "Id");
        final String nameValue = getString(cursor, "Name");
        final String imgUrlValue = getString(cursor, "ImgURL");
        final long tagGroupIdValue = getLong(cursor, "TagGroupId");
        return GenericTag.builder()
                .setType(typeValue)
                .setId(idValue)
                .setName(nameValue)
                .setImgUrl(imgUrlValue)
                .setTagGroupId(tagGroupIdValue)
                .build();
    }

    /**
     * All deletes run in one transaction. setTransactionSuccessful is reached only after every
     * type has been deleted, so an exception partway leaves endTransaction to roll all of them
     * back. An empty list commits an empty transaction.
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

    @Nonnull
    public Set<Long> getIdsByType(@Nonnull final SQLiteDatabase database, @Nonnull final String typeValue)
    {
        Objects.requireNonNull(database);
        Objects.requireNonNull(typeValue);
        // The LinkedHashSet drops duplicate ids while keeping the order in which queryLongValues
        // returned them.
        return new LinkedHashSet<>(queryLongValues(database, "Id", "Type", typeValue));
    }

    /**
     * The group id arrives as a String because it goes into the same String value array as the
     * type; for example, group 42 is passed as "42".
     */
    @Nonnull
    public List<GenericTag> getByTypeAndGroupId(@Nonnull final SQLiteDatabase database, @Nonnull final String typeValue, @Nonnull final String tagGroupIdValue)
    {
        Objects.requireNonNull(database);
        Objects.requireNonNull(typeValue);
        Objects.requireNonNull(tagGroupIdValue);
        Cursor cursor = null;
        try
        {
            // The column names and values pair up by position, so Type is matched with typeValue
            // and TagGroupId with tagGroupIdValue.
            cursor = queryByColumns(database, columns, new String[]{"Type", "TagGroupId"}, new String[]{typeValue, tagGroupIdValue});
            return toList(cursor);
        }
        catch (final Throwable t)
        {
            // Failures are logged and rethrown unchecked, and the finally block closes the cursor
            // whether or not toList succeeded.
            Log.e("GenericTagDao", "[getByTypeAndGroupId] failed", t);
            throw Unchecked.of(t);
        }
        finally
        {
            IO.closeNoThrow(cursor);
        }
    }
}
