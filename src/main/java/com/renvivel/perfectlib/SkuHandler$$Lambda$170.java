/*
 * Turns each emitted String into a new DownloadItem, using one shared Function instance with no
 * fields.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.DownloadItem;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class SkuHandler$$Lambda$170 implements Function {
    private static final SkuHandler$$Lambda$170 instance = new SkuHandler$$Lambda$170();

    private SkuHandler$$Lambda$170() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) {
        // Builds a distinct DownloadItem on every call, even for equal strings. A non-String input
        // fails the cast with ClassCastException.
        return new DownloadItem((String) obj);
    }
}
