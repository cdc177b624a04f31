/*
 * Stateless Function that casts each value to android.util.Pair and returns what
 * SkuHandler.access$61200 produces from it. create always returns one shared instance.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PairMapFunction implements Function
{

    private static final PairMapFunction INSTANCE = new PairMapFunction();

    private PairMapFunction()
    {
    }

    public static Function create()
    {
        return INSTANCE;
    }

    @Override
    public Object apply(Object pair) throws Exception
    {
        return SkuHandler.access$61200((Pair)pair);
    }

}
