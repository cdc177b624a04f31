/*
 * Turns requests from a still-photo makeup session into rendered bitmaps. Looks, SKUs, effect IDs,
 * clears and intensity changes are checked on the main thread, resolved or downloaded on
 * background schedulers, turned into ApplyEffectCtrl configurations grouped by beauty mode,
 * applied on the frame processing thread, and handed back to callbacks on the main thread. Two
 * atomic serial numbers let a newer download or apply make older chains abort with
 * SkipCallbackException, which subscribers log instead of reporting. Read-only queries rebuild IDs
 * and intensities from LiveSettingCtrl in tasks run on the GL thread. A per-face map of IDs and
 * half-size bitmaps feeds a four-way split-screen composite.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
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
import com.renvivel.perfectlib.ph.database.ymk.idusage.IdUsageDao;
import com.renvivel.perfectlib.ph.database.ymk.pattern.PatternDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuDbHelper;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuItem;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuQuery;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.perfectlib.ph.template.BeautyModeMapper;
import com.renvivel.perfectlib.ph.template.PanelDataCenter;
import com.renvivel.perfectlib.ph.unit.sku.SkuSetUnit;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.template.TemplateConsts;
import com.renvivel.perfectlib.ymk.utility.Nulls;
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
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.ObservableSource;
import com.renvivel.thirdparty.io.reactivex.Scheduler;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleTransformer;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The controllers and the frame processing thread are borrowed from the PhotoMakeup given to the
 * constructor. The schedulers, serial counters, logger, current download handle and split-screen
 * map belong to this instance.
 */
final class PhotoMakeupInternal {

  /**
   * Used as the log tag and as the prefix of both worker thread names, so the two executors show
   * up as PhotoMakeupInternal#downloadTaskExecutor and PhotoMakeupInternal#applyTaskExecutor.
   */
  private static final String TAG = "PhotoMakeupInternal";

  /**
   * Download steps observeOn this scheduler and then block on their futures. Because it wraps a
   * single thread, downloads queued by successive requests run one after another, and a superseded
   * one can be skipped by its serial check before it starts.
   */
  final Scheduler downloadScheduler =
      Schedulers.from(
          newIdleTimeoutSingleThreadExecutor(TAG + "#downloadTaskExecutor"));
  /**
   * Incremented by every request that downloads. Each chain captures the value it got and compares
   * it with the current one in checkDownloadTaskSn, so only the latest download request keeps
   * going. For example, request A holds 5 and request B raises the counter to 6, so A's next check
   * fails.
   */
  private final AtomicInteger downloadTaskSn = new AtomicInteger();

  /**
   * Look and SKU chains move onto this single thread before their apply serial check and before
   * ConfigureData lists are merged. Those steps therefore run in the order the requests arrived
   * and never overlap each other.
   */
  final Scheduler applyScheduler =
      Schedulers.from(
          newIdleTimeoutSingleThreadExecutor(TAG + "#applyTaskExecutor"));
  /**
   * Raised by applyLookByGuid, downloadAndApplyLookInternal, applySkus, downloadAndApplySkus,
   * applyEffectIds and applyEffectsForFace. A chain that checks against an older value stops
   * before its configuration reaches the frame processing thread.
   */
  private final AtomicInteger applyTaskSn = new AtomicInteger();

  /**
   * Starts as the no-op handle. Each download request cancels the handle stored here and then
   * stores its own, so at most one download handle is tracked at a time. It is written only by
   * methods that first assert they run on the main thread.
   */
  private Cancelable currentDownloadTask = DownloadTaskCancelable.NOP;

  final PhotoMakeup photoMakeup;
  private final PhotoMakeup.LiveMakeupCtrl liveMakeupCtrl;
  final LiveSettingCtrl liveSettingCtrl;
  final ApplyEffectCtrl applyEffectCtrl;
  final PhotoMakeup.PhotoMakeupFrameProcessingThread frameProcessingThread;
  /**
   * Records the applied look GUID and usage events. clearAllEffects resets the look GUID, and
   * createApplyConfigurationTransformer logs one event per beauty mode through it.
   */
  final MakeupCamInternal.Logger logger = new MakeupCamInternal.Logger();
  /**
   * Read once from the global PerfectLib configuration when the instance is created. Later
   * configuration changes do not reach this instance. It is passed to every download call and to
   * background payload creation.
   */
  final Configuration.ImageSource imageSource = PerfectLib.configuration.imageSource;

  /**
   * ApplyEffectIdsInfo is used for 4-split screen only.
   */
  static class ApplyEffectIdsInfo {

    final Collection<EffectId> effectIds;
    final Collection<ReshapeEffectId> reshapeEffectIds;

    /**
     * Written from the Rx worker thread in applyEffectsToBitmap and read while
     * composeFourSplitScreen draws. Because the field is volatile, a reader sees the most recently
     * assigned bitmap reference.
     */
    volatile Bitmap bitmap;

    ApplyEffectIdsInfo(Collection<EffectId> effectIds, Collection<ReshapeEffectId> reshapeEffectIds, Bitmap bitmap) {
      // Both collections are copied into ConcurrentLinkedQueue instances, so later changes to the
      // caller's lists do not affect this record. The queues can also be iterated by
      // applyEffectsForFace while applyEffectsToBitmap refills them on another thread.
      this.effectIds = new ConcurrentLinkedQueue<>(effectIds);
      this.reshapeEffectIds = new ConcurrentLinkedQueue<>(reshapeEffectIds);
      this.bitmap = bitmap;
    }

    /**
     * Refills the existing queue instead of assigning a new one, because the field is final. Code
     * already holding the queue, such as an Rx source built from it in applyEffectsForFace, keeps
     * reading the same object.
     */
    void replaceEffectIds(Collection<EffectId> newEffectIds) {
      this.effectIds.clear();
      this.effectIds.addAll(newEffectIds);
    }

    void replaceReshapeEffectIds(Collection<ReshapeEffectId> newReshapeEffectIds) {
      this.reshapeEffectIds.clear();
      this.reshapeEffectIds.addAll(newReshapeEffectIds);
    }
  }

  /**
   * Keyed by face index 0 to 3, matching the quadrants drawn by composeFourSplitScreen.
   * initApplyEffectIdsInfos fills all four keys. applyEffectsToBitmap and applyEffectsForFace
   * reject an index that has no entry, so every apply path depends on that initialisation having
   * run.
   */
  final Map<Integer, ApplyEffectIdsInfo> applyEffectIdsInfos = new ConcurrentHashMap<>();

  /**
   * Wires this instance into its PhotoMakeup. When the owner announces split-screen initialisation
   * it calls initApplyEffectIdsInfos with the detection image, and when the owner switches the
   * split-screen index it calls applyEffectsForFace. The returned Single is left to the owner to
   * subscribe to.
   */
  PhotoMakeupInternal(PhotoMakeup photoMakeup) {
    this.photoMakeup = photoMakeup;
    this.liveMakeupCtrl = photoMakeup.liveMakeupCtrl;
    this.liveSettingCtrl = liveMakeupCtrl.getLiveSettingCtrl();
    this.applyEffectCtrl = photoMakeup.applyEffectCtrl;
    this.frameProcessingThread = photoMakeup.frameProcessingThread;

    photoMakeup.on4SplitScreenInfoInitListener = this::initApplyEffectIdsInfos;
    photoMakeup.on4SplitScreenIndexSwitchListener = this::applyEffectsForFace;
  }

  /**
   * Shared by every instance because it is static. Configuration building for looks runs here, and
   * so does the list copy in fetchEffectIds when product mapping is on. Work from different
   * sessions queues behind one thread.
   */
  final static ExecutorService configExecutor;

  static {
    ThreadPoolExecutor executor = new ThreadPoolExecutor(
      1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
    // Without allowCoreThreadTimeOut, a ThreadPoolExecutor keeps its core threads alive forever
    // regardless of keepAliveTime. With it, the one core thread exits after a minute without work
    // and is recreated on the next submit.
    executor.allowCoreThreadTimeOut(true);
    configExecutor = executor;
  }

  // One thread with an unbounded queue, so tasks still run one at a time in order. The thread
  // times out after a minute idle, so an unused instance keeps no thread.
  private static ExecutorService newIdleTimeoutSingleThreadExecutor(String name) {
    ThreadPoolExecutor executor = new ThreadPoolExecutor(
      1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), NamedThreadFactory.withName(name));
    executor.allowCoreThreadTimeOut(true);
    return executor;
  }

  // A newer download task makes the older one skip its callbacks.
  private void checkDownloadTaskSn(int expectedDownloadTaskSN) {
    int currentDownloadTaskSN = downloadTaskSn.get();
    if (currentDownloadTaskSN != expectedDownloadTaskSN) {
      // The exception travels down the Rx chain as an ordinary error. Every subscriber that uses
      // these checks tests for SkipCallbackException and only logs it, so the caller of a
      // superseded request gets neither onSuccess nor onFailure.
      throw new SkipCallbackException(
          "currentDownloadTaskSN("
              + currentDownloadTaskSN
              + ") != expectedDownloadTaskSN("
              + expectedDownloadTaskSN
              + ")");
    }
  }

  // A newer apply task makes the older one skip its callbacks.
  private void checkApplyTaskSn(int expectedApplyTaskSN) {
    int currentApplyTaskSN = applyTaskSn.get();
    if (currentApplyTaskSN != expectedApplyTaskSN) {
      throw new SkipCallbackException(
          "currentApplyTaskSN("
              + currentApplyTaskSN
              + ") != expectedApplyTaskSN("
              + expectedApplyTaskSN
              + ")");
    }
  }

  /**
   * Shared precondition for every entry point that renders or reads effects. originalBuffer is set
   * once PhotoMakeup#detectFace has run and selectedFace once a face is chosen. Callers wrap this
   * in try/catch so that these two failures reach the callback instead of the caller's stack.
   */
  private void checkApplying() {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    boolean hasFace = photoMakeup.selectedFace != null;
    Log.d(TAG, "[checkApplying] originalBuffer=" +  photoMakeup.originalBuffer + ",hasFace=" + hasFace);
    if (photoMakeup.originalBuffer == null) {
      throw new IllegalStateException("Must call PhotoMakeup#detectFace first.");
    }
    if (!hasFace) {
      throw new IllegalStateException("Must call PhotoMakeup#setFace() first.");
    }
  }

