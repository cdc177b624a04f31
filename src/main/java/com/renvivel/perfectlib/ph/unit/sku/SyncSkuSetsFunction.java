/*
 * Checks that the fetched SKU sets cover every requested id, then syncs them into the database
 * through PanelDataCenter.SkuSetDataCenter and passes the same list on. queryAndSyncToDb creates
 * one instance per call, holding the requested ids and the removeOtherIds flag, and applies it to
 * the flattened items of all chunk responses.
 */
package com.renvivel.perfectlib.ph.unit.sku;

import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse.NetworkResponseItem;
import com.renvivel.perfectlib.ph.template.PanelDataCenter;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class SyncSkuSetsFunction implements Function<List<NetworkResponseItem>, SingleSource<List<NetworkResponseItem>>> {
    private final List<String> skuSetIds;
    private final boolean removeOtherIds;

    private SyncSkuSetsFunction(List<String> skuSetIds, boolean removeOtherIds) {
        this.skuSetIds = skuSetIds;
        this.removeOtherIds = removeOtherIds;
    }

    public static Function<List<NetworkResponseItem>, SingleSource<List<NetworkResponseItem>>> create(
            List<String> skuSetIds, boolean removeOtherIds) {
        return new SyncSkuSetsFunction(skuSetIds, removeOtherIds);
    }

    @Override
    public SingleSource<List<NetworkResponseItem>> apply(List<NetworkResponseItem> skuSetList) throws Exception {
        Log.d(SkuSetUnit.TAG, "[queryAndSyncToDB] getSkuSetList::size=" + skuSetList.size());
        // Works on a copy, so the caller's id list stays untouched. Each fetched item removes one
        // occurrence of its id: requesting [a, b, c] and fetching [a, c] leaves [b]. A requested
        // id listed twice needs two fetched items, and fetched ids that were not requested are
        // ignored.
        final Collection<String> nonReservedObjects = new ArrayList<>(skuSetIds);
        for (NetworkResponseItem skuSet : skuSetList) {
            Log.d(SkuSetUnit.TAG, "[queryAndSyncToDB] getSkuSetList::skuSetId=" + skuSet.skuSetId);
            nonReservedObjects.remove(skuSet.skuSetId);
        }
        // Any leftover id fails the Single with a RuntimeException before anything is written to
        // the database.
        if (!nonReservedObjects.isEmpty()) {
            // could not get these SKU sets
            Log.e(SkuSetUnit.TAG, "[queryAndSyncToDB] Can't get these SKU sets=" + nonReservedObjects);
            throw new RuntimeException("Can't get these SKU sets=" + nonReservedObjects);
        }

        // toSingleDefault emits the fetched list once the sync Completable completes; an error
        // from the sync fails the Single instead.
        return PanelDataCenter.SkuSetDataCenter.syncSkuSetsWithServer(skuSetList, removeOtherIds)
                .toSingleDefault(skuSetList);
    }

}
