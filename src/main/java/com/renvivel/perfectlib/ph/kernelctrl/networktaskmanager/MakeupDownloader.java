/*
 * Downloads a makeup look package with the files it depends on, then records the result in the
 * local database, and can also delete the stored looks of a category. MakeupDownloadBuilder
 * gathers the options, createHandle picks a batch or a single handle, and build starts that handle
 * right away. A single handle runs a chain of futures: check the fun sticker, get the zip
 * (downloaded or given), unzip it and move it into the look folder, parse the template, then
 * download SKUs, background, thumbnails and ID system components. When the chain ends it marks
 * itself done and, if enabled, writes database rows and metadata files. On failure it deletes its
 * temp zip and its folder. The batch handle fetches metadata for the look and its items in groups
 * of 30 guids.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.renvivel.common.concurrent.CallingThread;
import com.renvivel.common.concurrent.NamedThreadFactory;
import com.renvivel.common.concurrent.Threads;
import com.renvivel.common.guava.FluentFuture;
import com.renvivel.common.guava.MoreFutures;
import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.network.BaseDownloadHandle;
import com.renvivel.common.network.DownloadHandle;
import com.renvivel.common.network.DownloadKey;
import com.renvivel.common.network.DownloadReport;
import com.renvivel.common.network.DownloadStateMonitor;
import com.renvivel.common.network.DownloadTask;
import com.renvivel.common.network.DownloadTaskHelper;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.common.utility.FileUtils;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ApplyEffectUtility;
import com.renvivel.perfectlib.Configuration;
import com.renvivel.perfectlib.DownloadCacheStrategy;
import com.renvivel.perfectlib.exceptions.FunStickerNotFoundException;
import com.renvivel.perfectlib.exceptions.IdSystemDataNotFoundException;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.internal.SkipCallbackException;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.downloadimage.DownloadImage;
import com.renvivel.perfectlib.ph.database.ymk.downloadimage.DownloadImageDao;
import com.renvivel.perfectlib.ph.database.ymk.idsystem.IdSystemDao;
import com.renvivel.perfectlib.ph.database.ymk.idusage.IdUsageDao;
import com.renvivel.perfectlib.ph.database.ymk.look.LookEntity;
import com.renvivel.perfectlib.ph.database.ymk.look.LookRecordDao;
import com.renvivel.perfectlib.ph.database.ymk.look.LookType;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.perfectlib.ph.database.ymk.makeupitem.MakeupItemDao;
import com.renvivel.perfectlib.ph.database.ymk.template.TemplateDao;
import com.renvivel.perfectlib.ph.database.ymk.template.TemplateEntity;
import com.renvivel.perfectlib.ph.database.ymk.types.TemplateType;
import com.renvivel.perfectlib.ph.database.ymk.unzipped.UnzippedInfo;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundDownloader;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ph.template.ContentVersion.MakeupComponent;
import com.renvivel.perfectlib.ph.template.ContentVersion.MakeupProcessResult;
import com.renvivel.perfectlib.ph.template.ContentVersion.MakeupTemplateInfo;
import com.renvivel.perfectlib.ph.template.IdSystemInfo;
import com.renvivel.perfectlib.ph.template.LookEffect;
import com.renvivel.perfectlib.ph.template.MakeupItemInfo;
import com.renvivel.perfectlib.ph.template.TemplateSubItem;
import com.renvivel.perfectlib.ph.unit.sku.SkuUnit;
import com.renvivel.perfectlib.ph.utility.networkcache.CacheBuilders;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.DownloadFolderHelper;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.download.DownloadStateMonitors;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.DownloadPriority;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.NetworkTaskManagerHolder;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.utility.FileDownloader;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.collect.Collections2;
import com.renvivel.thirdparty.com.google.common.collect.Lists;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.SettableFuture;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;
import com.renvivel.thirdparty.io.reactivex.internal.functions.Functions;
import com.renvivel.thirdparty.io.reactivex.internal.observers.ConsumerSingleObserver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.DataFormatException;

/**
 * Only static members and nested types; callers enter through MakeupDownloadBuilder.build or
 * deleteLooks.
 */
public final class MakeupDownloader {

    /**
     * Deletes the downloaded looks of the category: what a download recorded of them (the look,
     * its usage and template rows), then their folders. Returns their guids.
     */
    public static List<String> deleteLooks(final LookType.Category category) {
        final SQLiteDatabase db = YMKDatabase.getWritableDatabase();
        final List<String> guids = new ArrayList<>();
        final List<String> folders = new ArrayList<>();
        // All three deletes for every matching look run in one transaction, so the rows of a
        // category go together.
        DatabaseTables.runInTransaction(db, () -> {
            for (LookEntity look : LookRecordDao.instance.queryAll(db)) {
                if (LookType.Category.fromType(look.getType()) == category) {
                    guids.add(look.getGuid());
                    // The folder path is read before the IdUsageDao row of the same guid is
                    // deleted two lines below.
                    folders.add(IdUsageDao.getFolderPath(db, look.getGuid()));
                    LookRecordDao.delete(db, look.getGuid());
                    IdUsageDao.delete(db, look.getGuid());
                    TemplateDao.delete(db, look.getGuid());
                }
            }
        });
        // Files are removed only after the transaction has run. A null or empty path is skipped.
        for (String folder : folders) {
            if (!TextUtils.isEmpty(folder)) {
                FileUtils.deleteRecursive(new File(folder));
            }
        }
        return guids;
    }

    /**
     * A batch handle is chosen only when no look zip is given, preload is off, and the metadata
     * has items, a fun sticker id, or fresh download set. Example: metadata with two items and no
     * zip gives a BatchMakeupDownloadHandle. The same metadata passed through forLookFile gives a
     * MakeupDownloadHandle. Metadata is never null here, because setMetadata rejects null and the
     * default is MakeupEntity.EMPTY.
     */
    private static MakeupDownloadHandle createHandle(MakeupDownloadBuilder builder) {
        return builder.lookZipFile == null && !builder.preload ?
                builder.metadata != null && (!MoreCollections.isEmpty(builder.metadata.getItems()) || !TextUtils.isEmpty(builder.metadata.getFunStickerId()) || builder.isFreshDownload()) ?
                        new BatchMakeupDownloadHandle(builder) :
                        new MakeupDownloadHandle(builder) :
                new MakeupDownloadHandle(builder);
    }

    /**
     * Collects options for one download. Several flags are stored under one name and read by the
     * handles under another; the constructors show each pairing.
     */
    public static final class MakeupDownloadBuilder {

