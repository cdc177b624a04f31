/*
 * Consumer for intensity results: each emitted value is cast to a raw Map and given, with the
 * stored IntensitiesCallback, to PhotoMakeupInternal.notifyIntensities.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.Map;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$109 implements Consumer {
    private final VtoApplier.IntensitiesCallback intensitiesCallback;

    private PhotoMakeupInternal$$Lambda$109(VtoApplier.IntensitiesCallback intensitiesCallback) {
        this.intensitiesCallback = intensitiesCallback;
    }

    public static Consumer create(VtoApplier.IntensitiesCallback intensitiesCallback) {
        return new PhotoMakeupInternal$$Lambda$109(intensitiesCallback);
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // The raw Map cast checks only that the item is a Map, not its key or value types.
        // Mismatched entries surface only where they are later read as a specific type.
        PhotoMakeupInternal.notifyIntensities(this.intensitiesCallback, (Map) obj);
    }
}
