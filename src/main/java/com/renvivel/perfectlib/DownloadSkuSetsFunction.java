/*
 * Binds the values a sku-set download step needs into a reactive Function, so each emitted value
 * can be handed to SkuHandler.access$62200 together with them. The handler, list, maps, callback,
 * counter, index, cancel handle and flag are fixed at creation, and only the applied argument
 * changes per call. The AtomicInteger and maps are held by reference, so every function built from
 * the same instances shares their state with SkuHandler.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class DownloadSkuSetsFunction implements Function
{

    private final SkuHandler handler;
    private final List list;
    private final Map map;
    private final SkuHandler.DownloadSkuSetsCallback callback;
    private final AtomicInteger count;
    private final int index;
    private final DownloadTaskCancelable cancelable;
    private final boolean flag;
    private final Map resultMap;

    private DownloadSkuSetsFunction(SkuHandler handler, List list, Map map, SkuHandler.DownloadSkuSetsCallback callback,
                                    AtomicInteger count, int index, DownloadTaskCancelable cancelable, boolean flag, Map resultMap)
    {
        this.handler = handler;
        this.list = list;
        this.map = map;
        this.callback = callback;
        this.count = count;
        this.index = index;
        this.cancelable = cancelable;
        this.flag = flag;
        this.resultMap = resultMap;
    }

    public static Function create(SkuHandler handler, List list, Map map, SkuHandler.DownloadSkuSetsCallback callback,
                                  AtomicInteger count, int index, DownloadTaskCancelable cancelable, boolean flag, Map resultMap)
    {
        return new DownloadSkuSetsFunction(handler, list, map, callback, count, index, cancelable, flag, resultMap);
    }

    @Override
    public Object apply(Object skuSets) throws Exception
    {
        // The emitted value is cast to ConcurrentHashMap first, so a value of any other type
        // throws ClassCastException out of apply, and the stream receives that as an error.
        return SkuHandler.access$62200(handler, list, map, callback, count, index,
                cancelable, flag, resultMap, (ConcurrentHashMap)skuSets);
    }
}
