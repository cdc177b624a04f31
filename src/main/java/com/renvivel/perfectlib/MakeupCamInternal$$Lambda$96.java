/*
 * RxJava Consumer of Throwable bound to a VtoApplier.IntensitiesCallback; accept passes the error
 * and the callback to MakeupCamInternal.access$57000.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class MakeupCamInternal$$Lambda$96 implements Consumer {
    /**
     * Final and never reassigned, so one instance always reports to the same callback.
     */
    private final VtoApplier.IntensitiesCallback callback;

    private MakeupCamInternal$$Lambda$96(VtoApplier.IntensitiesCallback intensitiesCallback) {
        this.callback = intensitiesCallback;
    }

    public static Consumer newIntensitiesErrorConsumer(VtoApplier.IntensitiesCallback intensitiesCallback) {
        return new MakeupCamInternal$$Lambda$96(intensitiesCallback);
    }

    @Override
    public void accept(Object object) throws Exception {
        MakeupCamInternal.access$57000(this.callback, (Throwable)object);
    }
}
