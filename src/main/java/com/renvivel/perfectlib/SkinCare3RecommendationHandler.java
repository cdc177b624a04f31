/*
 * Keeps a local copy of skin care recommendation data in step with the server, and later runs the
 * downloaded recommendation script to pick products from that copy. A sync goes from syncServer to
 * startSyncTask to createSyncingTask, whose lazily built Completable first fetches a status
 * record. It skips the rest when the stored last-modified time and IDs still match, and otherwise
 * chains downloadSurvey, downloadRecommendRule feeding downloadProducts, and downloadThumbnails.
 * Text results are staged in one shared preferences editor and database writes in a deferred
 * cleanUp action, and both are applied only after every step completes. The syncingTask and
 * clearing flags keep clearAll from running alongside a sync, and keep syncs and recommendations
 * from starting during clearAll.
 */
package com.renvivel.perfectlib;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.renvivel.common.PfCommons;
import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.common.network.RequestTask;
import com.renvivel.common.utility.BasicPreferences;
import com.renvivel.common.utility.DatabaseSharedPreferences;
import com.renvivel.common.utility.EventPublisher;
import com.renvivel.common.utility.FileUtils;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.exceptions.NoSurveySettingException;
import com.renvivel.perfectlib.exceptions.SkinCareRecommendationIdNotSetException;
import com.renvivel.perfectlib.exceptions.SurveySyncingException;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.internal.InternalErrorRetriever;
import com.renvivel.perfectlib.internal.ModuleConfig;
import com.renvivel.perfectlib.internal.SkipCallbackException;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.downloadimage.DownloadImage;
import com.renvivel.perfectlib.ph.database.ymk.downloadimage.DownloadImageDao;
import com.renvivel.perfectlib.ph.database.ymk.skincare.SkinCareProduct2;
import com.renvivel.perfectlib.ph.database.ymk.skincare.SkinCareProductDao;
import com.renvivel.perfectlib.ph.database.ymk.skincare.SkinCareProductRelation;
import com.renvivel.perfectlib.ph.database.ymk.skincare.SkinCareProductRelationDao;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.DownloadImageHelper;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.skincare.SkincareListResult;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.skincare.SkincareListResult.SkincareResult;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.skincare.SkincareStatusResponse;
import com.renvivel.perfectlib.ph.utility.networkcache.CacheBuilders;
import com.renvivel.perfectlib.ymk.clflurry.MCSDKGetRecommendationEvent;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;
import com.renvivel.perfectlib.ymk.utility.networkcache.Factory;
import com.renvivel.thirdparty.com.google.common.collect.ArrayListMultimap;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableSet;
import com.renvivel.thirdparty.com.google.common.collect.Lists;
import com.renvivel.thirdparty.com.google.common.collect.Maps;
import com.renvivel.thirdparty.com.google.common.collect.Multimap;
import com.renvivel.thirdparty.com.google.common.collect.Multimaps;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Uninterruptibles;
import com.renvivel.thirdparty.com.google.gson.JsonObject;
import com.renvivel.thirdparty.com.google.gson.JsonPrimitive;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposables;
import com.renvivel.thirdparty.io.reactivex.functions.Action;
import com.renvivel.thirdparty.io.reactivex.internal.functions.Functions;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

final class SkinCare3RecommendationHandler
{
    private static final String TAG = "SkinCare3RecommendationHandler";
    /**
     * Most product IDs sent in one list request; fetchProductMetadata splits longer lists, so 65
     * IDs become requests of 30, 30 and 5.
     */
    private static final int PAGE_SIZE_WS = 30;
    // Guards against products that reference each other in a cycle.
    private static final int MAX_PRODUCT_RELATION_DEPTH = 10;

    /**
     * The sync currently in flight, or null. It is installed by compare-and-set in
     * createSyncingTask and reset when its Completable terminates or is disposed; clearAll refuses
     * to run while it is non-null.
     */
    final AtomicReference<RecommendationHandler.SyncingTask> syncingTask = new AtomicReference<>();
    /**
     * True only while clearAll's body runs. startSyncTask and getRecommendedProducts reject new
     * work while it is set, and clearAll takes it by compare-and-set so two clears cannot overlap.
     */
    final AtomicBoolean clearing = new AtomicBoolean();

    private SkinCare3RecommendationHandler()
    {
    }

    static SkinCare3RecommendationHandler getInstance()
    {
        // The holder class is initialized once, on first access, so the single instance is created
        // lazily and only once.
        return Singleton.INSTANCE;
    }

    static boolean isSupported()
    {
        return ModuleConfig.SUPPORT_SKIN_CARE_3;
    }

