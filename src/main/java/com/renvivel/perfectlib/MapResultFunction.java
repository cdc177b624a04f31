/*
 * Function that captures a List at creation and, for each emitted Map, returns
 * SkuHandler.access$61600 applied to that list and map. The list is held by reference.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

final class MapResultFunction implements Function
{

    private final List list;

    private MapResultFunction(List list)
    {
        this.list = list;
    }

    public static Function create(List list)
    {
        return new MapResultFunction(list);
    }

    @Override
    public Object apply(Object map) throws Exception
    {
        return SkuHandler.access$61600(list, (Map)map);
    }
}
