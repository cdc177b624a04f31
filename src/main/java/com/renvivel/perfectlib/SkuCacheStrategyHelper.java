/*
 * Keeps SKUs and SKU sets in the CacheStrategyDao table to support a cache-first-then-update
 * scheme. downloadThenUpdate claims a SKU guid with a DOWNLOADING row, fetches metadata and
 * downloads only when the server copy is newer. On success downloadSku stores the metadata JSON
 * and marks the row DOWNLOADED, and on an equal date or any error it deletes the row.
 * queryForCacheFirstThenUpdate stores newer SKU set responses as DOWNLOADED rows.
 * updateSkuOnSdkInit and updateSkuSetOnSdkInit apply one stored row on a worker thread and delete
 * it afterwards, whether or not the update worked.
 */
package com.renvivel.perfectlib;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.concurrent.Threads;
import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.cachestrategy.CacheStrategyDao;
import com.renvivel.perfectlib.ph.database.ymk.cachestrategy.CacheStrategyDao.DownloadState;
import com.renvivel.perfectlib.ph.database.ymk.cachestrategy.CacheStrategyDao.ItemType;
import com.renvivel.perfectlib.ph.database.ymk.cachestrategy.CacheStrategyDao.Row;
import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetRecord;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse.SkuSetResponse;
import com.renvivel.perfectlib.ph.template.PanelDataCenter.SkuSetDataCenter;
import com.renvivel.perfectlib.ph.unit.sku.SkuSetUnit;
import com.renvivel.perfectlib.ymk.model.SkuBeautyMode;
import com.renvivel.thirdparty.com.google.common.collect.FluentIterable;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.Iterables;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.internal.functions.Functions;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 *  Helpers for the cache-first-then-update download strategy.
 */
final class SkuCacheStrategyHelper {

    private static final String TAG = "SkuCacheStrategyHelper";

    static Single<Sku> downloadThenUpdate(final Sku sku, final Configuration.ImageSource imageSource, final DownloadTaskCancelable cancelable) {
        Log.d(TAG, "[downloadThenUpdateOnNextSdkInit] start id=" + sku.getSkuGuid());
        // Check if the sku is in progress of update. If yes, we don't need to download
        final boolean alreadyInProgress = DatabaseTables.callInTransaction(
                CacheStrategyDao.writableDatabase(),
                () -> {
                    // The lookup and the insert run in one transaction, so two calls for the same
                    // guid cannot both see no row and both start a download.
                    if (CacheStrategyDao.findByGuid(sku.getSkuGuid()).isPresent()) {
                        return Boolean.TRUE;
                    }
                    // The placeholder row has empty JSON; downloadSku replaces it with the real
                    // metadata JSON before it downloads anything.
                    CacheStrategyDao.addOrUpdate(new Row(sku.getSkuGuid(), ItemType.SKU, "", DownloadState.DOWNLOADING));
                    return Boolean.FALSE;
                });

        if(alreadyInProgress) {
            Log.d(TAG, "download then update already in progress, doesn't need send task again, guid=" + sku.getSkuGuid());
            // The SKU is returned unchanged, with no network work, when another call has already
            // claimed it.
            return Single.just(sku);
        }
        // Background SKUs are matched by comparing the type string to the enum's toString(), and
        // their metadata comes from a separate lookup.
        boolean isBackground =  sku.getType().equals(SkuBeautyMode.FeatureType.BACKGROUND.toString());
        return (isBackground?
                ApplyEffectUtility.getBackgroundSkuMetadata(sku.getSkuGuid()):
                ApplyEffectUtility.getSkuMetadata(sku.getSkuGuid()))
                .observeOn(Schedulers.io())
                .flatMap(skuMetadata -> {
                    // Downloads only when the server date is strictly newer. For example, a cached
                    // date of 100 and a server date of 120 start a download, while 100 against
                    // 100, or an older server date, takes the skip path.
                    if (sku.getLastModified() < skuMetadata.getLastModified()) {
                        Log.d(TAG, "start download, guid=" + sku.getSkuGuid());
                        return downloadSku(skuMetadata, imageSource, cancelable);
                    }
                    Log.d(TAG, "skip update, last modified date is the same between old and new metadata");
                    // Deleting the placeholder lets a later call claim this guid again.
                    removeFromCacheStrategy(sku.getSkuGuid());
                    return Single.just(sku);
                })
                .doOnError(throwable -> {
                    // doOnError only deletes the row and logs. The error still reaches the
                    // subscriber, so a failed metadata fetch or download leaves no row behind.
                    Log.d(TAG, " remove CacheStrategyForCacheFirstThenUpdate table guid=" + sku.getSkuGuid(), throwable);
                    // remove this sku from CacheStrategyForCacheFirstThenUpdate
                    removeFromCacheStrategy(sku.getSkuGuid());
                })
                .doFinally(() -> Log.d(TAG, "[downloadThenUpdateOnNextSdkInit] end id=" + sku.getSkuGuid()));
    }


