/*
 * Predicate over Strings that delegates to SkuHandler.access$49000 with a Set fixed at creation.
 * The Set is held by reference, so its contents at test time decide each answer.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Predicate;

import java.util.Set;

final class SkuHandler$$Lambda$200 implements Predicate {
    private final Set arg$1;

    private SkuHandler$$Lambda$200(Set set) {
        this.arg$1 = set;
    }

    public static Predicate lambdaFactory$(Set set) {
        return new SkuHandler$$Lambda$200(set);
    }

    @Override
    public boolean apply(Object obj) {
        return SkuHandler.access$49000(this.arg$1, (String) obj);
    }
}
