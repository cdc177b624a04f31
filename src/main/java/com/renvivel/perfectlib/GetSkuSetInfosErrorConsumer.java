/*
 * Routes a stream failure to a GetSkuSetInfosWithGuidsCallback. accept casts the received object
 * to Throwable and passes it, with the callback captured at creation, to SkuHandler.access$61400.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class GetSkuSetInfosErrorConsumer implements Consumer
{

    private final SkuHandler.GetSkuSetInfosWithGuidsCallback callback;

    private GetSkuSetInfosErrorConsumer(SkuHandler.GetSkuSetInfosWithGuidsCallback callback)
    {
        this.callback = callback;
    }

    public static Consumer create(SkuHandler.GetSkuSetInfosWithGuidsCallback callback)
    {
        return new GetSkuSetInfosErrorConsumer(callback);
    }

    @Override
    public void accept(Object throwable) throws Exception
    {
        SkuHandler.access$61400(callback, (Throwable)throwable);
    }
}
