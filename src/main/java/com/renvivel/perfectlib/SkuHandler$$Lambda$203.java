/*
 * Consumer of a Boolean that passes it, together with a String captured at creation, to
 * SkuHandler.access$42500. A null Boolean is passed through as it is, since only a cast happens
 * here.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$203 implements Consumer {
    private final String arg$1;

    private SkuHandler$$Lambda$203(String str) {
        this.arg$1 = str;
    }

    public static Consumer lambdaFactory$(String str) {
        return new SkuHandler$$Lambda$203(str);
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.access$42500(this.arg$1, (Boolean) obj);
    }
}
