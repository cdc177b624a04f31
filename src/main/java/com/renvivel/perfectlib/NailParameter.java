/*
 * Holds the nail position a VtoSetting parameter applies to, required at construction, with a
 * toString that names it.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.java7.Objects;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

/**
 * The nail a SKU of a {@link VtoSetting} is applied on.
 */
public final class NailParameter implements VtoSetting.Parameter {

    final NailPosition nailPosition;

    public NailParameter(NailPosition nailPosition) {
        // Null is rejected here, so nailPosition is never null once an instance exists.
        this.nailPosition = Objects.requireNonNull(nailPosition, "nailPosition can't be null");
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("NailParameter")
                .add("nailPosition", nailPosition)
                .toString();
    }
}
