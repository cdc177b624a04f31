/*
 * Stateless BiConsumer that casts its first argument to Multimap and its second to
 * android.util.Pair and passes both to SkuHandler.access$49100. One shared instance serves every
 * caller.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.com.google.common.collect.Multimap;
import com.renvivel.thirdparty.io.reactivex.functions.BiConsumer;

final class SkuHandler$$Lambda$192 implements BiConsumer {
    private static final SkuHandler$$Lambda$192 instance = new SkuHandler$$Lambda$192();

    private SkuHandler$$Lambda$192() {
    }

    public static BiConsumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj, Object obj2) throws Exception {
        SkuHandler.access$49100((Multimap) obj, (Pair) obj2);
    }
}
