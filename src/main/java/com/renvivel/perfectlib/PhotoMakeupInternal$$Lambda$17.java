/*
 * rx Function capturing a PhotoMakeupInternal, an int and an EffectConfig. Each incoming List is
 * passed with them to the static lambda$null$15, whose return value becomes the output item.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class PhotoMakeupInternal$$Lambda$17 implements Function {
    private final PhotoMakeupInternal arg$1;
    private final int arg$2;
    private final EffectConfig arg$3;

    /**
     * Values are fixed at construction, so every list processed by one instance sees the same int
     * and EffectConfig.
     */
    private PhotoMakeupInternal$$Lambda$17(PhotoMakeupInternal photoMakeupInternal, int i, EffectConfig effectConfig) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = i;
        this.arg$3 = effectConfig;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, int i, EffectConfig effectConfig) {
        return new PhotoMakeupInternal$$Lambda$17(photoMakeupInternal, i, effectConfig);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.lambda$null$15(this.arg$1, this.arg$2, this.arg$3, (List) obj);
    }
}
