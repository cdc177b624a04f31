/*
 * Reactive mapping step for applying effect ids: each upstream Iterable goes to
 * PhotoMakeupInternal.applyEffectIdsStage together with the captured PhotoMakeupInternal, int and
 * ApplyEffectIdsInfo. The same captured values are reused for every item the function receives.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$119 implements Function {
    private final PhotoMakeupInternal photoMakeupInternal;
    private final int i;
    /**
     * Kept by reference, so any changes made to this object between items are seen by later
     * applyEffectIdsStage calls.
     */
    private final PhotoMakeupInternal.ApplyEffectIdsInfo applyEffectIdsInfo;

    private PhotoMakeupInternal$$Lambda$119(PhotoMakeupInternal photoMakeupInternal, int i, PhotoMakeupInternal.ApplyEffectIdsInfo applyEffectIdsInfo) {
        this.photoMakeupInternal = photoMakeupInternal;
        this.i = i;
        this.applyEffectIdsInfo = applyEffectIdsInfo;
    }

    public static Function create(PhotoMakeupInternal photoMakeupInternal, int i, PhotoMakeupInternal.ApplyEffectIdsInfo applyEffectIdsInfo) {
        return new PhotoMakeupInternal$$Lambda$119(photoMakeupInternal, i, applyEffectIdsInfo);
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // The raw Iterable cast checks only the container type, not its elements. A non-Iterable
        // item throws ClassCastException.
        return PhotoMakeupInternal.applyEffectIdsStage(this.photoMakeupInternal, this.i, this.applyEffectIdsInfo, (Iterable) obj);
    }
}
