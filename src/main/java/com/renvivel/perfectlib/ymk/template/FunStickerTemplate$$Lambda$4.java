/*
 * A single shared Guava predicate that accepts an input only when, cast to String, it is neither
 * null nor empty; lambdaFactory$ returns that one instance.
 */
package com.renvivel.perfectlib.ymk.template;

import android.text.TextUtils;

import com.renvivel.thirdparty.com.google.common.base.Predicate;

final /* synthetic */ class FunStickerTemplate$$Lambda$4 implements Predicate {
    private static final FunStickerTemplate$$Lambda$4 a = new FunStickerTemplate$$Lambda$4();

    private FunStickerTemplate$$Lambda$4() {
    }

    public static Predicate lambdaFactory$() {
        return a;
    }

    @Override
    public boolean apply(Object input) {
        return !TextUtils.isEmpty((String) input);
    }
}
