/*
 * RxJava Function that passes each List, with a PhotoMakeupInternal and a GroupedObservable
 * captured at creation, to the static PhotoMakeupInternal.lambda$null$11. It takes the same
 * captures as $$Lambda$127 without the boolean flag.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;

import java.util.List;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$153 implements Function {
    private final PhotoMakeupInternal arg$1;
    /**
     * This group is fixed per object. Each group that needs this handling must get its own
     * instance from lambdaFactory$.
     */
    private final GroupedObservable arg$2;

    private PhotoMakeupInternal$$Lambda$153(PhotoMakeupInternal photoMakeupInternal, GroupedObservable groupedObservable) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = groupedObservable;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, GroupedObservable groupedObservable) {
        return new PhotoMakeupInternal$$Lambda$153(photoMakeupInternal, groupedObservable);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The argument order is instance, group, then list, and it must match lambda$null$11. The
        // raw List cast leaves element types unchecked.
        return PhotoMakeupInternal.lambda$null$11(this.arg$1, this.arg$2, (List) obj);
    }
}
