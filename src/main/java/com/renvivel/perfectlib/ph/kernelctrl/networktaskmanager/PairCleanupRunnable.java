package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import android.util.Pair;

/**
 * Deferred insert that hands the stored Pair to IdSystemDataHelper.insertIdSystemPair when run.
 */
final class PairCleanupRunnable implements Runnable {
    private final Pair pair;

    @Override
    public void run() {
        IdSystemDataHelper.insertIdSystemPair(this.pair);
    }

    private PairCleanupRunnable(final Pair pair) {
        this.pair = pair;
    }

    public static Runnable create(final Pair pair) {
        return new PairCleanupRunnable(pair);
    }
}
