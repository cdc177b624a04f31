/*
 * Adapts a PhotoMakeupInternal instance into a reactive Function that maps each PerfectEffect it
 * receives to whatever buildEffectConfiguration returns for it.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$59 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$59(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$59(photoMakeupInternal);
    }

    /**
     * The cast throws ClassCastException if anything other than a PerfectEffect or null is passed
     * in.
     */
    public Object apply(Object obj) {
        return this.arg$1.buildEffectConfiguration((PerfectEffect) obj);
    }
}
