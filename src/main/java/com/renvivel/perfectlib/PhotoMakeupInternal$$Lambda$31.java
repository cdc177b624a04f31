/*
 * Tests an android.util.Pair by handing it to PhotoMakeupInternal.access$49700 and returning that
 * boolean as the Guava Predicate result.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.com.google.common.base.Predicate;

final class PhotoMakeupInternal$$Lambda$31 implements Predicate {
    private static final PhotoMakeupInternal$$Lambda$31 instance = new PhotoMakeupInternal$$Lambda$31();

    private PhotoMakeupInternal$$Lambda$31() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public boolean apply(Object obj) {
        // A null argument passes the cast, but any argument that is not a Pair throws
        // ClassCastException before the call.
        return PhotoMakeupInternal.access$49700((Pair) obj);
    }
}
