/*
 * Fetches SKU, background and look records from the server, downloads and stores SKU content, and
 * reads stored SKUs, palettes, patterns and looks back to fill the payload builders effects are
 * applied with. A SKU download first asks the server for the SKU's record and compares its
 * lastModified with the stored copy. Only when the stored copy is older does it download the
 * components on downloadScheduler and write the SKU to the database. downloadSkuSets syncs the
 * sets to the database before downloading their items' SKUs one after another. The setup methods
 * read palette colours through PanelDataCenter and set fields on an ApplyEffectCtrl builder the
 * caller then uses. The two schedulers and the disposables container are static and shared by
 * every caller.
 */
package com.renvivel.perfectlib;

import android.text.TextUtils;

import com.renvivel.common.PfCommons;
import com.renvivel.common.concurrent.NamedThreadFactory;
import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.io.IO;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.common.network.ProgressCallback;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.exceptions.LookNotFoundException;
import com.renvivel.perfectlib.exceptions.SkuNotFoundException;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.internal.FaceContourSettingHelper;
import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.perfectlib.makeupcam.camera.FaceContourPayload;
import com.renvivel.perfectlib.makeupcam.camera.LipLinerPayload;
import com.renvivel.perfectlib.makeupcam.camera.LiveSettingCtrl;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfo;
import com.renvivel.perfectlib.ph.database.ymk.look.LookEntity;
import com.renvivel.perfectlib.ph.database.ymk.look.LookRecordDao;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupItemDao;
import com.renvivel.perfectlib.ph.database.ymk.pattern.PatternDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuDbHelper;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuItem;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuQuery;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetDao;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetItemRecord;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.BackgroundResponse;
import com.renvivel.perfectlib.ph.kernelctrl.sku.SkuTreeRequest;
import com.renvivel.perfectlib.ph.template.BeautyModeMapper;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ph.template.PanelDataCenter;
import com.renvivel.perfectlib.ph.unit.sku.SkuSetUnit;
import com.renvivel.perfectlib.ph.utility.networkcache.CacheBuilders;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.DownloadFolderHelper;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.model.SkuBeautyMode;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.template.TemplateConsts;
import com.renvivel.perfectlib.ymk.utility.Nulls;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Scheduler;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Fetches and stores what effects are applied with: SKU records, SKUs with their content, SKU
 * sets.
 */
public final class ApplyEffectUtility {

    private static final String TAG = "ApplyEffectUtility";

    /**
     * The same scheduler Schedulers.io() returns; findProductGuids and downloadLook subscribe on
     * it.
     */
    static final Scheduler ioScheduler = Schedulers.io();

    /**
     * Content downloads run here, four at a time.
     */
    static final Scheduler downloadScheduler = Schedulers.from(Executors.newFixedThreadPool(4,
            NamedThreadFactory.withNameAndCounter("ApplyEffectUtility-download")));

    /**
     * Downloads started on behalf of a handle that outlive the call that started them.
     */
    private static final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Only static members; no instances.
     */
    private ApplyEffectUtility() {
    }

    public static void addDisposable(final Disposable disposable) {
        // Keeps the disposable in the static container after the starting call returns.
        disposables.add(disposable);
    }

    /**
     * The SKU records of these GUIDs that the server has (status OK), by GUID. makeupVersion 0
     * asks with the content version.
     */
    static Single<Map<String, SkuRecord>> querySkuMetadata(final Collection<String> skuGuids, final int makeupVersion) {
        return SkuTreeRequest.querySkuMetadata(skuGuids, makeupVersion, new SkuTreeRequest.Options.Builder().build())
                .map(result -> {
                    // Records whose status isn't OK are dropped, so found() sees those GUIDs as
                    // absent. If two records share a GUID, the later one wins.
                    final Map<String, SkuRecord> map = new HashMap<>();
                    for (final SkuRecord record : result.getResult()) {
                        if (record.getStatus() == SkuRecord.StatusCode.OK) {
                            map.put(record.skuGUID, record);
                        }
                    }
                    return map;
                });
    }

    /**
     * The backgrounds of these GUIDs as SKU records of type background, by GUID.
     */
    static Single<Map<String, SkuRecord>> queryBackgroundMetadata(final Collection<String> backgroundGuids) {
        return new CacheBuilders.SkuListResponseBuilder(backgroundGuids).build()
                .map(response -> {
                    final Map<String, SkuRecord> map = new HashMap<>();
                    // No result at all gives an empty map, which found() turns into
                    // SkuNotFoundException for a single GUID.
                    if (response.getResult() == null) {
                        return map;
                    }
                    for (final BackgroundResponse.StoreItem item : response.getResult().getItems()) {
                        // Each store item becomes a BACKGROUND SKU record; a repeated GUID keeps
                        // the last item.
                        map.put(item.guid, toSkuRecord(item));
                    }
                    return map;
                });
    }