    private static Single<Sku> downloadSku(final SkuRecord skuMetadata,
                                           final Configuration.ImageSource imageSource,
                                           final DownloadTaskCancelable cancelable) {
        // Downloads started from downloadThenUpdate always use LOW priority.
        return downloadSku(skuMetadata, imageSource, cancelable, NetworkTaskManager.TaskPriority.LOW);
    }

    private static Single<Sku> downloadSku(final SkuRecord skuMetadata,
                                           final Configuration.ImageSource imageSource,
                                           final DownloadTaskCancelable cancelable,
                                           final NetworkTaskManager.TaskPriority priority) {
        Log.d(TAG, "[downloadSku] start id=" + skuMetadata.getSkuGUID());
        // fromCallable defers the database write until subscription, so the row is rewritten with
        // the full metadata JSON only when the download actually starts.
        return Single.fromCallable(() -> {
                    // Mark the sku as downloading in CacheStrategyForCacheFirstThenUpdate
                    CacheStrategyDao.addOrUpdate(new Row(skuMetadata.getSkuGUID(), ItemType.SKU, skuMetadata.toJson(), DownloadState.DOWNLOADING));
                    return skuMetadata;
                })
                .flatMap(metadata -> downloadSkuByProtocolMethod(metadata, imageSource, cancelable, priority))
                .map(skuMetadata1 -> skuMetadata1.createEditor())
                .doOnSuccess(sku -> {
                    Log.d(TAG, "[downloadSku] success " + sku.getSkuGuid());
                    // The row keeps its metadata JSON and is now marked DOWNLOADED.
                    CacheStrategyDao.updateState(sku.getSkuGuid(), DownloadState.DOWNLOADED);
                })
                .doOnError(throwable -> {
                    // Any failure in the chain deletes the row, including a failure while writing
                    // the row. The error is then passed on.
                    Log.e(TAG, "[downloadSku] failed, try to remove failed data, guid=" + skuMetadata.getSkuGUID(), throwable);
                    // remove this sku from CacheStrategyForCacheFirstThenUpdate
                    removeFromCacheStrategy(skuMetadata.getSkuGUID());
                    Log.e(TAG, "[downloadSku] done for remove failed data, guid=" + skuMetadata.getSkuGUID());
                })
                .doFinally(() -> Log.d(TAG, "[downloadSku] end id=" + skuMetadata.getSkuGUID()));
    }

    static SingleSource<SkuRecord> downloadSkuByProtocolMethod(final SkuRecord skuMetadata,
                                                                 final Configuration.ImageSource imageSource,
                                                                 final DownloadTaskCancelable cancelable,
                                                                 final NetworkTaskManager.TaskPriority taskPriority) {
        Log.d(TAG, "[downloadSkuByProtocolMethod] start id=" + skuMetadata.getSkuGUID());

        // Builds protocol data for this single SKU and downloads every component concurrently
        // through flatMapSingle. toList waits until all of them finish, and one failed component
        // fails the whole Single. With no components, toList emits an empty list and the Single
        // still succeeds. The collected results are discarded and the original metadata is
        // emitted.
        return Single.just(SkuDataForProtocol.create(Collections.singleton(skuMetadata), imageSource))
                .flatMap(skuDataForProtocol -> Observable.fromIterable(skuDataForProtocol.downloadComponents)
                        .flatMapSingle(component -> component
                                .download(skuMetadata.getSkuGUID(), taskPriority, cancelable)
                                .toSingleDefault(component.getResult()))
                        .toList())
                .map(downloaded -> skuMetadata)
                .doFinally(() -> Log.d(TAG, "[downloadSkuByProtocolMethod] end id=" + skuMetadata.getSkuGUID()));

    }

