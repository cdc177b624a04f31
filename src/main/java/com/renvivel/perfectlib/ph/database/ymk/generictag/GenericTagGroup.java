/*
 * Immutable tag group record with a type, numeric id, name and free-tag flag, created through the
 * nested Builder. Type and name are null-checked in their setters and again in the private
 * constructor, so a build without them fails. id defaults to 0 and the flag to false.
 */
package com.renvivel.perfectlib.ph.database.ymk.generictag;

import com.renvivel.common.java7.Objects;

import javax.annotation.Nonnull;

public final class GenericTagGroup
{
    private final String type;
    private final long id;
    private final String name;
    private final boolean isFreeTag;

    /**
     * The re-check covers setters that were never called.
     */
    private GenericTagGroup(@Nonnull final Builder builder)
    {
        this.type = Objects.requireNonNull(builder.type);
        this.id = builder.id;
        this.name = Objects.requireNonNull(builder.name);
        this.isFreeTag = builder.isFreeTag;
    }

    @Nonnull
    public String getType()
    {
        return this.type;
    }

    public long getId()
    {
        return this.id;
    }

    @Nonnull
    public String getName()
    {
        return this.name;
    }

    public boolean isFreeTag()
    {
        return this.isFreeTag;
    }

    @Nonnull
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Setters return this for chaining, and each build copies the current values into a new group.
     */
    public static final class Builder
    {
        private String type;
        private long id;
        private String name;
        private boolean isFreeTag;

        @Nonnull
        public Builder setType(@Nonnull final String type)
        {
            this.type = Objects.requireNonNull(type);
            return this;
        }

        @Nonnull
        public Builder setId(final long id)
        {
            this.id = id;
            return this;
        }

        @Nonnull
        public Builder setName(@Nonnull final String name)
        {
            this.name = Objects.requireNonNull(name);
            return this;
        }

        /**
         * Sets the flag that the DAO stores as 1 or 0 in the IsFreeTag column.
         */
        @Nonnull
        public Builder setFreeTag(final boolean isFreeTag)
        {
            this.isFreeTag = isFreeTag;
            return this;
        }

        @Nonnull
        public GenericTagGroup build()
        {
            return new GenericTagGroup(this);
        }
    }
}
