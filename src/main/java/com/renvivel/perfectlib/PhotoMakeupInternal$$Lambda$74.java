/*
 * Function that takes each GroupedObservable and passes it to the static
 * PhotoMakeupInternal.applyGroupedEffectIds, along with a captured PhotoMakeupInternal instance
 * and a boolean.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$74 implements Function {
    private final PhotoMakeupInternal arg$1;
    private final boolean arg$2;

    private PhotoMakeupInternal$$Lambda$74(PhotoMakeupInternal photoMakeupInternal, boolean z) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = z;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, boolean z) {
        return new PhotoMakeupInternal$$Lambda$74(photoMakeupInternal, z);
    }

    /**
     * The instance goes in as an ordinary argument here, not as the receiver, because
     * applyGroupedEffectIds is static.
     */
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.applyGroupedEffectIds(this.arg$1, this.arg$2, (GroupedObservable) obj);
    }
}
