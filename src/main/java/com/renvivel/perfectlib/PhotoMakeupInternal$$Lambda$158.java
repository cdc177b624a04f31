/*
 * rx Function that casts each emitted item to a List and returns what access$59800 yields for the
 * captured PhotoMakeupInternal and that list.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class PhotoMakeupInternal$$Lambda$158 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$158(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$158(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) {
        // The cast fails with ClassCastException if an item is not a List.
        return PhotoMakeupInternal.access$59800(this.arg$1, (List) obj);
    }
}