        private URI uri;
        private File folder;
        /**
         * Becomes the handle's threadPriority, not a count the handle uses for progress.
         */
        private int itemCount;
        private File lookZipFile;
        private boolean skipDownload;

        /**
         * DownloadKey.NULL until setKey is called. The key goes to the base handle and to the zip
         * DownloadTask.
         */
        private DownloadTask.Key key = DownloadKey.NULL;
        /**
         * Stays EMPTY unless set. resolveUri then throws, because no other source of a URL exists.
         */
        private MakeupEntity metadata = MakeupEntity.EMPTY;

        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
        private DownloadStateMonitor monitor = DownloadStateMonitors.DEFAULT;

        /**
         * Read as saveToDatabase by MakeupDownloadHandle and as useCache by the batch handle.
         */
        private boolean keepZip = true;
        /**
         * Read as persistent (the unzipped files are moved into the final folder and deleted on
         * failure) and as deleteOnFailure by the batch handle.
         */
        private boolean unzip = true;
        /**
         * Read as checkCache by the handle and as keepFiles by the batch handle.
         */
        private boolean saveDatabase = true;
        private DownloadCacheStrategy cacheStrategy = DownloadCacheStrategy.CACHE_FIRST;

        private Configuration.ImageSource imageSource = Configuration.ImageSource.FILE;
        private DownloadTaskCancelable cancelable = DownloadTaskCancelable.NOP;

        /**
         * Null turns off both the fun sticker check and the component check in the handle.
         */
        private Set<String> funStickerIds;
        /**
         * Becomes the handle's hasFunSticker. It also keeps createHandle from picking the batch
         * handle.
         */
        private boolean preload;

        /**
         * The item count comes from the metadata size through an int cast, which keeps only the
         * low 32 bits of a larger long. The folder comes from DownloadFolderHelper for this
         * metadata.
         */
        public static MakeupDownloadBuilder forMetadata(MakeupEntity metadata) {
            return new MakeupDownloadBuilder()
                    .setMetadata(metadata)
                    .setItemCount((int) metadata.getSize())
                    .setFolder(new File(DownloadFolderHelper.getFilesFolderPath(metadata)));
        }

        /**
         * With a zip file set, createHandle always picks the single handle. Its chain then unzips
         * this file instead of downloading, unless both preload and fresh download are set.
         */
        public static MakeupDownloadBuilder forLookFile(MakeupEntity metadata, File lookZipFile) {
            final MakeupDownloadBuilder builder = forMetadata(metadata);

            builder.lookZipFile = Objects.requireNonNull(lookZipFile, "lookZipFile can't be null");
            return builder;
        }

        public MakeupDownloadBuilder setMetadata(MakeupEntity metadata) {
            this.metadata = Objects.requireNonNull(metadata, "metadata can't be null");
            return this;
        }

        /**
         * Becomes the handle's preload field, and in the batch handle it selects the named
         * metadata request.
         */
        private boolean freshDownload;

        public MakeupDownloadBuilder setFreshDownload(boolean freshDownload) {
            this.freshDownload = freshDownload;
            return this;
        }

        public MakeupDownloadBuilder setPriority(NetworkTaskManager.TaskPriority priority) {
            this.priority = Objects.requireNonNull(priority, "priority can't be null");
            return this;
        }

        public MakeupDownloadBuilder setKey(DownloadTask.Key key) {
            this.key = Objects.requireNonNull(key, "key can't be null");
            return this;
        }

        /**
         * Stored without a null check, unlike the other setters. applyResult calls onAvailable on
         * it.
         */
        public MakeupDownloadBuilder setMonitor(DownloadStateMonitor monitor) {
            this.monitor = monitor;

            return this;
        }

        public MakeupDownloadBuilder setFolder(File folder) {
            this.folder = Objects.requireNonNull(folder);
            return this;
        }

        public MakeupDownloadBuilder setItemCount(int itemCount) {
            this.itemCount = itemCount;
            return this;
        }

        public MakeupDownloadBuilder setKeepZip(boolean keepZip) {
            this.keepZip = keepZip;
            return this;
        }

        public MakeupDownloadBuilder setUnzip(boolean unzip) {
            this.unzip = unzip;
            return this;
        }

        public MakeupDownloadBuilder setSaveDatabase(boolean saveDatabase) {
            this.saveDatabase = saveDatabase;
            return this;
        }

        public MakeupDownloadBuilder setCacheStrategy(DownloadCacheStrategy cacheStrategy) {
            this.cacheStrategy = Objects.requireNonNull(cacheStrategy);
            return this;
        }

        public MakeupDownloadBuilder setImageSource(Configuration.ImageSource imageSource) {
            this.imageSource = Objects.requireNonNull(imageSource);
            return this;
        }

        public MakeupDownloadBuilder setCancelable(DownloadTaskCancelable cancelable) {
            // Null is replaced by NOP, so handles can call throwIfCanceled and addDownloadHandles
            // without checking.
            this.cancelable = cancelable == null ? DownloadTaskCancelable.NOP : cancelable;
            return this;
        }

        /**
         * Ids the preloaded look may rely on. A fun sticker or component outside this set fails
         * the download.
         */
        public MakeupDownloadBuilder setFunStickerIds(Set<String> funStickerIds) {
            this.funStickerIds = funStickerIds;
            return this;
        }

        public MakeupDownloadBuilder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public MakeupDownloadBuilder setSkipDownload(boolean skipDownload) {
            this.skipDownload = skipDownload;
            return this;
        }

        public boolean isFreshDownload() {
            return freshDownload;
        }

        /**
         * The handle starts before it is registered with the cancelable, so work is already
         * running when build returns. A missing metadata and URI makes createHandle throw here,
         * before anything starts.
         */
        public DownloadHandle build() {
            final MakeupDownloadHandle handle = createHandle(this);
            handle.start(NetworkTaskManagerHolder.get());
            cancelable.addDownloadHandles(
                    Collections.<DownloadHandle>singletonList(handle));
            return handle;
        }
    }

    /**
     * Drives one look download as a future chain and publishes progress through ProgressTracker.
     * Its future ends with the look folder, or fails after cleanup.
     */
    static class MakeupDownloadHandle extends BaseDownloadHandle {
        /**
         * Guards cancelled, so a cancel and markDone cannot both win.
         */
        private final Object lock = new Object();
        /**
         * Static, so one thread is shared by every handle. The parsing steps run here one at a
         * time across all downloads.
         */
        private static final Executor executor = Executors.newSingleThreadExecutor(NamedThreadFactory.withName("DownloadMakeupHandle"));

