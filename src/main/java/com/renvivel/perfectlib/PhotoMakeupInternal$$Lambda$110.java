/*
 * Error consumer for intensity requests that casts each received value to Throwable and passes it,
 * with the stored IntensitiesCallback, to PhotoMakeupInternal.notifyIntensitiesError.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$110 implements Consumer {
    private final VtoApplier.IntensitiesCallback intensitiesCallback;

    private PhotoMakeupInternal$$Lambda$110(VtoApplier.IntensitiesCallback intensitiesCallback) {
        this.intensitiesCallback = intensitiesCallback;
    }

    public static Consumer create(VtoApplier.IntensitiesCallback intensitiesCallback) {
        return new PhotoMakeupInternal$$Lambda$110(intensitiesCallback);
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // A value that is not a Throwable throws ClassCastException here, and the callback is not
        // reached.
        PhotoMakeupInternal.notifyIntensitiesError(this.intensitiesCallback, (Throwable) obj);
    }
}
