/*
 * Defers PhotoMakeupInternal.access$52600 for the PhotoMakeupInternal and List captured at
 * creation; nothing runs until call, which returns that method's value and lets its exceptions
 * propagate to the caller.
 */
package com.renvivel.perfectlib;

import java.util.List;
import java.util.concurrent.Callable;

final class PhotoMakeupInternal$$Lambda$55 implements Callable {
    private final PhotoMakeupInternal internal;
    private final List list;

    private PhotoMakeupInternal$$Lambda$55(PhotoMakeupInternal photoMakeupInternal, List list) {
        this.internal = photoMakeupInternal;
        this.list = list;
    }

    public static Callable create(PhotoMakeupInternal photoMakeupInternal, List list) {
        return new PhotoMakeupInternal$$Lambda$55(photoMakeupInternal, list);
    }

    @Override
    public Object call() throws Exception {
        return PhotoMakeupInternal.access$52600(this.internal, this.list);
    }
}
