/*
 * Stateless Function that sends each EffectId through PhotoMakeupInternal.resolveEffectId, with a
 * single shared instance serving every caller.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$118 implements Function {
    /**
     * Built once at class initialization. Having no fields, it can be handed out repeatedly by
     * getInstance.
     */
    private static final PhotoMakeupInternal$$Lambda$118 instance = new PhotoMakeupInternal$$Lambda$118();

    private PhotoMakeupInternal$$Lambda$118() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.resolveEffectId((EffectId) obj);
    }
}
