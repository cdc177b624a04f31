/*
 * Keeps the local SKU set tables in line with the server. The id list comes from a global request;
 * the ids are then queried in chunks of 30, one chunk after another, and the returned sets are
 * flattened into one list. That list is checked against the requested ids and synced into the
 * database through PanelDataCenter. evictAll clears the SKU set tables through
 * DatabaseTables.runInTransaction instead, and toSkuFromSkuSetId turns a stored set into a Sku.
 * The reactive methods only build Singles, Completables and Observables; the start logs fire when
 * they are called, the end logs on termination.
 */
package com.renvivel.perfectlib.ph.unit.sku;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetRecord;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse.NetworkResponseItem;
import com.renvivel.perfectlib.ph.template.PanelDataCenter;
import com.renvivel.perfectlib.ph.utility.networkcache.CacheBuilders.GlobalResponseBuilder;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.collect.Lists;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Single;

import java.util.List;

public class SkuSetUnit {

    public static void evictAll(SQLiteDatabase database) {
        Log.d(TAG, "[evictAll] start");
        DatabaseTables.runInTransaction(database, EvictTablesRunnable.create(database));
        Log.d(TAG, "[evictAll] end");
    }

    static final String TAG = "SkuSetUnit";

    public static boolean isUsableString(String str) {
        // For example, null, "" and "N/A" give false, while " " gives true, because only emptiness
        // and that one marker are tested.
        return !TextUtils.isEmpty(str) && !"N/A".equals(str);
    }

    /**
     * @param skuSetId skuSetID, it's NOT skuID.
     * @return SKU
     * @throws IllegalArgumentException Can't find skuSet, id={skuSetId}
     */
    public static Sku toSkuFromSkuSetId(String skuSetId) {
        final Optional<SkuSetRecord> skuSetRecordOptional = PanelDataCenter.SkuSetDataCenter.findSkuSet(skuSetId);

        if (!skuSetRecordOptional.isPresent()) {
            throw new IllegalArgumentException("Can't find skuSet, id=" + skuSetId);
        }

        return toSku(skuSetRecordOptional.get());
    }

    /**
     * The SKU (product) GUID of the SKU built here is the set's guid, which tells two sets apart.
     */
    private static Sku toSku(SkuSetRecord skuSetRecord) {
        // Only guid, vendor and name are copied from the record; no other Sku field is set here.
        return Sku.builder()
                .setSkuGuid(skuSetRecord.getGuid())
                .setVendor(skuSetRecord.getVendor())
                .setSkuName(skuSetRecord.getName())
                .build();
    }

    public static Completable querySkuSetListAndInsertToDb() {
        Log.d(TAG, "[querySkuSetListAndInsertToDB] start");
        // ignoreElement drops the synced list, so callers see only completion, or the error from a
        // missing SKU set or a failed sync.
        return getSkuSetIdListFromServer()
                .flatMap(QuerySkuSetsFunction.getInstance())
                .ignoreElement()
                .doFinally(LogQueryEndAction.getInstance());
    }

    /**
     * Every SKU set the server lists, fetched by id in chunks; one response per chunk.
     */
    public static Single<List<NetworkResponse>> fetchAllSkuSets() {
        return getSkuSetIdListFromServer()
                .flatMap(skuSetIds -> fetchSkuSetsInChunks(skuSetIds).toList());
    }

    public static Single<List<String>> getSkuSetIdListFromServer() {
        // The start log fires when this method is called, not when the Single is subscribed; the
        // end log waits for the Single to terminate.
        Log.d(TAG, "[getSkuSetIDListFromServer] start");
        return new GlobalResponseBuilder()
                .build()
                .map(ExtractSkuSetIdsFunction.getInstance())
                .doFinally(LogIdListEndAction.getInstance());
    }

    /**
     * @param skuSetIds     skuSet ID
     * @param removeOtherIds If true, remove all, except ids in {@code skuSetIds}
     */
    public static Single<List<NetworkResponseItem>> queryAndSyncToDb(List<String> skuSetIds, boolean removeOtherIds) {
        Log.d(TAG, "[queryAndSyncToDB] start" + "::skuSetIds=" + skuSetIds + ", removeOtherIds=" + removeOtherIds);
        // concatMapIterable flattens the items of each chunk response in order. toList then hands
        // the items of all chunks to SyncSkuSetsFunction at once, so a failing chunk fails the
        // Single before any database sync is attempted.
        return fetchSkuSetsInChunks(skuSetIds)
                .concatMapIterable(ExtractSkuSetsFunction.getInstance())
                .toList()
                .flatMap(SyncSkuSetsFunction.create(skuSetIds, removeOtherIds))
                .doFinally(LogSyncEndAction.getInstance());
    }

    /**
     * Queries the SKU sets 30 ids per request, one request after another.
     */
    public static Observable<NetworkResponse> fetchSkuSetsInChunks(List<String> skuSetIds) {
        // Lists.partition gives consecutive slices of 30 ids, with a shorter last slice: 65 ids
        // give chunks of 30, 30 and 5.
        final List<List<String>> chunks = Lists.partition(skuSetIds, 30);

        // concatMap subscribes to one chunk's request at a time and emits the responses in chunk
        // order.
        return Observable.fromIterable(chunks)
                .concatMap(QueryChunkFunction.getInstance());
    }
}
