/*
 * rx Function that casts each item to a List and passes it, with the captured PhotoMakeupInternal,
 * to the static accessor access$59400, returning its result.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class PhotoMakeupInternal$$Lambda$157 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$157(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$157(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) {
        // arg$1 is fixed at construction, so every call works against the same
        // PhotoMakeupInternal.
        return PhotoMakeupInternal.access$59400(this.arg$1, (List) obj);
    }
}
