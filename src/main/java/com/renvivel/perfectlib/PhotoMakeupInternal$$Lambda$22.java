/*
 * Stateless rx Function mapping each VtoSetting to the result of the static
 * lambda$applyLipstickList$24. getInstance always returns the same eagerly built object.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$22 implements Function {
    /**
     * Built once when the class loads.
     */
    private static final PhotoMakeupInternal$$Lambda$22 instance = new PhotoMakeupInternal$$Lambda$22();

    private PhotoMakeupInternal$$Lambda$22() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.lambda$applyLipstickList$24((VtoSetting) obj);
    }
}
