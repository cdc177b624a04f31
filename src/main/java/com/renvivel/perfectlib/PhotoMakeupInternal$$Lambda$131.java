/*
 * RxJava Function that passes each incoming List to queryPmc on the PhotoMakeupInternal captured
 * at creation and emits whatever it returns.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$131 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$131(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$131(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) {
        // apply declares no checked exceptions, so this compiles only if queryPmc throws none. Its
        // unchecked failures still become stream errors.
        return this.arg$1.queryPmc((List) obj);
    }
}
