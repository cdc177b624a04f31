/*
 * Wraps PhotoMakeupInternal.applyIntensityMap in a Callable, so the work on the captured map
 * happens when call is invoked rather than when create runs.
 */
package com.renvivel.perfectlib;

import java.util.Map;
import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$103 implements Callable {
    private final PhotoMakeupInternal photoMakeupInternal;
    /**
     * The map reference is kept, not a copy, so changes made to that map before call runs are seen
     * by applyIntensityMap.
     */
    private final Map map;

    private PhotoMakeupInternal$$Lambda$103(PhotoMakeupInternal photoMakeupInternal, Map map) {
        this.photoMakeupInternal = photoMakeupInternal;
        this.map = map;
    }

    public static Callable create(PhotoMakeupInternal photoMakeupInternal, Map map) {
        return new PhotoMakeupInternal$$Lambda$103(photoMakeupInternal, map);
    }

    @Override
    public final Object call() throws Exception {
        // Whatever applyIntensityMap returns or throws becomes the result or exception of call.
        return PhotoMakeupInternal.applyIntensityMap(this.photoMakeupInternal, this.map);
    }
}
