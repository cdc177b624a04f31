/*
 * Stateless Predicate that casts each value to android.util.Pair and lets SkuHandler.access$61100
 * decide whether it passes. create always returns the same shared instance.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Predicate;

final class PairFilterPredicate implements Predicate
{

    private static final PairFilterPredicate INSTANCE = new PairFilterPredicate();

    private PairFilterPredicate()
    {
    }

    public static Predicate create()
    {
        return INSTANCE;
    }

    @Override
    public boolean test(Object pair) throws Exception
    {
        return SkuHandler.access$61100((Pair)pair);
    }

}