    private static void removeFromCacheStrategy(String skuGuid) {
        Log.d(TAG, " remove CacheStrategyForCacheFirstThenUpdate table guid=" + skuGuid);
        CacheStrategyDao.deleteByGuid(skuGuid);
    }

    static void updateSkuOnSdkInit(final Row skuData, final Configuration.ImageSource imageSource) {
        // Fails fast when called from a thread that is not a worker thread, because the JSON
        // parsing, cache clearing and database writes below run synchronously.
        Threads.assertWorkerThread();

        try {
            Log.d(TAG, "[updateSkuOnSdkInit] start update SKU guid=" + skuData.guid);

            // The row's JSON is the metadata that downloadSku stored when the download began.
            final SkuRecord skuMetadata = SkuRecord.fromJson(skuData.jsonString);


            // Clears the cached data for this SKU before the stored metadata is written back.
            CacheCleaner.clearSku(skuMetadata.getSkuGUID(), true);

            updateByProtocolMethod(skuMetadata, imageSource);

        } catch (Throwable e) {
            // All errors, including parse failures, are logged and not rethrown, so the caller
            // continues normally.
            Log.e(TAG, "[updateSkuOnSdkInit] sfailed while update SKU data, row=" + skuData, e);
        } finally {
            // remove this sku from CacheStrategyForCacheFirstThenUpdate
            Log.d(TAG, "[updateSkuOnSdkInit] sremove guid=" + skuData.guid + " from CacheStrategyForCacheFirstThenUpdate table");
            // Runs in finally, so each row is tried once and then deleted even when the update
            // fails.
            CacheStrategyDao.deleteByGuid(skuData.guid);
        }

        Log.d(TAG, "[updateSkuOnSdkInit] end SKU guid=" + skuData.guid);
    }

    private static void updateByProtocolMethod(final SkuRecord skuMetadata,
                                               final Configuration.ImageSource imageSource) {
        Log.d(TAG, "[updateByProtocolMethod] start");

        // Builds the protocol data for the single SKU and only writes it to the database; no
        // download happens here.
        final SkuDataForProtocol skuDataForProtocol = SkuDataForProtocol.create(Collections.singleton(skuMetadata), imageSource);
        Log.d(TAG, "[updateByProtocolMethod] insert content");
        skuDataForProtocol.insertToDatabase();

        Log.d(TAG, "[updateByProtocolMethod] end");
    }

