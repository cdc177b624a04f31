/*
 * Tests an EffectId with PhotoMakeupInternal.access$50400 and returns that boolean as a Guava
 * Predicate; its one instance holds no state and is shared through getInstance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Predicate;

final class PhotoMakeupInternal$$Lambda$38 implements Predicate {
    private static final PhotoMakeupInternal$$Lambda$38 instance = new PhotoMakeupInternal$$Lambda$38();

    private PhotoMakeupInternal$$Lambda$38() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public boolean apply(Object obj) {
        return PhotoMakeupInternal.access$50400((EffectId) obj);
    }
}
