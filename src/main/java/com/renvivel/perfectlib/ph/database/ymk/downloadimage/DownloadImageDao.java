/*
 * Singleton data access object for the DownloadImage table. It converts DownloadImage records to
 * and from rows and runs lookups, updates and deletes keyed on url, referenceId, path or image
 * type through helpers inherited from AbstractDao. The two Object-typed overrides are the hooks
 * the base class calls, and they cast or forward to the typed converters here. getSizeSummation is
 * static and builds its own SQL, using TypeWhereFunction to turn each ImageType into a filter
 * clause. ImageType maps each kind to the lowercase tag stored in the type column, and fromTag
 * maps that tag back when rows are read.
 */
package com.renvivel.perfectlib.ph.database.ymk.downloadimage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.AbstractDao;
import com.renvivel.perfectlib.ymk.template.Contract;
import com.renvivel.thirdparty.com.google.common.base.Joiner;
import com.renvivel.thirdparty.com.google.common.collect.FluentIterable;
import com.renvivel.thirdparty.com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

public class DownloadImageDao extends AbstractDao
{
    /**
     * The constructor is private, so this is the only instance; DownloadImage.toContentValues
     * reaches the mapping through it.
     */
    public static final DownloadImageDao INSTANCE = new DownloadImageDao();

    private DownloadImageDao()
    {
        super("DownloadImageDao", "DownloadImage", Contract.DownloadImage.ALL_COLUMNS);
    }

    /**
     * Passing anything other than a DownloadImage fails the cast with a ClassCastException.
     */
    @Override
    protected ContentValues toContentValues(@Nonnull final Object object)
    {
        return toContentValues((DownloadImage) object);
    }

    @Nonnull
    @Override
    protected Object convertFromCursor(@Nonnull final Cursor cursor)
    {
        return fromCursor(cursor);
    }

    /**
     * The column names here must match the ones fromCursor reads back. The type is stored as its
     * tag string rather than the enum name: TAG_SKU is written as "tag_sku".
     */
    @Nonnull
    protected ContentValues toContentValues(@Nonnull final DownloadImage downloadImage)
    {
        final ContentValues values = new ContentValues();
        values.put("url", downloadImage.getUrl());
        values.put("path", downloadImage.getPath());
        values.put("referenceId", downloadImage.getReferenceId());
        values.put("type", downloadImage.getType().value);
        values.put("size", downloadImage.getSize());
        return values;
    }

    /**
     * If the type string matches no ImageType, fromTag throws an AssertionError, so a single bad
     * row stops the whole read.
     */
    @Nonnull
    protected DownloadImage fromCursor(@Nonnull final Cursor cursor)
    {
        final String urlValue = getString(cursor, "url");
        final String pathValue = getString(cursor, "path");
        final String referenceIdValue = getString(cursor, "referenceId");
        final String typeValue = getString(cursor, "type");
        final long sizeValue = getLong(cursor, "size");
        return DownloadImage.builder()
                .setUrl(urlValue)
                .setPath(pathValue)
                .setReferenceId(referenceIdValue)
                .setType(ImageType.fromTag(typeValue))
                .setSize(sizeValue)
                .build();
    }

    @Nonnull
    public List<DownloadImage> getByUrl(@Nonnull final SQLiteDatabase database, @Nonnull final String targetUrl)
    {
        return queryByColumn(database, "url", targetUrl);
    }

    @Nonnull
    public List<DownloadImage> getByReferenceId(@Nonnull final SQLiteDatabase database, @Nonnull final String targetReferenceId)
    {
        return queryByColumn(database, "referenceId", targetReferenceId);
    }

    /**
     * The selection fragment ends just before its comparison, and the tag of targetType is passed
     * separately as the value to compare with.
     */
    @Nonnull
    public List<String> getUrlsWithoutPath(@Nonnull final SQLiteDatabase database, @Nonnull final ImageType targetType)
    {
        return queryColumn(database, "url", "path IS NULL AND type", targetType.value);
    }

