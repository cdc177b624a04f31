/*
 * Callable form of PhotoMakeupInternal.fetchApplyEffectIdsInfo: creation stores the
 * PhotoMakeupInternal, int and ApplyEffectIdsInfo, and each invocation of call runs the fetch with
 * them and returns its result. Calling it twice runs the fetch twice; nothing is cached here.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$120 implements Callable {
    private final PhotoMakeupInternal photoMakeupInternal;
    private final int i;
    /**
     * Stored by reference, so changes to this object after creation are visible when call runs.
     */
    private final PhotoMakeupInternal.ApplyEffectIdsInfo applyEffectIdsInfo;

    private PhotoMakeupInternal$$Lambda$120(PhotoMakeupInternal photoMakeupInternal, int i, PhotoMakeupInternal.ApplyEffectIdsInfo applyEffectIdsInfo) {
        this.photoMakeupInternal = photoMakeupInternal;
        this.i = i;
        this.applyEffectIdsInfo = applyEffectIdsInfo;
    }

    public static Callable create(PhotoMakeupInternal photoMakeupInternal, int i, PhotoMakeupInternal.ApplyEffectIdsInfo applyEffectIdsInfo) {
        return new PhotoMakeupInternal$$Lambda$120(photoMakeupInternal, i, applyEffectIdsInfo);
    }

    @Override
    public final Object call() throws Exception {
        // Exceptions from fetchApplyEffectIdsInfo leave call unchanged.
        return PhotoMakeupInternal.fetchApplyEffectIdsInfo(this.photoMakeupInternal, this.i, this.applyEffectIdsInfo);
    }
}
