/*
 * A shared, stateless Callable that builds a new concurrent hash set on every call. Each caller
 * therefore gets its own set, never one shared with earlier calls.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.collect.Sets;

import java.util.concurrent.Callable;

final class ApplyEffectUtilityConcurrentSetCallable implements Callable {
    private static final ApplyEffectUtilityConcurrentSetCallable instance = new ApplyEffectUtilityConcurrentSetCallable();

    private ApplyEffectUtilityConcurrentSetCallable() {}

    public static Callable getInstance() {
        return instance;
    }

    @Override
    public Object call() {
        return Sets.newConcurrentHashSet();
    }
}
