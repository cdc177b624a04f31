package com.renvivel.perfectlib;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.ymk.utility.Nulls;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

/**
 * LookSetting is used to apply makeup on the makeup look.
 */
public final class LookSetting {

    private final String lookGuid;

    private LookSetting(Builder builder) {
        // A builder whose guid was never set reaches here with null, which Nulls.toEmpty handles.
        lookGuid = Nulls.toEmpty(builder.lookGuid);
    }

    /**
     *
     * @return the guid of the look set
     */
    public String getLookGuid() {
        return lookGuid;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("LookSetting")
                .add("lookGuid", lookGuid)
                .toString();
    }

    /**
     * A easy way to create a new LookSetting object.
     * @param lookGuid the look set guid
     * @return the LookSetting object
     */
    public static LookSetting create(String lookGuid) {
        // Throws for a null guid through setLookGuid.
        return LookSetting.builder().setLookGuid(lookGuid).build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private String lookGuid;

        public Builder() {
        }

        /**
         * Copies the guid without the null check that setLookGuid applies; src must not be null.
         */
        public Builder(LookSetting src) {
            this.lookGuid = src.lookGuid;
        }

        /**
         * Must be the guid of a valid look set
         *
         * @param guid the guid of a valid look set
         * @return this
         */
        public final Builder setLookGuid(String guid) {
            // A null guid throws here, while an empty string is accepted.
            this.lookGuid = Objects.requireNonNull(guid, "lookGuid can't be null");
            return this;
        }

        /**
         *
         * @return A newly created {@link LookSetting} object
         */
        public final LookSetting build() {
            return new LookSetting(this);
        }
    }
}
