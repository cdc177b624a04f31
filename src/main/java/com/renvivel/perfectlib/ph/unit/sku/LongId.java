/*
 * Wraps a long id with value equality; because the constructor is private, NONE is the only
 * instance the shown code makes.
 */
package com.renvivel.perfectlib.ph.unit.sku;

public final class LongId {

    /**
     * Holds -1 as the no-id marker.
     */
    public static final LongId NONE = new LongId(-1);

    private final long value;

    private LongId(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LongId longId = (LongId) o;

        return value == longId.value;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, the same mix Long.hashCode uses, so equal
        // values hash alike.
        return (int) (value ^ (value >>> 32));
    }
}
