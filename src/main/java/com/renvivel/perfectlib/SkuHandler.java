/*
 * Keeps the local SKU, SKU-set and background database in step with the server, and reads product
 * and SKU info back out of it for the effect callers. Most public methods build an RxJava chain
 * that does database and network work on io or download threads and reports to a callback on the
 * Android main thread. Each such chain's Disposable goes into the shared disposables set, so
 * release() stops them together. The full and per-effect syncs share currentCancelable, so
 * starting one cancels any sync still running. A per-type message digest kept in Preferences lets
 * the server answer 304 for an unchanged list, and digests are saved only after a sync finishes.
 * init must run before getInstance returns a handler.
 */
package com.renvivel.perfectlib;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.renvivel.common.PfCommons;
import com.renvivel.common.concurrent.QueueRunner;
import com.renvivel.common.concurrent.Threads;
import com.renvivel.common.guava.MoreFutures;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.common.network.ProgressCallback;
import com.renvivel.common.utility.BasicPreferences;
import com.renvivel.common.utility.DatabaseSharedPreferences;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.perfectlib.exceptions.ContentIssueException;
import com.renvivel.perfectlib.exceptions.ProductMappingFailedException;
import com.renvivel.perfectlib.exceptions.SkuNotFoundException;
import com.renvivel.perfectlib.exceptions.SkuSetNotFoundException;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.internal.InternalErrorRetriever;
import com.renvivel.perfectlib.internal.SkipCallbackException;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.mcsdk.ProductMappingDatabase;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfoDao;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfo;
import com.renvivel.perfectlib.ph.database.ymk.downloadimage.DownloadImageDao;
import com.renvivel.perfectlib.ph.database.ymk.idusage.IdUsageDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.ProductMaskInfoDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.ProductMaskDetailDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuDbHelper;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuQuery;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuItem;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetDao;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetItemDao;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetPatternDao;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetRecord;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.DownloadImageHelper;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.GenericStoreItemListResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.SkuGuidsResponse;
import com.renvivel.perfectlib.ph.kernelctrl.sku.SkuTreeRequest;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ph.template.PanelDataCenter;
import com.renvivel.perfectlib.ph.unit.sku.SkuSetUnit;
import com.renvivel.perfectlib.ph.utility.networkcache.CacheBuilders;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.model.SkuBeautyMode;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.collect.ArrayListMultimap;
import com.renvivel.thirdparty.com.google.common.collect.FluentIterable;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableSet;
import com.renvivel.thirdparty.com.google.common.collect.Lists;
import com.renvivel.thirdparty.com.google.common.collect.Multimaps;
import com.renvivel.thirdparty.com.google.common.collect.Sets;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleTransformer;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposables;
import com.renvivel.thirdparty.io.reactivex.internal.functions.Functions;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * SKU handler.
 */
public final class SkuHandler {
    /**
     * The single handler, or null before init and after release; written only while holding lock,
     * and volatile so the unlocked first checks in init and release see the latest value.
     */
    private static volatile SkuHandler instance;

    /**
     * Guards creation and teardown of the singleton so getInstance, init and release never
     * interleave their reads and writes of instance.
     */
    private static final Object lock = new Object();

    /**
     * @return null if not {@linkplain #init(Configuration.ImageSource) initialized}.
     */
    public static SkuHandler getInstance() {
        // Taking the lock makes a caller wait for an init or release already in progress instead
        // of seeing the handler halfway through being torn down.
        synchronized (lock) {
            return instance;
        }
    }

    private static final String TAG = "SkuHandler";

    /**
     * Holds the subscriptions started by this handler plus the cancel hooks added by
     * cancelOnReleased; disposing it in release stops the running chains and cancels the
     * registered download cancelables in one step.
     */
    final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The cancelable of the sync now running, or null. setupLastTaskCancelable swaps in the new
     * one and cancels the old, and each sync clears the field only with compareAndSet on its own
     * cancelable, so an older sync that ends late cannot wipe out a newer one.
     */
    final AtomicReference<Cancelable> currentCancelable = new AtomicReference<>();

    /**
     * Last ListStatus per effect, written by getListByEffect on the main thread after a successful
     * load and read by getListStatusByEffect from any thread; EnumMap is not thread-safe by
     * itself, hence the synchronized wrapper.
     */
    final Map<PerfectEffect, ListStatus> listStatusMap = Collections.synchronizedMap(new EnumMap<PerfectEffect, ListStatus>(PerfectEffect.class));

    /**
     * Starts as an already-disposed Disposable so the first updateMappingFromServer can call
     * dispose on it unconditionally; afterwards it holds the latest mapping update.
     */
    private volatile Disposable productMappingTask = Disposables.disposed();

    /**
     * Fixed at init; decides whether SKU images are downloaded to local files during sync, how the
     * sync progress is split between SKU and image phases, and is passed into every ProductInfo
     * and SkuDataForProtocol built here.
     */
    final Configuration.ImageSource imageSource;

