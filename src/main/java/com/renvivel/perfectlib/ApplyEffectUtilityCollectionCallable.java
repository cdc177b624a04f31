/*
 * A Callable that holds one Collection and, when called, returns the result of
 * ApplyEffectUtility.access$49500 for it. Nothing runs at creation.
 */
package com.renvivel.perfectlib;

import java.util.Collection;
import java.util.concurrent.Callable;

final class ApplyEffectUtilityCollectionCallable implements Callable {
    /**
     * Stored by reference as passed to create, so call() sees any later changes made to the same
     * collection.
     */
    private final Collection collection;

    private ApplyEffectUtilityCollectionCallable(final Collection collection) {
        this.collection = collection;
    }

    public static Callable create(final Collection collection) {
        return new ApplyEffectUtilityCollectionCallable(collection);
    }

    @Override
    public Object call() throws Exception {
        return ApplyEffectUtility.access$49500(collection);
    }
}
