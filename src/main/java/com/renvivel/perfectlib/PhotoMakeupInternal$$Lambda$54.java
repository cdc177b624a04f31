/*
 * Tests a PerfectEffect with PhotoMakeupInternal.access$52500 and returns that boolean as a Guava
 * Predicate; its one instance holds no state and is shared through getInstance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Predicate;

final class PhotoMakeupInternal$$Lambda$54 implements Predicate {
    private static final PhotoMakeupInternal$$Lambda$54 instance = new PhotoMakeupInternal$$Lambda$54();

    private PhotoMakeupInternal$$Lambda$54() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public boolean apply(Object obj) {
        return PhotoMakeupInternal.access$52500((PerfectEffect) obj);
    }
}
