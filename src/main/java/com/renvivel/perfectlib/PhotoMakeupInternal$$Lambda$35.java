/*
 * Maps an EffectId to whatever PhotoMakeupInternal.access$50100 returns, as a stateless Guava
 * Function; getInstance always hands out the single instance built when the class loads.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Function;

final class PhotoMakeupInternal$$Lambda$35 implements Function {
    private static final PhotoMakeupInternal$$Lambda$35 instance = new PhotoMakeupInternal$$Lambda$35();

    private PhotoMakeupInternal$$Lambda$35() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object obj) {
        return PhotoMakeupInternal.access$50100((EffectId) obj);
    }
}
