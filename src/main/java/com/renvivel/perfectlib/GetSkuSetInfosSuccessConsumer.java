/*
 * Delivers a successful sku-set result to a GetSkuSetInfosWithGuidsCallback. accept casts the
 * emitted object to List and hands it, with the callback captured at creation, to
 * SkuHandler.access$61300 for reporting.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final class GetSkuSetInfosSuccessConsumer implements Consumer
{

    private final SkuHandler.GetSkuSetInfosWithGuidsCallback callback;

    private GetSkuSetInfosSuccessConsumer(SkuHandler.GetSkuSetInfosWithGuidsCallback callback)
    {
        this.callback = callback;
    }

    public static Consumer create(SkuHandler.GetSkuSetInfosWithGuidsCallback callback)
    {
        return new GetSkuSetInfosSuccessConsumer(callback);
    }

    @Override
    public void accept(Object skuSetInfos) throws Exception
    {
        SkuHandler.access$61300(callback, (List)skuSetInfos);
    }
}
