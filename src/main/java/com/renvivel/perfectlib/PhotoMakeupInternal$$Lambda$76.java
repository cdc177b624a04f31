/*
 * Shared stateless Guava-style Predicate that tests each EffectId with
 * PhotoMakeupInternal.isValidEffectId; lambdaFactory$ returns the same instance on every call.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Predicate;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$76 implements Predicate {
    private static final PhotoMakeupInternal$$Lambda$76 instance = new PhotoMakeupInternal$$Lambda$76();

    private PhotoMakeupInternal$$Lambda$76() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    public boolean apply(Object obj) {
        return PhotoMakeupInternal.isValidEffectId((EffectId) obj);
    }
}