        final boolean hasFunSticker;
        final boolean skipDownload;
        final MakeupEntity metadata;
        final Configuration.ImageSource imageSource;
        final NetworkTaskManager.TaskPriority priority;
        final URI uri;
        final boolean saveToDatabase;
        final boolean persistent;
        final boolean checkCache;
        final DownloadCacheStrategy cacheStrategy;
        final ProgressTracker progressTracker = new ProgressTracker();
        final File lookZipFile;
        final Set<String> allowedItemIds;
        private final boolean preload;
        final DownloadTaskCancelable cancelable;
        private final DownloadTask.Key key;
        private final int threadPriority;
        private final DownloadStateMonitor monitor;
        /**
         * Set by downloadZip and read from other threads by computeProgress, hence volatile.
         */
        volatile DownloadTask currentTask;
        /**
         * Set by markDone once a result is in. From then on cancel returns false.
         */
        private boolean cancelled;
        /**
         * Written by onDownloaded just before applyResult reads it.
         */
        volatile MakeupDownloadResult result;

        /**
         * Builder flags map to differently named fields: keepZip to saveToDatabase, unzip to
         * persistent, saveDatabase to checkCache, freshDownload to preload, preload to
         * hasFunSticker, itemCount to threadPriority.
         */
        MakeupDownloadHandle(MakeupDownloadBuilder builder) {
            super(builder.key, builder.folder);
            metadata = builder.metadata;
            priority = builder.priority;
            key = builder.key;
            monitor = builder.monitor;
            // Throws IllegalArgumentException when neither a URI nor metadata was given, so the
            // handle is never built.
            uri = resolveUri(builder);
            threadPriority = builder.itemCount;
            saveToDatabase = builder.keepZip;
            persistent = builder.unzip;
            checkCache = builder.saveDatabase;
            cacheStrategy = builder.cacheStrategy;
            imageSource = builder.imageSource;
            cancelable = builder.cancelable;
            preload = builder.freshDownload;
            allowedItemIds = builder.funStickerIds;
            lookZipFile = builder.lookZipFile;
            hasFunSticker = builder.preload;
            skipDownload = builder.skipDownload;
        }

        @Override
        public double getProgress() {
            return progressTracker.computeProgress();
        }

        @Override
        public boolean cancel() {
            synchronized (lock) {
                // Under the lock this returns false once markDone has run, so a finished download
                // cannot be cancelled afterwards.
                return cancelled ? false : super.cancel();
            }
        }

        @Override
        public void start(NetworkTaskManager taskManager) {

            // A failure from any stage passes through deleteFilesAndRethrow, which cleans up and
            // rethrows. The handle's future therefore fails with the original error.
            getFuture().setFuture(
                    FluentFuture.from(buildFuture())
                            .catching(Throwable.class, this::deleteFilesAndRethrow
                            ));
        }

        /**
         * Deletes the temp zip path for this guid and URI. When persistent is set it also deletes
         * the look folder. Errors during deletion are logged and swallowed, so the error that is
         * rethrown is always the original one.
         */
        private File deleteFilesAndRethrow(Throwable e) {
            final File zipFile = createTempZipFile();
            if (zipFile != null) {
                try {
                    FileUtils.deleteRecursive(zipFile);
                } catch (Throwable deleteError) {
                    Log.d("DownloadMakeupHandle", "delete zip file failed. zipFile=" + zipFile, e);
                }
            }
            if (persistent) {
                final File folder = getFile();
                if (folder != null) {
                    try {
                        FileUtils.deleteRecursive(folder);
                    } catch (Throwable deleteError) {
                        Log.d("DownloadMakeupHandle", "delete folder failed. folder=" + folder, e);
                    }
                }
            }
            // Unchecked.of lets a checked cause be thrown from this function.
            throw Unchecked.of(e);
        }

        /**
         * An explicit builder URI wins. Otherwise the metadata download URL is parsed, and
         * URI.create throws IllegalArgumentException on a malformed string and
         * NullPointerException on null.
         */
        private static URI resolveUri(MakeupDownloadBuilder builder) {
            if (builder.uri != null) {
                return builder.uri;
            }
            if (MakeupEntity.isEmpty(builder.metadata)) {
                throw new IllegalArgumentException("Didn't provide metadata, or uri for download");
            } else {
                return URI.create(builder.metadata.getDownloadUrl());
            }
        }

        /**
         * Uses only the first look info. An empty lookInfos list throws IndexOutOfBoundsException.
         * The builder returned here gets its path and size later from downloadThumbnail.
         */
        private static Pair<String, DownloadImage.Builder> createThumbnailPair(MakeupProcessResult result) {
            final String imageUrl = result.getInfo().lookInfos.get(0).getImageUrl();
            return Pair.create(imageUrl, new DownloadImage.Builder()
                    .setUrl(imageUrl)
                    .setReferenceId(result.getInfo().lookInfos.get(0).getGuid())
                    .setType(DownloadImageDao.ImageType.LOOK));
        }

        /**
         * Two paths. Preload parses the look from metadata without a zip. The other path gets the
         * zip, unzips and parses it, and then either downloads SKUs and components or, for a given
         * zip, registers the ID system components already stored.
         */
        private ListenableFuture<File> buildFuture() {
            final FluentFuture<MakeupDownloadResult> resultFuture;
            // True only when the builder had both preload and freshDownload set.
            if (hasFunSticker && preload) {
                // In the preload path the fun sticker check comes first, then parsing on the
                // shared executor, then the allowed-id check on components, then the parallel
                // resource downloads.
                resultFuture = FluentFuture.from(Futures.immediateFuture(metadata))
                        .transformAsync(this::checkFunStickers)
                        .transformAsync(entity -> parseLookZip(Objects.requireNonNull(entity)), executor)
                        .transformAsync(this::checkComponents)
                        .transformAsync(this::downloadLookResources);
            } else {
                // With a given zip, SKU and component downloads are skipped and the result folder
                // is getFile().
                boolean isRecreate = lookZipFile != null;

                // The parse step runs on the shared executor, because parseLookZip and
                // ContentVersion parsing expect a worker thread.
                resultFuture = FluentFuture.from(Futures.immediateFuture(metadata))
                        .transformAsync(this::checkFunStickers)
                        .transformAsync(entity -> isRecreate ? wrapZipFile(lookZipFile) : downloadZip(uri))
                        .transformAsync(file -> parseTemplate(Objects.requireNonNull(file), Objects.requireNonNull(metadata)), executor)
                        .transformAsync(template -> isRecreate ? Futures.immediateFuture(template)
                                : downloadSkus(Objects.requireNonNull(template), imageSource))
                        .transformAsync(template -> isRecreate ? Futures.immediateFuture(new MakeupDownloadResult(template, getFile()))
                                : downloadComponents(Objects.requireNonNull(template)))
                        .transform(downloadResult -> registerIdSystemComponents(isRecreate, downloadResult));
            }

            // The final step marks the handle done and saves. The future's value is the folder of
            // the result.
            return resultFuture.transform(this::onDownloaded);
        }

