/*
 * Drives virtual try-on on the live makeup camera: it applies looks, SKU lists and effect IDs,
 * clears effects, sets intensities and the lipstick transition, and reads back applied effect IDs,
 * product IDs and intensities. Each request method checks that it is on the main thread and that
 * the owner is not released. It then does its lookups and building on the io, download or apply
 * threads or through cam.runOnGLThread, and reports through its callback, mostly via the
 * main-thread scheduler. SKU and effect-ID requests turn each mode group into ConfigureData, merge
 * the list into one ConfigurationWrapper, apply it on the apply thread and then log its events;
 * looks are built on a shared executor and applied whole. A download counter and an apply counter
 * let a newer request end the remaining steps of an older one with a SkipCallbackException, which
 * stops it without calling its callback, and a new download also cancels the previous Cancelable.
 */
package com.renvivel.perfectlib;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.renvivel.common.PfCommons;
import com.renvivel.common.concurrent.CallingThread;
import com.renvivel.common.concurrent.NamedThreadFactory;
import com.renvivel.common.guava.MoreFutures;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.common.network.ProgressCallback;
import com.renvivel.common.rx.Observables;
import com.renvivel.common.rx.Observers;
import com.renvivel.common.rx.SingleObservers;
import com.renvivel.common.rx.Singles;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.perfectlib.exceptions.LookNotFoundException;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.internal.FaceContourSettingHelper;
import com.renvivel.perfectlib.internal.SkipCallbackException;
import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.perfectlib.makeupcam.camera.BackgroundPayload;
import com.renvivel.perfectlib.makeupcam.camera.CubeEyewearPayload;
import com.renvivel.perfectlib.makeupcam.camera.EarringsPayload;
import com.renvivel.perfectlib.makeupcam.camera.EyeShadowPayload;
import com.renvivel.perfectlib.makeupcam.camera.FaceContourPayload;
import com.renvivel.perfectlib.makeupcam.camera.HairDyePayload;
import com.renvivel.perfectlib.makeupcam.camera.LipLinerPayload;
import com.renvivel.perfectlib.makeupcam.camera.LipstickPayload;
import com.renvivel.perfectlib.makeupcam.camera.LiveSettingCtrl;
import com.renvivel.perfectlib.makeupcam.camera.Real3DEyewearPayload;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.clflurry.ApplyEventLog;
import com.renvivel.perfectlib.ph.clflurry.CaptureEventLog;
import com.renvivel.perfectlib.ph.clflurry.EventLogHelper;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfo;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfoDao;
import com.renvivel.perfectlib.ph.database.ymk.idusage.IdUsageDao;
import com.renvivel.perfectlib.ph.database.ymk.pattern.PatternDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuDbHelper;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuItem;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuQuery;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.perfectlib.ph.kernelctrl.dataeditcenter.DataEditCell;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.DownloadImageHelper;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.BackgroundResponse;
import com.renvivel.perfectlib.ph.template.BeautyModeMapper;
import com.renvivel.perfectlib.ph.template.PanelDataCenter;
import com.renvivel.perfectlib.ph.unit.sku.SkuSetUnit;
import com.renvivel.perfectlib.ph.widgetpool.panel.livemakeup.LiveMakeupEditCells;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.model.YMKFeatures;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.template.FunStickerTemplate;
import com.renvivel.perfectlib.ymk.template.TemplateConsts;
import com.renvivel.perfectlib.ymk.utility.Nulls;
import com.renvivel.thirdparty.com.google.common.base.Function;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;
import com.renvivel.thirdparty.com.google.common.collect.Collections2;
import com.renvivel.thirdparty.com.google.common.collect.FluentIterable;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableMap;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableSet;
import com.renvivel.thirdparty.com.google.common.collect.Iterables;
import com.renvivel.thirdparty.com.google.common.collect.Lists;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.ObservableSource;
import com.renvivel.thirdparty.io.reactivex.Scheduler;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.SingleTransformer;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class MakeupCamInternal
{
    /**
     * Single-thread pool shared by all instances. It has one core thread that times out after a
     * minute idle and an unbounded queue, so look configurations and the copies of mapped
     * effect-ID lists are handled one at a time, in submission order.
     */
    static final ExecutorService executor;

    /**
     * Modes whose effect-ID groups are built one entry at a time through buildLipLinerConfigure.
     * It holds only LIP_LINER.
     */
    static final Set<BeautyMode> lipLinerModes;

    /**
     * Lipstick transition duration stored by setLipstickTransition. Most requests copy it when
     * they start, so a later change affects only requests started afterwards; buildSingleEffect
     * instead reads the field at the moment it builds.
     */
    private int lipstickTransitionDurationMs;

    /**
     * Lipstick transition color, copied together with the duration when a request starts.
     */
    private int lipstickTransitionColor;

    /**
     * Runs downloads on one named thread. Queued downloads from superseded requests therefore
     * reach their serial-number check one after another and stop there, instead of downloading in
     * parallel.
     */
    final Scheduler downloadScheduler = Schedulers.from(Executors
                                                                .newSingleThreadExecutor(NamedThreadFactory.withName("MakeupCamInternal#downloadTaskExecutor")));

    // Serial numbers let a newer request skip the callbacks of an older one.
    private final AtomicInteger downloadTaskSn = new AtomicInteger();

    /**
     * One named thread on which look, SKU and effect-ID requests start applying configurations.
     * Their apply steps therefore start one at a time, and each request checks its serial number
     * on this thread right before applying.
     */
    final Scheduler applyScheduler = Schedulers.from(Executors.newSingleThreadExecutor(NamedThreadFactory.withName("MakeupCamInternal#applyTaskExecutor")));

    /**
     * Bumped by every look, SKU and effect-ID request; assertApplyTaskSn compares the value a
     * request captured against it.
     */
    private final AtomicInteger applyTaskSn = new AtomicInteger();

    /**
     * Cancelable of the most recent download request. Both download paths cancel it before
     * replacing it. It starts as DownloadTaskCancelable.NOP, so the first cancel has something to
     * call.
     */
    private Cancelable currentTask = DownloadTaskCancelable.NOP;

    /**
     * Read from the global configuration once, when this object is built, so a later change to
     * that configuration is not seen here.
     */
    final Configuration.ImageSource imageSource = PerfectLib.configuration.imageSource;

    /**
     * Sends apply and capture event logs and remembers the GUID of the last applied look.
     */
    final MakeupCamInternal.Logger logger = new MakeupCamInternal.Logger();

    private final MakeupCam owner;

    /**
     * Camera that builds and applies configurations, runs tasks through runOnGLThread and holds
     * the live makeup controller.
     */
    final com.renvivel.perfectlib.makeupcam.camera.MakeupCam cam;

    /**
     * Taken from the camera at construction. Builders pass new settings into it before
     * configurations are applied, and the read-back methods query it inside tasks run through
     * cam.runOnGLThread.
     */
    final LiveSettingCtrl liveSettingCtrl;

    /**
     * Copied from the owner's effect parameters and read only when applying looks. When it is
     * false, a look is applied with FunStickerTemplate.NULL instead of its own template.
     */
    final boolean enableFunSticker;

    static
    {
        // At most one thread. Allowing the core thread to time out lets the pool hold no thread
        // after a minute without work, and a new thread is started for the next task.
        ThreadPoolExecutor _executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
        _executor.allowCoreThreadTimeOut(true);
        executor = _executor;
        lipLinerModes = ImmutableSet.of(BeautyMode.LIP_LINER);
    }

    /**
     * Takes the camera and the settings controller from the owner and assigns the owner's
     * picture-taken listener, overwriting any listener stored there before.
     */
    MakeupCamInternal(final MakeupCam owner)
    {
        this.owner = owner;
        this.cam = owner.makeupCam;
        this.liveSettingCtrl = cam.getLiveMakeupCtrl().getLiveSettingCtrl();
        this.enableFunSticker = owner.effectParams.enableFunSticker;
        // On each picture taken, logs the current skin smooth intensity with the live settings and
        // the look GUID the logger holds at that moment.
        owner.onPictureTakenListener = () -> logger.logSkinSmooth(liveSettingCtrl, cam.getLiveMakeupCtrl().getSkinSmoothIntensity());
    }

    /**
     * Throws SkipCallbackException when a newer download request has started since the caller
     * captured its number; the request's subscriber treats that as a silent cancel. Example:
     * request A captures 4, request B bumps the counter to 5, and A's next check sees 5 and
     * throws.
     */
    private void assertDownloadTaskSn(int expectedDownloadTaskSN)
    {
        final int currentDownloadTaskSN = downloadTaskSn.get();

        if (currentDownloadTaskSN != expectedDownloadTaskSN)
        {
            throw new SkipCallbackException("currentDownloadTaskSN(" + currentDownloadTaskSN + ") != expectedDownloadTaskSN(" + expectedDownloadTaskSN + ")");
        }
    }

    /**
     * Same check for apply requests. A mismatch means a newer look, SKU or effect-ID request has
     * started, and the exception stops this one before it reaches the camera, without calling its
     * callback.
     */
    private void assertApplyTaskSn(int expectedApplyTaskSN)
    {
        final int currentApplyTaskSN = applyTaskSn.get();

        if (currentApplyTaskSN != expectedApplyTaskSN)
        {
            throw new SkipCallbackException("currentApplyTaskSN(" + currentApplyTaskSN + ") != expectedApplyTaskSN(" + expectedApplyTaskSN + ")");
        }
    }

    /**
     * Applies a look that is already stored locally; nothing is downloaded. A look that cannot be
     * found reaches callback.onFailure as a LookNotFoundException.
     */
    void applyLook(final String lookGuid, final VtoApplier.DownloadAndApplyCallback callback, final VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(lookGuid, "lookGuid can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d("MakeupCamInternal", "applyLookGuid::lookGuid=" + lookGuid);

        applyLookInternal(lookGuid, callback, hintCallback);
    }

    /**
     * Looks the look up on the io thread, builds and applies it on the apply thread, records usage
     * on the io thread and reports on the main thread. Only the apply counter is bumped, so a
     * newer look, SKU or effect-ID request stops this one at its apply check, while a running
     * download is not cancelled.
     */
    private void applyLookInternal(final String lookGuid, final VtoApplier.DownloadAndApplyCallback callback, final VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        Log.d("MakeupCamInternal", "[applyLookByGuid] Start apply. lookGuid=" + lookGuid);

        final int finalApplyTaskSN = applyTaskSn.incrementAndGet();

        Disposable disposable = Single
                .fromCallable(
                        () -> queryLook(lookGuid))
                .subscribeOn(Schedulers.io())
                .observeOn(applyScheduler)
                .compose(lookTransformer(finalApplyTaskSN, lookGuid, hintCallback))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configuration -> {
                            Log.d("MakeupCamInternal", "[applyLookByGuid] Look applied. lookGuid=" + lookGuid);
                            callback.onSuccess(null);
                        },
                        e -> {
                            // A SkipCallbackException means a newer request took over, so the
                            // callback is left uncalled; any other error goes to onFailure.
                            if (e instanceof SkipCallbackException)
                            {
                                Log.d("MakeupCamInternal", "[applyLookByGuid] task canceled. lookGuid=" + lookGuid, e);
                            }
                            else
                            {
                                Log.e("MakeupCamInternal", "[applyLookByGuid] onFailure. lookGuid=" + lookGuid, e);
                                callback.onFailure(e);
                            }
                        });

        owner.taskDisposables.add(disposable);
    }

    /**
     * Turns an absent result from findLook into LookNotFoundException, so the caller's chain fails
     * through its normal error path.
     */
    private static YMKPrimitiveData.Look queryLook(final String lookGuid) throws Exception
    {
        final Optional<YMKPrimitiveData.Look> optionalLook = ApplyEffectUtility.findLook(lookGuid);
        if (!optionalLook.isPresent())
        {
            throw new LookNotFoundException("Can't find look=" + lookGuid);
        }
        return optionalLook.get();
    }

    /**
     * Shared by the stored-look and download paths: it turns a look into an applied configuration,
     * then records the look as used. Usage is recorded only once both the configuration and the
     * fun sticker have finished, because the zip in applyLookTransform waits for both.
     */
    private SingleTransformer<YMKPrimitiveData.Look, ApplyEffectCtrl.Configuration> lookTransformer(final int expectedApplyTaskSN, final String lookGuid,
                                                                                                    final VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        // The transition settings are taken when the task starts.
        final int durationMs = lipstickTransitionDurationMs;
        final int transitionColor = lipstickTransitionColor;
        // recordLookUsage writes to the database, so the chain moves to the io thread first.
        return single -> single.flatMap(look -> applyLookTransform(expectedApplyTaskSN, lookGuid, durationMs, transitionColor, hintCallback, look))
                               .observeOn(Schedulers.io())
                               .map(configuration -> recordLookUsage(lookGuid, configuration));
    }

    /**
     * Runs on the apply thread, with the serial check first so a superseded look builds nothing.
     * Configuration building goes to the shared executor while the fun sticker change starts at
     * once, so both proceed side by side. The zip emits the applied configuration when both
     * succeed and fails if either fails.
     */
    private Single<ApplyEffectCtrl.Configuration> applyLookTransform(final int expectedApplyTaskSN,
                                                                     final String lookGuid,
                                                                     final int durationMs,
                                                                     final int transitionColor,
                                                                     final VtoApplier.FunStickerActionHintCallback hintCallback,
                                                                     final YMKPrimitiveData.Look look)
    {
        assertApplyTaskSn(expectedApplyTaskSN);
        Log.d("MakeupCamInternal", "[applyLookTransform] Start apply. lookGuid=" + lookGuid);

        final ListenableFuture<ApplyEffectCtrl.Configuration> configurationFuture = buildLookConfiguration(cam.getApplyEffectCtrl(), look, durationMs, transitionColor);
        // applyConfiguration is chained only after the configuration future succeeds; an error
        // while building skips it and fails appliedFuture.
        final ListenableFuture<ApplyEffectCtrl.Configuration> appliedFuture = Futures.transformAsync(configurationFuture, cam::applyConfiguration, CallingThread.ANY);

        // With the feature disabled, FunStickerTemplate.NULL is set, the same value the clear
        // paths use to remove the sticker.
        final FunStickerTemplate funStickerTemplate = enableFunSticker ? PanelDataCenter.queryFunStickerTemplateByLook(lookGuid) : FunStickerTemplate.NULL;

        return Single.zip(Singles.fromListenableFuture(appliedFuture, CallingThread.ANY),
                          applyFunStickerTemplate(funStickerTemplate, hintCallback),
                          (configuration, template) -> configuration);
    }

    /**
     * Stamps the look's last-used time and makes it the look GUID attached to later event logs;
     * the configuration passes through unchanged.
     */
    private ApplyEffectCtrl.Configuration recordLookUsage(final String lookGuid, final ApplyEffectCtrl.Configuration configuration)
    {
        IdUsageDao.updateLastUsedTime(YMKDatabase.getWritableDatabase(), lookGuid, System.currentTimeMillis());
        logger.setLookGuid(lookGuid);
        return configuration;
    }

    /**
     * Wraps createLookConfiguration in a task on the shared single-thread executor and returns the
     * task as a future, so the apply thread does not block while the look is built.
     */
    private ListenableFuture<ApplyEffectCtrl.Configuration> buildLookConfiguration(final ApplyEffectCtrl applyEffectCtrl, final YMKPrimitiveData.Look look, final int lipstickTransitionDurationMs, final int lipstickTransitionColor)
    {
        ListenableFutureTask<ApplyEffectCtrl.Configuration> task = ListenableFutureTask.create(() -> createLookConfiguration(look, applyEffectCtrl, lipstickTransitionDurationMs, lipstickTransitionColor));
        executor.execute(task);
        return task;
    }

    /**
     * Passes the look's effects to liveSettingCtrl through PanelDataCenter first. It then builds a
     * configuration whose payloads carry the given lipstick transition, resolving SKU IDs per
     * effect through getSkuIds.
     */
    private ApplyEffectCtrl.Configuration createLookConfiguration(final YMKPrimitiveData.Look look,
                                                                  final ApplyEffectCtrl applyEffectCtrl,
                                                                  final int durationMs,
                                                                  final int transitionColor) throws Exception
    {
        PanelDataCenter.applyLookEffects(look, liveSettingCtrl);
        final Map<String, String> skuSetIdMap = buildSkuIdMap(look);
        return applyEffectCtrl.builder(look,
                                       parameters -> PanelDataCenter.createPayload(new ApplyEffectCtrl.PayloadCreatorParameters.Builder(parameters)
                                                                                           .setLipstickTransitionDurationInMS(durationMs)
                                                                                           .setLipstickTransitionColor(transitionColor)
                                                                                           .create()),
                                       effect -> getSkuIds(skuSetIdMap, effect))
                              .build();
    }

    /**
     * Resolves the SKU IDs reported for one look effect. Pattern modes look the SKU up by pattern
     * GUID, other modes by palette GUID. When no SKU is found, the SKU GUID is empty and the
     * sub-type stays NONE. The SKU set GUID is read from the map by effect ID, and is empty when
     * the map has no entry.
     */
    private static ApplyEffectCtrl.SkuIdGetter.Ids getSkuIds(final Map<String, String> skuSetIdMap, final YMKPrimitiveData.Effect effect)
    {
        final BeautyMode effectType = effect.getEffectType();
        final String patternGUID;
        if (BeautyModeMapper.isPatternMode(effectType))
        {
            patternGUID = effect.getPatternGUID();
        }
        else
        {
            patternGUID = effect.getPaletteGUID();
        }

        ItemSubType itemSubType = ItemSubType.NONE;
        final Optional<Sku> optionalSku = SkuDbHelper.findSku(patternGUID);
        final String skuGuid;
        if (optionalSku.isPresent())
        {
            final Sku sku = optionalSku.get();
            skuGuid = sku.getSkuGuid();
            itemSubType = ItemSubType.of(effectType, sku.getSubType());
        }
        else
        {
            skuGuid = "";
        }

        final String skuSetGuid = Nulls.toEmpty(skuSetIdMap.get(effect.getEffectId()));
        return new ApplyEffectCtrl.SkuIdGetter.Ids(skuGuid, patternGUID, skuSetGuid, itemSubType);
    }

    /**
     * Collects SKU set GUIDs for face contour, eye shadow and lip liner effects only, each type
     * passed to putSkuIds as its own list. Effects of other modes have no entry, so getSkuIds
     * gives them an empty SKU set GUID.
     */
    private static Map<String, String> buildSkuIdMap(final YMKPrimitiveData.Look look)
    {
        final HashMap<String, String> skuIdMap = new HashMap<>();
        final List<YMKPrimitiveData.Effect> faceContourEffects = new ArrayList<>();
        final List<YMKPrimitiveData.Effect> eyeShadowEffects = new ArrayList<>();
        final List<YMKPrimitiveData.Effect> lipLinerEffects = new ArrayList<>();
        for (YMKPrimitiveData.Effect effect : look.getCachedEffects())
        {
            if (effect.getEffectType() == BeautyMode.FACE_CONTOUR)
            {
                faceContourEffects.add(effect);
            }
            else if (effect.getEffectType() == BeautyMode.EYE_SHADOW)
            {
                eyeShadowEffects.add(effect);
            }
            else if (effect.getEffectType() == BeautyMode.LIP_LINER)
            {
                lipLinerEffects.add(effect);
            }
        }
        ApplyEffectUtility.putSkuIds(skuIdMap, faceContourEffects);
        ApplyEffectUtility.putSkuIds(skuIdMap, eyeShadowEffects);
        ApplyEffectUtility.putSkuIds(skuIdMap, lipLinerEffects);
        return skuIdMap;
    }

    /**
     * Sets the template and, separately, sends the name of every action hint of the template to
     * hintCallback on the main thread. An empty template sends an empty list. The returned Single
     * is the template result, and callers wait on it.
     */
    private Single<FunStickerTemplate> applyFunStickerTemplate(FunStickerTemplate funStickerTemplate, VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        // setFunSticker is called right away, so the sticker starts changing when this method
        // runs, not when the returned Single is subscribed.
        Single<FunStickerTemplate> singleFunStickerTemplate = Singles.fromListenableFuture(cam.getLiveMakeupCtrl().setFunSticker(funStickerTemplate), CallingThread.ANY);
        // This separate subscription listens to the same future only to pass the hint names on;
        // the caller's own subscription to the returned Single decides success or failure.
        singleFunStickerTemplate.flattenAsObservable(FunStickerTemplate::getActionHints)
                .map(FunStickerTemplate.ActionHint::name)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SingleObservers.onSuccess(hintCallback::onActionHintShow));
        return singleFunStickerTemplate;
    }

    /**
     * Downloads a look if needed, following cacheStrategy, then applies it. The returned
     * Cancelable becomes the current task, and a later download request cancels it.
     */
    Cancelable downloadAndApplyLook(final String lookGuid, final DownloadCacheStrategy cacheStrategy, final VtoApplier.DownloadAndApplyCallback callback, final VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(lookGuid, "lookGuid can't be null");
        Objects.requireNonNull(cacheStrategy, "cacheStrategy can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d("MakeupCamInternal", "downloadAndApplyLook::lookGuid=" + lookGuid);

        return downloadAndApplyLookInternal(lookGuid, cacheStrategy, callback, hintCallback);
    }

    /**
     * Bumps both counters and cancels the previous download, so a running look or SKU download
     * stops and any earlier request still queued fails its checks. The look is fetched on the
     * download thread and then goes through the same transformer as stored looks.
     */
    private Cancelable downloadAndApplyLookInternal(final String lookGuid, final DownloadCacheStrategy cacheStrategy, final VtoApplier.DownloadAndApplyCallback callback, final VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        Log.d("MakeupCamInternal", "[downloadAndApplyLookInternal] Start checking. lookGuid=" + lookGuid);

        final int finalDownloadTaskSN = downloadTaskSn.incrementAndGet();
        final int finalApplyTaskSN = applyTaskSn.incrementAndGet();

        final Cancelable previousTask = this.currentTask;
        previousTask.cancel();

        final DownloadTaskCancelable currentTask = new DownloadTaskCancelable("downloadAndApplyLook");
        this.currentTask = currentTask;

        {
            LookHandler.registerTask(currentTask);
        }

        Disposable disposable = Single
                .fromCallable(
                        () -> fetchLook(finalDownloadTaskSN, lookGuid, cacheStrategy, callback, currentTask))
                .subscribeOn(downloadScheduler)
                .observeOn(applyScheduler)
                .compose(lookTransformer(finalApplyTaskSN, lookGuid, hintCallback))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configuration -> {
                            Log.d("MakeupCamInternal", "[downloadAndApplyLookInternal] Look applied. lookGuid=" + lookGuid);
                            callback.onSuccess(null);
                        },
                        e -> {
                            if (e instanceof SkipCallbackException)
                            {
                                Log.d("MakeupCamInternal", "[downloadAndApplyLookInternal] task canceled. lookGuid=" + lookGuid, e);
                            }
                            else
                            {
                                Log.e("MakeupCamInternal", "[downloadAndApplyLookInternal] onFailure. lookGuid=" + lookGuid, e);
                                callback.onFailure(e);
                            }
                        });

        owner.taskDisposables.add(disposable);

        return currentTask;
    }

    /**
     * Runs on the download thread and blocks it until the download ends, ignoring interrupts, so
     * downloads are handled one at a time. Progress goes to callback.downloadProgress, and the
     * cancelable lets the task returned to the caller stop this download.
     */
    private YMKPrimitiveData.Look fetchLook(final int expectedDownloadTaskSN,
                                            final String lookGuid,
                                            final DownloadCacheStrategy cacheStrategy,
                                            final VtoApplier.DownloadAndApplyCallback callback,
                                            final DownloadTaskCancelable cancelable) throws Exception
    {
        // Checked first, so a request that was superseded while it waited behind another download
        // downloads nothing.
        assertDownloadTaskSn(expectedDownloadTaskSN);
        final Configuration.ImageSource source = imageSource;
        return MoreFutures.getUninterruptibly(ApplyEffectUtility.downloadLook(lookGuid, cacheStrategy, source, callback::downloadProgress, cancelable).toFuture());
    }

    /**
     * Applies SKUs that need no download. The list is copied, then either mapped through product
     * mapping or resolved to product GUIDs, then grouped and applied with replace mode off, so
     * effects not named in the list keep their current state.
     */
    void applySkus(final List<VtoSetting> vtoSettings, final EffectConfig effectConfig, final VtoApplier.ApplyCallback callback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(vtoSettings, "vtoSettings can't be null");
        Objects.requireNonNull(effectConfig, "effectConfig can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        // An empty SKU list succeeds right away.
        if (vtoSettings.isEmpty())
        {
            PfCommons.post(() -> callback.onSuccess(null));
            return;
        }

        // The copy keeps later changes to the caller's list out of the background work.
        final ImmutableList<VtoSetting> copiedVtoSettings = ImmutableList.copyOf(vtoSettings);
        Log.d("MakeupCamInternal", "[applySkus] copiedVtoSettings=" + Iterables.toString(copiedVtoSettings));

        // Only the apply counter moves, so a running download is not cancelled, but a newer apply
        // request stops this one at its apply check.
        final int finalApplyTaskSN = applyTaskSn.incrementAndGet();

        final Single<ApplyEffectCtrl.Configuration> configurationSingle;

        if (ProductMappingUtility.isMappingEnabled())
        {
            // Each setting is mapped on the io thread, and a mapping error fails the whole
            // request.
            configurationSingle = Observable.fromIterable(copiedVtoSettings)
                                            .subscribeOn(Schedulers.io())
                                            .flatMapSingle(MakeupCamInternal::mapVtoSetting)
                                            .toList()
                                            .flatMap(mappedVtoSettings -> applySkuSettings(finalApplyTaskSN, mappedVtoSettings, effectConfig));
        }
        else
        {
            configurationSingle = ApplyEffectUtility.findProductGuids(copiedVtoSettings, false)
                                                    .flatMap(foundVtoSettings -> applySkuSettings(finalApplyTaskSN, foundVtoSettings, effectConfig));
        }

        Disposable disposable = configurationSingle
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configuration -> {
                            Log.d("MakeupCamInternal", "[applySkus] succeed.");
                            callback.onSuccess(null);
                        },
                        e -> {
                            if (e instanceof SkipCallbackException)
                            {
                                Log.d("MakeupCamInternal", "[applySkus] task canceled.", e);
                            }
                            else
                            {
                                Log.e("MakeupCamInternal", "[applySkus] failed.", e);
                                callback.onFailure(e);
                            }
                        });

        owner.taskDisposables.add(disposable);
    }

    /**
     * Settings with a usable SKU set GUID pass unchanged. Others are mapped: starting from a
     * builder seeded with the original setting, the mapped SKU GUID becomes the product GUID and
     * the mapped SKU item GUID becomes the SKU GUID.
     */
    private static SingleSource<VtoSetting> mapVtoSetting(final VtoSetting vtoSetting)
    {
        return SkuSetUnit.isUsableString(vtoSetting.skuSetGuid)
                ? Single.just(vtoSetting)
                : Single.fromCallable(ProductMappingUtility.getMappingCallable(vtoSetting.productGuid, vtoSetting.skuGuid))
                                       .map(mappedSku -> VtoSetting.builder(vtoSetting)
                                                                   .setProductGuid(mappedSku.getSkuGuid())
                                                                   .setSkuGuid(mappedSku.getSkuItemGuid())
                                                                   .build());
    }

    /**
     * Pairs each setting with its SKU record on the io thread, groups the pairs by the feature
     * type of that SKU, builds ConfigureData per group, and then merges and applies the list with
     * replace mode off. Example: two lipstick SKUs produce two LIPSTICK entries; the merge keeps
     * the configuration of the first one emitted, and the other adds only its event.
     */
    private Single<ApplyEffectCtrl.Configuration> applySkuSettings(final int finalApplyTaskSN, final List<VtoSetting> vtoSettings, final EffectConfig effectConfig)
    {
        return Observable.fromIterable(vtoSettings)
                         .subscribeOn(Schedulers.io())
                         .map(vtoSetting -> new Pair<>(vtoSetting, ApplyEffectUtility.querySku(vtoSetting)))
                         .groupBy(vtoSettingSkuPair -> BeautyMode.valueOfSkuFeatureType(vtoSettingSkuPair.second.getType()))
                         .flatMap(group -> buildSkuGroupObservable(effectConfig, group))
                         .toList()
                         .compose(configureListTransformer(finalApplyTaskSN, false));
    }

    /**
     * Chooses how one feature's SKUs become ConfigureData. Face contour SKUs combine into one
     * payload, and eye shadow uses only its first SKU. Hair dye, earrings and background each turn
     * their whole list into at most one entry, and any other mode gets one entry per SKU.
     */
    private ObservableSource<ConfigureData> buildSkuGroupObservable(final EffectConfig effectConfig, final GroupedObservable<BeautyMode, Pair<VtoSetting, Sku>> group)
    {
        if (group.getKey() == BeautyMode.FACE_CONTOUR)
        {
            return group.map(pair -> toEffectIdFromSku(pair.first, pair.second))
                        .toList()
                        .map(effectIds -> buildFaceContourConfigure(group.getKey(), effectIds, false))
                        .toObservable();
        }
        if (group.getKey() == BeautyMode.EYE_SHADOW)
        {
            return group.take(1L)
                        .map(pair -> toEffectIdFromSku(pair.first, pair.second))
                        .map(this::buildEyeShadowConfigure);
        }
        if (group.getKey() == BeautyMode.HAIR_DYE)
        {
            return group.toList().flatMapObservable(pairs -> toConfigureObservable(pairs, effectConfig));
        }
        if (group.getKey() == BeautyMode.EARRINGS)
        {
            return group.toList().map(this::buildEarringsFromPairs).toObservable();
        }
        if (group.getKey() == BeautyMode.BACKGROUND)
        {
            return group.toList().map(this::buildBackgroundFromPairs).toObservable();
        }
        return group.flatMapSingle(pair -> Single.just(pair.second).compose(configureTransformer(pair.first)));
    }

    /**
     * Captures the lipstick transition when the transformer is created, so every SKU it handles
     * uses the values current at that moment.
     */
    private SingleTransformer<Sku, ConfigureData> configureTransformer(final VtoSetting vtoSetting)
    {
        final int durationMs = lipstickTransitionDurationMs;
        final int transitionColor = lipstickTransitionColor;
        return single -> single.map(sku -> buildSkuConfigureData(vtoSetting, durationMs, transitionColor, sku));
    }

    /**
     * Turns one SKU setting into ConfigureData. Eye shadow goes through buildEyeShadowData with
     * null intensities, which keeps the SKU's own color intensities; every other mode goes through
     * buildConfigureData with the SKU's size intensity.
     */
    private ConfigureData buildSkuConfigureData(final VtoSetting vtoSetting, final int durationMs, final int transitionColor, final Sku sku)
    {
        final ApplyEffectUtility.ApplySkuInfo applySkuInfo = ApplyEffectUtility.getApplySkuInfo(vtoSetting, sku);
        final BeautyMode beautyMode = applySkuInfo.getBeautyMode();
        final String skuSetId = applySkuInfo.getSkuSetGuid();
        final String skuId = applySkuInfo.getSkuGuid();
        final String paletteId = applySkuInfo.getPaletteGuid();
        final String patternId = applySkuInfo.getPatternGuid();
        final String skuItemId = applySkuInfo.getSkuItemGuid();
        final String subPaletteId = applySkuInfo.getSubPaletteGuid();
        final List<YMKPrimitiveData.MakeupColor> colors = applySkuInfo.getColors();
        final PerfectEffect perfectEffect = PerfectEffect.of(beautyMode, ItemSubType.of(beautyMode, sku.getSubType()));
        final int sizeIntensity = applySkuInfo.getSizeIntensity();
        if (beautyMode == BeautyMode.EYE_SHADOW)
        {
            return buildEyeShadowData(perfectEffect, skuSetId, skuId, skuItemId, paletteId, subPaletteId, patternId, colors, null);
        }
        return buildConfigureData(durationMs, transitionColor, perfectEffect, skuSetId, skuId, paletteId, patternId, skuItemId, subPaletteId, colors, sizeIntensity);
    }

    /**
     * Shared builder for single-mode effects. It fills the payload parameters, adds mode-specific
     * setup, creates the payload, and passes the resulting setting to liveSettingCtrl through
     * PanelDataCenter. It returns validated ConfigureData with one event entry. The live settings
     * are updated here, during building, before the serial check and before the camera applies
     * anything.
     */
    final ConfigureData buildConfigureData(final int durationMs,
                                           final int transitionColor,
                                           final PerfectEffect perfectEffect,
                                           final String skuSetId,
                                           final String skuId,
                                           final String paletteId,
                                           final String patternId,
                                           final String skuItemId,
                                           final String subPaletteId,
                                           final List<YMKPrimitiveData.MakeupColor> colors,
                                           final int sizeIntensity)
    {
        BeautyMode beautyMode = perfectEffect.beautyMode;

        final ApplyEffectCtrl.PayloadCreatorParameters.Builder builder = new ApplyEffectCtrl.PayloadCreatorParameters.Builder()
                .setBeautyMode(beautyMode)
                .setSkuSetId(skuSetId)
                .setSkuId(skuId)
                .setSkuItemId(skuItemId)
                .setPaletteId(paletteId)
                .setPatternId(patternId)
                .setLookSpecifiedStyleGuid("")
                .setLipstickTransitionDurationInMS(durationMs)
                .setLipstickTransitionColor(transitionColor);

        // Only these modes get extra parameters; any other mode relies on the common fields alone.
        if (beautyMode == BeautyMode.EYE_BROW)
        {
            ApplyEffectUtility.setupEyebrow(builder, patternId, paletteId);
        }
        else if (beautyMode == BeautyMode.FACE_CONTOUR)
        {
            ApplyEffectUtility.setupFaceContour(builder, skuSetId, skuId, patternId, paletteId, subPaletteId, colors, perfectEffect.itemSubType, false, Collections.emptyList(), liveSettingCtrl);
        }
        else if (beautyMode == BeautyMode.LIP_LINER)
        {
            ApplyEffectUtility.setupLipLiner(builder, patternId, paletteId, subPaletteId, colors);
        }
        else if (beautyMode == BeautyMode.HAIR_DYE)
        {
            ApplyEffectUtility.setupHairDye(builder, skuSetId, patternId, paletteId, colors);
        }
        else if (beautyMode == BeautyMode.SKIN_TONER)
        {
            ApplyEffectUtility.setupSkinToner(builder, colors);
        }
        else if (beautyMode == BeautyMode.REAL_3D_EYEWEAR)
        {
            // For real 3D eyewear, the pattern GUID comes from the SKU item record and replaces
            // the one passed in.
            final SkuItem skuRecord = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), skuItemId).get();
            builder.setPatternId(skuRecord.getPatternGuid());
        }
        else if (beautyMode == BeautyMode.BLUSH)
        {
            ApplyEffectUtility.setupBlush(builder, paletteId);
        }

        final Object payload = PanelDataCenter.createPayload(builder.create());
        final ApplyEffectCtrl.ConfigurationBuilder configurationBuilder;
        // A face contour payload is configured with only the SKU set ID and handed to the live
        // settings as a whole payload, rather than as setting 0.
        if (beautyMode == BeautyMode.FACE_CONTOUR && payload instanceof FaceContourPayload)
        {
            configurationBuilder = cam.getApplyEffectCtrl()
                                      .builder(beautyMode)
                                      .skuSetId(skuSetId)
                                      .payload(payload);

            PanelDataCenter.applyFaceContour(liveSettingCtrl, BeautyMode.FACE_CONTOUR, (FaceContourPayload) payload);
        }
        else
        {
            // The eyewear mode follows the payload actually created. Example: a REAL_3D_EYEWEAR
            // request whose payload is a CubeEyewearPayload is configured, stored and logged as
            // CUBE_EYEWEAR, while an unrecognized payload keeps the requested mode.
            if (beautyMode == BeautyMode.CUBE_EYEWEAR || beautyMode == BeautyMode.REAL_3D_EYEWEAR)
            {
                final Optional<BeautyMode> optionalBeautyMode = resolveEyewearMode(payload);
                beautyMode = optionalBeautyMode.or(beautyMode);
            }

            configurationBuilder = cam.getApplyEffectCtrl()
                                      .builder(beautyMode)
                                      .patternId(patternId)
                                      .paletteId(paletteId)
                                      .colors(colors)
                                      .payload(payload)
                                      .sizeIntensity(sizeIntensity)
                                      .skuSetId(skuSetId)
                                      .skuGuid(skuId)
                                      .skuItemGuid(skuItemId);

            // Setting 0 of the builder is handed to the live settings under the possibly adjusted
            // mode.
            PanelDataCenter.applySetting(liveSettingCtrl, beautyMode, configurationBuilder.getSetting(0));
        }

        final ApplyEffectCtrl.Configuration configuration = configurationBuilder.build();
        // An invalid configuration throws here, which fails the Rx chain and reaches the caller's
        // onFailure.
        if (!configuration.isValid())
        {
            throw new IllegalStateException("configuration is not valid");
        }

        ConfigureData configureData = new ConfigureData(beautyMode, configuration);
        // The event uses the effect's event feature with the possibly adjusted mode. The SKU ID
        // becomes the GUID whose last-used time logEvents updates.
        configureData.addEventData(new ConfigureData.EventData(perfectEffect.eventFeature, beautyMode, skuId));
        return configureData;
    }

    /**
     * Maps an eyewear payload class to its mode, and gives absent for any other payload.
     */
    private static Optional<BeautyMode> resolveEyewearMode(Object payload)
    {
        if (payload instanceof CubeEyewearPayload)
        {
            return Optional.of(BeautyMode.CUBE_EYEWEAR);
        }
        else if (payload instanceof Real3DEyewearPayload)
        {
            return Optional.of(BeautyMode.REAL_3D_EYEWEAR);
        }
        else
        {
            return Optional.absent();
        }
    }

    /**
     * Merges the list on the thread that produced it, applies the result on the apply thread after
     * the serial check, then logs on the io thread. replaceMode is true only for effect-ID
     * requests that ask for it; the SKU path passes false.
     */
    private SingleTransformer<List<ConfigureData>, ApplyEffectCtrl.Configuration> configureListTransformer(final int finalApplyTaskSN, final boolean replaceMode)
    {
        return single -> single.map(configureDataList -> mergeConfigureData(replaceMode, configureDataList))
                               .observeOn(applyScheduler)
                               .compose(applyConfigureTransformer(finalApplyTaskSN))
                               .observeOn(Schedulers.io())
                               .compose(eventLogTransformer());
    }

    /**
     * Keeps one configuration per live mode. The first entry for a mode wins; a later entry for
     * the same mode, or an entry whose mode is not in ALL_LIVE_EFFECTS, adds only its events.
     * Example: two LIPSTICK entries give one LIPSTICK configuration and two events. The merged
     * result is marked UNDEFINED.
     */
    private ConfigureData mergeConfigureData(final boolean replaceMode, final List<ConfigureData> configureDataList)
    {
        final Collection<ApplyEffectCtrl.Configuration> appliedConfigurations = new ArrayList<>();
        final List<ApplyEffectCtrl.Configuration> configurations = new ArrayList<>();
        final Collection<ConfigureData.EventData> eventDatas = new ArrayList<>();
        final Set<BeautyMode> remainingModes = EnumSet.copyOf(ApplyEffectCtrl.ALL_LIVE_EFFECTS);
        for (ConfigureData configureData : configureDataList)
        {
            eventDatas.addAll(configureData.eventDatas);
            if (remainingModes.remove(configureData.beautyMode))
            {
                appliedConfigurations.add(configureData.configuration);
            }
        }

        // In replace mode every effect that isn't applied gets cleared.
        if (replaceMode)
        {
            // The clearing configurations come before the applied ones. Example: applying only
            // LIPSTICK in replace mode gives an invalid configuration for every other live mode,
            // followed by the LIPSTICK configuration.
            configurations.addAll(Collections2.transform(remainingModes, mode -> cam.getApplyEffectCtrl().buildInvalidConfiguration(Objects.requireNonNull(mode))));
        }
        configurations.addAll(appliedConfigurations);

        final ApplyEffectCtrl.ConfigurationWrapper wrapper = new ApplyEffectCtrl.ConfigurationWrapper(configurations);
        final ConfigureData mergedData = new ConfigureData(BeautyMode.UNDEFINED, wrapper);
        mergedData.addEventDatas(eventDatas);
        return mergedData;
    }

    /**
     * The serial check runs on the apply thread right before applyConfiguration, so a request
     * superseded while it was building does not reach the camera. The original ConfigureData is
     * passed on so its events can still be logged.
     */
    private SingleTransformer<ConfigureData, ConfigureData> applyConfigureTransformer(final int finalApplyTaskSN)
    {
        return single -> single.flatMap(configureData -> {
            assertApplyTaskSn(finalApplyTaskSN);
            return Singles.fromListenableFuture(cam.applyConfiguration(configureData.configuration), CallingThread.ANY)
                          .map(configuration -> configureData);
        });
    }

    final SingleTransformer<ConfigureData, ApplyEffectCtrl.Configuration> eventLogTransformer()
    {
        return single -> single.map(this::logEvents);
    }

    /**
     * Runs synchronously on the calling thread. It updates the last-used time of every event GUID,
     * then sends one log per mode, built from the first event of that mode. Example: events for
     * two earring SKUs both get their time updated, but only the first is logged.
     */
    private ApplyEffectCtrl.Configuration logEvents(final ConfigureData configureData)
    {
        Observable.fromIterable(configureData.eventDatas)
                  .doOnNext(eventData -> IdUsageDao.updateLastUsedTime(YMKDatabase.getWritableDatabase(), eventData.guid, System.currentTimeMillis()))
                  .groupBy(eventData -> eventData.beautyMode)
                  .flatMapSingle(group -> group.toList().doOnSuccess(eventDatas -> logger.logEvent(eventDatas.get(0), liveSettingCtrl)))
                  .subscribe(Observers.nop());
        return configureData.configuration;
    }

    /**
     * Builds one face contour configuration from several effect IDs. Each ID's payload overrides
     * the values it sets in one shared builder, so a later ID wins where they overlap. Each event
     * records the highlight and contour settings of the builder as it stands after that ID, so
     * later events also include settings from earlier IDs. 50 is passed to createMakeupColors as
     * the default intensity.
     */
    private ConfigureData buildFaceContourConfigure(final BeautyMode beautyMode, final List<EffectId> effectIds, final boolean replaceMode)
    {
        final FaceContourPayload.Builder payloadBuilder = new FaceContourPayload.Builder();
        final Collection<ConfigureData.EventData> eventDatas = new ArrayList<>();

        for (EffectId eachEffectId : effectIds)
        {
            final String skuSetId = eachEffectId.skuSetGuid;
            final String skuId = eachEffectId.productGuid;
            final String paletteId = eachEffectId.skuGuid;
            final String patternId = eachEffectId.subSubItemGuid;
            final String subPaletteId = eachEffectId.subItemGuid;

            ApplyEffectCtrl.PayloadCreatorParameters.Builder builder = new ApplyEffectCtrl.PayloadCreatorParameters.Builder()
                    .setBeautyMode(beautyMode)
                    .setSkuSetId(skuSetId)
                    .setPaletteId(paletteId)
                    .setPatternId(patternId)
                    .setLookSpecifiedStyleGuid("");

            ApplyEffectUtility.setupFaceContour(builder, skuSetId, skuId, patternId, paletteId, subPaletteId,
                                                ApplyEffectUtility.createMakeupColors(patternId, paletteId, subPaletteId, eachEffectId.intensities, 50),
                                                eachEffectId.type.itemSubType, replaceMode, eachEffectId.intensities, liveSettingCtrl);
            final Object payload = PanelDataCenter.createPayload(builder.create());

            if (payload instanceof FaceContourPayload)
            {
                FaceContourPayload newFaceContourPayload = (FaceContourPayload) payload;
                // The new payload gets a fresh serial number before its values override those in
                // the shared builder.
                newFaceContourPayload.updateSerialNumber();
                payloadBuilder.overrideAvailableValue(newFaceContourPayload);
            }

            List<FaceContourPayload.Setting> settings = new ArrayList<>();
            FaceContourPayload faceContourPayload = payloadBuilder.create();

            FaceContourPayload.Setting highlightSetting = faceContourPayload.getHighlightSetting();
            if (highlightSetting != null)
            {
                settings.add(highlightSetting);
            }

            FaceContourPayload.Setting contourSetting = faceContourPayload.getContourSetting();
            if (contourSetting != null)
            {
                settings.add(contourSetting);
            }

            eventDatas.add(new ConfigureData.EventData(eachEffectId.type, skuId, settings));
        }

        final FaceContourPayload payload = payloadBuilder.create();
        final ApplyEffectCtrl.ConfigurationBuilder configurationBuilder = cam.getApplyEffectCtrl()
                                                                             .builder(beautyMode)
                                                                             .payload(payload);

        // The merged payload is handed to the live settings before the configuration is built.
        PanelDataCenter.applyFaceContour(liveSettingCtrl, BeautyMode.FACE_CONTOUR, payload);

        final ApplyEffectCtrl.Configuration configuration = configurationBuilder.build();
        if (!configuration.isValid())
        {
            throw new IllegalStateException("configuration is not valid");
        }

        ConfigureData configureData = new ConfigureData(beautyMode, configuration);
        configureData.addEventDatas(eventDatas);
        return configureData;
    }

    /**
     * Turns a face contour SKU setting into an effect ID, shifting field roles. The SKU ID becomes
     * the product GUID, the palette becomes the SKU GUID, the sub-palette the sub-item GUID and
     * the pattern the sub-sub-item GUID. Intensities are read from the colors that
     * resolveMakeupColors keeps.
     */
    private static EffectId toEffectIdFromSku(VtoSetting vtoSetting, Sku sku)
    {
        ApplyEffectUtility.ApplySkuInfo applySkuInfo = ApplyEffectUtility.getApplySkuInfo(vtoSetting, sku);
        final BeautyMode beautyMode = applySkuInfo.getBeautyMode();
        final PerfectEffect perfectEffect = PerfectEffect.of(beautyMode, ItemSubType.of(beautyMode, sku.getSubType()));
        final String skuSetId = applySkuInfo.getSkuSetGuid();
        final String skuId = applySkuInfo.getSkuGuid();
        final String paletteId = applySkuInfo.getPaletteGuid();
        final String subPaletteId = applySkuInfo.getSubPaletteGuid();
        final String patternId = applySkuInfo.getPatternGuid();
        final List<YMKPrimitiveData.MakeupColor> appliedColors = resolveMakeupColors(paletteId, subPaletteId, applySkuInfo.getColors());
        final ImmutableList<Integer> intensities = FluentIterable.from(appliedColors).transform(color -> Objects.requireNonNull(color).getIntensity()).toList();

        return EffectId.newBuilder(perfectEffect)
                       .setSkuSetGuid(skuSetId)
                       .setProductGuid(skuId)
                       .setSkuGuid(paletteId)
                       .setSubItemGuid(subPaletteId)
                       .setSubSubItemGuid(patternId)
                       .setIntensities(intensities)
                       .setMakeupColors(appliedColors)
                       .build();
    }

    /**
     * Picks the colors named by the sub-palette indexes, in index order. Example: indexes [2, 0]
     * over colors [a, b, c] give [c, a]. Unlike buildEyeShadowData, an index outside the color
     * list is not replaced by a fallback.
     */
    private static List<YMKPrimitiveData.MakeupColor> resolveMakeupColors(final String paletteGuid, final String subPaletteGuid, List<YMKPrimitiveData.MakeupColor> input)
    {
        final List<Integer> subPaletteIndexList = ApplyEffectUtility.getSubPaletteIndexes(paletteGuid, subPaletteGuid);
        if (subPaletteIndexList.isEmpty() || input.isEmpty())
        {
            throw new IllegalArgumentException("Invalid sub-palette GUID. paletteGuid=" + paletteGuid + ", subPaletteGuid=" + subPaletteGuid);
        }

        // -1 means the whole palette.
        if (subPaletteIndexList.size() == 1 && subPaletteIndexList.get(0) == -1)
        {
            return ImmutableList.copyOf(input);
        }

        return FluentIterable.from(subPaletteIndexList).transform(input::get).toList();
    }

    /**
     * Builds eye shadow from an effect ID. Colors are created from the palette, sub-palette and
     * pattern with the eye shadow default intensity, and the ID's intensities are passed on to be
     * laid over them. The SKU GUID serves as both SKU item ID and palette ID.
     */
    final ConfigureData buildEyeShadowConfigure(EffectId effectId)
    {
        final String paletteId = effectId.skuGuid;
        final String subPaletteId = effectId.subItemGuid;
        final String patternId = effectId.subSubItemGuid;

        final List<YMKPrimitiveData.MakeupColor> makeupColors = ApplyEffectUtility.createMakeupColors(patternId, paletteId, subPaletteId, effectId.intensities,
                                                                                                      LiveSettingCtrl.getDefaultIntensity(BeautyMode.EYE_SHADOW));

        return buildEyeShadowData(effectId.type, effectId.skuSetGuid, effectId.productGuid, effectId.skuGuid, paletteId, subPaletteId, patternId, makeupColors, effectId.intensities);
    }

    /**
     * Builds eye shadow ConfigureData with one payload setting per applied color. Each applied
     * color is a new MakeupColor built from its source color, and each setting records both the
     * source color index and its position in the list.
     */
    final ConfigureData buildEyeShadowData(final PerfectEffect perfectEffect,
                                           final String skuSetId,
                                           final String skuId,
                                           final String skuItemId,
                                           final String paletteId,
                                           final String subPaletteId,
                                           final String patternId,
                                           final List<YMKPrimitiveData.MakeupColor> colors,
                                           final List<Integer> intensities)
    {
        final BeautyMode beautyMode = perfectEffect.beautyMode;

        final List<Integer> subPaletteIndexList = ApplyEffectUtility.getSubPaletteIndexes(paletteId, subPaletteId);
        if (subPaletteIndexList.isEmpty() || colors.isEmpty())
        {
            throw new IllegalArgumentException("Invalid sub-palette GUID. paletteGuid=" + paletteId + ", subPaletteGuid=" + subPaletteId);
        }

        final List<YMKPrimitiveData.MakeupColor> appliedColors = new ArrayList<>();
        final List<EyeShadowPayload.Setting> eyeShadowSettings = new ArrayList<>();
        // With -1 alone, every color is used, and the source index and the position both equal the
        // loop index.
        if (subPaletteIndexList.size() == 1 && subPaletteIndexList.get(0) == -1)
        {
            for (int i = 0; i < colors.size(); ++i)
            {
                appliedColors.add(new YMKPrimitiveData.MakeupColor(colors.get(i)));
                eyeShadowSettings.add(new EyeShadowPayload.Setting(patternId, paletteId, subPaletteId, i, i, colors));
            }
        }
        else
        {
            for (int i = 0; i < subPaletteIndexList.size(); ++i)
            {
                int colorIndex = subPaletteIndexList.get(i);
                // An out-of-range index falls back to the position, or to the first color.
                if (colorIndex < 0 || colorIndex >= colors.size())
                {
                    // Example: indexes [7, 1, 9] over two colors give source indexes 0, 1 and 0.
                    // The 7 falls back to position 0; the 9 falls back to color 0 because position
                    // 2 is out of range too.
                    colorIndex = i < colors.size() ? i : 0;
                }

                appliedColors.add(new YMKPrimitiveData.MakeupColor(colors.get(colorIndex)));
                eyeShadowSettings.add(new EyeShadowPayload.Setting(patternId, paletteId, subPaletteId, colorIndex, i, colors));
            }
        }

        // SKU-based calls pass null and keep the colors' own intensities; effect-ID calls
        // overwrite them with the requested values.
        if (intensities != null)
        {
            TemplateConsts.TemplateWorkarounds.updateColors(appliedColors, intensities, LiveSettingCtrl.getDefaultIntensity(BeautyMode.EYE_SHADOW));
        }

        final Object payload = PanelDataCenter.createPayload(new ApplyEffectCtrl.PayloadCreatorParameters.Builder()
                                                                     .setBeautyMode(beautyMode)
                                                                     .setSkuSetId(skuSetId)
                                                                     .setSkuId(skuId)
                                                                     .setSkuItemId(skuItemId)
                                                                     .setPaletteId(paletteId)
                                                                     .setPatternId(patternId)
                                                                     .setBeautyMode(beautyMode)
                                                                     .setEyeShadowSettings(eyeShadowSettings)
                                                                     .create());

        ApplyEffectCtrl.ConfigurationBuilder configurationBuilder = cam.getApplyEffectCtrl()
                                                                       .builder(beautyMode)
                                                                       .patternId(patternId)
                                                                       .paletteId(paletteId)
                                                                       .colors(appliedColors)
                                                                       .payload(payload)
                                                                       .skuGuid(skuId)
                                                                       .skuItemGuid(skuItemId);

        // Setting 0 is handed to the live settings before the configuration is built and
        // validated.
        PanelDataCenter.applySetting(liveSettingCtrl, beautyMode, configurationBuilder.getSetting(0));

        final ApplyEffectCtrl.Configuration configuration = configurationBuilder.build();
        if (!configuration.isValid())
        {
            throw new IllegalStateException("configuration is not valid");
        }

        ConfigureData configureData = new ConfigureData(beautyMode, configuration);
        // The SKU ID becomes the GUID for event logging and the last-used time update.
        configureData.addEventData(new ConfigureData.EventData(perfectEffect, skuId));
        return configureData;
    }

    /**
     * Reduces a hair dye SKU group to at most one ConfigureData. A setting with a usable SKU set
     * GUID wins and is applied alone. Otherwise a single setting is applied as an ordinary effect,
     * and two or more become one multi-color configuration through buildHairDyeConfigure.
     */
    private ObservableSource<ConfigureData> toConfigureObservable(List<Pair<VtoSetting, Sku>> vtoSettingSkuPairList, final EffectConfig effectConfig)
    {
        Optional<Pair<VtoSetting, Sku>> optionalPair = Iterables.tryFind(vtoSettingSkuPairList, pair -> SkuSetUnit.isUsableString(Objects.requireNonNull(pair).first.skuSetGuid));
        if (optionalPair.isPresent())
        {
            Pair<VtoSetting, Sku> skuSetPair = optionalPair.get();
            VtoSetting skuSetVtoSetting = skuSetPair.first;
            return Single.just(skuSetPair.second)
                         .compose(configureTransformer(skuSetVtoSetting))
                         .toObservable();
        }
        else
        {
            final int count = vtoSettingSkuPairList.size();
            if (count <= 0)
            {
                return Observable.empty();
            }
            else if (count == 1)
            {
                Pair<VtoSetting, Sku> onlyPair = vtoSettingSkuPairList.get(0);
                VtoSetting onlyVtoSetting = onlyPair.first;
                return Single.just(onlyPair.second)
                             .compose(configureTransformer(onlyVtoSetting))
                             .toObservable();
            }
            else
            {
                final List<EffectId> someEffectIds = FluentIterable.from(vtoSettingSkuPairList)
                                                                   .transform(pair -> toEffectIdWithConfig(Objects.requireNonNull(pair).first, pair.second, effectConfig))
                                                                   .toList();
                return Observable.just(buildHairDyeConfigure(someEffectIds));
            }
        }
    }

    /**
     * Turns a hair dye SKU setting into an effect ID that carries effectConfig. Unlike
     * toEffectIdFromSku, the pattern GUID goes into the sub-item GUID, and intensities are read
     * from every color of the SKU.
     */
    private static EffectId toEffectIdWithConfig(VtoSetting vtoSetting, Sku sku, EffectConfig effectConfig)
    {
        ApplyEffectUtility.ApplySkuInfo applySkuInfo = ApplyEffectUtility.getApplySkuInfo(vtoSetting, sku);
        final BeautyMode beautyMode = applySkuInfo.getBeautyMode();
        final PerfectEffect perfectEffect = PerfectEffect.of(beautyMode, ItemSubType.of(beautyMode, sku.getSubType()));

        final String skuSetId = applySkuInfo.getSkuSetGuid();
        final String skuId = applySkuInfo.getSkuGuid();
        final String paletteId = applySkuInfo.getPaletteGuid();
        final String patternId = applySkuInfo.getPatternGuid();

        final List<YMKPrimitiveData.MakeupColor> makeupColors = applySkuInfo.getColors();
        final List<Integer> intensities = Lists.transform(makeupColors, color -> Objects.requireNonNull(color).getIntensity());

        return EffectId.newBuilder(perfectEffect)
                       .setSkuSetGuid(skuSetId)
                       .setProductGuid(skuId)
                       .setSkuGuid(paletteId)
                       .setSubItemGuid(patternId)
                       .setIntensities(intensities)
                       .setMakeupColors(makeupColors)
                       .setEffectConfig(effectConfig)
                       .build();
    }

    /**
     * Combines several hair dye effect IDs into one payload, using only the first ID's effect
     * config. Each ID contributes its first color, and the payload color at the same index gets
     * that ID's product and SKU GUIDs, so setupPayloadColors must return at least one color per
     * ID. Example: a blend strength of 40 becomes an ombre range of 0.4, while the coverage ratio
     * passes through unchanged.
     */
    private ConfigureData buildHairDyeConfigure(List<EffectId> effectIds)
    {
        final HairDyeEffectConfig hairDyeEffectConfig = effectIds.get(0).effectConfig.getHairDye();
        final List<String> skuGuids = Lists.transform(effectIds, effectId -> Objects.requireNonNull(effectId).skuGuid);
        final List<YMKPrimitiveData.MakeupColor> colors = Lists.transform(effectIds, effectId -> Objects.requireNonNull(effectId).makeupColors.get(0));

        final List<HairDyePayload.Color> payloadColors = HairDyePayload.setupPayloadColors(skuGuids, colors);
        for (int i = 0; i < effectIds.size(); ++i)
        {
            HairDyePayload.Color color = payloadColors.get(i);
            EffectId effectId = effectIds.get(i);
            color.setSkuGuid(effectId.productGuid);
            color.setSkuItemGuid(effectId.skuGuid);
        }

        final HairDyePayload payload = new HairDyePayload.Builder()
                .setColors(payloadColors)
                .setOmbreRange(hairDyeEffectConfig.getBlendStrength() / 100.0F)
                .setOmbreLineOffset(hairDyeEffectConfig.getCoverageRatio())
                .create();

        // The configuration carries empty IDs; the product and SKU GUIDs of each color are held in
        // the payload instead.
        ApplyEffectCtrl.Configuration configuration = cam.getApplyEffectCtrl()
                                                          .builder(BeautyMode.HAIR_DYE)
                                                          .skuSetId("")
                                                          .skuGuid("")
                                                          .skuItemGuid("")
                                                          .paletteId("")
                                                          .patternId("")
                                                          .colors(colors)
                                                          .payload(payload)
                                                          .build();

        if (!configuration.isValid())
        {
            throw new IllegalStateException("configuration is not valid");
        }

        ConfigureData configureData = new ConfigureData(BeautyMode.HAIR_DYE, configuration);
        // One event per ID, so every product's last-used time is updated.
        for (EffectId effectId : effectIds)
        {
            configureData.addEventData(new ConfigureData.EventData(PerfectEffect.of(BeautyMode.HAIR_DYE, ItemSubType.NONE), effectId.productGuid));
        }
        return configureData;
    }

    /**
     * Earrings SKU settings are turned into effect IDs and then built exactly like earrings effect
     * IDs.
     */
    private ConfigureData buildEarringsFromPairs(Iterable<Pair<VtoSetting, Sku>> pairs)
    {
        return buildEarringsConfigure(
                Observable.fromIterable(pairs)
                          .map(MakeupCamInternal::toVtoSettingEffectId)
                          .to(Observables.<EffectId>list()));
    }

    // Background pairs are converted the same way and then filtered by the background data.
    private static EffectId toVtoSettingEffectId(Pair<VtoSetting, Sku> pair)
    {
        final VtoSetting vtoSetting = pair.first;
        return EffectId.newBuilder(PerfectEffect.of(BeautyMode.EARRINGS, ItemSubType.NONE))
                       .setProductGuid(vtoSetting.productGuid)
                       .setSkuGuid(vtoSetting.skuGuid)
                       .setSubItemGuid(vtoSetting.patternGuid)
                       .setWearingStyleGuid(vtoSetting.wearingStyleGuid)
                       .setParameter(vtoSetting.parameter)
                       .build();
    }

    /**
     * Builds one earrings configuration from all earring effect IDs, handing the payload to the
     * live settings first. Events are added once per distinct SKU GUID across left and right
     * patterns. Example: a pair using the same SKU on both ears logs one event.
     */
    final ConfigureData buildEarringsConfigure(List<EffectId> effectIds)
    {
        final PerfectEffect perfectEffect = PerfectEffect.EARRINGS;

        final EarringsPayload earringsPayload = createEarringsPayload(effectIds);

        PanelDataCenter.applyEarrings(liveSettingCtrl, perfectEffect.beautyMode, earringsPayload);

        final ApplyEffectCtrl.Configuration configuration = cam.getApplyEffectCtrl()
                                                               .builder(perfectEffect.beautyMode)
                                                               .payload(earringsPayload)
                                                               .build();

        if (!configuration.isValid())
        {
            throw new IllegalStateException("configuration is not valid");
        }

        ConfigureData configureData = new ConfigureData(perfectEffect.beautyMode, configuration);

        final Set<String> alreadyLoggedSkuGuidSet = new HashSet<>();
        final Iterable<EarringsPayload.Pattern> patternIterable = Iterables.concat(earringsPayload.patternsLeft, earringsPayload.patternsRight);
        for (EarringsPayload.Pattern pattern : patternIterable)
        {
            if (!alreadyLoggedSkuGuidSet.contains(pattern.skuGuid))
            {
                alreadyLoggedSkuGuidSet.add(pattern.skuGuid);
                configureData.addEventData(new ConfigureData.EventData(perfectEffect, pattern.skuGuid));
            }
        }

        return configureData;
    }

    /**
     * Chooses between two earring layouts. If no ID has a wearing style and at least one names a
     * pattern for a side, each such pattern is validated and placed on its side at pierced
     * position 0, with no wearing style. Otherwise the first ID with a wearing style, or else the
     * first ID, is expanded through its SKU's pattern groups. Example: IDs with left pattern P1
     * and right pattern P2 give left [P1] and right [P2].
     */
    private static EarringsPayload createEarringsPayload(final List<EffectId> effectIds)
    {
        Optional<EffectId> wearingStyleOptional = FluentIterable.from(effectIds).filter(MakeupCamInternal::isWearingStyleSet).first();
        List<EffectId> leftPatternList = FluentIterable.from(effectIds).filter(MakeupCamInternal::isLeftPatternEarring).toList();
        List<EffectId> rightPatternList = FluentIterable.from(effectIds).filter(MakeupCamInternal::isRightPatternEarring).toList();

        if (!wearingStyleOptional.isPresent() && (!leftPatternList.isEmpty() || !rightPatternList.isEmpty()))
        {
            final List<EarringsPayload.Pattern> patternsLeft = new ArrayList<>();
            final List<EarringsPayload.Pattern> patternsRight = new ArrayList<>();

            for (EffectId effectId : leftPatternList)
            {
                validateEarringPattern(effectId.productGuid, effectId.skuGuid, effectId.getPatternGuid());
                patternsLeft.add(new EarringsPayload.Pattern(effectId.productGuid, effectId.skuGuid, effectId.getPatternGuid(), 0));
            }

            for (EffectId effectId : rightPatternList)
            {
                validateEarringPattern(effectId.productGuid, effectId.skuGuid, effectId.getPatternGuid());
                patternsRight.add(new EarringsPayload.Pattern(effectId.productGuid, effectId.skuGuid, effectId.getPatternGuid(), 0));
            }

            return new EarringsPayload(null, patternsLeft, patternsRight);
        }

        EffectId effectId = wearingStyleOptional.isPresent() ? wearingStyleOptional.get() : effectIds.get(0);
        return buildEarringsPayload(effectId.productGuid, effectId.skuGuid, EffectId.invalidToEmpty(effectId.getWearingStyleGuid()));
    }

    /**
     * True when the wearing-style GUID is non-empty after invalid values are turned into the empty
     * string.
     */
    private static boolean isWearingStyleSet(EffectId effectId)
    {
        Objects.requireNonNull(effectId);
        return !TextUtils.isEmpty(EffectId.invalidToEmpty(effectId.getWearingStyleGuid()));
    }

    /**
     * True when the ID names a pattern and carries an EarringParameter marked left. An ID without
     * an EarringParameter matches neither side.
     */
    private static boolean isLeftPatternEarring(EffectId effectId)
    {
        Objects.requireNonNull(effectId);

        return !TextUtils.isEmpty(EffectId.invalidToEmpty(effectId.getPatternGuid()))
               && (effectId).parameter instanceof EarringParameter
               && ((EarringParameter) (effectId).parameter).isLeft;
    }

    /**
     * Mirror of the left check, for an EarringParameter that is not marked left.
     */
    private static boolean isRightPatternEarring(EffectId effectId)
    {
        Objects.requireNonNull(effectId);

        return !TextUtils.isEmpty(EffectId.invalidToEmpty(effectId.getPatternGuid()))
               && Objects.requireNonNull(effectId).parameter instanceof EarringParameter
               && !((EarringParameter) (effectId).parameter).isLeft;
    }

    /**
     * Expands an earrings SKU into its patterns. With a wearing style, the pattern group with that
     * GUID is used and a missing match throws; without one, the first pattern group is used. Each
     * pattern goes left or right by its side string, sides other than "left" and "right" are
     * ignored, and a group that places no pattern throws.
     */
    private static EarringsPayload buildEarringsPayload(final String productGuid, final String skuGuid, final String wearingStyleGuid)
    {
        final PerfectEffect perfectEffect = PerfectEffect.EARRINGS;

        final SkuItem skuRecord = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), skuGuid).get();
        final SkuItem.Details skuDetails = skuRecord.getDetails();
        SkuRecord.Item.ItemDetail.PatternGroup patternGroup;
        if (!TextUtils.isEmpty(wearingStyleGuid))
        {
            patternGroup = null;
            for (SkuRecord.Item.ItemDetail.PatternGroup eachPatternGroup : skuDetails.earrings.getPatternGroups())
            {
                if (wearingStyleGuid.equals(eachPatternGroup.guid))
                {
                    patternGroup = eachPatternGroup;
                    break;
                }
            }

            if (patternGroup == null)
            {
                throw new IllegalArgumentException("Invalid wearingStyleGuid. effect=" + perfectEffect + ", productGuid=" + productGuid + ", skuGuid=" + skuGuid + ", wearingStyleGuid=" + wearingStyleGuid);
            }
        }
        else
        {
            patternGroup = skuDetails.earrings.getPatternGroups().get(0);
        }

        Log.d("MakeupCamInternal", "[getEarringsPayload] Input IDs : effect=" + perfectEffect + ", skuGuid=" + productGuid + ", skuItemGuid=" + skuGuid + ", wearingStyleGuid=" + wearingStyleGuid + ", matched wearingStyleGuid=" + patternGroup.guid);

        List<EarringsPayload.Pattern> patternsLeft = new ArrayList<>();
        List<EarringsPayload.Pattern> patternsRight = new ArrayList<>();
        for (SkuRecord.Item.ItemDetail.PatternGroup.PatternPiercing pattern : patternGroup.pattern)
        {
            final EarringsPayload.Pattern earRingPattern = new EarringsPayload.Pattern(productGuid, skuGuid, pattern.patternGUID, pattern.piercedPosition);
            switch (pattern.side)
            {
                case "left":
                    patternsLeft.add(earRingPattern);
                    break;
                case "right":
                    patternsRight.add(earRingPattern);
                    break;
            }
        }

        if (patternsLeft.isEmpty() && patternsRight.isEmpty())
        {
            throw new IllegalArgumentException("No pattern in wearing style. effect=" + perfectEffect + ", productGuid=" + productGuid + ", skuGuid=" + skuGuid + ", wearingStyleGuid=" + patternGroup.guid);
        }

        return new EarringsPayload(patternGroup.guid, patternsLeft, patternsRight);
    }

    /**
     * Throws IllegalArgumentException unless the SKU's earrings pattern set contains the GUID. The
     * payload is returned only after every pattern ID has passed.
     */
    private static void validateEarringPattern(String productGuid, String skuGuid, String patternGuid)
    {
        final PerfectEffect perfectEffect = PerfectEffect.EARRINGS;

        final SkuItem skuRecord = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), skuGuid).get();
        final SkuItem.Details skuDetails = skuRecord.getDetails();
        Set<String> patternGuidSet = skuDetails.earrings.patternGuids;
        if (!patternGuidSet.contains(patternGuid))
        {
            throw new IllegalArgumentException("Invalid patternGuid. effect=" + perfectEffect + ", productGuid=" + productGuid
                                               + ", skuGuid=" + skuGuid + ", patternGuid=" + patternGuid);
        }
    }

    /**
     * Builds background ConfigureData from a SKU group; only the first setting whose product GUID
     * names a stored background is used.
     */
    private ConfigureData buildBackgroundFromPairs(Iterable<Pair<VtoSetting, Sku>> pairs)
    {
        return buildBackgroundConfigure(
                Observable.fromIterable(pairs)
                          .map(MakeupCamInternal::toVtoSettingEffectId)
                          .to(Observables.<EffectId>list()));
    }

    /**
     * Creates the background payload, stores it as payload 0 of the configuration, and adds one
     * event under the background GUID. Unlike buildEarringsConfigure, no live setting is updated
     * here.
     */
    final ConfigureData buildBackgroundConfigure(List<EffectId> effectIds)
    {
        PerfectEffect perfectEffect = PerfectEffect.BACKGROUND;

        final BackgroundPayload backgroundPayload = createBackgroundPayload(effectIds, imageSource);

        ApplyEffectCtrl.Configuration configuration = cam.getApplyEffectCtrl()
                                                          .builder(perfectEffect.beautyMode)
                                                          .payload(0, backgroundPayload)
                                                          .build();

        if (!configuration.isValid())
        {
            throw new IllegalStateException("configuration is not valid");
        }

        ConfigureData configureData = new ConfigureData(perfectEffect.beautyMode, configuration);
        configureData.addEventData(new ConfigureData.EventData(perfectEffect, backgroundPayload.getBackgroundSetting().guid));
        return configureData;
    }

    /**
     * Builds a background payload from the first effect ID whose product GUID is known to
     * BackgroundInfoDao. When the stored info has a parsed payload, only its first background and
     * first foreground image are used, the setting gets empty data and version 0, and the root
     * folder comes from the background image path alone. Otherwise the stored folder, data,
     * version and sticker lists are used.
     */
    public static BackgroundPayload createBackgroundPayload(List<EffectId> effectIds, Configuration.ImageSource imageSource)
    {
        final PerfectEffect perfectEffect = PerfectEffect.BACKGROUND;

        final Optional<EffectId> backgroundOptional = FluentIterable.from(effectIds).filter(MakeupCamInternal::isBackground).first();
        if (!backgroundOptional.isPresent())
        {
            throw new IllegalArgumentException("No background data in db. effect=" + perfectEffect);
        }

        final BackgroundInfoDao backgroundInfoDao = BackgroundInfoDao.instance;
        final List<String> inputList = Collections.singletonList(backgroundOptional.get().productGuid); // product is background guid
        final List<BackgroundInfo> backgroundInfoList = backgroundInfoDao.getByGuids(YMKDatabase.getReadableDatabase(), inputList);

        final BackgroundInfo backgroundInfo = backgroundInfoList.get(0);
        final BackgroundResponse.Payload payload = backgroundInfo.getParsePayload();

        final BackgroundPayload backgroundPayload;
        if (payload != null)
        {
            final String backgroundCacheFilePath = DownloadImageHelper.resolveImageUri(imageSource, payload.makeup.background.get(0).imageUrl);
            final String foregroundCacheFilePath = DownloadImageHelper.resolveImageUri(imageSource, payload.makeup.foreground.get(0).imageUrl);

            final String rootFolder = BackgroundInfo.getParentPath(backgroundCacheFilePath).replace("file://", "");
            final String backgroundStickerFileName = BackgroundInfo.getFileName(backgroundCacheFilePath);
            final String foregroundStickerFileName = BackgroundInfo.getFileName(foregroundCacheFilePath);

            final List<BackgroundPayload.BackgroundSticker> foregroundStickers = new ArrayList<>();
            final List<BackgroundPayload.BackgroundSticker> backgroundStickers = new ArrayList<>();

            // Animated entries are marked "animated" and all others "static".
            backgroundStickers.add(new BackgroundPayload.BackgroundSticker(backgroundStickerFileName,
                                                                           payload.makeup.background.get(0).alignMode,
                                                                           payload.makeup.background.get(0).animated ? "animated" : "static",
                                                                           payload.makeup.background.get(0).bestDisplayFrame));

            foregroundStickers.add(new BackgroundPayload.BackgroundSticker(foregroundStickerFileName,
                                                                           payload.makeup.foreground.get(0).alignMode,
                                                                           payload.makeup.foreground.get(0).animated ? "animated" : "static",
                                                                           payload.makeup.foreground.get(0).bestDisplayFrame));

            BackgroundPayload.BackgroundSetting setting = new BackgroundPayload.BackgroundSetting(backgroundInfo.guid,
                                                                                                  rootFolder,
                                                                                                  "",
                                                                                                  0,
                                                                                                  foregroundStickers,
                                                                                                  backgroundStickers);

            backgroundPayload = new BackgroundPayload.Builder()
                    .backgroundSetting(setting)
                    .create();
        }
        else
        {
            backgroundPayload = new BackgroundPayload.Builder()
                    .backgroundSetting(new BackgroundPayload.BackgroundSetting(backgroundInfo.guid,
                                                                               backgroundInfo.rootFolder,
                                                                               backgroundInfo.data,
                                                                               backgroundInfo.version,
                                                                               backgroundInfo.getForegroundStickers(),
                                                                               backgroundInfo.getBackgroundStickers()))
                    .create();
        }

        return backgroundPayload;
    }

    /**
     * True when the product GUID names a background stored through BackgroundInfoDao.
     */
    private static boolean isBackground(EffectId effectId)
    {
        Objects.requireNonNull(effectId);
        return BackgroundInfoDao.instance.exists(YMKDatabase.getReadableDatabase(), Objects.requireNonNull(effectId.productGuid), true);
    }

    /**
     * Downloads SKUs as needed and then applies them. Both counters are bumped and the previous
     * download is cancelled before mapping starts, so a newer download or apply request started
     * during mapping stops this one at its next check. Mapping or lookup failures post onFailure
     * directly; later failures go through the subscriber in downloadAndApplySkusInternal.
     */
    Cancelable downloadAndApplySkus(final List<VtoSetting> vtoSettings,
                                    final EffectConfig effectConfig,
                                    final DownloadCacheStrategy cacheStrategy,
                                    final VtoApplier.ApplyCallback callback,
                                    final ProgressCallback progressCallback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(vtoSettings, "vtoSettings can't be null");
        Objects.requireNonNull(effectConfig, "effectConfig can't be null");
        Objects.requireNonNull(cacheStrategy, "cacheStrategy can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        // An empty SKU list succeeds right away.
        if (vtoSettings.isEmpty())
        {
            PfCommons.post(() -> callback.onSuccess(null));
            // Nothing was started, so the no-op task is returned and the current task is left as
            // it was.
            return DownloadTaskCancelable.NOP;
        }

        final ProgressCallback mergedCallback = ApplyEffectUtility.wrapProgressCallback(progressCallback);

        final ImmutableList<VtoSetting> copiedVtoSettings = ImmutableList.copyOf(vtoSettings);
        Log.d("MakeupCamInternal", "[downloadAndApplySkus] copiedVtoSettings=" + Iterables.toString(copiedVtoSettings));

        final int finalDownloadTaskSN = downloadTaskSn.incrementAndGet();

        final int finalApplyTaskSN = applyTaskSn.incrementAndGet();

        final Cancelable previousTask = this.currentTask;
        previousTask.cancel();

        final DownloadTaskCancelable currentTask = new DownloadTaskCancelable("downloadAndApplySkus");
        this.currentTask = currentTask;

        {
            SkuHandler.cancelOnReleased(currentTask);
        }

        if (ProductMappingUtility.isMappingEnabled())
        {
            // The mapping subscription is handed to the task through addDisposables rather than to
            // the owner's list.
            currentTask.addDisposables(Collections.singletonList(Observable.fromIterable(copiedVtoSettings)
                                                                           .subscribeOn(Schedulers.io())
                                                                           .flatMapSingle(MakeupCamInternal::mapVtoSetting)
                                                                           .toList()
                                                                           .subscribe(mappedVtoSettings -> {
                                                                                          Log.d("MakeupCamInternal", "[downloadAndApplySkus] vtoSettings are mapped. mappedVtoSettings=" + Iterables.toString(mappedVtoSettings));
                                                                                          downloadAndApplySkusInternal(finalDownloadTaskSN, finalApplyTaskSN, mappedVtoSettings, effectConfig, cacheStrategy, callback, currentTask, mergedCallback);
                                                                                      },
                                                                                      e -> {
                                                                                          Log.e("MakeupCamInternal", "[downloadAndApplySkus] mapping SKUs failed. vtoSettings=" + Iterables.toString(copiedVtoSettings), e);
                                                                                          PfCommons.post(() -> callback.onFailure(e));
                                                                                      })));
        }
        else
        {
            currentTask.addDisposables(Collections.singletonList(ApplyEffectUtility.findProductGuids(copiedVtoSettings, true)
                                                                                   .subscribe(foundVtoSettings -> {
                                                                                                  Log.d("MakeupCamInternal", "[downloadAndApplySkus] product GUIDs are found. mappedVtoSettings=" + Iterables.toString(foundVtoSettings));
                                                                                                  downloadAndApplySkusInternal(finalDownloadTaskSN, finalApplyTaskSN, foundVtoSettings, effectConfig, cacheStrategy, callback, currentTask, mergedCallback);
                                                                                              },
                                                                                              e -> {
                                                                                                  Log.e("MakeupCamInternal", "[downloadAndApplySkus] find product GUIDs failed. copiedVtoSettings=" + Iterables.toString(copiedVtoSettings), e);
                                                                                                  PfCommons.post(() -> callback.onFailure(e));
                                                                                              })));
        }

        return currentTask;
    }

    /**
     * Downloads SKU sets and single SKUs as separate groups on the download thread, then applies
     * the whole settings list on the apply thread. Applying starts only after every group has
     * finished, so a failed download fails the request before anything is applied. The downloaded
     * results are only a signal: applySkuSettings queries each SKU again through querySku.
     */
    final void downloadAndApplySkusInternal(final int downloadTaskSN,
                                            final int finalApplyTaskSN,
                                            final List<VtoSetting> vtoSettings,
                                            final EffectConfig effectConfig,
                                            final DownloadCacheStrategy cacheStrategy,
                                            final VtoApplier.ApplyCallback callback,
                                            final DownloadTaskCancelable currentTask,
                                            final ProgressCallback mergedProgressCallback)
    {
        Log.d("MakeupCamInternal", "[downloadAndApplySkusInternal] Start download. vtoSettings=" + Iterables.toString(vtoSettings));

        // SKU sets and single SKUs are downloaded separately.
        Disposable disposable = Observable.fromIterable(vtoSettings)
                                          .groupBy(vtoSetting -> SkuSetUnit.isUsableString(vtoSetting.skuSetGuid))
                                          .flatMapSingle(group -> downloadSkuGroup(downloadTaskSN, cacheStrategy, currentTask, mergedProgressCallback, group))
                                          .toList()
                                          .observeOn(applyScheduler)
                                          .flatMap(downloadedList -> applySkuSettings(finalApplyTaskSN, vtoSettings, effectConfig))
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(configuration -> {
                                                         Log.d("MakeupCamInternal", "[downloadAndApplySkusInternal] Sku applied.");
                                                         callback.onSuccess(null);
                                                     },
                                                     e -> {
                                                         if (e instanceof SkipCallbackException)
                                                         {
                                                             Log.d("MakeupCamInternal", "[downloadAndApplySkusInternal] task canceled. vtoSettings=" + Iterables.toString(vtoSettings), e);
                                                         }
                                                         else
                                                         {
                                                             Log.e("MakeupCamInternal", "[downloadAndApplySkusInternal] onFailure. vtoSettings=" + Iterables.toString(vtoSettings), e);
                                                             callback.onFailure(e);
                                                         }
                                                     });
        owner.taskDisposables.add(disposable);
    }

    /**
     * Downloads one group. The serial check runs when the group is set up and again on the
     * download thread before each download, so a superseded request stops between items. The true
     * group downloads all SKU set GUIDs in one call without progress reports. The false group
     * downloads each product GUID in turn with the merged progress callback. Both block the
     * download thread until done.
     */
    private SingleSource<? extends List<?>> downloadSkuGroup(final int downloadTaskSN,
                                                             final DownloadCacheStrategy cacheStrategy,
                                                             final DownloadTaskCancelable cancelable,
                                                             final ProgressCallback progressCallback,
                                                             final GroupedObservable<Boolean, VtoSetting> group)
    {
        assertDownloadTaskSn(downloadTaskSN);
        if (group.getKey())
        {
            return group.map(vtoSetting -> vtoSetting.skuSetGuid)
                        .toList()
                        .observeOn(downloadScheduler)
                        .map(skuSetGuids -> {
                            assertDownloadTaskSn(downloadTaskSN);
                            return (List<?>) MoreFutures.getUninterruptibly(ApplyEffectUtility.downloadSkuSets(skuSetGuids, cacheStrategy, imageSource, cancelable,
                                                                                                               NetworkTaskManager.TaskPriority.NORMAL, false).toFuture());
                        });
        }
        return group.observeOn(downloadScheduler)
                    .map(vtoSetting -> {
                        assertDownloadTaskSn(downloadTaskSN);
                        return MoreFutures.getUninterruptibly(ApplyEffectUtility.downloadSku(vtoSetting.productGuid, cacheStrategy, imageSource, cancelable,
                                                                                             NetworkTaskManager.TaskPriority.NORMAL, progressCallback).toFuture());
                    })
                    .toList();
    }

    /**
     * Shortcut that clears a single effect through clearEffects.
     */
    void clearEffect(PerfectEffect perfectEffect, VtoApplier.ApplyCallback callback, VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        clearEffects(Collections.singletonList(perfectEffect), callback, hintCallback);
    }

    /**
     * Clears the given effects: FUN_STICKER clears the sticker, and every other entry clears its
     * live mode. It uses no serial number, so it does not stop running apply requests and is not
     * stopped by them.
     */
    void clearEffects(List<PerfectEffect> perfectEffects, VtoApplier.ApplyCallback callback, VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(perfectEffects, "perfectEffects can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        Log.d("MakeupCamInternal", "[clearEffects] perfectEffects=" + perfectEffects);

        if (perfectEffects.isEmpty())
        {
            Log.d("MakeupCamInternal", "[clearEffects] nothing can be cleared");
            PfCommons.post(() -> callback.onSuccess(null));
            return;
        }

        final List<PerfectEffect> nonFunStickerPerfectEffects = FluentIterable.from(perfectEffects).filter(input -> input != PerfectEffect.FUN_STICKER).toList();
        final boolean clearLiveEffects = !nonFunStickerPerfectEffects.isEmpty();
        final boolean clearFunSticker = perfectEffects.contains(PerfectEffect.FUN_STICKER);

        // defer builds the clear work on the io thread at subscription, which
        // buildFaceContourClear needs because it asserts a worker thread.
        Disposable disposable = Single.defer(() -> buildClearSingle(clearLiveEffects, clearFunSticker, nonFunStickerPerfectEffects, hintCallback))
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(result -> {
                                                     Log.d("MakeupCamInternal", "[clearEffects] success");
                                                     callback.onSuccess(null);
                                                 },
                                                 e -> {
                                                     Log.e("MakeupCamInternal", "[clearEffects] failed", e);
                                                     callback.onFailure(e);
                                                 });
        owner.taskDisposables.add(disposable);
    }

    /**
     * Chooses the clear work: live modes and the sticker together through a zip, live modes alone,
     * or the sticker alone. The empty-list check in clearEffects guarantees that at least one flag
     * is set, so the assertion is not reached from there.
     */
    private SingleSource<?> buildClearSingle(final boolean clearLiveEffects,
                                             final boolean clearFunSticker,
                                             final List<PerfectEffect> nonFunStickerPerfectEffects,
                                             final VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        if (clearLiveEffects && clearFunSticker)
        {
            return Single.zip(Singles.fromListenableFuture(cam.applyConfiguration(buildClearConfiguration(nonFunStickerPerfectEffects)), CallingThread.ANY),
                              applyFunStickerTemplate(FunStickerTemplate.NULL, hintCallback),
                              (configuration, template) -> configuration);
        }
        if (clearLiveEffects)
        {
            return Singles.fromListenableFuture(cam.applyConfiguration(buildClearConfiguration(nonFunStickerPerfectEffects)), CallingThread.ANY);
        }
        if (!clearFunSticker)
        {
            throw new AssertionError("Should not be here.");
        }
        return applyFunStickerTemplate(FunStickerTemplate.NULL, hintCallback);
    }

    /**
     * Builds one clear configuration per effect and merges them, blocking the calling worker
     * thread. The list is not empty here, because buildClearSingle calls this only when
     * clearLiveEffects is true.
     */
    private ApplyEffectCtrl.Configuration buildClearConfiguration(final Iterable<PerfectEffect> perfectEffects)
    {
        return Observable.fromIterable(perfectEffects)
                         .map(this::buildFaceContourClear)
                         .toList()
                         .map(MakeupCamInternal::mergeClearConfigurations)
                         .blockingGet();
    }

    /**
     * One configuration is returned as it is, an empty list throws, and two or more are wrapped
     * together.
     */
    private static ApplyEffectCtrl.Configuration mergeClearConfigurations(final List<ApplyEffectCtrl.Configuration> configurations)
    {
        if (configurations.size() == 1)
        {
            return configurations.get(0);
        }
        if (configurations.size() <= 1)
        {
            throw new IllegalArgumentException("No configuration can be applied.");
        }
        return new ApplyEffectCtrl.ConfigurationWrapper(configurations);
    }

    /**
     * Builds the configuration that clears the given effect. A face contour part is cleared by
     * re-applying the remaining highlight or contour setting; otherwise an invalid configuration is built.
     */
    private ApplyEffectCtrl.Configuration buildFaceContourClear(final PerfectEffect perfectEffect)
    {
        // Requires a worker thread; clearEffects reaches this on the io thread.
        PerfectLib.assertWorkerThread();

        if (perfectEffect.beautyMode == BeautyMode.FACE_CONTOUR && liveSettingCtrl.isEnabled(perfectEffect.beautyMode))
        {
            final FaceContourPayload.Setting highlightSetting;
            final FaceContourPayload.Setting contourSetting;

            final FaceContourPayload.Setting originalSetting = FaceContourSettingHelper.getHighlightSetting(liveSettingCtrl);
            // Each side is kept unless its sub-type is the one being cleared. Example: clearing an
            // effect whose sub-type matches the highlight setting but not the contour one leaves a
            // payload holding only the contour setting, re-applied with the current global
            // intensity.
            if (originalSetting == null || originalSetting.getItemSubType() != perfectEffect.itemSubType)
            {
                highlightSetting = originalSetting;
            }
            else
            {
                highlightSetting = null;
            }

            final FaceContourPayload.Setting contourSetting1 = FaceContourSettingHelper.getContourSetting(liveSettingCtrl);
            if (contourSetting1 == null || contourSetting1.getItemSubType() != perfectEffect.itemSubType)
            {
                contourSetting = contourSetting1;
            }
            else
            {
                contourSetting = null;
            }

            // When both sides end up null, nothing is re-applied and the mode falls through to an
            // invalid configuration, which clears face contour entirely.
            if (highlightSetting != null || contourSetting != null)
            {
                final FaceContourPayload payload = new FaceContourPayload.Builder()
                        .highlightSetting(highlightSetting)
                        .contourSetting(contourSetting)
                        .globalIntensity(FaceContourSettingHelper.getGlobalIntensity(liveSettingCtrl))
                        .create();
                return cam.getApplyEffectCtrl().builder(BeautyMode.FACE_CONTOUR).payload(payload).build();
            }
        }
        // Any mode other than face contour, or face contour while it is not enabled, gets the
        // invalid configuration for its mode.
        return cam.getApplyEffectCtrl().buildInvalidConfiguration(perfectEffect.beautyMode);
    }

    /**
     * Clears every live mode and the fun sticker. It uses no serial number, so apply requests
     * already running are not stopped.
     */
    void clearAllEffects(final VtoApplier.ApplyCallback callback, final VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(callback, "callback can't be null");

        {
            Log.d("MakeupCamInternal", "clearAllEffects");
        }

        Disposable disposable = Single.defer(() -> clearAllSingle(hintCallback))
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(
                                              configuration -> {
                                                  Log.d("MakeupCamInternal", "[clearAllEffects] success");
                                                  callback.onSuccess(null);
                                              },
                                              e -> {
                                                  Log.e("MakeupCamInternal", "[clearAllEffects] failed", e);
                                                  callback.onFailure(e);
                                              });

        owner.taskDisposables.add(disposable);
    }

    /**
     * Forgets the current look GUID first, so later event logs no longer carry it. It then applies
     * invalid configurations for every live mode together with FunStickerTemplate.NULL, and
     * succeeds only when both have finished.
     */
    private Single<ApplyEffectCtrl.Configuration> clearAllSingle(final VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        logger.clearLookGuid();
        final List<ApplyEffectCtrl.Configuration> configurations = new ArrayList<>();
        for (BeautyMode beautyMode : ApplyEffectCtrl.ALL_LIVE_EFFECTS)
        {
            configurations.add(cam.getApplyEffectCtrl().buildInvalidConfiguration(beautyMode));
        }
        return Single.zip(Singles.fromListenableFuture(cam.applyConfiguration(new ApplyEffectCtrl.ConfigurationWrapper(configurations)), CallingThread.ANY),
                          applyFunStickerTemplate(FunStickerTemplate.NULL, hintCallback),
                          (configuration, template) -> configuration);
    }

    /**
     * Applies effect IDs and reshape IDs. With replaceMode on, every live mode not listed is
     * cleared, and the sticker is cleared when no fun sticker ID is given. The transition settings
     * are copied here on the main thread, before any background work.
     */
    void applyEffectIds(final List<EffectId> effectIds,
                        final List<ReshapeEffectId> reshapeEffectIds,
                        final boolean replaceMode,
                        final VtoApplier.ApplyCallback applyCallback,
                        final VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(effectIds, "effectIds can't be null");
        Objects.requireNonNull(reshapeEffectIds, "reshapeEffectIds can't be null");
        Objects.requireNonNull(applyCallback, "callback can't be null");

        Log.d("MakeupCamInternal", "[applyEffectIds] start");

        final int finalApplyTaskSN = applyTaskSn.incrementAndGet();
        final int finalLipstickTransitionDurationMs = lipstickTransitionDurationMs;
        final int finalLipstickTransitionColor = lipstickTransitionColor;

        final Completable completable;
        if (ProductMappingUtility.isMappingEnabled())
        {
            completable = Observable.fromIterable(effectIds)
                                    .subscribeOn(Schedulers.io())
                                    .flatMapSingle(MakeupCamInternal::mapEffectId)
                                    .toList()
                                    .flatMapCompletable(mappedEffectIds -> buildEffectIdsCompletable(finalApplyTaskSN, replaceMode, mappedEffectIds, reshapeEffectIds,
                                                                                                     finalLipstickTransitionDurationMs, finalLipstickTransitionColor, hintCallback));
        }
        else
        {
            // defer postpones building until subscription, so the database queries inside
            // buildEffectIdsCompletable run on the io thread.
            completable = Completable.defer(() -> buildEffectIdsCompletable(finalApplyTaskSN, replaceMode, effectIds, reshapeEffectIds,
                                                                            finalLipstickTransitionDurationMs, finalLipstickTransitionColor, hintCallback))
                                     .subscribeOn(Schedulers.io());
        }

        Disposable disposable = completable.observeOn(AndroidSchedulers.mainThread())
                                           .subscribe(
                                                   () -> {
                                                       Log.d("MakeupCamInternal", "[applyEffectIds] success");
                                                       applyCallback.onSuccess(null);
                                                   },
                                                   e -> {
                                                       if (e instanceof SkipCallbackException)
                                                       {
                                                           Log.d("MakeupCamInternal", "[applyEffectIds] task canceled.", e);
                                                       }
                                                       else
                                                       {
                                                           Log.e("MakeupCamInternal", "[applyEffectIds] failed", e);
                                                           applyCallback.onFailure(e);
                                                       }
                                                   });

        owner.taskDisposables.add(disposable);
    }

    /**
     * Intensity-only modes pass unchanged. Others are mapped like SKU settings: the mapped SKU
     * GUID replaces the product GUID and the mapped SKU item GUID replaces the SKU GUID.
     */
    static SingleSource<EffectId> mapEffectId(final EffectId effectId)
    {
        if (ApplyEffectUtility.intensityOnlyModes.contains(effectId.type.beautyMode))
        {
            return Single.just(effectId);
        }
        return Single.fromCallable(ProductMappingUtility.getMappingCallable(effectId.productGuid, effectId.skuGuid))
                                    .map(mappedSku -> EffectId.copyBuilder(effectId)
                                                              .setProductGuid(mappedSku.getSkuGuid())
                                                              .setSkuGuid(mappedSku.getSkuItemGuid())
                                                              .build());
    }

    /**
     * Splits fun sticker IDs from the rest and runs the configuration and sticker work side by
     * side, completing when both succeed. Only the first fun sticker ID is used. Without one,
     * replace mode clears the sticker and non-replace mode leaves it untouched.
     */
    final Completable buildEffectIdsCompletable(final int finalApplyTaskSN,
                                                final boolean replaceMode,
                                                final Iterable<EffectId> effectIds,
                                                final Iterable<ReshapeEffectId> reshapeEffectIds,
                                                final int finalLipstickTransitionDurationMs,
                                                final int finalLipstickTransitionColor,
                                                final VtoApplier.FunStickerActionHintCallback hintCallback)
    {
        final Collection<EffectId> noneFunStickerEffectIds = new ArrayList<>();
        final List<EffectId> funStickerEffectIds = new ArrayList<>();
        for (EffectId effectId : effectIds)
        {
            if (effectId.type != PerfectEffect.FUN_STICKER)
            {
                noneFunStickerEffectIds.add(effectId);
            }
            else
            {
                funStickerEffectIds.add(effectId);
            }
        }

        // This Single is cold and runs when the zip subscribes, whereas applyFunStickerTemplate
        // below starts the sticker change as soon as it is called.
        final Single<ApplyEffectCtrl.Configuration> configurationSingle = buildEffectIdsConfiguration(finalApplyTaskSN,
                                                                                                      replaceMode,
                                                                                                      noneFunStickerEffectIds,
                                                                                                      reshapeEffectIds,
                                                                                                      finalLipstickTransitionDurationMs,
                                                                                                      finalLipstickTransitionColor);

        final Single<FunStickerTemplate> funStickerTemplateSingle;
        if (!funStickerEffectIds.isEmpty())
        {
            FunStickerTemplate funStickerTemplate = PanelDataCenter.queryFunStickerTemplate(funStickerEffectIds.get(0).funStickerGuid, true);
            funStickerTemplateSingle = applyFunStickerTemplate(funStickerTemplate, hintCallback);
        }
        else if (replaceMode)
        {
            funStickerTemplateSingle = applyFunStickerTemplate(FunStickerTemplate.NULL, hintCallback);
        }
        else
        {
            funStickerTemplateSingle = Single.just(FunStickerTemplate.NULL);
        }

        return Single.zip(
                configurationSingle,
                funStickerTemplateSingle,
                (configuration, funStickerTemplate) -> configuration)
                     .ignoreElement();
    }

    /**
     * Groups effect IDs by mode, builds ConfigureData per group, appends one entry per reshape ID
     * after them, then merges, applies and logs with the given replace mode. Because reshape
     * entries come last, an effect ID built for the same mode takes precedence over them in
     * mergeConfigureData.
     */
    private Single<ApplyEffectCtrl.Configuration> buildEffectIdsConfiguration(final int finalApplyTaskSN,
                                                                              final boolean replaceMode,
                                                                              final Iterable<EffectId> effectIds,
                                                                              final Iterable<ReshapeEffectId> reshapeEffectIds,
                                                                              final int finalLipstickTransitionDurationMs,
                                                                              final int finalLipstickTransitionColor)
    {
        return Observable.fromIterable(effectIds)
                         .groupBy(effectId -> effectId.type.beautyMode)
                         .flatMap(group -> buildEffectIdGroupObservable(replaceMode, finalLipstickTransitionDurationMs, finalLipstickTransitionColor, group))
                         .concatWith(Observable.fromIterable(reshapeEffectIds).map(this::buildReshapeConfigureFromId))
                         .toList()
                         .compose(configureListTransformer(finalApplyTaskSN, replaceMode));
    }

    /**
     * Same per-mode choices as the SKU path, plus lip liner through its own builder; any other
     * mode gets one entry per ID.
     */
    private ObservableSource<ConfigureData> buildEffectIdGroupObservable(final boolean replaceMode,
                                                                         final int durationMs,
                                                                         final int transitionColor,
                                                                         final GroupedObservable<BeautyMode, EffectId> group)
    {
        if (group.getKey() == BeautyMode.FACE_CONTOUR)
        {
            return group.toList().map(groupEffectIds -> buildFaceContourConfigure(group.getKey(), groupEffectIds, replaceMode)).toObservable();
        }
        if (group.getKey() == BeautyMode.EYE_SHADOW)
        {
            // Only the first eye shadow ID is built; later ones are ignored.
            return group.take(1L).map(this::buildEyeShadowConfigure);
        }
        if (lipLinerModes.contains(group.getKey()))
        {
            // Each lip liner ID becomes its own entry, and mergeConfigureData then keeps only the
            // first.
            return group.map(effectId -> buildLipLinerConfigure(durationMs, transitionColor, effectId));
        }
        if (group.getKey() == BeautyMode.HAIR_DYE)
        {
            return group.toList().flatMapObservable(this::buildHairDyeObservable);
        }
        if (group.getKey() == BeautyMode.EARRINGS)
        {
            return group.toList().map(this::buildEarringsConfigure).toObservable();
        }
        if (group.getKey() == BeautyMode.BACKGROUND)
        {
            return group.toList().map(this::buildBackgroundConfigure).toObservable();
        }
        return group.map(effectId -> buildEffectIdConfigure(durationMs, transitionColor, effectId));
    }

    /**
     * Builds lip liner from an effect ID, using the palette's own colors with the ID's intensities
     * laid over them; pattern-major modes are rejected. The SKU GUID acts as both palette and SKU
     * item ID, the sub-sub-item GUID as pattern and the sub-item GUID as sub-palette, and the size
     * intensity is 0.
     */
    private ConfigureData buildLipLinerConfigure(final int durationMs, final int transitionColor, final EffectId effectId)
    {
        final BeautyMode beautyMode = effectId.type.beautyMode;
        if (BeautyModeMapper.isPatternMode(beautyMode))
        {
            throw new IllegalArgumentException("Pattern major feature unsupported. Maybe use the wrong condition? beautyMode="
                                               + beautyMode);
        }
        final String paletteId = effectId.skuGuid;
        final String patternId = effectId.subSubItemGuid;
        final List<YMKPrimitiveData.MakeupColor> colors = PanelDataCenter.getPaletteColors(PanelDataCenter.queryPalette(paletteId));
        final int defaultIntensity = LiveSettingCtrl.getDefaultIntensity(beautyMode);
        TemplateConsts.TemplateWorkarounds.updateColors(colors, effectId.intensities, defaultIntensity);
        return buildConfigureData(durationMs, transitionColor, effectId.type, effectId.skuSetGuid, effectId.productGuid,
                                  paletteId, patternId, effectId.skuGuid, effectId.subItemGuid, colors, 0);
    }

    /**
     * Builds a single-mode effect from an effect ID; intensity-only modes go to
     * buildReshapeConfigure instead. For pattern-major modes the SKU GUID is the pattern and the
     * sub-item GUID the palette, and for other modes the roles swap. Colors come from the SKU set
     * when its ID is usable, or else from the palette, with the ID's intensities laid over them.
     */
    private ConfigureData buildEffectIdConfigure(final int durationMs, final int transitionColor, final EffectId effectId)
    {
        final BeautyMode beautyMode = effectId.type.beautyMode;
        if (ApplyEffectUtility.intensityOnlyModes.contains(beautyMode))
        {
            return buildReshapeConfigure(effectId);
        }

        final String skuSetId = effectId.skuSetGuid;
        final boolean patternMajor = BeautyModeMapper.isPatternMode(beautyMode);
        final String paletteId = patternMajor ? effectId.subItemGuid : effectId.skuGuid;
        String patternId;
        if (patternMajor)
        {
            patternId = effectId.skuGuid;
            // Eyewear prefers the pattern GUID stored on its SKU item record and keeps the SKU
            // GUID when that record has none.
            if (effectId.type == PerfectEffect.EYEWEAR || effectId.type == PerfectEffect.EYEWEAR_3D)
            {
                final String eyewearPatternId = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), effectId.skuGuid).get().getPatternGuid();
                if (!TextUtils.isEmpty(eyewearPatternId))
                {
                    patternId = eyewearPatternId;
                }
            }
        }
        else
        {
            patternId = effectId.subItemGuid;
        }

        final YMKPrimitiveData.Palette palette = PanelDataCenter.queryPalette(paletteId);
        final List<YMKPrimitiveData.MakeupColor> colors = SkuSetUnit.isUsableString(skuSetId)
                ? ApplyEffectUtility.getSkuSetColors(beautyMode, skuSetId)
                : PanelDataCenter.getPaletteColors(palette);
        final int defaultIntensity = LiveSettingCtrl.getDefaultIntensity(beautyMode);
        TemplateConsts.TemplateWorkarounds.updateColors(colors, effectId.intensities, defaultIntensity);
        final int sizeIntensity = PatternDao.findPatternInfo(YMKDatabase.getReadableDatabase(), patternId, paletteId).getSecondaryLevel();
        // A size intensity outside 0 to 100 becomes 0. Example: 60 stays 60, while -1 or 150
        // become 0.
        final int validSizeIntensity = sizeIntensity >= 0 && sizeIntensity <= 100 ? sizeIntensity : 0;
        return buildConfigureData(durationMs, transitionColor, effectId.type, skuSetId, effectId.productGuid,
                                  paletteId, patternId, effectId.skuGuid, effectId.subItemGuid, colors, validSizeIntensity);
    }

    /**
     * Effect-ID counterpart of toConfigureObservable: an ID with a usable SKU set GUID wins, a
     * single ID is built alone, and two or more are combined through buildHairDyeConfigure.
     */
    final Observable<ConfigureData> buildHairDyeObservable(final List<EffectId> effectIds)
    {
        final Optional<EffectId> skuSetEffectId = Iterables.tryFind(effectIds, effectId -> SkuSetUnit.isUsableString(Objects.requireNonNull(effectId).skuSetGuid));
        if (skuSetEffectId.isPresent())
        {
            return Observable.just(buildSingleEffect(skuSetEffectId.get()));
        }
        final int count = effectIds.size();
        if (count <= 0)
        {
            return Observable.empty();
        }
        if (count == 1)
        {
            return Observable.just(buildSingleEffect(effectIds.get(0)));
        }
        return Observable.just(buildHairDyeConfigure(effectIds));
    }

    /**
     * Builds one effect straight from the ID's stored colors. The SKU GUID fills both the palette
     * and SKU item IDs, and the sub-item GUID fills both the pattern and sub-palette IDs. The
     * transition fields are read now rather than copied when the request started, and the size
     * intensity is 0.
     */
    private ConfigureData buildSingleEffect(final EffectId effectId)
    {
        return buildConfigureData(lipstickTransitionDurationMs,
                                  lipstickTransitionColor,
                                  effectId.type,
                                  effectId.skuSetGuid,
                                  effectId.productGuid,
                                  effectId.skuGuid,
                                  effectId.subItemGuid,
                                  effectId.skuGuid,
                                  effectId.subItemGuid,
                                  effectId.makeupColors,
                                  0);
    }

    /**
     * Uses the first intensity as the whole payload for the three listed modes, and throws
     * UnsupportedOperationException for any other mode. An empty intensity list fails when its
     * first element is read.
     */
    final ConfigureData buildReshapeConfigure(final EffectId effectId)
    {
        final BeautyMode beautyMode = effectId.type.beautyMode;

        switch (beautyMode)
        {
            case SKIN_SMOOTHER:
            case FACE_RESHAPE:
            case EYE_SIZE:
                return new ConfigureData(beautyMode, cam.getApplyEffectCtrl().builder(beautyMode).payload(effectId.intensities.get(0)).build());
            default:
                throw new UnsupportedOperationException("Unsupported feature=" + beautyMode);
        }
    }

    /**
     * The reshape intensity is boxed and used directly as the payload, with no range check here.
     */
    private ConfigureData buildReshapeConfigureFromId(ReshapeEffectId reshapeEffectId)
    {
        final BeautyMode beautyMode = reshapeEffectId.type.beautyMode;
        return new ConfigureData(beautyMode, cam.getApplyEffectCtrl().builder(beautyMode).payload(Integer.valueOf(reshapeEffectId.intensity)).build());
    }

    /**
     * Reports every applied effect as effect IDs. The collection runs through cam.runOnGLThread,
     * with an extra copy step on the shared executor when product mapping is enabled.
     */
    void getEffectIds(final VtoApplier.EffectIdCallback effectIdCallback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(effectIdCallback, "effectIdCallback can't be null");

        final boolean enableMappingFlow = ProductMappingUtility.isMappingEnabled();

        Disposable disposable = Single.defer(() -> collectEffectIdsSingle(enableMappingFlow))
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(
                                              effectIds -> {
                                                  Log.d("MakeupCamInternal", "getEffectIds success");
                                                  effectIdCallback.onSuccess(effectIds);
                                              },
                                              e -> {
                                                  Log.e("MakeupCamInternal", "getEffectIds failed", e);
                                                  effectIdCallback.onFailure(e);
                                              });

        owner.taskDisposables.add(disposable);
    }

    /**
     * Creates the collection task and chains the optional copy onto it before handing the task to
     * cam.runOnGLThread. The Single waits on the copied future when mapping is on, and on the task
     * itself otherwise.
     */
    private Single<List<EffectId>> collectEffectIdsSingle(final boolean enableMappingFlow)
    {
        final ListenableFutureTask<List<EffectId>> task = ListenableFutureTask.create(this::collectAppliedEffectIds);
        final ListenableFuture<List<EffectId>> future = enableMappingFlow
                ? Futures.transform(task, ((Function<List<EffectId>, List<EffectId>>) idList -> ImmutableList.copyOf(idList)), executor)
                : task;
        cam.runOnGLThread(task);
        return Singles.fromListenableFuture(future, CallingThread.ANY);
    }

    /**
     * Runs through cam.runOnGLThread and walks every PerfectEffect in declaration order,
     * collecting IDs from the live settings. After the ordinary and face contour IDs, a skin
     * smooth ID is added when its intensity is above 0, and then a fun sticker ID when the current
     * template is valid.
     */
    private List<EffectId> collectAppliedEffectIds() throws Exception
    {
        final ImmutableList.Builder<EffectId> builder = ImmutableList.builder();
        final List<EffectId> faceContourIdList = new LinkedList<>();
        for (PerfectEffect perfectEffect : PerfectEffect.values())
        {
            // Only live effects that aren't intensity-only are collected.
            if (!ApplyEffectCtrl.ALL_LIVE_EFFECTS.contains(perfectEffect.beautyMode) || ApplyEffectUtility.intensityOnlyModes.contains(perfectEffect.beautyMode))
            {
                continue;
            }

            // Eyewear entries are read under whichever of the cube and real 3D modes is enabled;
            // when neither matches, the entry falls through to the ordinary enabled check on its
            // own mode.
            if (perfectEffect.beautyMode == BeautyMode.EYE_WEAR)
            {
                if (perfectEffect == PerfectEffect.EYEWEAR && liveSettingCtrl.isEnabled(BeautyMode.CUBE_EYEWEAR))
                {
                    builder.addAll(collectEffectIds(liveSettingCtrl, perfectEffect, BeautyMode.CUBE_EYEWEAR));
                    continue;
                }
                else if (perfectEffect == PerfectEffect.EYEWEAR_3D && liveSettingCtrl.isEnabled(BeautyMode.REAL_3D_EYEWEAR))
                {
                    builder.addAll(collectEffectIds(liveSettingCtrl, perfectEffect, BeautyMode.REAL_3D_EYEWEAR));
                    continue;
                }
            }

            if (!liveSettingCtrl.isEnabled(perfectEffect.beautyMode, perfectEffect.itemSubType))
            {
                continue;
            }

            // Face contour IDs are added last, sorted by serial number.
            if (perfectEffect.beautyMode == BeautyMode.FACE_CONTOUR)
            {
                faceContourIdList.addAll(collectEffectIds(liveSettingCtrl, perfectEffect, perfectEffect.beautyMode));
            }
            else
            {
                builder.addAll(collectEffectIds(liveSettingCtrl, perfectEffect, perfectEffect.beautyMode));
            }
        }

        if (!faceContourIdList.isEmpty())
        {
            // Ascending by serial number. Example: a contour with serial 3 and a highlight with
            // serial 5 come out contour first.
            Collections.sort(faceContourIdList, (first, second) -> FaceContourSettingHelper.getSerialNumber(liveSettingCtrl, first.type.itemSubType)
                                                                   - FaceContourSettingHelper.getSerialNumber(liveSettingCtrl, second.type.itemSubType));
            builder.addAll(faceContourIdList);
        }

        addSkinSmoothEffectId(builder);

        final FunStickerTemplate funStickerTemplate = cam.getLiveMakeupCtrl().getFunStickerTemplate();
        if (funStickerTemplate.isValid())
        {
            final EffectId effectId = EffectId.newBuilder(PerfectEffect.FUN_STICKER)
                                              .setFunStickerGuid(funStickerTemplate.getGuid())
                                              .build();
            builder.add(effectId);
        }

        return builder.build();
    }

    /**
     * Reads one effect's live settings into effect IDs. A usable SKU set ID yields a single ID
     * with colors, intensities and effect config, and hair dye and earrings use their own
     * builders. Every other mode reads its SKU, SKU item, sub-palette and pattern IDs from where
     * that mode stores them, sanitized through orInvalidId. The result holds at most one ID except
     * for hair dye and earrings.
     */
    private static List<EffectId> collectEffectIds(final LiveSettingCtrl liveSettingCtrl,
                                                   final PerfectEffect perfectEffect,
                                                   final BeautyMode beautyMode)
    {
        final String skuSetId = EffectId.orInvalidId(liveSettingCtrl.getSkuSetId(beautyMode));

        final Pair<List<YMKPrimitiveData.MakeupColor>, List<Integer>> colorIntensityList = collectColorsAndIntensities(liveSettingCtrl, perfectEffect);

        final List<YMKPrimitiveData.MakeupColor> makeupColors = colorIntensityList.first;
        final List<Integer> intensities = colorIntensityList.second;

        if (SkuSetUnit.isUsableString(skuSetId))
        {
            EffectId effectId = EffectId.newBuilder(perfectEffect)
                                        .setSkuSetGuid(skuSetId)
                                        .setMakeupColors(makeupColors)
                                        .setIntensities(intensities)
                                        .setEffectConfig(buildEffectConfig(liveSettingCtrl, perfectEffect))
                                        .build();

            return Collections.singletonList(effectId);
        }

        final String skuId;
        final String skuItemId;
        final String subPaletteId;
        final String patternId;

        if (beautyMode == BeautyMode.FACE_CONTOUR)
        {
            skuId = FaceContourSettingHelper.getSkuId(liveSettingCtrl, perfectEffect.itemSubType);
            skuItemId = FaceContourSettingHelper.getSkuItemId(liveSettingCtrl, perfectEffect.itemSubType);
            subPaletteId = FaceContourSettingHelper.getSubPaletteId(liveSettingCtrl, perfectEffect.itemSubType);
            patternId = FaceContourSettingHelper.getPatternId(liveSettingCtrl, perfectEffect.itemSubType);
        }
        else if (beautyMode == BeautyMode.EYE_SHADOW)
        {
            EyeShadowPayload payload = (EyeShadowPayload) liveSettingCtrl.getPayload(beautyMode);
            skuId = liveSettingCtrl.getSkuGuid(beautyMode);
            skuItemId = liveSettingCtrl.getSkuItemGuid(beautyMode);
            // The sub-palette comes from the first payload setting; without a payload it is empty
            // before being sanitized below.
            subPaletteId = payload != null ? payload.getSettings().get(0).getSubPaletteId() : "";
            patternId = liveSettingCtrl.getPatternGuid(beautyMode);
        }
        else if (beautyMode == BeautyMode.LIP_LINER)
        {
            LipLinerPayload payload = (LipLinerPayload) liveSettingCtrl.getPayload(beautyMode);
            skuId = liveSettingCtrl.getSkuGuid(beautyMode);
            skuItemId = liveSettingCtrl.getSkuItemGuid(beautyMode);
            subPaletteId = payload != null ? payload.getSettings().get(0).getSubPaletteId() : "";
            patternId = liveSettingCtrl.getPatternGuid(beautyMode);
        }
        else if (beautyMode == BeautyMode.HAIR_DYE)
        {
            return createHairDyeEffectIds(liveSettingCtrl, perfectEffect);
        }
        else if (beautyMode == BeautyMode.EARRINGS)
        {
            return createEarringsEffectIds(liveSettingCtrl, perfectEffect);
        }
        else if (beautyMode == BeautyMode.BACKGROUND)
        {
            // Background reports its setting GUID as the SKU ID and "N/A" for every other field.
            BackgroundPayload payload = (BackgroundPayload) liveSettingCtrl.getPayload(beautyMode);

            if (payload != null && payload.getBackgroundSetting() != null)
            {
                skuId = payload.getBackgroundSetting().guid;
            }
            else
            {
                skuId = "N/A";
            }

            skuItemId = "N/A";
            subPaletteId = "N/A";
            patternId = "N/A";
        }
        else
        {
            skuId = liveSettingCtrl.getSkuGuid(beautyMode);
            skuItemId = liveSettingCtrl.getSkuItemGuid(beautyMode);
            // Pattern-major modes report the palette GUID as the sub-palette, and other modes
            // report the pattern GUID there; the pattern field is "N/A".
            subPaletteId = BeautyModeMapper.isPatternMode(beautyMode) ? liveSettingCtrl.getPaletteGuid(beautyMode) : liveSettingCtrl.getPatternGuid(beautyMode);
            patternId = "N/A";
        }

        final String sanitizedSkuId = EffectId.orInvalidId(skuId);
        final String sanitizedSkuItemId = EffectId.orInvalidId(skuItemId);
        final String sanitizedSubPaletteId = EffectId.orInvalidId(subPaletteId);
        final String sanitizedPatternId = EffectId.orInvalidId(patternId);

        // Without SKU IDs the palette or pattern GUID is used instead.
        String finalSkuItemId = sanitizedSkuItemId;
        if ("N/A".equals(sanitizedSkuId) && "N/A".equals(sanitizedSkuItemId))
        {
            // Example: a non-pattern mode with no SKU and palette P reports P as its SKU GUID;
            // with no palette either, it reports "N/A".
            finalSkuItemId = !BeautyModeMapper.isPatternMode(beautyMode) ? liveSettingCtrl.getPaletteGuid(beautyMode) : liveSettingCtrl.getPatternGuid(beautyMode);
            if (TextUtils.isEmpty(finalSkuItemId))
            {
                finalSkuItemId = "N/A";
            }
        }

        // Every PerfectEffect of the eye lashes mode returns nothing unless it matches the
        // sub-type of the SKU found, so the mode is reported under a single effect.
        if (beautyMode == BeautyMode.EYE_LASHES)
        {
            final Optional<Sku> optionalSku = SkuDbHelper.findSku(finalSkuItemId);
            if (optionalSku.isPresent())
            {
                final Sku sku = optionalSku.get();
                if (PerfectEffect.of(beautyMode, ItemSubType.of(beautyMode, sku.getSubType())) != perfectEffect)
                {
                    return Collections.emptyList();
                }
            }
            else
            {
                if (perfectEffect != PerfectEffect.MASCARA) // only use Mascara as default if sku doesn't exist.
                {
                    return Collections.emptyList();
                }
            }
        }

        EffectId effectId = EffectId.newBuilder(perfectEffect)
                                    .setSkuSetGuid(skuSetId)
                                    .setProductGuid(sanitizedSkuId)
                                    .setSkuGuid(finalSkuItemId)
                                    .setSubItemGuid(sanitizedSubPaletteId)
                                    .setSubSubItemGuid(sanitizedPatternId)
                                    .setMakeupColors(makeupColors)
                                    .setIntensities(intensities)
                                    .build();

        return Collections.singletonList(effectId);
    }

    /**
     * Only hair dye gets a real config: the blend strength is the ombre range times 100,
     * truncated, and the coverage ratio is the ombre line offset. Example: an ombre range of 0.456
     * gives a blend strength of 45. A missing payload, or any other mode, gives
     * EffectConfig.DEFAULT.
     */
    private static EffectConfig buildEffectConfig(LiveSettingCtrl liveSettingCtrl, PerfectEffect perfectEffect)
    {
        EffectConfig _effectConfig;
        {
            Log.d("MakeupCamInternal", "getEffectConfig::perfectEffect=" + perfectEffect);
        }

        if (perfectEffect.beautyMode == BeautyMode.HAIR_DYE)
        {
            HairDyePayload payload = (HairDyePayload) liveSettingCtrl.getPayload(perfectEffect.beautyMode);
            if (payload == null)
            {
                Log.e("MakeupCamInternal", "getEffectConfig::payload is null.");
                _effectConfig = EffectConfig.DEFAULT;
            }
            else
            {
                _effectConfig = EffectConfig.builder()
                                            .setHairDye(HairDyeEffectConfig
                                                                .builder()
                                                                .setBlendStrength((int) (payload.getOmbreRange() * 100.0F))
                                                                .setCoverageRatio(payload.getOmbreLineOffset())
                                                                .build())
                                            .build();
            }
        }
        else
        {
            _effectConfig = EffectConfig.DEFAULT;
        }

        return _effectConfig;
    }

    /**
     * Returns the colors and their intensities by index, or two empty lists when the effect is
     * disabled or has no colors. Face contour reads the colors of its own sub-type, and other
     * modes read the colors of the mode. Example: colors with intensities 40 and 70 give [40, 70].
     */
    private static Pair<List<YMKPrimitiveData.MakeupColor>, List<Integer>> collectColorsAndIntensities(LiveSettingCtrl liveSettingCtrl, PerfectEffect perfectEffect)
    {
        if (!liveSettingCtrl.isEnabled(perfectEffect.beautyMode, perfectEffect.itemSubType))
        {
            return Pair.create(Collections.<YMKPrimitiveData.MakeupColor>emptyList(), Collections.<Integer>emptyList());
        }

        final List<YMKPrimitiveData.MakeupColor> colors;
        if (perfectEffect.beautyMode == BeautyMode.FACE_CONTOUR)
        {
            colors = FaceContourSettingHelper.getFaceContourMakeupColors(liveSettingCtrl, perfectEffect.itemSubType);
        }
        else
        {
            colors = liveSettingCtrl.getMakeupColors(perfectEffect.beautyMode);
        }

        if (MoreCollections.isEmpty(colors))
        {
            return Pair.create(Collections.<YMKPrimitiveData.MakeupColor>emptyList(), Collections.<Integer>emptyList());
        }

        final List<Integer> intensities = new ArrayList<>();
        for (int i = 0; i < colors.size(); ++i)
        {
            intensities.add(colors.get(i).getIntensity());
        }
        return Pair.create(colors, intensities);
    }

    /**
     * Splits the hair dye payload into one ID per color, pairing live color i with payload color i
     * for the product and SKU GUIDs. A missing payload, empty lists or a size mismatch log an
     * error and return no IDs. Every ID shares the same pattern GUID and hair dye config.
     */
    private static List<EffectId> createHairDyeEffectIds(LiveSettingCtrl liveSettingCtrl, PerfectEffect perfectEffect)
    {
        final HairDyePayload payload = (HairDyePayload) liveSettingCtrl.getPayload(perfectEffect.beautyMode);
        if (payload == null)
        {
            Log.e("MakeupCamInternal", "createHairDyeEffectId::payload is null.");
            return Collections.emptyList();
        }

        String patternId = EffectId.orInvalidId(liveSettingCtrl.getPatternGuid(perfectEffect.beautyMode));
        final List<YMKPrimitiveData.MakeupColor> colors = liveSettingCtrl.getMakeupColors(perfectEffect.beautyMode);
        final List<HairDyePayload.Color> payloadColors = payload.getColors();

        if (MoreCollections.isEmpty(colors) || MoreCollections.isEmpty(payloadColors))
        {
            Log.e("MakeupCamInternal", "createHairDyeEffectId::color list is empty.");
            return Collections.emptyList();
        }

        if (MoreCollections.size(colors) != MoreCollections.size(payloadColors))
        {
            Log.e("MakeupCamInternal", "createHairDyeEffectId::color list size is different.");
            return Collections.emptyList();
        }

        final EffectConfig commonEffectConfig = EffectConfig.builder()
                                                            .setHairDye(HairDyeEffectConfig
                                                                                .builder()
                                                                                .setBlendStrength((int) (payload.getOmbreRange() * 100.0F))
                                                                                .setCoverageRatio(payload.getOmbreLineOffset())
                                                                                .build())
                                                            .build();

        final ImmutableList.Builder<EffectId> effectIdBuilder = ImmutableList.builderWithExpectedSize(colors.size());
        for (int i = 0; i < colors.size(); ++i)
        {
            final YMKPrimitiveData.MakeupColor color = colors.get(i);
            final HairDyePayload.Color payloadColor = payloadColors.get(i);
            final EffectId effectId = EffectId.newBuilder(perfectEffect)
                                              .setProductGuid(payloadColor.getSkuGuid())
                                              .setSkuGuid(payloadColor.getSkuItemGuid())
                                              .setSubItemGuid(patternId)
                                              .setMakeupColors(Collections.singletonList(color))
                                              .setIntensities(Collections.singletonList(Integer.valueOf(color.getIntensity())))
                                              .setEffectConfig(commonEffectConfig)
                                              .build();
            effectIdBuilder.add(effectId);
        }

        return effectIdBuilder.build();
    }

    /**
     * With a wearing style, one ID is reported using the first left pattern's SKU, or the first
     * right one when the left side is empty. Without one, each pattern, left ones first, becomes
     * its own ID naming its pattern GUID.
     */
    private static List<EffectId> createEarringsEffectIds(LiveSettingCtrl liveSettingCtrl, PerfectEffect perfectEffect)
    {
        final EarringsPayload payload = (EarringsPayload) liveSettingCtrl.getPayload(perfectEffect.beautyMode);
        if (payload == null)
        {
            Log.e("MakeupCamInternal", "[createEarringsEffectId] payload is null.");
            return Collections.emptyList();
        }

        if (!TextUtils.isEmpty(payload.wearingStyleGuid))
        {
            EffectId effectId = EffectId.newBuilder(perfectEffect)
                                        .setProductGuid(!payload.patternsLeft.isEmpty() ? payload.patternsLeft.get(0).skuGuid : payload.patternsRight.get(0).skuGuid)
                                        .setSkuGuid(!payload.patternsLeft.isEmpty() ? payload.patternsLeft.get(0).skuItemGuid : payload.patternsRight.get(0).skuItemGuid)
                                        .setWearingStyleGuid(payload.wearingStyleGuid)
                                        .build();
            return Collections.singletonList(effectId);
        }
        else
        {
            List<EffectId> result = new ArrayList<>();

            final Iterable<EarringsPayload.Pattern> patternIterable = Iterables.concat(payload.patternsLeft, payload.patternsRight);
            for (EarringsPayload.Pattern pattern : patternIterable)
            {
                final EffectId effectId = EffectId.newBuilder(perfectEffect)
                                                  .setProductGuid(pattern.skuGuid)
                                                  .setSkuGuid(pattern.skuItemGuid)
                                                  .setSubItemGuid(pattern.patternGuid)
                                                  .build();
                result.add(effectId);
            }

            return result;
        }
    }

    /**
     * Skin smooth is reported only when its intensity is above 0.
     */
    private void addSkinSmoothEffectId(ImmutableList.Builder<EffectId> builder)
    {
        final int skinSmoothIntensity = cam.getLiveMakeupCtrl().getSkinSmoothIntensity();
        if (skinSmoothIntensity > 0)
        {
            builder.add(new EffectId(BeautyMode.SKIN_SMOOTHER, Collections.singletonList(skinSmoothIntensity)));
        }
    }

    /**
     * Collects reshape IDs through cam.runOnGLThread and reports them on the main thread.
     */
    void getReshapeEffectIds(final VtoApplier.ReshapeEffectIdCallback callback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(callback, "reshapeEffectIdCallback can't be null");

        Log.d("MakeupCamInternal", "[getReshapeEffectIds] start");

        final ListenableFutureTask<List<ReshapeEffectId>> task = ListenableFutureTask.create(this::collectReshapeEffectIds);

        cam.runOnGLThread(task);

        Disposable disposable = Single.defer(() -> Singles.fromListenableFuture(task, CallingThread.ANY))
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(
                                              reshapeEffectIds -> {
                                                  Log.d("MakeupCamInternal", "[getReshapeEffectIds] complete");
                                                  callback.onSuccess(reshapeEffectIds);
                                              },
                                              e -> {
                                                  if (e instanceof SkipCallbackException)
                                                  {
                                                      Log.d("MakeupCamInternal", "[getReshapeEffectIds] task canceled.", e);
                                                  }
                                                  else
                                                  {
                                                      Log.e("MakeupCamInternal", "[getReshapeEffectIds] failed", e);
                                                      callback.onFailure(e);
                                                  }
                                              });

        owner.taskDisposables.add(disposable);
    }

    /**
     * Only enabled reshape effects whose intensity, after getValidIntensity, is not 0 are
     * reported; getReshapeIntensities, by contrast, includes zeros.
     */
    private List<ReshapeEffectId> collectReshapeEffectIds() throws Exception
    {
        final ImmutableList.Builder<ReshapeEffectId> builder = ImmutableList.builder();
        for (ReshapeEffect effect : ReshapeEffect.values())
        {
            final BeautyMode beautyMode = effect.beautyMode;
            if (liveSettingCtrl.isEnabled(beautyMode))
            {
                final int validIntensity = effect.getValidIntensity(liveSettingCtrl.getReshapeIntensity(beautyMode));
                if (validIntensity != 0)
                {
                    builder.add(new ReshapeEffectId(effect, validIntensity));
                }
            }
        }
        return builder.build();
    }

    /**
     * Collects product-related effect IDs through cam.runOnGLThread, copies them when mapping is
     * on, converts them to product IDs on the AsyncTask thread pool, and reports on the main
     * thread. The collection task is submitted only when the Single is subscribed, after both
     * transforms have been chained.
     */
    void getProductIds(final VtoApplier.ProductIdCallback callback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(callback, "productIdCallback can't be null");

        boolean enableMappingFlow = ProductMappingUtility.isMappingEnabled();

        final ListenableFutureTask<List<EffectId>> effectIdTask = ListenableFutureTask.create(this::collectProductEffectIds);
        final ListenableFuture<List<EffectId>> processedEffectIdTask = enableMappingFlow
                ? Futures.transform(effectIdTask, ((Function<List<EffectId>, List<EffectId>>) idList -> ImmutableList.copyOf(idList)), AsyncTask.THREAD_POOL_EXECUTOR)
                : effectIdTask;

        final ListenableFuture<List<ProductId>> productIdTask = Futures.transform(processedEffectIdTask,
                                                                                  ((Function<List<EffectId>, List<ProductId>>) MakeupCamInternal::toProductIds),
                                                                                  AsyncTask.THREAD_POOL_EXECUTOR);

        Disposable disposable = Single.defer(() -> {
                                          cam.runOnGLThread(effectIdTask);
                                          return Singles.fromListenableFuture(productIdTask, CallingThread.ANY);
                                      })
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(productIds -> {
                                                     Log.d("MakeupCamInternal", "[getProductIds] success");
                                                     callback.onSuccess(productIds);
                                                 },
                                                 e -> {
                                                     if (e instanceof SkipCallbackException)
                                                     {
                                                         Log.d("MakeupCamInternal", "[getProductIds] task canceled.", e);
                                                     }
                                                     else
                                                     {
                                                         Log.e("MakeupCamInternal", "[getProductIds] failed", e);
                                                         callback.onFailure(e);
                                                     }
                                                 });

        owner.taskDisposables.add(disposable);
    }

    /**
     * Like collectAppliedEffectIds but with no face contour sorting, skin smooth or fun sticker,
     * and with a filter. An ID with a SKU set is kept; an ID with a product GUID is kept only if
     * that product's mask contains its SKU GUID; an ID whose SKU set and product are both "N/A" is
     * dropped.
     */
    private List<EffectId> collectProductEffectIds() throws Exception
    {
        final ImmutableList.Builder<EffectId> builder = ImmutableList.builder();
        for (PerfectEffect perfectEffect : PerfectEffect.values())
        {
            if (!ApplyEffectCtrl.ALL_LIVE_EFFECTS.contains(perfectEffect.beautyMode) || ApplyEffectUtility.intensityOnlyModes.contains(perfectEffect.beautyMode))
            {
                continue;
            }

            final List<EffectId> effectIds;
            // Eyewear entries count only under the enabled cube or real 3D mode; unlike
            // collectAppliedEffectIds, they do not fall through to the plain mode.
            if (perfectEffect.beautyMode == BeautyMode.EYE_WEAR)
            {
                if (perfectEffect == PerfectEffect.EYEWEAR && liveSettingCtrl.isEnabled(BeautyMode.CUBE_EYEWEAR))
                {
                    effectIds = collectEffectIds(liveSettingCtrl, perfectEffect, BeautyMode.CUBE_EYEWEAR);
                }
                else
                {
                    if (perfectEffect != PerfectEffect.EYEWEAR_3D || !liveSettingCtrl.isEnabled(BeautyMode.REAL_3D_EYEWEAR))
                    {
                        continue;
                    }
                    effectIds = collectEffectIds(liveSettingCtrl, perfectEffect, BeautyMode.REAL_3D_EYEWEAR);
                }
            }
            else
            {
                if (!liveSettingCtrl.isEnabled(perfectEffect.beautyMode, perfectEffect.itemSubType))
                {
                    continue;
                }
                effectIds = collectEffectIds(liveSettingCtrl, perfectEffect, perfectEffect.beautyMode);
            }

            for (EffectId effectId : effectIds)
            {
                if (!"N/A".equals(effectId.skuSetGuid))
                {
                    builder.add(effectId);
                    continue;
                }
                if (!"N/A".equals(effectId.productGuid))
                {
                    if (!SkuHandler.getProductMaskSkuGuids(effectId.productGuid).contains(effectId.skuGuid))
                    {
                        Log.d("MakeupCamInternal", "[getProductIds] Filter out SKU by product mask. productGuid=" + effectId.productGuid + ", skuGuid="
                                                   + effectId.skuGuid);
                        continue;
                    }
                    builder.add(effectId);
                }
            }
        }
        return builder.build();
    }

    /**
     * An ID with a SKU set expands into the product IDs of that set, and any other ID becomes one
     * ProductId.
     */
    private static List<ProductId> toProductIds(final List<EffectId> effectIds)
    {
        final ImmutableList.Builder<ProductId> builder = ImmutableList.builder();
        for (EffectId effectId : Objects.requireNonNull(effectIds))
        {
            if (!"N/A".equals(effectId.skuSetGuid))
            {
                builder.addAll(ApplyEffectUtility.getSkuSetProductIds(effectId));
                continue;
            }
            builder.add(new ProductId(effectId));
        }
        return builder.build();
    }

    /**
     * Changes intensities of effects already applied, keeping their products. Configuration
     * builders are prepared through cam.runOnGLThread from the live settings, then built, wrapped
     * and applied on the io thread. Effects that are not enabled are skipped unless they are
     * intensity-only, and face contour entries are handled together after the loop. No serial
     * number is used, so running apply requests are not stopped.
     */
    void setIntensities(final Map<PerfectEffect, int[]> effectIntensityMap, final VtoApplier.ApplyCallback callback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(effectIntensityMap, "intensities can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        {
            Log.d("MakeupCamInternal", "setIntensities::intensities=" + effectIntensityMap);
        }

        ListenableFutureTask<List<ApplyEffectCtrl.ConfigurationBuilder>> task = ListenableFutureTask.create(() -> {
            final List<ApplyEffectCtrl.ConfigurationBuilder> configurationBuilderList = new ArrayList<>();

            boolean hasAppliedEyeLashes = false;
            for (Map.Entry<PerfectEffect, int[]> entry : effectIntensityMap.entrySet())
            {
                BeautyMode beautyMode = entry.getKey().beautyMode;
                if (!liveSettingCtrl.isEnabled(beautyMode) && !ApplyEffectUtility.intensityOnlyModes.contains(beautyMode))
                {
                    continue;
                }

                // Only one eye lashes effect is applied.
                if (beautyMode == BeautyMode.EYE_LASHES && hasAppliedEyeLashes)
                {
                    continue;
                }

                // Face contour is handled below.
                if (beautyMode == BeautyMode.FACE_CONTOUR)
                {
                    continue;
                }

                int[] intensities = entry.getValue();

                // Intensity-only modes take the first value as their payload; a null or empty
                // array adds nothing.
                if (ApplyEffectUtility.intensityOnlyModes.contains(beautyMode))
                {
                    if (intensities != null && intensities.length > 0)
                    {
                        configurationBuilderList.add(cam.getApplyEffectCtrl()
                                                        .builder(beautyMode)
                                                        .payload(Integer.valueOf(intensities[0])));
                    }
                    continue;
                }

                List<YMKPrimitiveData.MakeupColor> makeupColors = liveSettingCtrl.getMakeupColors(beautyMode);
                List<YMKPrimitiveData.MakeupColor> newMakeupColors = new ArrayList<>();
                // Intensities replace color intensities by index, and colors beyond the array keep
                // theirs. Example: three colors and intensities [80] give the first color 80 and
                // leave the other two unchanged; values beyond the color count are ignored.
                // Nothing is added when either the colors or the intensities are null.
                if (makeupColors != null && intensities != null)
                {
                    int minSize = Math.min(makeupColors.size(), intensities.length);
                    for (int i = 0; i < minSize; i++)
                    {
                        YMKPrimitiveData.MakeupColor newMakeupColor = new YMKPrimitiveData.MakeupColor(makeupColors.get(i));
                        newMakeupColor.setIntensity(intensities[i]);
                        newMakeupColors.add(newMakeupColor);
                    }
                    for (int i = minSize; i < makeupColors.size(); i++)
                    {
                        newMakeupColors.add(makeupColors.get(i));
                    }

                    // The payload is the one in the live settings. A lipstick payload has its
                    // transition setting set to 0, 0, and a hair dye payload is duplicated with
                    // the new intensities.
                    Object payload = liveSettingCtrl.getPayload(beautyMode);
                    if (payload instanceof LipstickPayload)
                    {
                        ((LipstickPayload) payload).setTransitionSetting(0, 0);
                    }
                    else if (payload instanceof HairDyePayload)
                    {
                        final HairDyePayload.Builder builder = new HairDyePayload.Builder();
                        payload = builder.duplicateAndUpdateIntensity((HairDyePayload) payload, intensities).create();
                    }

                    configurationBuilderList.add(cam.getApplyEffectCtrl()
                                                    .builder(beautyMode)
                                                    .patternId(liveSettingCtrl.getPatternGuid(beautyMode))
                                                    .paletteId(liveSettingCtrl.getPaletteGuid(beautyMode))
                                                    .colors(newMakeupColors)
                                                    .payload(payload)
                                                    .skuSetId(liveSettingCtrl.getSkuSetId(beautyMode))
                                                    .skuGuid(liveSettingCtrl.getSkuGuid(beautyMode))
                                                    .skuItemGuid(liveSettingCtrl.getSkuItemGuid(beautyMode))
                                                    .sizeIntensity(liveSettingCtrl.getSizeIntensity()));

                    // The flag is set only after a builder was added, so an eye lashes entry
                    // without colors or intensities does not block a later one.
                    if (beautyMode == BeautyMode.EYE_LASHES)
                    {
                        hasAppliedEyeLashes = true;
                    }
                }
            }

            {
                // Face contour intensities are keyed by sub-type and passed together to
                // getNewPayloadBuilderIfNeed; a null builder means no face contour configuration
                // is added.
                ImmutableMap.Builder<ItemSubType, int[]> builder = new ImmutableMap.Builder<>();
                for (Map.Entry<PerfectEffect, int[]> entry : effectIntensityMap.entrySet())
                {
                    if (entry.getKey().beautyMode == BeautyMode.FACE_CONTOUR)
                    {
                        builder.put(entry.getKey().itemSubType, entry.getValue());
                    }
                }

                final FaceContourPayload.Builder payloadBuilder = FaceContourSettingHelper.getNewPayloadBuilderIfNeed(liveSettingCtrl, builder.build());
                if (payloadBuilder != null)
                {
                    final FaceContourPayload payload = payloadBuilder.create();
                    configurationBuilderList.add(cam.getApplyEffectCtrl()
                                                    .builder(BeautyMode.FACE_CONTOUR)
                                                    .payload(payload));
                }
            }
            return configurationBuilderList;
        });

        cam.runOnGLThread(task);

        // The builders are built on the io thread, not inside the collection task, and then
        // applied as one wrapper.
        Disposable disposable = Single.defer(() -> Singles.fromListenableFuture(task, CallingThread.ANY))
                                      .observeOn(Schedulers.io())
                                      .map(configurationBuilders -> new ApplyEffectCtrl.ConfigurationWrapper(Collections2.transform(configurationBuilders,
                                                                                                                                    builder -> Objects.requireNonNull(builder).build())))
                                      .flatMap(wrapper -> Singles.fromListenableFuture(cam.applyConfiguration(wrapper), CallingThread.ANY))
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(
                                              configuration -> {
                                                  Log.d("MakeupCamInternal", "[setIntensities] complete");
                                                  callback.onSuccess(null);
                                              },
                                              e -> {
                                                  if (e instanceof SkipCallbackException)
                                                  {
                                                      Log.d("MakeupCamInternal", "[setIntensities] task canceled.", e);
                                                  }
                                                  else
                                                  {
                                                      Log.e("MakeupCamInternal", "[setIntensities] failed", e);
                                                      callback.onFailure(e);
                                                  }
                                              });

        owner.taskDisposables.add(disposable);
    }

    /**
     * Builds and applies reshape intensities on the apply thread. It uses no serial number, unlike
     * the other requests that run on that thread.
     */
    void setReshapeIntensities(final Map<ReshapeEffect, Integer> effectIntensityMap, final VtoApplier.ApplyCallback callback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(effectIntensityMap, "intensities can't be null");
        Objects.requireNonNull(callback, "callback can't be null");

        {
            Log.d("MakeupCamInternal", "[setReshapeIntensities] start");
        }

        Disposable disposable = Single.fromCallable(() -> buildReshapeConfiguration(effectIntensityMap))
                                      .subscribeOn(applyScheduler)
                                      .flatMap(configuration -> Singles.fromListenableFuture(cam.applyConfiguration(configuration), CallingThread.ANY))
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(
                                              configuration -> {
                                                  Log.d("MakeupCamInternal", "[setReshapeIntensities] complete");
                                                  callback.onSuccess(null);
                                              },
                                              e -> {
                                                  if (e instanceof SkipCallbackException)
                                                  {
                                                      Log.d("MakeupCamInternal", "[setReshapeIntensities] task canceled.", e);
                                                  }
                                                  else
                                                  {
                                                      Log.e("MakeupCamInternal", "[setReshapeIntensities] failed", e);
                                                      callback.onFailure(e);
                                                  }
                                              });

        owner.taskDisposables.add(disposable);
    }

    /**
     * Every entry needs a non-null intensity, or Preconditions.checkArgument fails the whole
     * request with IllegalArgumentException. checkAndGetValidIntensity runs on each value before
     * the raw intensity becomes the payload.
     */
    private ApplyEffectCtrl.Configuration buildReshapeConfiguration(final Map<ReshapeEffect, Integer> effectIntensityMap)
    {
        final List<ApplyEffectCtrl.Configuration> configurationList = new ArrayList<>();
        for (Map.Entry<ReshapeEffect, Integer> entry : effectIntensityMap.entrySet())
        {
            ReshapeEffect effect = entry.getKey();
            final BeautyMode beautyMode = effect.beautyMode;
            final Integer intensity = entry.getValue();

            Preconditions.checkArgument(intensity != null, "effect " + effect + " doesn't have intensity");
            effect.checkAndGetValidIntensity(intensity, "newIntensity of " + effect);

            final ApplyEffectCtrl.Configuration configuration = cam.getApplyEffectCtrl().builder(beautyMode).payload(intensity).build();
            configurationList.add(configuration);
        }
        return new ApplyEffectCtrl.ConfigurationWrapper(configurationList);
    }

    /**
     * Reads color intensities per effect through cam.runOnGLThread and reports the map on the main
     * thread.
     */
    void getIntensities(final VtoApplier.IntensitiesCallback intensitiesCallback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(intensitiesCallback, "intensitiesCallback can't be null");

        {
            Log.d("MakeupCamInternal", "[getIntensities] start");
        }

        Disposable disposable = fetchIntensities()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        intensities -> {
                            Log.d("MakeupCamInternal", "[getIntensities] complete");
                            intensitiesCallback.onSuccess(intensities);
                        },
                        e -> {
                            if (e instanceof SkipCallbackException)
                            {
                                Log.d("MakeupCamInternal", "[getIntensities] task canceled.", e);
                            }
                            else
                            {
                                Log.e("MakeupCamInternal", "[getIntensities] failed", e);
                                intensitiesCallback.onFailure(e);
                            }
                        });

        owner.taskDisposables.add(disposable);
    }

    /**
     * Submits the collection task through cam.runOnGLThread at once and wraps its future.
     */
    private Single<Map<PerfectEffect, int[]>> fetchIntensities()
    {
        final ListenableFutureTask<Map<PerfectEffect, int[]>> task = createIntensitiesTask();

        cam.runOnGLThread(task);

        return Singles.fromListenableFuture(task, CallingThread.ANY);
    }

    private ListenableFutureTask<Map<PerfectEffect, int[]>> createIntensitiesTask()
    {
        return ListenableFutureTask.create(this::collectIntensities);
    }

    /**
     * Runs through cam.runOnGLThread. For each enabled effect it reads the colors' intensities
     * into an array keyed by effect. Highlight and contour read their own face contour setting,
     * and the combined HIGHLIGHT_CONTOUR is skipped. Effects without colors are left out. Example:
     * colors with intensities 30 and 55 give {30, 55}.
     */
    private Map<PerfectEffect, int[]> collectIntensities() throws Exception
    {
        int[] intensities;

        Map<PerfectEffect, int[]> intensityMap = new EnumMap<>(PerfectEffect.class);

        boolean hasAppliedEyeLashes = false;

        for (PerfectEffect perfectEffect : PerfectEffect.values())
        {
            // Only one eye lashes effect is reported.
            if (!liveSettingCtrl.isEnabled(perfectEffect.beautyMode) || perfectEffect.beautyMode == BeautyMode.EYE_LASHES && hasAppliedEyeLashes)
            {
                continue;
            }

            EffectId effectId = null;
            // Eye lashes need the effect ID to learn which effect the live SKU belongs to; an
            // empty result means this effect is not the one applied.
            if (perfectEffect.beautyMode == BeautyMode.EYE_LASHES)
            {
                final List<EffectId> effectIds = collectEffectIds(liveSettingCtrl, perfectEffect, perfectEffect.beautyMode);
                if (effectIds.isEmpty())
                {
                    continue;
                }
                effectId = effectIds.get(0);
            }

            final List<YMKPrimitiveData.MakeupColor> colors;
            switch (perfectEffect.itemSubType)
            {
                case HIGHLIGHT:
                    colors = FaceContourSettingHelper.getFaceContourMakeupColors(FaceContourSettingHelper.getHighlightSetting(liveSettingCtrl));
                    break;
                case CONTOUR:
                    colors = FaceContourSettingHelper.getFaceContourMakeupColors(FaceContourSettingHelper.getContourSetting(liveSettingCtrl));
                    break;
                case HIGHLIGHT_CONTOUR:
                    continue;
                default:
                    colors = liveSettingCtrl.getMakeupColors(perfectEffect.beautyMode);
                    break;
            }

            if (MoreCollections.isEmpty(colors))
            {
                continue;
            }

            intensities = new int[colors.size()];
            for (int i = 0; i < intensities.length; i++)
            {
                intensities[i] = colors.get(i).getIntensity();
            }

            intensityMap.put(effectId != null ? effectId.type : perfectEffect, intensities);
            if (perfectEffect.beautyMode == BeautyMode.EYE_LASHES)
            {
                Objects.requireNonNull(effectId);
                intensityMap.put(effectId.type, intensities);

                hasAppliedEyeLashes = true;
            }
            else
            {
                intensityMap.put(perfectEffect, intensities);
            }
        }

        putSkinSmoothIntensity(intensityMap);

        return intensityMap;
    }

    /**
     * Skin smooth is always put in the map, and a negative intensity is reported as 0.
     */
    private void putSkinSmoothIntensity(Map<PerfectEffect, int[]> intensityMap)
    {
        final int skinSmoothIntensity = Math.max(cam.getLiveMakeupCtrl().getSkinSmoothIntensity(), 0);
        intensityMap.put(PerfectEffect.SKIN_SMOOTH, new int[] {
                skinSmoothIntensity
        });
    }

    /**
     * Reads every enabled reshape intensity through cam.runOnGLThread, zeros included, and reports
     * the map on the main thread.
     */
    void getReshapeIntensities(final VtoApplier.ReshapeIntensitiesCallback callback)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Objects.requireNonNull(callback, "reshapeIntensitiesCallback can't be null");

        {
            Log.d("MakeupCamInternal", "[getReshapeIntensities] start");
        }

        ListenableFutureTask<Map<ReshapeEffect, Integer>> task = ListenableFutureTask.create(this::collectReshapeIntensities);

        cam.runOnGLThread(task);

        Disposable disposable = Single.defer(() -> Singles.fromListenableFuture(task, CallingThread.ANY))
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(
                                              intensities -> {
                                                  Log.d("MakeupCamInternal", "[getReshapeIntensities] complete");
                                                  callback.onSuccess(intensities);
                                              },
                                              e -> {
                                                  if (e instanceof SkipCallbackException)
                                                  {
                                                      Log.d("MakeupCamInternal", "[getReshapeIntensities] task canceled.", e);
                                                  }
                                                  else
                                                  {
                                                      Log.e("MakeupCamInternal", "[getReshapeIntensities] failed", e);
                                                      callback.onFailure(e);
                                                  }
                                              });

        owner.taskDisposables.add(disposable);
    }

    /**
     * getValidIntensity is applied to each stored intensity before it is put in the map.
     */
    private Map<ReshapeEffect, Integer> collectReshapeIntensities() throws Exception
    {
        final ImmutableMap.Builder<ReshapeEffect, Integer> builder = ImmutableMap.builder();
        for (ReshapeEffect effect : ReshapeEffect.values())
        {
            final BeautyMode beautyMode = effect.beautyMode;
            if (liveSettingCtrl.isEnabled(beautyMode))
            {
                builder.put(effect, effect.getValidIntensity(liveSettingCtrl.getReshapeIntensity(beautyMode)));
            }
        }
        return builder.build();
    }

    /**
     * Stores the transition for requests started later. A negative duration throws
     * IllegalArgumentException, and any color is accepted.
     */
    void setLipstickTransition(int durationInMS, int color)
    {
        PerfectLib.assertMainThread();
        owner.assertNotReleased();

        Preconditions.checkArgument(durationInMS >= 0, "durationInMS can't less than 0");

        {
            Log.d("MakeupCamInternal", "setLipstickTransition");
        }

        lipstickTransitionDurationMs = durationInMS;
        lipstickTransitionColor = color;
    }

    /**
     * Builds and sends the live camera's event logs. The look GUID it holds is attached to every
     * apply and capture log until it is cleared.
     */
    static final class Logger
    {
        /**
         * Written on background threads by look application and clear-all, and read when events
         * are logged, so it is volatile.
         */
        private volatile String lookGuid;

        /**
         * Stores the GUID and sends a Looks apply event for it at once.
         */
        void setLookGuid(final String lookGuid)
        {
            this.lookGuid = lookGuid;

            ApplyEventLog eventLog = new ApplyEventLog(YMKFeatures.EventFeature.Looks,
                                                       ApplyEventLog.EventLogParams.LIVE_CAM);

            eventLog.setLookGuid(lookGuid);

            eventLog.build().send();
        }

        /**
         * Sends one apply event for an effect. The edit cells are built from the current live
         * settings; face contour also uses each setting saved in the event.
         */
        void logEvent(final ConfigureData.EventData data, final LiveSettingCtrl liveSettingCtrl)
        {
            final ApplyEventLog eventLog = new ApplyEventLog(data.feature,
                                                             ApplyEventLog.EventLogParams.LIVE_CAM);

            eventLog.setLookGuid(lookGuid);

            final List<DataEditCell.EffectCell> dataEditCells = new ArrayList<>();

            if (data.beautyMode == BeautyMode.FACE_CONTOUR)
            {
                for (FaceContourPayload.Setting setting : data.settings)
                {
                    dataEditCells.add(LiveMakeupEditCells.createFaceContourCell(liveSettingCtrl, setting));
                }

                // Only the later of highlight and contour is logged.
                if (dataEditCells.size() > 1)
                {
                    final DataEditCell.FaceContourCell cellFirst = (DataEditCell.FaceContourCell) dataEditCells.get(0);
                    final DataEditCell.FaceContourCell cellSecond = (DataEditCell.FaceContourCell) dataEditCells.get(1);
                    // Equal sequences leave both cells in place.
                    if (cellFirst.getSequence() > cellSecond.getSequence())
                    {
                        dataEditCells.clear();
                        dataEditCells.add(cellFirst);
                    }
                    else if (cellFirst.getSequence() < cellSecond.getSequence())
                    {
                        dataEditCells.clear();
                        dataEditCells.add(cellSecond);
                    }
                }
            }
            else if (data.beautyMode == BeautyMode.EYE_SHADOW)
            {
                dataEditCells.add(LiveMakeupEditCells.createEyeShadowCell(liveSettingCtrl));
            }
            else if (data.beautyMode == BeautyMode.LIP_LINER)
            {
                dataEditCells.add(LiveMakeupEditCells.createLipLinerCell(liveSettingCtrl));
            }
            else if (data.beautyMode == BeautyMode.HAIR_DYE)
            {
                dataEditCells.add(LiveMakeupEditCells.createHairDyeCell(liveSettingCtrl));
            }
            else if (data.beautyMode == BeautyMode.FACE_ART || data.beautyMode == BeautyMode.FACE_ART_LAYER_2)
            {
                dataEditCells.add(LiveMakeupEditCells.createFaceArtCell(liveSettingCtrl));
            }
            else if (data.beautyMode == BeautyMode.CUBE_EYEWEAR || data.beautyMode == BeautyMode.REAL_3D_EYEWEAR)
            {
                dataEditCells.add(LiveMakeupEditCells.createEyewearCell(liveSettingCtrl, data.beautyMode));
            }
            else if (data.beautyMode == BeautyMode.EARRINGS)
            {
                dataEditCells.add(LiveMakeupEditCells.createEarringsCell(liveSettingCtrl));
            }
            else
            {
                dataEditCells.add(LiveMakeupEditCells.createCell(liveSettingCtrl, data.beautyMode));
            }

            EventLogHelper.addEditCells(data.feature, dataEditCells, eventLog);

            eventLog.build().send();
        }

        /**
         * Logs the given intensity on a skin smooth cell built from the live settings, attached to
         * a capture event for the current look GUID.
         */
        void logSkinSmooth(final LiveSettingCtrl liveSettingCtrl, final int newIntensity)
        {
            DataEditCell skinSmoothCell = LiveMakeupEditCells.createSkinSmoothCell(liveSettingCtrl);
            skinSmoothCell.setIntensity(newIntensity);
            skinSmoothCell.log(new CaptureEventLog(lookGuid));
        }

        void clearLookGuid()
        {
            this.lookGuid = null;
        }
    }

    /**
     * One mode's configuration plus the events to log once it is applied. Merged results use
     * BeautyMode.UNDEFINED and carry the events of every merged entry.
     */
    static class ConfigureData
    {
        /**
         * Copy-on-write list, so events can be added and read from different threads without extra
         * locking.
         */
        final List<EventData> eventDatas = new CopyOnWriteArrayList<>();

        final BeautyMode beautyMode;

        final ApplyEffectCtrl.Configuration configuration;

        ConfigureData(final BeautyMode z_beautyMode, final ApplyEffectCtrl.Configuration z_configuration)
        {
            this.beautyMode = z_beautyMode;
            this.configuration = z_configuration;
        }

        void addEventData(final EventData eventData)
        {
            this.eventDatas.add(eventData);
        }

        void addEventDatas(final Collection<EventData> eventDataList)
        {
            this.eventDatas.addAll(eventDataList);
        }

        /**
         * What logEvents needs for one applied item: the event feature, the mode used to group
         * events, the GUID whose last-used time is updated, and any face contour settings.
         */
        static final class EventData
        {
            final YMKFeatures.EventFeature feature;

            final BeautyMode beautyMode;

            final String guid;

            /**
             * Filled only by buildFaceContourConfigure; every other constructor leaves it empty.
             */
            final List<FaceContourPayload.Setting> settings;

            /**
             * Takes the feature and the mode separately, so the mode can differ from the effect's
             * own, as with adjusted eyewear.
             */
            EventData(final YMKFeatures.EventFeature feature, final BeautyMode beautyMode, final String guid)
            {
                this.feature = feature;
                this.beautyMode = beautyMode;
                this.guid = guid;
                this.settings = Collections.emptyList();
            }

            /**
             * Takes both the feature and the mode from the effect.
             */
            EventData(final PerfectEffect perfectEffect, final String guid)
            {
                this(perfectEffect.eventFeature, perfectEffect.beautyMode, guid);
            }

            EventData(final PerfectEffect perfectEffect, final String sku, final List<FaceContourPayload.Setting> settings)
            {
                this.feature = perfectEffect.eventFeature;
                this.beautyMode = perfectEffect.beautyMode;
                this.guid = sku;
                this.settings = settings;
            }
        }
    }
}