  /**
   * Applies a look that is already available locally, with no download step. Thread, release and
   * null violations throw straight to the caller. Missing detection or face selection is reported
   * through callback.onFailure, handed to PfCommons.post rather than called inline, and the method
   * returns without starting anything.
   */
  void applyLookGuid(String lookGuid, VtoApplier.DownloadAndApplyCallback callback, VtoApplier.FunStickerActionHintCallback actionHintCallback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(lookGuid, "lookGuid can't be null");
    Objects.requireNonNull(callback, "callback can't be null");

    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[applyLookGuid] failed", throwable);
        callback.onFailure(throwable);
      });
      return;
    }

    Log.d(TAG, "applyLookGuid::lookGuid=" + lookGuid);
    applyLookByGuid(lookGuid, callback, actionHintCallback);
  }

  private void applyLookByGuid(String lookGuid, VtoApplier.DownloadAndApplyCallback callback, VtoApplier.FunStickerActionHintCallback actionHintCallback){
    Log.d(TAG, "[applyLookByGuid] Start apply. lookGuid=" + lookGuid);
    // Raises the apply serial but leaves the download serial and currentDownloadTask alone. A
    // running downloadAndApplyLook therefore loses its apply step, because its check fails, but
    // its download continues.
    int applyTaskSN = applyTaskSn.incrementAndGet();

    Disposable disposable =
      Single.fromCallable(() -> {
            Optional<YMKPrimitiveData.Look> look = ApplyEffectUtility.findLook(lookGuid);
            if (!look.isPresent()) {
              throw new LookNotFoundException("Can't find look=" + lookGuid);
            }
            return look.get();
          })
          .subscribeOn(Schedulers.io())
          .observeOn(applyScheduler)
          .compose(applyLookTransformer(applyTaskSN, lookGuid, actionHintCallback))
          .flatMap(this::applyEffectsToBitmap)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              bitmap -> {
                Log.d(TAG, "[applyLookByGuid] Look applied. lookGuid=" + lookGuid);
                callback.onSuccess(bitmap);
              },
              throwable -> {
                if (throwable instanceof SkipCallbackException) {
                  Log.d(TAG, "[applyLookByGuid] task canceled. lookGuid=" + lookGuid, throwable);
                } else {
                  Log.e(TAG, "[applyLookByGuid] onFailure. lookGuid=" + lookGuid, throwable);
                  callback.onFailure(throwable);
                }
              });

    // The subscription is kept in photoMakeup.taskDisposables, the same collection that every
    // other subscription started in this class is added to.
    photoMakeup.taskDisposables.add(disposable);
  }

  /**
   * Shared by applyLookByGuid and downloadAndApplyLookInternal. Given a resolved look, it checks
   * the apply serial, builds the configuration on configExecutor, applies it on the frame
   * processing thread to obtain the bitmap, and then records usage on the io scheduler. The bitmap
   * passes through unchanged.
   */
  private SingleTransformer<YMKPrimitiveData.Look, Bitmap> applyLookTransformer(
      int applyTaskSN,
      String lookGuid,
      VtoApplier.FunStickerActionHintCallback actionHintCallback) {
    return lookSingle ->
        lookSingle
            .flatMap(
                look -> {
                  // Throwing here, inside flatMap, turns a superseded request into an error before
                  // any configuration work is queued, so stale looks do not occupy configExecutor.
                  checkApplyTaskSn(applyTaskSN);
                  Log.d(TAG, "[applyLookTransformer] Start apply. lookGuid=" + lookGuid);
                  ListenableFuture<ApplyEffectCtrl.Configuration> future =
                      buildConfigurationFuture(applyEffectCtrl, look);
                  // transformAsync chains the application onto the build future. A build that
                  // throws fails the combined future without calling applyConfiguration, and that
                  // failure arrives as the Single's error.
                  return Singles.fromListenableFuture(
                      Futures.transformAsync(
                          future, frameProcessingThread::applyConfiguration, CallingThread.ANY),
                      CallingThread.ANY);
                })
            .observeOn(Schedulers.io())
            .doOnSuccess(
                bitmap -> {
                  // Stamps the look GUID with the current wall-clock time in the ID usage table.
                  // The stamp is written only after the look has rendered successfully.
                  IdUsageDao.updateLastUsedTime(
                      YMKDatabase.getWritableDatabase(), lookGuid, System.currentTimeMillis());
                  logger.setLookGuid(lookGuid);
                });
  }

  /**
   * Builds the look configuration as a ListenableFutureTask, starts it on the shared
   * configExecutor and returns the same task as its future. The body first writes the look's
   * effects into liveSettingCtrl, then gathers per-effect IDs, and finally asks applyEffectCtrl
   * for a configuration using a payload creator and an ID getter.
   */
  private ListenableFuture<ApplyEffectCtrl.Configuration> buildConfigurationFuture(
    ApplyEffectCtrl applyEffectCtrl,
    YMKPrimitiveData.Look look) {
    ListenableFutureTask<ApplyEffectCtrl.Configuration> buildConfigurationFuture =
        ListenableFutureTask.create(() -> {
          // Updates the live settings from the look before the configuration is built, so later
          // queries such as fetchEffectIds read the look's effects.
          PanelDataCenter.applyLookEffects(look, liveSettingCtrl);
          Map<String, String> effectIdMap = mapEffectIds(look);
          return applyEffectCtrl.builder(
                  look,
                  parameters ->
                      PanelDataCenter.createPayload(
                          new ApplyEffectCtrl.PayloadCreatorParameters.Builder(parameters).create()),
                  effect -> {
                    BeautyMode effectType = effect.getEffectType();
                    String guid;
                    if (BeautyModeMapper.isPatternMode(effectType)) {
                      guid = effect.getPatternGUID();
                    } else {
                      guid = effect.getPaletteGUID();
                    }
                    ItemSubType itemSubType = ItemSubType.NONE;
                    Optional<Sku> skuOptional = SkuDbHelper.findSku(guid);
                    String skuGuid;
                    if (skuOptional.isPresent()) {
                      Sku sku = skuOptional.get();
                      skuGuid = sku.getSkuGuid();
                      itemSubType = ItemSubType.of(effectType, sku.getSubType());
                    } else {
                      skuGuid = "";
                    }
                    // Only face contour, eye shadow and lip liner effects get entries in
                    // effectIdMap, so effects of other modes get an empty ID here.
                    String effectId = Nulls.toEmpty(effectIdMap.get(effect.getEffectId()));
                    return new ApplyEffectCtrl.SkuIdGetter.Ids(skuGuid, guid, effectId, itemSubType);
                  })
              .build();
        });
    configExecutor.execute(buildConfigurationFuture);
    return buildConfigurationFuture;
  }

  /**
   * Splits the look's cached effects by mode and calls putSkuIds once per mode. Each call
   * therefore sees only one mode's effects, in the order the look lists them. Effects of any other
   * mode are left out of the map.
   */
  private static Map<String, String> mapEffectIds(YMKPrimitiveData.Look look) {
    Map<String, String> effectIdMap = new HashMap<>();
    List<YMKPrimitiveData.Effect> faceContourEffectList = new ArrayList<>();
    List<YMKPrimitiveData.Effect> eyeShadowEffectList = new ArrayList<>();
    List<YMKPrimitiveData.Effect> lipLinerEffectList = new ArrayList<>();
    for (YMKPrimitiveData.Effect effect : look.getCachedEffects()) {
      if (effect.getEffectType() == BeautyMode.FACE_CONTOUR) {
        faceContourEffectList.add(effect);
      } else if (effect.getEffectType() == BeautyMode.EYE_SHADOW) {
        eyeShadowEffectList.add(effect);
      } else if (effect.getEffectType() == BeautyMode.LIP_LINER) {
        lipLinerEffectList.add(effect);
      }
    }
    ApplyEffectUtility.putSkuIds(effectIdMap, faceContourEffectList);
    ApplyEffectUtility.putSkuIds(effectIdMap, eyeShadowEffectList);
    ApplyEffectUtility.putSkuIds(effectIdMap, lipLinerEffectList);
    return effectIdMap;
  }

  /**
   * Download-then-apply counterpart of applyLookGuid, with the same synchronous and deferred error
   * handling. When checkApplying fails it returns the no-op handle, so the caller always gets a
   * non-null Cancelable.
   */
  Cancelable downloadAndApplyLook(
      String lookGuid,
      DownloadCacheStrategy cacheStrategy,
      VtoApplier.DownloadAndApplyCallback callback,
      VtoApplier.FunStickerActionHintCallback hintCallback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(lookGuid, "lookGuid can't be null");
    Objects.requireNonNull(cacheStrategy, "cacheStrategy can't be null");
    Objects.requireNonNull(callback, "callback can't be null");

    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[downloadAndApplyLook] failed", throwable);
        callback.onFailure(throwable);
      });
      return DownloadTaskCancelable.NOP;
    }

    Log.d(TAG, "downloadAndApplyLook::lookGuid=" + lookGuid);
    return downloadAndApplyLookInternal(lookGuid, cacheStrategy, callback, hintCallback);
  }

  private Cancelable downloadAndApplyLookInternal(
      String lookGuid,
      DownloadCacheStrategy cacheStrategy,
      VtoApplier.DownloadAndApplyCallback callback,
      VtoApplier.FunStickerActionHintCallback hintCallback) {
    Log.d(TAG, "[downloadAndApplyLookInternal] Start checking. lookGuid=" + lookGuid);
    // Both serials are raised before the old download is cancelled. Even if the cancel does not
    // stop the old chain at once, its next serial check fails and its callbacks are skipped.
    final int downloadTaskSN = downloadTaskSn.incrementAndGet();
    final int applyTaskSN = applyTaskSn.incrementAndGet();
    // Cancels the previous download handle and installs the new one, so at most one download
    // handle is live. The new handle is also registered with LookHandler.
    currentDownloadTask.cancel();
    DownloadTaskCancelable downloadTask = new DownloadTaskCancelable("downloadAndApplyLook");
    currentDownloadTask = downloadTask;
    LookHandler.registerTask(downloadTask);

    Disposable disposable =
        Single.fromCallable(
                () -> {
                  // Checked on the download thread before the blocking call. A request that was
                  // superseded while queued behind another download stops here without starting
                  // its network work.
                  checkDownloadTaskSn(downloadTaskSN);
                  // getUninterruptibly blocks the single download thread until the look is fully
                  // downloaded. That is why it runs on downloadScheduler and not on a shared pool.
                  // Progress is forwarded to callback.downloadProgress, and downloadTask lets the
                  // download be cancelled.
                  return MoreFutures.getUninterruptibly(
                      ApplyEffectUtility.downloadLook(
                              lookGuid, cacheStrategy, imageSource, callback::downloadProgress, downloadTask)
                          .toFuture());
                })
            .subscribeOn(downloadScheduler)
            .observeOn(applyScheduler)
            .compose(applyLookTransformer(applyTaskSN,  lookGuid, hintCallback))
            .flatMap(this::applyEffectsToBitmap)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                bitmap -> {
                  Log.d(
                      TAG, "[downloadAndApplyLookInternal] Look applied. lookGuid=" + lookGuid);
                  callback.onSuccess(bitmap);
                },
                throwable -> {
                  if (throwable instanceof SkipCallbackException) {
                    Log.d(
                        TAG,
                        "[downloadAndApplyLookInternal] task canceled. lookGuid=" + lookGuid,
                        throwable);
                  } else {
                    Log.e(
                        TAG,
                        "[downloadAndApplyLookInternal] onFailure. lookGuid=" + lookGuid,
                        throwable);
                    callback.onFailure(throwable);
                  }
                });

    photoMakeup.taskDisposables.add(disposable);
    // Returns the handle straight away. The download and apply continue asynchronously, and the
    // same handle is also stored as currentDownloadTask for the next request to cancel.
    return downloadTask;
  }

  /**
   * Applies SKUs that are already stored locally, without downloading them. Preconditions are
   * handled as in applyLookGuid. Each call supersedes earlier apply chains through the apply
   * serial.
   */
  void applySkus(List<VtoSetting> vtoSettings, EffectConfig effectConfig, VtoApplier.ApplyCallback callback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(vtoSettings, "vtoSettings can't be null");
    Objects.requireNonNull(effectConfig, "effectConfig can't be null");
    Objects.requireNonNull(callback, "callback can't be null");

    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[applySkus] failed", throwable);
        callback.onFailure(throwable);
      });
      return;
    }

    // Takes a snapshot, so changes the caller makes to the list after this call do not affect the
    // running chain.
    final ImmutableList<VtoSetting> copiedVtoSettings = ImmutableList.copyOf(vtoSettings);
    Log.d(TAG, "[applySkus] copiedVtoSettings=" + Iterables.toString(copiedVtoSettings));

    int applyTaskSN = applyTaskSn.incrementAndGet();

    // With product mapping on, each setting lacking a usable SKU-set GUID is rewritten: the mapped
    // SKU GUID becomes productGuid and the mapped item GUID becomes skuGuid, while SKU-set
    // settings pass through. Without mapping, findProductGuids resolves the product GUIDs. Either
    // way the resolved list goes through applySkuGroups.
    Disposable disposable = (ProductMappingUtility.isMappingEnabled()
        ? Observable.fromIterable(copiedVtoSettings)
            .subscribeOn(Schedulers.io())
            .flatMapSingle(
                vtoSetting ->
                    SkuSetUnit.isUsableString(vtoSetting.skuSetGuid)
                        ? Single.just(vtoSetting)
                        : Single.fromCallable(ProductMappingUtility.getMappingCallable(vtoSetting.productGuid, vtoSetting.skuGuid))
                            .map(
                                mapped ->
                                    VtoSetting.builder(vtoSetting)
                                        .setProductGuid(mapped.getSkuGuid())
                                        .setSkuGuid(mapped.getSkuItemGuid())
                                        .build()))
            .toList()
            .flatMap(mappedVtoSettings -> applySkuGroups(applyTaskSN, mappedVtoSettings, effectConfig))
        : ApplyEffectUtility
        .findProductGuids(copiedVtoSettings, false)
        .flatMap(foundVtoSettings -> applySkuGroups(applyTaskSN, foundVtoSettings, effectConfig)))
        .flatMap(this::applyEffectsToBitmap)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            bitmap -> {
              Log.d(TAG, "[applySkus] succeed.");
              callback.onSuccess(bitmap);
            },
            throwable -> {
              if (throwable instanceof SkipCallbackException) {
                Log.d(TAG, "[applySkus] task canceled.", throwable);
              } else {
                Log.e(TAG, "[applySkus] failed.", throwable);
                callback.onFailure(throwable);
              }
            });

    photoMakeup.taskDisposables.add(disposable);
  }

  /**
   * Beauty modes given the palette-only path in applyEffectIdGroups. Only LIP_LINER is listed.
   */
  static final Set<BeautyMode> lipLinerModes = ImmutableSet.of(BeautyMode.LIP_LINER);

  /**
   * Looks up each setting's Sku, groups the settings by the beauty mode of that SKU's feature
   * type, and builds ConfigureData per group with the rule for that mode. It then merges
   * everything through createConfigureListTransformer with forChangeIntensity false, so modes that
   * were not requested keep their current effect.
   */
  private Single<Bitmap> applySkuGroups(
      int applyTaskSN, List<VtoSetting> vtoSettings, EffectConfig effectConfig) {
    return Observable.fromIterable(vtoSettings)
        .subscribeOn(Schedulers.io())
        .map(vtoSetting -> new Pair<>(vtoSetting, ApplyEffectUtility.querySku(vtoSetting)))
        .groupBy(pair -> BeautyMode.valueOfSkuFeatureType(pair.second.getType()))
        .flatMap(
            groupedObservable -> {
              // All face contour settings are merged into one ConfigureData, so highlight and
              // contour SKUs can be combined in a single request.
              if (groupedObservable.getKey() == BeautyMode.FACE_CONTOUR) {
                return groupedObservable
                    .map(pair -> toEffectId(pair.first, pair.second))
                    .toList()
                    .map(effectIds -> buildFaceContourConfigureData(groupedObservable.getKey(), effectIds, false))
                    .toObservable();
              }
              if (groupedObservable.getKey() == BeautyMode.EYE_SHADOW) {
                return groupedObservable
                    .take(1L)
                    .map(pair -> toEffectId(pair.first, pair.second))
                    .map(this::createEyeShadowConfigureData);
              }
              if (groupedObservable.getKey() == BeautyMode.HAIR_DYE) {
                // Hair dye settings are collected so that createHairDyeConfigureDataSource can
                // choose between a single-color and a multi-color configuration.
                return groupedObservable
                    .toList()
                    .flatMapObservable(pairs -> createHairDyeConfigureDataSource(pairs, effectConfig));
              }
              if (groupedObservable.getKey() == BeautyMode.EARRINGS) {
                // Earrings and backgrounds are each combined into one ConfigureData per request,
                // because their payload covers every selected pattern.
                return groupedObservable.toList().map(this::buildEarringsConfigureData).toObservable();
              }
              if (groupedObservable.getKey() == BeautyMode.BACKGROUND) {
                return groupedObservable.toList().map(this::buildBackgroundConfigureData).toObservable();
              }
              // Every remaining mode yields one ConfigureData per setting. When a mode appears
              // twice, createConfigureListTransformer keeps only the first one it receives.
              return groupedObservable.flatMapSingle(
                  pair -> Single.just(pair.second).compose(createSkuTransformer(pair.first)));
            })
        .toList()
        .compose(createConfigureListTransformer(applyTaskSN, false));
  }

  /**
   * Maps one SKU to ConfigureData using the IDs from ApplySkuInfo. Eye shadow goes through
   * sub-palette index selection and every other mode through buildConfigureData, which also
   * receives the SKU's size intensity.
   */
  private SingleTransformer<Sku, MakeupCamInternal.ConfigureData> createSkuTransformer(VtoSetting vtoSetting) {
    return skuSingle ->
        skuSingle.map(
            sku -> {
              ApplyEffectUtility.ApplySkuInfo info = ApplyEffectUtility.getApplySkuInfo(vtoSetting, sku);
              BeautyMode beautyMode = info.getBeautyMode();
              String skuSetGuid = info.getSkuSetGuid();
              String skuGuid = info.getSkuGuid();
              String paletteGuid = info.getPaletteGuid();
              String patternGuid = info.getPatternGuid();
              String skuItemGuid = info.getSkuItemGuid();
              String subPaletteGuid = info.getSubPaletteGuid();
              List<YMKPrimitiveData.MakeupColor> colors = info.getColors();
              PerfectEffect perfectEffect =
                  PerfectEffect.of(beautyMode, ItemSubType.of(beautyMode, sku.getSubType()));
              int colorLevel = info.getSizeIntensity();
              if (beautyMode == BeautyMode.EYE_SHADOW) {
                // Passing null intensities skips updateColors in buildEyeShadowConfigureData, so
                // the SKU's own color intensities stay as they are.
                return buildEyeShadowConfigureData(
                    perfectEffect,
                    skuSetGuid,
                    skuGuid,
                    skuItemGuid,
                    paletteGuid,
                    subPaletteGuid,
                    patternGuid,
                    colors,
                    null);
              }
              return buildConfigureData(
                  perfectEffect,
                  skuSetGuid,
                  skuGuid,
                  paletteGuid,
                  patternGuid,
                  skuItemGuid,
                  subPaletteGuid,
                  colors,
                  colorLevel);
            });
  }

  /**
   * Builds one configuration for a single beauty mode. It fills payload parameters with the
   * mode-specific setup, creates the payload, builds the configuration, mirrors it into
   * liveSettingCtrl, validates it and attaches one usage event. An invalid configuration throws
   * IllegalStateException, which the surrounding Rx chain reports as a failure.
   */
  private MakeupCamInternal.ConfigureData buildConfigureData(
      PerfectEffect perfectEffect,
      String skuSetGuid,
      String skuGuid,
      String paletteGuid,
      String patternGuid,
      String skuItemGuid,
      String subPaletteGuid,
      List<YMKPrimitiveData.MakeupColor> colors,
      int colorLevel) {
    BeautyMode beautyMode = perfectEffect.beautyMode;
    ApplyEffectCtrl.PayloadCreatorParameters.Builder parameters =
        new ApplyEffectCtrl.PayloadCreatorParameters.Builder()
            .setBeautyMode(beautyMode)
            .setSkuSetId(skuSetGuid)
            .setSkuId(skuGuid)
            .setSkuItemId(skuItemGuid)
            .setPaletteId(paletteGuid)
            .setPatternId(patternGuid)
            .setLookSpecifiedStyleGuid("");

    // Only the modes named below get extra parameter setup. Any other mode uses just the common
    // IDs set above.
    if (beautyMode == BeautyMode.EYE_BROW) {
      ApplyEffectUtility.setupEyebrow(parameters, patternGuid, paletteGuid);
    } else if (beautyMode == BeautyMode.FACE_CONTOUR) {
      ApplyEffectUtility.setupFaceContour(
          parameters,
          skuSetGuid,
          skuGuid,
          patternGuid,
          paletteGuid,
          subPaletteGuid,
          colors,
          perfectEffect.itemSubType,
          false,
          Collections.emptyList(),
          liveSettingCtrl);
    } else if (beautyMode == BeautyMode.LIP_LINER) {
      ApplyEffectUtility.setupLipLiner(parameters, patternGuid, paletteGuid, subPaletteGuid, colors);
    } else if (beautyMode == BeautyMode.HAIR_DYE) {
      ApplyEffectUtility.setupHairDye(parameters, skuSetGuid, patternGuid, paletteGuid, colors);
    } else if (beautyMode == BeautyMode.SKIN_TONER) {
      ApplyEffectUtility.setupSkinToner(parameters, colors);
    } else if (beautyMode == BeautyMode.REAL_3D_EYEWEAR) {
      // For real 3D eyewear the pattern ID comes from the SKU item record instead of the argument.
      // Optional.get throws when the item GUID is not in the database.
      SkuItem skuItem = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), skuItemGuid).get();
      parameters.setPatternId(skuItem.getPatternGuid());
    } else if (beautyMode == BeautyMode.BLUSH) {
      ApplyEffectUtility.setupBlush(parameters, paletteGuid);
    }

    Object payload = PanelDataCenter.createPayload(parameters.create());
    ApplyEffectCtrl.ConfigurationBuilder configurationBuilder;
    // The payload-only face contour branch is used only when the created payload really is a
    // FaceContourPayload. Otherwise face contour falls through to the generic branch with
    // patterns, palettes and colors.
    if (beautyMode == BeautyMode.FACE_CONTOUR && payload instanceof FaceContourPayload){
      configurationBuilder = applyEffectCtrl.builder(beautyMode)
          .skuSetId(skuSetGuid)
          .payload(payload);
      FaceContourPayload faceContourPayload = (FaceContourPayload) payload;
      PanelDataCenter.applyFaceContour(liveSettingCtrl, BeautyMode.FACE_CONTOUR, faceContourPayload);
    }
    else {
      // The eyewear mode is decided by the payload type. For example, REAL_3D_EYEWEAR with a
      // CubeEyewearPayload becomes CUBE_EYEWEAR, and any other payload keeps the requested mode.
      // The changed mode is then used for the builder, the live setting and the ConfigureData.
      if (beautyMode == BeautyMode.CUBE_EYEWEAR || beautyMode == BeautyMode.REAL_3D_EYEWEAR) {
        beautyMode = getEyewearBeautyMode(payload).or(beautyMode);
      }
      configurationBuilder = applyEffectCtrl.builder(beautyMode)
          .patternId(patternGuid)
          .paletteId(paletteGuid)
          .colors(colors)
          .payload(payload)
          .sizeIntensity(colorLevel)
          .skuSetId(skuSetGuid)
          .skuGuid(skuGuid)
          .skuItemGuid(skuItemGuid);
      // Mirrors the built setting into liveSettingCtrl. The query methods read liveSettingCtrl, so
      // they report this SKU after the apply.
      PanelDataCenter.applySetting(liveSettingCtrl, beautyMode, configurationBuilder.getSetting(0));
    }
    ApplyEffectCtrl.Configuration configuration = configurationBuilder.build();
    if (!configuration.isValid()) {
      throw new IllegalStateException("configuration is not valid");
    }
    MakeupCamInternal.ConfigureData configureData = new MakeupCamInternal.ConfigureData(beautyMode, configuration);
    // Event data is consumed later by createApplyConfigurationTransformer, which stamps skuGuid as
    // used and logs the event once the bitmap has rendered.
    configureData.addEventData(
        new MakeupCamInternal.ConfigureData.EventData(perfectEffect.eventFeature, beautyMode, skuGuid));
    return configureData;
  }

  /**
   * Maps the payload class to its eyewear mode, or returns absent for any other payload so that
   * the caller keeps the requested mode.
   */
  private static Optional<BeautyMode> getEyewearBeautyMode(Object payload) {
    if (payload instanceof CubeEyewearPayload) {
      return Optional.of(BeautyMode.CUBE_EYEWEAR);
    } else if (payload instanceof Real3DEyewearPayload) {
      return Optional.of(BeautyMode.REAL_3D_EYEWEAR);
    }
    return Optional.absent();
  }

  /**
   * Merges a list of per-mode ConfigureData into one ConfigurationWrapper. The first configuration
   * for each mode in ALL_PHOTO_EFFECTS is kept and later duplicates are dropped, while every
   * item's event data is kept. ConfigureData for a mode outside that set contributes only its
   * events. The result is labelled UNDEFINED and goes to the apply thread for
   * createConfigureTransformer.
   */
  private SingleTransformer<List<MakeupCamInternal.ConfigureData>, Bitmap> createConfigureListTransformer(
      int applyTaskSN, boolean forChangeIntensity) {
    return configureSingle ->
        configureSingle
            .map(
                configureDataList -> {
                  Collection<ApplyEffectCtrl.Configuration> configurations = new ArrayList<>();
                  List<ApplyEffectCtrl.Configuration> allConfigurations = new ArrayList<>();
                  Collection<MakeupCamInternal.ConfigureData.EventData> eventDatas = new ArrayList<>();
                  Set<BeautyMode> unusedModes = EnumSet.copyOf(ApplyEffectCtrl.ALL_PHOTO_EFFECTS);
                  for (MakeupCamInternal.ConfigureData configureData : configureDataList) {
                    eventDatas.addAll(configureData.eventDatas);
                    // EnumSet.remove returns true only the first time a mode is removed. For
                    // example, modes [LIPSTICK, LIPSTICK, BLUSH] keep the first lipstick and the
                    // blush, and the second lipstick is ignored.
                    if (unusedModes.remove(configureData.beautyMode)) {
                      configurations.add(configureData.configuration);
                    }
                  }
                  // Reset every photo effect that is not part of this request.
                  if (forChangeIntensity) {
                    allConfigurations.addAll(
                        Collections2.transform(
                            unusedModes,
                            beautyMode ->
                                applyEffectCtrl.buildInvalidConfiguration(Objects.requireNonNull(beautyMode))));
                  }
                  // Invalid configurations for the untouched modes, when added, come before the
                  // requested ones in the wrapper.
                  allConfigurations.addAll(configurations);
                  ApplyEffectCtrl.ConfigurationWrapper wrapper =
                      new ApplyEffectCtrl.ConfigurationWrapper(allConfigurations);
                  MakeupCamInternal.ConfigureData configureData =
                      new MakeupCamInternal.ConfigureData(BeautyMode.UNDEFINED, wrapper);
                  configureData.addEventDatas(eventDatas);
                  return configureData;
                })
            .observeOn(applyScheduler)
            .compose(createConfigureTransformer(applyTaskSN));
  }

  /**
   * Final step of each SKU or effect-ID chain. It rechecks the apply serial, sends the merged
   * configuration to the frame processing thread and, once the bitmap arrives, records usage on
   * the io scheduler before passing the bitmap on.
   */
  private SingleTransformer<MakeupCamInternal.ConfigureData, Bitmap> createConfigureTransformer(int applyTaskSN) {
    return configureSingle ->
        configureSingle.flatMap(
            configureData -> {
              // This is the last serial check before the frame processing thread sees the
              // configuration. A request superseded while its configuration was being built stops
              // here.
              checkApplyTaskSn(applyTaskSN);
              return Singles.fromListenableFuture(
                      frameProcessingThread.applyConfiguration(configureData.configuration), CallingThread.ANY)
                  .observeOn(Schedulers.io())
                  .flatMap(
                      bitmap ->
                          Single.just(configureData)
                              .compose(createApplyConfigurationTransformer())
                              .map(configuration -> bitmap));
            });
  }

  /**
   * Records usage for every event of the configuration. Each GUID gets the current time in the
   * usage table, and the first event of each beauty-mode group is logged with liveSettingCtrl. The
   * inner Observable has no scheduler, so it runs to completion on the calling thread before the
   * configuration is returned.
   */
  final SingleTransformer<MakeupCamInternal.ConfigureData, ApplyEffectCtrl.Configuration> createApplyConfigurationTransformer() {
    return configureSingle ->
        configureSingle.map(
            configureData -> {
              Observable.fromIterable(configureData.eventDatas)
                  .doOnNext(
                      eventData ->
                          IdUsageDao.updateLastUsedTime(
                              YMKDatabase.getWritableDatabase(), eventData.guid, System.currentTimeMillis()))
                  .groupBy(eventData -> eventData.beautyMode)
                  .flatMapSingle(
                      groupedObservable ->
                          groupedObservable
                              .toList()
                              .doOnSuccess(eventDatas -> logger.logEvent(eventDatas.get(0), liveSettingCtrl)))
                  .subscribe(Observers.nop());
              return configureData.configuration;
            });
  }

  /**
   * Folds several face contour IDs into one payload. Each ID creates its own payload, receives a
   * new serial number and overrides the accumulated builder. Its event data records the highlight
   * and contour settings as they stand after that merge. The final payload goes into
   * liveSettingCtrl and the configuration. enableAllSubFeature is passed on to setupFaceContour.
   */
  private MakeupCamInternal.ConfigureData buildFaceContourConfigureData(
      BeautyMode beautyMode, List<EffectId> effectIds, boolean enableAllSubFeature) {
    FaceContourPayload.Builder payloadBuilder = new FaceContourPayload.Builder();
    Collection<MakeupCamInternal.ConfigureData.EventData> eventDatas = new ArrayList<>();
    for (EffectId effectId : effectIds) {
      String skuSetGuid = effectId.skuSetGuid;
      String productGuid = effectId.productGuid;
      String skuGuid = effectId.skuGuid;
      String patternGuid = effectId.patternGuid;
      String subPaletteGuid = effectId.subItemGuid;
      ApplyEffectCtrl.PayloadCreatorParameters.Builder parameters =
          new ApplyEffectCtrl.PayloadCreatorParameters.Builder()
              .setBeautyMode(beautyMode)
              .setSkuSetId(skuSetGuid)
              .setPaletteId(skuGuid)
              .setPatternId(patternGuid)
              .setLookSpecifiedStyleGuid("");
      ApplyEffectUtility.setupFaceContour(
          parameters,
          skuSetGuid,
          productGuid,
          patternGuid,
          skuGuid,
          subPaletteGuid,
          ApplyEffectUtility.createMakeupColors(patternGuid, skuGuid, subPaletteGuid, effectId.intensities, 50),
          effectId.type.itemSubType,
          enableAllSubFeature,
          effectId.intensities,
          liveSettingCtrl);
      Object payload = PanelDataCenter.createPayload(parameters.create());
      if (payload instanceof FaceContourPayload) {
        FaceContourPayload faceContourPayload = (FaceContourPayload) payload;
        // Each merged payload gets a fresh serial number. fetchEffectIds later sorts face contour
        // IDs by the serial numbers it reads back from liveSettingCtrl.
        faceContourPayload.updateSerialNumber();
        payloadBuilder.overrideAvailableValue(faceContourPayload);
      }
      List<FaceContourPayload.Setting> settings = new ArrayList<>();
      // The merged state is snapshotted on every pass. For example, with a highlight ID followed
      // by a contour ID, the second event carries both settings and the first carries only the
      // highlight.
      FaceContourPayload currentPayload = payloadBuilder.create();
      FaceContourPayload.Setting highlightSetting = currentPayload.getHighlightSetting();
      if (highlightSetting != null) {
        settings.add(highlightSetting);
      }
      FaceContourPayload.Setting contourSetting = currentPayload.getContourSetting();
      if (contourSetting != null) {
        settings.add(contourSetting);
      }
      eventDatas.add(new MakeupCamInternal.ConfigureData.EventData(effectId.type, productGuid, settings));
    }
    FaceContourPayload payload = payloadBuilder.create();
    ApplyEffectCtrl.ConfigurationBuilder configurationBuilder = applyEffectCtrl.builder(beautyMode).payload(payload);
    PanelDataCenter.applyFaceContour(liveSettingCtrl, BeautyMode.FACE_CONTOUR, payload);
    ApplyEffectCtrl.Configuration configuration = configurationBuilder.build();
    if (!configuration.isValid()) {
      throw new IllegalStateException("configuration is not valid");
    }
    MakeupCamInternal.ConfigureData configureData = new MakeupCamInternal.ConfigureData(beautyMode, configuration);
    configureData.addEventDatas(eventDatas);
    return configureData;
  }

  /**
   * Converts a setting and its SKU into an EffectId for the grouped paths. The SKU GUID becomes
   * productGuid, the palette GUID becomes skuGuid, the sub-palette becomes subItemGuid and the
   * pattern becomes subSubItemGuid. Intensities are taken from the selected sub-palette colors, in
   * the same order.
   */
  private static EffectId toEffectId(VtoSetting vtoSetting, Sku sku) {
    ApplyEffectUtility.ApplySkuInfo info = ApplyEffectUtility.getApplySkuInfo(vtoSetting, sku);
    BeautyMode beautyMode = info.getBeautyMode();
    PerfectEffect perfectEffect = PerfectEffect.of(beautyMode, ItemSubType.of(beautyMode, sku.getSubType()));
    String skuSetGuid = info.getSkuSetGuid();
    String skuGuid = info.getSkuGuid();
    String paletteGuid = info.getPaletteGuid();
    String subPaletteGuid = info.getSubPaletteGuid();
    String patternGuid = info.getPatternGuid();
    List<YMKPrimitiveData.MakeupColor> colors = getSubPaletteColors(paletteGuid, subPaletteGuid, info.getColors());
    ImmutableList<Integer> intensities =
        FluentIterable.from(colors).transform(color -> Objects.requireNonNull(color).getIntensity()).toList();
    return EffectId.newBuilder(perfectEffect)
        .setSkuSetGuid(skuSetGuid)
        .setProductGuid(skuGuid)
        .setSkuGuid(paletteGuid)
        .setSubItemGuid(subPaletteGuid)
        .setSubSubItemGuid(patternGuid)
        .setIntensities(intensities)
        .setMakeupColors(colors)
        .build();
  }

  /**
   * Selects the sub-palette's colors by index. An empty index list or empty palette throws
   * IllegalArgumentException. Otherwise the colors are picked in index order: colors [c0, c1, c2]
   * with indexes [2, 0] give [c2, c0]. An index past the palette makes List.get throw when toList
   * evaluates it.
   */
  private static List<YMKPrimitiveData.MakeupColor> getSubPaletteColors(
      String paletteGuid, String subPaletteGuid, List<YMKPrimitiveData.MakeupColor> colors) {
    List<Integer> colorIndexes = ApplyEffectUtility.getSubPaletteIndexes(paletteGuid, subPaletteGuid);
    if (colorIndexes.isEmpty() || colors.isEmpty()) {
      throw new IllegalArgumentException(
          "Invalid sub-palette GUID. paletteGuid=" + paletteGuid + ", subPaletteGuid=" + subPaletteGuid);
    }
    // A single -1 index means the whole palette.
    if (colorIndexes.size() == 1 && colorIndexes.get(0).intValue() == -1) {
      return ImmutableList.copyOf(colors);
    }
    return FluentIterable.from(colorIndexes).transform(colors::get).toList();
  }

  /**
   * Rebuilds eye shadow ConfigureData from a stored EffectId. Its skuGuid is passed as both item
   * GUID and palette GUID and productGuid as the SKU GUID. Colors are created with the eye shadow
   * default intensity, and the ID's intensities are applied on top.
   */
  final MakeupCamInternal.ConfigureData createEyeShadowConfigureData(EffectId effectId) {
    String skuGuid = effectId.skuGuid;
    String subPaletteGuid = effectId.subItemGuid;
    String patternGuid = effectId.patternGuid;
    List<YMKPrimitiveData.MakeupColor> colors =
        ApplyEffectUtility.createMakeupColors(
            patternGuid,
            skuGuid,
            subPaletteGuid,
            effectId.intensities,
            LiveSettingCtrl.getDefaultIntensity(BeautyMode.EYE_SHADOW));
    return buildEyeShadowConfigureData(
        effectId.type,
        effectId.skuSetGuid,
        effectId.productGuid,
        effectId.skuGuid,
        skuGuid,
        subPaletteGuid,
        patternGuid,
        colors,
        effectId.intensities);
  }

  /**
   * Builds eye shadow from a palette and the sub-palette's color indexes, creating one payload
   * setting per selected color. Unlike getSubPaletteColors, an index outside the palette is
   * replaced instead of throwing. The configuration is mirrored into liveSettingCtrl and
   * validated, and one usage event is attached.
   */
  private MakeupCamInternal.ConfigureData buildEyeShadowConfigureData(
      PerfectEffect perfectEffect,
      String skuSetGuid,
      String skuGuid,
      String skuItemGuid,
      String paletteGuid,
      String subPaletteGuid,
      String patternGuid,
      List<YMKPrimitiveData.MakeupColor> colors,
      List<Integer> intensities) {
    BeautyMode beautyMode = perfectEffect.beautyMode;
    List<Integer> colorIndexes = ApplyEffectUtility.getSubPaletteIndexes(paletteGuid, subPaletteGuid);
    if (colorIndexes.isEmpty() || colors.isEmpty()) {
      throw new IllegalArgumentException(
          "Invalid sub-palette GUID. paletteGuid=" + paletteGuid + ", subPaletteGuid=" + subPaletteGuid);
    }
    List<YMKPrimitiveData.MakeupColor> selectedColors = new ArrayList<>();
    List<EyeShadowPayload.Setting> settings = new ArrayList<>();
    // A single -1 selects the whole palette. Each color i gets a setting whose color index and
    // position are both i.
    if (colorIndexes.size() == 1 && colorIndexes.get(0).intValue() == -1) {
      for (int i = 0; i < colors.size(); i++) {
        selectedColors.add(new YMKPrimitiveData.MakeupColor(colors.get(i)));
        settings.add(new EyeShadowPayload.Setting(patternGuid, paletteGuid, subPaletteGuid, i, i, colors));
      }
    } else {
      for (int i = 0; i < colorIndexes.size(); i++) {
        int colorIndex = colorIndexes.get(i).intValue();
        // An out-of-range index falls back to the current position if that is inside the palette,
        // else to 0. For example, with 3 colors and indexes [1, 5], position 1 replaces 5, giving
        // selections [1, 1].
        if (colorIndex < 0 || colorIndex >= colors.size()) {
          colorIndex = i < colors.size() ? i : 0;
        }
        selectedColors.add(new YMKPrimitiveData.MakeupColor(colors.get(colorIndex)));
        settings.add(new EyeShadowPayload.Setting(patternGuid, paletteGuid, subPaletteGuid, colorIndex, i, colors));
      }
    }
    // When intensities are given, updateColors writes them onto the selected copies, using the eye
    // shadow default where needed. The palette list itself is left unchanged because the
    // selections are copies.
    if (intensities != null) {
      TemplateConsts.TemplateWorkarounds.updateColors(
          selectedColors, intensities, LiveSettingCtrl.getDefaultIntensity(BeautyMode.EYE_SHADOW));
    }
    Object payload =
        PanelDataCenter.createPayload(
            new ApplyEffectCtrl.PayloadCreatorParameters.Builder()
                .setBeautyMode(beautyMode)
                .setSkuSetId(skuSetGuid)
                .setSkuId(skuGuid)
                .setSkuItemId(skuItemGuid)
                .setPaletteId(paletteGuid)
                .setPatternId(patternGuid)
                .setBeautyMode(beautyMode)
                .setEyeShadowSettings(settings)
                .create());
    ApplyEffectCtrl.ConfigurationBuilder configurationBuilder =
        applyEffectCtrl.builder(beautyMode)
            .patternId(patternGuid)
            .paletteId(paletteGuid)
            .colors(selectedColors)
            .payload(payload)
            .skuGuid(skuGuid)
            .skuItemGuid(skuItemGuid);
    PanelDataCenter.applySetting(liveSettingCtrl, beautyMode, configurationBuilder.getSetting(0));
    ApplyEffectCtrl.Configuration configuration = configurationBuilder.build();
    if (!configuration.isValid()) {
      throw new IllegalStateException("configuration is not valid");
    }
    MakeupCamInternal.ConfigureData configureData = new MakeupCamInternal.ConfigureData(beautyMode, configuration);
    configureData.addEventData(new MakeupCamInternal.ConfigureData.EventData(perfectEffect, skuGuid));
    return configureData;
  }

  /**
   * Chooses how a request's hair dye settings are rendered. The first setting with a usable
   * SKU-set GUID wins on its own. Otherwise none gives nothing, one gives a single-color
   * configuration, and several give one multi-color configuration built by
   * buildHairDyeConfigureData.
   */
  private ObservableSource<MakeupCamInternal.ConfigureData> createHairDyeConfigureDataSource(
      List<Pair<VtoSetting, Sku>> pairs, EffectConfig effectConfig) {
    Optional<Pair<VtoSetting, Sku>> skuSetPair =
        Iterables.tryFind(pairs, pair -> SkuSetUnit.isUsableString(Objects.requireNonNull(pair).first.skuSetGuid));
    if (skuSetPair.isPresent()) {
      Pair<VtoSetting, Sku> pair = skuSetPair.get();
      return Single.just(pair.second).compose(createSkuTransformer(pair.first)).toObservable();
    }
    int size = pairs.size();
    if (size <= 0) {
      return Observable.empty();
    }
    if (size == 1) {
      Pair<VtoSetting, Sku> pair = pairs.get(0);
      return Single.just(pair.second).compose(createSkuTransformer(pair.first)).toObservable();
    }
    return Observable.just(
        buildHairDyeConfigureData(
            FluentIterable.from(pairs)
                .transform(pair -> toHairDyeEffectId(Objects.requireNonNull(pair).first, pair.second, effectConfig))
                .toList()));
  }

  /**
   * Converts a hair dye setting into an EffectId. The SKU GUID becomes productGuid, the palette
   * becomes skuGuid and the pattern becomes subItemGuid. The request's EffectConfig is attached so
   * that blend strength and coverage reach buildHairDyeConfigureData. Lists.transform gives a view
   * over the colors rather than a separate list.
   */
  private static EffectId toHairDyeEffectId(VtoSetting vtoSetting, Sku sku, EffectConfig effectConfig) {
    ApplyEffectUtility.ApplySkuInfo info = ApplyEffectUtility.getApplySkuInfo(vtoSetting, sku);
    BeautyMode beautyMode = info.getBeautyMode();
    PerfectEffect perfectEffect = PerfectEffect.of(beautyMode, ItemSubType.of(beautyMode, sku.getSubType()));
    String skuSetGuid = info.getSkuSetGuid();
    String skuGuid = info.getSkuGuid();
    String paletteGuid = info.getPaletteGuid();
    String patternGuid = info.getPatternGuid();
    List<YMKPrimitiveData.MakeupColor> colors = info.getColors();
    List<Integer> intensities = Lists.transform(colors, color -> Objects.requireNonNull(color).getIntensity());
    return EffectId.newBuilder(perfectEffect)
        .setSkuSetGuid(skuSetGuid)
        .setProductGuid(skuGuid)
        .setSkuGuid(paletteGuid)
        .setSubItemGuid(patternGuid)
        .setIntensities(intensities)
        .setMakeupColors(colors)
        .setEffectConfig(effectConfig)
        .build();
  }

  /**
   * Combines several hair dye IDs into one payload. It uses the first color of each ID, matches
   * each payload color by position to that ID's SKU and item GUIDs, and takes the ombre settings
   * from the first ID's config. The configuration's own ID fields are empty; the IDs travel inside
   * the payload colors. One usage event is added per ID.
   */
  private MakeupCamInternal.ConfigureData buildHairDyeConfigureData(List<EffectId> effectIds) {
    // Callers reach this only with two or more IDs, so index 0 exists. Blend and coverage settings
    // from the other IDs are ignored.
    HairDyeEffectConfig hairDye = effectIds.get(0).effectConfig.getHairDye();
    List<String> skuGuids = Lists.transform(effectIds, effectId -> Objects.requireNonNull(effectId).skuGuid);
    List<YMKPrimitiveData.MakeupColor> colors =
        Lists.transform(effectIds, effectId -> Objects.requireNonNull(effectId).makeupColors.get(0));
    List<HairDyePayload.Color> payloadColors = HairDyePayload.setupPayloadColors(skuGuids, colors);
    for (int i = 0; i < effectIds.size(); i++) {
      HairDyePayload.Color payloadColor = payloadColors.get(i);
      EffectId effectId = effectIds.get(i);
      payloadColor.setSkuGuid(effectId.productGuid);
      payloadColor.setSkuItemGuid(effectId.skuGuid);
    }
    HairDyePayload payload =
        new HairDyePayload.Builder()
            .setColors(payloadColors)
            .setOmbreRange(hairDye.getBlendStrength() / 100.0F)
            .setOmbreLineOffset(hairDye.getCoverageRatio())
            .create();
    ApplyEffectCtrl.Configuration configuration =
        applyEffectCtrl.builder(BeautyMode.HAIR_DYE)
            .skuSetId("")
            .skuGuid("")
            .skuItemGuid("")
            .paletteId("")
            .patternId("")
            .colors(colors)
            .payload(payload)
            .build();
    if (!configuration.isValid()) {
      throw new IllegalStateException("configuration is not valid");
    }
    MakeupCamInternal.ConfigureData configureData =
        new MakeupCamInternal.ConfigureData(BeautyMode.HAIR_DYE, configuration);
    for (EffectId effectId : effectIds) {
      configureData.addEventData(
          new MakeupCamInternal.ConfigureData.EventData(
              PerfectEffect.of(BeautyMode.HAIR_DYE, ItemSubType.NONE), effectId.productGuid));
    }
    return configureData;
  }

  /**
   * Builds earrings EffectIds straight from each setting's product, SKU and pattern GUIDs, wearing
   * style and parameter. The SKU looked up earlier is not used here.
   */
  private MakeupCamInternal.ConfigureData buildEarringsConfigureData(Iterable<Pair<VtoSetting, Sku>> pairs) {
    return createEarringsConfigureData(
        (List<EffectId>) Observable.fromIterable(pairs)
            .map(
                pair -> {
                  VtoSetting vtoSetting = pair.first;
                  return EffectId.newBuilder(PerfectEffect.of(BeautyMode.EARRINGS, ItemSubType.NONE))
                      .setProductGuid(vtoSetting.productGuid)
                      .setSkuGuid(vtoSetting.skuGuid)
                      .setSubItemGuid(vtoSetting.patternGuid)
                      .setWearingStyleGuid(vtoSetting.wearingStyleGuid)
                      .setParameter(vtoSetting.parameter)
                      .build();
                })
            .to(Observables.list()));
  }

  /**
   * Creates the earrings payload, writes it into liveSettingCtrl and validates the configuration.
   * Usage events are added per distinct SKU GUID across both ears: if both sides use SKU A, only
   * one event for A is recorded.
   */
  final MakeupCamInternal.ConfigureData createEarringsConfigureData(List<EffectId> effectIds) {
    PerfectEffect perfectEffect = PerfectEffect.EARRINGS;
    EarringsPayload payload = createEarringsPayload(effectIds);
    PanelDataCenter.applyEarrings(liveSettingCtrl, perfectEffect.beautyMode, payload);
    ApplyEffectCtrl.Configuration configuration =
        applyEffectCtrl.builder(perfectEffect.beautyMode).payload(payload).build();
    if (!configuration.isValid()) {
      throw new IllegalStateException("configuration is not valid");
    }
    MakeupCamInternal.ConfigureData configureData =
        new MakeupCamInternal.ConfigureData(perfectEffect.beautyMode, configuration);
    Collection<String> skuGuids = new HashSet<>();
    for (EarringsPayload.Pattern pattern : Iterables.concat(payload.patternsLeft, payload.patternsRight)) {
      if (!skuGuids.contains(pattern.skuGuid)) {
        skuGuids.add(pattern.skuGuid);
        configureData.addEventData(new MakeupCamInternal.ConfigureData.EventData(perfectEffect, pattern.skuGuid));
      }
    }
    return configureData;
  }

  /**
   * Chooses the earrings layout. The first ID with a wearing style decides a style-based payload.
   * Without one, IDs carrying pattern GUIDs and an EarringParameter give explicit left and right
   * patterns, each checked against its SKU item and pierced at position 0. Failing both, the first
   * ID's style, possibly empty, selects a pattern group.
   */
  private static EarringsPayload createEarringsPayload(List<EffectId> effectIds) {
    Optional<EffectId> wearingStyleEffectId =
        FluentIterable.from(effectIds)
            .filter(
                effectId -> {
                  Objects.requireNonNull(effectId);
                  return !TextUtils.isEmpty(EffectId.invalidToEmpty(effectId.getWearingStyleGuid()));
                })
            .first();
    List<EffectId> leftEffectIds =
        FluentIterable.from(effectIds)
            .filter(
                effectId -> {
                  Objects.requireNonNull(effectId);
                  return !TextUtils.isEmpty(EffectId.invalidToEmpty(effectId.getPatternGuid()))
                      && effectId.parameter instanceof EarringParameter
                      && ((EarringParameter) effectId.parameter).isLeft;
                })
            .toList();
    List<EffectId> rightEffectIds =
        FluentIterable.from(effectIds)
            .filter(
                effectId -> {
                  Objects.requireNonNull(effectId);
                  return !TextUtils.isEmpty(EffectId.invalidToEmpty(effectId.getPatternGuid()))
                      && Objects.requireNonNull(effectId).parameter instanceof EarringParameter
                      && !((EarringParameter) effectId.parameter).isLeft;
                })
            .toList();
    // The explicit left/right path needs no wearing style anywhere in the request and at least one
    // ID that names a side.
    if (!wearingStyleEffectId.isPresent() && (!leftEffectIds.isEmpty() || !rightEffectIds.isEmpty())) {
      List<EarringsPayload.Pattern> leftPatterns = new ArrayList<>();
      List<EarringsPayload.Pattern> rightPatterns = new ArrayList<>();
      for (EffectId effectId : leftEffectIds) {
        checkEarringsPattern(effectId.productGuid, effectId.skuGuid, effectId.getPatternGuid());
        leftPatterns.add(
            new EarringsPayload.Pattern(effectId.productGuid, effectId.skuGuid, effectId.getPatternGuid(), 0));
      }
      for (EffectId effectId : rightEffectIds) {
        checkEarringsPattern(effectId.productGuid, effectId.skuGuid, effectId.getPatternGuid());
        rightPatterns.add(
            new EarringsPayload.Pattern(effectId.productGuid, effectId.skuGuid, effectId.getPatternGuid(), 0));
      }
      // A null wearing style marks the explicit layout. createEarringsEffectIds checks this field
      // to decide which kind of ID to rebuild.
      return new EarringsPayload(null, leftPatterns, rightPatterns);
    }
    EffectId effectId = wearingStyleEffectId.isPresent() ? wearingStyleEffectId.get() : effectIds.get(0);
    return createWearingStyleEarringsPayload(
        effectId.productGuid, effectId.skuGuid, EffectId.invalidToEmpty(effectId.getWearingStyleGuid()));
  }

  /**
   * Resolves a wearing style on the SKU item into per-ear patterns. An empty GUID selects the
   * first pattern group, and an unknown GUID throws IllegalArgumentException. Optional.get throws
   * if the item is missing. Patterns are sorted by their side text "left" or "right", any other
   * side is dropped, and a style with no placed pattern throws.
   */
  private static EarringsPayload createWearingStyleEarringsPayload(
      String productGuid, String skuGuid, String wearingStyleGuid) {
    PerfectEffect perfectEffect = PerfectEffect.EARRINGS;
    SkuItem.Details itemInfo = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), skuGuid).get().getDetails();
    SkuRecord.Item.ItemDetail.PatternGroup wearingStyle;
    if (!TextUtils.isEmpty(wearingStyleGuid)) {
      wearingStyle = null;
      for (SkuRecord.Item.ItemDetail.PatternGroup style : itemInfo.earrings.getPatternGroups()) {
        if (wearingStyleGuid.equals(style.guid)) {
          wearingStyle = style;
          break;
        }
      }
      if (wearingStyle == null) {
        throw new IllegalArgumentException("Invalid wearingStyleGuid. effect=" + perfectEffect + ", productGuid="
            + productGuid + ", skuGuid=" + skuGuid + ", wearingStyleGuid=" + wearingStyleGuid);
      }
    } else {
      wearingStyle = itemInfo.earrings.getPatternGroups().get(0);
    }
    Log.d(TAG,
        "[getEarringsPayload] Input IDs : effect=" + perfectEffect + ", skuGuid=" + productGuid + ", skuItemGuid="
            + skuGuid + ", wearingStyleGuid=" + wearingStyleGuid + ", matched wearingStyleGuid=" + wearingStyle.guid);
    List<EarringsPayload.Pattern> leftPatterns = new ArrayList<>();
    List<EarringsPayload.Pattern> rightPatterns = new ArrayList<>();
    for (SkuRecord.Item.ItemDetail.PatternGroup.PatternPiercing stylePattern : wearingStyle.pattern) {
      EarringsPayload.Pattern pattern =
          new EarringsPayload.Pattern(productGuid, skuGuid, stylePattern.patternGUID, stylePattern.piercedPosition);
      switch (stylePattern.side) {
        case "left":
          leftPatterns.add(pattern);
          break;
        case "right":
          rightPatterns.add(pattern);
          break;
        default:
          break;
      }
    }
    if (leftPatterns.isEmpty() && rightPatterns.isEmpty()) {
      throw new IllegalArgumentException("No pattern in wearing style. effect=" + perfectEffect + ", productGuid="
          + productGuid + ", skuGuid=" + skuGuid + ", wearingStyleGuid=" + wearingStyle.guid);
    }
    return new EarringsPayload(wearingStyle.guid, leftPatterns, rightPatterns);
  }

  /**
   * Rejects a pattern GUID that is not listed for the SKU item with IllegalArgumentException.
   * Optional.get throws first if the item itself is not in the database.
   */
  private static void checkEarringsPattern(String productGuid, String skuGuid, String patternGuid) {
    PerfectEffect perfectEffect = PerfectEffect.EARRINGS;
    if (!SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), skuGuid).get().getDetails().earrings.patternGuids
        .contains(patternGuid)) {
      throw new IllegalArgumentException("Invalid patternGuid. effect=" + perfectEffect + ", productGuid="
          + productGuid + ", skuGuid=" + skuGuid + ", patternGuid=" + patternGuid);
    }
  }

  /**
   * Builds background EffectIds from each setting's product, SKU and pattern GUIDs, wearing style
   * and parameter, then builds one background configuration from them.
   */
  private MakeupCamInternal.ConfigureData buildBackgroundConfigureData(Iterable<Pair<VtoSetting, Sku>> pairs) {
    return createBackgroundConfigureData(
        (List<EffectId>) Observable.fromIterable(pairs)
            .map(
                pair -> {
                  VtoSetting vtoSetting = pair.first;
                  return EffectId.newBuilder(PerfectEffect.of(BeautyMode.EARRINGS, ItemSubType.NONE))
                      .setProductGuid(vtoSetting.productGuid)
                      .setSkuGuid(vtoSetting.skuGuid)
                      .setSubItemGuid(vtoSetting.patternGuid)
                      .setWearingStyleGuid(vtoSetting.wearingStyleGuid)
                      .setParameter(vtoSetting.parameter)
                      .build();
                })
            .to(Observables.list()));
  }

  /**
   * The payload is created from the IDs and the session's imageSource and placed at payload index
   * 0. The single usage event uses the GUID of the payload's background setting.
   */
  final MakeupCamInternal.ConfigureData createBackgroundConfigureData(List<EffectId> effectIds) {
    PerfectEffect perfectEffect = PerfectEffect.BACKGROUND;
    BackgroundPayload payload = MakeupCamInternal.createBackgroundPayload(effectIds, imageSource);
    ApplyEffectCtrl.Configuration configuration =
        applyEffectCtrl.builder(perfectEffect.beautyMode).payload(0, payload).build();
    if (!configuration.isValid()) {
      throw new IllegalStateException("configuration is not valid");
    }
    MakeupCamInternal.ConfigureData configureData =
        new MakeupCamInternal.ConfigureData(perfectEffect.beautyMode, configuration);
    configureData.addEventData(
        new MakeupCamInternal.ConfigureData.EventData(perfectEffect, payload.getBackgroundSetting().guid));
    return configureData;
  }

  /**
   * Downloads SKUs and then applies them, returning a handle the caller can cancel. After the
   * usual checks it raises both serials, cancels the previous download and registers the new one
   * with SkuHandler. It then resolves product IDs, by mapping or by findProductGuids, and only in
   * that subscriber starts downloadAndApplySkusInternal. The handle is returned before any of that
   * finishes.
   */
  Cancelable downloadAndApplySkus(
      List<VtoSetting> vtoSettings,
      EffectConfig effectConfig,
      DownloadCacheStrategy cacheStrategy,
      VtoApplier.ApplyCallback callback,
      ProgressCallback progressCallback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(vtoSettings, "vtoSettings can't be null");
    Objects.requireNonNull(effectConfig, "effectConfig can't be null");
    Objects.requireNonNull(cacheStrategy, "cacheStrategy can't be null");
    Objects.requireNonNull(callback, "callback can't be null");

    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[downloadAndApplySkus] failed", throwable);
        callback.onFailure(throwable);
      });
      return DownloadTaskCancelable.NOP;
    }

    // The progress callback is wrapped by ApplyEffectUtility before being passed to each product
    // download.
    ProgressCallback wrappedProgressCallback = ApplyEffectUtility.wrapProgressCallback(progressCallback);
    ImmutableList<VtoSetting> copiedVtoSettings = ImmutableList.copyOf(vtoSettings);
    Log.d(TAG, "[downloadAndApplySkus] copiedVtoSettings=" + Iterables.toString(copiedVtoSettings));
    int downloadTaskSN = downloadTaskSn.incrementAndGet();
    int applyTaskSN = applyTaskSn.incrementAndGet();
    currentDownloadTask.cancel();
    DownloadTaskCancelable downloadTask = new DownloadTaskCancelable("downloadAndApplySkus");
    currentDownloadTask = downloadTask;
    SkuHandler.cancelOnReleased(downloadTask);
    if (ProductMappingUtility.isMappingEnabled()) {
      // The resolving subscription is attached to the download handle, not to
      // photoMakeup.taskDisposables. The download-and-apply chain started from its subscriber is
      // added to taskDisposables.
      downloadTask.addDisposables(
          Collections.singletonList(
              Observable.fromIterable(copiedVtoSettings)
                  .subscribeOn(Schedulers.io())
                  .flatMapSingle(
                      vtoSetting ->
                          SkuSetUnit.isUsableString(vtoSetting.skuSetGuid)
                              ? Single.just(vtoSetting)
                              : Single.fromCallable(ProductMappingUtility.getMappingCallable(vtoSetting.productGuid, vtoSetting.skuGuid))
                                  .map(
                                      mapped ->
                                          VtoSetting.builder(vtoSetting)
                                              .setProductGuid(mapped.getSkuGuid())
                                              .setSkuGuid(mapped.getSkuItemGuid())
                                              .build()))
                  .toList()
                  .subscribe(
                      mappedVtoSettings -> {
                        Log.d(TAG,
                            "[downloadAndApplySkus] vtoSettings are mapped. mappedVtoSettings="
                                + Iterables.toString(mappedVtoSettings));
                        downloadAndApplySkusInternal(
                            downloadTaskSN,
                            applyTaskSN,
                            mappedVtoSettings,
                            effectConfig,
                            cacheStrategy,
                            callback,
                            downloadTask,
                            wrappedProgressCallback);
                      },
                      throwable -> {
                        Log.e(TAG,
                            "[downloadAndApplySkus] mapping SKUs failed. vtoSettings="
                                + Iterables.toString(copiedVtoSettings),
                            throwable);
                        // A failure while resolving IDs is always reported, with no
                        // SkipCallbackException filter, and is posted through PfCommons.post.
                        PfCommons.post(() -> callback.onFailure(throwable));
                      })));
    } else {
      downloadTask.addDisposables(
          Collections.singletonList(
              ApplyEffectUtility.findProductGuids(copiedVtoSettings, true)
                  .subscribe(
                      foundVtoSettings -> {
                        Log.d(TAG,
                            "[downloadAndApplySkus] product GUIDs are found. mappedVtoSettings="
                                + Iterables.toString(foundVtoSettings));
                        downloadAndApplySkusInternal(
                            downloadTaskSN,
                            applyTaskSN,
                            foundVtoSettings,
                            effectConfig,
                            cacheStrategy,
                            callback,
                            downloadTask,
                            wrappedProgressCallback);
                      },
                      throwable -> {
                        Log.e(TAG,
                            "[downloadAndApplySkus] find product GUIDs failed. copiedVtoSettings="
                                + Iterables.toString(copiedVtoSettings),
                            throwable);
                        PfCommons.post(() -> callback.onFailure(throwable));
                      })));
    }
    return downloadTask;
  }

  /**
   * Downloads the resolved settings and then applies them. Settings are grouped by whether they
   * have a usable SKU-set GUID. The SKU-set group is downloaded in one batch call, and the others
   * one product at a time. Both run on downloadScheduler with serial checks before each blocking
   * call, and applySkuGroups then runs on the apply thread.
   */
  final void downloadAndApplySkusInternal(
      int downloadTaskSN,
      int applyTaskSN,
      List<VtoSetting> vtoSettings,
      EffectConfig effectConfig,
      DownloadCacheStrategy cacheStrategy,
      VtoApplier.ApplyCallback callback,
      DownloadTaskCancelable downloadTask,
      ProgressCallback progressCallback) {
    Log.d(TAG, "[downloadAndApplySkusInternal] Start download. vtoSettings=" + Iterables.toString(vtoSettings));
    Disposable disposable =
        Observable.fromIterable(vtoSettings)
            .groupBy(vtoSetting -> SkuSetUnit.isUsableString(vtoSetting.skuSetGuid))
            .flatMapSingle(
                groupedObservable -> {
                  // This check runs as each group is created, so a request superseded during ID
                  // resolution stops before queueing any download.
                  checkDownloadTaskSn(downloadTaskSN);
                  if (groupedObservable.getKey()) {
                    return groupedObservable
                        .map(vtoSetting -> vtoSetting.skuSetGuid)
                        .toList()
                        .observeOn(downloadScheduler)
                        .map(
                            skuSetGuids -> {
                              checkDownloadTaskSn(downloadTaskSN);
                              // All SKU-set GUIDs are passed in one call, and the thread blocks
                              // until the whole batch is stored.
                              return MoreFutures.getUninterruptibly(
                                  ApplyEffectUtility.downloadSkuSets(
                                          skuSetGuids,
                                          cacheStrategy,
                                          imageSource,
                                          downloadTask,
                                          NetworkTaskManager.TaskPriority.NORMAL,
                                          false)
                                      .toFuture());
                            });
                  }
                  // Products are downloaded one by one on the single download thread. The serial
                  // is checked before each one, so a newer request cuts the remaining list short.
                  return groupedObservable
                      .observeOn(downloadScheduler)
                      .map(
                          vtoSetting -> {
                            checkDownloadTaskSn(downloadTaskSN);
                            return MoreFutures.getUninterruptibly(
                                ApplyEffectUtility.downloadSku(
                                        vtoSetting.productGuid,
                                        cacheStrategy,
                                        imageSource,
                                        downloadTask,
                                        NetworkTaskManager.TaskPriority.NORMAL,
                                        progressCallback)
                                    .toFuture());
                          })
                      .toList();
                })
            .toList()
            .observeOn(applyScheduler)
            .flatMap(downloaded -> applySkuGroups(applyTaskSN, vtoSettings, effectConfig))
            .flatMap(this::applyEffectsToBitmap)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                bitmap -> {
                  Log.d(TAG, "[downloadAndApplySkusInternal] Sku applied.");
                  callback.onSuccess(bitmap);
                },
                throwable -> {
                  if (throwable instanceof SkipCallbackException) {
                    Log.d(TAG,
                        "[downloadAndApplySkusInternal] task canceled. vtoSettings=" + Iterables.toString(vtoSettings),
                        throwable);
                  } else {
                    Log.e(TAG,
                        "[downloadAndApplySkusInternal] onFailure. vtoSettings=" + Iterables.toString(vtoSettings),
                        throwable);
                    callback.onFailure(throwable);
                  }
                });
    photoMakeup.taskDisposables.add(disposable);
  }

  void clearEffect(
      PerfectEffect perfectEffect,
      VtoApplier.ApplyCallback callback,
      VtoApplier.FunStickerActionHintCallback hintCallback) {
    // Single-effect form of clearEffects.
    clearEffects(Collections.singletonList(perfectEffect), callback, hintCallback);
  }

  /**
   * Clears the given effects and renders the result. FUN_STICKER entries are removed first. No
   * apply serial is taken, so this does not supersede running apply requests. Any error, including
   * a SkipCallbackException, goes to callback.onFailure.
   */
  void clearEffects(
      List<PerfectEffect> perfectEffects,
      VtoApplier.ApplyCallback callback,
      VtoApplier.FunStickerActionHintCallback hintCallback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(perfectEffects, "perfectEffects can't be null");
    Objects.requireNonNull(callback, "callback can't be null");
    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[clearEffects] failed", throwable);
        callback.onFailure(throwable);
      });
      return;
    }

    Log.d(TAG, "[clearEffects] perfectEffects=" + perfectEffects);
    ImmutableList<PerfectEffect> effectsToClear =
        FluentIterable.from(perfectEffects)
            .filter(perfectEffect -> perfectEffect != PerfectEffect.FUN_STICKER)
            .toList();
    Disposable disposable =
        Single.defer(
                () ->
                    Singles.fromListenableFuture(
                        frameProcessingThread.applyConfiguration(buildClearEffectsConfiguration(effectsToClear)),
                        CallingThread.ANY))
            .flatMap(this::applyEffectsToBitmap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                bitmap -> {
                  Log.d(TAG, "[clearEffects] success");
                  callback.onSuccess(bitmap);
                },
                throwable -> {
                  Log.e(TAG, "[clearEffects] failed", throwable);
                  callback.onFailure(throwable);
                });
    photoMakeup.taskDisposables.add(disposable);
  }

  /**
   * Builds one configuration per effect. A single result is returned as is, and several are
   * wrapped together. blockingGet runs the whole Observable synchronously on the calling thread.
   */
  private ApplyEffectCtrl.Configuration buildClearEffectsConfiguration(Iterable<PerfectEffect> perfectEffects) {
    return Observable.fromIterable(perfectEffects)
        .map(this::buildClearConfiguration)
        .toList()
        .<ApplyEffectCtrl.Configuration>map(
            configurations -> {
              if (configurations.size() == 1) {
                return configurations.get(0);
              }
              // Reached only for an empty list, for example when clearEffects received nothing but
              // FUN_STICKER. The IllegalArgumentException becomes the chain's failure.
              if (configurations.size() <= 1) {
                throw new IllegalArgumentException("No configuration can be applied.");
              }
              return new ApplyEffectCtrl.ConfigurationWrapper(configurations);
            })
        .blockingGet();
  }

  /**
   * Returns the configuration that clears one effect, normally the invalid configuration for its
   * mode. For an enabled face contour it removes only the sub-setting whose item sub-type matches.
   * For example, clearing HIGHLIGHT while highlight and contour are both set rebuilds a payload
   * holding just the contour with the current global intensity.
   */
  private ApplyEffectCtrl.Configuration buildClearConfiguration(PerfectEffect perfectEffect) {
    PerfectLib.assertWorkerThread();
    // Clearing one face contour sub-feature keeps the other one.
    if (perfectEffect.beautyMode == BeautyMode.FACE_CONTOUR && liveSettingCtrl.isEnabled(perfectEffect.beautyMode)) {
      FaceContourPayload.Setting highlightSetting = FaceContourSettingHelper.getHighlightSetting(liveSettingCtrl);
      FaceContourPayload.Setting remainingContourSetting = null;
      if (highlightSetting != null && highlightSetting.getItemSubType() == perfectEffect.itemSubType) {
        highlightSetting = null;
      }
      FaceContourPayload.Setting contourSetting = FaceContourSettingHelper.getContourSetting(liveSettingCtrl);
      if (contourSetting == null || contourSetting.getItemSubType() != perfectEffect.itemSubType) {
        remainingContourSetting = contourSetting;
      }
      // A rebuilt payload is used only if something remains. When both sub-settings match or are
      // absent, the whole face contour mode is cleared.
      if (highlightSetting != null || remainingContourSetting != null) {
        FaceContourPayload payload =
            new FaceContourPayload.Builder()
                .highlightSetting(highlightSetting)
                .contourSetting(remainingContourSetting)
                .globalIntensity(FaceContourSettingHelper.getGlobalIntensity(liveSettingCtrl))
                .create();
        return applyEffectCtrl.builder(BeautyMode.FACE_CONTOUR).payload(payload).build();
      }
    }
    return applyEffectCtrl.buildInvalidConfiguration(perfectEffect.beautyMode);
  }

  /**
   * Resets every photo effect. The logger's look GUID is cleared and an invalid configuration is
   * built for each mode in ALL_PHOTO_EFFECTS, all inside defer on an io thread. The wrapper is
   * applied in one pass, and like clearEffects it takes no apply serial.
   */
  void clearAllEffects(VtoApplier.ApplyCallback callback, VtoApplier.FunStickerActionHintCallback hintCallback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(callback, "callback can't be null");
    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[clearAllEffects] failed", throwable);
        callback.onFailure(throwable);
      });
      return;
    }

    Log.d(TAG, "[clearAllEffects] start");
    Disposable disposable =
        Single.defer(
                () -> {
                  logger.clearLookGuid();
                  List<ApplyEffectCtrl.Configuration> configurations = new ArrayList<>();
                  for (BeautyMode beautyMode : ApplyEffectCtrl.ALL_PHOTO_EFFECTS) {
                    configurations.add(applyEffectCtrl.buildInvalidConfiguration(beautyMode));
                  }
                  return Singles.fromListenableFuture(
                      frameProcessingThread.applyConfiguration(
                          new ApplyEffectCtrl.ConfigurationWrapper(configurations)),
                      CallingThread.ANY);
                })
            .flatMap(this::applyEffectsToBitmap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                bitmap -> {
                  Log.d(TAG, "[clearAllEffects] success");
                  callback.onSuccess(bitmap);
                },
                throwable -> {
                  Log.e(TAG, "[clearAllEffects] failed", throwable);
                  callback.onFailure(throwable);
                });
    photoMakeup.taskDisposables.add(disposable);
  }

  /**
   * Applies effect and reshape IDs, for instance ones saved earlier from getEffectIds. When
   * clearOthers is true, every mode not covered by the request is reset. With product mapping on,
   * each ID's product and SKU GUIDs are mapped first. A superseded request ends silently through
   * SkipCallbackException.
   */
  void applyEffectIds(
      List<EffectId> effectIds,
      List<ReshapeEffectId> reshapeEffectIds,
      boolean clearOthers,
      VtoApplier.ApplyCallback callback,
      VtoApplier.FunStickerActionHintCallback hintCallback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(effectIds, "effectIds can't be null");
    Objects.requireNonNull(reshapeEffectIds, "reshapeEffectIds can't be null");
    Objects.requireNonNull(callback, "callback can't be null");
    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[applyEffectIds] failed", throwable);
        callback.onFailure(throwable);
      });
      return;
    }

    Log.d(TAG, "[applyEffectIds] start");
    int applyTaskSN = applyTaskSn.incrementAndGet();
    Disposable disposable =
        (ProductMappingUtility.isMappingEnabled()
                ? Observable.fromIterable(effectIds)
                    .subscribeOn(Schedulers.io())
                    .flatMapSingle(
                        effectId -> {
                          // Intensity-only modes carry no product IDs, so they bypass mapping
                          // unchanged.
                          if (ApplyEffectUtility.intensityOnlyModes.contains(effectId.type.beautyMode)) {
                            return Single.just(effectId);
                          }
                          return Single.fromCallable(ProductMappingUtility.getMappingCallable(effectId.productGuid, effectId.skuGuid))
                              .map(
                                  mapped ->
                                      EffectId.copyBuilder(effectId)
                                          .setProductGuid(mapped.getSkuGuid())
                                          .setSkuGuid(mapped.getSkuItemGuid())
                                          .build());
                        })
                    .toList()
                    .flatMap(
                        mappedEffectIds ->
                            applyEffectIdsInternal(
                                applyTaskSN, clearOthers, mappedEffectIds, reshapeEffectIds, hintCallback))
                : Single.defer(
                        () ->
                            applyEffectIdsInternal(
                                applyTaskSN, clearOthers, effectIds, reshapeEffectIds, hintCallback))
                    .subscribeOn(Schedulers.io()))
            .flatMap(this::applyEffectsToBitmap)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                bitmap -> {
                  Log.d(TAG, "[applyEffectIds] success");
                  callback.onSuccess(bitmap);
                },
                throwable -> {
                  if (throwable instanceof SkipCallbackException) {
                    Log.d(TAG, "[applyEffectIds] task canceled.", throwable);
                  } else {
                    Log.e(TAG, "[applyEffectIds] failed", throwable);
                    callback.onFailure(throwable);
                  }
                });
    photoMakeup.taskDisposables.add(disposable);
  }

  /**
   * Separates FUN_STICKER IDs from the makeup IDs. Only the makeup IDs and the reshape IDs are
   * passed to applyEffectIdGroups.
   */
  private Single<Bitmap> applyEffectIdsInternal(
      int applyTaskSN,
      boolean clearOthers,
      Iterable<EffectId> effectIds,
      Iterable<ReshapeEffectId> reshapeEffectIds,
      VtoApplier.FunStickerActionHintCallback hintCallback) {
    Collection<EffectId> makeupEffectIds = new ArrayList<>();
    List<EffectId> funStickerEffectIds = new ArrayList<>();
    for (EffectId effectId : effectIds) {
      if (effectId.type != PerfectEffect.FUN_STICKER) {
        makeupEffectIds.add(effectId);
        continue;
      }
      funStickerEffectIds.add(effectId);
    }
    return applyEffectIdGroups(applyTaskSN, clearOthers, makeupEffectIds, reshapeEffectIds);
  }

  /**
   * Groups effect IDs by beauty mode and builds ConfigureData per group, using the mode's own
   * rule. Reshape configurations are appended after all makeup groups, and the list is merged with
   * clearOthers as the reset flag. clearOthers is also what enables all face contour sub-features.
   */
  private Single<Bitmap> applyEffectIdGroups(
      int applyTaskSN,
      boolean clearOthers,
      Iterable<EffectId> effectIds,
      Iterable<ReshapeEffectId> reshapeEffectIds) {
    return Observable.fromIterable(effectIds)
        .groupBy(effectId -> effectId.type.beautyMode)
        .flatMap(
            groupedObservable -> {
              if (groupedObservable.getKey() == BeautyMode.FACE_CONTOUR) {
                return groupedObservable
                    .toList()
                    .map(ids -> buildFaceContourConfigureData(groupedObservable.getKey(), ids, clearOthers))
                    .toObservable();
              }
              if (groupedObservable.getKey() == BeautyMode.EYE_SHADOW) {
                // As with SKUs, only the first eye shadow ID is applied.
                return groupedObservable.take(1L).map(this::createEyeShadowConfigureData);
              }
              if (lipLinerModes.contains(groupedObservable.getKey())) {
                // Lip liner reads its colors from the palette named by skuGuid, applies the ID's
                // intensities with the mode default, and builds with size intensity 0. A
                // pattern-based mode reaching this branch throws IllegalArgumentException.
                return groupedObservable.map(
                    effectId -> {
                      BeautyMode beautyMode = effectId.type.beautyMode;
                      if (BeautyModeMapper.isPatternMode(beautyMode)) {
                        throw new IllegalArgumentException(
                            "Pattern major feature unsupported. Maybe use the wrong condition? beautyMode="
                                + beautyMode);
                      }
                      String skuGuid = effectId.skuGuid;
                      String patternGuid = effectId.patternGuid;
                      List<YMKPrimitiveData.MakeupColor> colors =
                          PanelDataCenter.getPaletteColors(PanelDataCenter.queryPalette(skuGuid));
                      int defaultIntensity = LiveSettingCtrl.getDefaultIntensity(beautyMode);
                      TemplateConsts.TemplateWorkarounds.updateColors(colors, effectId.intensities, defaultIntensity);
                      // Arguments map as follows: productGuid is passed as the SKU GUID, skuGuid
                      // as both palette and item GUID, and subItemGuid as the sub-palette.
                      return buildConfigureData(
                          effectId.type,
                          effectId.skuSetGuid,
                          effectId.productGuid,
                          skuGuid,
                          patternGuid,
                          effectId.skuGuid,
                          effectId.subItemGuid,
                          colors,
                          0);
                    });
              }
              if (groupedObservable.getKey() == BeautyMode.HAIR_DYE) {
                return groupedObservable.toList().flatMapObservable(this::createHairDyeConfigureDatas);
              }
              if (groupedObservable.getKey() == BeautyMode.EARRINGS) {
                return groupedObservable.toList().map(this::createEarringsConfigureData).toObservable();
              }
              if (groupedObservable.getKey() == BeautyMode.BACKGROUND) {
                return groupedObservable.toList().map(this::createBackgroundConfigureData).toObservable();
              }
              // Generic path. Intensity-only modes become a plain intensity payload. Every other
              // mode resolves palette and pattern GUIDs, colors and size intensity, then goes
              // through buildConfigureData.
              return groupedObservable.map(
                  effectId -> {
                    BeautyMode beautyMode = effectId.type.beautyMode;
                    if (ApplyEffectUtility.intensityOnlyModes.contains(beautyMode)) {
                      return createSingleIntensityConfigureData(effectId);
                    }
                    String skuSetGuid = effectId.skuSetGuid;
                    // The ID's fields swap roles by mode. For pattern-based modes skuGuid is the
                    // pattern and subItemGuid the palette; for the rest skuGuid is the palette and
                    // subItemGuid the pattern.
                    boolean patternMajor = BeautyModeMapper.isPatternMode(beautyMode);
                    String paletteGuid = patternMajor ? effectId.subItemGuid : effectId.skuGuid;
                    String patternGuid;
                    if (patternMajor) {
                      patternGuid = effectId.skuGuid;
                      if (effectId.type == PerfectEffect.EYEWEAR
                          || effectId.type == PerfectEffect.EYEWEAR_3D) {
                        // For EYEWEAR and EYEWEAR_3D the pattern comes from the SKU item when it
                        // names one, otherwise skuGuid stays the pattern. Optional.get throws if
                        // the item is missing.
                        String skuItemPatternGuid =
                            SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), effectId.skuGuid).get().getPatternGuid();
                        if (!TextUtils.isEmpty(skuItemPatternGuid)) {
                          patternGuid = skuItemPatternGuid;
                        }
                      }
                    } else {
                      patternGuid = effectId.subItemGuid;
                    }
                    YMKPrimitiveData.Palette palette = PanelDataCenter.queryPalette(paletteGuid);
                    // A usable SKU-set GUID takes its colors from the SKU set; otherwise the
                    // palette's colors are used. The ID's intensities are then written over them.
                    List<YMKPrimitiveData.MakeupColor> colors =
                        SkuSetUnit.isUsableString(skuSetGuid)
                            ? ApplyEffectUtility.getSkuSetColors(beautyMode, skuSetGuid)
                            : PanelDataCenter.getPaletteColors(palette);
                    int defaultIntensity = LiveSettingCtrl.getDefaultIntensity(beautyMode);
                    TemplateConsts.TemplateWorkarounds.updateColors(colors, effectId.intensities, defaultIntensity);
                    // Size intensity is the pattern's secondary level and is kept only when inside
                    // 0 to 100. For example, 35 stays 35, while 120 or -1 become 0.
                    int sizeIntensity = PatternDao.findPatternInfo(YMKDatabase.getReadableDatabase(), patternGuid, paletteGuid).getSecondaryLevel();
                    int validSizeIntensity = sizeIntensity >= 0 && sizeIntensity <= 100 ? sizeIntensity : 0;
                    return buildConfigureData(
                        effectId.type,
                        skuSetGuid,
                        effectId.productGuid,
                        paletteGuid,
                        patternGuid,
                        effectId.skuGuid,
                        effectId.subItemGuid,
                        colors,
                        validSizeIntensity);
                  });
            })
        .concatWith(Observable.fromIterable(reshapeEffectIds).map(this::createReshapeConfigureData))
        .toList()
        .compose(createConfigureListTransformer(applyTaskSN, clearOthers));
  }

  /**
   * EffectId counterpart of createHairDyeConfigureDataSource. An SKU-set ID wins alone; otherwise
   * zero IDs give nothing, one gives a single configuration and several give the multi-color one.
   */
  final Observable<MakeupCamInternal.ConfigureData> createHairDyeConfigureDatas(List<EffectId> effectIds) {
    Optional<EffectId> skuSetEffectId =
        Iterables.tryFind(effectIds, effectId -> SkuSetUnit.isUsableString(Objects.requireNonNull(effectId).skuSetGuid));
    if (skuSetEffectId.isPresent()) {
      return Observable.just(createSingleHairDyeConfigureData(skuSetEffectId.get()));
    }
    int size = effectIds.size();
    if (size <= 0) {
      return Observable.empty();
    }
    if (size == 1) {
      return Observable.just(createSingleHairDyeConfigureData(effectIds.get(0)));
    }
    return Observable.just(buildHairDyeConfigureData(effectIds));
  }

  /**
   * The palette is taken from skuGuid and the pattern from subItemGuid. The ID's stored makeup
   * colors are used as they are, with size intensity 0.
   */
  private MakeupCamInternal.ConfigureData createSingleHairDyeConfigureData(EffectId effectId) {
    return buildConfigureData(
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
   * Only skin smoother, face reshape and eye size are handled. The first intensity is the payload,
   * so an empty intensity list throws. Any other mode throws UnsupportedOperationException.
   */
  final MakeupCamInternal.ConfigureData createSingleIntensityConfigureData(EffectId effectId) {
    BeautyMode beautyMode = effectId.type.beautyMode;
    switch (beautyMode) {
      case SKIN_SMOOTHER:
      case FACE_RESHAPE:
      case EYE_SIZE:
        return new MakeupCamInternal.ConfigureData(
            beautyMode, applyEffectCtrl.builder(beautyMode).payload(effectId.intensities.get(0)).build());
      default:
        throw new UnsupportedOperationException("Unsupported feature=" + beautyMode);
    }
  }

  /**
   * The reshape intensity is passed through as the payload without any range check here.
   */
  private MakeupCamInternal.ConfigureData createReshapeConfigureData(ReshapeEffectId reshapeEffectId) {
    BeautyMode beautyMode = reshapeEffectId.type.beautyMode;
    return new MakeupCamInternal.ConfigureData(
        beautyMode, applyEffectCtrl.builder(beautyMode).payload(Integer.valueOf(reshapeEffectId.intensity)).build());
  }

  /**
   * Reports the IDs of the effects currently applied. Preconditions are handled as in the other
   * entry points; the collection runs via fetchEffectIds and the result is delivered on the main
   * thread. It takes no serial, so it is not cancelled by applies.
   */
  void getEffectIds(VtoApplier.EffectIdCallback effectIdCallback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(effectIdCallback, "effectIdCallback can't be null");
    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[getEffectIds] failed", throwable);
        effectIdCallback.onFailure(throwable);
      });
      return;
    }
    Log.d(TAG, "[getEffectIds] start");
    Disposable disposable =
        fetchEffectIds()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                effectIds -> {
                  Log.d(TAG, "[getEffectIds] success");
                  effectIdCallback.onSuccess(effectIds);
                },
                throwable -> {
                  Log.e(TAG, "[getEffectIds] failed", throwable);
                  effectIdCallback.onFailure(throwable);
                });
    photoMakeup.taskDisposables.add(disposable);
  }

  /**
   * Rebuilds EffectIds from liveSettingCtrl for every enabled photo effect other than
   * intensity-only ones. Face contour IDs are gathered apart, sorted by serial number and appended
   * after the rest, and skin smoothing comes last. defer makes every subscription create and post
   * a fresh task to the GL thread, so the IDs reflect the settings at subscription time.
   */
  Single<List<EffectId>> fetchEffectIds() {
    boolean productMappingEnabled = ProductMappingUtility.isMappingEnabled();
    return Single.defer(
        () -> {
          ListenableFutureTask<List<EffectId>> task =
              ListenableFutureTask.create(
                  () -> {
                    ImmutableList.Builder<EffectId> effectIdBuilder = ImmutableList.builder();
                    List<EffectId> faceContourEffectIds = new LinkedList<>();
                    for (PerfectEffect perfectEffect : PerfectEffect.values()) {
                      if (ApplyEffectCtrl.ALL_PHOTO_EFFECTS.contains(perfectEffect.beautyMode)
                          && !ApplyEffectUtility.intensityOnlyModes.contains(perfectEffect.beautyMode)) {
                        // Eyewear is read from the concrete mode: EYEWEAR reports cube eyewear and
                        // EYEWEAR_3D reports real 3D eyewear when those are enabled. Otherwise
                        // both fall through to the generic enabled check.
                        if (perfectEffect.beautyMode == BeautyMode.EYE_WEAR) {
                          if (perfectEffect == PerfectEffect.EYEWEAR
                              && liveSettingCtrl.isEnabled(BeautyMode.CUBE_EYEWEAR)) {
                            effectIdBuilder.addAll(
                                collectEffectIds(liveSettingCtrl, perfectEffect, BeautyMode.CUBE_EYEWEAR));
                            continue;
                          }
                          if (perfectEffect == PerfectEffect.EYEWEAR_3D
                              && liveSettingCtrl.isEnabled(BeautyMode.REAL_3D_EYEWEAR)) {
                            effectIdBuilder.addAll(
                                collectEffectIds(liveSettingCtrl, perfectEffect, BeautyMode.REAL_3D_EYEWEAR));
                            continue;
                          }
                        }
                        if (liveSettingCtrl.isEnabled(perfectEffect.beautyMode, perfectEffect.itemSubType)) {
                          if (perfectEffect.beautyMode == BeautyMode.FACE_CONTOUR) {
                            faceContourEffectIds.addAll(
                                collectEffectIds(liveSettingCtrl, perfectEffect, perfectEffect.beautyMode));
                          } else {
                            effectIdBuilder.addAll(
                                collectEffectIds(liveSettingCtrl, perfectEffect, perfectEffect.beautyMode));
                          }
                        }
                      }
                    }
                    if (!faceContourEffectIds.isEmpty()) {
                      // The comparator subtracts serial numbers, giving ascending order. For
                      // example, serials 3 and 1 give 2, so the ID with serial 1 comes first.
                      Collections.sort(
                          faceContourEffectIds,
                          (first, second) ->
                              FaceContourSettingHelper.getSerialNumber(liveSettingCtrl, first.type.itemSubType)
                                  - FaceContourSettingHelper.getSerialNumber(
                                      liveSettingCtrl, second.type.itemSubType));
                      effectIdBuilder.addAll(faceContourEffectIds);
                    }
                    addSkinSmoothEffect(effectIdBuilder);
                    return effectIdBuilder.build();
                  });
          // With product mapping on, the list is copied with ImmutableList.copyOf on
          // configExecutor before reaching the Single; otherwise the task itself is the future.
          ListenableFuture<List<EffectId>> future =
              productMappingEnabled
                  ? Futures.transform(task, ImmutableList::copyOf, configExecutor)
                  : task;
          // The Single completes once the GL thread has run the task.
          frameProcessingThread.runOnGLThread(task);
          return Singles.fromListenableFuture(future, CallingThread.ANY);
        });
  }

  /**
   * Reads the live IDs for one PerfectEffect, using beautyMode as the settings key so eyewear can
   * read the concrete eyewear mode. A usable SKU-set GUID gives a single SKU-set ID with colors,
   * intensities and effect config. Otherwise the IDs come from a mode-specific source, hair dye
   * and earrings are delegated, and the result is at most one ID.
   */
  private static List<EffectId> collectEffectIds(
      LiveSettingCtrl liveSettingCtrl, PerfectEffect perfectEffect, BeautyMode beautyMode) {
    String skuSetGuid = EffectId.orInvalidId(liveSettingCtrl.getSkuSetId(beautyMode));
    Pair<List<YMKPrimitiveData.MakeupColor>, List<Integer>> pair = getMakeupColorsPair(liveSettingCtrl,
        perfectEffect);
    List<YMKPrimitiveData.MakeupColor> makeupColors = pair.first;
    List<Integer> intensities = pair.second;
    if (SkuSetUnit.isUsableString(skuSetGuid)) {
      return Collections.singletonList(
          EffectId.newBuilder(perfectEffect)
              .setSkuSetGuid(skuSetGuid)
              .setMakeupColors(makeupColors)
              .setIntensities(intensities)
              .setEffectConfig(buildEffectConfig(liveSettingCtrl, perfectEffect))
              .build());
    }

    String skuGuid;
    String skuItemGuid;
    String subPaletteGuid;
    String patternId;
    if (beautyMode == BeautyMode.FACE_CONTOUR) {
      skuGuid = FaceContourSettingHelper.getSkuId(liveSettingCtrl, perfectEffect.itemSubType);
      skuItemGuid =
          FaceContourSettingHelper.getSkuItemId(liveSettingCtrl, perfectEffect.itemSubType);
      subPaletteGuid =
          FaceContourSettingHelper.getSubPaletteId(liveSettingCtrl, perfectEffect.itemSubType);
      patternId = FaceContourSettingHelper.getPatternId(liveSettingCtrl, perfectEffect.itemSubType);
    } else if (beautyMode == BeautyMode.EYE_SHADOW) {
      EyeShadowPayload eyeShadowPayload =
          (EyeShadowPayload) liveSettingCtrl.getPayload(beautyMode);
      skuGuid = liveSettingCtrl.getSkuGuid(beautyMode);
      skuItemGuid = liveSettingCtrl.getSkuItemGuid(beautyMode);
      // The sub-palette comes from the first payload setting, or is empty when there is no
      // payload.
      subPaletteGuid =
          eyeShadowPayload == null ? "" : eyeShadowPayload.getSettings().get(0).getSubPaletteId();
      patternId = liveSettingCtrl.getPatternGuid(beautyMode);
    } else if (beautyMode == BeautyMode.LIP_LINER) {
      LipLinerPayload lipLinerPayload = (LipLinerPayload) liveSettingCtrl.getPayload(beautyMode);
      skuGuid = liveSettingCtrl.getSkuGuid(beautyMode);
      skuItemGuid = liveSettingCtrl.getSkuItemGuid(beautyMode);
      subPaletteGuid = lipLinerPayload == null ? "" :
          lipLinerPayload.getSettings().get(0).getSubPaletteId();
      patternId = liveSettingCtrl.getPatternGuid(beautyMode);
    } else if (beautyMode == BeautyMode.HAIR_DYE) {
      return createHairDyeEffectIds(liveSettingCtrl, perfectEffect);
    } else if (beautyMode == BeautyMode.EARRINGS) {
      return createEarringsEffectIds(liveSettingCtrl, perfectEffect);
    } else if (beautyMode == BeautyMode.BACKGROUND) {
      BackgroundPayload backgroundPayload = (BackgroundPayload) liveSettingCtrl.getPayload(beautyMode);
      // Background records only its background GUID as the product GUID and puts "N/A" in the
      // other three fields.
      skuGuid = backgroundPayload != null && backgroundPayload.getBackgroundSetting() != null
          ? backgroundPayload.getBackgroundSetting().guid : "N/A";
      skuItemGuid = "N/A";
      subPaletteGuid = "N/A";
      patternId = "N/A";
    } else {
      skuGuid = liveSettingCtrl.getSkuGuid(beautyMode);
      skuItemGuid = liveSettingCtrl.getSkuItemGuid(beautyMode);
      // For the generic modes the sub-item slot holds the palette for pattern-based modes and the
      // pattern otherwise, matching how applyEffectIdGroups reads them back.
      subPaletteGuid =
          BeautyModeMapper.isPatternMode(beautyMode) ? liveSettingCtrl.getPaletteGuid(beautyMode)
              : liveSettingCtrl.getPatternGuid(beautyMode);
      patternId = "N/A";
    }
    final String unlimitedSkuGuid = EffectId.orInvalidId(skuGuid);
    String unlimitedSkuItemGuid = EffectId.orInvalidId(skuItemGuid);
    final String unlimitedSubPaletteGuid = EffectId.orInvalidId(subPaletteGuid);
    final String unlimitedPatternId = EffectId.orInvalidId(patternId);

    // Without SKU IDs, fall back to the palette or pattern GUID.
    if ("N/A".equals(unlimitedSkuGuid) && "N/A".equals(unlimitedSkuItemGuid)) {
      // The fallback is the palette for palette-based modes and the pattern for pattern-based
      // ones. It goes into the SKU slot, or "N/A" when empty.
      String fallbackGuid =
          !BeautyModeMapper.isPatternMode(beautyMode) ? liveSettingCtrl.getPaletteGuid(beautyMode)
              : liveSettingCtrl.getPatternGuid(beautyMode);
      unlimitedSkuItemGuid = !TextUtils.isEmpty(fallbackGuid) ? fallbackGuid : "N/A";
    }

    // Several PerfectEffects share EYE_LASHES, so only the one matching the SKU's sub-type reports
    // an ID. When the SKU is unknown, only MASCARA does. For example, when the SKU's sub-type maps
    // to another lash effect, the MASCARA pass returns an empty list.
    if (beautyMode == BeautyMode.EYE_LASHES) {
      Optional<Sku> skuOptional = SkuDbHelper.findSku(unlimitedSkuItemGuid);
      if(skuOptional.isPresent()) {
        if (PerfectEffect.of(beautyMode, ItemSubType.of(beautyMode, skuOptional.get().getSubType())) != perfectEffect) {
          return Collections.emptyList();
        }
      }else{
        if(perfectEffect != PerfectEffect.MASCARA) {
          return Collections.emptyList();
        }
      }
    }

    return Collections.singletonList(
        EffectId.newBuilder(perfectEffect)
            .setSkuSetGuid(skuSetGuid)
            .setProductGuid(unlimitedSkuGuid)
            .setSkuGuid(unlimitedSkuItemGuid)
            .setSubItemGuid(unlimitedSubPaletteGuid)
            .setSubSubItemGuid(unlimitedPatternId)
            .setMakeupColors(makeupColors)
            .setIntensities(intensities)
            .build());
  }

  /**
   * Only hair dye carries an effect config: ombre range times 100, truncated, becomes the blend
   * strength, so 0.425 gives 42. The ombre line offset becomes the coverage ratio. Other modes, or
   * hair dye with no payload, get EffectConfig.DEFAULT.
   */
  private static EffectConfig buildEffectConfig(
      LiveSettingCtrl liveSettingCtrl, PerfectEffect perfectEffect) {
    Log.d("PhotoMakeupInternal", "getEffectConfig::perfectEffect=" + perfectEffect);
    if (perfectEffect.beautyMode == BeautyMode.HAIR_DYE) {
      HairDyePayload payload = (HairDyePayload) liveSettingCtrl.getPayload(perfectEffect.beautyMode);
      if (payload == null) {
        Log.e("PhotoMakeupInternal", "getEffectConfig::payload is null.");
        return EffectConfig.DEFAULT;
      }
      return EffectConfig.builder()
          .setHairDye(
              HairDyeEffectConfig.builder()
                  .setBlendStrength((int) (payload.getOmbreRange() * 100.0f))
                  .setCoverageRatio(payload.getOmbreLineOffset())
                  .build())
          .build();
    } else {
      return EffectConfig.DEFAULT;
    }
  }

  /**
   * Returns the effect's colors and their intensities in the same order. Face contour colors are
   * read per item sub-type. A disabled effect, or one with no colors, gives two empty lists.
   */
  private static Pair<List<YMKPrimitiveData.MakeupColor>, List<Integer>> getMakeupColorsPair(LiveSettingCtrl liveSettingCtrl, PerfectEffect perfectEffect) {
    if (liveSettingCtrl.isEnabled(perfectEffect.beautyMode, perfectEffect.itemSubType)) {
      List<YMKPrimitiveData.MakeupColor> makeupColors;
      if (perfectEffect.beautyMode == BeautyMode.FACE_CONTOUR) {
        makeupColors = FaceContourSettingHelper.getFaceContourMakeupColors(liveSettingCtrl, perfectEffect.itemSubType);
      } else {
        makeupColors = liveSettingCtrl.getMakeupColors(perfectEffect.beautyMode);
      }
      if (MoreCollections.isEmpty(makeupColors)) {
        return Pair.create(Collections.emptyList(), Collections.emptyList());
      }

      List<Integer> intensities = new ArrayList<>();
      for (int i = 0; i < makeupColors.size(); ++i) {
        intensities.add(makeupColors.get(i).getIntensity());
      }

      return Pair.create(makeupColors, intensities);
    } else {
      return Pair.create(Collections.emptyList(), Collections.emptyList());
    }
  }

  /**
   * Rebuilds one hair dye EffectId per color, pairing the live makeup color at each position with
   * the payload color that holds its SKU and item GUIDs. Every ID shares the pattern GUID and the
   * ombre effect config. A missing payload, empty color lists or lists of different size give no
   * IDs.
   */
  private static List<EffectId> createHairDyeEffectIds(
      LiveSettingCtrl liveSettingCtrl, PerfectEffect perfectEffect) {
    HairDyePayload payload = (HairDyePayload) liveSettingCtrl.getPayload(perfectEffect.beautyMode);
    if (payload == null) {
      Log.e("PhotoMakeupInternal", "createHairDyeEffectId::payload is null.");
      return Collections.emptyList();
    }
    String patternGuid = EffectId.orInvalidId(liveSettingCtrl.getPatternGuid(perfectEffect.beautyMode));

    List<YMKPrimitiveData.MakeupColor> makeupColors = liveSettingCtrl.getMakeupColors(perfectEffect.beautyMode);
    List<HairDyePayload.Color> colors = payload.getColors();
    if (MoreCollections.isEmpty(makeupColors) || MoreCollections.isEmpty(colors)) {
      Log.e("PhotoMakeupInternal", "createHairDyeEffectId::color list is empty.");
      return Collections.emptyList();
    }

    if (MoreCollections.size(makeupColors) != MoreCollections.size(colors)) {
      Log.e("PhotoMakeupInternal", "createHairDyeEffectId::color list size is different.");
      return Collections.emptyList();
    }

    EffectConfig effectConfig = EffectConfig.builder()
        .setHairDye(
            HairDyeEffectConfig.builder()
                .setBlendStrength((int) (payload.getOmbreRange() * 100.0f))
                .setCoverageRatio(payload.getOmbreLineOffset())
                .build())
        .build();
    ImmutableList.Builder<EffectId> effectIdBuilder = ImmutableList.builderWithExpectedSize(makeupColors.size());
    for (int i = 0; i < makeupColors.size(); ++i) {
      YMKPrimitiveData.MakeupColor makeupColor = makeupColors.get(i);
      HairDyePayload.Color hairDyeColor = colors.get(i);
      EffectId effectId = EffectId.newBuilder(perfectEffect)
          .setProductGuid(hairDyeColor.getSkuGuid())
          .setSkuGuid(hairDyeColor.getSkuItemGuid())
          .setSubItemGuid(patternGuid)
          .setMakeupColors(Collections.singletonList(makeupColor))
          .setIntensities(Collections.singletonList(makeupColor.getIntensity()))
          .setEffectConfig(effectConfig)
          .build();
      effectIdBuilder.add(effectId);
    }
    return effectIdBuilder.build();
  }

  /**
   * Reverses createEarringsPayload. A payload with a wearing style gives one ID, taking the SKU
   * from the first left pattern or else the first right one. Otherwise each left pattern and then
   * each right pattern becomes its own ID, and a missing payload gives none.
   */
  private static List<EffectId> createEarringsEffectIds(
      LiveSettingCtrl liveSettingCtrl, PerfectEffect perfectEffect) {
    EarringsPayload earringsPayload = (EarringsPayload) liveSettingCtrl.getPayload(perfectEffect.beautyMode);
    if (earringsPayload == null) {
      Log.e("PhotoMakeupInternal", "[createEarringsEffectId] payload is null.");
      return Collections.emptyList();
    }

    if (!TextUtils.isEmpty(earringsPayload.wearingStyleGuid)) {
      return Collections.singletonList(EffectId.newBuilder(perfectEffect)
          .setProductGuid(!earringsPayload.patternsLeft.isEmpty() ? earringsPayload.patternsLeft.get(0).skuGuid : earringsPayload.patternsRight.get(0).skuGuid)
          .setSkuGuid(!earringsPayload.patternsLeft.isEmpty() ? earringsPayload.patternsLeft.get(0).skuItemGuid : earringsPayload.patternsRight.get(0).skuItemGuid)
          .setWearingStyleGuid(earringsPayload.wearingStyleGuid)
          .build());
    }

    List<EffectId> effectIds = new ArrayList<>();
    for (EarringsPayload.Pattern pattern : Iterables.concat(earringsPayload.patternsLeft, earringsPayload.patternsRight)) {
      effectIds.add(EffectId.newBuilder(perfectEffect)
          .setProductGuid(pattern.skuGuid)
          .setSkuGuid(pattern.skuItemGuid)
          .setSubItemGuid(pattern.patternGuid)
          .build());
    }

    return effectIds;
  }

  /**
   * Skin smoothing is added only when its intensity is above 0.
   */
  private void addSkinSmoothEffect(ImmutableList.Builder<EffectId> builder){
    int skinSmoothIntensity = liveMakeupCtrl.getSkinSmoothIntensity();
    if (skinSmoothIntensity > 0) {
      builder.add(new EffectId(BeautyMode.SKIN_SMOOTHER, Collections.singletonList(skinSmoothIntensity)));
    }
  }

  /**
   * Queries enabled reshape effects. The task is posted to the GL thread right away, not at
   * subscription. Unlike most entry points it does not call checkApplying.
   */
  void getReshapeEffectIds(VtoApplier.ReshapeEffectIdCallback reshapeEffectIdCallback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(reshapeEffectIdCallback, "reshapeEffectIdCallback can't be null");

    Log.d(TAG, "[getReshapeEffectIds] start");
    ListenableFutureTask<List<ReshapeEffectId>> task = ListenableFutureTask.create(this::createReshapeEffectIds);
    frameProcessingThread.runOnGLThread(task);
    Disposable disposable =
        Single.defer(() -> Singles.fromListenableFuture(task, CallingThread.ANY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                reshapeEffectIds -> {
                  Log.d(TAG, "[getReshapeEffectIds] complete");
                  reshapeEffectIdCallback.onSuccess(reshapeEffectIds);
                },
                throwable -> {
                  if (throwable instanceof SkipCallbackException) {
                    Log.d(TAG, "[getReshapeEffectIds] task canceled.", throwable);
                  } else {
                    Log.e(TAG, "[getReshapeEffectIds] failed", throwable);
                    reshapeEffectIdCallback.onFailure(throwable);
                  }
                });
    photoMakeup.taskDisposables.add(disposable);
  }

  /**
   * The task is posted to the GL thread when this method is called. defer only delays wrapping the
   * finished future, so every subscriber shares one reading.
   */
  Single<List<ReshapeEffectId>> fetchReshapeEffectIds() {
    ListenableFutureTask<List<ReshapeEffectId>> listenableFutureTask =
        ListenableFutureTask.create(this::createReshapeEffectIds);
    frameProcessingThread.runOnGLThread(listenableFutureTask);
    return Single.defer(() -> Singles.fromListenableFuture(listenableFutureTask, CallingThread.ANY));
  }

  /**
   * Lists each enabled reshape effect whose clamped intensity is not 0, so effects at 0 are left
   * out. Runs on the GL thread.
   */
  private List<ReshapeEffectId> createReshapeEffectIds() {
    ImmutableList.Builder<ReshapeEffectId> builder = ImmutableList.builder();
    for (ReshapeEffect reshapeEffect : ReshapeEffect.values()) {
      BeautyMode beautyMode = reshapeEffect.beautyMode;
      if (liveSettingCtrl.isEnabled(beautyMode)) {
        int validIntensity = reshapeEffect.getValidIntensity(liveSettingCtrl.getReshapeIntensity(beautyMode));
        if (validIntensity != 0) {
          builder.add(new ReshapeEffectId(reshapeEffect, validIntensity));
        }
      }
    }
    return builder.build();
  }

  /**
   * Reports product IDs for the applied effects. The GL task collects EffectIds, keeping SKU-set
   * IDs and dropping plain IDs that lack a product GUID or whose SKU is outside the product mask.
   * A second step on the async thread pool expands SKU sets into their product IDs and turns each
   * remaining ID into a ProductId.
   */
  void getProductIds(VtoApplier.ProductIdCallback productIdCallback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(productIdCallback, "productIdCallback can't be null");
    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[getProductIds] failed", throwable);
        productIdCallback.onFailure(throwable);
      });
      return;
    }

    Log.d(TAG, "[getProductIds] start");
    boolean productMappingEnabled = ProductMappingUtility.isMappingEnabled();
    ListenableFutureTask<List<EffectId>> task =
        ListenableFutureTask.create(
            () -> {
              ImmutableList.Builder<EffectId> effectIdBuilder = ImmutableList.builder();
              for (PerfectEffect perfectEffect : PerfectEffect.values()) {
                if (ApplyEffectCtrl.ALL_PHOTO_EFFECTS.contains(perfectEffect.beautyMode)
                    && !ApplyEffectUtility.intensityOnlyModes.contains(perfectEffect.beautyMode)) {
                  List<EffectId> effectIds;
                  // Unlike fetchEffectIds, an EYE_WEAR entry without its concrete eyewear mode
                  // enabled is skipped here instead of falling through to the generic check.
                  if (perfectEffect.beautyMode == BeautyMode.EYE_WEAR) {
                    if (perfectEffect == PerfectEffect.EYEWEAR && liveSettingCtrl.isEnabled(BeautyMode.CUBE_EYEWEAR)) {
                      effectIds = collectEffectIds(liveSettingCtrl, perfectEffect, BeautyMode.CUBE_EYEWEAR);
                    } else {
                      if (perfectEffect != PerfectEffect.EYEWEAR_3D
                          || !liveSettingCtrl.isEnabled(BeautyMode.REAL_3D_EYEWEAR)) {
                        continue;
                      }
                      effectIds = collectEffectIds(liveSettingCtrl, perfectEffect, BeautyMode.REAL_3D_EYEWEAR);
                    }
                  } else {
                    if (!liveSettingCtrl.isEnabled(perfectEffect.beautyMode, perfectEffect.itemSubType)) {
                      continue;
                    }
                    effectIds = collectEffectIds(liveSettingCtrl, perfectEffect, perfectEffect.beautyMode);
                  }
                  for (EffectId effectId : effectIds) {
                    // "N/A" marks a missing ID. Any real SKU-set GUID is kept without the mask
                    // check.
                    if (!"N/A".equals(effectId.skuSetGuid)) {
                      effectIdBuilder.add(effectId);
                      continue;
                    }
                    if (!"N/A".equals(effectId.productGuid)) {
                      // A plain ID survives only if its SKU GUID is among those SkuHandler lists
                      // for the product. Otherwise it is logged and left out.
                      if (!SkuHandler.getProductMaskSkuGuids(effectId.productGuid).contains(effectId.skuGuid)) {
                        Log.d(TAG,
                            "[getProductIds] Filter out SKU by product mask. productGuid=" + effectId.productGuid
                                + ", skuGuid=" + effectId.skuGuid);
                        continue;
                      }
                      effectIdBuilder.add(effectId);
                    }
                  }
                }
              }
              return effectIdBuilder.build();
            });
    ListenableFuture<List<ProductId>> productIdsFuture =
        Futures.transform(
            productMappingEnabled
                ? Futures.transform(
                    task,
                    ImmutableList::copyOf,
                    AsyncTask.THREAD_POOL_EXECUTOR)
                : task,
            effectIds -> {
              ImmutableList.Builder<ProductId> productIdBuilder = ImmutableList.builder();
              for (EffectId effectId : Objects.requireNonNull(effectIds)) {
                if (!"N/A".equals(effectId.skuSetGuid)) {
                  productIdBuilder.addAll(ApplyEffectUtility.getSkuSetProductIds(effectId));
                  continue;
                }
                productIdBuilder.add(new ProductId(effectId));
              }
              return productIdBuilder.build();
            },
            AsyncTask.THREAD_POOL_EXECUTOR);
    Disposable disposable =
        Single.defer(
                () -> {
                  // The GL task is posted at subscription time. productIdsFuture was built on top
                  // of it earlier, so it completes once the task and both transforms have run.
                  frameProcessingThread.runOnGLThread(task);
                  return Singles.fromListenableFuture(productIdsFuture, CallingThread.ANY);
                })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                productIds -> {
                  Log.d(TAG, "[getProductIds] success");
                  productIdCallback.onSuccess(productIds);
                },
                throwable -> {
                  if (throwable instanceof SkipCallbackException) {
                    Log.d(TAG, "[getProductIds] task canceled.", throwable);
                  } else {
                    Log.e(TAG, "[getProductIds] failed", throwable);
                    productIdCallback.onFailure(throwable);
                  }
                });

    photoMakeup.taskDisposables.add(disposable);
  }

  /**
   * Changes intensities of effects that are already applied. The builders are read from live
   * settings on the GL thread, built into one wrapper on an io thread, applied, and the bitmap is
   * delivered on the main thread. No apply serial is taken.
   */
  void setIntensities(Map<PerfectEffect, int[]> intensities, VtoApplier.ApplyCallback callback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(intensities, "intensities can't be null");
    Objects.requireNonNull(callback, "callback can't be null");
    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[setIntensities] failed", throwable);
        callback.onFailure(throwable);
      });
      return;
    }

    Log.d(TAG, "[setIntensities] start. intensities=" + intensities);
    ListenableFutureTask<List<ApplyEffectCtrl.ConfigurationBuilder>> buildBuildersFuture =
        ListenableFutureTask.create(() -> buildIntensityBuilders(intensities));
    frameProcessingThread.runOnGLThread(buildBuildersFuture);
    Disposable disposable =
        Single.defer(() -> Singles.fromListenableFuture(buildBuildersFuture, CallingThread.ANY))
            .observeOn(Schedulers.io())
            .map(
                configurationBuilders ->
                    new ApplyEffectCtrl.ConfigurationWrapper(
                        Collections2.transform(
                            configurationBuilders, builder -> Objects.requireNonNull(builder).build())))
            .flatMap(
                wrapper ->
                    Singles.fromListenableFuture(frameProcessingThread.applyConfiguration(wrapper), CallingThread.ANY))
            .flatMap(this::applyEffectsToBitmap)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                bitmap -> {
                  Log.d(TAG, "[setIntensities] complete");
                  callback.onSuccess(bitmap);
                },
                throwable -> {
                  if (throwable instanceof SkipCallbackException) {
                    Log.d(TAG, "[setIntensities] task canceled.", throwable);
                  } else {
                    Log.e(TAG, "[setIntensities] failed", throwable);
                    callback.onFailure(throwable);
                  }
                });
    photoMakeup.taskDisposables.add(disposable);
  }

  /**
   * Builds one configuration builder per requested effect from live settings. Entries for disabled
   * modes are skipped unless intensity-only, and only the first eye lashes entry that produces a
   * builder is used. Intensity-only modes use their first value as the payload. All face contour
   * entries are merged through FaceContourSettingHelper into one builder at most.
   */
  private List<ApplyEffectCtrl.ConfigurationBuilder> buildIntensityBuilders(Map<PerfectEffect, int[]> intensities) {
    List<ApplyEffectCtrl.ConfigurationBuilder> configurationBuilders = new ArrayList<>();

    boolean hasEyeLashes = false;
    for (Map.Entry<PerfectEffect, int[]> intensityEntry : intensities.entrySet()) {
      BeautyMode macType = intensityEntry.getKey().beautyMode;

      if (!liveSettingCtrl.isEnabled(macType) && !ApplyEffectUtility.intensityOnlyModes.contains(macType)) {
        continue;
      }

      // Only the first eye lashes entry is applied.
      if (macType == BeautyMode.EYE_LASHES && hasEyeLashes) {
        continue;
      }

      // Face contour is handled separately below.
      if (macType == BeautyMode.FACE_CONTOUR) {
        continue;
      }

      int[] categoryIntensity = intensityEntry.getValue();
      if (ApplyEffectUtility.intensityOnlyModes.contains(macType)) {
        if (categoryIntensity != null && categoryIntensity.length > 0) {
          ApplyEffectCtrl.ConfigurationBuilder builder =
              applyEffectCtrl.builder(macType).payload(categoryIntensity[0]);
          configurationBuilders.add(builder);
        }
      } else {
        List<YMKPrimitiveData.MakeupColor> colorArray = liveSettingCtrl.getMakeupColors(macType);
        List<YMKPrimitiveData.MakeupColor> colors = new ArrayList<>();

        // New intensities replace those of the first min(colors, values) colors, and extra colors
        // keep their own. For example, 3 colors and [80, 60] give intensities 80 and 60 and leave
        // the third unchanged. With no colors or a null array, the mode gets no builder.
        if (colorArray != null && categoryIntensity != null) {
          int range = Math.min(colorArray.size(), categoryIntensity.length);
          for (int i = 0; i < range; i++) {
            YMKPrimitiveData.MakeupColor makeupColor = new YMKPrimitiveData.MakeupColor(colorArray.get(i));
            makeupColor.setIntensity(categoryIntensity[i]);
            colors.add(makeupColor);
          }
          for (int i = range; i < colorArray.size(); i++) {
            colors.add(colorArray.get(i));
          }

          Object payload = liveSettingCtrl.getPayload(macType);
          if (payload instanceof LipstickPayload) {
            LipstickPayload lipstickPayload = (LipstickPayload) payload;
            // Lipstick has its transition setting set to 0, 0 on the payload returned by
            // getPayload. Hair dye instead gets a duplicated payload with the new per-color
            // intensities.
            lipstickPayload.setTransitionSetting(0, 0);
          } else if (payload instanceof HairDyePayload) {
            HairDyePayload hairDyePayload = (HairDyePayload) payload;
            payload =
                new HairDyePayload.Builder().duplicateAndUpdateIntensity(hairDyePayload, categoryIntensity)
                    .create();
          }

          ApplyEffectCtrl.ConfigurationBuilder configurationBuilder =
              applyEffectCtrl.builder(macType)
                  .patternId(liveSettingCtrl.getPatternGuid(macType))
                  .paletteId(liveSettingCtrl.getPaletteGuid(macType))
                  .colors(colors)
                  .payload(payload)
                  .skuSetId(liveSettingCtrl.getSkuSetId(macType))
                  .skuGuid(liveSettingCtrl.getSkuGuid(macType))
                  .skuItemGuid(liveSettingCtrl.getSkuItemGuid(macType))
                  .sizeIntensity(liveSettingCtrl.getSizeIntensity());
          configurationBuilders.add(configurationBuilder);
          if (macType == BeautyMode.EYE_LASHES) {
            hasEyeLashes = true;
          }
        }
      }
    }

    // Face contour values are keyed by item sub-type. The helper returns null when no new payload
    // is needed, and then no face contour builder is added.
    ImmutableMap.Builder<ItemSubType, int[]> faceContourIntensities = new ImmutableMap.Builder<>();
    for (Map.Entry<PerfectEffect, int[]> intensityEntry : intensities.entrySet()) {
      if (intensityEntry.getKey().beautyMode == BeautyMode.FACE_CONTOUR) {
        faceContourIntensities.put(intensityEntry.getKey().itemSubType, intensityEntry.getValue());
      }
    }
    FaceContourPayload.Builder builder = FaceContourSettingHelper.getNewPayloadBuilderIfNeed(liveSettingCtrl, faceContourIntensities.build());
    if(builder != null){
      FaceContourPayload payload = builder.create();
      ApplyEffectCtrl.ConfigurationBuilder configurationBuilder =
        applyEffectCtrl.builder(BeautyMode.FACE_CONTOUR)
          .payload(payload);
      configurationBuilders.add(configurationBuilder);
    }

    return configurationBuilders;
  }

  /**
   * Sets reshape intensities in one wrapper. The configuration is built on the apply thread
   * through subscribeOn, so it queues behind pending look and SKU work. The result is rendered and
   * delivered on the main thread.
   */
  void setReshapeIntensities(Map<ReshapeEffect, Integer> intensities, VtoApplier.ApplyCallback callback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(intensities, "intensities can't be null");
    Objects.requireNonNull(callback, "callback can't be null");
    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[setReshapeIntensities] failed", throwable);
        callback.onFailure(throwable);
      });
      return;
    }

    Log.d(TAG, "[setReshapeIntensities] start");
    Disposable disposable =
        Single.fromCallable(() -> buildReshapeConfiguration(intensities))
            .subscribeOn(applyScheduler)
            .flatMap(
                configuration ->
                    Singles.fromListenableFuture(
                        frameProcessingThread.applyConfiguration(configuration), CallingThread.ANY))
            .flatMap(this::applyEffectsToBitmap)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                bitmap -> {
                  Log.d(TAG, "[setReshapeIntensities] complete");
                  callback.onSuccess(bitmap);
                },
                throwable -> {
                  if (throwable instanceof SkipCallbackException) {
                    Log.d(TAG, "[setReshapeIntensities] task canceled.", throwable);
                  } else {
                    Log.e(TAG, "[setReshapeIntensities] failed", throwable);
                    callback.onFailure(throwable);
                  }
                });
    photoMakeup.taskDisposables.add(disposable);
  }

  private ApplyEffectCtrl.Configuration buildReshapeConfiguration(
      Map<ReshapeEffect, Integer> reshapeEffectIntegerMap) {
    List<ApplyEffectCtrl.Configuration> configurations = new ArrayList<>();
    for (Map.Entry<ReshapeEffect, Integer> reshapeEffectIntegerEntry : reshapeEffectIntegerMap.entrySet()) {
      ReshapeEffect reshapeEffect = reshapeEffectIntegerEntry.getKey();
      BeautyMode beautyMode = reshapeEffect.beautyMode;
      Integer newIntensity = reshapeEffectIntegerEntry.getValue();

      // A null intensity throws IllegalArgumentException naming the effect, and the failure
      // reaches onFailure through the Single.
      Preconditions.checkArgument(newIntensity != null, "effect " + reshapeEffect + " doesn't have intensity");

      reshapeEffect.checkAndGetValidIntensity(newIntensity, "newIntensity of " + reshapeEffect);

      ApplyEffectCtrl.Configuration configuration = applyEffectCtrl.builder(beautyMode)
          .payload(newIntensity)
          .build();
      configurations.add(configuration);
    }

    return new ApplyEffectCtrl.ConfigurationWrapper(configurations);
  }

  /**
   * Reports per-effect color intensities from the live settings. Preconditions are handled as in
   * the other entry points, and the map is delivered on the main thread.
   */
  void getIntensities(VtoApplier.IntensitiesCallback intensitiesCallback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(intensitiesCallback, "intensitiesCallback can't be null");

    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[getIntensities] failed", throwable);
        intensitiesCallback.onFailure(throwable);
      });
      return;
    }

    Log.d(TAG, "[getIntensities] start");
    Disposable disposable =
        fetchIntensities()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              intensities -> {
                Log.d(TAG, "[getIntensities] complete");
                intensitiesCallback.onSuccess(intensities);
              },
              throwable -> {
                if (throwable instanceof SkipCallbackException) {
                  Log.d(TAG, "[getIntensities] task canceled.", throwable);
                } else {
                  Log.e(TAG, "[getIntensities] failed", throwable);
                  intensitiesCallback.onFailure(throwable);
                }
              });

    photoMakeup.taskDisposables.add(disposable);
  }

  /**
   * The task is posted to the GL thread at call time, and the Single completes when it has run.
   */
  Single<Map<PerfectEffect, int[]>> fetchIntensities() {
    ListenableFutureTask<Map<PerfectEffect , int[]>> listenableFutureTask = createIntensitiesTask();
    frameProcessingThread.runOnGLThread(listenableFutureTask);
    return Singles.fromListenableFuture(listenableFutureTask, CallingThread.ANY);
  }

  /**
   * Maps each enabled PerfectEffect to its color intensities in color order. Eye lashes report one
   * entry, under the lash effect that matches the current SKU. Face contour reads the highlight or
   * contour setting by sub-type, and HIGHLIGHT_CONTOUR is skipped. Effects without colors get no
   * entry, and skin smoothing is always added last.
   */
  private ListenableFutureTask<Map<PerfectEffect, int[]>> createIntensitiesTask() {
    return ListenableFutureTask.create(() -> {
      Map<PerfectEffect, int[]> perfectEffectIntensities = new EnumMap<>(PerfectEffect.class);
      boolean eyeLashesAdded = false;
      for (PerfectEffect perfectEffect : PerfectEffect.values()) {
        if (liveSettingCtrl.isEnabled(perfectEffect.beautyMode)
            && (perfectEffect.beautyMode != BeautyMode.EYE_LASHES || !eyeLashesAdded)) {
          EffectId effectId = null;
          // The lash effect is resolved through collectEffectIds, which yields an ID only for the
          // PerfectEffect that matches the SKU. Lash passes that yield nothing are skipped, so
          // only one lash entry is added.
          if (perfectEffect.beautyMode == BeautyMode.EYE_LASHES) {
            List<EffectId> effectIds = collectEffectIds(liveSettingCtrl, perfectEffect, perfectEffect.beautyMode);
            if (effectIds.isEmpty()) {
              continue;
            }
            effectId = effectIds.get(0);
          }
          List<YMKPrimitiveData.MakeupColor> makeupColors;
          switch (perfectEffect.itemSubType) {
            case HIGHLIGHT:
              makeupColors = FaceContourSettingHelper.getFaceContourMakeupColors(
                  FaceContourSettingHelper.getHighlightSetting(liveSettingCtrl));
              break;
            case CONTOUR:
              makeupColors = FaceContourSettingHelper.getFaceContourMakeupColors(
                  FaceContourSettingHelper.getContourSetting(liveSettingCtrl));
              break;
            case HIGHLIGHT_CONTOUR:
              continue;
            default:
              makeupColors = liveSettingCtrl.getMakeupColors(perfectEffect.beautyMode);
              break;
          }
          if (!MoreCollections.isEmpty(makeupColors)) {
            int size = makeupColors.size();
            int[] localIntensities = new int[size];
            for (int i = 0; i < size; i++) {
              localIntensities[i] = makeupColors.get(i).getIntensity();
            }
            perfectEffectIntensities.put(effectId != null ? effectId.type : perfectEffect, localIntensities);
            if (perfectEffect.beautyMode == BeautyMode.EYE_LASHES) {
              Objects.requireNonNull(effectId);
              perfectEffectIntensities.put(effectId.type, localIntensities);
              eyeLashesAdded = true;
            } else {
              perfectEffectIntensities.put(perfectEffect, localIntensities);
            }
          }
        }
      }
      putSkinSmoothIntensity(perfectEffectIntensities);
      return perfectEffectIntensities;
    });
  }

  /**
   * Skin smoothing always appears in the result, with negative intensities raised to 0: for
   * example, -1 is reported as 0.
   */
  private void putSkinSmoothIntensity(Map<PerfectEffect , int[]> map) {
    int skinSmoothIntensity = liveMakeupCtrl.getSkinSmoothIntensity();
    skinSmoothIntensity = Math.max(skinSmoothIntensity, 0);
    map.put(PerfectEffect.SKIN_SMOOTH, new int[] {skinSmoothIntensity});
  }

  /**
   * Reports every enabled reshape effect with its clamped intensity, including effects at 0,
   * unlike createReshapeEffectIds, which leaves those out.
   */
  void getReshapeIntensities(VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback) {
    PerfectLib.assertMainThread();
    photoMakeup.assertNotReleased();
    Objects.requireNonNull(reshapeIntensitiesCallback, "reshapeIntensitiesCallback can't be null");

    try {
      checkApplying();
    } catch (Throwable throwable) {
      PfCommons.post(() -> {
        Log.e(TAG, "[getReshapeIntensities] failed", throwable);
        reshapeIntensitiesCallback.onFailure(throwable);
      });
      return;
    }

    Log.d(TAG, "[getReshapeIntensities] start");
    ListenableFutureTask<Map<ReshapeEffect, Integer>> listenableFutureTask =
        ListenableFutureTask.create(() -> {
          ImmutableMap.Builder<ReshapeEffect, Integer> builder = ImmutableMap.builder();
          for (ReshapeEffect reshapeEffect : ReshapeEffect.values()) {
            BeautyMode beautyMode = reshapeEffect.beautyMode;
            if (liveSettingCtrl.isEnabled(beautyMode)) {
              builder.put(reshapeEffect, reshapeEffect.getValidIntensity(liveSettingCtrl.getReshapeIntensity(beautyMode)));
            }
          }
          return builder.build();
        });
    frameProcessingThread.runOnGLThread(listenableFutureTask);
    Disposable disposable =
        Single.defer(() -> Singles.fromListenableFuture(listenableFutureTask, CallingThread.ANY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                reshapeIntensities -> {
                  Log.d(TAG, "[getReshapeIntensities] complete");
                  reshapeIntensitiesCallback.onSuccess(reshapeIntensities);
                },
                throwable -> {
                  if (throwable instanceof SkipCallbackException) {
                    Log.d(TAG, "[getReshapeIntensities] task canceled.", throwable);
                  } else {
                    Log.e(TAG, "[getReshapeIntensities] failed", throwable);
                    reshapeIntensitiesCallback.onFailure(throwable);
                  }
                });

    photoMakeup.taskDisposables.add(disposable);
  }

  /**
   * Fills all four split-screen slots with empty ID lists and one shared half-size copy of the
   * detection image. For example, 1000x800 becomes 500x400. The slots must exist before any apply
   * finishes, because applyEffectsToBitmap requires one for the current face.
   */
  private void initApplyEffectIdsInfos(Bitmap detectInfoImage){
    Matrix upLeftMatrix = new Matrix();
    upLeftMatrix.postScale(0.5f, 0.5f);
    Bitmap scaledBitmap = Bitmap.createBitmap(detectInfoImage, 0, 0, detectInfoImage.getWidth(), detectInfoImage.getHeight(), upLeftMatrix, true);
    applyEffectIdsInfos.put(0, new ApplyEffectIdsInfo(new ArrayList<>(), new ArrayList<>(), scaledBitmap));
    applyEffectIdsInfos.put(1, new ApplyEffectIdsInfo(new ArrayList<>(), new ArrayList<>(), scaledBitmap));
    applyEffectIdsInfos.put(2, new ApplyEffectIdsInfo(new ArrayList<>(), new ArrayList<>(), scaledBitmap));
    applyEffectIdsInfos.put(3, new ApplyEffectIdsInfo(new ArrayList<>(), new ArrayList<>(), scaledBitmap));
  }

  /**
   * Last step of every render. It reads the applied effect IDs and reshape IDs in parallel through
   * two GL tasks and stores them with a half-size copy of the result under the current face index.
   * The full-size bitmap is returned, or the four-quadrant composite when split screen is enabled.
   */
  Single<Bitmap> applyEffectsToBitmap(Bitmap appliedBitmap) {
    return Single.zip(
      fetchEffectIds(),
      fetchReshapeEffectIds(),
      (effectIds, reshapeEffectIds) -> {
        Matrix matrix = new Matrix();
        matrix.postScale(0.5F, 0.5F);
        Bitmap scaledBitmap = Bitmap.createBitmap(appliedBitmap, 0, 0, appliedBitmap.getWidth(), appliedBitmap.getHeight(), matrix, true);
        ApplyEffectIdsInfo applyEffectIdsInfo = applyEffectIdsInfos.get(photoMakeup.currentFaceIndex);
        // This fails when the slot for currentFaceIndex was never filled, so rendering depends on
        // initApplyEffectIdsInfos having run.
        Objects.requireNonNull(applyEffectIdsInfo, "applyEffectIdsInfo can't be null");
        applyEffectIdsInfo.bitmap = scaledBitmap;
        applyEffectIdsInfo.replaceEffectIds(effectIds);
        applyEffectIdsInfo.replaceReshapeEffectIds(reshapeEffectIds);
        applyEffectIdsInfos.put(photoMakeup.currentFaceIndex, applyEffectIdsInfo);
        if (photoMakeup.enable4SplitScreen) {
          return composeFourSplitScreen();
        }
        return appliedBitmap;
      }
    );
  }

  /**
   * Draws the four stored bitmaps into a 2x2 grid sized from the top-left one. With 500x400
   * quadrants the output is 1000x800, and each quadrant is placed at a multiple of that size
   * without scaling. The output uses ARGB_4444.
   */
  final Bitmap composeFourSplitScreen() {

    ApplyEffectIdsInfo upLeftFaceInfo = applyEffectIdsInfos.get(0);
    ApplyEffectIdsInfo upRightFaceInfo = applyEffectIdsInfos.get(1);
    ApplyEffectIdsInfo downLeftFaceInfo = applyEffectIdsInfos.get(2);
    ApplyEffectIdsInfo downRightFaceInfo = applyEffectIdsInfos.get(3);

    ApplyEffectIdsInfo topLeft = Objects.requireNonNull(upLeftFaceInfo, "leftTop can't be null");
    ApplyEffectIdsInfo topRight = Objects.requireNonNull(upRightFaceInfo, "rightTop can't be null");
    ApplyEffectIdsInfo bottomLeft = Objects.requireNonNull(downLeftFaceInfo, "leftDown can't be null");
    ApplyEffectIdsInfo bottomRight = Objects.requireNonNull(downRightFaceInfo, "rightDown can't be null");

    int bwidth = topLeft.bitmap.getWidth();
    int bheight = topLeft.bitmap.getHeight();
    Bitmap outputBitmap = Bitmap.createBitmap(bwidth * 2, bheight * 2, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(outputBitmap);
    canvas.drawBitmap(topLeft.bitmap, 0, 0, null);
    canvas.drawBitmap(topRight.bitmap, bwidth, 0, null);
    canvas.drawBitmap(bottomLeft.bitmap, 0, bheight, null);
    canvas.drawBitmap(bottomRight.bitmap, bwidth, bheight, null);

    return outputBitmap;
  }

  /**
   * Switches split screen to another face and re-renders it from the IDs stored for that face,
   * with clearOthers set so modes missing from that face are reset. It raises the apply serial and
   * returns the Single unsubscribed, so the listener caller starts the work. checkApplying
   * failures come back as an error Single.
   */
  private Single<Bitmap> applyEffectsForFace(int faceIndex) {
    try {
      checkApplying();
    } catch (Throwable throwable) {
      return Single.error(throwable);
    }

    // The index is changed before rendering, so applyEffectsToBitmap writes the result into the
    // new face's slot.
    photoMakeup.currentFaceIndex = faceIndex;
    ApplyEffectIdsInfo applyEffectIdsInfo = applyEffectIdsInfos.get(faceIndex);
    Objects.requireNonNull(applyEffectIdsInfo, "applyEffectIdsInfo can't be null");
    int applyTaskSN = applyTaskSn.incrementAndGet();

    return (ProductMappingUtility.isMappingEnabled()
      ? Observable.fromIterable(applyEffectIdsInfo.effectIds)
      .subscribeOn(Schedulers.io())
      .flatMapSingle(
        effectId -> {
          if (ApplyEffectUtility.intensityOnlyModes.contains(effectId.type.beautyMode)) {
            return Single.just(effectId);
          }
          return Single.fromCallable(ProductMappingUtility.getMappingCallable(effectId.productGuid, effectId.skuGuid))
            .map(
              mapped ->
                EffectId.copyBuilder(effectId)
                  .setProductGuid(mapped.getSkuGuid())
                  .setSkuGuid(mapped.getSkuItemGuid())
                  .build());
        })
      .toList()
      .flatMap(
        mappedEffectIds ->
          applyEffectIdsInternal(
            applyTaskSN,
            true,
            mappedEffectIds,
            applyEffectIdsInfo.reshapeEffectIds,
            VtoApplier.FunStickerActionHintCallback.NOP)) :
      Single.defer(
        () ->
          applyEffectIdsInternal(
            applyTaskSN,
            true,
            applyEffectIdsInfo.effectIds,
            applyEffectIdsInfo.reshapeEffectIds,
            VtoApplier.FunStickerActionHintCallback.NOP))
        .subscribeOn(Schedulers.io()))
      .flatMap(this::applyEffectsToBitmap);
  }

}