        /**
         * With skipDownload, the DownloadImage rows already stored for the thumbnail URL are
         * reused and nothing is fetched.
         */
        private ListenableFuture<MakeupDownloadResult> downloadLookResources(MakeupProcessResult template) {
            if (skipDownload) {
                final String imageUrl = Objects.requireNonNull(template).getInfo().lookInfos.get(0).getImageUrl();
                final List<DownloadImage> images = DownloadImageDao.INSTANCE.getByUrl(YMKDatabase.getReadableDatabase(), imageUrl);
                return Futures.immediateFuture(new MakeupDownloadResult(template, images, getFile()));
            }

            // Built before the downloads start, so the thumbnail download and the final transform
            // share one DownloadImage.Builder.
            final Pair<String, DownloadImage.Builder> thumbnailPair = createThumbnailPair(Objects.requireNonNull(template));
            // allAsList fails as soon as any of the four fails. The thumbnail is fetched only for
            // ImageSource.FILE; otherwise the result still carries a DownloadImage built without a
            // path from downloadThumbnail.
            return FluentFuture.from(Futures.allAsList(
                    imageSource == Configuration.ImageSource.FILE ? downloadThumbnail(thumbnailPair) : Futures.immediateFuture(null),
                    downloadSkus(Objects.requireNonNull(template), imageSource),
                    downloadBackground(Objects.requireNonNull(template)),
                    downloadComponents(Objects.requireNonNull(template))))
                    .transform(list -> new MakeupDownloadResult(template,
                            Collections.singletonList(thumbnailPair.second.build()), getFile()));
        }

        // Registers the ID system items already stored locally as components of the template.
        private static MakeupDownloadResult registerIdSystemComponents(boolean isRecreate, MakeupDownloadResult downloadResult) {
            // Only the recreate path changes anything. Downloaded results pass through unchanged.
            if (isRecreate) {
                final MakeupProcessResult template = Objects.requireNonNull(downloadResult).template;
                final Map<String, MakeupComponent> components = template.getComponents();
                final Collection<LookEffect> effects = template.getInfo().effects;
                final Collection<TemplateSubItem> subItems = template.getInfo().subItems;
                // The guids of effects come first, then those of sub items. Each guid known to
                // IdSystemDao is put into the template's own components map, keyed by guid, so a
                // repeat overwrites the earlier entry. insertResult later writes ID system rows
                // for them. blockingAwait runs the whole stream on the calling thread before
                // returning.
                Observable.concatArray(
                        Observable.fromIterable(effects).map(effect -> effect.getItemGuid()),
                        Observable.fromIterable(subItems).map(subItem -> subItem.getItemGuid()))
                        .filter(guid -> IdSystemDao.contains(YMKDatabase.getReadableDatabase(), guid))
                        .doOnNext(guid -> components.put(guid, new MakeupComponent(guid,
                                MakeupComponent.Type.ID_SYSTEM, BeautyMode.UNDEFINED,
                                YMKPrimitiveData.SourceType.DOWNLOAD)))
                        .ignoreElements()
                        .blockingAwait();
            }
            return downloadResult;
        }

        /**
         * markDone throws SkipCallbackException if the handle was cancelled. The catching step in
         * start then deletes the files.
         */
        private File onDownloaded(MakeupDownloadResult downloadResult) {
            Objects.requireNonNull(downloadResult);
            markDone();
            // Stored before applyResult, which reads the field rather than a parameter.
            result = downloadResult;
            // saveToDatabase is the builder's keepZip flag.
            if (saveToDatabase) {
                applyResult();
            }
            return downloadResult.file;
        }

        /**
         * Runs on the shared executor, as assertWorkerThread requires. A parse that returns absent
         * fails the future with DataFormatException.
         */
        private static ListenableFuture<MakeupProcessResult> parseLookZip(MakeupEntity metadata) {
            Threads.assertWorkerThread();

            final Optional<MakeupTemplateInfo> templateOptional = metadata.getParser().parse(metadata, YMKPrimitiveData.SourceType.DOWNLOAD);
            if (templateOptional.isPresent()) {
                return Futures.<MakeupProcessResult>immediateFuture(new MakeupProcessResult(templateOptional.get()));
            } else {
                return Futures.immediateFailedFuture(new DataFormatException("[getProcessResult] parse zip info failed."));
            }
        }

        /**
         * Passes when no allowed set was given or the look has no fun sticker. Example: allowed
         * {"a"} and sticker "b" makes it log and throw FunStickerNotFoundException.
         */
        private ListenableFuture<MakeupEntity> checkFunStickers(MakeupEntity entity) {
            if (allowedItemIds == null || TextUtils.isEmpty(entity.getFunStickerId())) {
                return Futures.immediateFuture(entity);
            }

            if (!allowedItemIds.contains(entity.getFunStickerId())) {
                Log.e("DownloadMakeupHandle", "preload look lack of fun sticker item id="
                        + entity.getFunStickerId() + " look guid=" + entity.getGuid());
                throw new FunStickerNotFoundException("no fun sticker \"" + entity.getFunStickerId()
                        + "\" for look \"" + entity.getGuid() + "\"");
            }

            return Futures.immediateFuture(entity);
        }

        /**
         * Every component outside the allowed set is logged before the single
         * IdSystemDataNotFoundException is thrown, so the log lists all missing ids, not just the
         * first. The message uses the handle's metadata guid.
         */
        private ListenableFuture<MakeupProcessResult> checkComponents(MakeupProcessResult template) {
            if (allowedItemIds == null || template.getComponents().isEmpty()) {
                return Futures.immediateFuture(template);
            }

            boolean ok = true;

            for (MakeupComponent component : template.getComponents().values()) {
                if (!allowedItemIds.contains(component.getId())) {
                    Log.e("DownloadMakeupHandle", "preload look lack of download component item id=" + component.getId() + " look guid=" + metadata.getGuid());
                    ok = false;
                }
            }

            if (!ok) {
                throw new IdSystemDataNotFoundException("preload look failed, guid=" + metadata.getGuid());
            }

            return Futures.immediateFuture(template);
        }

        /**
         * The database is written first, then the metadata files into the result folder (only for
         * non-empty metadata), and only then is the monitor told the look is available.
         */
        void applyResult() {
            final MakeupDownloadResult makeupDownloadResult = result;

            saveResultToDatabase(makeupDownloadResult, this);
            if (!MakeupEntity.isEmpty(metadata)) {
                writeMetadata(makeupDownloadResult.file, this);
            }
            monitor.onAvailable();
        }

