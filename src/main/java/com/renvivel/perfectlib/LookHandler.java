package com.renvivel.perfectlib;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.BasicPreferences;
import com.renvivel.common.utility.DatabaseSharedPreferences;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.exceptions.LookNotFoundException;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.internal.InternalErrorRetriever;
import com.renvivel.perfectlib.internal.SkipCallbackException;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.ymk.look.LookEntity;
import com.renvivel.perfectlib.ph.database.ymk.look.LookRecordDao;
import com.renvivel.perfectlib.ph.database.ymk.look.LookType.Category;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupItemDao;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.MakeupDownloader;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.look.LookResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.nailLook.NailLookResponse;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ph.utility.networkcache.CacheBuilders;
import com.renvivel.perfectlib.ph.utility.networkcache.ProviderRegistry;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.DownloadFolderHelper;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.Lists;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposables;
import com.renvivel.thirdparty.io.reactivex.disposables.SerialDisposable;
import com.renvivel.thirdparty.io.reactivex.internal.functions.Functions;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The looks of the server: whether the list changed, syncing it with the looks' metadata, listing
 * and downloading them. Created by init and cleared by release; every task registers in taskHolder
 * so release can stop it. Callbacks run on the main thread.
 */
public final class LookHandler {
    private static final String TAG = "LookHandler";

    /**
     * The server answers the makeup item metadata in pages of this many guids.
     */
    private static final int METADATA_PAGE_SIZE = 30;

    private static volatile LookHandler instance;

    private static final Object lock = new Object();

    /**
     * @return null if not initialized
     */
    public static LookHandler getInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    final TaskHolder taskHolder = new TaskHolder();

    final Configuration.ImageSource imageSource;

    /**
     * The looks downloaded while this handler lives, by guid. The LookInfos handed out read it, so
     * one listed before its download reports it as downloaded afterwards.
     */
    private final Map<String, YMKPrimitiveData.Look> downloadedLooks = new ConcurrentHashMap<>();

