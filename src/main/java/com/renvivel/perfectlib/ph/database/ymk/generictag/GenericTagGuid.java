/*
 * Immutable record that links a tag, identified by type, subtype and tag id, to a guid string,
 * with a flag for 3D. It can only be created through builder(), because the Builder constructor is
 * private. Setters reject null strings, and the private constructor re-checks type, subType and
 * guid so that an incomplete build fails. tagId defaults to 0 and the 3D flag to false.
 */
package com.renvivel.perfectlib.ph.database.ymk.generictag;

import com.renvivel.common.java7.Objects;

import javax.annotation.Nonnull;

public final class GenericTagGuid
{
    private final String type;
    private final String subType;
    private final long tagId;
    private final boolean is3d;
    private final String guid;

    /**
     * Re-checking here catches strings whose setter was never called.
     */
    private GenericTagGuid(@Nonnull final Builder builder)
    {
        this.type = Objects.requireNonNull(builder.type);
        this.subType = Objects.requireNonNull(builder.subType);
        this.tagId = builder.tagId;
        this.is3d = builder.is3d;
        this.guid = Objects.requireNonNull(builder.guid);
    }

    @Nonnull
    public String getType()
    {
        return this.type;
    }

    @Nonnull
    public String getSubType()
    {
        return this.subType;
    }

    public long getTagId()
    {
        return this.tagId;
    }

    public boolean isThreeD()
    {
        return this.is3d;
    }

    @Nonnull
    public String getGuid()
    {
        return this.guid;
    }

    @Nonnull
    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private String type;
        private String subType;
        private long tagId;
        private boolean is3d;
        private String guid;

        /**
         * Private, so builder() is the only way to obtain a builder.
         */
        private Builder()
        {
        }

        @Nonnull
        public Builder setType(@Nonnull final String type)
        {
            this.type = Objects.requireNonNull(type);
            return this;
        }

        @Nonnull
        public Builder setSubType(@Nonnull final String subType)
        {
            this.subType = Objects.requireNonNull(subType);
            return this;
        }

        @Nonnull
        public Builder setTagId(final long tagId)
        {
            this.tagId = tagId;
            return this;
        }

        /**
         * Sets the is3d field that isThreeD reads back; the DAO stores it as 1 or 0.
         */
        @Nonnull
        public Builder setThreeD(final boolean is3d)
        {
            this.is3d = is3d;
            return this;
        }

        @Nonnull
        public Builder setGuid(@Nonnull final String guid)
        {
            this.guid = Objects.requireNonNull(guid);
            return this;
        }

        @Nonnull
        public GenericTagGuid build()
        {
            return new GenericTagGuid(this);
        }
    }
}