        /**
         * A null temp file fails at once with IOException and starts no task.
         */
        private ListenableFuture<File> downloadZip(URI uri) {
            final File zipFile = createTempZipFile();
            if (zipFile == null) {
                return Futures.immediateFailedFuture(new IOException("Create zip file failed"));
            }

            // Kept in currentTask, so computeProgress can report this task's progress outside the
            // fun sticker mode.
            currentTask = new DownloadTask.Builder(uri, zipFile)
                    .setPriority(priority)
                    .setThreadPriority(DownloadPriority.getDownloadPriority())
                    .setKey(key)
                    .setMonitor(monitor)
                    .build();

            // Each progress tick from the task republishes the tracker's combined progress.
            currentTask.addProgressCallback(progress -> publishProgress(progressTracker.computeProgress()));

            // Checked after the task is built but before it is submitted, so a cancel at this
            // point starts no download.
            cancelable.throwIfCanceled();

            // Once the zip arrives it is unzipped and moved by unzipAsync.
            return FluentFuture.from(NetworkTaskManagerHolder.get().downloadFuture(currentTask))
                    .compose(this::unzipAsync);
        }

        /**
         * Feeds a given zip straight into the same unzip and move step used for downloads.
         */
        private ListenableFuture<File> wrapZipFile(final File zipFile) {
            return FluentFuture.from(Futures.immediateFuture(Objects.requireNonNull(zipFile, "zipFile can't be null")))
                    .compose(this::unzipAsync);
        }

        /**
         * Unzips next to the look folder, into a sibling named with "_temp" (folder /d/look unzips
         * into /d/look_temp), then moves the result. DeleteZipFileCallback receives the zip file
         * either way.
         */
        private FluentFuture<File> unzipAsync(FluentFuture<File> zipFileFuture) {
            return zipFileFuture.transformAsync(zipFile -> FluentFuture.from(FileDownloader.transformToUnzipFuture(zipFileFuture,
                    new File(getFile().getAbsolutePath() + "_temp")))
                    .transform(this::moveToFolder)
                    .addCallback(new DeleteZipFileCallback(this, zipFile), CallingThread.ANY));
        }

        /**
         * When not persistent, the unzipped temp folder is returned as is and parseTemplate
         * deletes it after parsing.
         */
        private File moveToFolder(File unzippedFolder) {
            Objects.requireNonNull(unzippedFolder);
            final File folder = getFile();
            if (!persistent) {
                return unzippedFolder;
            }
            try {
                // A missing target is renamed into place. An existing one has the new files copied
                // over its contents.
                if (!folder.exists()) {
                    if (!unzippedFolder.renameTo(folder)) {
                        throw new IOException("Can't rename src=\"" + unzippedFolder + "\" to dst=\"" + folder + "\"");
                    }
                } else {
                    FileUtils.copy(unzippedFolder, folder);
                }
            } catch (Throwable e) {
                // On any failure the target folder is removed before rethrowing. The finally block
                // then removes the temp folder in every case; after a successful rename that path
                // no longer exists.
                FileUtils.deleteRecursive(folder);
                throw Unchecked.of(e);
            } finally {
                FileUtils.deleteRecursive(unzippedFolder);
            }
            return folder;
        }

        /**
         * Throws if already cancelled, otherwise sets the flag that makes later cancel calls
         * return false.
         */
        void markDone() {
            synchronized (lock) {
                checkCancelled();
                cancelled = true;
            }
        }

        /**
         * Parses makeup_template.xml under the folder. Parse errors come back inside the result
         * and are turned into a failed future here, not thrown.
         */
        private ListenableFuture<MakeupProcessResult> parseTemplate(final File targetFolder, final MakeupEntity metadata) {
            final MakeupProcessResult result = ContentVersion.parse(
                    IO.makeDirPrefix(targetFolder.getAbsolutePath()),
                    "makeup_template.xml",
                    YMKPrimitiveData.SourceType.DOWNLOAD,
                    metadata);

            // The folder is deleted after parsing when not persistent, so only the parsed data is
            // kept.
            if (!persistent) {
                FileUtils.deleteRecursive(targetFolder);
            }

            if (result.getError() != null) {
                return Futures.immediateFailedFuture(result.getError());
            }

            return Futures.immediateFuture(result);
        }

        /**
         * Carries the parsed template, the DownloadImage rows insertResult stores, and the folder
         * returned as the handle's value.
         */
        private static final class MakeupDownloadResult {

            private final MakeupProcessResult template;
            private final List<DownloadImage> looks;
            private final File file;

            MakeupDownloadResult(MakeupProcessResult template, File file) {
                this(template, Collections.<DownloadImage>emptyList(), file);
            }

            MakeupDownloadResult(MakeupProcessResult template, List<DownloadImage> looks, File file) {
                this.template = template;
                this.looks = looks;
                this.file = file;
            }
        }

        /**
         * Downloads one image. On success it fills the shared builder's path and size before
         * completing, so the builder is filled by the time allAsList lets the final transform
         * build it.
         */
        private ListenableFuture<File> downloadThumbnail(Pair<String, DownloadImage.Builder> param) {
            Log.d("DownloadMakeupHandle", "downloadLookThumbnail url: " + param.first);

            String url = param.first;
            DownloadImage.Builder downloadImageBuilder = param.second;
            final SettableFuture<File> future = SettableFuture.create();

            // The subscription is registered through ApplyEffectUtility.addDisposable.
            ApplyEffectUtility.addDisposable(DownloadImageHelper.downloadImages(Collections.singleton(new DownloadImageHelper.DownloadItem(url)), priority, cancelable)
                    .map(files -> files.get(0))
                    .subscribe(
                            file -> {
                                downloadImageBuilder.setPath(file.getAbsolutePath());
                                downloadImageBuilder.setSize(file.length());
                                Log.d("DownloadMakeupHandle", "download succeed");
                                future.set(file);
                            },
                            e -> {
                                Log.e("DownloadMakeupHandle", "download look thumbnail failed", e);
                                future.setException(e);
                            }));

            return future;
        }

