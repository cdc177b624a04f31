/*
 * Consumer of a Boolean that forwards it, with a String captured at creation, to
 * SkuHandler.access$35200. Only the target method sets it apart from SkuHandler$$Lambda$203 and
 * SkuHandler$$Lambda$207.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$205 implements Consumer {
    private final String arg$1;

    private SkuHandler$$Lambda$205(String str) {
        this.arg$1 = str;
    }

    public static Consumer lambdaFactory$(String str) {
        return new SkuHandler$$Lambda$205(str);
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.access$35200(this.arg$1, (Boolean) obj);
    }
}