    /**
     * The SKU record of one GUID; fails with SkuNotFoundException when the server has none.
     */
    static Single<SkuRecord> getSkuMetadata(final String skuGuid) {
        // Makeup version 0 makes the request use the content version. A GUID the server has no OK
        // record for is missing from the map and fails in found().
        return querySkuMetadata(Collections.singleton(skuGuid), 0).map(map -> found(map, skuGuid));
    }

    static Single<SkuRecord> getBackgroundSkuMetadata(final String backgroundGuid) {
        return queryBackgroundMetadata(Collections.singleton(backgroundGuid)).map(map -> found(map, backgroundGuid));
    }

    /**
     * Shared by both single-GUID lookups, so a missing server record becomes the same
     * SkuNotFoundException in either case.
     */
    private static SkuRecord found(final Map<String, SkuRecord> map, final String guid) throws SkuNotFoundException {
        final SkuRecord record = map.get(guid);
        if (record == null) {
            throw new SkuNotFoundException("Can't find SKU GUID=" + guid);
        }
        return record;
    }

    private static SkuRecord toSkuRecord(final BackgroundResponse.StoreItem item) {
        // The item's payload object is serialized back to JSON with the shared Gson, so the
        // background info holds it as a string. Type, lastModified and expiry come straight from
        // the item.
        return new SkuRecord.Builder(item.guid)
                .setType(SkuBeautyMode.FeatureType.BACKGROUND.toString())
                .setLastModified(item.lastModified)
                .setBackgroundInfo(BackgroundInfo.builder()
                        .setGuid(item.guid)
                        .setPayload(GsonHelper.GSON.toJson(item.payload))
                        .setExpiredDate(item.expiredDate)
                        .build())
                .build();
    }

