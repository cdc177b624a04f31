/*
 * Stateless Guava Predicate that tests each EffectId through MakeupCamInternal.access$50500, so it
 * can serve as a filter over effect ids.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Predicate;

final class MakeupCamInternal$$Lambda$40 implements Predicate {
    /**
     * One shared instance, since nothing is captured.
     */
    private static final MakeupCamInternal$$Lambda$40 INSTANCE = new MakeupCamInternal$$Lambda$40();

    private MakeupCamInternal$$Lambda$40() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean apply(Object obj) {
        return MakeupCamInternal.access$50500((EffectId) obj);
    }
}
