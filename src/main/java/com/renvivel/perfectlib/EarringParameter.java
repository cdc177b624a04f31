/*
 * Carries a single left-or-right flag as a VtoSetting.Parameter, built through the nested Builder,
 * whose build() hands its current flag to the private constructor. A Builder on which isLeft is
 * never called yields false.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

/**
 * EarringParameter is for multiparameter setting to specify left or right earring
 */
public final class EarringParameter implements VtoSetting.Parameter {

    /**
     * Package-visible so code in this package reads it directly; there is no getter.
     */
    final boolean isLeft;

    private EarringParameter(Builder builder) {
        this.isLeft = builder.isLeft;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("EarringParameter")
                .add("isLeft", isLeft)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private boolean isLeft;

        public Builder isLeft(boolean isLeft) {
            this.isLeft = isLeft;
            return this;
        }

        public EarringParameter build() {
            return new EarringParameter(this);
        }
    }
}
