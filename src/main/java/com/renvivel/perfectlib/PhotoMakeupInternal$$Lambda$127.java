/*
 * Wraps a call to PhotoMakeupInternal.lambda$fork$0 as an RxJava Function. lambdaFactory$ captures
 * an instance, a GroupedObservable and a flag. Each apply passes those three values, followed by
 * the incoming List, to that static method and returns its result.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;

import java.util.List;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$127 implements Function {
    private final PhotoMakeupInternal arg$1;
    /**
     * The group is fixed when the object is built, so every list this function receives is paired
     * with the same GroupedObservable.
     */
    private final GroupedObservable arg$2;
    private final boolean arg$3;

    private PhotoMakeupInternal$$Lambda$127(PhotoMakeupInternal photoMakeupInternal, GroupedObservable groupedObservable, boolean z) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = groupedObservable;
        this.arg$3 = z;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, GroupedObservable groupedObservable, boolean z) {
        return new PhotoMakeupInternal$$Lambda$127(photoMakeupInternal, groupedObservable, z);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The input is cast to List without checking. Any other type fails here with
        // ClassCastException.
        return PhotoMakeupInternal.lambda$fork$0(this.arg$1, this.arg$2, this.arg$3, (List) obj);
    }
}
