/*
 * Comparator over EffectId values whose ordering is decided entirely by
 * MakeupCamInternal.access$54600, called with the captured instance.
 */
package com.renvivel.perfectlib;

import java.util.Comparator;

final /* synthetic */ class MakeupCamInternal$$Lambda$105 implements Comparator {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$105(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    public static Comparator lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$105(makeupCamInternal);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        // The result is returned unchanged, so its sign follows the Comparator contract only as
        // far as access$54600 does. Non-EffectId arguments fail the casts with ClassCastException.
        return MakeupCamInternal.access$54600(this.arg$1, (EffectId) obj, (EffectId) obj2);
    }
}
