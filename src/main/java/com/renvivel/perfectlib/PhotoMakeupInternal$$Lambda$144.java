/*
 * RxJava Function that receives a GroupedObservable and passes it, with the captured
 * PhotoMakeupInternal, to the static PhotoMakeupInternal.lambda$null$2. This lets each group split
 * off by the stream be handled separately.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$144 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$144(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$144(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The input is cast to a raw GroupedObservable, so neither its key type nor its element
        // type is checked here.
        return PhotoMakeupInternal.lambda$null$2(this.arg$1, (GroupedObservable) obj);
    }
}
