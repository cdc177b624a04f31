/*
 * Immutable tag record holding a type string, numeric id, name, image url and tag group id, built
 * through the nested Builder. Each of the three strings passes through Objects.requireNonNull both
 * in its setter and again in the private constructor. As a result, a build with type, name or
 * imgUrl never set fails, while the two long fields default to 0.
 */
package com.renvivel.perfectlib.ph.database.ymk.generictag;

import com.renvivel.common.java7.Objects;

import javax.annotation.Nonnull;

public final class GenericTag
{
    private final String type;
    private final long id;
    private final String name;
    private final String imgUrl;
    private final long tagGroupId;

    /**
     * The re-check here catches fields whose setter was never called, which the checks inside the
     * setters cannot see.
     */
    private GenericTag(@Nonnull final Builder builder)
    {
        this.type = Objects.requireNonNull(builder.type);
        this.id = builder.id;
        this.name = Objects.requireNonNull(builder.name);
        this.imgUrl = Objects.requireNonNull(builder.imgUrl);
        this.tagGroupId = builder.tagGroupId;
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

    @Nonnull
    public String getImgUrl()
    {
        return this.imgUrl;
    }

    public long getTagGroupId()
    {
        return this.tagGroupId;
    }

    @Nonnull
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Setters return this for chaining. A builder can be reused, and each build copies its current
     * values into a new GenericTag.
     */
    public static final class Builder
    {
        private String type;
        private long id;
        private String name;
        private String imgUrl;
        private long tagGroupId;

        @Nonnull
        public Builder setType(@Nonnull final String type)
        {
            this.type = Objects.requireNonNull(type);
            return this;
        }

        /**
         * Ids are taken as given, with no range check; an unset id stays 0.
         */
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

        @Nonnull
        public Builder setImgUrl(@Nonnull final String imgUrl)
        {
            this.imgUrl = Objects.requireNonNull(imgUrl);
            return this;
        }

        @Nonnull
        public Builder setTagGroupId(final long tagGroupId)
        {
            this.tagGroupId = tagGroupId;
            return this;
        }

        @Nonnull
        public GenericTag build()
        {
            return new GenericTag(this);
        }
    }
}
