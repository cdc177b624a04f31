/*
 * Delivers a successful sku-info result to a GetSkuInfosWithGuidsCallback. accept casts the
 * emitted object to List and hands it, with the callback captured at creation, to
 * SkuHandler.access$60700.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final class GetSkuInfosSuccessConsumer implements Consumer
{

    private final SkuHandler.GetSkuInfosWithGuidsCallback callback;

    private GetSkuInfosSuccessConsumer(SkuHandler.GetSkuInfosWithGuidsCallback callback)
    {
        this.callback = callback;
    }

    public static Consumer create(SkuHandler.GetSkuInfosWithGuidsCallback callback)
    {
        return new GetSkuInfosSuccessConsumer(callback);
    }

    @Override
    public void accept(Object skuInfos) throws Exception
    {
        SkuHandler.access$60700(callback, (List)skuInfos);
    }

}