        /**
         * The background always counts as one unit of progress. An empty guid completes at once
         * and counts as done.
         */
        private ListenableFuture<MakeupProcessResult> downloadBackground(MakeupProcessResult template) {
            final SettableFuture<MakeupProcessResult> future = SettableFuture.create();
            final String backgroundGuid = template.getInfo().backgroundGuid;

            progressTracker.setBackgroundAmount(1);

            if (TextUtils.isEmpty(backgroundGuid)) {
                progressTracker.onBackgroundDownloaded();
                future.set(template);
            } else {
                // A forced download keyed by the background guid.
                ApplyEffectUtility.addDisposable(new BackgroundDownloader.BackgroundDownloadBuilder(DownloadKey.Guid.make(backgroundGuid), backgroundGuid)
                        .setPriority2(priority)
                        .markForceDownload()
                        .build2()
                        .getResultCompletable()
                        .doOnError(e -> {
                            // The error is reported through doOnError. The empty consumer passed
                            // to subscribe below only takes the error so the stream has a handler.
                            Log.e("DownloadMakeupHandle", "download background task failed", e);
                            future.setException(e);
                        })
                        .subscribe(() -> {
                            Log.d("DownloadMakeupHandle", "download background succeed");
                            progressTracker.onBackgroundDownloaded();
                            future.set(template);
                        }, Functions.emptyConsumer()));
            }

            return future;
        }

        /**
         * Empty guids are dropped first; the total is the remaining count. Example: {"a", "", "b"}
         * sets a total of 2.
         */
        private ListenableFuture<MakeupProcessResult> downloadSkus(MakeupProcessResult template, Configuration.ImageSource imageSource) {
            final SettableFuture<MakeupProcessResult> future = SettableFuture.create();
            final Collection<String> skuRecords = Collections2.filter(template.getInfo().skuGuids,
                    guid -> !TextUtils.isEmpty(guid));

            progressTracker.setSkuAmount(skuRecords.size());
            ApplyEffectUtility.addDisposable(Observable.fromIterable(skuRecords)
                    .flatMapSingle(guid -> ApplyEffectUtility.downloadSku(guid, cacheStrategy, imageSource, cancelable, priority, null)
                            .map(sku -> sku.getSkuGuid())
                            .onErrorReturn(e -> {
                                Log.e("DownloadMakeupHandle", "download sku failed, GUID=" + guid, e);
                                return guid;
                            })
                            .doOnSuccess(downloaded -> progressTracker.onSkuDownloaded()))
                    .toList()
                    .subscribe(list -> {
                                Log.d("DownloadMakeupHandle", "download succeed");
                                future.set(template);
                            },
                            e -> {
                                Log.e("DownloadMakeupHandle", "download sku task failed", e);
                                future.setException(e);
                            }));

            return future;
        }

        final ListenableFuture<MakeupDownloadResult> downloadComponents(MakeupProcessResult template) {
            // Returns at once when there are neither components nor a look thumbnail to fetch.
            if (template.getComponents().isEmpty() && !hasLook()) {
                return Futures.immediateFuture(new MakeupDownloadResult(template, getFile()));
            }

            final Collection<ListenableFuture<?>> componentDownloadFutures = new ArrayList<>();
            // Copied so that removals do not touch the template's own map, which insertResult
            // later reads.
            final Map<String, MakeupComponent> components = new HashMap<>(template.getComponents());
            // Outside fun sticker mode, components whose guid matches a metadata item are not
            // downloaded here.
            if (!hasFunSticker) {
                for (MakeupEntity.MakeupItem item : metadata.getItems()) {
                    components.remove(item.getGuid());
                }
            }
            for (MakeupComponent component : components.values()) {
                componentDownloadFutures.add(downloadComponent(component, metadata.getGuid()));
            }
            // Only the first look and the first effect whose guid equals the metadata guid get the
            // thumbnail URL downloaded to their thumbnail path.
            if (hasLook()) {
                final List<LookEntity> lookMusics = template.getLooks();
                for (LookEntity lookMusic : lookMusics) {
                    if (metadata.getGuid().equals(lookMusic.getGuid())) {
                        componentDownloadFutures.add(
                                downloadToTemp(metadata.getThumbnailUrl(), metadata.getGuid(), lookMusic.getThumbnailPath(), cancelable)
                        );

                        break;
                    }
                }

                for (LookEffect effect : template.getInfo().effects) {
                    if (metadata.getGuid().equals(effect.getGuid())) {
                        componentDownloadFutures.add(
                                downloadToTemp(metadata.getThumbnailUrl(), metadata.getGuid(), effect.getThumbnailPath(), cancelable)
                        );
                        break;
                    }
                }
            }
            // Example: three components, one removed as a metadata item, plus a look and an effect
            // thumbnail give an inner total of 4.
            progressTracker.setInnerFilesAmount(componentDownloadFutures.size());

            // One shared callback is attached to every component and thumbnail future.
            final DownloadFinishCallback finishCallback = new DownloadFinishCallback(this);
            for (ListenableFuture<?> future : componentDownloadFutures) {
                MoreFutures.addCallback(future, finishCallback);
            }

            // Fails when any component or thumbnail download fails, but only once all of them have
            // ended, so none writes into the look folder after a failure has removed it.
            return FluentFuture.from(Futures.whenAllComplete(componentDownloadFutures)
                    .callAsync(() -> Futures.allAsList(componentDownloadFutures), CallingThread.ANY))
                    .transform(list -> new MakeupDownloadResult(template, getFile()));
        }

        /**
         * A non-empty thumbnail URL in the metadata is the only test for a look thumbnail.
         */
        private boolean hasLook() {
            return !TextUtils.isEmpty(metadata.getThumbnailUrl());
        }

        /**
         * One component per call. Success completes with null, since only completion matters to
         * downloadComponents.
         */
        private ListenableFuture<File> downloadComponent(MakeupComponent component, String lookGuid) {
            final SettableFuture<File> future = SettableFuture.create();

            ApplyEffectUtility.addDisposable(
                    IdSystemDataHelper.downloadIdSystemComponents(Collections.singleton(component), lookGuid, priority, cancelable)
                            .subscribe(
                                    list -> future.set(null),
                                    e -> {
                                        Log.e("DownloadMakeupHandle", "download by id system failed", e);
                                        future.setException(e);
                                    }
                            )
            );

            return future;
        }

