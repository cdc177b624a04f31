package com.renvivel.common.utility;

/**
 * Memory sizes expressed in kilobytes, the unit of /proc/meminfo.
 */
public enum MemoryUnit {
    GBS(1024L * 1024L);

    private final long kilobytes;

    MemoryUnit(long kilobytes) {
        this.kilobytes = kilobytes;
    }

    /**
     * @return the given amount of this unit in kilobytes, e.g. GBS.convert(3) is 3145728
     */
    public long convert(long amount) {
        return amount * kilobytes;
    }
}
