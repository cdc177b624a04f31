/*
 * RxJava Function that passes each List, with a PhotoMakeupInternal and a boolean fixed by
 * lambdaFactory$, to the static PhotoMakeupInternal.lambda$null$7 and emits its return value.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$149 implements Function {
    private final PhotoMakeupInternal arg$1;
    /**
     * The flag is fixed for the life of the object. Each setting of the flag needs its own
     * instance from lambdaFactory$.
     */
    private final boolean arg$2;

    private PhotoMakeupInternal$$Lambda$149(PhotoMakeupInternal photoMakeupInternal, boolean z) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = z;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, boolean z) {
        return new PhotoMakeupInternal$$Lambda$149(photoMakeupInternal, z);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // This is a raw List cast, so element types are unchecked until the target uses them.
        return PhotoMakeupInternal.lambda$null$7(this.arg$1, this.arg$2, (List) obj);
    }
}
