/*
 * Immutable value for one LookInfo row, made only through Builder. new Builder(guid) starts a look
 * whose other fields are empty strings, new Builder(look) copies one so it can be changed, and
 * build() fixes the current fields.
 */
package com.renvivel.perfectlib.ph.database.ymk.look;

import com.renvivel.common.java7.Objects;

/**
 * One row of the LookInfo table: a look of a downloaded template.
 */
public final class LookEntity {

    /**
     * Never null: both Builder constructors take it from a guid that has already been checked.
     */
    private final String guid;
    private final String type;
    private final String thumbnailPath;
    private final String funStickerId;

    private LookEntity(final Builder builder) {
        guid = builder.guid;
        type = builder.type;
        thumbnailPath = builder.thumbnailPath;
        funStickerId = builder.funStickerId;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * A LookType.Category type name.
     */
    public String getType() {
        return type;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getFunStickerId() {
        return funStickerId;
    }

    public static final class Builder {
        private final String guid;
        /**
         * Unset fields read as "", not null; the setters store whatever they get, null included.
         */
        private String type = "";
        private String thumbnailPath = "";
        private String funStickerId = "";

        public Builder(final String guid) {
            this.guid = Objects.requireNonNull(guid, "guid can't be null");
        }

        /**
         * Copies all four fields, so a changed look keeps its guid and any value that is not set
         * again.
         */
        public Builder(final LookEntity look) {
            guid = look.guid;
            type = look.type;
            thumbnailPath = look.thumbnailPath;
            funStickerId = look.funStickerId;
        }

        public Builder setType(final String type) {
            this.type = type;
            return this;
        }

        public Builder setThumbnailPath(final String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
            return this;
        }

        public Builder setFunStickerId(final String funStickerId) {
            this.funStickerId = funStickerId;
            return this;
        }

        /**
         * Each call makes a new entity, and the builder can be reused afterwards.
         */
        public LookEntity build() {
            return new LookEntity(this);
        }
    }
}
