/*
 * Predicate over Strings answered by SkuHandler.access$48400 against one captured Set, which is
 * read by reference at each test rather than copied at creation.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Predicate;

import java.util.Set;

final class SkuHandler$$Lambda$202 implements Predicate {
    private final Set arg$1;

    private SkuHandler$$Lambda$202(Set set) {
        this.arg$1 = set;
    }

    public static Predicate lambdaFactory$(Set set) {
        return new SkuHandler$$Lambda$202(set);
    }

    @Override
    public boolean apply(Object obj) {
        return SkuHandler.access$48400(this.arg$1, (String) obj);
    }
}