    /**
     * Only init creates a handler, so there is at most one live instance at a time.
     */
    SkuHandler(Configuration.ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    /**
     * Check if SKU database needs content update.
     *
     * @param callback {@link CheckNeedToUpdateCallback}
     */
    public void checkNeedToUpdate(final CheckNeedToUpdateCallback callback) {
        // Rejects a null callback up front, on the caller's thread, before any work is scheduled.
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[checkNeedToUpdate] start");
        // Runs up to four checks in series and stops at the first that says an update is needed:
        // SKU language change, then the per-type list digests, then hair-dye SKU sets, then
        // product masks. Once a stage yields true the later flatMaps pass true straight through
        // without touching the network.
        Disposable disposable = Single
                .defer(() -> {
                    // The deferred body runs on the io scheduler because of the subscribeOn
                    // further down; the assertion depends on that ordering of operators.
                    Threads.assertWorkerThread();
                    Log.d(TAG, "[checkNeedToUpdate] checking language");
                    // A changed SKU language makes all stored content stale, so the answer is true
                    // without asking the server about any list.
                    if (SettingHelper.isSkuLanguageChanged()) {
                        Log.d(TAG, "[checkNeedToUpdate] language changed");
                        return Single.just(Boolean.TRUE);
                    }
                    Log.d(TAG, "[checkNeedToUpdate] language no change");
                    // Asks the server about every configured SKU type using the stored digests;
                    // see checkSkuTypesNeedUpdate.
                    return checkSkuTypesNeedUpdate(SkuTreeRequest.getSkuTypes());
                })
                .flatMap(needToUpdate -> {
                    if (needToUpdate) {
                        return Single.just(true);
                    }
                    // SKU sets are only checked when the hair-dye feature type is among the
                    // configured SKU types; otherwise the result stays false here.
                    if (!SkuTreeRequest.getSkuTypes().contains(BeautyMode.HAIR_DYE.getFeatureType().toString())) {
                        return Single.just(false);
                    }
                    // Fetches every SKU set from the server and flattens the items. take(1) stops
                    // at the first set that needs an update, so a non-empty list means true and an
                    // empty one means every set is current.
                    return SkuSetUnit.fetchAllSkuSets()
                            .flatMapObservable(Observable::fromIterable)
                            .concatMapIterable(NetworkResponse::getItems)
                            .filter(skuSet -> {
                                // A set is current only when a local copy exists and its
                                // lastModified is not older than the server's; for example server
                                // 50 against local 50 passes, server 51 against local 50 does not.
                                Optional<SkuSetRecord> optional = PanelDataCenter.SkuSetDataCenter.findSkuSet(skuSet.skuSetId);
                                if (optional.isPresent() && skuSet.lastModified <= optional.get().getLastModified()) {
                                    List<String> skuGuids = Lists.transform(skuSet.getSkuItems(), item -> Objects.requireNonNull(item).skuGuid);
                                    // Even a current set needs an update when any of its SKU GUIDs
                                    // is missing from the local SKU table.
                                    return !SkuDao.containsAll(YMKDatabase.getReadableDatabase(), skuGuids);
                                }
                                // No local copy, or the server copy is newer, so this set needs an
                                // update.
                                return true;
                            })
                            .take(1L)
                            .toList()
                            .map(list -> !list.isEmpty())
                            .doOnSuccess(skuSetsNeedToUpdate -> Log.d(TAG, "[checkNeedToUpdate] SKU set needToUpdate=" + skuSetsNeedToUpdate));
                })
                .flatMap(needToUpdate -> {
                    if (needToUpdate) {
                        return Single.just(true);
                    }
                    // Product masks are the last thing checked, and only when the SKU lists and
                    // SKU sets are current.
                    return ProductMaskHelper.checkNeedToUpdate()
                            .doOnSuccess(maskNeedToUpdate -> Log.d(TAG, "[checkNeedToUpdate] product mask needToUpdate=" + maskNeedToUpdate));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        needToUpdate -> {
                            Log.d(TAG, "[checkNeedToUpdate] succeed. needUpdate=" + needToUpdate);
                            callback.onSuccess(needToUpdate);
                        },
                        throwable -> {
                            Log.e(TAG, "[checkNeedToUpdate] failed.", throwable);
                            // Network failures are wrapped by wrapNoNetworkExceptionIfNecessary
                            // before reaching the callback; other errors are passed on as-is.
                            callback.onFailure(InternalErrorRetriever.wrapNoNetworkExceptionIfNecessary(throwable));
                        }
                );

        // Registered so that release() disposes the check and the callback is not invoked after
        // teardown.
        disposables.add(disposable);
    }

    /**
     * Sends one request per SKU type carrying the stored digest, in parallel through
     * flatMapSingle; a type needs an update when the answer is anything but 304. contains(true)
     * finishes at the first true, and an empty type list yields false. Backgrounds use the
     * pair-response builder, every other type the SKU GUID builder.
     */
    private static Single<Boolean> checkSkuTypesNeedUpdate(Iterable<String> skuTypes) {
        return Observable.fromIterable(skuTypes)
                .subscribeOn(Schedulers.io())
                .flatMapSingle(skuType -> {
                    // An empty string comes back when no digest has been saved for this type yet,
                    // which is the state after clearAll or a fresh install.
                    String messageDigest = Preferences.getDigest(skuType);
                    Log.d(TAG, "[checkSkuTreeNeedToUpdate] featureType=" + skuType + ", messageDigest=" + messageDigest);
                    if (skuType.equals(SkuBeautyMode.FeatureType.BACKGROUND.toString())) {
                        return new CacheBuilders.PairResponseBuilder(skuType, messageDigest).build()
                                .map(response -> {
                                    int responseCode = response.getResponseCode();
                                    Log.d(TAG, "[checkSkuTreeNeedToUpdate] featureType=" + skuType + ", responseCode=" + responseCode);
                                    // Only HTTP 304 Not Modified counts as unchanged; for example
                                    // a 200 with a new list maps to true.
                                    return responseCode != 304;
                                })
                                .doOnSuccess(needToUpdate -> Log.d(TAG, "[checkSkuTreeNeedToUpdate] " + skuType + " needToUpdate=" + needToUpdate));
                    }
                    return new CacheBuilders.SkuGuidsBuilder(skuType, messageDigest).build()
                            .map(response -> {
                                int responseCode = response.getResponseCode();
                                Log.d(TAG, "[checkSkuTreeNeedToUpdate] featureType=" + skuType + ", responseCode=" + responseCode);
                                return responseCode != 304;
                            })
                            .doOnSuccess(needToUpdate -> Log.d(TAG, "[checkSkuTreeNeedToUpdate] " + skuType + " needToUpdate=" + needToUpdate));
                })
                .contains(true)
                .doOnSuccess(needToUpdate -> Log.d(TAG, "[checkSkuTreeNeedToUpdate] SKUs needToUpdate=" + needToUpdate));
    }

    /**
     * Check if SKU database needs content update for the given effect.
     *
     * @param effect   {@link PerfectEffect}
     * @param callback {@link CheckNeedToUpdateCallback}
     */
    public void checkNeedToUpdateByEffect(final PerfectEffect effect,
                                          final CheckNeedToUpdateCallback callback) {
        // Both arguments are checked on the caller's thread before any work starts.
        Objects.requireNonNull(effect, "effect can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[checkNeedToUpdateByEffect] start");

        // Only this effect's feature type is checked; unlike checkNeedToUpdate there is no
        // language check and no SKU-set check.
        final String featureType = effect.beautyMode.getFeatureType().toString();
        Disposable disposable = Single
                .defer(() -> {
                    Log.d(TAG, "[checkNeedToUpdateByEffect] query status. effect=" + effect);
                    // Reuses the multi-type check with a single type, so the result is true unless
                    // the server answers 304 for it.
                    return checkSkuTypesNeedUpdate(Collections.singleton(featureType));
                })
                .subscribeOn(Schedulers.io())
                .flatMap(needToUpdate -> {
                    if (needToUpdate) {
                        return Single.just(true);
                    }
                    String skuType = effect.beautyMode.getFeatureType().toString();
                    // When the list itself is current, the product masks for the same type decide
                    // the result.
                    return ProductMaskHelper.checkNeedToUpdate(Collections.singletonList(skuType))
                            .doOnSuccess(maskNeedToUpdate -> Log.d(TAG, "[checkNeedToUpdateByEffect] product mask (" + skuType + ") needToUpdate=" + maskNeedToUpdate));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        needToUpdate -> {
                            Log.d(TAG, "[checkNeedToUpdateByEffect] succeed. needUpdate=" + needToUpdate);
                            callback.onSuccess(needToUpdate);
                        },
                        throwable -> {
                            Log.e(TAG, "[checkNeedToUpdateByEffect] failed.", throwable);
                            callback.onFailure(InternalErrorRetriever.wrapNoNetworkExceptionIfNecessary(throwable));
                        }
                );

        disposables.add(disposable);
    }

    /**
     * Sync server for new SKU product and SKU set.
     *
     * @param callback {@link SyncServerCallback}
     * @return {@link Cancelable}
     */
    public Cancelable syncServer(SyncServerCallback callback) {
        // The null check runs before a cancelable is created or any running sync is canceled.
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[syncServer] start");

        // The name is used in log output; the same object is returned so the caller can cancel
        // this sync.
        DownloadTaskCancelable cancelable = new DownloadTaskCancelable("syncServer");
        // Registers the cancel hook with the current handler, or cancels at once when no handler
        // is initialized.
        cancelOnReleased(cancelable);
        // Cancels whichever full or per-effect sync is still running, so only the newest sync
        // keeps going.
        setupLastTaskCancelable(cancelable);
        cancelOnReleased(cancelable);

        // Stages run one after another: SKU lists and downloads for all types, then SKU sets when
        // hair dye is configured, then product masks. An error in any stage fails the whole sync
        // and skips the later stages.
        final Disposable disposable = this.syncServerInternal(
                SkuTreeRequest.getSkuTypes(),
                cancelable,
                callback::progress)
                .andThen(Completable.defer(() -> {
                    if (!SkuTreeRequest.getSkuTypes().contains(BeautyMode.HAIR_DYE.getFeatureType().toString())) {
                        return Completable.complete();
                    }
                    // Fetches the SKU set list and writes it into the database.
                    return SkuSetUnit.querySkuSetListAndInsertToDb();
                }))
                .andThen(ProductMaskHelper.syncServer())
                .doOnComplete(() -> currentCancelable.compareAndSet(cancelable, null))
                .doOnError(throwable -> currentCancelable.compareAndSet(cancelable, null))
                .doOnDispose(() -> currentCancelable.compareAndSet(cancelable, null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> {
                            Log.d(TAG, "[syncServer] succeed");
                            callback.onSuccess();
                        },
                        throwable -> {
                            // A SkipCallbackException is treated as a cancellation path: it is
                            // logged and onFailure is not called, so a canceled sync produces no
                            // callback.
                            if (throwable instanceof SkipCallbackException) {
                                Log.d(TAG, "[syncServer] canceled.", throwable);
                            } else {
                                Log.e(TAG, "[syncServer] failed.", throwable);
                                // Every other error reaches onFailure, wrapped when it is a
                                // network failure.
                                callback.onFailure(InternalErrorRetriever.wrapNoNetworkExceptionIfNecessary(throwable));
                            }
                        }
                );

        disposables.add(disposable);

        // The caller can cancel through this object; the chain checks it between steps with
        // throwIfCanceled.
        return cancelable;
    }

    protected Completable syncServerInternal(final List<String> skuTypes,
                                             final DownloadTaskCancelable cancelable,
                                             final ProgressCallback callback) {
        // skuTypes is not checked here; the two arguments the chain depends on for cancellation
        // and progress are.
        Objects.requireNonNull(cancelable, "cancelable can't be null");
        Objects.requireNonNull(callback, "progressCallback can't be null");

        Log.d(TAG, "[syncServerInternal] start. skuTypes=" + skuTypes);

        // All of the work is in syncServerByProtocol; this layer only adds the end-of-sync log on
        // success or error.
        return syncServerByProtocol(skuTypes, cancelable, callback)
                .doOnTerminate(() -> Log.d(TAG, "[syncServerInternal] end"));
    }

    /**
     * Clears the SKU data first when the SKU language has changed.
     */
    private static Completable prepareSync(final DownloadTaskCancelable cancelable) {
        // Checks for cancellation before doing anything, then wipes SKU data when the SKU language
        // changed so the sync re-fetches everything in the new language.
        return Completable.defer(() -> {
            cancelable.throwIfCanceled();
            if (SettingHelper.isSkuLanguageChanged()) {
                return clearAllCompletable();
            }
            return Completable.complete();
        })
                .subscribeOn(Schedulers.io())
                .doOnComplete(SettingHelper::syncSkuLanguageSetting);
    }

    /**
     * Returns ((response code, new digest), background GUIDs). On 304 the GUIDs come from the
     * local table and the digest is empty; otherwise they come from the server list, and local
     * backgrounds missing from that list are marked deleted as a side effect. Callers that only
     * want the GUIDs still trigger that write.
     */
    public static Single<Pair<Pair<Integer, String>, Set<String>>> getBackgroundIDs() {
        final String keyFeatureType = SkuBeautyMode.FeatureType.BACKGROUND.toString();
        final String messageDigest = Preferences.getDigest(keyFeatureType);
        return new CacheBuilders.PairResponseBuilder(keyFeatureType, messageDigest).build()
                .map(response -> {
                    // Unchanged list: the answer is built from what is already stored, and the
                    // empty digest is never saved because the 304 path in syncServerByProtocol
                    // skips typeDigests.
                    if (response.getResponseCode() == 304) {
                        Log.d(TAG, "[getBackgroundIDs] Get sku tree returned with HTTP status code 304. type=" + keyFeatureType);
                        Set<String> guids = new HashSet<>(SkuDao.getGuidsByFeatureType(YMKDatabase.getReadableDatabase(), keyFeatureType, false));
                        return Pair.create(Pair.create(response.getResponseCode(), ""), guids);
                    }
                    Log.d(TAG, "[getBackgroundIDs] Get sku tree returned with response. type=" + keyFeatureType
                            + ", responseCode=" + response.getResponseCode());
                    // A non-304 response is expected to carry a GenericStoreItemListResponse; a
                    // missing result throws and fails the Single.
                    List<GenericStoreItemListResponse.StoreItem> backgrounds = ((GenericStoreItemListResponse) Objects.requireNonNull(response.getResult()))
                            .getStoreItems();
                    Log.d(TAG, "[getBackgroundIDs] Get background tree returned background.size()=" + backgrounds.size());
                    ImmutableSet<String> guids = FluentIterable.from(backgrounds)
                            .transform(item -> Objects.requireNonNull(item).getGuid())
                            .toSet();
                    // Local GUIDs that the server no longer lists; for example local {a, b, c} and
                    // server {b, c, d} give removed [a].
                    ImmutableList<String> removedGuids = FluentIterable.from(SkuDao.getGuidsByFeatureType(YMKDatabase.getReadableDatabase(), keyFeatureType, false))
                            .filter(guid -> !guids.contains(guid))
                            .toList();
                    // Backgrounds are flagged as deleted rather than removed from the table.
                    BackgroundInfoDao.instance.setDeleted(YMKDatabase.getWritableDatabase(), removedGuids, true);
                    return Pair.create(Pair.create(response.getResponseCode(),
                            ((GenericStoreItemListResponse) response.getResult()).getMessageDigest()), guids);
                });
    }

    /**
     * Runs the whole sync for the given SKU types and reports progress through callback. SKU
     * downloads take the first weight share of the bar and local image downloads the rest. Digests
     * are saved only when every phase has completed.
     */
    private Completable syncServerByProtocol(final List<String> skuTypes,
                                             final DownloadTaskCancelable cancelable,
                                             final ProgressCallback callback) {
        Log.d(TAG, "[syncServerByProtocol] start");

        // numCompleted counts metadata entries whose download batch has finished; totalCount is
        // set once the GUID lists of all types are collected. Both feed the progress fractions
        // below.
        final AtomicInteger numCompleted = new AtomicInteger();
        final AtomicInteger totalCount = new AtomicInteger();
        // Digests from non-304 answers, saved together at the end so an interrupted sync keeps the
        // old digests and asks for full lists again next time.
        final ConcurrentHashMap<String/*skuType*/, String/*messageDigest*/> typeDigests = new ConcurrentHashMap<>();

        // Share of the progress given to SKU downloads; the rest is for the images.
        final double weight = imageSource == Configuration.ImageSource.URL ? 255D / 256D : 0.95d;

        // Phases in order: optional language reset, fetch GUID lists per type, group GUIDs by
        // makeup version, query metadata per version, drop unsupported eyewear, download
        // components and insert, download missing images, update product mapping, save digests.
        return prepareSync(cancelable)
                .andThen(Observable.defer(() -> {
                    cancelable.throwIfCanceled();
                    return Observable.fromIterable(skuTypes)
                            .flatMapSingle(skuType -> {
                                String messageDigest = Preferences.getDigest(skuType);
                                Log.d(TAG, "[syncServerByProtocol] type=" + skuType + ", messageDigest=" + messageDigest);
                                if (skuType.equals(SkuBeautyMode.FeatureType.BACKGROUND.toString())) {
                                    return getBackgroundIDs().map(pair -> {
                                        cancelable.throwIfCanceled();
                                        // 304 maps to version 0 with no GUIDs, which collectInto
                                        // drops, so an unchanged type adds nothing to download.
                                        if (pair.first.first == 304) {
                                            Log.d(TAG, "[syncServerByProtocol] Get sku tree returned with HTTP status code 304. type=" + skuType);
                                            return Pair.<Integer, Collection<String>>create(0, Collections.<String>emptyList());
                                        }
                                        typeDigests.put(skuType, pair.first.second);
                                        // GUIDs are keyed by the type's makeup version, so types
                                        // that share a version are merged and their metadata is
                                        // fetched in one request.
                                        return Pair.<Integer, Collection<String>>create(SkuBeautyMode.FeatureType.getMakeupVersion(skuType), pair.second);
                                    });
                                }
                                return new CacheBuilders.SkuGuidsBuilder(skuType, messageDigest).build()
                                        .map(response -> {
                                            cancelable.throwIfCanceled();
                                            if (response.getResponseCode() == 304) {
                                                Log.d(TAG, "[syncServerByProtocol] Get sku tree returned with HTTP status code 304. type=" + skuType);
                                                return Pair.<Integer, Collection<String>>create(0, Collections.<String>emptyList());
                                            }
                                            Log.d(TAG, "[syncServerByProtocol] Get sku tree returned with response. type=" + skuType
                                                    + ", responseCode=" + response.getResponseCode());
                                            // A non-304 answer must carry a SkuGuidsResponse; a
                                            // missing result throws and fails the sync.
                                            SkuGuidsResponse result = (SkuGuidsResponse) Objects.requireNonNull(response.getResult());
                                            List<SkuGuidsResponse.SkuGuidEntry> skus = result.getSkus();
                                            Log.d(TAG, "[syncServerByProtocol] Get sku tree returned skus.size()=" + skus.size());
                                            typeDigests.put(skuType, result.getMessageDigest());
                                            ImmutableSet<String> guids = FluentIterable.from(skus)
                                                    .transform(item -> Objects.requireNonNull(item).getSkuGuid())
                                                    .toSet();
                                            // Local SKU GUIDs of this type that the server no
                                            // longer lists are marked deleted, mirroring what
                                            // getBackgroundIDs does for backgrounds.
                                            ImmutableList<String> removedGuids = FluentIterable.from(SkuDao.getGuidsByFeatureType(YMKDatabase.getReadableDatabase(), skuType, false))
                                                    .filter(guid -> !guids.contains(guid))
                                                    .toList();
                                            SkuDbHelper.markAsDeleted(YMKDatabase.getWritableDatabase(), removedGuids);
                                            return Pair.<Integer, Collection<String>>create(SkuBeautyMode.FeatureType.getMakeupVersion(skuType), guids);
                                        });
                            })
                            .collectInto(Multimaps.synchronizedMultimap(ArrayListMultimap.<Integer, String>create()), (multimap, pair) -> {
                                if (pair.first > 0) {
                                    multimap.putAll(pair.first, pair.second);
                                }
                            })
                            .doOnSuccess(multimap -> {
                                // totalCount is the number of GUID entries across all versions,
                                // not the number of versions; in the example above it is 3.
                                // Progress starts at 0 here.
                                totalCount.set(multimap.size());
                                PfCommons.post(() -> callback.onProgressChange(0.0));
                            })
                            .flatMapObservable(multimap -> Observable.fromIterable(multimap.keySet())
                                    .flatMapSingle(version -> {
                                        // Each version is queried separately and in parallel; the
                                        // background version goes to the background metadata
                                        // query, any other to the SKU metadata query with that
                                        // version.
                                        Collection<String> skuIds = multimap.get(version);
                                        Log.d(TAG, "[syncServerByProtocol] Query metadata. skuIds=" + skuIds);
                                        if (SkuBeautyMode.FeatureType.getMakeupVersion(SkuBeautyMode.FeatureType.BACKGROUND.toString())
                                                == version.intValue()) {
                                            return ApplyEffectUtility.queryBackgroundMetadata(skuIds);
                                        }
                                        return ApplyEffectUtility.querySkuMetadata(skuIds, version.intValue());
                                    }));
                }))
                .collectInto(new ConcurrentHashMap<String, SkuRecord>(), (map, metadataMap) -> {
                    // Merges the per-version metadata maps into one map keyed by SKU GUID; later
                    // maps overwrite earlier entries with the same key.
                    for (Map.Entry<String, SkuRecord> entry : metadataMap.entrySet()) {
                        String key = entry.getKey();
                        SkuRecord value = entry.getValue();
                        // Eyewear is kept only for the cube and 3D subtypes; any other eyewear
                        // subtype is left out of the download. All other types are kept unchanged.
                        if (SkuBeautyMode.FeatureType.EYE_WEAR.toString().equals(value.getType())) {
                            if (!ItemSubType.EYEWEAR_CUBE.getKey().equals(value.getSubType())
                                    && !ItemSubType.EYEWEAR_3D.getKey().equals(value.getSubType())) {
                                continue;
                            }
                            map.put(key, value);
                            continue;
                        }
                        map.put(key, value);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMapObservable(metadataMap -> {
                    cancelable.throwIfCanceled();
                    Log.d(TAG, "[syncServerByProtocol] Start download SKUs");
                    // size is the number of metadata entries before the already-stored ones are
                    // filtered out; an empty map skips straight to the image phase.
                    int size = metadataMap.size();
                    if (size <= 0) {
                        return Observable.fromIterable(Collections.<List<String>>emptyList());
                    }
                    // Builds the download plan from the entries that need fetching: a background
                    // only when it is not stored yet, any other SKU unless an active local copy is
                    // at least as new. For example local lastModified 100 against server 100 is
                    // skipped, against server 101 it is downloaded.
                    return Single.fromCallable(() -> {
                        cancelable.throwIfCanceled();
                        return SkuDataForProtocol.create(FluentIterable.from(ImmutableList.copyOf(metadataMap.values()))
                                .filter(metadata -> {
                                    boolean isBackground = Objects.requireNonNull(metadata).type.equals(SkuBeautyMode.FeatureType.BACKGROUND.toString());
                                    if (isBackground) {
                                        return !BackgroundInfoDao.instance.exists(YMKDatabase.getReadableDatabase(),
                                                Objects.requireNonNull(metadata).getSkuGUID(), true);
                                    }
                                    Optional<Sku> optional = SkuDao.findActiveByGuid(YMKDatabase.getReadableDatabase(), Objects.requireNonNull(metadata).getSkuGUID());
                                    return !(optional.isPresent() && optional.get().getLastModified() >= metadata.lastModified);
                                })
                                .toList(), imageSource);
                    })
                            .flatMap(protocol -> {
                                cancelable.throwIfCanceled();
                                // Number of downloadable components in the plan; used with size to
                                // spread this batch's share of progress over its components.
                                int componentCount = protocol.downloadComponents.size();
                                AtomicInteger downloaded = new AtomicInteger();
                                return Observable.fromIterable(protocol.downloadComponents)
                                        .flatMapSingle(component -> Single.fromCallable(() -> {
                                            cancelable.throwIfCanceled();
                                            Log.d(TAG, "[syncServerByProtocol] Start download component=" + component.getId());
                                            return (String) MoreFutures.getUninterruptibly(component.download("", NetworkTaskManager.TaskPriority.LOW, cancelable)
                                                    .doOnComplete(() -> Log.d(TAG, "[syncServerByProtocol] Download success " + component.getType() + " component=" + component.getId()))
                                                    .doOnError(throwable -> Log.e(TAG, "[syncServerByProtocol] Download failed " + component.getType() + " component=" + component.getId(),
                                                            throwable))
                                                    .toSingleDefault(component.getId())
                                                    .onErrorResumeNext(throwable -> Single.error(throwable))
                                                    .toFuture());
                                        }).subscribeOn(ApplyEffectUtility.downloadScheduler))
                                        .doOnNext(componentId -> {
                                            // Scales finished components to metadata entries and
                                            // adds earlier batches. For example with size 80, 40
                                            // components, nothing completed before and totalCount
                                            // 100, the tenth component gives 10 * 80 / 40 = 20,
                                            // posted as 20 * weight / 100 = 0.19 when weight is
                                            // 0.95.
                                            double progress = (double) downloaded.incrementAndGet() * size / componentCount + numCompleted.get();
                                            PfCommons.post(() -> callback.onProgressChange(progress * weight / totalCount.get()));
                                        })
                                        .toList()
                                        .doOnSuccess(list -> {
                                            // The plan is written to the database only after every
                                            // component has downloaded; a failed component fails
                                            // the list so nothing of this batch is inserted.
                                            cancelable.throwIfCanceled();
                                            protocol.insertToDatabase();
                                        });
                            })
                            .map(list -> {
                                cancelable.throwIfCanceled();
                                Log.d(TAG, "[syncServerByProtocol] Download success");
                                // The whole batch now counts as done; for example 80 of 100 with
                                // weight 0.95 posts 0.76.
                                numCompleted.addAndGet(size);
                                PfCommons.post(() -> callback.onProgressChange((double) numCompleted.get() / totalCount.get() * weight));
                                return list;
                            })
                            .toObservable()
                            .observeOn(Schedulers.io());
                })
                .toList()
                .flatMapObservable(list -> {
                    // With URL images nothing is downloaded locally, so the bar jumps from the SKU
                    // share to 1.0 when the sync completes.
                    if (imageSource == Configuration.ImageSource.URL) {
                        return Observable.just(Collections.<File>emptyList());
                    }
                    Log.d(TAG, "[syncServerByProtocol] Start download the images that haven't downloaded");
                    // Picks up every SKU image whose row has no local path yet, including images
                    // left over from an earlier sync that did not finish.
                    List<String> urls = DownloadImageDao.INSTANCE.getUrlsWithoutPath(YMKDatabase.getReadableDatabase(),
                            DownloadImageDao.ImageType.SKU);
                    AtomicInteger total = new AtomicInteger(urls.size());
                    AtomicInteger downloaded = new AtomicInteger();
                    Log.d(TAG, "[syncServerByProtocol] " + total.get() + " images need to be downloaded");
                    // Each URL is its own request on the download scheduler; on success its file
                    // path and size are stored and progress moves through the image share. For
                    // example with weight 0.95 and 4 images, the second finished image posts 0.95
                    // + 2 / 4 * 0.05 = 0.975.
                    return Observable.fromIterable(urls)
                            .map(DownloadImageHelper.DownloadItem::new)
                            .flatMap(request -> Observable.fromCallable(() -> (File) MoreFutures.getUninterruptibly(DownloadImageHelper.downloadImages(Collections.singleton(request),
                                    NetworkTaskManager.TaskPriority.LOW, cancelable)
                                    .doOnError(throwable -> Log.d(TAG, "[syncServerByProtocol] Download failed url=" + request.getUrl()))
                                    .map(files -> (File) files.get(0))
                                    .doOnNext(file -> {
                                        Log.d(TAG, "[syncServerByProtocol] Download success url=" + request.getUrl());
                                        SQLiteDatabase database = YMKDatabase.getWritableDatabase();
                                        DownloadImageDao.INSTANCE.updatePathAndSize(database, request.getUrl(), file.getAbsolutePath(),
                                                file.length());
                                        double progress = (double) downloaded.incrementAndGet() / total.get() * (1.0 - weight);
                                        PfCommons.post(() -> callback.onProgressChange(weight + progress));
                                    })
                                    .toFuture()))
                                    .subscribeOn(ApplyEffectUtility.downloadScheduler))
                            .toList()
                            .doOnSuccess(files -> Log.d(TAG, "[syncServerByProtocol] Download images success"))
                            .toObservable();
                })
                .ignoreElements()
                .andThen(ProductMappingUtility.updateMapping(skuTypes))
                .doOnComplete(() -> {
                    PfCommons.post(() -> callback.onProgressChange(1.0));
                    // Digests are stored last, so a sync that fails or is canceled before this
                    // point leaves the old digests and the next check still reports an update.
                    Preferences.saveDigests(typeDigests);
                    Log.d(TAG, "[syncServerByProtocol] message digest saved. messageDigests=" + typeDigests);
                });
    }

    /**
     * Sync server for new product or SKU set data by {@linkplain PerfectEffect effect}.
     *
     * @param effect   {@link PerfectEffect}
     * @param callback {@link SyncServerCallback}
     * @return {@link Cancelable}
     */
    public Cancelable syncServerByEffect(PerfectEffect effect,
                                         SyncServerCallback callback) {
        // The effect is checked inside syncServerByEffectImpl, which throws on null before
        // anything is subscribed.
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[syncServerByEffect] start");

        // The Impl returns the unsubscribed chain and its cancelable; subscribing here starts the
        // work.
        final Pair<Completable, DownloadTaskCancelable> pair = syncServerByEffectImpl(effect, callback::progress);

        Disposable disposable = pair.first
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> {
                            Log.d(TAG, "[syncServerByEffect] end");
                            callback.onSuccess();
                        },
                        throwable -> {
                            if (throwable instanceof SkipCallbackException) {
                                Log.d(TAG, "[syncServerByEffect] canceled", throwable);
                            } else {
                                Log.e(TAG, "[syncServerByEffect] failed", throwable);
                                callback.onFailure(InternalErrorRetriever.wrapNoNetworkExceptionIfNecessary(throwable));
                            }
                        }
                );

        disposables.add(disposable);

        // Returned so the caller can cancel; cancellation ends in SkipCallbackException or an
        // error, and only the latter reaches onFailure.
        return pair.second;
    }

    /**
     * Builds a sync for one effect's feature type: its SKU list and downloads, then its product
     * masks; no SKU sets. Creating it already cancels any other running sync through
     * setupLastTaskCancelable, even before the returned Completable is subscribed.
     */
    Pair<Completable, DownloadTaskCancelable> syncServerByEffectImpl(PerfectEffect effect,
                                                                     ProgressCallback progressCallback) {
        Objects.requireNonNull(effect, "effect can't be null");
        Objects.requireNonNull(progressCallback, "progressCallback can't be null");

        Log.d(TAG, "[syncServerByEffectImpl] start");

        // The feature type string keys both the list request and the stored digest for this
        // effect.
        final String skuType = effect.beautyMode.getFeatureType().toString();

        DownloadTaskCancelable cancelable = new DownloadTaskCancelable("syncServerByEffectImpl");
        cancelOnReleased(cancelable);
        setupLastTaskCancelable(cancelable);
        cancelOnReleased(cancelable);

        // Uses the same protocol path as the full sync, restricted to a single-element type list.
        Completable completable = this.syncServerInternal(Collections.singletonList(skuType), cancelable, progressCallback)
                .andThen(ProductMaskHelper.syncServer(Collections.singletonList(skuType)))
                .doOnComplete(() -> {
                    Log.d(TAG, "[syncServerByEffectImpl] complete");
                    // Releases currentCancelable only if no newer sync has replaced it.
                    currentCancelable.compareAndSet(cancelable, null);
                })
                .doOnError(throwable -> {
                    Log.e(TAG, "[syncServerByEffectImpl] failed", throwable);
                    currentCancelable.compareAndSet(cancelable, null);
                })
                .doOnDispose(() -> currentCancelable.compareAndSet(cancelable, null));

        return Pair.create(completable, cancelable);
    }

    public void getListByEffect(PerfectEffect effect,
                                GetListCallback callback) {
        Objects.requireNonNull(effect, "effect can not be null");
        Objects.requireNonNull(callback, "callback can not be null");

        Log.d(TAG, "[getListByEffect] start, effect=" + effect);

        // The mapping flag is read once on the caller's thread and used for the whole load.
        boolean skuProductMappingEnabled = ProductMappingUtility.isMappingEnabled();

        // Starts at OK; the transformers set MAPPING_INCOMPLETE when any product or SKU cannot be
        // mapped.
        final AtomicReference<ListStatus> ref = new AtomicReference<>(ListStatus.OK);
        final Single<List<ProductInfo>> single;

        // Backgrounds come from their own table; every other effect comes from the SKU table
        // filtered by feature type and the effect's subtype.
        if (effect == PerfectEffect.BACKGROUND) {
            single = Single.fromCallable(() -> BackgroundInfoDao.instance.getBackgrounds(YMKDatabase.getReadableDatabase(), true))
                    .subscribeOn(Schedulers.io())
                    .compose(backgroundListTransformer(skuProductMappingEnabled, ref));
        } else {
            single = Single.fromCallable(() -> SkuDao.queryByFeatureAndSubtypes(YMKDatabase.getReadableDatabase(),
                    effect.beautyMode.getFeatureType().toString(), false, effect.itemSubType))
                    .subscribeOn(Schedulers.io())
                    .compose(productListTransformer(effect, skuProductMappingEnabled, ref));
        }

        Disposable disposable = single
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(list -> listStatusMap.put(effect, ref.get()))
                .subscribe(
                        list -> {
                            Log.d(TAG, "[getListByEffect] succeed, effect=" + effect + " size=" + list.size());
                            callback.onSuccess(list);
                        },
                        throwable -> {
                            Log.e(TAG, "[getListByEffect] failed.", throwable);
                            callback.onFailure(throwable);
                        }
                );

        disposables.add(disposable);
    }

    public void getSkuSetListByEffect(PerfectEffect effect,
                                      GetSkuSetListCallback callback) {
        Objects.requireNonNull(effect, "effect can not be null");
        Objects.requireNonNull(callback, "callback can not be null");

        Log.d(TAG, "[getSkuSetListByEffect] start");

        boolean skuProductMappingEnabled = ProductMappingUtility.isMappingEnabled();
        String featureType = effect.beautyMode.getFeatureType().toString();
        // Loads the SKU set GUIDs for the feature type, then the set records, and keeps only sets
        // that still have item infos after mapping.
        Disposable disposable = PanelDataCenter.SkuSetDataCenter.getSkuSetGuids(featureType)
                .flatMap(PanelDataCenter.SkuSetDataCenter::loadSkuSets)
                .flattenAsObservable(Functions.<List<SkuSetRecord>>identity())
                .map(skuSet -> new Pair<>(skuSet, SkuSetInfo.createItemInfos(skuSet.getGuid(), skuProductMappingEnabled)))
                .filter(pair -> !pair.second.isEmpty())
                .map(pair -> new SkuSetInfo(pair.first, pair.second))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> {
                            Log.d(TAG, "[getSkuSetListByEffect] succeed. size=" + list.size());
                            callback.onSuccess(list);
                        },
                        throwable -> {
                            Log.e(TAG, "[getSkuSetListByEffect] failed.", throwable);
                            callback.onFailure(throwable);
                        }
                );

        disposables.add(disposable);
    }

    /**
     * Turns stored backgrounds into ProductInfo. With mapping off the IDENTITY mapper is used;
     * with it on, backgrounds with no product id are dropped and the list is flagged incomplete.
     */
    SingleTransformer<List<BackgroundInfo>, List<ProductInfo>> backgroundListTransformer(
            final boolean skuProductMappingEnabled,
            final AtomicReference<ListStatus> ref) {
        return single -> single.map(backgrounds -> {
            // IDENTITY is the default so the loop below needs no separate path when mapping is
            // off.
            ProductMappingUtility.SkuToProductMapperInterface mapper = ProductMappingUtility.SkuToProductMapperInterface.IDENTITY;
            if (skuProductMappingEnabled) {
                mapper = ProductMappingUtility.getSkuToProductMapper(SkuBeautyMode.FeatureType.BACKGROUND);
            }
            List<ProductInfo> infos = new LinkedList<>();
            for (BackgroundInfo background : backgrounds) {
                String productId = mapper.mapProduct(background.guid);
                if (ProductMappingUtility.isUnmapped(productId)) {
                    ref.set(ListStatus.MAPPING_INCOMPLETE);
                    continue;
                }
                infos.add(new ProductInfo(productId, background, imageSource));
            }
            return ImmutableList.copyOf(infos);
        });
    }

    /**
     * Turns stored products into ProductInfo for an effect: filters accessories by 3D support,
     * maps product and SKU ids, drops SKUs outside the product mask, and drops products left with
     * no SKUs. Only unmapped ids flag the list incomplete; a product removed by the mask does not.
     */
    SingleTransformer<List<Sku>, List<ProductInfo>> productListTransformer(
            final PerfectEffect effect,
            final boolean skuProductMappingEnabled,
            final AtomicReference<ListStatus> ref) {
        return single -> single.map(skus -> {
            // Only accessory effects are narrowed; see filterSkusForEffect.
            List<Sku> filteredSkus = filterSkusForEffect(effect, skus);
            ProductMappingUtility.SkuToProductMapperInterface mapper = ProductMappingUtility.SkuToProductMapperInterface.IDENTITY;
            if (skuProductMappingEnabled) {
                mapper = ProductMappingUtility.getSkuToProductMapper(effect.beautyMode.getFeatureType());
            }
            List<ProductInfo> infos = new LinkedList<>();
            for (Sku sku : filteredSkus) {
                String productGuid = sku.getSkuGuid();
                String productId = mapper.mapProduct(productGuid);
                if (ProductMappingUtility.isUnmapped(productId)) {
                    ref.set(ListStatus.MAPPING_INCOMPLETE);
                    continue;
                }
                ProductInfo info = new ProductInfo(effect, productId, sku, imageSource);
                // Reads the product's SKU items; each is mapped, then checked against the mask.
                List<SkuItem> skuRecords = SkuQuery.getSkusByProduct(YMKDatabase.getWritableDatabase(), sku.getSkuGuid());
                // The allowed set is every SKU when the product has no mask.
                Set<String> maskSkuGuids = getProductMaskSkuGuids(productGuid);
                List<SkuInfo> skuInfos = new ArrayList<>();
                for (SkuItem record : skuRecords) {
                    String skuGuid = record.getGuid();
                    String skuId = mapper.mapSku(productGuid, skuGuid);
                    if (ProductMappingUtility.isUnmapped(skuId)) {
                        ref.set(ListStatus.MAPPING_INCOMPLETE);
                        continue;
                    }
                    if (!maskSkuGuids.contains(skuGuid)) {
                        Log.d(TAG, "[transformMetadataToInfo] Filter out SKU by product mask. skuGuid=" + skuGuid);
                        continue;
                    }
                    skuInfos.add(SkuInfo.create(info, skuId, record));
                }
                // A product whose SKUs were all unmapped or masked out is left out of the list
                // entirely.
                if (skuInfos.isEmpty()) {
                    Log.d(TAG, "[transformMetadataToInfo] Filter out product since it has no SKUs. productGuid=" + productGuid);
                    continue;
                }
                info.addSkus(skuInfos);
                Log.d(TAG, "[transformMetadataToInfo] productGuid=" + productGuid + ", skuInfos.size()=" + skuInfos.size());
                infos.add(info);
            }
            return ImmutableList.copyOf(infos);
        });
    }

    /**
     * @return the SKU GUIDs allowed by the product mask, or a set containing everything when the product has no mask.
     */
    static Set<String> getProductMaskSkuGuids(String productGuid) {
        // With a mask record the allowed set is exactly the listed SKU GUIDs, which may be empty
        // and then removes every SKU; without one a contains-all set lets every SKU through. For
        // example a mask listing s1 and s2 keeps s1 and drops s3.
        if (ProductMaskInfoDao.instance.findByProductGuid(YMKDatabase.getReadableDatabase(), productGuid).isPresent()) {
            List<String> skuGuids = ProductMaskDetailDao.instance.getSkuGuids(YMKDatabase.getReadableDatabase(), productGuid);
            return new HashSet<>(skuGuids);
        }
        return MoreCollections.getContainsAllSet();
    }

    /**
     * Downloads products by GUID and reports successes and failures per GUID through onComplete.
     */
    public Cancelable downloadProducts(List<String> productGuids,
                                       DownloadProductsCallback callback) {
        Objects.requireNonNull(productGuids, "productGUIDs can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[downloadProducts] start, size=" + productGuids.size());

        // An empty list completes at once with two empty maps and returns the no-op cancelable; no
        // work is scheduled.
        if (productGuids.isEmpty()) {
            Log.d(TAG, "[downloadProducts] product GUID list is empty.");
            PfCommons.post(() -> callback.onComplete(Collections.emptyMap(), Collections.emptyMap()));
            return DownloadTaskCancelable.NOP;
        }

        DownloadTaskCancelable cancelable = new DownloadTaskCancelable("downloadProducts");
        // Download cancelables are not passed to setupLastTaskCancelable, so product downloads and
        // syncs do not cancel each other; only release or the caller cancels them.
        cancelOnReleased(cancelable);

        // When mapping is on, the given GUIDs are treated as product ids and mapped to SKU GUIDs
        // before download.
        final boolean mappingEnabled = ProductMappingUtility.isMappingEnabled();

        Disposable disposable = downloadProductsInternal(productGuids, mappingEnabled, callback::progress, cancelable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        pair -> {
                            Log.d(TAG, "[downloadProducts] onSuccess");
                            callback.onComplete(pair.first, pair.second);
                        },
                        throwable -> Log.e(TAG, "[downloadProducts] failed", throwable)
                );

        disposables.add(disposable);

        return cancelable;
    }

    Single<Pair<Map<String/*productGuid*/, ProductInfo>, Map<String/*productGuid*/, Throwable>>> downloadProductsInternal(
            List<String> skuGUIDs,
            boolean convertSKUGUIDToProductGUID,
            ProgressCallback progressCallback,
            DownloadTaskCancelable cancelable) {
        Objects.requireNonNull(skuGUIDs, "skuGUIDs can't be null");
        Objects.requireNonNull(progressCallback, "progressCallback can't be null");
        Objects.requireNonNull(cancelable, "cancelable can't be null");

        Log.d(TAG, "[downloadProductsInternal] start, skuGUIDs=" + skuGUIDs);

        return downloadProductsByProtocol(skuGUIDs, convertSKUGUIDToProductGUID, cancelable, progressCallback)
                .doFinally(() -> Log.d(TAG, "[downloadProductsInternal] end"));
    }

    /**
     * Builds the product info and attaches its SKU infos, which read SKU items from the database,
     * so the product's SKUs must already be stored.
     */
    ProductInfo createProductInfo(BeautyMode mode, String productId, Sku sku, boolean mappingEnabled) {
        ProductInfo info = new ProductInfo(mode, productId, sku, imageSource);
        info.addSkus(createSkuInfos(info, mappingEnabled));
        return info;
    }

    /**
     * For each stored SKU item of the product: with mapping on, the shade id from the mapping
     * replaces the SKU GUID, and a lookup that throws or returns unmapped drops that SKU; then the
     * product mask removes SKUs it does not list.
     */
    static List<SkuInfo> createSkuInfos(ProductInfo info, boolean mappingEnabled) {
        ImmutableList.Builder<SkuInfo> builder = ImmutableList.builder();
        Set<String> maskSkuGuids = getProductMaskSkuGuids(info.originalGuid);
        for (SkuItem record : SkuQuery.getSkusByProduct(YMKDatabase.getWritableDatabase(), info.originalGuid)) {
            String skuId = record.getGuid();
            if (mappingEnabled) {
                try {
                    skuId = ((ProductMappingDatabase.ProductMapping) ProductMappingUtility.getMappingCallable(info.originalGuid, record.getGuid())
                            .call()).getShadetId();
                } catch (Throwable throwable) {
                    Log.e(TAG, "[createSkuInfos] query product mapping failed.", throwable);
                    continue;
                }
                if (ProductMappingUtility.isUnmapped(skuId)) {
                    continue;
                }
            }
            if (!maskSkuGuids.contains(record.getGuid())) {
                Log.d(TAG, "[createSkuInfos] Filter out SKU by product mask. skuGuid=" + record.getGuid());
                continue;
            }
            builder.add(SkuInfo.create(info, skuId, record));
        }
        return builder.build();
    }

    /**
     * Downloads the given GUIDs in batches and fills two maps keyed by given GUID: ProductInfo for
     * successes and the error for failures. Progress counts each unique GUID once, whichever way
     * it ends. Errors are folded into the maps, so the Single ends with the pair even when a stage
     * fails.
     */
    private Single<Pair<Map<String/*productGuid*/, ProductInfo>, Map<String/*productGuid*/, Throwable>>> downloadProductsByProtocol(
            List<String> skuGUIDs,
            boolean convertSKUGUIDToProductGUID,
            DownloadTaskCancelable cancelable,
            ProgressCallback progressCallback) {

        Log.d(TAG, "[downloadProductsByProtocol] start");

        // Duplicates are removed first, so [a, a, b] gives a total of 2 and each GUID appears at
        // most once in the result maps.
        Set<String> set = new HashSet<>(skuGUIDs);
        Log.d(TAG, "[downloadProductsByProtocol] skuGUIDs size=" + skuGUIDs.size()
                + ", after filter duplicate element size=" + set.size());

        // Concurrent maps because batches and component downloads write to them from different
        // threads.
        Map<String, ProductInfo> infoMap = new ConcurrentHashMap<>();
        Map<String, Throwable> abnormalMap = new ConcurrentHashMap<>();

        final int total = set.size();
        final AtomicInteger completed = new AtomicInteger();

        // Reports 0 before any work; total is at least 1 here because downloadProducts returns
        // early on an empty list.
        PfCommons.post(() -> progressCallback.onProgressChange((double) completed.get() / total));

        // Produces given GUID to SKU GUID; GUIDs that cannot be mapped are simply absent from the
        // collected map.
        return mapProductGuids(Lists.newLinkedList(set), convertSKUGUIDToProductGUID)
                .subscribeOn(Schedulers.io())
                .collectInto(new ConcurrentHashMap<String, String>(), (map, pair) -> map.put(pair.first, pair.second))
                .map(mappedGuids -> {
                    boolean hasMappingFailure = false;
                    for (String guid : set) {
                        // Each unmapped GUID is failed with ProductMappingFailedException and
                        // counted as done, so progress still reaches the total.
                        if (!mappedGuids.containsKey(guid)) {
                            hasMappingFailure = true;
                            completed.incrementAndGet();
                            abnormalMap.put(guid, new ProductMappingFailedException("Can't map GUID=" + guid));
                        }
                    }
                    if (hasMappingFailure) {
                        PfCommons.post(() -> progressCallback.onProgressChange((double) completed.get() / total));
                    }
                    return mappedGuids.entrySet();
                })
                .flattenAsObservable(Functions.<Set<Map.Entry<String, String>>>identity())
                .buffer(30)
                .flatMap(entries -> {
                    // SKU GUID -> original GUID
                    Map<String, String> originalGuids = new ConcurrentHashMap<>();
                    // Entries arrive in batches of 30, so 65 GUIDs give batches of 30, 30 and 5,
                    // run concurrently. This reverse map turns SKU GUIDs from metadata and
                    // downloads back into the GUIDs the caller passed.
                    for (Map.Entry<String, String> entry : entries) {
                        originalGuids.put(entry.getValue(), entry.getKey());
                    }
                    // SKUs already stored become ProductInfo straight from the database with no
                    // network request; blockingGet runs this synchronously on the batch's thread.
                    Set<String> existingSkuGuids = Observable.fromIterable(entries)
                            .map(Map.Entry::getValue)
                            .toList()
                            .map(skuGuidList -> {
                                List<Sku> skus = SkuDao.queryByGuids(YMKDatabase.getReadableDatabase(), skuGuidList, false);
                                ImmutableSet.Builder<String> builder = ImmutableSet.builder();
                                for (Sku sku : skus) {
                                    BeautyMode mode = BeautyMode.valueOfSkuFeatureType(sku.getType());
                                    String originalGuid = Objects.requireNonNull(originalGuids.get(sku.getSkuGuid()));
                                    infoMap.put(originalGuid, createProductInfo(mode, originalGuid, sku, convertSKUGUIDToProductGUID));
                                    builder.add(sku.getSkuGuid());
                                }
                                return builder.build();
                            })
                            .blockingGet();
                    // The entries whose SKU is not stored locally and must be fetched from the
                    // server.
                    ImmutableList<Map.Entry<String, String>> missingEntries = FluentIterable.from(entries)
                            .filter(entry -> !existingSkuGuids.contains(Objects.requireNonNull(entry).getValue()))
                            .toList();
                    List<String> skuGuids = FluentIterable.from(missingEntries).transform(Map.Entry::getValue).toList();
                    // Stored SKUs count as done at once; for example a batch of 30 with 12 stored
                    // moves completed up by 12.
                    int existingCount = entries.size() - skuGuids.size();
                    if (existingCount > 0) {
                        completed.addAndGet(existingCount);
                        PfCommons.post(() -> progressCallback.onProgressChange((double) completed.get() / total));
                    }
                    // A batch with nothing missing ends here.
                    if (skuGuids.isEmpty()) {
                        return Observable.empty();
                    }
                    // Holds the ProductInfo builders for downloaded SKUs until the batch is
                    // inserted into the database, because createProductInfo reads the SKU items
                    // that insertToDatabase writes.
                    ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
                    // The background GUID list splits the batch into backgrounds and other SKUs,
                    // which use different metadata queries; fetching it may also mark removed
                    // backgrounds as deleted.
                    return getBackgroundIDs()
                            .flatMap(pair -> {
                                Set<String> backgroundIds = new HashSet<>();
                                Set<String> skuIds = new HashSet<>();
                                for (String skuGuid : skuGuids) {
                                    if (pair.second.contains(skuGuid)) {
                                        backgroundIds.add(skuGuid);
                                        continue;
                                    }
                                    skuIds.add(skuGuid);
                                }
                                return Single.zip(
                                        skuIds.isEmpty() ? Single.<Map<String, SkuRecord>>just(new HashMap<>()) : ApplyEffectUtility.querySkuMetadata(skuIds, 0),
                                        backgroundIds.isEmpty() ? Single.<Map<String, SkuRecord>>just(new HashMap<>()) : ApplyEffectUtility.queryBackgroundMetadata(backgroundIds),
                                        (skuMetadataMap, backgroundMetadataMap) -> {
                                            Map<String, SkuRecord> merged = new ConcurrentHashMap<>();
                                            merged.putAll(skuMetadataMap);
                                            merged.putAll(backgroundMetadataMap);
                                            return merged;
                                        });
                            })
                            .onErrorReturn(throwable -> {
                                Log.e(TAG, "Get SKU metadata failed. skuIds=" + skuGuids, throwable);
                                return Collections.emptyMap();
                            })
                            .map(metadataMap -> {
                                cancelable.throwIfCanceled();
                                ImmutableList.Builder<SkuRecord> builder = ImmutableList.builder();
                                boolean hasMissingMetadata = false;
                                for (String skuGuid : skuGuids) {
                                    SkuRecord metadata = metadataMap.get(skuGuid);
                                    // No metadata for this GUID: it is failed and counted as done,
                                    // and the rest of the batch goes on.
                                    if (metadata == null) {
                                        String originalGuid = Objects.requireNonNull(originalGuids.get(skuGuid));
                                        Log.e(TAG, "No SKU metadata. original GUID=" + originalGuid + ", SKU GUID=" + skuGuid);
                                        abnormalMap.put(originalGuid, new SkuNotFoundException("Can't find original GUID=" + originalGuid + ", SKU GUID=" + skuGuid));
                                        completed.incrementAndGet();
                                        hasMissingMetadata = true;
                                        continue;
                                    }
                                    builder.add(metadata);
                                }
                                if (hasMissingMetadata) {
                                    PfCommons.post(() -> progressCallback.onProgressChange((double) completed.get() / total));
                                }
                                List<SkuRecord> metadataList = builder.build();
                                // Nothing left to download in this batch; the absent value ends it
                                // with an empty list.
                                if (metadataList.isEmpty()) {
                                    return Optional.<SkuDataForProtocol>absent();
                                }
                                // If building the plan from the metadata throws, the batch is
                                // skipped with a log entry.
                                try {
                                    return Optional.of(SkuDataForProtocol.create(metadataList, imageSource));
                                } catch (Throwable throwable) {
                                    Log.e(TAG, "Parse template from metadata failed. skuIds="
                                            + String.valueOf(FluentIterable.from(metadataList).transform(item -> Objects.requireNonNull(item).getSkuGUID())), throwable);
                                    return Optional.<SkuDataForProtocol>absent();
                                }
                            })
                            .flatMap(optional -> {
                                if (optional.isPresent()) {
                                    SkuDataForProtocol protocol = optional.get();
                                    cancelable.throwIfCanceled();
                                    // SKUs whose plan needs no component download are done at
                                    // once; their ProductInfo is still queued until after the
                                    // insert.
                                    List<String> skuIdsWithoutComponent = protocol.getSkuIdsWithoutDownloadComponent();
                                    for (String skuGuid : skuIdsWithoutComponent) {
                                        SkuRecord metadata = protocol.getMetadata(skuGuid);
                                        BeautyMode mode = BeautyMode.valueOfSkuFeatureType(metadata.getType());
                                        String originalGuid = Objects.requireNonNull(originalGuids.get(skuGuid));
                                        Log.d(TAG, "SKU no needs to download IDC. original GUID=" + originalGuid + ", SKU GUID=" + skuGuid);
                                        completed.incrementAndGet();
                                        queue.add(() -> infoMap.put(originalGuid, createProductInfo(mode, originalGuid, metadata.createEditor(), convertSKUGUIDToProductGUID)));
                                    }
                                    if (!skuIdsWithoutComponent.isEmpty()) {
                                        PfCommons.post(() -> progressCallback.onProgressChange((double) completed.get() / total));
                                        Log.d(TAG, "SkuIdsWithoutDownloadComponent=" + skuIdsWithoutComponent);
                                    }
                                    return Observable.fromIterable(protocol.downloadComponents)
                                            .flatMapSingle(component -> Single.fromCallable(() -> {
                                                cancelable.throwIfCanceled();
                                                Log.d(TAG, "Start download component=" + component.getId());
                                                return MoreFutures.getUninterruptibly(component.download("", NetworkTaskManager.TaskPriority.LOW, cancelable)
                                                        .doOnComplete(() -> Log.d(TAG, "Download success " + component.getType() + " component=" + component.getId()))
                                                        .doOnError(throwable -> Log.e(TAG, "Download failed " + component.getType() + " component=" + component.getId(), throwable))
                                                        .toSingleDefault(component.getId())
                                                        .toFuture());
                                            })
                                                    .subscribeOn(ApplyEffectUtility.downloadScheduler)
                                                    .doOnSuccess(componentId -> {
                                                        cancelable.throwIfCanceled();
                                                        // A finished component may complete several SKUs;
                                                        // each is counted and its ProductInfo queued.
                                                        List<String> completedSkuIds = protocol.getCompletedSkuIds(component);
                                                        for (String skuGuid : completedSkuIds) {
                                                            SkuRecord metadata = protocol.getMetadata(skuGuid);
                                                            BeautyMode mode = BeautyMode.valueOfSkuFeatureType(metadata.getType());
                                                            String originalGuid = Objects.requireNonNull(originalGuids.get(skuGuid));
                                                            Log.d(TAG, "Download SKU success cause by " + component.getType() + ". original GUID=" + originalGuid + ", SKU GUID=" + skuGuid);
                                                            completed.incrementAndGet();
                                                            queue.add(() -> infoMap.put(originalGuid, createProductInfo(mode, originalGuid, metadata.createEditor(), convertSKUGUIDToProductGUID)));
                                                        }
                                                        if (!completedSkuIds.isEmpty()) {
                                                            PfCommons.post(() -> progressCallback.onProgressChange((double) completed.get() / total));
                                                        }
                                                    })
                                                    .onErrorReturn(throwable -> {
                                                        cancelable.throwIfCanceled();
                                                        Log.e(TAG, "Download IDC failed. GUID=" + component.getId(), throwable);
                                                        List<String> failedSkuIds = protocol.getFailedSkuIds(component);
                                                        for (String skuGuid : failedSkuIds) {
                                                            String originalGuid = Objects.requireNonNull(originalGuids.get(skuGuid));
                                                            Log.e(TAG, "Download SKU failed cause by " + component.getType() + ". original GUID=" + originalGuid + ", SKU GUID=" + skuGuid);
                                                            completed.incrementAndGet();
                                                            abnormalMap.put(originalGuid, throwable);
                                                        }
                                                        if (!failedSkuIds.isEmpty()) {
                                                            PfCommons.post(() -> progressCallback.onProgressChange((double) completed.get() / total));
                                                        }
                                                        return "";
                                                    }))
                                            .toList()
                                            .doOnSuccess(list -> {
                                                // After all components finish, the plan is inserted
                                                // and only then are the queued ProductInfo builders
                                                // run.
                                                cancelable.throwIfCanceled();
                                                protocol.insertToDatabase();
                                                QueueRunner.run(queue);
                                            })
                                            .onErrorReturn(throwable -> {
                                                for (Map.Entry<String, String> entry : missingEntries) {
                                                    Log.e(TAG, "Download SKU by GUID failed (insert DB). original GUID=" + entry.getKey()
                                                            + ", SKU GUID=" + entry.getValue(), throwable);
                                                    completed.incrementAndGet();
                                                    abnormalMap.put(entry.getKey(), throwable);
                                                }
                                                PfCommons.post(() -> progressCallback.onProgressChange((double) completed.get() / total));
                                                return Collections.emptyList();
                                            });
                                }
                                return Single.just(Collections.<String>emptyList());
                            })
                            .toObservable()
                            .observeOn(Schedulers.io());
                })
                .toList()
                .map(list -> Pair.create(infoMap, abnormalMap))
                .onErrorReturn(throwable -> {
                    Log.e(TAG, "[downloadProductsByProtocol] failed.", throwable);
                    return Pair.create(infoMap, abnormalMap);
                });
    }

    public void deleteProducts(List<String> productGuids,
                               DeleteProductsCallback callback) {
        Objects.requireNonNull(productGuids, "productGUIDs can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[deleteProducts] start, size=" + productGuids.size());

        // Clears each product's cached SKU data one after another on io; an error stops the
        // remaining GUIDs.
        Disposable disposable = Observable.fromIterable(productGuids)
                .subscribeOn(Schedulers.io())
                .map(productGuid -> {
                    CacheCleaner.clearSku(productGuid, true);
                    return productGuid;
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(callback::onComplete)
                .subscribe(
                        list -> Log.d(TAG, "[deleteProducts] completed."),
                        throwable -> Log.e(TAG, "[deleteProducts] failed.", throwable)
                );

        disposables.add(disposable);
    }

    public void checkNeedToUpdateWithGuids(List<String> productGuids,
                                           CheckNeedToUpdateWithGuidsCallback callback) {
        Objects.requireNonNull(productGuids, "skuGUIDs can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[checkNeedToUpdateWithGuids] start, size=" + productGuids.size());

        // Results keyed by the GUIDs the caller passed; GUIDs that cannot be mapped or return no
        // metadata get no entry.
        final ConcurrentHashMap<String, MakeupItemStatus> statusMap = new ConcurrentHashMap<>();
        final ConcurrentHashMap<String, String> guidMap = new ConcurrentHashMap<>();

        // guidMap records SKU GUID back to given GUID so the metadata results can be reported
        // under the caller's keys.
        Disposable disposable = mapProductGuids(productGuids, ProductMappingUtility.isMappingEnabled())
                .subscribeOn(Schedulers.io())
                .map(pair -> {
                    guidMap.put(pair.second, pair.first);
                    return pair.second;
                })
                .toList()
                .flatMap(skuGuids -> getBackgroundIDs().map(pair -> {
                    Set<String> backgroundIds = new HashSet<>();
                    Set<String> skuIds = new HashSet<>();
                    for (String skuGuid : skuGuids) {
                        if (pair.second.contains(skuGuid)) {
                            backgroundIds.add(skuGuid);
                            continue;
                        }
                        skuIds.add(skuGuid);
                    }
                    return Pair.create(backgroundIds, skuIds);
                }))
                .flatMapObservable(pair -> ApplyEffectUtility.queryBackgroundMetadata(pair.first).flattenAsObservable(Map::values)
                        .mergeWith(SkuTreeRequest.querySkuMetadata(pair.second, 0,
                                new SkuTreeRequest.Options.Builder().setPriority(NetworkTaskManager.TaskPriority.NORMAL)
                                        .setCacheEnabled(false).setRetryEnabled(false).setSaveEnabled(false).build())
                                .flattenAsObservable(result -> {
                                    if (result.isSuccessful()) {
                                        return (Iterable<SkuRecord>) result.getResult();
                                    }
                                    return new ArrayList<SkuRecord>();
                                })))
                .map(metadata -> {
                    // Each metadata record must belong to a requested GUID; one that does not
                    // throws and fails the whole check.
                    String originalGuid = guidMap.get(metadata.getSkuGUID());
                    Objects.requireNonNull(originalGuid);
                    switch (metadata.getStatus()) {
                        case NOT_FOUND: {
                            statusMap.put(originalGuid, MakeupItemStatus.NOT_FOUND);
                            break;
                        }
                        case NOT_SUPPORT: {
                            statusMap.put(originalGuid, MakeupItemStatus.NOT_SUPPORTED);
                            break;
                        }
                        default: {
                            // A found, supported SKU is UPDATED when an active local copy is at
                            // least as new as the server's, otherwise OUTDATED; for example local
                            // 10 against server 12 is OUTDATED.
                            Optional<Sku> optional = SkuDao.findActiveByGuid(YMKDatabase.getReadableDatabase(), metadata.getSkuGUID());
                            if (optional.isPresent() && optional.get().getLastModified() >= metadata.getLastModified()) {
                                statusMap.put(originalGuid, MakeupItemStatus.UPDATED);
                                break;
                            }
                            statusMap.put(originalGuid, MakeupItemStatus.OUTDATED);
                            break;
                        }
                    }
                    return originalGuid;
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> {
                            Log.d(TAG, "[checkNeedToUpdateWithGuids] succeed. statusMap.size=" + statusMap.size());
                            callback.onSuccess(statusMap);
                        },
                        throwable -> {
                            Log.e(TAG, "[checkNeedToUpdateWithGuids] failed", throwable);
                            callback.onFailure(throwable);
                        }
                );

        disposables.add(disposable);
    }

    public void checkNeedToUpdateWithSkuSetGuids(List<String> skuSetGuids,
                                                 CheckNeedToUpdateWithGuidsCallback callback) {
        Objects.requireNonNull(skuSetGuids, "skuSetGUIDs can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[checkNeedToUpdateWithSkuSetGuids] start, size=" + skuSetGuids.size());

        // Copied once so the batching and the per-GUID pass below both see the same list.
        final ImmutableList<String> immutableList = ImmutableList.copyOf(skuSetGuids);
        final ConcurrentHashMap<String, MakeupItemStatus> statusMap = new ConcurrentHashMap<>();
        final ConcurrentHashMap<String, SkuRecord> guidMap = new ConcurrentHashMap<>();

        // SKU set GUIDs are requested in batches of 30, and the returned items are indexed by set
        // id.
        Disposable disposable = Observable.fromIterable(immutableList)
                .buffer(30)
                .flatMap(guidList -> new CacheBuilders.RequestTaskBuilder(guidList).build()
                        .map(NetworkResponse::getItems)
                        .toObservable()
                        .concatMapIterable(Functions.identity()))
                .collectInto(new ConcurrentHashMap<String, NetworkResponse.NetworkResponseItem>(), (map, skuSet) -> map.put(skuSet.skuSetId, skuSet))
                .flatMap(skuSets -> {
                    Set<String> skuGuids = Sets.newConcurrentHashSet();
                    return Observable.fromIterable(immutableList)
                            .filter(skuSetGuid -> {
                                NetworkResponse.NetworkResponseItem skuSet = skuSets.get(skuSetGuid);
                                // A set the server did not return is NOT_FOUND.
                                if (skuSet == null) {
                                    statusMap.put(skuSetGuid, MakeupItemStatus.NOT_FOUND);
                                    return false;
                                }
                                float version = skuSet.getVersion();
                                // Only versions above 0 and at most 2.0 are supported; for example
                                // 1.0 and 2.0 pass, while 0 and 2.1 give NOT_SUPPORTED.
                                if (!(version > 2.0F) && Float.compare(version, 0.0F) > 0) {
                                    Optional<SkuSetRecord> optional = PanelDataCenter.SkuSetDataCenter.findSkuSet(skuSetGuid);
                                    // A set stored locally and not older than the server's goes on
                                    // to the per-SKU check and adds its SKU GUIDs to the metadata
                                    // query; a missing or older local set is OUTDATED.
                                    if (optional.isPresent() && skuSet.lastModified <= optional.get().getLastModified()) {
                                        skuGuids.addAll(Lists.transform(skuSet.getSkuItems(), item -> Objects.requireNonNull(item).skuGuid));
                                        return true;
                                    }
                                    statusMap.put(skuSetGuid, MakeupItemStatus.OUTDATED);
                                    return false;
                                }
                                statusMap.put(skuSetGuid, MakeupItemStatus.NOT_SUPPORTED);
                                return false;
                            })
                            .toList()
                            .flatMap(list -> skuGuids.isEmpty() ? Single.just(list)
                                    : SkuTreeRequest.querySkuMetadata(skuGuids, 0,
                                    new SkuTreeRequest.Options.Builder().setPriority(NetworkTaskManager.TaskPriority.NORMAL)
                                            .setCacheEnabled(false).setRetryEnabled(false).setSaveEnabled(false).build())
                                    .flattenAsObservable(result -> {
                                        if (result.isSuccessful()) {
                                            return (Iterable<SkuRecord>) result.getResult();
                                        }
                                        return Collections.<SkuRecord>emptyList();
                                    })
                                    .collectInto(guidMap, (map, metadata) -> map.put(metadata.getSkuGUID(), metadata))
                                    .flatMapObservable(map -> Observable.fromIterable(list))
                                    .map(skuSetGuid -> {
                                        NetworkResponse.NetworkResponseItem skuSet = Objects.requireNonNull(skuSets.get(skuSetGuid));
                                        boolean outdated = false;
                                        boolean hasInvalidSku = false;
                                        // A set is UPDATED only when every SKU has OK status and
                                        // an active local copy at least as new as the server's;
                                        // any other SKU makes the whole set OUTDATED.
                                        for (NetworkResponse.SkuItem item : skuSet.getSkuItems()) {
                                            SkuRecord metadata = Objects.requireNonNull(guidMap.get(item.skuGuid));
                                            if (metadata.getStatus() != SkuRecord.StatusCode.OK) {
                                                Log.e(TAG, "[checkNeedToUpdateWithSkuSetGuids] SKU id=" + item.skuGuid + " not found in SKU set id="
                                                        + skuSet.skuSetId);
                                                hasInvalidSku = true;
                                                continue;
                                            }
                                            Optional<Sku> optional = SkuDao.findActiveByGuid(YMKDatabase.getReadableDatabase(), item.skuGuid);
                                            if (optional.isPresent() && optional.get().getLastModified() >= metadata.getLastModified()) {
                                                continue;
                                            }
                                            Log.d(TAG, "[checkNeedToUpdateWithSkuSetGuids] SKU id=" + item.skuGuid + " not found in SKU set id="
                                                    + skuSet.skuSetId);
                                            outdated = true;
                                        }
                                        if (!outdated && !hasInvalidSku) {
                                            statusMap.put(skuSetGuid, MakeupItemStatus.UPDATED);
                                        } else {
                                            statusMap.put(skuSetGuid, MakeupItemStatus.OUTDATED);
                                        }
                                        return skuSetGuid;
                                    })
                                    .toList());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> {
                            Log.d(TAG, "[checkNeedToUpdateWithSkuSetGuids] succeed. statusMap.size=" + statusMap.size());
                            callback.onSuccess(statusMap);
                        },
                        throwable -> {
                            Log.e(TAG, "[checkNeedToUpdateWithSkuSetGuids] failed", throwable);
                            callback.onFailure(throwable);
                        }
                );

        disposables.add(disposable);
    }

    public void getProductInfosWithGuids(List<String> productGuids,
                                         GetProductInfosWithGuidsCallback callback) {
        Objects.requireNonNull(productGuids, "productGuids can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[getProductInfosWithGuids] start, size=" + productGuids.size());

        // Any error ends in onComplete with an empty list, so the callback has no failure path.
        Disposable disposable = getProductInfoStream(productGuids, ProductMappingUtility.isMappingEnabled())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> {
                            Log.d(TAG, "[getProductInfosWithGuids] succeed. size=" + list.size());
                            callback.onComplete(list);
                        },
                        throwable -> {
                            Log.e(TAG, "[getProductInfosWithGuids] failed.", throwable);
                            callback.onComplete(Collections.emptyList());
                        }
                );

        disposables.add(disposable);
    }

    /**
     * Blocks the calling thread until the stream finishes, hence the worker-thread assertion.
     * Duplicate GUIDs are removed first; results are keyed by the GUID the caller passed.
     */
    Map<String, ProductInfo> getProductInfos(Collection<String> productGuids, boolean mappingEnabled) {
        Threads.assertWorkerThread();
        return getProductInfoStream(new ArrayList<>(new HashSet<>(productGuids)), mappingEnabled)
                .collectInto(new ConcurrentHashMap<String, ProductInfo>(), (map, info) -> map.put(info.originalGuid, info))
                .blockingGet();
    }

    private Observable<ProductInfo> getProductInfoStream(List<String> productGuids, boolean mappingEnabled) {
        // Builds ProductInfo from the local database only; nothing is downloaded here.
        return mapProductGuids(productGuids, mappingEnabled)
                .subscribeOn(Schedulers.io())
                .map(pair -> {
                    // Only active SKUs are used; a GUID with no active local product yields
                    // nothing.
                    Optional<Sku> optional = SkuDao.findActiveByGuid(YMKDatabase.getReadableDatabase(), pair.second);
                    if (optional.isPresent()) {
                        Sku sku = optional.get();
                        ProductInfo info = createProductInfo(BeautyMode.valueOfSkuFeatureType(sku.getType()), pair.first, sku, mappingEnabled);
                        // A product is kept when it has at least one SKU after mapping and
                        // masking, or when it is a background with a non-empty GUID, since
                        // backgrounds may have no SKU items.
                        if (!info.getSkus().isEmpty() || info.beautyMode == BeautyMode.BACKGROUND && !TextUtils.isEmpty(info.originalGuid)) {
                            return Optional.of(info);
                        }
                    }
                    return Optional.<ProductInfo>absent();
                })
                .onErrorReturn(throwable -> {
                    Log.e(TAG, "getProductInfosWithGuids failed", throwable);
                    return Optional.absent();
                })
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    public void getSkuInfosWithGuids(List<String> skuGuids,
                                     GetSkuInfosWithGuidsCallback callback) {
        Objects.requireNonNull(skuGuids, "skuGuids can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        final ImmutableList<String> immutableList = ImmutableList.copyOf(skuGuids);

        Log.d(TAG, "[getSkuInfosWithGuids] start, size=" + immutableList.size());

        final boolean mappingEnabled = ProductMappingUtility.isMappingEnabled();
        Disposable disposable = Single
                .fromCallable(() -> {
                    Log.d(TAG, "[getSkuInfosWithGuids] mappingEnabled=" + mappingEnabled);
                    // With mapping off the given GUIDs are looked up as stored SKU item GUIDs
                    // directly.
                    List<String> mappedSkuGuids = immutableList;
                    Map<String, String> productIdMap;
                    Map<String, String> skuIdMap;
                    if (mappingEnabled) {
                        // With mapping on the given ids are shade ids; the mappings give product
                        // id by product GUID and shade id by SKU item GUID.
                        List<ProductMappingDatabase.ProductMapping> mappings = ProductMappingDatabase.getInstance().getByShadetIds(mappedSkuGuids);
                        productIdMap = Observable.fromIterable(mappings)
                                .collectInto(new HashMap<String, String>(), (map, item) -> map.put(item.getSkuGuid(), item.getProductId()))
                                .blockingGet();
                        skuIdMap = Observable.fromIterable(mappings)
                                .collectInto(new HashMap<String, String>(), (map, item) -> map.put(item.getSkuItemGuid(), item.getShadetId()))
                                .blockingGet();
                        ImmutableList.Builder<String> builder = ImmutableList.builder();
                        // Each given id is matched to the first mapping whose shade id equals it
                        // ignoring case; unmatched ids are dropped and the order of the input is
                        // kept.
                        for (String skuId : mappedSkuGuids) {
                            ProductMappingDatabase.ProductMapping mapping = Observable.fromIterable(mappings)
                                    .filter(item -> skuId.equalsIgnoreCase(item.getShadetId()))
                                    .firstElement()
                                    .blockingGet();
                            if (mapping != null) {
                                builder.add(mapping.getSkuItemGuid());
                            }
                        }
                        mappedSkuGuids = builder.build();
                    } else {
                        productIdMap = Collections.emptyMap();
                        skuIdMap = Collections.emptyMap();
                    }
                    Log.d(TAG, "[getSkuInfosWithGuids] mappedSkuGuids size=" + mappedSkuGuids.size());
                    // Only SKU items stored locally produce results.
                    List<SkuItem> skuRecords = SkuQuery.getSkusByGuids(YMKDatabase.getReadableDatabase(), mappedSkuGuids);
                    Log.d(TAG, "[getSkuInfosWithGuids] skuItems size=" + skuRecords.size());
                    List<SkuInfo> skuInfos = getSkuInfos(skuRecords, productIdMap, skuIdMap, mappingEnabled);
                    Log.d(TAG, "[getSkuInfosWithGuids] skuInfos size=" + skuInfos.size());
                    return skuInfos;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> {
                            Log.d(TAG, "[getSkuInfosWithGuids] succeed. size=" + list.size());
                            callback.onComplete(list);
                        },
                        throwable -> {
                            Log.e(TAG, "[getSkuInfosWithGuids] failed.", throwable);
                            callback.onComplete(Collections.emptyList());
                        }
                );

        disposables.add(disposable);
    }

    private Map<String, ProductInfo> createProductInfoMap(List<SkuItem> skuRecords, Map<String, String> productIdMap, boolean mappingEnabled) {
        // Looks up the parent products of the SKU items and builds one ProductInfo per product,
        // keyed by the product's SKU GUID.
        List<String> productGuids = Observable.fromIterable(skuRecords).map(SkuItem::getProductGuid).toList().blockingGet();
        return Observable.fromIterable(SkuDao.queryByGuids(YMKDatabase.getReadableDatabase(), productGuids, false))
                .collectInto(new HashMap<String, ProductInfo>(), (map, sku) -> {
                    BeautyMode mode = BeautyMode.valueOfSkuFeatureType(sku.getType());
                    PerfectEffect effect = PerfectEffect.of(mode, ItemSubType.of(mode, sku.getSubType()));
                    String productId;
                    // With mapping on, a product with no mapped product id is left out of the map.
                    if (mappingEnabled) {
                        productId = productIdMap.get(sku.getSkuGuid());
                        if (productId == null) {
                            return;
                        }
                    } else {
                        productId = sku.getSkuGuid();
                    }
                    map.put(sku.getSkuGuid(), new ProductInfo(effect, productId, sku, imageSource));
                })
                .blockingGet();
    }

    private ImmutableList<SkuInfo> getSkuInfos(List<SkuItem> skuRecords, Map<String, String> productIdMap,
                                               Map<String, String> skuIdMap, boolean mappingEnabled) {
        // Products are built once and shared by all of their SKU items.
        Map<String, ProductInfo> productInfos = createProductInfoMap(skuRecords, productIdMap, mappingEnabled);
        ImmutableList.Builder<SkuInfo> builder = ImmutableList.builder();
        for (SkuItem record : skuRecords) {
            ProductInfo info = Objects.requireNonNull(productInfos.get(record.getProductGuid()));
            Set<String> maskSkuGuids = getProductMaskSkuGuids(info.originalGuid);
            String skuId = record.getGuid();
            // With mapping on, the shade id replaces the SKU item GUID in the result.
            if (mappingEnabled) {
                skuId = skuIdMap.get(skuId);
            }
            // The product mask is applied per SKU item, the same way as in createSkuInfos.
            if (!maskSkuGuids.contains(record.getGuid())) {
                Log.d(TAG, "[getSkuInfos] Filter out SKU by product mask. skuGuid=" + record.getGuid());
                continue;
            }
            builder.add(SkuInfo.create(info, skuId, record));
        }
        return builder.build();
    }

    public void getSkuSetInfosWithGuids(List<String> skuSetGuids,
                                        GetSkuSetInfosWithGuidsCallback callback) {
        Objects.requireNonNull(skuSetGuids, "skuSetGUIDs can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[getSkuSetInfosWithGuids] start, size=" + skuSetGuids.size());

        boolean skuProductMappingEnabled = ProductMappingUtility.isMappingEnabled();
        // Reads only stored SKU sets; sets that end up with no item infos are left out, and any
        // error yields an empty list.
        Disposable disposable = PanelDataCenter.SkuSetDataCenter.loadSkuSets(ImmutableList.copyOf(skuSetGuids))
                .flattenAsObservable(Functions.<List<SkuSetRecord>>identity())
                .map(skuSet -> new Pair<>(skuSet, SkuSetInfo.createItemInfos(skuSet.getGuid(), skuProductMappingEnabled)))
                .filter(pair -> !pair.second.isEmpty())
                .map(pair -> new SkuSetInfo(pair.first, pair.second))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> {
                            Log.d(TAG, "[getSkuSetInfosWithGuids] succeed. size=" + list.size());
                            callback.onComplete(list);
                        },
                        throwable -> {
                            Log.e(TAG, "[getSkuSetInfosWithGuids] failed.", throwable);
                            callback.onComplete(Collections.emptyList());
                        }
                );

        disposables.add(disposable);
    }

    /**
     * @return pairs of (given GUID, SKU GUID); given GUIDs that can't be mapped are dropped.
     */
    private static Observable<Pair<String, String>> mapProductGuids(List<String> productGuids, boolean mappingEnabled) {
        // With mapping on, one bulk lookup maps product ids to SKU GUIDs, keeps the input order
        // and drops ids with no mapping; with it off each GUID pairs with itself. For example [p1,
        // p2] with only p1 mapped to s1 gives (p1, s1).
        return mappingEnabled
                ? Single.fromCallable(() -> ProductMappingUtility.mapProductIdsToSkuGuids(productGuids))
                .subscribeOn(Schedulers.io())
                .toObservable()
                .flatMap(map -> Observable.fromIterable(productGuids)
                        .filter(productId -> {
                            if (map.containsKey(productId)) {
                                return true;
                            }
                            Log.e(TAG, "map to skuGuid failed, productId=" + productId);
                            return false;
                        })
                        .map(productId -> new Pair<>(productId, map.get(productId))))
                : Observable.fromIterable(productGuids).map(productGuid -> new Pair<>(productGuid, productGuid));
    }

    public Cancelable downloadSkuSets(List<String> skuSetGuids,
                                      final DownloadSkuSetsCallback callback) {
        Objects.requireNonNull(skuSetGuids, "skuSetGUIDs can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[downloadSkuSets] start, size=" + skuSetGuids.size());

        // An empty list completes at once with two empty maps and returns the no-op cancelable.
        if (skuSetGuids.isEmpty()) {
            Log.d(TAG, "[downloadSkuSets] SKU set GUID list is empty.");
            PfCommons.post(() -> callback.onComplete(Collections.emptyMap(), Collections.emptyMap()));
            return DownloadTaskCancelable.NOP;
        }

        DownloadTaskCancelable cancelable = new DownloadTaskCancelable("downloadSkuSets");
        cancelOnReleased(cancelable);

        // The mapping flag is read once and used for every set's item infos.
        final boolean convertSKUGUIDToProductGUID = ProductMappingUtility.isMappingEnabled();

        final ConcurrentHashMap<String, Throwable> abnormalMap = new ConcurrentHashMap<>();
        final ConcurrentHashMap<String, SkuSetInfo> infoMap = new ConcurrentHashMap<>();

        // total counts the GUIDs as given; each one moves progress by one step whether it succeeds
        // or fails.
        final int total = skuSetGuids.size();
        final AtomicInteger completed = new AtomicInteger();

        // Fetches the requested sets from the server in chunks and indexes them by set id.
        Disposable disposable = SkuSetUnit.fetchSkuSetsInChunks(skuSetGuids)
                .subscribeOn(Schedulers.io())
                .concatMapIterable(NetworkResponse::getItems)
                .collectInto(new ConcurrentHashMap<String, NetworkResponse.NetworkResponseItem>(), (map, skuSet) -> map.put(skuSet.skuSetId, skuSet))
                .flatMapObservable(skuSets -> Observable.fromIterable(skuSetGuids)
                        .filter(skuSetGuid -> {
                            NetworkResponse.NetworkResponseItem skuSet = skuSets.get(skuSetGuid);
                            // Sets the server does not return are failed with
                            // SkuSetNotFoundException and counted as done.
                            if (skuSet == null) {
                                Log.e(TAG, "[downloadSkuSets] sku set not found, id=" + skuSetGuid);
                                abnormalMap.put(skuSetGuid, new SkuSetNotFoundException("Can't find SKU set GUID=" + skuSetGuid));
                                PfCommons.post(() -> callback.progress((double) completed.incrementAndGet() / total));
                                return false;
                            }
                            // Sets with no items are failed with ContentIssueException and counted
                            // as done.
                            if (skuSet.getSkuItems().isEmpty()) {
                                abnormalMap.put(skuSetGuid, new ContentIssueException("SKU set item is empty."));
                                PfCommons.post(() -> callback.progress((double) completed.incrementAndGet() / total));
                                return false;
                            }
                            return true;
                        })
                        .flatMapSingle(skuSetGuid -> {
                            NetworkResponse.NetworkResponseItem skuSet = Objects.requireNonNull(skuSets.get(skuSetGuid));
                            Optional<SkuSetRecord> optional = PanelDataCenter.SkuSetDataCenter.findSkuSet(skuSetGuid);
                            // A set whose local copy is current only needs its SKUs refreshed one
                            // by one; a missing or older set is downloaded whole. Both use
                            // UPDATE_FIRST and low priority with this call's cancelable.
                            return (optional.isPresent() && skuSet.lastModified <= optional.get().getLastModified()
                                    ? Observable.fromIterable(skuSet.getSkuItems())
                                    .map(item -> item.skuGuid)
                                    .flatMapSingle(skuGuid -> ApplyEffectUtility.downloadSku(skuGuid, DownloadCacheStrategy.UPDATE_FIRST, imageSource,
                                            cancelable, NetworkTaskManager.TaskPriority.LOW, null))
                                    .toList()
                                    : ApplyEffectUtility.downloadSkuSets(Collections.singletonList(skuSetGuid), DownloadCacheStrategy.UPDATE_FIRST, imageSource,
                                    cancelable, NetworkTaskManager.TaskPriority.LOW, false))
                                    .doOnSuccess(list -> {
                                        try {
                                            // Reads the freshly stored set back to build its
                                            // SkuSetInfo; a set left with no item infos goes to
                                            // the error map instead.
                                            Optional<SkuSetRecord> downloaded = PanelDataCenter.SkuSetDataCenter.findSkuSet(skuSetGuid);
                                            List<SkuSetItemInfo> itemInfos = SkuSetInfo.createItemInfos(downloaded.get().getGuid(), convertSKUGUIDToProductGUID);
                                            if (itemInfos.isEmpty()) {
                                                abnormalMap.put(downloaded.get().getGuid(), new ContentIssueException("SKU set item info is empty."));
                                            } else {
                                                infoMap.put(skuSetGuid, new SkuSetInfo(downloaded.get(), itemInfos));
                                            }
                                        } catch (Throwable throwable) {
                                            Log.e(TAG, "[downloadSkuSets] get downloaded SkuSetInfo failed", throwable);
                                            abnormalMap.put(skuSetGuid, throwable);
                                        }
                                        PfCommons.post(() -> callback.progress((double) completed.incrementAndGet() / total));
                                    })
                                    .onErrorReturn(throwable -> {
                                        Log.e(TAG, "[downloadSkuSets] get downloaded SkuSetInfo failed, skuSetId=" + skuSetGuid, throwable);
                                        abnormalMap.put(skuSetGuid, throwable);
                                        PfCommons.post(() -> callback.progress((double) completed.incrementAndGet() / total));
                                        return Collections.emptyList();
                                    });
                        }))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> callback.onComplete(infoMap, abnormalMap))
                .subscribe(
                        list -> Log.d(TAG, "[downloadSkuSets] succeed."),
                        throwable -> Log.e(TAG, "[downloadSkuSets] failed.", throwable)
                );

        disposables.add(disposable);

        // Posts the starting progress of 0 for the caller.
        PfCommons.post(() -> callback.progress(0.0));

        return cancelable;
    }

    public void deleteSkuSets(List<String> skuSetGuids,
                              final DeleteSkuSetsCallback callback) {
        Objects.requireNonNull(skuSetGuids, "skuSetGUIDs can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[deleteSkuSets] start, size=" + skuSetGuids.size());

        // Deletes each set's record, items and supported patterns inside one transaction.
        Disposable disposable = Single.fromCallable(() -> {
            SQLiteDatabase database = YMKDatabase.getWritableDatabase();
            DatabaseTables.runInTransaction(database, () -> {
                for (String skuSetGuid : skuSetGuids) {
                    SkuSetDao.deleteById(database, skuSetGuid);
                    SkuSetItemDao.deleteItems(database, skuSetGuid);
                    SkuSetPatternDao.deleteSupportedPatterns(database, skuSetGuid);
                }
            });
            return skuSetGuids;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(callback::onComplete)
                .subscribe(
                        list -> Log.d(TAG, "[deleteSkuSets] completed."),
                        throwable -> Log.e(TAG, "[deleteSkuSets] failed.", throwable)
                );

        disposables.add(disposable);
    }

    public void updateMappingFromServer(final UpdateMappingFromServerCallback callback) {
        // Must be called on the main thread after the library is initialized; both are asserted.
        PerfectLib.assertInitialized();
        PerfectLib.assertMainThread();

        // Disposing the previous update fires its doOnDispose, which calls that earlier call's
        // callback with a CancellationException; release() has the same effect on an update in
        // progress.
        productMappingTask.dispose();
        // Refreshes the product mapping for all configured SKU types on io and reports on the main
        // thread.
        productMappingTask = ProductMappingUtility.updateMapping(SkuTreeRequest.getSkuTypes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    Log.w(TAG, "previous product mapping updating task was cancelled by a new one");
                    callback.onFailure(new CancellationException("previous product mapping updating task was cancelled by a new one"));
                })
                .subscribe(
                        () -> {
                            Log.d(TAG, "product mapping updated.");
                            callback.onSuccess();
                        },
                        throwable -> {
                            Log.e(TAG, "product mapping update failed.", throwable);
                            callback.onFailure(InternalErrorRetriever.wrapNoNetworkExceptionIfNecessary(throwable));
                        }
                );

        disposables.add(productMappingTask);
    }

    /**
     * Clear all SKU data and preferences in SKU DB.
     *
     * @param callback {@link ClearCallback}
     */
    public void clearAll(ClearCallback callback) {
        Objects.requireNonNull(callback, "clearCallback can't be null");

        Log.d(TAG, "[clearAll] start");

        // onCleared is called after success and after error alike, and errors are only logged.
        Disposable disposable = clearAllCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(callback::onCleared)
                .subscribe(
                        () -> Log.d(TAG, "clearAll ended."),
                        throwable -> Log.d(TAG, "clearAll failed.", throwable)
                );

        disposables.add(disposable);
    }

    static Completable clearAllCompletable() {
        // A failure clearing the cached SKU files is ignored so the preference and database wipe
        // still runs.
        return CacheCleaner.clear(IdUsageDao.UsageType.SKU)
                .onErrorResumeNext(throwable -> Completable.complete())
                .andThen(Completable.fromRunnable(() -> {
                    // Clearing preferences removes every stored digest, so the next check or sync
                    // asks for full lists.
                    clearPreferences();
                    SQLiteDatabase database = YMKDatabase.getWritableDatabase();
                    // SKU, SKU set and background tables are wiped in one transaction.
                    DatabaseTables.runInTransaction(database, () -> {
                        SkuDbHelper.evictAll(database);
                        SkuSetUnit.evictAll(database);
                        BackgroundInfoDao.instance.deleteAll(database);
                    });
                }));
    }

    /**
     * @param effect effect
     * @return {@link ListStatus}
     */
    public ListStatus getListStatusByEffect(PerfectEffect effect) {
        Log.d(TAG, "[getListStatusByEffect] start");

        // Reflects only the last successful getListByEffect for this effect.
        ListStatus status = listStatusMap.get(effect);

        if (status != null) {
            Log.d(TAG, "[getListStatusByEffect] end. status=" + status);
            return status;
        }

        Log.d(TAG, "[getListStatusByEffect] end. status ok.");
        // Default return OK status.
        return ListStatus.OK;
    }

    /**
     * Accessory effects other than earrings, rings, bracelets and watches keep only the products
     * whose SKUs all have patterns supporting 3D.
     */
    private static List<Sku> filterSkusForEffect(PerfectEffect effect, List<Sku> skus) {
        // Products of non-accessory effects are returned unchanged.
        if (!effect.beautyMode.isAccessory()) {
            return skus;
        }
        switch (effect) {
            case EARRINGS:
            case RING:
            case BRACELET:
            case WATCH:
                // These accessory effects skip the 3D check and keep every product.
                return skus;
            default: {
                List<Sku> filteredSkus = new LinkedList<>();
                for (Sku sku : skus) {
                    boolean all3dSupported = true;
                    // A product stays only if each of its SKU items resolves to a pattern that
                    // supports 3D; a product with no stored items stays as well, because the flag
                    // starts true.
                    for (SkuItem record : SkuQuery.getSkusByProduct(YMKDatabase.getWritableDatabase(), sku.getSkuGuid())) {
                        String guid;
                        // For EYEWEAR_3D the item's pattern GUID is looked up, and a missing one
                        // throws, which fails the whole list load; other effects use the SKU item
                        // GUID itself as the pattern key.
                        if (effect == PerfectEffect.EYEWEAR_3D) {
                            String patternGuid = record.getPatternGuid();
                            if (TextUtils.isEmpty(patternGuid)) {
                                throw new IllegalStateException("No pattern GUID can be found in SKU '" + record.getGuid() + "'");
                            }
                            guid = patternGuid;
                        } else {
                            guid = record.getGuid();
                        }
                        YMKPrimitiveData.Pattern pattern = ContentVersion.getPattern(guid);
                        // A missing pattern counts as unsupported and removes the product.
                        if (pattern != null && pattern.getTextureSupportedMode().is3dSupported()) {
                            continue;
                        }
                        all3dSupported = false;
                        break;
                    }
                    if (all3dSupported) {
                        filteredSkus.add(sku);
                    }
                }
                return filteredSkus;
            }
        }
    }

    public enum ListStatus {
        // All needed product info are mapped completed.
        OK,
        // Product info mapping incomplete.
        MAPPING_INCOMPLETE
    }

    /**
     * {@link SkuHandler#syncServer} callback.
     */
    public interface SyncServerCallback {
        /**
         * Progress value between 0.0 and 1.0.
         *
         * @param value current completed progress
         */
        void progress(double value);

        /**
         * On sync server completed successfully.
         */
        void onSuccess();

        /**
         * On sync server failed.
         */
        void onFailure(Throwable throwable);
    }

    /**
     * {@link SkuHandler#checkNeedToUpdate(CheckNeedToUpdateCallback)} callback.
     */
    public interface CheckNeedToUpdateCallback {
        /**
         * On complete whether update is needed.
         *
         * @param needToUpdate need to update or not
         */
        void onSuccess(boolean needToUpdate);

        /**
         * On check need to update failed.
         */
        void onFailure(Throwable throwable);
    }

    /**
     * {@link SkuHandler#getListByEffect(PerfectEffect, GetListCallback)} callback.
     */
    public interface GetListCallback {
        /**
         * On get list by effect completed successfully.
         *
         * @param infos List of {@link ProductInfo}
         */
        void onSuccess(List<ProductInfo> infos);

        /**
         * On get list by effect failed.
         */
        void onFailure(Throwable throwable);
    }

    /**
     * {@link SkuHandler#getSkuSetListByEffect(PerfectEffect, GetSkuSetListCallback)} callback.
     */
    public interface GetSkuSetListCallback {
        /**
         * On get SKU set list by effect completed successfully.
         *
         * @param infos List of {@link SkuSetInfo}
         */
        void onSuccess(List<SkuSetInfo> infos);

        /**
         * On get SKU set list by effect failed.
         */
        void onFailure(Throwable throwable);
    }

    /**
     * {@link SkuHandler#downloadProducts} callback.
     */
    public interface DownloadProductsCallback {
        /**
         * Progress value between 0.0 and 1.0.
         *
         * @param value progress
         */
        void progress(double value);

        /**
         * On download products completed.
         *
         * @param successMap Map of product GUID and {@link ProductInfo}
         * @param errorMap   Map of product GUID and error
         */
        void onComplete(Map<String, ProductInfo> successMap, Map<String, Throwable> errorMap);
    }

    /**
     * {@link SkuHandler#deleteProducts} callback.
     */
    public interface DeleteProductsCallback {
        /**
         * On delete products completed.
         */
        void onComplete();
    }

    /**
     * {@link SkuHandler#checkNeedToUpdateWithGuids(List, CheckNeedToUpdateWithGuidsCallback)} callback.
     */
    public interface CheckNeedToUpdateWithGuidsCallback {
        /**
         * On check need to update with product guids complete.
         *
         * @param map a map of product/sku guid and {@link MakeupItemStatus}
         */
        void onSuccess(Map<String, MakeupItemStatus> map);

        /**
         * On check need to update with product guids failed.
         */
        void onFailure(Throwable throwable);
    }

    /**
     * {@link SkuHandler#getProductInfosWithGuids(List, GetProductInfosWithGuidsCallback)} callback.
     */
    public interface GetProductInfosWithGuidsCallback {
        /**
         * On get product infos with GUIDs completed.
         *
         * @param list of {@link ProductInfo}
         */
        void onComplete(List<ProductInfo> list);
    }

    /**
     * {@link SkuHandler#getSkuInfosWithGuids(List, GetSkuInfosWithGuidsCallback)} callback.
     */
    public interface GetSkuInfosWithGuidsCallback {
        /**
         * On get SKU infos with GUIDs completed.
         *
         * @param list of {@link SkuInfo}
         */
        void onComplete(List<SkuInfo> list);
    }

    /**
     * {@link SkuHandler#getSkuSetInfosWithGuids(List, GetSkuSetInfosWithGuidsCallback)} callback.
     */
    public interface GetSkuSetInfosWithGuidsCallback {
        /**
         * On get SKU set infos with GUIDs completed.
         *
         * @param list list of {@link SkuSetInfo}
         */
        void onComplete(List<SkuSetInfo> list);
    }

    /**
     * {@link SkuHandler#downloadSkuSets} callback.
     */
    public interface DownloadSkuSetsCallback {
        /**
         * Progress rate between 0 and 1.
         *
         * @param rate rate
         */
        void progress(double rate);

        /**
         * Called once with the sets built, keyed by SKU set GUID, and the errors, keyed by GUID;
         * it runs on the main thread after success or error.
         */
        void onComplete(Map<String, SkuSetInfo> successMap, Map<String, Throwable> errorMap);
    }

    /**
     * {@link SkuHandler#deleteSkuSets} callback.
     */
    public interface DeleteSkuSetsCallback {
        /**
         * On all SKU sets are deleted completely.
         */
        void onComplete();
    }

    /**
     * {@link SkuHandler#updateMappingFromServer(UpdateMappingFromServerCallback)} callback.
     */
    public interface UpdateMappingFromServerCallback {
        /**
         * On update mapping from server completed.
         */
        void onSuccess();

        /**
         * On update mapping from server failed.
         */
        void onFailure(Throwable throwable);
    }

    /**
     * Clear all related SKU data and preferences callback.
     */
    @FunctionalInterface
    public interface ClearCallback {

        /**
         * On database cleared completely.
         */
        void onCleared();
    }

    /**
     * getAndSet swaps in the new cancelable atomically before the old one is canceled, so the old
     * sync's compareAndSet cannot clear the new entry.
     */
    private void setupLastTaskCancelable(Cancelable newCancelable) {
        final Cancelable oldCancelable = currentCancelable.getAndSet(newCancelable);
        if (oldCancelable != null) {
            Log.d(TAG, "[setupLastTaskCancelable] cancelable \"" + oldCancelable + "\" canceled!");
            oldCancelable.cancel();
        }
    }

    /**
     * Ties a task's cancelable to the handler's lifetime: release() cancels it. With no handler
     * the task is canceled at once, so work started after release does not run.
     */
    static void cancelOnReleased(Cancelable cancelable) {
        SkuHandler handler = getInstance();
        if (handler != null) {
            Log.d(TAG, "[cancelOnReleased] add cancelable \"" + cancelable + "\" to taskDisposables");
            // When SkuHandler.release(), cancel this task.
            handler.disposables.add(Disposables.fromRunnable(cancelable::cancel));
        } else {
            Log.d(TAG, "[cancelOnReleased] cancelable \"" + cancelable + "\" cancel directly");
            cancelable.cancel();
        }
    }

    /**
     * Wipes every stored digest; must run off the main thread.
     */
    static void clearPreferences() {
        Threads.assertWorkerThread();
        Preferences.prefs.clear();
    }

    /**
     * Double-checked creation under lock; a second init while a handler exists does nothing, and
     * the first image source stays in effect.
     */
    static void init(Configuration.ImageSource imageSource) {
        Log.d(TAG, "[init] start");
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SkuHandler(imageSource);
                }
            }
        }
        Log.d(TAG, "[init] end");
    }

    /**
     * Disposes every registered subscription and cancel hook, then drops the handler so
     * getInstance returns null and the next init builds a fresh one.
     */
    static void release() {
        Log.d(TAG, "[release] start");
        if (instance != null) {
            synchronized (lock) {
                if (instance != null) {
                    instance.disposables.dispose();
                    instance = null;
                }
            }
        }
        Log.d(TAG, "[release] end");
    }

    /**
     * Stores one digest per SKU type, under the key prefix followed by the type string, in a
     * database-backed preferences store.
     */
    private static final class Preferences {
        static final BasicPreferences prefs = new BasicPreferences(DatabaseSharedPreferences.create("SKU_HANDLER_STATUS_PREFERENCES"));

        private static final String KEY_LIST_MESSAGE_DIGEST_ = "KEY_LIST_MESSAGE_DIGEST_";

        /**
         * Writes all digests in one commit; types absent from the map, such as those that answered
         * 304, keep their earlier digest.
         */
        static void saveDigests(Map<String, String> digests) {
            Objects.requireNonNull(digests);
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, String> typeDigestPair : digests.entrySet())
                editor.putString(KEY_LIST_MESSAGE_DIGEST_ + typeDigestPair.getKey(), typeDigestPair.getValue());
            editor.commit();
        }

        /**
         * Returns an empty string for a type that has no saved digest.
         */
        static String getDigest(String skuType) {
            Objects.requireNonNull(skuType);
            return prefs.getString(KEY_LIST_MESSAGE_DIGEST_ + skuType, "");
        }

    }

}