    /**
     * Starts or joins the sync and subscribes to it on the main thread. Progress reaches the
     * callback through the task's publisher, while success and failure come from this
     * subscription. Returns the task's cancelable. When the task cannot be started, for example
     * during clearAll, the error is posted to the callback and a no-op cancelable is returned.
     */
    Cancelable syncServer(RecommendationHandler.SyncServerCallback callback)
    {
        Objects.requireNonNull(callback, "callback can't be null");
        Log.d(TAG, "[syncServer] start");
        RecommendationHandler.SyncingTask task;
        try {
            task = startSyncTask(callback);
        }
        catch (Throwable cause) {
            PfCommons.post(() -> callback.onFailure(cause));
            return DownloadTaskCancelable.NOP;
        }
        Disposable disposable = task.completable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    Log.d(TAG, "[syncServer] succeed");
                    callback.onSuccess();
                }, cause -> {
                    // SkipCallbackException marks a canceled run, so it is only logged and the
                    // callback is not told of a failure.
                    if (cause instanceof SkipCallbackException) {
                        Log.d(TAG, "[syncServer] canceled.", cause);
                    }
                    else {
                        Log.e(TAG, "[syncServer] failed.", cause);
                        callback.onFailure(InternalErrorRetriever.wrapNoNetworkExceptionIfNecessary(cause));
                    }
                });
        // Registering the subscription with the cancelable lets a cancel dispose it together with
        // the publisher unsubscription added in startSyncTask.
        task.cancelable.addDisposables(disposable);
        return task.cancelable;
    }

    /**
     * Returns the running task if one exists, otherwise a new one, after subscribing the callback
     * to that task's publisher, so concurrent callers share one run. Throws IllegalStateException
     * while clearAll is running. Nothing is downloaded until the task's Completable is subscribed.
     */
    RecommendationHandler.SyncingTask startSyncTask(RecommendationHandler.SyncServerCallback callback)
    {
        Objects.requireNonNull(callback, "progressCallback can't be null");
        if (clearing.get()) {
            throw new IllegalStateException("clearAll() is running");
        }
        final RecommendationHandler.SyncingTask task = createSyncingTask();
        task.publisher.subscribe(RecommendationHandler.SyncServerCallback.class, callback);
        // Canceling the task removes the publisher subscription for this callback type.
        task.cancelable.addDisposables(Disposables.fromAction(
                () -> task.publisher.unsubscribe(RecommendationHandler.SyncServerCallback.class)));
        PerfectLib.taskDisposables.add(task.disposable);
        return task;
    }

    /**
     * Builds a candidate task and installs it only if none is in flight. Because the Completable
     * is deferred, a candidate that loses the race is dropped without having started any work.
     * cache() makes every subscriber share one execution and receive the same terminal event.
     */
    private RecommendationHandler.SyncingTask createSyncingTask()
    {
        final DownloadTaskCancelable cancelable = new DownloadTaskCancelable("SkinCare3RecommendationHandler#syncServer");
        final EventPublisher publisher = new EventPublisher();
        // syncServerInternal is called at subscription time, so configuration values and the
        // setting ID check are read when the sync actually starts. Its synchronous exceptions
        // become errors of this Completable.
        final Completable completable = Completable.defer(() -> syncServerInternal(cancelable,
                // Forwards the sync events to the callbacks subscribed to the task's publisher.
                new RecommendationHandler.SyncServerCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        publisher.publish(RecommendationHandler.SyncServerCallback.class,
                                subscriber -> subscriber.onSuccess());
                    }

                    @Override
                    public void onFailure(Throwable throwable)
                    {
                        publisher.publish(RecommendationHandler.SyncServerCallback.class,
                                subscriber -> subscriber.onFailure(throwable));
                    }

                    @Override
                    public void progress(double progress)
                    {
                        publisher.publish(RecommendationHandler.SyncServerCallback.class,
                                subscriber -> subscriber.progress(progress));
                    }
                }))
                .doOnTerminate(() -> syncingTask.set(null))
                .doOnDispose(() -> syncingTask.set(null))
                .cache();

        RecommendationHandler.SyncingTask task;
        // Retry loop: if another thread installs a task between the get and the compare-and-set,
        // the next pass returns that task.
        do {
            task = syncingTask.get();
            if (task != null) {
                return task;
            }
            task = new RecommendationHandler.SyncingTask(cancelable, publisher, completable);
        }
        while (!syncingTask.compareAndSet(null, task));
        return task;
    }

    /**
     * Runs one full sync. Progress goes to 0.1 after the status, 0.2 after the survey, 0.3 and 0.4
     * after the setting and script, 0.6 after product metadata, up to 0.8 during new thumbnails,
     * up to 0.99 during older thumbnails, and 1.0 at the end. The survey step is skipped when no
     * survey ID is configured. The callback given is the task's forwarding callback, and these
     * steps call only its progress method.
     */
    private static Completable syncServerInternal(DownloadTaskCancelable cancelable,
                                                  RecommendationHandler.SyncServerCallback callback)
    {
        // Thumbnails are saved as files only when the configured image source is FILE; otherwise
        // only their URLs are recorded.
        final boolean needToDownloadThumbnail = PerfectLib.configuration.imageSource ==
                Configuration.ImageSource.FILE;
        final String surveyId = PerfectLib.configuration.skinCareSurveyId;
        final String settingId = PerfectLib.configuration.skinCareSettingId;
        Log.d(TAG, "[syncServerInternal] needToDownloadThumbnail=" + needToDownloadThumbnail +
                ", surveyId=" + surveyId + ", settingId=" + settingId);
        if (TextUtils.isEmpty(settingId)) {
            throw new SkinCareRecommendationIdNotSetException("Doesn't have skin care setting ID.");
        }
        // Filled in by downloadProducts with the database update, and run only after all downloads
        // have completed.
        AtomicReference<Action> cleanUp = new AtomicReference<>();
        // One editor shared by every step. Values staged on it are written only by the commit in
        // doOnComplete, so a failed or canceled run leaves the stored survey, setting, script and
        // last-modified time as they were.
        SharedPreferences.Editor editor = Preferences.preferences.edit();
        PfCommons.post(() -> callback.progress(0.0));
        return new CacheBuilders.SkincareBuilder().build()
                .map(response -> {
                    // Checked after the status request so a cancel during it stops the run before
                    // any download.
                    cancelable.throwIfCanceled();
                    // The status result is required; a null result fails the run with
                    // NullPointerException.
                    return ((SkincareStatusResponse) Objects.requireNonNull(response.getResult())).result;
                })
                .doOnSuccess(status -> PfCommons.post(() -> callback.progress(0.1)))
                .flatMapCompletable(status -> {
                    // Up to date only when the stored last-modified time is at least the server's
                    // and both IDs match the last synced ones. A changed ID forces a full download
                    // even if nothing changed on the server. The default of Long.MIN_VALUE makes
                    // the first sync proceed.
                    if (Preferences.preferences.getLong("LAST_MODIFIED", Long.MIN_VALUE) >= status.lastModified
                            && surveyId.equals(Preferences.preferences.getString("LAST_SURVEY_ID", null))
                            && settingId.equals(Preferences.preferences.getString("LAST_SETTING_ID", null))) {
                        Log.d(TAG, "[syncServerInternal] up-to-date");
                        return Completable.complete();
                    }
                    // The IDs are committed right away, unlike LAST_MODIFIED, which stays staged
                    // until the run completes. After a failure the time check still fails, so the
                    // next sync downloads again.
                    Preferences.preferences.edit().putString("LAST_SURVEY_ID", surveyId)
                            .putString("LAST_SETTING_ID", settingId).commit();
                    // baseURLs is needed to build the survey and setting URLs; without it the run
                    // fails here.
                    Objects.requireNonNull(status.baseURLs);
                    editor.putLong("LAST_MODIFIED", status.lastModified);
                    // concatArray runs the steps one after another: survey, then setting and
                    // script followed by products, then older thumbnails.
                    return Completable.concatArray(TextUtils.isEmpty(surveyId) ? Completable.complete()
                                    : downloadSurvey(status.baseURLs.surveyUrl(surveyId), cancelable, callback, editor),
                            downloadRecommendRule(status.baseURLs.settingUrl(settingId), cancelable, callback, editor)
                                    .flatMapCompletable(productIds -> downloadProducts(cancelable, callback,
                                            productIds, needToDownloadThumbnail, cleanUp)),
                            downloadThumbnails(cancelable, callback, needToDownloadThumbnail));
                })
                .doOnComplete(() -> {
                    // The database update runs here, after every download, so a failure in any
                    // step leaves the tables untouched. In the up-to-date case no action was set
                    // and the commit writes nothing new.
                    Action action = cleanUp.get();
                    if (action != null) {
                        action.run();
                    }
                    editor.commit();
                    PfCommons.post(() -> callback.progress(1.0));
                });
    }

    /**
     * Fetches the raw survey JSON and stages it under SURVEY_CONTENT, which getSurveyForm later
     * parses. Cancellation is checked when the Completable is built and again just before the
     * request is made.
     */
    private static Completable downloadSurvey(String surveyUrl,
                                              DownloadTaskCancelable cancelable,
                                              RecommendationHandler.SyncServerCallback callback,
                                              SharedPreferences.Editor editor)
    {
        cancelable.throwIfCanceled();
        return Single.defer(() ->
        {
            cancelable.throwIfCanceled();
            Log.d(TAG, "[downloadSurveyContent] start url=" + surveyUrl);
            return new Factory.StringResponseBuilder(surveyUrl, RequestTask.RequestMethod.GET).build();
        })
                .doOnSuccess(response ->
                {
                    editor.putString("SURVEY_CONTENT", (String) response.getResult());
                    PfCommons.post(() -> callback.progress(0.2));
                    Log.d(TAG, "[downloadSurveyContent] end");
                })
                .doOnError(ex -> Log.e(TAG, "[downloadSurveyContent] failed", ex))
                .ignoreElement();
    }

    /**
     * Fetches the recommendation setting and stages its JSON under RECOMMENDATION_SETTING, then
     * downloads the script named by its scriptPath and stages that under RECOMMENDATION_JS. Emits
     * the setting's product IDs as decimal strings for downloadProducts. A failure of either
     * request fails the Single.
     */
    private static Single<List<String>> downloadRecommendRule(String settingUrl,
                                                              DownloadTaskCancelable cancelable,
                                                              RecommendationHandler.SyncServerCallback callback,
                                                              SharedPreferences.Editor editor)
    {
        return Single.defer(() ->
        {
            cancelable.throwIfCanceled();
            Log.d(TAG, "[downloadRecommendRule] start url=" + settingUrl);
            return new Factory.StringResponseBuilder(settingUrl, RequestTask.RequestMethod.GET).build();
        })
                .flatMap(response ->
                {
                    String result = (String) response.getResult();
                    editor.putString("RECOMMENDATION_SETTING", result);
                    PfCommons.post(() -> callback.progress(0.30000000000000004));
                    cancelable.throwIfCanceled();
                    RecommendationSetting setting = GsonHelper.GSON.fromJson(result, RecommendationSetting.class);
                    return new Factory.StringResponseBuilder(setting.scriptPath, RequestTask.RequestMethod.GET).build()
                            .map(scriptResponse -> {
                                editor.putString("RECOMMENDATION_JS", (String) scriptResponse.getResult());
                                PfCommons.post(() -> callback.progress(0.4));
                                // A mutable copy of the immutable set, keeping the order in which
                                // the IDs appeared in the setting.
                                List<String> productIds = new ArrayList<>(setting.getProductIds());
                                return productIds;
                            });
                })
                .doOnSuccess(productIds -> Log.d(TAG, "[downloadRecommendRule] end"))
                .doOnError(ex -> Log.e(TAG, "[downloadRecommendRule] failed", ex));
    }

    /**
     * Fetches metadata for the given IDs and every product they relate to, works out which
     * products are new or changed and which stored ones are gone, and downloads thumbnails for the
     * new ones. Nothing is written to the database here; the write is handed back through cleanUp
     * and run by syncServerInternal after all steps complete.
     */
    static Completable downloadProducts(DownloadTaskCancelable cancelable,
                                        RecommendationHandler.SyncServerCallback callback,
                                        List<String> productIds,
                                        boolean needToDownloadThumbnail,
                                        AtomicReference<Action> cleanUp)
    {
        // Thread-safe containers, because they are filled on download threads and read later by
        // updateDatabase.
        ConcurrentHashMap<String, SkincareResult> newProducts = new ConcurrentHashMap<>();
        List<String> removedProductIds = Collections.synchronizedList(new ArrayList<>());
        Multimap<String, DownloadImage.Builder> multimap = Multimaps.synchronizedMultimap(ArrayListMultimap.create());
        return Single.defer(() ->
        {
            cancelable.throwIfCanceled();
            Log.d(TAG, "[downloadProducts] start");
            return fetchProducts(productIds);
        })
                .doOnSuccess(products -> {
                    Log.d(TAG, products.size() + " product metadata queried");
                    // Starts with every stored product ID, and collectChanges strikes out the ones
                    // the server still lists, so what remains is removed. Example: stored {A, B,
                    // C} and remote {B, C, D} leave removed [A] and new {D}, plus B or C if the
                    // server's copy is newer.
                    removedProductIds.addAll(SkinCareProductDao.instance.getProductIds(YMKDatabase.getReadableDatabase()));
                    collectChanges(products, newProducts, removedProductIds);
                    Log.d(TAG, newProducts.size() + " new products; " + removedProductIds.size() + " removed products");
                    PfCommons.post(() -> callback.progress(0.6000000000000001));
                })
                .flatMap(products ->
                {
                    Pair<Integer, Observable<File>> thumbnailTasks = buildThumbnailTasks(cancelable,
                            needToDownloadThumbnail, multimap, newProducts);
                    int taskCount = thumbnailTasks.first;
                    AtomicInteger downloadedCount = new AtomicInteger();
                    // Each finished thumbnail maps into the 0.6 to 0.8 range. With 4 downloads,
                    // the second gives (2/4 + 1.0) × 0.2 + 0.4 = 0.7 and the last gives 0.8. With
                    // no downloads nothing is emitted, so taskCount is never used as a zero
                    // divisor.
                    return thumbnailTasks.second
                            .doOnNext(file -> PfCommons.post(() -> callback.progress(
                                    ((double) downloadedCount.incrementAndGet() / taskCount + 1.0) * 0.2 + 0.4)))
                            .ignoreElements()
                            .toSingleDefault(products);
                })
                .doOnSuccess(products -> {
                    // All fetched products are passed, not just new ones, so that the relation
                    // table can be rebuilt in full.
                    cleanUp.set(() -> updateDatabase(products, newProducts, removedProductIds, multimap));
                    Log.d(TAG, "[downloadProducts] end");
                })
                .doOnError(error -> Log.e(TAG, "[downloadProducts] failed", error))
                .ignoreElement();
    }

    /**
     * Starts the relation walk at depth 1.
     */
    static Single<Map<String, SkincareResult>> fetchProducts(List<String> productIds)
    {
        return fetchProductMetadata(productIds, 1);
    }

    /**
     * Queries products page by page, merges the pages into one map keyed by product ID, then
     * fetches any related products missing from that map at depth + 1 and merges them in.
     * Recursion stops when nothing is missing or the depth reaches the cap, and in that case the
     * map is returned without the missing products. Each nested call checks only its own results,
     * so a cycle such as A to B to A keeps being requested until the cap.
     */
    static Single<Map<String, SkincareResult>> fetchProductMetadata(List<String> productIds, int depth)
    {
        return Observable.fromIterable(Lists.partition(productIds, PAGE_SIZE_WS))
                .flatMapSingle(ids -> new CacheBuilders.SkincareListBuilder(ids).build())
                .map(response -> ((SkincareListResult) Objects.requireNonNull(response.getResult())).productIds)
                .flatMapIterable(Functions.<List<SkincareResult>>identity())
                .<Map<String, SkincareResult>>collectInto(new ConcurrentHashMap<>(),
                        (map, product) -> map.put(product.productId, product))
                .flatMap(map -> {
                    // Can list the same ID more than once when several products reference it; the
                    // results merge by map key.
                    List<String> missingIds = new ArrayList<>();
                    for (Map.Entry<String, SkincareResult> entry : map.entrySet()) {
                        for (String relatedId : entry.getValue().relatedProductIds()) {
                            if (!map.containsKey(relatedId)) {
                                missingIds.add(relatedId);
                            }
                        }
                    }
                    if (missingIds.isEmpty()) {
                        return Single.just(map);
                    }
                    if (depth >= MAX_PRODUCT_RELATION_DEPTH) {
                        Log.w(TAG, "Product has recursive reference?");
                        return Single.just(map);
                    }
                    return fetchProductMetadata(missingIds, depth + 1).map(fetched -> {
                        map.putAll(fetched);
                        return map;
                    });
                });
    }

    /**
     * Adds to newProducts each remote product that is absent locally or has a newer lastModified
     * than the stored row, and takes every remote ID out of removedIds. A remote product with an
     * equal or older timestamp is left alone. Maps.uniqueIndex throws if the stored rows contain a
     * product ID twice.
     */
    private static void collectChanges(Map<String, SkincareResult> remoteMap,
                                       Map<String, SkincareResult> newProducts,
                                       List<String> removedIds)
    {
        Map<String, SkinCareProduct2> localMap = Maps.uniqueIndex(
                SkinCareProductDao.instance.queryAll(YMKDatabase.getReadableDatabase()),
                product -> Objects.requireNonNull(product).productId);
        for (Map.Entry<String, SkincareResult> entry : remoteMap.entrySet())
        {
            String id = entry.getKey();
            SkincareResult remote = entry.getValue();
            // Removes one matching entry from the list; the Object overload applies because id is
            // a String.
            removedIds.remove(id);
            SkinCareProduct2 local = localMap.get(id);
            if (local == null || local.lastModified < remote.lastModified) {
                newProducts.put(id, remote);
            }
        }
    }

    /**
     * For every new product with a thumbnail URL, records a DownloadImage builder under that URL;
     * these builders become the image rows in updateDatabase. When files are wanted, each distinct
     * URL gets one lazy download, so products sharing a URL share one file. Returns the number of
     * downloads and an Observable that runs them and fills in path and size on every builder of
     * each URL.
     */
    private static Pair<Integer, Observable<File>> buildThumbnailTasks(DownloadTaskCancelable cancelable,
                                                                       boolean needToDownloadThumbnail,
                                                                       Multimap<String, DownloadImage.Builder> multimap,
                                                                       Map<String, SkincareResult> remoteMap)
    {
        Map<String, Single<File>> thumbnailTasks = new HashMap<>();
        for (Map.Entry<String, SkincareResult> entry : remoteMap.entrySet())
        {
            String id = entry.getKey();
            String url = entry.getValue().getThumbnailUrl();
            if(TextUtils.isEmpty(url)) {
                continue;
            }
            // Recorded even when no file is downloaded, so the row is written with a URL but no
            // path.
            multimap.put(url, new DownloadImage.Builder()
                    .setUrl(url)
                    .setReferenceId(id)
                    .setType(DownloadImageDao.ImageType.SKIN_CARE_3));
            if (needToDownloadThumbnail && !thumbnailTasks.containsKey(url)) {
                // downloadImage returns a Single that starts only on subscription, so storing it
                // here starts no network work.
                thumbnailTasks.put(url, downloadImage(url, cancelable));
            }
        }
        Observable<File> thumbnailObservable = Observable.fromIterable(thumbnailTasks.entrySet())
                .flatMapSingle(e -> {
                    String url = e.getKey();
                    return e.getValue()
                            .doOnSuccess(file -> {
                                Log.d(TAG, "[getThumbnailDownloadTasks] download successfully. url=" + url);
                                // Every product using this URL receives the same file path and
                                // size.
                                for (DownloadImage.Builder builder : multimap.get(url)) {
                                    builder.setPath(file.getAbsolutePath()).setSize(file.length());
                                }
                                Log.d(TAG, "[getThumbnailDownloadTasks] builder updated. url=" + url);
                            })
                            .doOnError(ex -> Log.e(TAG, "[getThumbnailDownloadTasks] download failed. url=" + url, ex));
                });
        // The count is of distinct URLs actually downloaded and serves as the denominator of the
        // progress formula.
        return Pair.create(thumbnailTasks.size(), thumbnailObservable);
    }

    /**
     * Applies one sync's result in a single transaction. It writes new and changed products,
     * deletes expired products with their image rows, rebuilds the whole relation table from all
     * fetched products, and inserts the collected image rows. Thumbnail files are deleted only
     * after the transaction block, never from inside it.
     */
    private static void updateDatabase(Map<String, SkincareResult> allProducts,
                                       Map<String, SkincareResult> newProducts,
                                       List<String> expiredProductIds,
                                       Multimap<String, DownloadImage.Builder> multimap)
    {
        final List<DownloadImage> removeThumbs = new ArrayList<>();
        SQLiteDatabase database = YMKDatabase.getWritableDatabase();
        DatabaseTables.runInTransaction(YMKDatabase.getWritableDatabase(), () ->
        {
            for (SkincareResult p : newProducts.values()) {
                SkinCareProductDao.instance.insert(database, SkinCareProduct2.builder()
                        .setProductId(p.productId)
                        .setPayload(GsonHelper.GSON.toJson(p.payload))
                        .setLastModified(p.lastModified)
                        .build());
            }
            // Iterating a synchronized list or multimap needs a lock on the collection itself, as
            // the java.util and Guava wrappers require.
            synchronized (expiredProductIds) {
                for (String id : expiredProductIds)
                {
                    SkinCareProductDao.instance.deleteByProductId(database, id);
                    // Image rows are read before deletion so their URLs and paths are still known
                    // afterward.
                    List<DownloadImage> images = DownloadImageDao.INSTANCE.getByReferenceId(database, id);
                    DownloadImageDao.INSTANCE.deleteByReferenceId(database, id);
                    for (DownloadImage downloadImage : images) {
                        // Only drop images that no other product still refers to.
                        if (DownloadImageDao.INSTANCE.getByUrl(database, downloadImage.getUrl()).isEmpty()) {
                            removeThumbs.add(downloadImage);
                        }
                    }
                }
            }
            // The relation table is always cleared and refilled from every fetched product, not
            // patched per product.
            SkinCareProductRelationDao.instance.deleteAll(database);
            for (SkincareResult p : allProducts.values()) {
                for (String referenceId : p.relatedProductIds())
                {
                    SkinCareProductRelationDao.instance.insert(database, SkinCareProductRelation.builder()
                            .setProductId(p.productId)
                            .setReferencedId(referenceId)
                            .build());
                }
            }
            synchronized (multimap) {
                for (DownloadImage.Builder builder : multimap.values()) {
                    DownloadImageDao.INSTANCE.insert(database, builder.build());
                }
            }
        });
        // Example: a removed product whose thumbnail URL is still used by another product's row
        // keeps its file; otherwise the file at its stored path is deleted.
        for (DownloadImage r : removeThumbs) {
            Log.d(TAG, "[downloadProducts] delete download image=" + r.toContentValues());
            if (!TextUtils.isEmpty(r.getPath())) {
                FileUtils.deleteRecursive(new File(r.getPath()));
            }
        }
        Log.d(TAG, "[downloadProducts] " + newProducts.size() + " products and " +
                multimap.size() + " images has been inserted or updated to database");
        Log.d(TAG, "[downloadProducts] " + removeThumbs.size() +
                " download images has been remove from database and file system");
    }

    /**
     * Downloads files for SKIN_CARE_3 image rows already in the database that the DAO lists by URL
     * as lacking a path, such as rows from an earlier run without file downloads. It runs before
     * this sync's database update, so rows from the current run are not included. Does nothing
     * when the image source is not FILE.
     */
    private static Completable downloadThumbnails(DownloadTaskCancelable cancelable,
                                                  RecommendationHandler.SyncServerCallback callback,
                                                  boolean needToDownloadThumbnail)
    {
        if (!needToDownloadThumbnail) {
            return Completable.complete();
        }
        return Completable.defer(() -> {
            cancelable.throwIfCanceled();
            Log.d(TAG, "[downloadThumbnailsForOlderRecords] Start download the images that haven't downloaded");
            List<String> urls = DownloadImageDao.INSTANCE.getUrlsWithoutPath(YMKDatabase.getReadableDatabase(),
                    DownloadImageDao.ImageType.SKIN_CARE_3);
            int size = urls.size();
            Log.d(TAG, "[downloadThumbnailsForOlderRecords] " + size + " images need to be downloaded");
            AtomicInteger downloadThumbnailProgress = new AtomicInteger();
            return Observable.fromIterable(urls)
                    .flatMapSingle(url -> downloadImage(url, cancelable)
                            .doOnSuccess(file -> {
                                Log.d(TAG, "[processProducts] Download success url=" + url);
                                SQLiteDatabase database = YMKDatabase.getWritableDatabase();
                                // Each file is recorded as soon as it arrives, so downloads
                                // finished before a later failure stay recorded.
                                DownloadImageDao.INSTANCE.updatePathAndSize(database, url, file.getAbsolutePath(),
                                        file.length());
                                // Maps into the 0.8 to 0.99 range: with 10 URLs the fifth gives 5
                                // × 0.19 / 10 + 0.8 = 0.895. An empty list emits nothing, so no
                                // division by zero happens.
                                double progress = downloadThumbnailProgress.incrementAndGet() * 0.19 / size + 0.8;
                                PfCommons.post(() -> callback.progress(progress));
                            })
                            .doOnError(ex -> Log.e(TAG, "[processProducts] Download failed url=" + url, ex)))
                    .toList()
                    .doOnSuccess(files -> Log.d(TAG, "[downloadThumbnailsForOlderRecords] Download images success"))
                    .ignoreElement();
        });
    }

    /**
     * Downloads one URL through DownloadImageHelper at low priority and returns the first file of
     * the one-item result. The wait on the future ignores interrupts and blocks its thread, so it
     * runs on the I/O scheduler; the download begins only when the Single is subscribed.
     */
    private static Single<File> downloadImage(String url,
                                              DownloadTaskCancelable cancelable)
    {
        return Single.fromCallable(() -> (File) Uninterruptibles.getUninterruptibly(
                DownloadImageHelper.downloadImages(Collections.singletonList(new DownloadImageHelper.DownloadItem(url)),
                        NetworkTaskManager.TaskPriority.LOW, cancelable)
                        .map(files -> (File) files.get(0))
                        .toFuture()))
                .subscribeOn(ApplyEffectUtility.ioScheduler);
    }

    /**
     * Reads the stored survey JSON on an I/O thread, parses it into a page and builds the form for
     * the device language, then calls back on the main thread. Fails with IllegalStateException
     * when no survey content has been stored.
     */
    void getSurveyForm(RecommendationHandler.GetSurveyFormCallback callback)
    {
        Objects.requireNonNull(callback, "callback can't be null");
        // Read on the calling thread at request time, not inside the background work.
        String languageCode = SettingHelper.getLanguageLocaleCode();
        Disposable disposable = Single
                .fromCallable(() -> {
                    String content = Preferences.preferences.getString("SURVEY_CONTENT", "");
                    if (TextUtils.isEmpty(content)) {
                        throw new IllegalStateException("There has no survey content.");
                    }
                    SkinCareSurveyForm.Page page = GsonHelper.GSON.fromJson(content, SkinCareSurveyForm.Page.class);
                    return new SkinCareSurveyForm(page, languageCode);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(form -> {
                    Log.d(TAG, "[getSurveyForm] succeed");
                    callback.onSuccess(form);
                }, ex -> {
                    Log.e(TAG, "[getSurveyForm] failed.", ex);
                    callback.onFailure(ex);
                });
        PerfectLib.taskDisposables.add(disposable);
    }

    /**
     * Builds a call to the synced script's recommend function from the stored setting, the skin
     * analysis scores and the survey answers, runs it through the executor, and turns the returned
     * JSON into products read from the local database. A wrong data type or a running clearAll is
     * posted to onFailure without doing any work. A missing setting or script fails with
     * NoSurveySettingException. The result list is cast unchecked to the caller's type T.
     */
    @SuppressWarnings("unchecked")
    <T> void getRecommendedProducts(RecommendationData data,
                                    JsExecutor executor,
                                    RecommendationHandler.GetRecommendedProductsCallback<T> callback)
    {
        Objects.requireNonNull(callback, "callback can't be null");
        Log.d(TAG, "[getRecommendedProducts] start");
        if (!(data instanceof SkinCareRecommendationData)) {
            PfCommons.post(() -> callback.onFailure(
                    new IllegalArgumentException("Recommendation type " + RecommendationType.SKIN_CARE
                            + " needs a SkinCareRecommendationData.")));
            return;
        }
        SkinCareRecommendationData skinCareData = (SkinCareRecommendationData) data;
        SurveyAnswer surveyAnswer = skinCareData.surveyAnswer;
        // A missing survey answer is sent to the script as an empty object.
        String surveyAnswerJson = surveyAnswer == null ? "{}" : surveyAnswer.toJson();
        if (clearing.get()) {
            PfCommons.post(() -> callback.onFailure(
                    new IllegalStateException("clearAll() is running")));
            return;
        }
        // Captured on the calling thread so the conversion on the background thread uses the
        // values from request time.
        boolean dataMappingVersion = ProductMappingUtility.isMappingEnabled();
        Configuration.ImageSource imageSource = PerfectLib.configuration.imageSource;
        Disposable disposable = Single
                .fromCallable(() -> {
                    String setting = Preferences.preferences.getString("RECOMMENDATION_SETTING", null);
                    String script = Preferences.preferences.getString("RECOMMENDATION_JS", null);
                    if (setting == null || TextUtils.isEmpty(script)) {
                        throw new NoSurveySettingException();
                    }
                    // The script text comes first so recommend is defined before the appended
                    // call. Example: scores {"spot":80} and no survey answer give the script, then
                    // a line recommend(<setting>, {"spot":80}, {});.
                    return script + ";\n" + String.format("recommend(%s, %s, %s);", setting,
                            buildSkinAnalysisJson(skinCareData), surveyAnswerJson);
                })
                .subscribeOn(Schedulers.io())
                .flatMap(js -> Single.<String>create(emitter -> {
                    try {
                        // The executor reports the script's result through the emitter. A
                        // synchronous throw goes through tryOnError, so an emitter that has
                        // already finished ignores it.
                        executor.executeJs(js, emitter::onSuccess);
                    }
                    catch (Throwable ex) {
                        emitter.tryOnError(ex);
                    }
                }))
                .observeOn(Schedulers.io())
                .map(json -> {
                    RecommendationResult r = GsonHelper.GSON.fromJson(json, RecommendationResult.class);
                    // A null parse result is reported as a failure rather than as an empty list.
                    if (r == null) {
                        throw new IllegalArgumentException("Can't get recommended products. json=" + json);
                    }
                    return (List<T>)convertToProducts(dataMappingVersion, imageSource, r);
                })
                .doOnSuccess(products -> new MCSDKGetRecommendationEvent(MCSDKGetRecommendationEvent.Type.SKINCARE).send())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(products -> {
                    Log.d(TAG, "[getRecommendedProducts] success");
                    callback.onSuccess(products);
                }, ex -> {
                    Log.e(TAG, "[getRecommendedProducts] failed", ex);
                    callback.onFailure(ex);
                });
        PerfectLib.taskDisposables.add(disposable);
    }

    /**
     * Builds the scores object passed to the script: age_spot and dark_circle are renamed to spot
     * and darkCircle, other features keep their names, and skin_age is added last. Example:
     * age_spot 80, moisture 60 and skin age 30 give {"spot":80,"moisture":60,"skin_age":30}.
     */
    private static String buildSkinAnalysisJson(SkinCareRecommendationData data)
    {
        JsonObject object = new JsonObject();
        for (SkinAnalysisData analysisData : data.skinAnalysisData) {
            String feature = analysisData.getFeature();
            switch (feature) {
                case "age_spot":
                    object.add("spot", new JsonPrimitive(analysisData.getScore()));
                    break;
                case "dark_circle":
                    object.add("darkCircle", new JsonPrimitive(analysisData.getScore()));
                    break;
                default:
                    object.add(analysisData.getFeature(), new JsonPrimitive(analysisData.getScore()));
                    break;
            }
        }
        object.add("skin_age", new JsonPrimitive(data.skinAge));
        return GsonHelper.GSON.toJson(object);
    }

    /**
     * Deletes every synced product, relation and SKIN_CARE_3 image row in one transaction, clears
     * the stored preferences, then deletes the image files. Work starts on an I/O thread only when
     * the Completable is subscribed. Fails with SurveySyncingException while a sync is in flight
     * and with IllegalStateException if another clear is already running.
     */
    Completable clearAll()
    {
        Log.d(TAG, "[clearAll] start");
        return Completable.fromRunnable(() -> {
            if (syncingTask.get() != null) {
                throw new SurveySyncingException();
            }
            if (!clearing.compareAndSet(false, true)) {
                throw new IllegalStateException("clearAll() is running");
            }
            try {
                SQLiteDatabase database = YMKDatabase.getWritableDatabase();
                Collection<String> paths = new HashSet<>();
                DatabaseTables.runInTransaction(database, () -> {
                    // Paths are collected inside the transaction before their rows are deleted,
                    // and the files are removed only after the transaction block. The HashSet
                    // drops paths shared by several rows.
                    paths.addAll(DownloadImageDao.INSTANCE.getPathsByType(database, DownloadImageDao.ImageType.SKIN_CARE_3));
                    SkinCareProductDao.instance.deleteAll(database);
                    SkinCareProductRelationDao.instance.deleteAll(database);
                    DownloadImageDao.INSTANCE.deleteByType(database, DownloadImageDao.ImageType.SKIN_CARE_3);
                });
                Preferences.clear();
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        FileUtils.deleteRecursive(new File(path));
                    }
                }
            }
            finally {
                // Reset in finally so a failed clear does not block later syncs and
                // recommendations.
                clearing.set(false);
            }
        }).subscribeOn(Schedulers.io())
                .doOnComplete(() -> Log.d(TAG, "[clearAll] success"))
                .doOnError(ex -> Log.e(TAG, "[clearAll] failed", ex));
    }

    private static final class Singleton
    {
        static final SkinCare3RecommendationHandler INSTANCE = new SkinCare3RecommendationHandler();
    }

    /**
     * Turns the script's result into products in the order the script listed them. fromIterable is
     * synchronous, so blockingGet returns on the current thread without waiting.
     */
    private static List<SkinCareProduct> convertToProducts(boolean dataMappingVersion,
                                                           Configuration.ImageSource imageSource,
                                                           RecommendationResult r)
    {
        Log.d(TAG, "[convertToProducts] get " + r.results.products.size() + " products, status=" + r.status);
        return querySkinCareProducts(dataMappingVersion, imageSource, Observable.fromIterable(r.results.products)
                .map(product -> Long.toString(product.productId))
                .toList()
                .blockingGet(), 1);
    }

    /**
     * Loads the given IDs from the database and wraps each row found with its related products,
     * which are fetched recursively through the relation table. IDs missing from the database are
     * skipped, so [12, 7] with only 7 stored gives one product, and a repeated ID yields repeated
     * entries. At the depth cap the related lists are left empty, which ends a cycle of relations.
     */
    private static List<SkinCareProduct> querySkinCareProducts(boolean dataMappingVersion,
                                                               Configuration.ImageSource imageSource,
                                                               List<String> productIds,
                                                               int depth) {
        Map<String, SkinCareProduct2> productMap = Maps.uniqueIndex(SkinCareProductDao.instance
                        .queryByIds(YMKDatabase.getReadableDatabase(), productIds),
                product -> Objects.requireNonNull(product).productId);
        Log.d(TAG, "[querySkinCareProducts] match " + productMap.size() + " products from database");
        List<SkinCareProduct> ret = new ArrayList<>();
        for(String productId: productIds) {
            SkinCareProduct2 skinCareProduct = productMap.get(productId);
            if (skinCareProduct == null) {
                continue;
            }
            List<SkinCareProduct> relativeProducts;
            if (depth >= MAX_PRODUCT_RELATION_DEPTH) {
                Log.w(TAG, "Product has recursive reference?");
                relativeProducts = Collections.emptyList();
            }
            else {
                List<String> referenceProductId = SkinCareProductRelationDao.instance.getReferencedIds(
                        YMKDatabase.getReadableDatabase(), productId);
                relativeProducts = referenceProductId.isEmpty() ? Collections.emptyList() :
                        querySkinCareProducts(dataMappingVersion, imageSource, referenceProductId,
                                depth + 1);
            }
            ret.add(new SkinCareProduct(Objects.requireNonNull(productMap.get(productId)),
                    relativeProducts, dataMappingVersion, imageSource));
        }
        return ret;
    }

    static final class Preferences
    {
        /**
         * Stored under a fixed name; holds the last synced IDs and time, the survey JSON, the
         * recommendation setting and the script.
         */
        static final SharedPreferences preferences = new com.renvivel.common.utility.BasicPreferences(
                DatabaseSharedPreferences.create("SkinCare3RecommendationPreferences"));

        private Preferences()
        {
        }

        static void clear()
        {
            preferences.edit().clear().apply();
        }
    }

    /**
     * Gson target for the setting JSON. The constructor values are defaults that remain when a
     * field is absent from the JSON.
     */
    static final class RecommendationSetting {
        /**
         * A JSON array of numeric IDs, held as a string.
         */
        final String productIds;
        final String scriptPath;

        RecommendationSetting() {
            productIds = "";
            scriptPath = "";
        }

        /**
         * Parses productIds as a list of longs and returns them as decimal strings in first-seen
         * order with duplicates dropped, so "[101,102,101]" gives {"101","102"}. A null parse
         * result yields an empty set.
         */
        Set<String> getProductIds() {
            ImmutableSet.Builder<String> builder = ImmutableSet.builder();
            List<Long> ids = GsonHelper.GSON.fromJson(this.productIds, new TypeToken<List<Long>>(){}.getType());
            if (ids != null) {
                for(Long id: ids) {
                    builder.add(Long.toString(id));
                }
            }
            return builder.build();
        }
    }

    /**
     * Gson target for the script's output. The defaults keep results and its product list non-null
     * when the JSON omits them.
     */
    static final class RecommendationResult {
        final String status;
        final Results results;

        RecommendationResult() {
            status = "";
            results = Results.EMPTY;
        }

        static final class Results {
            static final Results EMPTY = new Results();
            final List<Product> products = Collections.emptyList();

            /**
             * One recommended product. Its ID is turned into a string to look the product up in
             * the database.
             */
            static final class Product {
                final long productId;
                final long weight;

                Product() {
                    productId = -1L;
                    weight = -1L;
                }
            }
        }
    }
}