    static Completable queryForCacheFirstThenUpdate(final List<SkuSetRecord> skuSetRecords) {
        // requireNonNull runs while the list is built, so a null record throws
        // NullPointerException here, before any Completable is returned.
        ImmutableList<String> skuSetIds= FluentIterable.from(skuSetRecords)
                .transform(skuSetRecord -> Objects.requireNonNull(skuSetRecord).getGuid())
                .toList();

        Log.d(TAG, "[queryForCacheFirstThenUpdate] start::skuSetIds=" + skuSetIds);

        // SKU sets are fetched in chunks. concatMapIterable flattens each chunk's response list in
        // order, and toList gathers all the responses into one list.
        return SkuSetUnit.fetchSkuSetsInChunks(skuSetIds)
                .concatMapIterable(skuSetResponses -> skuSetResponses)
                .toList()
                .map(list -> {
                    Log.d(TAG, "[queryForCacheFirstThenUpdate] getSkuSetList::size=" + list.size());
                    // Only for logging. Requested ids [A, B, C] with responses for A and C leave
                    // [B], which is logged as an error, but the chain goes on. The removal uses
                    // case-sensitive equals.
                    Collection<String> notfoundSkuSetIds = new ArrayList<>(skuSetIds);
                    for(SkuSetResponse skuSetResponse: list) {
                        Log.d(TAG, "[queryForCacheFirstThenUpdate] getSkuSetList::skuSetId=" + skuSetResponse.guid);
                        notfoundSkuSetIds.remove(skuSetResponse.guid);
                    }

                    if(!notfoundSkuSetIds.isEmpty()) {
                        Log.e(TAG, "[queryForCacheFirstThenUpdate] Can't get these SKU sets=" + notfoundSkuSetIds);
                    }

                    return list;

                })
                .flattenAsObservable(Functions.<List<SkuSetResponse>>identity())
                // Keep only the sku sets in db that are newer on the server
                .filter(skuSetResponse -> {
                    // Iterables.find throws when no record matches, ignoring case. That exception,
                    // or any other, is caught, and the response is dropped. Only strictly newer
                    // sets are kept: a stored date of 50 against a response date of 60 passes, and
                    // 60 against 60 does not.
                    try {
                        SkuSetRecord skuSetRecord = Iterables.find(skuSetRecords,
                                record -> Objects.requireNonNull(record).getGuid().equalsIgnoreCase(skuSetResponse.guid));
                        return skuSetResponse.payload.lastModified > skuSetRecord.getLastModified();
                    } catch (Throwable e) {
                        Log.e(TAG, "[queryForCacheFirstThenUpdate] rawData filtered, SKU set ID=" + skuSetResponse.guid, e);
                        return false;
                    }
                })
                .flatMapSingle(skuSetResponse -> Single.just(skuSetResponse)
                        .map(response -> {
                            // Stores the response in the cache strategy table; the SKU set tables
                            // themselves are not changed here.
                            insertSkuSet(skuSetResponse);
                            return skuSetResponse.payload;
                        })
                        .onErrorReturn(throwable -> {
                            // A failed insert is logged and replaced by the payload, so one bad
                            // SKU set does not stop the others.
                            Log.e(TAG, "[queryForCacheFirstThenUpdate] insertSkuSetIfNeed failed", throwable);
                            return skuSetResponse.payload;
                        })
                )
                .ignoreElements()
                .doFinally(() -> {
                    Log.d(TAG, "[queryForCacheFirstThenUpdate] end");});
    }

    static void updateSkuSetOnSdkInit(final CacheStrategyDao.Row skuSetData) {
        // Must run off the main thread, for the same reasons as updateSkuOnSdkInit.
        Threads.assertWorkerThread();

        try {
            Log.d(TAG, "[updateSkuSetOnSdkInit] start update SKU set guid=" + skuSetData.guid);

            // The row holds the whole SkuSetResponse, which insertSkuSet serialized with the same
            // Gson instance.
            SkuSetResponse skuSetResponse = GsonHelper.GSON.fromJson(
                    skuSetData.jsonString,
                    SkuSetResponse.class);

            final SQLiteDatabase db = YMKDatabase.getWritableDatabase();
            // Delete and insert share a transaction, so an insert failure does not leave the SKU
            // set deleted.
            DatabaseTables.runInTransaction(db, () -> {
                // Replace the SKU set entry
                SkuSetDataCenter.deleteSkuSet(db, skuSetResponse.guid);
                SkuSetDataCenter.insertSkuSet(db, skuSetResponse.payload, false);
            });
        } catch(Throwable e) {
            Log.e(TAG, "[updateSkuSetOnSdkInit] failed while update SKU set data, row=" + skuSetData, e);
        } finally{
            // remove this sku from CacheStrategyForCacheFirstThenUpdate
            Log.d(TAG, "[updateSkuSetOnSdkInit] remove guid=" + skuSetData.guid + " from CacheStrategyForCacheFirstThenUpdate table");
            // As with SKUs, the row is deleted in finally, whether the replacement worked or not.
            CacheStrategyDao.deleteByGuid(skuSetData.guid);
        }

        Log.d(TAG, "[updateSkuSetOnSdkInit] end SKU set guid=" + skuSetData.guid);
    }

    /**
     * The DOWNLOADED state and the full response JSON are what updateSkuSetOnSdkInit later reads
     * back to replace the stored SKU set.
     */
    static void insertSkuSet(final SkuSetResponse skuSetResponse) {
        // Insert into CacheStrategyDao for CACHE_FIRST_THEN_UPDATE
        CacheStrategyDao.addOrUpdate(
                new CacheStrategyDao.Row(
                        skuSetResponse.guid,
                        ItemType.SKU_SET,
                        GsonHelper.GSON.toJson(skuSetResponse),
                        CacheStrategyDao.DownloadState.DOWNLOADED));
    }
}
