/*
 * Tests an EffectId with PhotoMakeupInternal.access$50300 and returns that boolean as a Guava
 * Predicate; its one instance holds no state and is shared through getInstance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Predicate;

final class PhotoMakeupInternal$$Lambda$37 implements Predicate {
    private static final PhotoMakeupInternal$$Lambda$37 instance = new PhotoMakeupInternal$$Lambda$37();

    private PhotoMakeupInternal$$Lambda$37() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public boolean apply(Object obj) {
        return PhotoMakeupInternal.access$50300((EffectId) obj);
    }
}
