/*
 * Shared, stateless function that turns an ApplyEffectCtrl.ConfigurationBuilder into whatever
 * PhotoMakeupInternal.buildConfiguration returns.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.com.google.common.base.Function;

/**
 * Implements Guava's Function interface rather than the reactive one, so it fits Guava-style
 * transforms, not reactive operators.
 */
final /* synthetic */ class PhotoMakeupInternal$$Lambda$123 implements Function {
    private static final PhotoMakeupInternal$$Lambda$123 instance = new PhotoMakeupInternal$$Lambda$123();

    private PhotoMakeupInternal$$Lambda$123() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object obj) {
        return PhotoMakeupInternal.buildConfiguration((ApplyEffectCtrl.ConfigurationBuilder) obj);
    }
}
