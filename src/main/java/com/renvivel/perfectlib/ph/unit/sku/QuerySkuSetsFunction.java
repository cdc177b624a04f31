/*
 * Takes the id list the server reported and syncs those SKU sets into the database through
 * SkuSetUnit.queryAndSyncToDb, passing true for removeOtherIds. querySkuSetListAndInsertToDb
 * flatMaps its id Single through the one shared instance.
 */
package com.renvivel.perfectlib.ph.unit.sku;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse.NetworkResponseItem;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class QuerySkuSetsFunction implements Function<List<String>, SingleSource<List<NetworkResponseItem>>> {

    private static final QuerySkuSetsFunction instance = new QuerySkuSetsFunction();

    private QuerySkuSetsFunction() {
    }

    public static Function<List<String>, SingleSource<List<NetworkResponseItem>>> getInstance() {
        return instance;
    }

    @Override
    public SingleSource<List<NetworkResponseItem>> apply(List<String> skuSetIds) throws Exception {
        return SkuSetUnit.queryAndSyncToDb(skuSetIds, true);
    }

}
