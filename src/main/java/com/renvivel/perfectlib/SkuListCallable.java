/*
 * Callable holding a List that returns SkuHandler.access$61500 for that list. The work runs only
 * when call is invoked, never at creation.
 */
package com.renvivel.perfectlib;

import java.util.List;
import java.util.concurrent.Callable;

final class SkuListCallable implements Callable
{

    private final List list;

    private SkuListCallable(List list)
    {
        this.list = list;
    }

    public static Callable create(List list)
    {
        return new SkuListCallable(list);
    }

    @Override
    public Object call() throws Exception
    {
        return SkuHandler.access$61500(list);
    }

}
