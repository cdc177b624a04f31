/*
 * Feeds each emitted List to SkuHandler.access$51800 through one shared Consumer instance with no
 * fields.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final class SkuHandler$$Lambda$172 implements Consumer {
    private static final SkuHandler$$Lambda$172 instance = new SkuHandler$$Lambda$172();

    private SkuHandler$$Lambda$172() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // A non-List item fails the cast with ClassCastException before the routine runs.
        SkuHandler.access$51800((List) obj);
    }
}
