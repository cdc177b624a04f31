/*
 * Error consumer for reshape-intensity requests: each received value is cast to Throwable and
 * passed, with the stored ReshapeIntensitiesCallback, to
 * PhotoMakeupInternal.notifyReshapeIntensitiesError.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$116 implements Consumer {
    private final VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback;

    private PhotoMakeupInternal$$Lambda$116(VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback) {
        this.reshapeIntensitiesCallback = reshapeIntensitiesCallback;
    }

    public static Consumer create(VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback) {
        return new PhotoMakeupInternal$$Lambda$116(reshapeIntensitiesCallback);
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // The cast assumes only error values arrive. Any other type throws ClassCastException and
        // the callback is never notified.
        PhotoMakeupInternal.notifyReshapeIntensitiesError(this.reshapeIntensitiesCallback, (Throwable) obj);
    }
}