    /**
     * A SKU with its content, as the strategy says: CACHE_ONLY the stored one, CACHE_FIRST the
     * stored one when there is one, UPDATE_FIRST the server's when it is newer (the stored one
     * when the server can't be reached). Fails with SkuNotFoundException when there is none.
     */
    public static Single<Sku> downloadSku(final String skuGuid, final DownloadCacheStrategy strategy, final Configuration.ImageSource imageSource,
                                   final DownloadTaskCancelable cancelable, final NetworkTaskManager.TaskPriority priority,
                                   final ProgressCallback progressCallback) {
        // Deferred so the database is read at subscription, on the io scheduler set below, and not
        // when the Single is built. Each subscription reads again.
        return Single.defer(() -> {
            final Optional<Sku> stored = SkuDao.findActiveByGuid(YMKDatabase.getReadableDatabase(), skuGuid);
            // && binds tighter than ||. CACHE_ONLY always stops here, and CACHE_FIRST stops only
            // with a stored SKU. UPDATE_FIRST, and CACHE_FIRST without a stored SKU, go on to the
            // server.
            if (strategy == DownloadCacheStrategy.CACHE_ONLY || strategy == DownloadCacheStrategy.CACHE_FIRST && stored.isPresent()) {
                return stored.isPresent() ? Single.just(stored.get())
                        : Single.<Sku>error(new SkuNotFoundException("Can't find SKU GUID=" + skuGuid));
            }
            // A download happens only when the stored copy is older. Stored 200 against server
            // 150, or both 200, returns the stored SKU without downloading; stored 100 against
            // server 150 downloads.
            final Single<Sku> download = getSkuMetadata(skuGuid)
                    .flatMap(metadata -> {
                        if (stored.isPresent() && stored.get().getLastModified() >= metadata.lastModified) {
                            return Single.just(stored.get());
                        }
                        return download(metadata, imageSource, cancelable, priority);
                    })
                    .doOnSuccess(sku -> {
                        // Progress is reported once, as 1.0, when the SKU is ready. The null check
                        // lets callers such as downloadSkuSets pass no callback.
                        if (progressCallback != null) {
                            progressCallback.onProgressChange(1.0);
                        }
                    });
            // With a stored SKU, any failure of the chain falls back to it, including
            // SkuNotFoundException when the server has no OK record. This comes after doOnSuccess,
            // so the fallback reports no progress. Without a stored SKU, the error reaches the
            // caller.
            return stored.isPresent() ? download.onErrorReturn(throwable -> {
                Log.e(TAG, "[downloadSku] update failed, the stored SKU is used. GUID=" + skuGuid, throwable);
                return stored.get();
            }) : download;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Downloads the SKU's components, then stores it.
     */
    private static Single<Sku> download(final SkuRecord metadata, final Configuration.ImageSource imageSource,
                                        final DownloadTaskCancelable cancelable, final NetworkTaskManager.TaskPriority priority) {
        // The protocol object lists the components of this single record to download, and the same
        // object later writes them to the database.
        final SkuDataForProtocol protocol = SkuDataForProtocol.create(Collections.singleton(metadata), imageSource);
        // flatMapCompletable subscribes to every component at once, each on downloadScheduler, so
        // up to four download in parallel. The first failure fails the whole SKU before the
        // database write. An empty component list completes at once.
        return Observable.fromIterable(protocol.downloadComponents)
                .flatMapCompletable(component -> component.download("", priority, cancelable).subscribeOn(downloadScheduler))
                .andThen(Completable.fromRunnable(() -> {
                    // Checked after every component is in and before the database write, so a
                    // cancel during the download keeps the SKU out of the database.
                    cancelable.throwIfCanceled();
                    protocol.insertToDatabase();
                }))
                .toSingle(metadata::createEditor);
    }

    /**
     * Fetches and stores the SKU sets, then downloads the SKUs of their items.
     *
     * @param removeOtherIds whether stored sets other than these are removed.
     */
    static Single<List<Sku>> downloadSkuSets(final List<String> skuSetGuids, final DownloadCacheStrategy strategy,
                                             final Configuration.ImageSource imageSource, final DownloadTaskCancelable cancelable,
                                             final NetworkTaskManager.TaskPriority priority, final boolean removeOtherIds) {
        // Sets are queried and written to the database first, with other stored sets removed when
        // removeOtherIds is set. Item SKU GUIDs are then flattened in set order, and distinct
        // drops repeats across and within sets. concatMapSingle downloads them one at a time, so
        // the list follows first appearance. A SKU that fails without a stored copy fails the
        // whole list.
        return SkuSetUnit.queryAndSyncToDb(skuSetGuids, removeOtherIds)
                .flattenAsObservable(skuSets -> skuSets)
                .concatMapIterable(NetworkResponse.NetworkResponseItem::getSkuItems)
                .map(item -> item.skuGuid)
                .distinct()
                .concatMapSingle(skuGuid -> downloadSku(skuGuid, strategy, imageSource, cancelable, priority, null))
                .toList();
    }

    /**
     * A SKU was deleted: its downloaded content goes too.
     */
    public static void onSkuDeleted(final String skuGuid, final boolean deleteFromDatabase) {
        CacheCleaner.clearSku(skuGuid, deleteFromDatabase);
    }

    /**
     * The database was lost: the stored list digests no longer describe it, so the next check
     * reports an update.
     */
    public static void onDatabaseCorrupted() {
        SkuHandler.clearPreferences();
    }

    //region Apply: what the MakeupCam applier applies SKUs with
    /**
     * Modes applied with an intensity alone, without a SKU.
     */
    static final Set<BeautyMode> intensityOnlyModes = Collections.unmodifiableSet(EnumSet.of(BeautyMode.SKIN_SMOOTHER, BeautyMode.FACE_RESHAPE, BeautyMode.EYE_SIZE));

    /**
     * What a setting applies of its SKU: the SKU item's palette (its GUID is the item's) with the
     * palette's colours, and the given pattern or the item's first.
     */
    static final class ApplySkuInfo {
        /**
         * Immutable once built. colors is the list handed in, which getApplySkuInfo builds fresh
         * with copyColors.
         */
        private final BeautyMode beautyMode;
        private final String skuSetGuid;
        private final String skuGuid;
        private final String skuItemGuid;
        private final String paletteGuid;
        /**
         * getApplySkuInfo passes an empty string here, which getSubPaletteIndexes reads as the
         * whole palette.
         */
        private final String subPaletteGuid;
        private final String patternGuid;
        private final List<YMKPrimitiveData.MakeupColor> colors;

        ApplySkuInfo(BeautyMode beautyMode, String skuSetGuid, String skuGuid, String skuItemGuid, String paletteGuid,
                     String subPaletteGuid, String patternGuid, List<YMKPrimitiveData.MakeupColor> colors) {
            this.beautyMode = beautyMode;
            this.skuSetGuid = skuSetGuid;
            this.skuGuid = skuGuid;
            this.skuItemGuid = skuItemGuid;
            this.paletteGuid = paletteGuid;
            this.subPaletteGuid = subPaletteGuid;
            this.patternGuid = patternGuid;
            this.colors = colors;
        }

        BeautyMode getBeautyMode() {
            return beautyMode;
        }

        String getSkuSetGuid() {
            return skuSetGuid;
        }

        String getSkuGuid() {
            return skuGuid;
        }

        String getSkuItemGuid() {
            return skuItemGuid;
        }

        String getPaletteGuid() {
            return paletteGuid;
        }

        String getSubPaletteGuid() {
            return subPaletteGuid;
        }

        String getPatternGuid() {
            return patternGuid;
        }

        List<YMKPrimitiveData.MakeupColor> getColors() {
            return colors;
        }

        /**
         * The second level of the palette in the pattern, which for the eye colour is its size.
         */
        int getSizeIntensity() {
            // Queried from the database on every call, on the caller's thread, from this info's
            // pattern and palette.
            return PatternDao.findPatternInfo(YMKDatabase.getReadableDatabase(), patternGuid, paletteGuid).getSecondaryLevel();
        }
    }

    static ApplySkuInfo getApplySkuInfo(final VtoSetting vtoSetting, final Sku sku) {
        // The beauty mode comes from the SKU's feature type; the item, palette and pattern come
        // from the setting.
        final BeautyMode beautyMode = BeautyMode.valueOfSkuFeatureType(sku.getType());
        final String skuItemGuid = vtoSetting.skuGuid;
        // Without a palette in the setting, the SKU item's GUID serves as the palette GUID.
        final String paletteGuid = !TextUtils.isEmpty(vtoSetting.paletteGuid) ? vtoSetting.paletteGuid : skuItemGuid;
        String patternGuid = vtoSetting.patternGuid;
        // Without a pattern in the setting, the stored SKU item's pattern is used; when the item
        // isn't stored, the pattern stays an empty string.
        if (TextUtils.isEmpty(patternGuid)) {
            final Optional<SkuItem> item = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), skuItemGuid);
            patternGuid = item.isPresent() ? item.get().getPatternGuid() : "";
        }
        // A null SKU set GUID becomes an empty string. The colours are a new list, so changing the
        // info's list leaves the list paletteColors returned alone.
        return new ApplySkuInfo(beautyMode, Nulls.toEmpty(vtoSetting.skuSetGuid), sku.getSkuGuid(), skuItemGuid, paletteGuid, "",
                patternGuid, copyColors(paletteColors(paletteGuid)));
    }

    /**
     * The stored SKU of the setting's product; SkuNotFoundException when there is none.
     */
    static Sku querySku(final VtoSetting vtoSetting) throws SkuNotFoundException {
        // Looked up by productGuid, not skuGuid, since elsewhere in this class the setting's
        // skuGuid is treated as a SKU item.
        final Optional<Sku> sku = SkuDao.findActiveByGuid(YMKDatabase.getReadableDatabase(), vtoSetting.productGuid);
        if (!sku.isPresent()) {
            throw new SkuNotFoundException("Can't find SKU GUID=" + vtoSetting.productGuid);
        }
        return sku.get();
    }

    /**
     * Settings without a product get the product of their SKU item, when it is stored; the rest
     * are kept as given.
     */
    static Single<List<VtoSetting>> findProductGuids(final List<VtoSetting> vtoSettings, final boolean download) {
        // map keeps the input order, so result i belongs to setting i. The database reads run on
        // ioScheduler.
        return Observable.fromIterable(vtoSettings)
                .map(vtoSetting -> {
                    // A setting that already names a product is returned as the same object.
                    if (!TextUtils.isEmpty(vtoSetting.productGuid)) {
                        return vtoSetting;
                    }
                    // The setting's skuGuid is looked up as a SKU item, and its product GUID fills
                    // the gap through a builder copy. A setting whose item isn't stored passes
                    // through without a product.
                    final Optional<SkuItem> item = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), vtoSetting.skuGuid);
                    return item.isPresent() ? VtoSetting.builder(vtoSetting).setProductGuid(item.get().getProductGuid()).build() : vtoSetting;
                })
                .toList()
                .subscribeOn(ioScheduler);
    }

    private static List<YMKPrimitiveData.MakeupColor> paletteColors(final String paletteGuid) {
        // An unknown palette GUID gives an empty list, so callers never see null.
        final YMKPrimitiveData.Palette palette = PanelDataCenter.queryPalette(paletteGuid);
        return palette != null ? PanelDataCenter.getPaletteColors(palette) : Collections.<YMKPrimitiveData.MakeupColor>emptyList();
    }

    private static List<YMKPrimitiveData.MakeupColor> copyColors(final List<YMKPrimitiveData.MakeupColor> colors) {
        // Each colour is rebuilt with MakeupColor's constructor into a new list of the same size
        // and order.
        final List<YMKPrimitiveData.MakeupColor> copies = new ArrayList<>();
        for (final YMKPrimitiveData.MakeupColor color : colors) {
            copies.add(new YMKPrimitiveData.MakeupColor(color));
        }
        return copies;
    }

    /**
     * The palette's colour indexes of a sub-palette (a palette whose colours the palette holds);
     * [-1], the whole palette, for none. Empty when the sub-palette isn't stored.
     */
    static List<Integer> getSubPaletteIndexes(final String paletteGuid, final String subPaletteGuid) {
        // A sub-palette equal to the palette, or one that EffectId.invalidToEmpty makes empty,
        // means the whole palette, returned as the single marker -1.
        if (TextUtils.isEmpty(EffectId.invalidToEmpty(subPaletteGuid)) || subPaletteGuid.equals(paletteGuid)) {
            return Collections.singletonList(-1);
        }
        final List<YMKPrimitiveData.MakeupColor> colors = paletteColors(paletteGuid);
        final List<Integer> indexes = new ArrayList<>();
        // Each sub-palette colour takes the first palette index with the same colour value that
        // isn't already taken, so repeated colours map to distinct indexes: palette [A, B, C, B]
        // with sub-palette [B, B] gives [1, 3]. A colour the palette lacks adds nothing, and a
        // sub-palette that isn't stored gives an empty list.
        for (final YMKPrimitiveData.MakeupColor subColor : paletteColors(subPaletteGuid)) {
            for (int i = 0; i < colors.size(); ++i) {
                if (colors.get(i).getColor() == subColor.getColor() && !indexes.contains(i)) {
                    indexes.add(i);
                    break;
                }
            }
        }
        return indexes;
    }

    /**
     * The colours of the palette's sub-palette (all of them for none), with the given intensities,
     * defaultIntensity where none is given.
     */
    static List<YMKPrimitiveData.MakeupColor> createMakeupColors(final String patternGuid, final String paletteGuid, final String subPaletteGuid,
                                                                 final List<Integer> intensities, final int defaultIntensity) {
        final List<YMKPrimitiveData.MakeupColor> colors = copyColors(paletteColors(paletteGuid));
        final List<Integer> indexes = getSubPaletteIndexes(paletteGuid, subPaletteGuid);
        final List<YMKPrimitiveData.MakeupColor> selected = new ArrayList<>();
        // The single -1 marker selects every palette colour; otherwise only the listed indexes are
        // taken, in sub-palette order. An unstored sub-palette therefore yields an empty
        // selection. The indexes were found in the same palette's colour list, so each falls
        // within colors.
        if (indexes.size() == 1 && indexes.get(0) == -1) {
            selected.addAll(colors);
        } else {
            for (final int index : indexes) {
                selected.add(colors.get(index));
            }
        }
        // Run after selection, so updateColors sees only the selected copies.
        TemplateConsts.TemplateWorkarounds.updateColors(selected, intensities, defaultIntensity);
        return selected;
    }

    static void setupEyebrow(final ApplyEffectCtrl.PayloadCreatorParameters.Builder builder, final String patternGuid, final String paletteGuid) {
        final List<YMKPrimitiveData.Mask> masks = PanelDataCenter.queryMasksWithoutColors(patternGuid);
        // Only the pattern's first mask shapes the brow; without masks the builder keeps whatever
        // brow values it had.
        if (!masks.isEmpty()) {
            final YMKPrimitiveData.Mask mask = masks.get(0);
            builder.setBrowCurvature(mask.getBrowCurvature())
                    .setBrowThickness(mask.getBrowThickness())
                    .setBrowPositionX(mask.getBrowPositionX())
                    .setBrowPositionY(mask.getBrowPositionY())
                    .setBrowDefinition(mask.getBrowDefinition())
                    .setBrowHeadLocation(mask.getBrowHeadLocation())
                    .setBrowTailLocation(mask.getBrowTailLocation());
        }
    }

    /**
     * The setting of the sub type (HIGHLIGHT_CONTOUR is both); the other one applied stays,
     * unless replaceMode. Given intensities replace the colours' own.
     */
    static void setupFaceContour(final ApplyEffectCtrl.PayloadCreatorParameters.Builder builder, final String skuSetGuid, final String skuGuid,
                                 final String patternGuid, final String paletteGuid, final String subPaletteGuid,
                                 final List<YMKPrimitiveData.MakeupColor> colors, final ItemSubType itemSubType, final boolean replaceMode,
                                 final List<Integer> intensities, final LiveSettingCtrl liveSettingCtrl) {
        // updateColors works on a new list from copyColors, not on the caller's list. Missing
        // intensities fall back to the face-contour default.
        final List<YMKPrimitiveData.MakeupColor> appliedColors = copyColors(colors);
        TemplateConsts.TemplateWorkarounds.updateColors(appliedColors, intensities, LiveSettingCtrl.DEFAULT_FACE_CONTOUR_INTENSITY);
        // One setting object serves highlight, contour or both, depending on the sub type.
        final FaceContourPayload.Setting setting = new FaceContourPayload.Setting(skuSetGuid, skuGuid, patternGuid, paletteGuid,
                subPaletteGuid, appliedColors, itemSubType, 0, 0);
        // HIGHLIGHT_CONTOUR sets both flags. A side the sub type doesn't cover becomes null with
        // replaceMode; otherwise it takes the live setting already applied. Example: CONTOUR
        // without replaceMode keeps the live highlight and puts the new setting as contour, while
        // with replaceMode the highlight becomes null. The global intensity always comes from the
        // live settings.
        final boolean highlight = itemSubType == ItemSubType.HIGHLIGHT || itemSubType == ItemSubType.HIGHLIGHT_CONTOUR;
        final boolean contour = itemSubType == ItemSubType.CONTOUR || itemSubType == ItemSubType.HIGHLIGHT_CONTOUR;
        builder.setHighlightSetting(highlight ? setting : replaceMode ? null : FaceContourSettingHelper.getHighlightSetting(liveSettingCtrl))
                .setContourSetting(contour ? setting : replaceMode ? null : FaceContourSettingHelper.getContourSetting(liveSettingCtrl))
                .setGlobalIntensity(FaceContourSettingHelper.getGlobalIntensity(liveSettingCtrl));
    }

    static void setupLipLiner(final ApplyEffectCtrl.PayloadCreatorParameters.Builder builder, final String patternGuid, final String paletteGuid,
                              final String subPaletteGuid, final List<YMKPrimitiveData.MakeupColor> colors) {
        final YMKPrimitiveData.Pattern pattern = ContentVersion.getPattern(patternGuid);
        // Enlargement values are copied only when the pattern is known; the lip liner setting
        // below is set either way.
        if (pattern != null) {
            builder.setLipLinerWidthEnlarge(pattern.getWidthEnlarge())
                    .setLipLinerUpperEnlarge(pattern.getUpperEnlarge())
                    .setLipLinerLowerEnlarge(pattern.getLowerEnlarge());
        }
        // A single setting; a null sub-palette becomes an empty string.
        builder.setLipLinerSettings(Collections.singletonList(new LipLinerPayload.Setting(patternGuid, paletteGuid, Nulls.toEmpty(subPaletteGuid), colors)));
    }

    /**
     * One hair colour per makeup colour, each from the palette.
     */
    static void setupHairDye(final ApplyEffectCtrl.PayloadCreatorParameters.Builder builder, final String skuSetGuid, final String patternGuid,
                             final String paletteGuid, final List<YMKPrimitiveData.MakeupColor> colors) {
        final List<String> paletteGuids = new ArrayList<>();
        final List<Integer> colorIntensities = new ArrayList<>();
        final List<Integer> shineIntensities = new ArrayList<>();
        // Three parallel lists of equal length: entry i holds the palette GUID, repeated for every
        // colour, and colour i's intensity and shine. Two colours give palette ids [p, p].
        for (final YMKPrimitiveData.MakeupColor color : colors) {
            paletteGuids.add(paletteGuid);
            colorIntensities.add(color.getIntensity());
            shineIntensities.add(color.getShineIntensity());
        }
        builder.setPaletteIds(paletteGuids).setColorIntensities(colorIntensities).setShineIntensities(shineIntensities);
        final YMKPrimitiveData.Pattern pattern = ContentVersion.getPattern(patternGuid);
        // Ombré range, line offset and pattern type come from the pattern and stay unset when it
        // isn't known.
        if (pattern != null) {
            builder.setOmbreRange(pattern.getOmbreRange())
                    .setOmbreLineOffset(pattern.getOmbreLineOffset())
                    .setHairDyePatternType(pattern.getHairDyePatternType());
        }
    }

    /**
     * The foundation's glow and smoothing come with its colour.
     */
    static void setupSkinToner(final ApplyEffectCtrl.PayloadCreatorParameters.Builder builder, final List<YMKPrimitiveData.MakeupColor> colors) {
        // Only the first colour's glow and smoothing are used; an empty list leaves the builder
        // unchanged.
        if (!colors.isEmpty()) {
            builder.setGlowIntensity(colors.get(0).getGlowIntensity()).setSmoothIntensity(colors.get(0).getSkinSmoothIntensity());
        }
    }

    /**
     * The blush's glow and shimmer come with the palette's first colour.
     */
    static void setupBlush(final ApplyEffectCtrl.PayloadCreatorParameters.Builder builder, final String paletteGuid) {
        // Reads the palette's stored colours, not the colours being applied, so intensities the
        // caller changed don't reach the glow or shimmer.
        final List<YMKPrimitiveData.MakeupColor> colors = paletteColors(paletteGuid);
        if (!colors.isEmpty()) {
            final YMKPrimitiveData.MakeupColor color = colors.get(0);
            // A non-shimmer colour gets density 0, though its colour value is still set as the
            // shimmer colour.
            builder.setBlushGlowIntensity(color.getGlowIntensity())
                    .setBlushShimmerColor(color.getColor())
                    .setBlushShimmerDensity(color.isShimmer() ? color.getShimmerIntensity() : 0);
        }
    }

    /**
     * The colours of the SKU set's items' palettes, in the set's order.
     */
    static List<YMKPrimitiveData.MakeupColor> getSkuSetColors(final BeautyMode beautyMode, final String skuSetGuid) {
        final List<YMKPrimitiveData.MakeupColor> colors = new ArrayList<>();
        // Items are taken in the order querySkuSetItems returns; an item whose palette isn't known
        // adds no colours.
        for (final SkuSetItemRecord item : PanelDataCenter.SkuSetDataCenter.querySkuSetItems(skuSetGuid)) {
            colors.addAll(copyColors(paletteColors(item.getPaletteGuid())));
        }
        return colors;
    }

    /**
     * One product id per item of the effect's SKU set.
     */
    static List<ProductId> getSkuSetProductIds(final EffectId effectId) {
        final List<ProductId> productIds = new ArrayList<>();
        // Each item's palette GUID doubles as the SKU GUID and is looked up as a SKU item for its
        // product, which is empty when the item isn't stored. The set GUID is cleared, so each id
        // names one product rather than the set.
        for (final SkuSetItemRecord item : PanelDataCenter.SkuSetDataCenter.querySkuSetItems(effectId.skuSetGuid)) {
            final Optional<SkuItem> skuItem = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), item.getPaletteGuid());
            productIds.add(new ProductId(EffectId.copyBuilder(effectId)
                    .setSkuSetGuid("")
                    .setProductGuid(skuItem.isPresent() ? skuItem.get().getProductGuid() : "")
                    .setSkuGuid(item.getPaletteGuid())
                    .build()));
        }
        return productIds;
    }

    /**
     * A group of a look's effects (one mode) comes from the SKU set that holds the SKUs of all of
     * them: each effect's id is put with that set's GUID. Nothing is put when no set does.
     */
    static void putSkuIds(final Map<String, String> skuIdMap, final List<YMKPrimitiveData.Effect> effects) {
        // Stays null until the first effect, so the first effect's sets start the intersection
        // instead of an empty set wiping it.
        Set<String> skuSetGuids = null;
        for (final YMKPrimitiveData.Effect effect : effects) {
            // Pattern-mode effects are found by pattern GUID, the others by palette GUID. An
            // effect without a stored SKU contributes an empty set, which empties the
            // intersection.
            final Optional<Sku> sku = SkuDbHelper.findSku(BeautyModeMapper.isPatternMode(effect.getEffectType()) ? effect.getPatternGUID() : effect.getPaletteGUID());
            final Set<String> sets = new HashSet<>(sku.isPresent()
                    ? SkuSetDao.getSkuSetIds(YMKDatabase.getReadableDatabase(), sku.get().getSkuGuid())
                    : Collections.<String>emptyList());
            if (skuSetGuids == null) {
                skuSetGuids = sets;
            } else {
                // Keeps only the sets that hold every effect's SKU so far. Example: {S1, S2} then
                // {S2, S3} leaves {S2}.
                skuSetGuids.retainAll(sets);
            }
        }
        // No effects (still null) or no common set puts nothing. With more than one common set,
        // the first one the HashSet iterator yields is used for every effect.
        if (skuSetGuids != null && !skuSetGuids.isEmpty()) {
            final String skuSetGuid = skuSetGuids.iterator().next();
            for (final YMKPrimitiveData.Effect effect : effects) {
                skuIdMap.put(effect.getEffectId(), skuSetGuid);
            }
        }
    }

    /**
     * Progress reported on the main thread; null for none.
     */
    static ProgressCallback wrapProgressCallback(final ProgressCallback progressCallback) {
        // Never returns null. With a null callback the wrapper does nothing; otherwise each value
        // is posted through PfCommons.post instead of being called on the reporting thread.
        return progress -> {
            if (progressCallback != null) {
                PfCommons.post(() -> progressCallback.onProgressChange(progress));
            }
        };
    }
    /**
     * The stored (downloaded) look, read from its template.
     */
    static Optional<YMKPrimitiveData.Look> findLook(final String lookGuid) {
        final LookEntity record = LookRecordDao.findLookRecord(YMKDatabase.getReadableDatabase(), lookGuid);
        final MakeupEntity metadata = MakeupItemDao.query(YMKDatabase.getReadableDatabase(), lookGuid);
        // Needs both the look record and non-empty makeup metadata; the metadata also locates the
        // download folder.
        if (record == null || MakeupEntity.isEmpty(metadata)) {
            return Optional.absent();
        }
        // The template is parsed from makeup_template.xml in the metadata's files folder on every
        // call, on the caller's thread.
        final ContentVersion.MakeupProcessResult template = ContentVersion.parse(
                IO.makeDirPrefix(DownloadFolderHelper.getFilesFolderPath(metadata)), "makeup_template.xml",
                YMKPrimitiveData.SourceType.DOWNLOAD, metadata);
        for (final ContentVersion.LookTemplate lookTemplate : template.getInfo().lookInfos) {
            // The template can describe several looks. Only the one with this GUID is built, and a
            // template without it gives absent.
            if (lookGuid.equals(lookTemplate.getGuid())) {
                return Optional.of(new YMKPrimitiveData.Look(lookGuid, lookTemplate.getImageUrl(), "",
                        ContentVersion.current, lookTemplate.name, lookTemplate.description,
                        YMKPrimitiveData.SourceType.DOWNLOAD, record.getType()));
            }
        }
        return Optional.absent();
    }

    /**
     * The look as the strategy says: CACHE_ONLY the stored one, CACHE_FIRST the stored one when
     * there is one; else LookHandler downloads it first. LookNotFoundException when there is none.
     */
    static Single<YMKPrimitiveData.Look> downloadLook(final String lookGuid, final DownloadCacheStrategy strategy, final Configuration.ImageSource imageSource,
                                                      final ProgressCallback progressCallback, final DownloadTaskCancelable cancelable) {
        return Single.defer(() -> {
            // Read inside defer, so it runs on ioScheduler at subscription.
            final Optional<YMKPrimitiveData.Look> stored = findLook(lookGuid);
            // As in downloadSku, CACHE_ONLY, and CACHE_FIRST with a stored look, stop here.
            // Otherwise the look is downloaded even when a stored one exists.
            if (strategy == DownloadCacheStrategy.CACHE_ONLY || strategy == DownloadCacheStrategy.CACHE_FIRST && stored.isPresent()) {
                return stored.isPresent() ? Single.just(stored.get())
                        : Single.<YMKPrimitiveData.Look>error(new LookNotFoundException("Can't find look=" + lookGuid));
            }
            // Bridges LookHandler's callback to a Single for a single GUID.
            return Single.<Map<String, LookInfo>>create(emitter -> LookHandler.getInstance().downloadLooks(Collections.singletonList(lookGuid),
                    new LookHandler.DownloadLooksCallback() {
                        @Override
                        public void progress(int downloadedCount, int totalCount) {
                            // The fraction of looks done; with one GUID, 1 of 1 gives 1.0.
                            progressCallback.onProgressChange(downloadedCount / (double) totalCount);
                        }

                        @Override
                        public void onComplete(Map<String, LookInfo> lookInfos, Map<String, Throwable> errors) {
                            // Only an error for this GUID fails the Single; otherwise the map is
                            // passed on and the look is read back from storage.
                            if (errors.containsKey(lookGuid)) {
                                emitter.onError(errors.get(lookGuid));
                            } else {
                                emitter.onSuccess(lookInfos);
                            }
                        }
                    }))
                    .map(lookInfos -> {
                        // A cancel during the download ends here, before the stored look is read
                        // back.
                        cancelable.throwIfCanceled();
                        // Read back with findLook rather than taken from lookInfos. A look still
                        // absent after a successful download fails with LookNotFoundException.
                        final Optional<YMKPrimitiveData.Look> look = findLook(lookGuid);
                        if (!look.isPresent()) {
                            throw new LookNotFoundException("Can't find look=" + lookGuid);
                        }
                        return look.get();
                    });
        }).subscribeOn(ioScheduler);
    }
    //endregion
}
