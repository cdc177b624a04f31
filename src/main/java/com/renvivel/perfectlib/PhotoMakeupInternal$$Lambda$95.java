/*
 * Callable that captures a PhotoMakeupInternal and a raw Map and, when called, returns
 * PhotoMakeupInternal.access$56600 for them. The constructor stores the map reference itself, so
 * any changes made to that map before call are what the call sees.
 */
package com.renvivel.perfectlib;

import java.util.Map;
import java.util.concurrent.Callable;

final class PhotoMakeupInternal$$Lambda$95 implements Callable {
    private final PhotoMakeupInternal internal;
    private final Map map;

    private PhotoMakeupInternal$$Lambda$95(PhotoMakeupInternal photoMakeupInternal, Map map) {
        this.internal = photoMakeupInternal;
        this.map = map;
    }

    public static Callable create(PhotoMakeupInternal photoMakeupInternal, Map map) {
        return new PhotoMakeupInternal$$Lambda$95(photoMakeupInternal, map);
    }

    @Override
    public Object call() throws Exception {
        return PhotoMakeupInternal.access$56600(this.internal, this.map);
    }
}
