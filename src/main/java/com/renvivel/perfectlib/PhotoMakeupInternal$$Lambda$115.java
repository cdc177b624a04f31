/*
 * Consumer for reshape-intensity results: each emitted value is cast to a raw Map and given, with
 * the stored ReshapeIntensitiesCallback, to PhotoMakeupInternal.notifyReshapeIntensities.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.Map;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$115 implements Consumer {
    private final VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback;

    private PhotoMakeupInternal$$Lambda$115(VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback) {
        this.reshapeIntensitiesCallback = reshapeIntensitiesCallback;
    }

    public static Consumer create(VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback) {
        return new PhotoMakeupInternal$$Lambda$115(reshapeIntensitiesCallback);
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // Only the Map type is checked by the cast, not key or value types. A non-Map item throws
        // ClassCastException before the callback is reached.
        PhotoMakeupInternal.notifyReshapeIntensities(this.reshapeIntensitiesCallback, (Map) obj);
    }
}
