/*
 * Consumer of a Boolean that passes it, preceded by a String fixed at creation, to
 * SkuHandler.access$37400. A non-Boolean argument fails the cast before that call.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$207 implements Consumer {
    private final String arg$1;

    private SkuHandler$$Lambda$207(String str) {
        this.arg$1 = str;
    }

    public static Consumer lambdaFactory$(String str) {
        return new SkuHandler$$Lambda$207(str);
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.access$37400(this.arg$1, (Boolean) obj);
    }
}
