/*
 * Comparator that orders EffectId values by PhotoMakeupInternal.compareEffectIds using the
 * captured PhotoMakeupInternal, so sorting depends on that instance's state.
 */
package com.renvivel.perfectlib;

import java.util.Comparator;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$126 implements Comparator {
    private final PhotoMakeupInternal photoMakeupInternal;

    private PhotoMakeupInternal$$Lambda$126(PhotoMakeupInternal photoMakeupInternal) {
        this.photoMakeupInternal = photoMakeupInternal;
    }

    public static Comparator create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$126(photoMakeupInternal);
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // The sign convention of compareEffectIds sets the sort direction. Both arguments must be
        // EffectId, or the cast throws ClassCastException.
        return PhotoMakeupInternal.compareEffectIds(this.photoMakeupInternal, (EffectId) obj, (EffectId) obj2);
    }
}
