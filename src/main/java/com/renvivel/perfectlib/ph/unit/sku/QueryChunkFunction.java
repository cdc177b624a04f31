/*
 * Turns one chunk of SKU set ids into a network request and exposes its result as an Observable.
 * SkuSetUnit.fetchSkuSetsInChunks feeds each partition through the shared instance with concatMap,
 * so chunk results are subscribed one after another and keep chunk order.
 */
package com.renvivel.perfectlib.ph.unit.sku;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse;
import com.renvivel.perfectlib.ph.utility.networkcache.CacheBuilders.RequestTaskBuilder;
import com.renvivel.thirdparty.io.reactivex.ObservableSource;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class QueryChunkFunction implements Function<List<String>, ObservableSource<NetworkResponse>> {
    private static final QueryChunkFunction instance = new QueryChunkFunction();

    private QueryChunkFunction() {
    }

    public static Function<List<String>, ObservableSource<NetworkResponse>> getInstance() {
        return instance;
    }

    @Override
    public ObservableSource<NetworkResponse> apply(List<String> skuSetIds) throws Exception {
        return new RequestTaskBuilder(skuSetIds).build().toObservable();
    }
}
