/*
 * Immutable record of one downloaded image row. It holds the url, local path, reference id, image
 * kind and size, and is created through the nested Builder. The private constructor copies the
 * builder's fields once, so any value left unset stays null or 0. toContentValues turns the record
 * into column values by handing it to the DownloadImageDao singleton.
 */
package com.renvivel.perfectlib.ph.database.ymk.downloadimage;

import android.content.ContentValues;

import javax.annotation.Nonnull;

public class DownloadImage
{
    private final String url;
    private final String path;
    private final String referenceId;
    private final DownloadImageDao.ImageType type;
    private final long size;

    private DownloadImage(Builder builder)
    {
        this.url = builder.url;
        this.path = builder.path;
        this.referenceId = builder.referenceId;
        this.type = builder.type;
        this.size = builder.size;
    }

    public String getUrl()
    {
        return this.url;
    }

    public String getPath()
    {
        return this.path;
    }

    public String getReferenceId()
    {
        return this.referenceId;
    }

    public DownloadImageDao.ImageType getType()
    {
        return this.type;
    }

    public long getSize()
    {
        return this.size;
    }

    /**
     * Delegates to the DAO so the column mapping lives in one place. The type must have been set
     * before this is called, because the DAO reads its tag value.
     */
    @Nonnull
    public ContentValues toContentValues()
    {
        return DownloadImageDao.INSTANCE.toContentValues(this);
    }

    @Nonnull
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Setters return the same builder for chaining and none of them checks for null. build can be
     * called more than once, and each call yields a new DownloadImage with the builder's current
     * values.
     */
    public static final class Builder
    {
        private String url;
        private String path;
        private String referenceId;
        private DownloadImageDao.ImageType type;
        private long size;

        @Nonnull
        public Builder setUrl(@Nonnull String url)
        {
            this.url = url;
            return this;
        }

        @Nonnull
        public Builder setPath(@Nonnull String path)
        {
            this.path = path;
            return this;
        }

        @Nonnull
        public Builder setReferenceId(@Nonnull String referenceId)
        {
            this.referenceId = referenceId;
            return this;
        }

        @Nonnull
        public Builder setType(@Nonnull DownloadImageDao.ImageType type)
        {
            this.type = type;
            return this;
        }

        /**
         * The size is stored as given, with no range check.
         */
        @Nonnull
        public Builder setSize(long size)
        {
            this.size = size;
            return this;
        }

        @Nonnull
        public DownloadImage build()
        {
            return new DownloadImage(this);
        }
    }
}