    /**
     * Empty-string paths are excluded along with null ones. The HashSet collapses a path shared by
     * several rows into one entry.
     */
    @Nonnull
    public Set<String> getNonEmptyPaths(@Nonnull final SQLiteDatabase database)
    {
        return Sets.newHashSet(queryColumn(database, "path", "path IS NOT NULL AND path !", ""));
    }

    @Nonnull
    public Set<String> getPathsByType(@Nonnull final SQLiteDatabase database, @Nonnull final ImageType targetType)
    {
        return Sets.newHashSet(queryColumn(database, "path", "type", targetType.value));
    }

    /**
     * When types is null or empty, the WHERE clause is left out and every row counts. Otherwise
     * the clauses are joined with OR: SKU and LOOK give " WHERE type = 'sku' OR type = 'look'".
     */
    public static long getSizeSummation(@Nonnull final SQLiteDatabase database, @Nonnull final ImageType... types)
    {
        Cursor cursor = null;

        try
        {
            final String sumSize = "SUM(size)";
            final String typeWhere;

            if (types != null && types.length > 0)
            {
                typeWhere = " WHERE " + FluentIterable.from(types)
                        .transform(TypeWhereFunction.getInstance())
                        .join(Joiner.on(" OR "));
            }
            else
            {
                typeWhere = "";
            }

            // Rows sharing one url are counted once.
            cursor = database.query("(SELECT size FROM DownloadImage" + typeWhere + " GROUP BY url)", new String[]{sumSize}, null, null, null, null, null, null);

            if (DatabaseTables.moveToFirst(cursor))
            {
                // The result column is named after its expression text, so the same "SUM(size)"
                // string finds its index.
                return cursor.getLong(cursor.getColumnIndex(sumSize));
            }
            else
            {
                // If the cursor has no first row, the method returns 0.
                return 0;
            }
        }
        catch (final Throwable t)
        {
            // Any failure is logged and rethrown unchecked, and the finally block still closes
            // whatever cursor was opened.
            Log.e("DownloadImageDao", "[getSizeSummation] failed.", t);
            throw Unchecked.of(t);
        }
        finally
        {
            IO.closeNoThrow(cursor);
        }
    }

    /**
     * Every row with this url gets the same path and size.
     */
    public void updatePathAndSize(@Nonnull final SQLiteDatabase database, @Nonnull final String urlValue, @Nonnull final String targetPath, final long targetSize)
    {
        final ContentValues values = new ContentValues();
        values.put("path", targetPath);
        values.put("size", targetSize);
        updateByColumn(database, values, "url", urlValue);
    }

    public void deleteByReferenceId(@Nonnull final SQLiteDatabase database, @Nonnull final String referenceIdValue)
    {
        deleteByColumn(database, "referenceId", referenceIdValue);
    }

    public void deleteByType(@Nonnull final SQLiteDatabase database, @Nonnull final ImageType type)
    {
        deleteByColumn(database, "type", type.value);
    }

    /**
     * Each value string is what the type column holds. fromTag compares ignoring case, so a stored
     * "SKU" still reads back as SKU.
     */
    public static enum ImageType
    {
        SKU("sku"),
        LOOK("look"),

        HAIR_CARE("hair_care"),
        TAG_SKU("tag_sku"),
        TAG_LOOK("tag_look"),
        SKIN_CARE("skin_care"),
        SKIN_CARE_3("skin_care_3"),
        ;

        final String value;

        private ImageType(String value)
        {
            this.value = value;
        }

        @Nonnull
        static ImageType fromTag(@Nonnull final String type)
        {
            for (final ImageType imageType : ImageType.values())
            {
                if (imageType.value.equalsIgnoreCase(type))
                {
                    return imageType;
                }
            }

            // When nothing matches, including a null type (which equalsIgnoreCase rejects), the
            // method throws an AssertionError instead of returning null.
            final String reason = "Unknown type=" + type;
            throw new AssertionError(reason);
        }
    }
}