        /**
         * musicName is used as the download URL and musicGuid as the final file path. The file
         * first lands in the shared tmp folder under the look guid and the target's name (the look's
         * and an effect's thumbnail download at once). It is then renamed over any existing target.
         */
        private static ListenableFuture<File> downloadToTemp(String musicName, String lookGuid, String musicGuid, DownloadTaskCancelable cancelable) {
            // The tmp folder is created before use; the result of mkdirs is not checked. A cancel
            // then stops the download before it starts.
            new File(DownloadFolderHelper.getDownloadFolderPath() + "/tmp/").mkdirs();

            cancelable.throwIfCanceled();

            final DownloadHandle downloadHandle = new DownloadTaskHelper.FileDownloader()
                    .setURI(URI.create(musicName))
                    .setDestination(new File(DownloadFolderHelper.getDownloadFolderPath() + "/tmp/" + lookGuid + "_" + new File(musicGuid).getName()))
                    .setMonitor(DownloadStateMonitors.DEFAULT)
                    .setThreadPriority(DownloadPriority.getDownloadPriority())
                    .startDownload(NetworkTaskManagerHolder.get());

            final ListenableFuture<DownloadReport.CompleteReport> downloadFuture = downloadHandle.toFuture(null);
            // CancelDownloadCallback is tied to both the future and the handle of this download.
            Futures.addCallback(downloadFuture, new CancelDownloadCallback(downloadFuture, downloadHandle), CallingThread.ANY);

            return FluentFuture.from(downloadFuture).transform(report -> {
                final File downloadedFile = Objects.requireNonNull(report).getFile();
                final File targetFile = new File(musicGuid);
                // An existing target is removed first, so the rename meets no file at that path.
                if (targetFile.exists()) {
                    FileUtils.deleteRecursive(targetFile);
                }
                // When the rename fails, the downloaded copy is removed and the step fails with
                // RuntimeException.
                if (!downloadedFile.renameTo(targetFile)) {
                    FileUtils.deleteRecursive(downloadedFile);
                    throw new RuntimeException("Failed to rename look thumbnail file");
                }
                FileUtils.deleteRecursive(downloadedFile);
                return targetFile;
            });
        }

        /**
         * Derived from the metadata guid and the URI, so deleteFilesAndRethrow asks for the same
         * path the download used. Callers treat null as a failure.
         */
        final File createTempZipFile() {
            return DownloadFolderHelper.getTempDownloadFileNoThrow(
                    metadata.getGuid(),
                    uri);
        }

        /**
         * All inserts for one result, including saveMakeupItems, run in one transaction.
         */
        private static void saveResultToDatabase(final MakeupDownloadResult result, MakeupDownloadHandle handle) {
            final SQLiteDatabase db = YMKDatabase.getWritableDatabase();

            DatabaseTables.runInTransaction(db, () -> insertResult(result, handle, db));
        }

        private static void insertResult(MakeupDownloadResult result, MakeupDownloadHandle handle, SQLiteDatabase db) {
            final List<LookEntity> looks = result.template.getLooks();
            if (!MoreCollections.isEmpty(looks)) {
                // Only the first look gets a usage row. Its type is NAIL_LOOK when the look's type
                // equals the nail category name, otherwise MAKEUP_LOOK, and its size is that of
                // the whole look folder.
                final LookEntity look = looks.get(0);
                final long dirSize = FileUtils.getDirSize(handle.getFile());
                final IdUsageDao.UsageType usageType = LookType.Category.NAIL.typeName.equals(look.getType())
                        ? IdUsageDao.UsageType.NAIL_LOOK
                        : IdUsageDao.UsageType.MAKEUP_LOOK;
                IdUsageDao.insert(db, IdUsageDao.Usage.create(look.getGuid(), usageType,
                        handle.getFile().getAbsolutePath(), dirSize));
                // The first look is replaced by a copy that carries the fun sticker id before
                // ContentVersion.persist runs, so the persisted look has it.
                looks.set(0, new LookEntity.Builder(look).setFunStickerId(handle.metadata.getFunStickerId()).build());
            }
            ContentVersion.persist(result.template);
            if (!MakeupEntity.isEmpty(handle.metadata)) {
                // The template row is stamped with the current time and uses only metadata fields.
                // Empty metadata writes no row.
                final UnzippedInfo unzippedInfo = new UnzippedInfo(result.file.getAbsoluteFile(), 0);
                final TemplateType templateType = TemplateType.LOOKS;
                final long time = new Date().getTime();
                TemplateDao.insert(db, new TemplateEntity(handle.metadata.getTemplateId(), handle.metadata.getGuid(), time,
                        unzippedInfo, templateType, handle.metadata.getTemplateVersion(), handle.metadata.getTemplateName(),
                        false, SkuUnit.DEFAULT.get(), ""));
            }
            handle.saveMakeupItems();
            // Every ID_SYSTEM component gets a row linking it to the look guid, including those
            // added by registerIdSystemComponents. A fun sticker gets the same kind of row.
            for (MakeupComponent component : result.template.getComponents().values()) {
                if (component.getType() == MakeupComponent.Type.ID_SYSTEM) {
                    IdSystemDao.insert(db, new IdSystemInfo(component.getId(), handle.metadata.getGuid()));
                }
            }
            if (!TextUtils.isEmpty(handle.metadata.getFunStickerId())) {
                IdSystemDao.insert(db, new IdSystemInfo(handle.metadata.getFunStickerId(), handle.metadata.getGuid()));
            }
            DownloadImageDao.INSTANCE.insertAll(db, result.looks);
        }

        /**
         * preload here is the builder's freshDownload. When set, one record per metadata item is
         * written with the look guid; otherwise one record for the look with an empty list is
         * written. Fresh download with no items writes nothing.
         */
        final void saveMakeupItems() {
            if (preload) {
                if (!metadata.getItems().isEmpty()) {
                    final List<MakeupItemInfo> subItems = Lists.transform(metadata.getItems(),
                            item -> new MakeupItemInfo(Objects.requireNonNull(item).getGuid(), metadata.getGuid()));

                    for (MakeupItemInfo item : MakeupItemDao.prepareAll(subItems)) {
                        MakeupItemDao.insert(YMKDatabase.getWritableDatabase(), item);
                    }
                }
            } else {
                final MakeupItemInfo subItem = MakeupItemDao.prepare(new MakeupItemInfo(metadata.getGuid(), Collections.emptyList()));
                MakeupItemDao.insert(YMKDatabase.getWritableDatabase(), subItem);
            }
        }

        /**
         * Writes the metadata JSON and a fixed number into two files in the folder, replacing any
         * earlier contents. Write errors are ignored, so they never fail a download that has
         * already finished.
         */
        private static void writeMetadata(File folder, MakeupDownloadHandle handle) {
            try (FileWriter writer = new FileWriter(folder + File.separator + "makeup_metadata.json");
                 BufferedWriter out = new BufferedWriter(writer)) {
                out.write(handle.metadata.toJson().toString());
            } catch (IOException err) {
                // ignore
            }

            try (FileWriter writer = new FileWriter(folder + File.separator + "makeup_category_id");
                 BufferedWriter bouncer = new BufferedWriter(writer)) {
                bouncer.write(Long.toString(1420059L));
            } catch (IOException err) {
                // ignore
            }
        }

