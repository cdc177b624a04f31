/*
 * Reactivex Function that maps a Sku through MakeupCamInternal.access$48200. It passes along
 * values captured at creation: the instance, a VtoSetting, and two ints.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$131 implements Function {
    private final MakeupCamInternal arg$1;
    private final VtoSetting arg$2;
    private final int arg$3;
    private final int arg$4;

    /**
     * Fields follow parameter order exactly (arg$2 setting, arg$3 and arg$4 the ints), so every
     * Sku mapped by this adapter sees the same setting and int pair.
     */
    private MakeupCamInternal$$Lambda$131(MakeupCamInternal makeupCamInternal, VtoSetting vtoSetting, int i, int i2) {
        this.arg$1 = makeupCamInternal;
        this.arg$2 = vtoSetting;
        this.arg$3 = i;
        this.arg$4 = i2;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal, VtoSetting vtoSetting, int i, int i2) {
        return new MakeupCamInternal$$Lambda$131(makeupCamInternal, vtoSetting, i, i2);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Arguments go in constructor order, with the Sku appended last. A non-Sku input fails the
        // cast with ClassCastException.
        return MakeupCamInternal.access$48200(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (Sku) obj);
    }
}
