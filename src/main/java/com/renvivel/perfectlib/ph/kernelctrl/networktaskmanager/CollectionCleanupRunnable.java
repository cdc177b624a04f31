package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import java.util.Collection;

/**
 * Deferred insert that holds the collection by reference and hands it to
 * IdSystemDataHelper.insertIdSystemInfos when run.
 */
final class CollectionCleanupRunnable implements Runnable {
    private final Collection items;

    @Override
    public void run() {
        IdSystemDataHelper.insertIdSystemInfos(this.items);
    }

    private CollectionCleanupRunnable(final Collection items) {
        this.items = items;
    }

    public static Runnable create(final Collection collection) {
        return new CollectionCleanupRunnable(collection);
    }
}
