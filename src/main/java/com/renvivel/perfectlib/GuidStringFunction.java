/*
 * Stateless Function that casts each emitted value to String and returns what
 * SkuHandler.access$61900 gives for it. create always returns the one shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class GuidStringFunction implements Function
{

    private static final GuidStringFunction INSTANCE = new GuidStringFunction();

    private GuidStringFunction()
    {
    }

    public static Function create()
    {
        return INSTANCE;
    }

    @Override
    public Object apply(Object t) throws Exception
    {
        return SkuHandler.access$61900((String)t);
    }

}
