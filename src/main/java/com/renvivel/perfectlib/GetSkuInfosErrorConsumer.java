/*
 * Routes a stream failure to a GetSkuInfosWithGuidsCallback. accept casts the received object to
 * Throwable and passes it, with the callback captured at creation, to SkuHandler.access$60800.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class GetSkuInfosErrorConsumer implements Consumer
{

    private final SkuHandler.GetSkuInfosWithGuidsCallback callback;

    private GetSkuInfosErrorConsumer(SkuHandler.GetSkuInfosWithGuidsCallback callback)
    {
        this.callback = callback;
    }

    public static Consumer create(SkuHandler.GetSkuInfosWithGuidsCallback callback)
    {
        return new GetSkuInfosErrorConsumer(callback);
    }

    @Override
    public void accept(Object throwable) throws Exception
    {
        SkuHandler.access$60800(callback, (Throwable)throwable);
    }
}
