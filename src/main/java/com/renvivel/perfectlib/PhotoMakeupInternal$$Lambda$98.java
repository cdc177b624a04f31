/*
 * RxJava Function bound to one PhotoMakeupInternal that casts each input to
 * ApplyEffectCtrl.ConfigurationWrapper and returns PhotoMakeupInternal.access$57000 for the
 * instance and that wrapper. Because it carries the instance, each create call builds a new
 * object, and an input of another type fails with ClassCastException.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$98 implements Function {
    private final PhotoMakeupInternal internal;

    private PhotoMakeupInternal$$Lambda$98(PhotoMakeupInternal photoMakeupInternal) {
        this.internal = photoMakeupInternal;
    }

    public static Function create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$98(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.access$57000(this.internal, (ApplyEffectCtrl.ConfigurationWrapper) obj);
    }
}
