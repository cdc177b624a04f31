/*
 * RxJava Consumer that receives a Map and forwards it, with the bound
 * VtoApplier.IntensitiesCallback, to MakeupCamInternal.access$56900.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.Map;

final /* synthetic */ class MakeupCamInternal$$Lambda$95 implements Consumer {
    private final VtoApplier.IntensitiesCallback callback;

    private MakeupCamInternal$$Lambda$95(VtoApplier.IntensitiesCallback intensitiesCallback) {
        this.callback = intensitiesCallback;
    }

    public static Consumer newIntensitiesConsumer(VtoApplier.IntensitiesCallback intensitiesCallback) {
        return new MakeupCamInternal$$Lambda$95(intensitiesCallback);
    }

    @Override
    public void accept(Object object) throws Exception {
        // The raw Map cast checks only that the value is a Map, not the types of its keys or
        // values.
        MakeupCamInternal.access$56900(this.callback, (Map)object);
    }
}