    LookHandler(Configuration.ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    /**
     * Check if the looks of the type need a content update.
     *
     * @param callback {@link CheckNeedToUpdateCallback}
     */
    public void checkNeedToUpdate(final LookType type, final CheckNeedToUpdateCallback callback) {
        Objects.requireNonNull(type, "type can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[checkNeedToUpdate] start. type=" + type);
        Single
                .defer(() -> {
                    // A language change alone means an update is needed, with no network request.
                    if (SettingHelper.isLookLanguageChanged()) {
                        Log.d(TAG, "[checkNeedToUpdate] language changed");
                        return Single.just(Boolean.TRUE);
                    }
                    // Asked with the digest of the stored list: anything but 304 (not modified)
                    // needs an update. The answer isn't stored; that is syncServer's part.
                    if (type == LookType.MAKEUP) {
                        return new CacheBuilders.LookBuilder(digest(storedLooks()), true).build()
                                .map(response -> response.getResponseCode() != 304);
                    }
                    return new CacheBuilders.NailLookBuilder(digest(Preferences.getNailLooks())).build()
                            .map(response -> response.getResponseCode() != 304);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(taskHolder::hold)
                .subscribe(
                        needToUpdate -> {
                            Log.d(TAG, "[checkNeedToUpdate] succeed. needUpdate=" + needToUpdate);
                            callback.onSuccess(needToUpdate);
                        },
                        throwable -> {
                            Log.e(TAG, "[checkNeedToUpdate] failed.", throwable);
                            callback.onFailure(InternalErrorRetriever.wrapNoNetworkExceptionIfNecessary(throwable));
                        });
    }

    /**
     * Sync the look list of the type and the metadata of its looks with the server.
     *
     * @param callback {@link SyncServerCallback}
     */
    public void syncServer(final LookType type, final SyncServerCallback callback) {
        Objects.requireNonNull(type, "type can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[syncServer] start. type=" + type);
        syncList(type)
                .flatMap(LookHandler::queryMetadata)
                .ignoreElement()
                // The language the looks now hold; checkNeedToUpdate compares with it.
                .doOnComplete(SettingHelper::syncLookLanguageSetting)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(taskHolder::hold)
                .subscribe(
                        () -> {
                            Log.d(TAG, "[syncServer] succeed");
                            callback.onSuccess();
                        },
                        throwable -> {
                            Log.e(TAG, "[syncServer] failed.", throwable);
                            callback.onFailure(InternalErrorRetriever.wrapNoNetworkExceptionIfNecessary(throwable));
                        });
    }

    /**
     * The guids of the type's list as the server has it now, stored for getList. On a new list, the
     * metadata of looks that changed since the stored one is dropped, so that it is fetched again.
     */
    private static Single<List<String>> syncList(final LookType type) {
        return Single.defer(() -> {
            if (type == LookType.MAKEUP) {
                final LookResponse stored = storedLooks();
                // The builder's consumer stores a new list itself.
                return new CacheBuilders.LookBuilder(digest(stored), false).build()
                        .map(response -> {
                            if (response.getResponseCode() == 304) {
                                return guids(stored);
                            }
                            evictChanged(entries(stored), entries(response.getResult()));
                            return guids(response.getResult());
                        });
            }
            final NailLookResponse stored = Preferences.getNailLooks();
            return new CacheBuilders.NailLookBuilder(digest(stored)).build()
                    .map(response -> {
                        if (response.getResponseCode() == 304) {
                            return guids(stored);
                        }
                        Preferences.saveNailLooks(response.getResult());
                        evictChanged(entries(stored), entries(response.getResult()));
                        return guids(response.getResult());
                    });
        });
    }

    /**
     * Get the looks of the type, as the last sync listed them.
     *
     * @param callback {@link GetListCallback}
     */
    public void getList(final LookType type, final GetListCallback callback) {
        Objects.requireNonNull(type, "type can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[getList] start. type=" + type);
        Single
                .fromCallable(() -> type == LookType.MAKEUP ? guids(storedLooks()) : guids(Preferences.getNailLooks()))
                .flatMap(LookHandler::queryMetadata)
                .map(metadatas -> {
                    final List<LookInfo> infos = new ArrayList<>();
                    for (MakeupEntity metadata : metadatas) {
                        // Looks the server doesn't have (any other status) aren't listed.
                        if (metadata != null && metadata.getStatusCode() == 0) {
                            infos.add(new LookInfo(downloadedLooks, metadata, findDownloadedLook(metadata), imageSource));
                        }
                    }
                    return infos;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(taskHolder::hold)
                .subscribe(
                        infos -> {
                            Log.d(TAG, "[getList] succeed. size=" + infos.size());
                            callback.onSuccess(infos);
                        },
                        throwable -> {
                            Log.e(TAG, "[getList] failed.", throwable);
                            callback.onFailure(InternalErrorRetriever.wrapNoNetworkExceptionIfNecessary(throwable));
                        });
    }

    /**
     * Download the looks: each look's zip, its SKUs, the ID system data and thumbnail it needs,
     * and record it in the database. A look that fails leaves nothing of it behind.
     *
     * @param callback {@link DownloadLooksCallback}
     */
    public void downloadLooks(final List<String> lookGuids, final DownloadLooksCallback callback) {
        Objects.requireNonNull(lookGuids, "lookGuids can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[downloadLooks] start. lookGuids=" + lookGuids);
        final List<String> guids = ImmutableList.copyOf(new LinkedHashSet<>(lookGuids));
        final Map<String, LookInfo> downloaded = new ConcurrentHashMap<>();
        final Map<String, Throwable> errors = new ConcurrentHashMap<>();
        final AtomicInteger doneCount = new AtomicInteger();
        final DownloadTaskCancelable cancelable = new DownloadTaskCancelable("downloadLooks");
        registerTask(cancelable);

        queryMetadata(guids)
                // Without the metadata no look can download: each fails with that error.
                .doOnError(throwable -> {
                    for (String guid : guids) {
                        errors.put(guid, throwable);
                    }
                })
                .flatMapCompletable(metadatas -> {
                    final Map<String, MakeupEntity> metadataMap = new HashMap<>();
                    for (MakeupEntity metadata : metadatas) {
                        if (metadata != null) {
                            metadataMap.put(metadata.getGuid(), metadata);
                        }
                    }
                    return Observable.fromIterable(guids)
                            .flatMapCompletable(guid -> downloadLook(guid, metadataMap.get(guid), cancelable)
                                    .doOnSuccess(info -> downloaded.put(guid, info))
                                    .ignoreElement()
                                    .doOnError(throwable -> {
                                        Log.e(TAG, "[downloadLooks] failed. lookGuid=" + guid, throwable);
                                        errors.put(guid, throwable);
                                    })
                                    .onErrorComplete(throwable -> !(throwable instanceof SkipCallbackException))
                                    // Counted on the main thread, so the counts reach the callback in order.
                                    .doOnComplete(() -> AndroidSchedulers.mainThread().scheduleDirect(
                                            () -> callback.progress(doneCount.incrementAndGet(), guids.size()))));
                })
                .onErrorComplete(throwable -> !(throwable instanceof SkipCallbackException))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(taskHolder::hold)
                .subscribe(
                        () -> {
                            Log.d(TAG, "[downloadLooks] complete. downloaded=" + downloaded.keySet() + ", failed=" + errors.keySet());
                            callback.onComplete(Collections.unmodifiableMap(downloaded), Collections.unmodifiableMap(errors));
                        },
                        throwable -> Log.d(TAG, "[downloadLooks] canceled.", throwable));
    }

    private Single<LookInfo> downloadLook(String guid, MakeupEntity metadata, DownloadTaskCancelable cancelable) {
        // An unknown guid comes back with a non-zero status code (or not at all).
        if (metadata == null || metadata.getStatusCode() != 0) {
            return Single.error(new LookNotFoundException("Look \"" + guid + "\" isn't on the server."));
        }
        return Single.defer(() -> MakeupDownloader.MakeupDownloadBuilder.forMetadata(metadata)
                        .setCacheStrategy(PerfectLib.downloadCacheStrategy)
                        .setImageSource(imageSource)
                        .setCancelable(cancelable)
                        .build()
                        .toSingle(null))
                .map(report -> new LookInfo(downloadedLooks, metadata, findDownloadedLook(metadata), imageSource));
    }

    /**
     * Clear the stored looks of the type: the list, their metadata and the downloaded looks.
     *
     * @param callback {@link ClearCallback}
     */
    public void clearAll(final LookType type, final ClearCallback callback) {
        Objects.requireNonNull(type, "type can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d(TAG, "[clearAll] start. type=" + type);
        Completable.fromRunnable(() -> clear(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(callback::onCleared)
                .compose(taskHolder::hold)
                .subscribe(
                        () -> Log.d(TAG, "[clearAll] ended."),
                        throwable -> Log.e(TAG, "[clearAll] failed.", throwable));
    }

    private void clear(LookType type) {
        final List<String> guids;
        if (type == LookType.MAKEUP) {
            guids = guids(storedLooks());
            ProviderRegistry.ProviderHub.INSTANCE.lookListProvider.evictAll();
        } else {
            guids = guids(Preferences.getNailLooks());
            Preferences.clearNailLooks();
        }
        final SQLiteDatabase db = YMKDatabase.getWritableDatabase();
        for (String guid : guids) {
            MakeupItemDao.delete(db, guid);
        }
        for (String guid : MakeupDownloader.deleteLooks(type == LookType.NAIL ? Category.NAIL : Category.MAKEUP)) {
            downloadedLooks.remove(guid);
            MakeupItemDao.delete(db, guid);
        }
    }

    /**
     * The metadata of the looks, from the database when it holds all of a page, else from the
     * server (which also stores it).
     */
    private static Single<List<MakeupEntity>> queryMetadata(List<String> guids) {
        return Observable.fromIterable(Lists.partition(guids, METADATA_PAGE_SIZE))
                .concatMapSingle(page -> new CacheBuilders.MakeupBuilder(page).build())
                .flatMapIterable(Functions.<List<MakeupEntity>>identity())
                .toList();
    }

    /**
     * The downloaded look of the metadata, read from its template once and then kept in
     * downloadedLooks; null when it isn't downloaded.
     */
    private YMKPrimitiveData.Look findDownloadedLook(MakeupEntity metadata) {
        final String guid = metadata.getGuid();
        final YMKPrimitiveData.Look known = downloadedLooks.get(guid);
        if (known != null) {
            return known;
        }
        final LookEntity record = LookRecordDao.findLookRecord(YMKDatabase.getReadableDatabase(), guid);
        if (record == null) {
            return null;
        }
        final ContentVersion.MakeupProcessResult template = ContentVersion.parse(
                IO.makeDirPrefix(DownloadFolderHelper.getFilesFolderPath(metadata)), "makeup_template.xml",
                YMKPrimitiveData.SourceType.DOWNLOAD, metadata);
        for (ContentVersion.LookTemplate lookTemplate : template.getInfo().lookInfos) {
            if (guid.equals(lookTemplate.getGuid())) {
                final YMKPrimitiveData.Look look = new YMKPrimitiveData.Look(guid, lookTemplate.getImageUrl(), "",
                        ContentVersion.current, lookTemplate.name, lookTemplate.description,
                        YMKPrimitiveData.SourceType.DOWNLOAD, record.getType());
                downloadedLooks.put(guid, look);
                return look;
            }
        }
        return null;
    }

    private static LookResponse storedLooks() {
        return ProviderRegistry.ProviderHub.INSTANCE.lookListProvider.load();
    }

    private static String digest(LookResponse looks) {
        return looks != null ? looks.getMessageDigest() : "";
    }

    private static String digest(NailLookResponse looks) {
        return looks != null ? looks.getMessageDigest() : "";
    }

    private static List<String> guids(LookResponse looks) {
        return new ArrayList<>(entries(looks).keySet());
    }

    private static List<String> guids(NailLookResponse looks) {
        return new ArrayList<>(entries(looks).keySet());
    }

    /**
     * Guid to lastModified, in list order.
     */
    private static Map<String, Long> entries(LookResponse looks) {
        final Map<String, Long> entries = new LinkedHashMap<>();
        if (looks != null) {
            for (LookResponse.Entry entry : looks.getLookList()) {
                entries.put(entry.guid, entry.lastModified);
            }
        }
        return entries;
    }

    private static Map<String, Long> entries(NailLookResponse looks) {
        final Map<String, Long> entries = new LinkedHashMap<>();
        if (looks != null) {
            for (NailLookResponse.Entry entry : looks.getItems()) {
                entries.put(entry.guid, entry.lastModified);
            }
        }
        return entries;
    }

    /**
     * Drops the stored metadata of the looks whose lastModified changed.
     */
    private static void evictChanged(Map<String, Long> stored, Map<String, Long> current) {
        final SQLiteDatabase db = YMKDatabase.getWritableDatabase();
        for (Map.Entry<String, Long> entry : current.entrySet()) {
            final Long lastModified = stored.get(entry.getKey());
            if (lastModified != null && !lastModified.equals(entry.getValue())) {
                MakeupItemDao.delete(db, entry.getKey());
            }
        }
    }

    /**
     * Ties the task to the handler's lifetime, so release() cancels it. Without an initialized
     * handler the task is cancelled at once.
     */
    static void registerTask(Cancelable task) {
        final LookHandler handler = getInstance();
        if (handler != null) {
            Log.d(TAG, "[registerTask] add cancelable \"" + task + "\" to taskDisposables");
            handler.taskHolder.taskDisposables.add(Disposables.fromRunnable(task::cancel));
        } else {
            Log.d(TAG, "[registerTask] cancelable \"" + task + "\" cancel directly");
            task.cancel();
        }
    }

    static void init(Configuration.ImageSource imageSource) {
        Log.d(TAG, "[init] start");
        // A second init while an instance exists keeps the first instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new LookHandler(imageSource);
            }
        }
    }

    static void release() {
        Log.d(TAG, "[release] start");
        synchronized (lock) {
            if (instance != null) {
                // Disposing cancels every registered task and drops pending callbacks.
                instance.taskHolder.taskDisposables.dispose();
                instance = null;
            }
        }
    }

    /**
     * The handler's tasks; disposing it stops them all.
     */
    static final class TaskHolder {
        final CompositeDisposable taskDisposables = new CompositeDisposable();

        /**
         * Holds the task while it runs, so that disposing taskDisposables stops it; a task that
         * has ended is let go.
         */
        <T> Single<T> hold(Single<T> task) {
            final SerialDisposable held = new SerialDisposable();
            return task.doOnSubscribe(disposable -> {
                held.set(disposable);
                taskDisposables.add(held);
            }).doFinally(() -> taskDisposables.delete(held));
        }

        Completable hold(Completable task) {
            final SerialDisposable held = new SerialDisposable();
            return task.doOnSubscribe(disposable -> {
                held.set(disposable);
                taskDisposables.add(held);
            }).doFinally(() -> taskDisposables.delete(held));
        }
    }

    /**
     * The nail look list of the last sync; makeup looks keep theirs in the look list cache.
     */
    private static final class Preferences {
        static final BasicPreferences prefs = new BasicPreferences(DatabaseSharedPreferences.create("LOOK_HANDLER_STATUS_PREFERENCES"));

        private static final String KEY_NAIL_LOOK_LIST = "KEY_NAIL_LOOK_LIST";

        static NailLookResponse getNailLooks() {
            final String json = prefs.getString(KEY_NAIL_LOOK_LIST, "");
            return TextUtils.isEmpty(json) ? null : GsonBaseResponse.GSON.fromJson(json, NailLookResponse.class);
        }

        static void saveNailLooks(NailLookResponse looks) {
            prefs.putString(KEY_NAIL_LOOK_LIST, GsonBaseResponse.GSON.toJson(looks));
        }

        static void clearNailLooks() {
            prefs.remove(KEY_NAIL_LOOK_LIST);
        }
    }

    /**
     * {@link LookHandler#checkNeedToUpdate} callback.
     */
    public interface CheckNeedToUpdateCallback {
        /**
         * @param needToUpdate need to update or not
         */
        void onSuccess(boolean needToUpdate);

        void onFailure(Throwable throwable);
    }

    /**
     * {@link LookHandler#syncServer} callback.
     */
    public interface SyncServerCallback {
        void onSuccess();

        void onFailure(Throwable throwable);
    }

    /**
     * {@link LookHandler#getList} callback.
     */
    public interface GetListCallback {
        /**
         * @param lookInfos List of {@link LookInfo}
         */
        void onSuccess(List<LookInfo> lookInfos);

        void onFailure(Throwable throwable);
    }

    /**
     * {@link LookHandler#downloadLooks} callback.
     */
    public interface DownloadLooksCallback {
        /**
         * @param downloadedCount looks done so far, downloaded or failed
         * @param totalCount      looks asked for
         */
        void progress(int downloadedCount, int totalCount);

        /**
         * Called once, when every look is done.
         *
         * @param lookInfos Map of look GUID and {@link LookInfo}
         * @param errors    Map of look GUID and error
         */
        void onComplete(Map<String, LookInfo> lookInfos, Map<String, Throwable> errors);
    }

    /**
     * Clear the stored looks callback.
     */
    @FunctionalInterface
    public interface ClearCallback {
        /**
         * On the looks cleared completely.
         */
        void onCleared();
    }
}
