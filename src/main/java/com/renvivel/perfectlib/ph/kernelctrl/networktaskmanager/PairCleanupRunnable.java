package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import android.util.Pair;

/**
 * Deferred cleanup that hands the stored Pair to IdSystemDataHelper.cleanupPair when run.
 */
final class PairCleanupRunnable implements Runnable {
    private final Pair pair;

    @Override
    public void run() {
        IdSystemDataHelper.cleanupPair(this.pair);
    }

    private PairCleanupRunnable(final Pair pair) {
        this.pair = pair;
    }

    public static Runnable create(final Pair pair) {
        return new PairCleanupRunnable(pair);
    }
}
