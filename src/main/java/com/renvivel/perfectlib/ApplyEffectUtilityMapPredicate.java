/*
 * A Predicate from the thirdparty Guava package that tests each incoming String against a
 * ConcurrentHashMap captured at creation, returning the boolean from
 * ApplyEffectUtility.access$50600.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Predicate;

import java.util.concurrent.ConcurrentHashMap;

final class ApplyEffectUtilityMapPredicate implements Predicate {
    /**
     * Held by reference rather than copied, so changes made to the map after create are visible to
     * every later test.
     */
    private final ConcurrentHashMap map;

    private ApplyEffectUtilityMapPredicate(final ConcurrentHashMap map) {
        this.map = map;
    }

    public static Predicate create(final ConcurrentHashMap map) {
        return new ApplyEffectUtilityMapPredicate(map);
    }

    @Override
    public boolean apply(final Object rawInput) {
        return ApplyEffectUtility.access$50600(map, (String) rawInput);
    }
}
