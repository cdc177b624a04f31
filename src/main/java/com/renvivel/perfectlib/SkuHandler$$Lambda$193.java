/*
 * Consumer of a Multimap that forwards it to SkuHandler.access$49200, together with a shared
 * AtomicInteger and a ProgressCallback captured at creation. The AtomicInteger is the same object
 * its creator holds, so any change made during the call is visible there afterward, and repeated
 * accept calls share that one counter.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.thirdparty.com.google.common.collect.Multimap;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$193 implements Consumer {
    private final AtomicInteger arg$1;
    private final ProgressCallback arg$2;

    private SkuHandler$$Lambda$193(AtomicInteger atomicInteger, ProgressCallback progressCallback) {
        this.arg$1 = atomicInteger;
        this.arg$2 = progressCallback;
    }

    public static Consumer lambdaFactory$(AtomicInteger atomicInteger, ProgressCallback progressCallback) {
        return new SkuHandler$$Lambda$193(atomicInteger, progressCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.access$49200(this.arg$1, this.arg$2, (Multimap) obj);
    }
}