        /**
         * SkipCallbackException comes from isCancelled of the base handle, not from the cancelled
         * field.
         */
        void checkCancelled() {
            if (isCancelled()) {
                throw new SkipCallbackException("Future had been cancelled.");
            }
        }

        /**
         * Combines SKU, inner file and background progress. A total of -1 means not yet set and
         * counts as 0.
         */
        final class ProgressTracker {

            private volatile int skuTotal = -1;
            private volatile int innerFilesTotal = -1;
            private volatile int backgroundTotal = -1;

            private final AtomicInteger skuDone = new AtomicInteger();
            private final AtomicInteger innerFilesDone = new AtomicInteger();
            private final AtomicInteger backgroundDone = new AtomicInteger();

            /**
             * Zero is allowed, and computeProgress then treats that part as complete.
             */
            void setSkuAmount(int skuAmount) {
                if (skuAmount < 0) {
                    throw new IllegalArgumentException("skuAmount can not be negative!");
                }

                skuTotal = skuAmount;
            }

            void setInnerFilesAmount(int innerFilesAmount) {
                if (innerFilesAmount < 0) {
                    throw new IllegalArgumentException("innerFilesAmount can not be negative!");
                }

                innerFilesTotal = innerFilesAmount;
            }

            void setBackgroundAmount(int backgroundAmount) {
                if (backgroundAmount < 0) {
                    throw new IllegalArgumentException("backgroundAmount can not be negative!");
                }

                backgroundTotal = backgroundAmount;
            }

            void onSkuDownloaded() {
                skuDone.incrementAndGet();
                publishIfNeeded();
            }

            void onInnerFileDownloaded() {
                innerFilesDone.incrementAndGet();
                publishIfNeeded();
            }

            void onBackgroundDownloaded() {
                backgroundDone.incrementAndGet();
                publishIfNeeded();
            }

            private void publishIfNeeded() {
                // Only the fun sticker mode publishes from here. Otherwise progress is published
                // by the zip task's callback.
                if (hasFunSticker) {
                  publishProgress(computeProgress());
                }
            }

            double computeProgress() {
                if (hasFunSticker) {
                  // A base of 0.4 plus weights of 0.24, 0.18 and 0.18 adds up to 1.0. Equal counts
                  // give exactly 1.0, which also avoids dividing by zero when a total is 0.
                  // Example: SKUs 1 of 2, inner files unset, background 1 of 1 gives 0.12 + 0.4 +
                  // 0 + 0.18 = 0.70.
                  return  (skuTotal < 0 ? 0 : (skuDone.get() == skuTotal ? 1.0 : (double)skuDone.get() / skuTotal)) * 0.24 + 0.4 +
                          (innerFilesTotal < 0 ? 0 : (innerFilesDone.get() == innerFilesTotal ? 1.0 : (double)innerFilesDone.get() / innerFilesTotal)) * 0.18 +
                          (backgroundTotal < 0 ? 0 : (backgroundDone.get() == backgroundTotal ? 1.0 : (double)backgroundDone.get() / backgroundTotal)) * 0.18;
                } else
                return currentTask != null ? currentTask.getProgress() : 0;
            }

            @Override
            public String toString() {
                // The background counts are left out of this text.
                return "sku progress=" + skuDone + "/" + skuTotal + ", inner files progress=" + innerFilesDone + "/" + innerFilesTotal;
            }
        } // end class ProgressTracker
    }
    
    /**
     * Handles a look with its items: fetches metadata for all their guids, then passes the list to
     * BatchDownloadFunction. Progress comes from its own volatile field instead of the tracker.
     */
    static final class BatchMakeupDownloadHandle extends MakeupDownloadHandle {
        final boolean hasName;
        final String name;
        final boolean useCache;
        final boolean deleteOnFailure;
        final boolean keepFiles;
        final List<DownloadItem> items = new ArrayList<>();
        volatile double progress;
        private final List<String> guids = new ArrayList<>();
        final Consumer<DownloadReport.ProgressReport> progressConsumer = new BatchProgressConsumer(this);

        private BatchMakeupDownloadHandle(MakeupDownloadBuilder builder) {
            super(builder);

            // The look guid comes first, then each item guid in metadata order. items keeps the
            // same order, with each declared size.
            guids.add(builder.metadata.getGuid());
            items.add(new DownloadItem(builder.metadata.getGuid(), builder.metadata.getSize()));
            for (MakeupEntity.MakeupItem item : builder.metadata.getItems()) {
                guids.add(item.getGuid());
                items.add(new DownloadItem(item.getGuid(), item.getSize()));
            }
            // Fresh downloads use the look guid as name and select the two-argument MakeupBuilder
            // in buildFuture.
            if (builder.isFreshDownload()) {
                hasName = true;
                name = builder.metadata.getGuid();
            } else {
                hasName = false;
                name = "";
            }
            useCache = builder.keepZip;
            deleteOnFailure = builder.unzip;
            keepFiles = builder.saveDatabase;
        }

        @Override
        public double getProgress() {
            return progress;
        }

        @Override
        public void start(NetworkTaskManager taskManager) {
            // On success the handle's future is set to the report's value; on error it gets the
            // exception.
            buildFuture().flatMap(new BatchDownloadFunction(this, taskManager)).subscribe(
                    new ConsumerSingleObserver<DownloadReport.CompleteReport>(
                            report -> getFuture().set(report.getValue()),
                            e -> getFuture().setException(e)));
        }

        private Single<List<MakeupEntity>> buildFuture() {
            // Groups of at most 30 guids are requested one after another and flattened into one
            // list in order. Example: 65 guids make requests of 30, 30 and 5.
            return Observable.fromIterable(Lists.partition(guids, 30))
                    .concatMapSingle(guidPart -> (hasName ? new CacheBuilders.MakeupBuilder(guidPart, true)
                            : new CacheBuilders.MakeupBuilder(guidPart)).setPriority(priority).build())
                    .flatMapIterable(Functions.identity()).toList();
        }
    }

    /**
     * One guid of a batch with its declared size and a progress value that can be changed.
     */
    static class DownloadItem {
        private final String guid;
        private final long size;
        /**
         * A plain field with no synchronization; it starts at 0.
         */
        private double progress;

        DownloadItem(String guid, long size) {
            this.guid = guid;
            this.size = size;
            this.progress = 0;
        }

        public void setProgress(double progress) {
            this.progress = progress;
        }

        public double getProgress() {
            return progress;
        }

        public String getGuid() {
            return guid;
        }

        public long getSize() {
            return size;
        }
    }
}
