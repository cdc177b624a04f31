/*
 * Keeps the local product-mask tables in step with per-feature-type product lists fetched from the
 * server. checkNeedToUpdate fetches each feature type's list, compares it with the DB rows by
 * count, GUID and last-modified time, and emits true if any type differs. syncServer runs the same
 * fetch and works out which GUIDs are stale or gone and which need fresh mask details. It fetches
 * those details in batches of 30 and turns each feature type into a database Consumer. Only after
 * every type has produced its consumer are they all applied in one transaction through
 * runInTransaction, so a failed fetch for any type leaves the DB untouched.
 */
package com.renvivel.perfectlib;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.sku.ProductMaskItem;
import com.renvivel.perfectlib.ph.database.ymk.sku.ProductMaskInfoDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.ProductMaskDetail;
import com.renvivel.perfectlib.ph.database.ymk.sku.ProductMaskDetailDao;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.ProductMaskListResponse;
import com.renvivel.perfectlib.ph.kernelctrl.sku.SkuTreeRequest;
import com.renvivel.perfectlib.ph.utility.networkcache.CacheBuilders;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableMap;
import com.renvivel.thirdparty.com.google.common.collect.Lists;
import com.renvivel.thirdparty.com.google.common.collect.Maps;
import com.renvivel.thirdparty.com.google.common.collect.Sets;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.functions.BiConsumer;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;
import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

final class ProductMaskHelper
{
    /**
     * Uses the feature types that SkuTreeRequest reports.
     */
    static Single<Boolean> checkNeedToUpdate()
    {
        Log.d("ProductMaskHelper", "[checkNeedToUpdate] start");
        return checkNeedToUpdate(SkuTreeRequest.getFeatureTypes());
    }

