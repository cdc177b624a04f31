/*
 * Downloads a background template package, unpacks it and records it in the local database,
 * exposing the whole job as one cached Completable. A download either queries server metadata by
 * guid or starts from metadata it is given, then fetches the zip and checks its MD5. It then
 * unzips into a temp folder, moves the result into the background folder, parses the template and
 * inserts a row inside a transaction. Each stage pushes a fraction of overall progress to a shared
 * subject and calls checkNotCancelled, which fails the chain once the shared disposable set has
 * been disposed.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renvivel.common.concurrent.CallingThread;
import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.network.DownloadStateMonitor;
import com.renvivel.common.network.DownloadTask;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.common.network.RequestTask;
import com.renvivel.common.rx.Singles;
import com.renvivel.common.utility.FileUtils;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.makeupcam.camera.BackgroundPayload;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfo;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfoDao;
import com.renvivel.perfectlib.ph.utility.networkcache.CacheBuilders;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.DownloadFolderHelper;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.DownloadPriority;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.NetworkTaskManagerHolder;
import com.renvivel.perfectlib.ymk.utility.FileDownloader;
import com.renvivel.thirdparty.com.google.common.hash.Hashing;
import com.renvivel.thirdparty.com.google.common.io.Files;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonParser;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposables;
import com.renvivel.thirdparty.io.reactivex.functions.Action;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;
import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;
import com.renvivel.thirdparty.io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundDownloader {
    /**
     * Progress runs from 0.0 to 1.0: 0.0 at query start, 0.05 when the download starts, 0.05 + 0.8
     * × p during it, 0.85 after the MD5 check, 0.9 after the move, 0.95 after parsing and 1.0
     * after the insert. For p = 0.5 the subject emits 0.05 + 0.4 = 0.45.
     */
    static final class DefaultBackgroundDownload implements BackgroundDownload {
        /**
         * A PublishSubject replays nothing, so a subscriber sees only the progress values emitted
         * after it subscribes.
         */
        final PublishSubject<Double> progressSubject = PublishSubject.create();
        /**
         * Holds the action that cancels the running download task; once disposed,
         * checkNotCancelled throws at the next stage boundary.
         */
        final CompositeDisposable disposables = new CompositeDisposable();
        final DownloadTask.Key key;
        final NetworkTaskManager.TaskPriority priority;
        private final Completable resultCompletable;

        DefaultBackgroundDownload(BackgroundDownloadBuilder params) {
            this.key = params.key;
            this.priority = params.priority;

            Single<File> downloadSingle;
            // Written before the download single emits: in the guid branch only after the query
            // succeeds. unzipAndParse reads it after the download finishes, so it is set by then.
            final AtomicReference<BackgroundTaskInfo> metadataRef = new AtomicReference<>();
            // Exactly one of guid or metadata is expected; the guid path defers the server query
            // until subscription.
            if (params.guid != null) {
                downloadSingle = queryMetadata(params.guid)
                        .flatMap(new Function<BackgroundTaskInfo, SingleSource<File>>() {
                            @Override
                            public SingleSource<File> apply(BackgroundTaskInfo metadata) {
                                metadataRef.set(metadata);
                                return createDownloadSingle(metadata, params.forceDownload);
                            }
                        });
            } else if (params.metadata != null) {
                metadataRef.set(params.metadata);
                downloadSingle = createDownloadSingle(params.metadata, params.forceDownload);
            } else {
                // Reached only when neither a guid nor metadata was supplied.
                throw new AssertionError();
            }

            // The chain is only assembled here and starts on the first subscription; cache makes
            // later subscribers share that single run and its terminal event instead of
            // downloading again.
            resultCompletable = downloadSingle
                    .flatMapCompletable(unzipAndParse(metadataRef))
                    .cache();
        }

        /*** Query metadata ***/
        private Single<BackgroundTaskInfo> queryMetadata(final String guid) {
            Objects.requireNonNull(guid);
            // Deferring builds the request and emits 0.0 progress per subscription rather than at
            // construction time.
            return Single.defer(queryMetadataSingle(guid))
                    .map(toFirstMetadata(guid))
                    .doOnSuccess(logQueryMetadataSucceeded(guid))
                    .doOnError(logQueryMetadataFailed(guid));
        }

        private Callable<SingleSource<? extends RequestTask.Response>> queryMetadataSingle(final String guid) {
            return new Callable<SingleSource<? extends RequestTask.Response>>() {
                @Override
                public SingleSource<? extends RequestTask.Response> call() throws Exception {
                    Log.d(TAG, "[queryMetadata] start. guid=" + guid);
                    progressSubject.onNext(0.0d);
                    return new CacheBuilders.StringListResponseBuilder(
                            Collections.singletonList(guid))
                            .build();
                }
            };
        }

        private Function<RequestTask.Response, BackgroundTaskInfo> toFirstMetadata(final String guid) {
            return new Function<RequestTask.Response, BackgroundTaskInfo>() {
                @Override
                public BackgroundTaskInfo apply(RequestTask.Response rsp) throws Exception {
                    // Assumes the response builder yields a TemplateListResponse; any other result
                    // type throws ClassCastException into the chain's error path.
                    TemplateListResponse rspBody = (TemplateListResponse) rsp.getResult();
                    List<BackgroundTaskInfo> metadataList = MetadataParser
                            .toMetadataList(rspBody);
                    // An empty template list means the server knows no such guid, so the whole
                    // download fails here before any file is fetched.
                    if (metadataList.isEmpty()) {
                        throw new IllegalStateException("Can't find metadata from server." +
                                " guid=" + guid);
                    }
                    // Only one guid was requested, so the first entry is taken as its metadata.
                    return metadataList.get(0);
                }
            };
        }

        private Consumer<BackgroundTaskInfo> logQueryMetadataSucceeded(final String guid) {
            return new Consumer<BackgroundTaskInfo>() {
                @Override
                public void accept(BackgroundTaskInfo metadata) throws Exception {
                    Log.d(TAG, "[queryMetadata] succeeded. guid=" + guid);
                }
            };
        }

        private Consumer<Throwable> logQueryMetadataFailed(final String guid) {
            return new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    Log.e(TAG, "[queryMetadata] failed. guid=" + guid, error);
                }
            };
        }

        /*** Download zip ***/
        private Single<File> createDownloadSingle(final BackgroundTaskInfo metadata,
                                                  final boolean forceDownload) {
            Objects.requireNonNull(metadata);
            // subscribeOn moves the deferred setup, which parses the URI and builds the task, onto
            // the io scheduler.
            return Single.defer(createDownloadSingle(metadata))
                    .subscribeOn(Schedulers.io())
                    .map(new Function<File, File>() {
                        @Override
                        public File apply(File file) throws Exception {
                            // The check runs only when a checksum is present. The comparison is
                            // exact against the lowercase hex MD5 of the file, so any difference
                            // fails the download with an IOException.
                            if ((!TextUtils.isEmpty(metadata.checksum) &&
                                    !TextUtils.equals(metadata.checksum,
                                    Files.asByteSource(file).hash(Hashing.md5()).toString()))) {
                                throw new IOException("MD5 check failed");
                            }
                            checkNotCancelled();
                            // Marks the end of the download portion, 0.05 + 0.8 = 0.85.
                            progressSubject.onNext(0.05d + 0.8d);
                            return file;
                        }
                    })
                    .doOnSuccess(logDownloadSucceeded(metadata))
                    .doOnError(logDownloadFailed(metadata));
        }

        private Callable<SingleSource<File>> createDownloadSingle(
                final BackgroundTaskInfo metadata) {
            return new Callable<SingleSource<File>>() {
                @Override
                public SingleSource<File> call() throws Exception {
                    Log.d(TAG, "[createDownloadSingle] start. guid=" + metadata.guid);

                    // A malformed URL throws URISyntaxException inside the deferred callable,
                    // which surfaces as an error of the Single.
                    URI downloadUri = new URI(metadata.downloadUrl);
                    File downloadFile = DownloadFolderHelper.getTempDownloadFileNoThrow(
                            metadata.guid, downloadUri);
                    final DownloadTask downloadTask = new DownloadTask.Builder(
                            downloadUri, downloadFile)
                            .setThreadPriority(DownloadPriority.getDownloadPriority())
                            .setPriority(priority)
                            .setKey(key)
                            .setMonitor(DownloadStateMonitor.NOP)
                            .build();
                    // Scales task progress into the 0.05–0.85 band; for example, 0.25 of the task
                    // reports 0.05 + 0.2 = 0.25.
                    downloadTask.addProgressCallback(
                            percentCompletedOfWholeTask -> progressSubject.onNext(0.05d + 0.8d * percentCompletedOfWholeTask));
                    // Disposing the composite cancels this task; if the composite is already
                    // disposed, add disposes the new entry at once, so the task is cancelled
                    // immediately.
                    disposables.add(Disposables.fromRunnable(cancelTask(downloadTask)));
                    progressSubject.onNext(0.05d);

                    return Singles.fromListenableFuture(NetworkTaskManagerHolder
                            .get()
                            .downloadFuture(downloadTask), CallingThread.ANY);
                }
            };
        }

        private Runnable cancelTask(final DownloadTask downloadTask) {
            return new Runnable() {
                @Override
                public void run() {
                    downloadTask.cancel(false);
                }
            };
        }

        private Consumer<File> logDownloadSucceeded(final BackgroundTaskInfo metadata) {
            return new Consumer<File>() {
                @Override
                public void accept(File file) throws Exception {
                    Log.d(TAG, "[createDownloadSingle] succeeded. guid=" + metadata.guid);
                }
            };
        }

        private Consumer<Throwable> logDownloadFailed(final BackgroundTaskInfo metadata) {
            return new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    Log.e(TAG, "[createDownloadSingle] failed. guid=" + metadata.guid, error);
                }
            };
        }

        /*** Unzip ***/
        private Single<File> createUnzipSingle(final String guid, final File download) {
            Objects.requireNonNull(guid);
            Objects.requireNonNull(download);
            Log.d(TAG, "[createUnzipSingle] start. guid=" + guid);

            // For guid "abc" this gives "<background folder>/abc" as the final folder and
            // "<background folder>/abc_temp" as the unzip target.
            String unzipPath = DownloadFolderHelper.getBackgroundFolderPath() + "/" + guid;
            String tempUnzipPath = unzipPath + "_temp";
            final File unzipFolder = new File(unzipPath);
            final File tempUnzipFolder = new File(tempUnzipPath);

            return FileDownloader.toUnzipSingle(download, tempUnzipFolder)
                    .map(new Function<Object, File>() {
                        @Override
                        public File apply(Object o) throws Exception {
                            // Checks for cancellation after the unzip completes and before
                            // anything is moved into the final folder.
                            checkNotCancelled();
                            return unzipFolder;
                        }
                    })
                    .observeOn(Schedulers.io())
                    .map(moveUnzipResult(unzipFolder, tempUnzipFolder, tempUnzipPath, unzipPath))
                    .doOnTerminate(deleteUnzipFiles(download, tempUnzipFolder))
                    .doOnSuccess(logUnzipSucceeded(guid))
                    .doOnError(logUnzipFailed(guid, tempUnzipFolder));
        }

        private Function<File, File> moveUnzipResult(
                final File unzipFolder,
                final File tempUnzipFolder,
                final String tempUnzipPath,
                final String unzipPath) {
            return new Function<File, File>() {
                @Override
                public File apply(File file) throws Exception {
                    // With no existing folder, a single rename moves the result into place;
                    // otherwise the temp contents are copied over the existing folder. A failed
                    // rename raises an IOException.
                    if (!unzipFolder.exists()) {
                        if (!tempUnzipFolder.renameTo(unzipFolder)) {
                            throw new IOException("Can't rename src=" + "'" + tempUnzipPath + "'" +
                                    " to dst=" + "'" + unzipPath + "'");
                        }
                    } else {
                        FileUtils.copy(tempUnzipFolder, unzipFolder);
                    }

                    checkNotCancelled();
                    progressSubject.onNext(0.9d);
                    return unzipFolder;
                }
            };
        }

        private Action deleteUnzipFiles(final File downloadedZip,
                                        final File tempUnzipFolder) {
            return new Action() {
                @Override
                public void run() throws Exception {
                    FileUtils.deleteRecursive(downloadedZip);
                    FileUtils.deleteRecursive(tempUnzipFolder);
                }
            };
        }

        private Consumer<File> logUnzipSucceeded(final String guid) {
            return new Consumer<File>() {
                @Override
                public void accept(File zipRootDir) throws Exception {
                    Log.d(TAG, "[createUnzipSingle] succeeded. guid=" + guid);
                }
            };
        }

        private Consumer<Throwable> logUnzipFailed(final String guid,
                                                   final File tempUnzipFolder) {
            return new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    Log.e(TAG, "[createUnzipSingle] failed. guid=" + guid, error);
                    // Also clears the temp folder on failure, so a partial unzip does not linger.
                    FileUtils.deleteRecursive(tempUnzipFolder);
                }
            };
        }

        private Function<File, Completable> unzipAndParse(final AtomicReference<BackgroundTaskInfo> metadataRef) {
            return new Function<File, Completable>() {
                @Override
                public Completable apply(final File zipRootDir) throws Exception {
                    // The parameter is the downloaded zip file; the guid comes from the metadata
                    // captured earlier, not from the file.
                    final BackgroundTaskInfo metadata = metadataRef.get();
                    return createUnzipSingle(metadata.guid, zipRootDir)
                            .flatMapCompletable(parseAndInsert(metadata))
                            .doOnError(logUnzipOrParseFailed(metadata, zipRootDir));
                }
            };
        }

        private Function<File, Completable> parseAndInsert(final BackgroundTaskInfo metadata) {
            return new Function<File, Completable>() {
                @Override
                public Completable apply(File zipRootDir) throws Exception {
                    // Parsing must succeed before insertion; a failed parse never reaches the
                    // database.
                    return parseTemplate(metadata, zipRootDir)
                            .flatMapCompletable(new Function<BackgroundInfo, Completable>() {
                                @Override
                                public Completable apply(BackgroundInfo backgroundInfo) {
                                    return insertToDb(backgroundInfo);
                                }
                            });
                }
            };
        }

        private Consumer<Throwable> logUnzipOrParseFailed(final BackgroundTaskInfo metadata,
                                                          final File zipRootDir) {
            return new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    // Logged at debug level and includes the zip path and length to help trace bad
                    // archives.
                    Log.d(TAG, "unzip or parse failed,"
                            + " guid=" + metadata.guid
                            + " download url=" + metadata.downloadUrl
                            + " zip file=" + zipRootDir.getAbsolutePath()
                            + " zip file size=" + zipRootDir.length(), error);
                }
            };
        }

        /*** Parse Template ***/
        private Single<BackgroundInfo> parseTemplate(final BackgroundTaskInfo info,
                                                     final File zipRootDir) {
            Objects.requireNonNull(info);
            Objects.requireNonNull(zipRootDir);
            return Single.fromCallable(parseTemplateFile(info, zipRootDir))
                    .doOnSuccess(logParseTemplateSucceeded(info))
                    .doOnError(logParseTemplateFailed(info));
        }

        private Callable<BackgroundInfo> parseTemplateFile(final BackgroundTaskInfo info,
                                                           final File zipRootDir) {
            return new Callable<BackgroundInfo>() {
                @Override
                public BackgroundInfo call() throws Exception {
                    Log.d(TAG, "[parseTemplate] start. guid=" + info.guid);

                    // The version from the metadata is always replaced below by 1 or 2, depending
                    // on whether the template JSON exists.
                    final BackgroundInfo.Builder builder = BackgroundInfo
                            .builder()
                            .setGuid(info.guid)
                            .setVersion(info.version)
                            .setExpiredDate(info.expiredDate)
                            .setRootFolder(zipRootDir.getCanonicalPath());

                    // The presence of background_template.json marks version 2 with UI data;
                    // without it the entry is stored as version 1.
                    final File tempJson = new File(zipRootDir, "background_template.json");
                    if (tempJson.exists()) {
                        final JsonElement jsonElement = readJsonFile(tempJson);
                        // Round-tripping through BackgroundUiData stores the JSON as Gson writes
                        // that type, keeping only the fields it maps.
                        final String json = convertJsonToType(
                                jsonElement, BackgroundInfo.BackgroundUiData.class);
                        builder.setVersion(2)
                                .setData(json);
                    } else {
                        builder.setVersion(1);
                    }
                    final BackgroundInfo backgroundInfo = builder.build();

                    //check resources
                    final List<BackgroundPayload.BackgroundSticker> backgroundStickers =
                            backgroundInfo.getBackgroundStickers();
                    final List<BackgroundPayload.BackgroundSticker> foregroundStickers =
                            backgroundInfo.getForegroundStickers();
                    final File thumbnail = new File(backgroundInfo.getThumbnailPath());
                    // Fails unless at least one sticker list is non-empty and the thumbnail file
                    // exists.
                    if ((MoreCollections.isEmpty(backgroundStickers) &&
                            MoreCollections.isEmpty(foregroundStickers)) ||
                            !thumbnail.exists()) {
                        throw new IllegalStateException("Parse background failed, some files not exists, " +
                                "please check guid=" + info.guid);
                    }

                    checkNotCancelled();
                    // 1.0 − 0.05 = 0.95, leaving the last step for the database insert.
                    progressSubject.onNext(1.0d - 0.05d);
                    return backgroundInfo;
                }
            };
        }

        private Consumer<BackgroundInfo> logParseTemplateSucceeded(final BackgroundTaskInfo metadata) {
            return new Consumer<BackgroundInfo>() {
                @Override
                public void accept(BackgroundInfo info) throws Exception {
                    Log.d(TAG, "[parseTemplate] succeeded. guid=" + metadata.guid);
                }
            };
        }

        private Consumer<Throwable> logParseTemplateFailed(final BackgroundTaskInfo metadata) {
            return new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    Log.e(TAG, "[parseTemplate] failed. guid=" + metadata.guid, error);
                }
            };
        }

        private static JsonElement readJsonFile(File json) {
            Objects.requireNonNull(json);
            // try-with-resources closes the reader on every path; any failure is rethrown through
            // Unchecked.of, since the method declares no checked exceptions.
            try (FileReader reader = new FileReader(json)) {
                return new JsonParser().parse(reader);
            } catch (Throwable throwable) {
                throw Unchecked.of(throwable);
            }
        }

        private static <T> String convertJsonToType(JsonElement json, Class<T> type) {
            Objects.requireNonNull(json);
            Objects.requireNonNull(type);
            T obj = GsonHelper.GSON.fromJson(json, type);
            return GsonHelper.GSON.toJson(obj, type);
        }

        /*** Insert BackgroundInfo into Database ***/
        final Completable insertToDb(final BackgroundInfo backgroundInfo) {
            // Nothing is written until the Completable is subscribed; insertion runs on the
            // subscribing thread.
            return Completable.fromAction(insertIntoDatabase(backgroundInfo))
                    .doOnComplete(logInsertSucceeded(backgroundInfo))
                    .doOnError(logInsertFailed(backgroundInfo));
        }

        private Action insertIntoDatabase(final BackgroundInfo backgroundInfo) {
            return new Action() {
                @Override
                public void run() throws Exception {
                    Log.d(TAG, "[insertToDb] start. guid=" + backgroundInfo.guid);

                    // A null writable database fails the insert with NullPointerException.
                    final SQLiteDatabase db = Objects.requireNonNull(YMKDatabase.getWritableDatabase());
                    // Running the insert in a transaction keeps a failed insert from leaving
                    // partial rows.
                    DatabaseTables.runInTransaction(db, new Runnable() {
                        @Override
                        public void run() {
                            BackgroundInfoDao.instance.insert(db, backgroundInfo);
                        }
                    });

                    // 1.0 is emitted only after the transaction call returns without throwing.
                    progressSubject.onNext(1.0d);
                }
            };
        }

        private Action logInsertSucceeded(final BackgroundInfo backgroundInfo) {
            return new Action() {
                @Override
                public void run() throws Exception {
                    Log.d(TAG, "[insertToDb] succeeded. guid=" + backgroundInfo.guid);
                }
            };
        }

        private Consumer<Throwable> logInsertFailed(final BackgroundInfo backgroundInfo) {
            return new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    Log.e(TAG, "[insertToDb] failed. guid=" + backgroundInfo.guid, error);
                }
            };
        }

        @Override
        public Completable getResultCompletable() {
            // Returns the same cached instance each time, so every caller observes one shared run.
            return resultCompletable;
        }

        /**
         * Called between stages so that a disposed download stops with CancellationException at
         * the next boundary.
         */
        final void checkNotCancelled() {
            if (disposables.isDisposed()) {
                throw new CancellationException();
            }
        }
    }

    public interface BackgroundDownload {
        Completable getResultCompletable();
    }

    public static final class BackgroundDownloadBuilder {
        private final DownloadTask.Key key;
        private final String guid;
        /**
         * Set to null by the only constructor here, so downloads built from this builder take the
         * guid path.
         */
        private final BackgroundTaskInfo metadata;
        /**
         * Used when the builder does not override it through setPriority2.
         */
        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
        private boolean forceDownload;

        public BackgroundDownloadBuilder(DownloadTask.Key key,
                                         String guid) {
            this.key = Objects.requireNonNull(key);
            this.guid = Objects.requireNonNull(guid);
            this.metadata = null;
        }

        @SuppressWarnings("unused")
        public BackgroundDownloadBuilder setPriority2(NetworkTaskManager.TaskPriority priority) {
            this.priority = Objects.requireNonNull(priority);
            return this;
        }

        @SuppressWarnings("unused")
        public BackgroundDownloadBuilder markForceDownload() {
            this.forceDownload = true;
            return this;
        }

        /**
         * Each call creates a separate download with its own chain, progress subject and
         * disposables; nothing starts until the result is subscribed.
         */
        public BackgroundDownload build2() {
            return new DefaultBackgroundDownload(this);
        }
    }

    private static final String TAG = "BackgroundDownloader";
    /**
     * A concurrent map from download key to download, so it can be read and written from several
     * threads.
     */
    private static final Map<DownloadTask.Key, BackgroundDownload> downloadsByKey = new ConcurrentHashMap<>();
}
