/*
 * Stateless rx Function that maps each VtoSetting to the result of the static lambda$bindStream$9.
 * getInstance hands out one shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$16 implements Function {
    /**
     * Created once, when the class is loaded.
     */
    private static final PhotoMakeupInternal$$Lambda$16 instance = new PhotoMakeupInternal$$Lambda$16();

    private PhotoMakeupInternal$$Lambda$16() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.lambda$bindStream$9((VtoSetting) obj);
    }
}