    static Single<Boolean> checkNeedToUpdate(final List<String> featureTypes)
    {
        Log.d("ProductMaskHelper", "[checkNeedToUpdate] start. featureTypes=" + featureTypes);
        // Each feature type is checked independently and the per-type answers are merged; an empty
        // featureTypes list yields an empty set and so false.
        return Observable
                .fromIterable(featureTypes)
                .flatMapSingle(new Function<String, SingleSource<Boolean>>()
                {
                    @Override
                    public SingleSource<Boolean> apply(String featureType) throws Exception
                    {
                        Log.d("ProductMaskHelper", "[checkNeedToUpdate] query product list for featureType=" + featureType);
                        return new CacheBuilders.ProductMaskListBuilder(featureType).build()
                                .map(response -> isProductListOutdated(featureType, response));
                    }
                })
                .collectInto(Sets.newConcurrentHashSet(), new BiConsumer<Set<Boolean>, Boolean>()
                {
                    @Override
                    public void accept(Set<Boolean> results, Boolean needToUpdate) throws Exception
                    {
                        // The set holds at most the two values true and false, so ordering and
                        // duplicates across feature types do not matter.
                        results.add(needToUpdate);
                    }
                })
                .map(new Function<Set<Boolean>, Boolean>()
                {
                    @Override
                    public Boolean apply(Set<Boolean> results) throws Exception
                    {
                        return results.contains(true);
                    }
                })
                .doOnSuccess(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean needToUpdate) throws Exception
                    {
                        Log.d("ProductMaskHelper", "[checkNeedToUpdate] needToUpdate=" + needToUpdate);
                    }
                })
                .doOnError(new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable err) throws Exception
                    {
                        Log.e("ProductMaskHelper", "[checkNeedToUpdate] failed", err);
                    }
                });
    }

    /**
     * A type is outdated when the DB and server disagree on product count or GUIDs, or when any DB
     * row is older than its server entry. For example, DB {A:5, B:5} against server {A:5, C:3} has
     * equal counts, but C is missing, so it returns true. DB {A:5} against server {A:7} returns
     * true because 5 < 7. DB {A:7} against server {A:5} is up to date.
     */
    private static Boolean isProductListOutdated(String featureType, ProductMaskListResponse response) throws Exception
    {
        Log.d("ProductMaskHelper", "[checkNeedToUpdate] query product list from DB for featureType=" + featureType);
        List<ProductMaskItem> productInfos = ProductMaskInfoDao.instance.getByFeatureType(YMKDatabase.getReadableDatabase(), featureType);
        List<ProductMaskListResponse.ProductEntry> products = response.getProducts();
        int dbCount = productInfos.size();
        int serverCount = products.size();
        // Every early return below reports true; only a full pass over the server products reaches
        // the false at the end.
        Boolean outdated = true;
        if (dbCount != serverCount)
        {
            Log.d("ProductMaskHelper",
                    "[checkNeedToUpdate] product count is different between server and DB. featureType=" + featureType);
            return outdated;
        }
        Log.d("ProductMaskHelper", "[checkNeedToUpdate] compare modified date for featureType=" + featureType);
        // Indexes the DB rows by GUID so each server entry is looked up once instead of scanning
        // the list.
        Map<String, ProductMaskItem> productInfoMap = Observable.fromIterable(productInfos)
                .collectInto(new HashMap<String, ProductMaskItem>(), (map, info) -> map.put(info.getProductGuid(), info))
                .blockingGet();
        for (ProductMaskListResponse.ProductEntry product : products)
        {
            ProductMaskItem info = productInfoMap.get(product.getProductGUID());
            if (info == null)
            {
                Log.d("ProductMaskHelper",
                        "[checkNeedToUpdate] have the same product count but contains different GUID for featureType="
                        + featureType);
                return outdated;
            }
            // A DB copy that is newer than or equal to the server copy counts as current; only a
            // strictly newer server time marks it outdated.
            if (info.getLastModified() < product.getLastModified())
            {
                Log.d("ProductMaskHelper", "[checkNeedToUpdate] have outdated product for featureType=" + featureType);
                return outdated;
            }
        }
        Log.d("ProductMaskHelper", "[checkNeedToUpdate] products are up-to-date for featureType=" + featureType);
        return false;
    }

    /**
     * Uses the feature types that SkuTreeRequest reports.
     */
    static Completable syncServer()
    {
        Log.d("ProductMaskHelper", "[syncServer] start");
        return syncServer(SkuTreeRequest.getFeatureTypes());
    }

    static Completable syncServer(final List<String> featureTypes)
    {
        Log.d("ProductMaskHelper", "[syncServer] start. featureTypes=" + featureTypes);
        // Nothing is written while the per-type work runs. Each type contributes one updater, and
        // the DB changes only when all types have succeeded and the list is complete.
        return Observable
                .fromIterable(featureTypes)
                .flatMapSingle(new Function<String, SingleSource<Consumer<SQLiteDatabase>>>()
                {
                    @Override
                    public SingleSource<Consumer<SQLiteDatabase>> apply(String featureType) throws Exception
                    {
                        Log.d("ProductMaskHelper", "[syncServer] query product list for featureType=" + featureType);
                        return new CacheBuilders.ProductMaskListBuilder(featureType).build()
                                .flatMap(response -> collectProductsToUpdate(featureType, response));
                    }
                })
                .toList()
                .doOnSuccess(new Consumer<List<Consumer<SQLiteDatabase>>>()
                {
                    @Override
                    public void accept(List<Consumer<SQLiteDatabase>> databaseUpdaters) throws Exception
                    {
                        Log.d("ProductMaskHelper", "[syncServer] ready to update DB");
                        // All updaters run inside one transaction on the writable database; an
                        // empty feature-type list runs an empty transaction.
                        runInTransaction(databaseUpdaters);
                        Log.d("ProductMaskHelper", "[syncServer] DB updated for feature types");
                    }
                })
                .doOnError(new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable err) throws Exception
                    {
                        Log.e("ProductMaskHelper", "[syncServer] failed", err);
                    }
                })
                .ignoreElement();
    }

    /**
     * Splits the DB rows for a feature type into kept, deleted and refetched. For example, DB
     * {A:5, B:5, C:5} against server {A:5, B:7, D:1} keeps A, marks B and C for deletion, and
     * queries masks for B and D. The DB is read here, outside the later write transaction.
     */
    private static SingleSource<Consumer<SQLiteDatabase>> collectProductsToUpdate(String featureType, ProductMaskListResponse response) throws Exception
    {
        Log.d("ProductMaskHelper", "[syncServer] collect all product GUIDs for featureType=" + featureType);
        List<ProductMaskItem> productInfos = ProductMaskInfoDao.instance.getByFeatureType(YMKDatabase.getReadableDatabase(), featureType);
        // Starts with every GUID in the DB; up-to-date products are taken out, the rest get deleted.
        Queue<String> guidsToDelete = new ConcurrentLinkedQueue<>();
        // uniqueIndex throws on two DB rows with the same GUID. Its key function doubles as the
        // point where every DB GUID is queued.
        ImmutableMap<String, ProductMaskItem> productInfoMap = Maps.uniqueIndex(productInfos, info -> {
            String guid = Objects.requireNonNull(info).getProductGuid();
            guidsToDelete.add(guid);
            return guid;
        });
        Log.d("ProductMaskHelper", "[syncServer] has " + response.getProducts().size() + " products in featureType=" + featureType);
        // The filter prunes guidsToDelete as a side effect. toList waits for the whole stream, so
        // the queue is final before queryProductMasks receives it.
        return Observable.fromIterable(response.getProducts())
                .filter(product -> {
                    ProductMaskItem info = productInfoMap.get(product.getProductGUID());
                    // Same rule as isProductListOutdated: an equal or newer DB timestamp means the
                    // product is kept as is.
                    if (info != null && info.getLastModified() >= product.getLastModified())
                    {
                        guidsToDelete.remove(product.getProductGUID());
                        return false;
                    }
                    return true;
                })
                .map(product -> product.getProductGUID())
                .toList()
                .flatMap(guids -> queryProductMasks(featureType, guidsToDelete, response, guids));
    }

    private static SingleSource<Consumer<SQLiteDatabase>> queryProductMasks(String featureType, Queue<String> guidsToDelete,
            ProductMaskListResponse response, List<String> guids) throws Exception
    {
        // With no new or newer server products, there is nothing to fetch or insert, so the
        // updater only removes info and detail rows for GUIDs that vanished from the server.
        if (guids.isEmpty())
        {
            Log.d("ProductMaskHelper", "[syncServer] has no product need to be queried in featureType=" + featureType);
            return Single.<Consumer<SQLiteDatabase>>just(database -> {
                for (String guid : guidsToDelete)
                {
                    ProductMaskInfoDao.instance.deleteByProductGuid(database, guid);
                }
                for (String guid : guidsToDelete)
                {
                    ProductMaskDetailDao.instance.deleteByProductGuid(database, guid);
                }
            });
        }
        Log.d("ProductMaskHelper", "[syncServer] query product mask by GUIDs for featureType=" + featureType);
        // GUIDs are requested in chunks of at most 30. concatMapSingle sends the chunks one after
        // another, and the mask lists are flattened in request order into a single list.
        return Observable.fromIterable(Lists.partition(guids, 30))
                .concatMapSingle(guidsPart -> new CacheBuilders.ProductMaskByGuidsBuilder(guidsPart).build())
                .map(maskResponse -> maskResponse.getProducts())
                .concatMapIterable(Functions.identity())
                .toList()
                .map(masks -> createDatabaseUpdater(featureType, guidsToDelete, response, masks));
    }

    /**
     * Builds the updater that runs later inside runInTransaction, using the database passed in
     * rather than opening its own.
     */
    private static Consumer<SQLiteDatabase> createDatabaseUpdater(String featureType, Queue<String> guidsToDelete,
            ProductMaskListResponse response, List masks) throws Exception
    {
        Log.d("ProductMaskHelper", "[syncServer] create DB consumer for featureType=" + featureType);
        // In the running example, B and C are deleted first, so only A remains for this feature
        // type. B and D are then inserted as info rows, details for B and C are deleted, and the
        // masks fetched for B and D are inserted.
        return database -> {
            Log.d("ProductMaskHelper", "[syncServer] update product list for featureType=" + featureType);
            for (String guid : guidsToDelete)
            {
                ProductMaskInfoDao.instance.deleteByProductGuid(database, guid);
            }
            // Rows left for this feature type are the up-to-date ones; insert only the other products.
            Set<String> keptGuids = new HashSet<>();
            // This reads through the same database handle after the deletes, so it sees the rows
            // that survived them.
            for (ProductMaskItem info : ProductMaskInfoDao.instance.getByFeatureType(database, featureType))
            {
                keptGuids.add(info.getProductGuid());
            }
            List<ProductMaskListResponse.ProductEntry> productsToInsert = new ArrayList<>();
            for (ProductMaskListResponse.ProductEntry product : response.getProducts())
            {
                if (!keptGuids.contains(product.getProductGUID()))
                {
                    productsToInsert.add(product);
                }
            }
            ProductMaskInfoDao.instance.insertAll(database, ProductMaskItem.fromNetworkList(productsToInsert, featureType));
            Log.d("ProductMaskHelper", "[syncServer] update product mask for featureType=" + featureType);
            for (String guid : guidsToDelete)
            {
                ProductMaskDetailDao.instance.deleteByProductGuid(database, guid);
            }
            // masks holds exactly the details fetched for the GUIDs that passed the filter.
            ProductMaskDetailDao.instance.insertAll(database, ProductMaskDetail.fromNetworkList(masks, featureType));
            Log.d("ProductMaskHelper", "[syncServer] DB updated for featureType=" + featureType);
        };
    }

    /**
     * Runs each consumer in list order against one writable database inside
     * DatabaseTables.runInTransaction.
     */
    static void runInTransaction(final List<Consumer<SQLiteDatabase>> transactions)
    {
        Log.d("ProductMaskHelper", "[runInTransaction] start");
        final SQLiteDatabase database = YMKDatabase.getWritableDatabase();
        DatabaseTables.runInTransaction(database, new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("ProductMaskHelper", "[runInTransaction] enter transaction");
                for (Consumer<SQLiteDatabase> transaction : transactions)
                {
                    try
                    {
                        transaction.accept(database);
                    }
                    catch (Exception e)
                    {
                        // Runnable cannot throw checked exceptions, so a failing updater's
                        // exception is rethrown unchecked. This stops the remaining updaters and
                        // propagates out of the transaction call.
                        throw Unchecked.of(e);
                    }
                }
                Log.d("ProductMaskHelper", "[runInTransaction] exit transaction");
            }
        });
        Log.d("ProductMaskHelper", "[runInTransaction] end");
    }
}
