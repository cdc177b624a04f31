/*
 * Maps an EffectId to whatever PhotoMakeupInternal.access$50000 returns, as a stateless Guava
 * Function; getInstance always hands out the single instance built when the class loads.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Function;

final class PhotoMakeupInternal$$Lambda$34 implements Function {
    private static final PhotoMakeupInternal$$Lambda$34 instance = new PhotoMakeupInternal$$Lambda$34();

    private PhotoMakeupInternal$$Lambda$34() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object obj) {
        return PhotoMakeupInternal.access$50000((EffectId) obj);
    }
}
