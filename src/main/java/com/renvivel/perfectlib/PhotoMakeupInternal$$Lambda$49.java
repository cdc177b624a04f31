/*
 * An RxJava Function that receives a List and returns what PhotoMakeupInternal.access$52100 makes
 * of it together with the captured PhotoMakeupInternal, index, second List and EffectConfig.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class PhotoMakeupInternal$$Lambda$49 implements Function {
    private final PhotoMakeupInternal internal;
    private final int index;
    /**
     * This list is held by the reference given to create, so the call sees its contents as they
     * are when apply runs, not as they were at creation.
     */
    private final List list;
    private final EffectConfig config;

    private PhotoMakeupInternal$$Lambda$49(PhotoMakeupInternal photoMakeupInternal, int index, List list, EffectConfig effectConfig) {
        this.internal = photoMakeupInternal;
        this.index = index;
        this.list = list;
        this.config = effectConfig;
    }

    public static Function create(PhotoMakeupInternal photoMakeupInternal, int index, List list, EffectConfig effectConfig) {
        return new PhotoMakeupInternal$$Lambda$49(photoMakeupInternal, index, list, effectConfig);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.access$52100(this.internal, this.index, this.list, this.config, (List) obj);
    }
}
