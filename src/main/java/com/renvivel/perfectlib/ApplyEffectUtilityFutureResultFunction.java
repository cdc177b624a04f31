/*
 * A shared, stateless reactive Function that casts each incoming item to Future and returns
 * whatever MoreFutures.getUninterruptibly yields for it.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.guava.MoreFutures;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.concurrent.Future;

final class ApplyEffectUtilityFutureResultFunction implements Function {
    private static final ApplyEffectUtilityFutureResultFunction instance = new ApplyEffectUtilityFutureResultFunction();

    private ApplyEffectUtilityFutureResultFunction() {}

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(final Object rawInput) {
        // A non-Future input throws ClassCastException. Unlike most apply methods in this package,
        // this one declares no checked exception, so getUninterruptibly throws none that must be
        // caught here.
        return MoreFutures.getUninterruptibly((Future) rawInput);
    }
}
