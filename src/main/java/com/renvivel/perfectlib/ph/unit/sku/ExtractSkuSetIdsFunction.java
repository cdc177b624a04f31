/*
 * Turns the server's global response into a list of SKU set ids, one per response item, in item
 * order. SkuSetUnit.getSkuSetIdListFromServer maps its Single through the one shared, stateless
 * instance.
 */
package com.renvivel.perfectlib.ph.unit.sku;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.GlobalResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.GlobalResponse.GlobalResponseItem;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

final class ExtractSkuSetIdsFunction implements Function<GlobalResponse, List<String>> {

    private static final ExtractSkuSetIdsFunction instance = new ExtractSkuSetIdsFunction();

    private ExtractSkuSetIdsFunction() {
    }

    public static Function<GlobalResponse, List<String>> getInstance() {
        return instance;
    }

    @Override
    public List<String> apply(GlobalResponse globalResponse) throws Exception {
        // Duplicate and null ids are kept as they arrive, and an empty item list gives an empty id
        // list.
        final List<String> skuSetIds = new ArrayList<>();
        for (GlobalResponseItem item : globalResponse.getItems()) {
            skuSetIds.add(item.skuSetId);
        }
        return skuSetIds;
    }
}
