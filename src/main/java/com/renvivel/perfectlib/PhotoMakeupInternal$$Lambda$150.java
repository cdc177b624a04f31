/*
 * Function from the bundled com.google.common.base package, not the RxJava one. It maps each
 * BeautyMode, with the captured PhotoMakeupInternal, through the static
 * PhotoMakeupInternal.lambda$null$8.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.thirdparty.com.google.common.base.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$150 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$150(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$150(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) {
        // apply declares no exceptions, matching that Function interface. Only unchecked
        // exceptions can leave lambda$null$8 through this path.
        return PhotoMakeupInternal.lambda$null$8(this.arg$1, (BeautyMode) obj);
    }
}
