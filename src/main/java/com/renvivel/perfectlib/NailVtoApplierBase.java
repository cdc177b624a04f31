/*
 * Applies nail try-on looks, SKU settings and effect ids to a hand AR filter and reports the
 * rendered bitmap through callbacks. Each callback-taking entry point asserts the main thread,
 * copies any input collection, and queues work: downloads run on one single-thread scheduler,
 * parameter building and rendering on a second, and callbacks return on the main thread. The most
 * recently rendered HandARParameters are kept in lastParameters, which later calls read, merge
 * with or edit, so a call's result depends on which renders finished before its work ran. Two
 * sequence counters let a newer request make older queued work skip its callback. The apply, clear
 * and query subscriptions all go into the shared CompositeDisposable.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.torletro.clgpuimage.CLHandARFilter;
import com.torletro.clgpuimage.CLHandARFilter.HandARParameters;
import com.renvivel.common.PfCommons;
import com.renvivel.common.concurrent.NamedThreadFactory;
import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.guava.MoreFutures;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.common.reflect.Proxies;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.perfectlib.exceptions.LookNotFoundException;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.internal.SkipCallbackException;
import com.renvivel.perfectlib.ph.clflurry.ApplyEventLog;
import com.renvivel.perfectlib.ph.clflurry.CaptureEventLog;
import com.renvivel.perfectlib.ph.database.ymk.look.LookType;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ph.template.PanelDataCenter;
import com.renvivel.perfectlib.ph.template.idc.Palette;
import com.renvivel.perfectlib.ymk.model.YMKFeatures;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData.MakeupColor;
import com.renvivel.perfectlib.ymk.template.TemplateConsts;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableMap;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableSet;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Scheduler;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposables;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base implementation of {@link NailVtoApplier}.
 *
 * @see NailVtoApplier
 */
abstract class NailVtoApplierBase extends NailVtoApplier {

    /**
     * Used both as the prefix of every log line and in the names of the two worker threads created
     * in the constructor.
     */
    final String logTag;

    /**
     * Supplied by the caller and shared with it; every pipeline except logCaptureEvent's is added
     * here, so disposing it drops pending callbacks for all of them at once.
     */
    private final CompositeDisposable disposables;

    /**
     * Incremented only by the two download paths; each download pipeline captures its value and
     * compares it before doing work, so any later download request makes the earlier one throw
     * SkipCallbackException.
     */
    private final AtomicInteger downloadTaskSn = new AtomicInteger();

    /**
     * Only the download paths replace this, and only on the main thread; it starts as NOP so the
     * first cancel() call has something harmless to cancel.
     */
    private Cancelable currentTask = DownloadTaskCancelable.NOP;

    /**
     * Backed by its own single-thread executor, so downloads run one at a time and never block
     * rendering on applyScheduler.
     */
    private final Scheduler downloadScheduler;

    /**
     * Incremented by every call that renders (apply, clear, applyEffectIds, setIntensities); a
     * queued render whose captured value no longer matches is skipped instead of calling back.
     */
    private final AtomicInteger applyTaskSn = new AtomicInteger();

    /**
     * A single thread, so queued renders and reads of lastParameters run strictly in submission
     * order on it.
     */
    private final Scheduler applyScheduler;

    /**
     * Read once from the global configuration when this object is built; later configuration
     * changes are not seen by this instance.
     */
    final Configuration.ImageSource imageSource = PerfectLib.configuration.imageSource;

    /**
     * Passed into every ApplyEventLog built after a successful parameter build.
     */
    final ApplyEventLog.EventLogParams eventTracker;

    /**
     * Written only by renderBitmap after a render returns, and read by the merge, clear, intensity
     * and query paths; all of these run on applyScheduler, which is what keeps access to this
     * plain field ordered.
     */
    HandARParameters lastParameters = new HandARParameters();

    /**
     * Creates the two executors eagerly; nothing here shuts them down, so each instance owns two
     * threads for its lifetime.
     */
    NailVtoApplierBase(String logTag, CompositeDisposable disposables, ApplyEventLog.EventLogParams eventTracker) {
        this.logTag = logTag;
        this.disposables = disposables;
        this.eventTracker = eventTracker;
        // Thread names combine logTag with a fixed suffix, e.g. a logTag of "NailVto" gives
        // "NailVto#downloadTaskExecutor", which makes the threads easy to find in a dump.
        ExecutorService executor = Executors.newSingleThreadExecutor(NamedThreadFactory.withName(logTag + "#downloadTaskExecutor"));
        this.downloadScheduler = Schedulers.from(executor);
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.withName(logTag + "#applyTaskExecutor"));
        this.applyScheduler = Schedulers.from(executor);
    }

    /**
     * Replacing a null callback with NOP lets the pipelines call onSuccess or onFailure without
     * null checks.
     */
    private static DownloadAndApplyCallback nullSafeDownloadCallback(DownloadAndApplyCallback origin) {
        return origin != null ? origin : DownloadAndApplyCallback.NOP;
    }

    private static ApplyCallback nullSafeApplyCallback(ApplyCallback origin) {
        return origin != null ? origin : ApplyCallback.NOP;
    }

    /**
     * Runs at the start of a download pipeline; a mismatch means a newer download request was made
     * while this one waited in the queue, and the thrown SkipCallbackException is recognised by
     * the subscribers and only logged.
     */
    private void checkDownloadTaskSn(int expectedDownloadTaskSN) {
        int currentDownloadTaskSN = downloadTaskSn.get();
        if (currentDownloadTaskSN != expectedDownloadTaskSN) {
            throw new SkipCallbackException("currentDownloadTaskSN(" + currentDownloadTaskSN + ") != expectedDownloadTaskSN(" + expectedDownloadTaskSN + ")");
        }
    }

    /**
     * Same rule as checkDownloadTaskSn but for render work; the check happens only when the task
     * starts, so a request made after this point does not stop an older render that has already
     * passed it.
     */
    private void checkApplyTaskSn(int expectedApplyTaskSN) {
        int currentApplyTaskSN = applyTaskSn.get();
        if (currentApplyTaskSN != expectedApplyTaskSN) {
            throw new SkipCallbackException("currentApplyTaskSN(" + currentApplyTaskSN + ") != expectedApplyTaskSN(" + expectedApplyTaskSN + ")");
        }
    }

    /**
     * Makes sure the {@link Cancelable} is cancelled together with the {@link LookHandler}'s tasks,
     * or cancels it right away when there is no {@link LookHandler}.
     */
    private void cancelOnReleased(Cancelable task) {
        // Ties the download's lifetime to LookHandler's task disposables when one exists; with no
        // instance the download is cancelled at once, so its pipeline will fail instead of running
        // against a released handler.
        LookHandler lookHandler = LookHandler.getInstance();
        if (lookHandler != null) {
            Log.d(logTag, "[cancelOnReleased] add cancelable \"" + task + "\" to taskDisposables");
            // cancel it with lookHandler
            lookHandler.taskHolder.taskDisposables.add(Disposables.fromRunnable(task::cancel));
        } else {
            Log.d(logTag, "[cancelOnReleased] cancelable \"" + task + "\" cancel directly");
            // lookHandler is released
            task.cancel();
        }
    }

    /**
     * Implemented by subclasses to render the given parameters; renderBitmap blocks on the
     * returned future from the apply thread.
     */
    abstract ListenableFuture<Bitmap> renderAsync(HandARParameters parameters);

    /**
     * Blocks the apply thread until the render finishes, then records the parameters as the new
     * current state; if getting the result throws, lastParameters keeps its previous value. A null
     * bitmap is still recorded and is reported as null to onSuccess.
     */
    private Optional<Bitmap> renderBitmap(HandARParameters parameters) {
        Bitmap bmp = MoreFutures.getUninterruptibly(renderAsync(parameters));
        // Set even when the bitmap is null, so later merges and queries see what was requested
        // rather than what was drawn.
        lastParameters = parameters;
        return Optional.fromNullable(bmp);
    }

    /**
     * Applies a whole look by its guid; the cache strategy decides between a local-only lookup
     * with no cancel handle and a download path that returns a cancelable task.
     */
    @Override
    public Cancelable apply(LookSetting lookSetting, DownloadAndApplyCallback callback) {
        // Main-thread access is required because currentTask and the callback wrapping are not
        // synchronised.
        PerfectLib.assertMainThread();
        checkInitialized();
        Objects.requireNonNull(lookSetting, "lookSetting can't be null");
        // The proxy wraps the (possibly NOP) callback so exceptions thrown by user callbacks are
        // dispatched as uncaught rather than breaking the Rx chain.
        DownloadAndApplyCallback safeCallback = Proxies.dispatchUncaughtException(DownloadAndApplyCallback.class, nullSafeDownloadCallback(callback));
        // The base assertNotReleased does nothing, so this branch only fires if a subclass
        // overrides it to throw; the failure is posted so onFailure still arrives asynchronously,
        // and NOP is returned because no work was started.
        try {
            assertNotReleased();
        } catch (Throwable throwable) {
            PfCommons.post(() -> {
                Log.e(logTag, "[apply] failed", throwable);
                safeCallback.onFailure(throwable);
            });
            return DownloadTaskCancelable.NOP;
        }
        // Read once so the whole request uses one strategy even if the global value changes
        // meanwhile.
        final DownloadCacheStrategy cacheStrategy = PerfectLib.downloadCacheStrategy;
        Log.d(logTag, "[apply] lookSetting=" + lookSetting + ", cacheStrategy=" + cacheStrategy);
        if (cacheStrategy == DownloadCacheStrategy.CACHE_ONLY) {
            return applyLookGuidCacheOnly(lookSetting.getLookGuid(), safeCallback);
        } else {
            return downloadAndApplyLook(lookSetting.getLookGuid(), cacheStrategy, safeCallback);
        }
    }

    /**
     * Looks the guid up in the local database on the apply thread without downloading; it does not
     * touch downloadTaskSn or currentTask, so only a later render request can make it skip, and
     * the caller gets NOP and cannot cancel it.
     */
    private Cancelable applyLookGuidCacheOnly(String lookGuid, DownloadAndApplyCallback callback) {
        int applyTaskSN = applyTaskSn.incrementAndGet();
        Disposable disposable = Single
                .fromCallable(() -> {
                    // Checked first so a look request superseded while queued does not query the
                    // database or render.
                    checkApplyTaskSn(applyTaskSN);
                    Optional<YMKPrimitiveData.Look> optionalLook = ApplyEffectUtility.findLook(lookGuid);
                    if (!optionalLook.isPresent()) {
                        throw new LookNotFoundException("Look guid=" + lookGuid + " is not in database.");
                    }
                    YMKPrimitiveData.Look look = optionalLook.get();
                    // A non-nail look fails with IllegalArgumentException, which reaches onFailure
                    // like a missing look does.
                    Preconditions.checkArgument(LookType.Category.fromType(look.getType())
                            == LookType.Category.NAIL, "This is not a nail look.");
                    HandARParameters parameters = buildParameters(look);
                    parameters.lookGuid = lookGuid;
                    ApplyEventLog event = new ApplyEventLog(YMKFeatures.EventFeature.Nails, eventTracker);
                    ApplyEventLog.putNailParameters(parameters, event);
                    event.build().send();
                    // Renders the look's parameters as a full replacement of the current state;
                    // nothing from lastParameters is merged in.
                    return renderBitmap(parameters);
                })
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Optional<Bitmap> render) -> {
                    Log.d(logTag, "[applyLookGuid] complete. lookGuid=" + lookGuid);
                    callback.onSuccess(render.orNull());
                }, throwable -> {
                    if (throwable instanceof SkipCallbackException) {
                        Log.d(logTag, "[applyLookGuid] task canceled. lookGuid=" + lookGuid, throwable);
                    } else {
                        Log.e(logTag, "[applyLookGuid] failed. lookGuid=" + lookGuid, throwable);
                        callback.onFailure(throwable);
                    }
                });
        // Adding to the shared composite lets the owner dispose the pipeline; the returned NOP
        // gives the caller no cancel of its own.
        disposables.add(disposable);
        // NOP is returned even though work was queued; cancelling it has no effect on this
        // pipeline.
        return DownloadTaskCancelable.NOP;
    }

    /**
     * Downloads the look on the download thread, then builds and renders on the apply thread; both
     * counters are advanced so the newest request wins at either stage.
     */
    private Cancelable downloadAndApplyLook(String lookGuid, DownloadCacheStrategy cacheStrategy, DownloadAndApplyCallback callback) {
        // Both values are captured before any work is queued, so a call made right after this one
        // invalidates both stages of this one.
        int downloadTaskSN = downloadTaskSn.incrementAndGet();
        int applyTaskSN = applyTaskSn.incrementAndGet();

        // Cancels the previous download's task before replacing it, so at most one download handle
        // is active from the main thread's view.
        currentTask.cancel();
        DownloadTaskCancelable task = new DownloadTaskCancelable("downloadAndApplyLook");
        currentTask = task;

        // Registering with LookHandler means the download is also cancelled when that handler
        // releases its tasks.
        cancelOnReleased(task);
        Disposable disposable = Single
                .fromCallable(() -> {
                    // Skips the download entirely if another download request arrived while this
                    // one waited for the download thread.
                    checkDownloadTaskSn(downloadTaskSN);
                    // Blocks the download thread until the look is downloaded or fails; progress
                    // is forwarded to the callback and the task handle lets cancel() stop the
                    // transfer.
                    YMKPrimitiveData.Look look = MoreFutures.getUninterruptibly(ApplyEffectUtility.downloadLook(lookGuid,
                            cacheStrategy, imageSource, callback::onDownloadProgress, task).toFuture());
                    Preconditions.checkArgument(LookType.Category.fromType(look.getType())
                            == LookType.Category.NAIL, "This is not a nail look.");
                    return look;
                })
                .subscribeOn(downloadScheduler)
                .observeOn(applyScheduler)
                .map((YMKPrimitiveData.Look look) -> {
                    // Checked again on the apply thread because a render request may have been
                    // made while the download ran.
                    checkApplyTaskSn(applyTaskSN);
                    HandARParameters parameters = buildParameters(look);
                    parameters.lookGuid = lookGuid;
                    ApplyEventLog event = new ApplyEventLog(YMKFeatures.EventFeature.Nails, eventTracker);
                    ApplyEventLog.putNailParameters(parameters, event);
                    event.build().send();
                    return renderBitmap(parameters);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Optional<Bitmap> render) -> {
                    Log.d(logTag, "[downloadAndApplyLook] complete. lookGuid=" + lookGuid);
                    callback.onSuccess(render.orNull());
                }, throwable -> {
                    if (throwable instanceof SkipCallbackException) {
                        Log.d(logTag, "[downloadAndApplyLook] task canceled. lookGuid=" + lookGuid, throwable);
                    } else {
                        Log.e(logTag, "[downloadAndApplyLook] failed. lookGuid=" + lookGuid, throwable);
                        callback.onFailure(throwable);
                    }
                });
        disposables.add(disposable);

        // The returned handle is the same object stored in currentTask, so the caller and the next
        // download request can both cancel it.
        return task;
    }

    /**
     * Starts from default parameters and fills one nail finish per effect whose nail position
     * string matches a NailPosition's lookString; effects with no match, including a null
     * position, are skipped. If two effects name the same nail, the later one overwrites the
     * earlier one's fields.
     */
    private HandARParameters buildParameters(YMKPrimitiveData.Look look) {
        HandARParameters parameters = new HandARParameters();
        for (YMKPrimitiveData.Effect effect : PanelDataCenter.getLookEffects(look)) {
            for (NailPosition position : NailPosition.values()) {
                // The break stops at the first matching position, so each effect fills at most one
                // nail.
                if (position.lookString.equals(effect.getExtras().getNailPosition())) {
                    applyEffectToParameters(parameters, effect, position);
                    break;
                }
            }
        }
        return parameters;
    }

    /**
     * Resolves the effect's palette, takes its first colour and its JSON extra data, and overrides
     * that data with the effect's own values; any missing piece logs an error and leaves this nail
     * untouched.
     */
    private void applyEffectToParameters(HandARParameters parameters, YMKPrimitiveData.Effect effect, NailPosition position) {
        String paletteGuid = effect.getPaletteGUID();
        YMKPrimitiveData.Palette palette = PanelDataCenter.queryPalette(paletteGuid);
        // Palette.NULL is the lookup's sentinel for an unknown guid, so it is compared by identity
        // rather than null.
        if (palette == YMKPrimitiveData.Palette.NULL) {
            Log.e(logTag, "Invalid palette " + paletteGuid);
            return;
        }
        List<MakeupColor> colors = PanelDataCenter.getPaletteColors(palette);
        if (MoreCollections.isEmpty(colors)) {
            Log.e(logTag, "No color in palette " + paletteGuid);
            return;
        }
        Palette.ExtraData extraInfo = GsonHelper.GSON.fromJson(palette.getExtraData(), Palette.ExtraData.class);
        if (extraInfo == null) {
            Log.e(logTag, "No extra info in palette " + paletteGuid);
            return;
        }
        // Effect values take priority over the palette's defaults; see mergeEffectPayload.
        extraInfo = mergeEffectPayload(effect, extraInfo);
        String sku = palette.getSkuGUID();
        // The palette guid doubles as the SKU item id only when the palette has a SKU; e.g. an
        // empty SKU guid gives a null skuItem, a non-empty one gives paletteGuid.
        String skuItem = TextUtils.isEmpty(sku) ? null : paletteGuid;
        // Only the first colour of the palette is used for the nail.
        fillNailFinish(parameters, position, colors.get(0), extraInfo, sku, skuItem, paletteGuid);
    }

    /**
     * Builds a copy of the palette extra data where each of transparency, light and diffuse comes
     * from the effect when the effect's string is non-empty, else from the palette; e.g. effect
     * transparency "30" with palette "0" gives "30", while an empty effect light keeps the
     * palette's light.
     */
    private static Palette.ExtraData mergeEffectPayload(YMKPrimitiveData.Effect effect, Palette.ExtraData payload) {
        Palette.ExtraData.Builder builder = new Palette.ExtraData.Builder(payload);
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the palette value.
        if (!TextUtils.isEmpty(effect.getExtras().getTransparency())) {
            builder.setTransparency(effect.getExtras().getTransparency());
        } else {
            builder.setTransparency(payload.transparency);
        }
        if (!TextUtils.isEmpty(effect.getExtras().getLight())) {
            builder.setLight(effect.getExtras().getLight());
        } else {
            builder.setLight(payload.light);
        }
        if (!TextUtils.isEmpty(effect.getExtras().getDiffuse())) {
            builder.setDiffuse(effect.getExtras().getDiffuse());
        } else {
            builder.setDiffuse(payload.diffuse);
        }
        return builder.build();
    }

    /**
     * Applies a list of SKU settings; unlike the look path, the result is merged into
     * lastParameters so nails not named in the list keep their current finish.
     */
    @Override
    public Cancelable apply(List<VtoSetting> vtoSettings, ApplyCallback callback) {
        PerfectLib.assertMainThread();
        checkInitialized();
        Objects.requireNonNull(vtoSettings, "vtoSettings can't be null");
        ApplyCallback safeCallback = Proxies.dispatchUncaughtException(ApplyCallback.class, nullSafeApplyCallback(callback));
        // ImmutableList.copyOf rejects null elements, so a list containing null throws here on the
        // main thread instead of reaching onFailure.
        ImmutableList<VtoSetting> copiedVtoSettings = ImmutableList.copyOf(vtoSettings);
        try {
            assertNotReleased();
        } catch (Throwable throwable) {
            PfCommons.post(() -> {
                Log.e(logTag, "[apply] failed", throwable);
                safeCallback.onFailure(throwable);
            });
            return DownloadTaskCancelable.NOP;
        }
        final DownloadCacheStrategy cacheStrategy = PerfectLib.downloadCacheStrategy;
        Log.d(logTag, "[apply] copiedVtoSettings=" + copiedVtoSettings + ", cacheStrategy=" + cacheStrategy);
        if (cacheStrategy == DownloadCacheStrategy.CACHE_ONLY) {
            // The cache-only path resolves settings without the mapping flag set and never
            // downloads.
            return applyVtoSettings(copiedVtoSettings, safeCallback);
        } else {
            return downloadAndApplySkus(copiedVtoSettings, cacheStrategy, safeCallback);
        }
    }

    /**
     * Resolves and renders on the apply thread only; like the cache-only look path it returns NOP
     * and can be superseded only by a newer render request.
     */
    private Cancelable applyVtoSettings(List<VtoSetting> vtoSettings, ApplyCallback callback) {
        int applyTaskSN = applyTaskSn.incrementAndGet();

        Disposable disposable = Single
                .fromCallable(() -> {
                    checkApplyTaskSn(applyTaskSN);
                    // Blocks the apply thread while settings are resolved; resolveVtoSettings may
                    // itself use the io scheduler.
                    List<VtoSetting> mappedVtoSettings = resolveVtoSettings(vtoSettings, false);

                    HandARParameters parameters = new HandARParameters();
                    applyVtoSettingsToParameters(mappedVtoSettings, parameters);
                    ApplyEventLog event = new ApplyEventLog(YMKFeatures.EventFeature.Nails, eventTracker);
                    ApplyEventLog.putNailParameters(parameters, event);
                    event.build().send();
                    // Merging keeps finishes for nails these settings do not touch; skin smoothing
                    // and look guid come from the new, default parameters.
                    return renderBitmap(mergeParameters(parameters, lastParameters));
                })
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Optional<Bitmap> render) -> {
                    Log.d(logTag, "[applySkus] complete");
                    callback.onSuccess(render.orNull());
                }, throwable -> {
                    if (throwable instanceof SkipCallbackException) {
                        Log.d(logTag, "[applySkus] task canceled", throwable);
                    } else {
                        Log.e(logTag, "[applySkus] failed", throwable);
                        callback.onFailure(throwable);
                    }
                });

        disposables.add(disposable);
        return DownloadTaskCancelable.NOP;
    }

    /**
     * Resolves the settings, downloads each SKU one after another on the download thread, then
     * renders the merged result on the apply thread.
     */
    private Cancelable downloadAndApplySkus(List<VtoSetting> vtoSettings, DownloadCacheStrategy cacheStrategy, ApplyCallback callback) {
        int downloadTaskSN = downloadTaskSn.incrementAndGet();
        int applyTaskSN = applyTaskSn.incrementAndGet();

        currentTask.cancel();
        DownloadTaskCancelable task = new DownloadTaskCancelable("downloadAndApplySkus");
        currentTask = task;

        // Unlike downloadAndApplyLook, the task is registered with SkuHandler rather than
        // LookHandler.
        SkuHandler.cancelOnReleased(task);
        Disposable disposable = Single
                .fromCallable(() -> {
                    checkDownloadTaskSn(downloadTaskSN);
                    // Resolution here asks for mapping, which is why this path may download under
                    // different product guids than the caller passed.
                    List<VtoSetting> mappedVtoSettings = resolveVtoSettings(vtoSettings, true);
                    for (VtoSetting setting : mappedVtoSettings) {
                        // Rechecked before each SKU so a newer download request stops the loop
                        // between downloads rather than only at the start.
                        checkDownloadTaskSn(downloadTaskSN);
                        MoreFutures.getUninterruptibly(ApplyEffectUtility.downloadSku(setting.productGuid, cacheStrategy,
                                imageSource, task, NetworkTaskManager.TaskPriority.NORMAL, null).toFuture());
                    }
                    return mappedVtoSettings;
                })
                .subscribeOn(downloadScheduler)
                .observeOn(applyScheduler)
                .map((List<VtoSetting> mappedVtoSettings) -> {
                    checkApplyTaskSn(applyTaskSN);
                    HandARParameters parameters = new HandARParameters();
                    applyVtoSettingsToParameters(mappedVtoSettings, parameters);
                    ApplyEventLog event = new ApplyEventLog(YMKFeatures.EventFeature.Nails, eventTracker);
                    ApplyEventLog.putNailParameters(parameters, event);
                    event.build().send();
                    return renderBitmap(mergeParameters(parameters, lastParameters));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Optional<Bitmap> render) -> {
                    Log.d(logTag, "[applySkus] complete");
                    callback.onSuccess(render.orNull());
                }, throwable -> {
                    if (throwable instanceof SkipCallbackException) {
                        Log.d(logTag, "[applySkus] task canceled", throwable);
                    } else {
                        Log.e(logTag, "[applySkus] failed", throwable);
                        callback.onFailure(throwable);
                    }
                });
        disposables.add(disposable);
        return task;
    }

    /**
     * withMapping is used only on the findProductGuids path. Both paths block the calling worker
     * thread until the list is ready.
     */
    private static List<VtoSetting> resolveVtoSettings(List<VtoSetting> vtoSettings, boolean withMapping) {
        // When mapping is on, each setting's product and SKU guids are replaced by the mapped SKU
        // and SKU item guids while its other fields, such as the nail parameter, are kept.
        // Mappings run concurrently on the io scheduler and flatMapSingle collects them in
        // completion order, so the result may not follow the input order.
        if (ProductMappingUtility.isMappingEnabled()) {
            // remap each setting to the mapped product and sku
            return (List) Observable.fromIterable(vtoSettings)
                    .subscribeOn(Schedulers.io())
                    .flatMapSingle(setting -> Single.fromCallable(ProductMappingUtility.getMappingCallable(setting.productGuid, setting.skuGuid))
                            .map(mapping -> VtoSetting.builder(setting)
                                    .setProductGuid(mapping.getSkuGuid())
                                    .setSkuGuid(mapping.getSkuItemGuid())
                                    .build()))
                    .toList()
                    .blockingGet();
        }
        // The raw List cast adapts the element type returned by findProductGuids to
        // List<VtoSetting>.
        return (List) ApplyEffectUtility.findProductGuids(vtoSettings, withMapping).blockingGet();
    }

    /**
     * Only settings whose parameter is a NailParameter change the output; others are ignored, and
     * two settings for the same nail leave the later one's values.
     */
    private void applyVtoSettingsToParameters(List<VtoSetting> mappedVtoSettings, HandARParameters inOut_parameters) {
        for (VtoSetting setting : mappedVtoSettings) {
            // The product guid is passed as the SKU and the SKU guid as the palette, matching
            // applyPalette's parameter order.
            if (setting.parameter instanceof NailParameter) {
                applyPalette(inOut_parameters,
                        ((NailParameter) setting.parameter).nailPosition,
                        setting.productGuid,
                        setting.skuGuid);
            }
        }
    }

    /**
     * Like applyEffectToParameters, but looks the palette up by guid through ContentVersion and
     * applies no effect overrides; an unknown palette, no colours or no extra data leave the nail
     * untouched.
     */
    private void applyPalette(HandARParameters inOut_parameters, NailPosition position, String sku, String palette) {
        // Here palette holds the setting's SKU guid, which is used as the palette guid for the
        // lookup.
        YMKPrimitiveData.Palette pal = ContentVersion.getPalette(palette);
        if (pal == YMKPrimitiveData.Palette.NULL) {
            Log.e(logTag, "Invalid palette " + palette);
            return;
        }
        List<MakeupColor> colors = PanelDataCenter.getPaletteColors(pal);
        if (MoreCollections.isEmpty(colors)) {
            Log.e(logTag, "No color in palette " + palette);
            return;
        }
        Palette.ExtraData extraInfo = GsonHelper.GSON.fromJson(pal.getExtraData(), Palette.ExtraData.class);
        if (extraInfo == null) {
            Log.e(logTag, "No extra info in palette " + palette);
            return;
        }
        // The palette guid is stored as both the SKU item guid and the palette guid of the finish.
        fillNailFinish(inOut_parameters, position, colors.get(0), extraInfo, sku, palette, palette);
    }

    /**
     * Writes one nail's finish in place: position picks index 0 (thumb) to 4 (little finger), the
     * colour's RGB levels become the colour, and the payload's strings are parsed with 0 as the
     * fallback. Every field is overwritten, so calling twice for a nail keeps only the second
     * call's values.
     */
    static void fillNailFinish(HandARParameters inOut_parameters, NailPosition position, MakeupColor makeupColor, Palette.ExtraData payload, String skuGuid, String skuItemGuid, String paletteGuid) {
        CLHandARFilter.NailFinish finish;
        // A null position throws NullPointerException at this switch, as for any enum switch in
        // Java.
        switch (position) {
            case THUMB:
                finish = inOut_parameters.nail_finish[0];
                break;
            case FOREFINGER:
                finish = inOut_parameters.nail_finish[1];
                break;
            case MIDDLE_FINGER:
                finish = inOut_parameters.nail_finish[2];
                break;
            case RING_FINGER:
                finish = inOut_parameters.nail_finish[3];
                break;
            case LITTLE_FINGER:
                finish = inOut_parameters.nail_finish[4];
                break;
            default:
                throw new AssertionError();
        }

        // Enabling the finish is what makes mergeParameters, collectEffectIds and getIntensities
        // treat this nail as having an effect.
        finish.is_enabled = true;
        finish.color = new int[]{makeupColor.getRLevel(), makeupColor.getGLevel(), makeupColor.getBLevel()};
        // Transparency is stored as an integer; getIntensities and toEffectId report 100 minus it
        // as the intensity.
        finish.transparency = TemplateConsts.atoi(payload.transparency, 0);
        finish.light_intensity = TemplateConsts.atoi(payload.light, 0);
        finish.diffuse = TemplateConsts.atoi(payload.diffuse, 0);
        finish.skuGuid = skuGuid;
        finish.skuItemGuid = skuItemGuid;
        finish.paletteGuid = paletteGuid;
        finish.payload = payload;
    }

    /**
     * Returns a copy of {@code out} with the skin smoothing values, the look guid and the enabled nail finishes of {@code src}.
     */
    private static HandARParameters mergeParameters(HandARParameters src, HandARParameters out) {
        // Duplicating out means the caller's lastParameters is not modified by the merge itself.
        HandARParameters res = out.duplicate();
        res.skin_smooth_intensity = src.skin_smooth_intensity;
        res.skin_smooth_color_intensity = src.skin_smooth_color_intensity;
        res.lookGuid = src.lookGuid;
        // Only enabled finishes of src replace those of out; e.g. with out holding a red thumb and
        // src enabling only the forefinger, the result has the red thumb and src's forefinger.
        for (int i = 0; i < 5; ++i) {
            if (src.nail_finish[i].is_enabled) {
                // The finish object is assigned, not copied, so the result shares it with src.
                res.nail_finish[i] = src.nail_finish[i];
            }
        }
        return res;
    }

    /**
     * Turns off the given nails starting from a copy of the current parameters and re-renders;
     * nails not in the set keep their finish.
     */
    @Override
    public void clearEffects(Set<NailPosition> nailPositions, ApplyCallback callback) {
        PerfectLib.assertMainThread();
        checkInitialized();
        Objects.requireNonNull(nailPositions, "nailPositions can't be null");
        ApplyCallback safeCallback = Proxies.dispatchUncaughtException(ApplyCallback.class, nullSafeApplyCallback(callback));
        // Copied before the release check, so a set containing null fails here on the main thread.
        ImmutableSet<NailPosition> copiedNailPositions = ImmutableSet.copyOf(nailPositions);
        try {
            assertNotReleased();
        } catch (Throwable throwable) {
            PfCommons.post(() -> {
                Log.e(logTag, "[clearEffects] failed", throwable);
                safeCallback.onFailure(throwable);
            });
            return;
        }
        // Only counted after the release check passes, so a rejected call does not cancel older
        // queued renders.
        int applyTaskSN = applyTaskSn.incrementAndGet();

        Disposable disposable = Single
                .fromCallable(() -> {
                    checkApplyTaskSn(applyTaskSN);
                    // Works on a duplicate so lastParameters is only replaced through
                    // renderBitmap; an empty set just re-renders the current state.
                    HandARParameters parameters = lastParameters.duplicate();
                    disableNailPositions(copiedNailPositions, parameters);
                    return renderBitmap(parameters);
                })
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Optional<Bitmap> render) -> {
                    Log.d(logTag, "[clearEffects] complete");
                    safeCallback.onSuccess(render.orNull());
                }, throwable -> {
                    if (throwable instanceof SkipCallbackException) {
                        Log.d(logTag, "[clearEffects] task canceled", throwable);
                    } else {
                        Log.e(logTag, "[clearEffects] failed", throwable);
                        safeCallback.onFailure(throwable);
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Clears only the enabled flag; the other finish fields stay, so re-enabling through a later
     * merge is not affected by them.
     */
    private static void disableNailPositions(Set<NailPosition> nailPositions, HandARParameters parameters) {
        for (NailPosition position : nailPositions) {
            // Positions outside the five listed cases are ignored because there is no default
            // branch.
            switch (position) {
                case THUMB:
                    parameters.nail_finish[0].is_enabled = false;
                    break;
                case FOREFINGER:
                    parameters.nail_finish[1].is_enabled = false;
                    break;
                case MIDDLE_FINGER:
                    parameters.nail_finish[2].is_enabled = false;
                    break;
                case RING_FINGER:
                    parameters.nail_finish[3].is_enabled = false;
                    break;
                case LITTLE_FINGER:
                    parameters.nail_finish[4].is_enabled = false;
                    break;
            }
        }
    }

    /**
     * Renders a fresh default HandARParameters, which also becomes lastParameters, discarding
     * every finish and the look guid.
     */
    @Override
    public void clearAllEffects(ApplyCallback callback) {
        PerfectLib.assertMainThread();
        checkInitialized();
        ApplyCallback safeCallback = Proxies.dispatchUncaughtException(ApplyCallback.class, nullSafeApplyCallback(callback));
        try {
            assertNotReleased();
        } catch (Throwable throwable) {
            PfCommons.post(() -> {
                Log.e(logTag, "[clearAllEffects] failed", throwable);
                safeCallback.onFailure(throwable);
            });
            return;
        }
        int applyTaskSN = applyTaskSn.incrementAndGet();

        Disposable disposable = Single
                .fromCallable(() -> {
                    checkApplyTaskSn(applyTaskSN);
                    // The new parameters are not merged with anything, so skin smoothing values
                    // also return to their defaults.
                    return renderBitmap(new HandARParameters());
                })
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Optional<Bitmap> render) -> {
                    Log.d(logTag, "[clearAllEffects] complete");
                    safeCallback.onSuccess(render.orNull());
                }, throwable -> {
                    if (throwable instanceof SkipCallbackException) {
                        Log.d(logTag, "[clearAllEffects] task canceled", throwable);
                    } else {
                        Log.e(logTag, "[clearAllEffects] failed", throwable);
                        safeCallback.onFailure(throwable);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Reads the current finishes on the apply thread without advancing applyTaskSn, so it is never
     * skipped and does not supersede pending renders.
     */
    @Override
    public void getEffectIds(EffectIdCallback callback) {
        PerfectLib.assertMainThread();
        checkInitialized();
        // Unlike the apply methods, a null callback is rejected here rather than replaced with
        // NOP.
        Objects.requireNonNull(callback, "callback can't be null");
        EffectIdCallback safeCallback = Proxies.dispatchUncaughtException(EffectIdCallback.class, callback);
        try {
            assertNotReleased();
        } catch (Throwable throwable) {
            PfCommons.post(() -> {
                Log.e(logTag, "[getEffectIds] failed", throwable);
                safeCallback.onFailure(throwable);
            });
            return;
        }
        // Read on the main thread at call time and passed in, so the worker uses the value in
        // effect when the request was made.
        boolean useProductMapping = ProductMappingUtility.isMappingEnabled();
        Disposable disposable = Single
                .fromCallable(() -> collectEffectIds(useProductMapping, lastParameters))
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<EffectId> effectIds) -> {
                    Log.d(logTag, "[getEffectIds] complete");
                    safeCallback.onSuccess(effectIds);
                }, throwable -> {
                    if (throwable instanceof SkipCallbackException) {
                        Log.d(logTag, "[getEffectIds] task canceled", throwable);
                    } else {
                        Log.e(logTag, "[getEffectIds] failed", throwable);
                        safeCallback.onFailure(throwable);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Collects the {@link EffectId}s of the enabled nail finishes, copied when requested (product mapping on), as the makeup camera does.
     */
    private static List<EffectId> collectEffectIds(boolean filterInvalidColor, HandARParameters inOut_parameters) {
        // Ids are built in fixed order thumb, forefinger, middle, ring, little, one per enabled
        // finish; disabled nails are left out.
        ImmutableList.Builder<EffectId> builder = ImmutableList.builder();
        if (inOut_parameters.nail_finish[0].is_enabled) {
            builder.add(toEffectId(NailPosition.THUMB, inOut_parameters.nail_finish[0]));
        }
        if (inOut_parameters.nail_finish[1].is_enabled) {
            builder.add(toEffectId(NailPosition.FOREFINGER, inOut_parameters.nail_finish[1]));
        }
        if (inOut_parameters.nail_finish[2].is_enabled) {
            builder.add(toEffectId(NailPosition.MIDDLE_FINGER, inOut_parameters.nail_finish[2]));
        }
        if (inOut_parameters.nail_finish[3].is_enabled) {
            builder.add(toEffectId(NailPosition.RING_FINGER, inOut_parameters.nail_finish[3]));
        }
        if (inOut_parameters.nail_finish[4].is_enabled) {
            builder.add(toEffectId(NailPosition.LITTLE_FINGER, inOut_parameters.nail_finish[4]));
        }
        // The built list is already immutable, so the copy below does not change its contents.
        List<EffectId> inOut_effectIds = builder.build();
        // Despite its name, the flag only selects whether the ids are copied.
        if (filterInvalidColor) {
            inOut_effectIds = ImmutableList.copyOf(inOut_effectIds);
        }
        return inOut_effectIds;
    }

    private static EffectId toEffectId(NailPosition position, CLHandARFilter.NailFinish finish) {
        // Rebuilds an EffectId from a finish: intensity is 100 minus transparency, e.g.
        // transparency 30 gives intensity 70, and the colour is repacked from the stored RGB
        // levels. The payload cast holds because fillNailFinish stores a Palette.ExtraData.
        return EffectId.newBuilder(PerfectEffect.NAIL)
                .setNailPosition(position)
                .setPayload((Palette.ExtraData) finish.payload)
                .setProductGuid(finish.skuGuid)
                .setSkuGuid(finish.skuItemGuid)
                .setSubItemGuid(finish.paletteGuid)
                .setIntensities(Collections.singletonList(100 - finish.transparency))
                .setMakeupColors(Collections.singletonList(new MakeupColor(Color.rgb(finish.color[0], finish.color[1], finish.color[2]))))
                .build();
    }

    /**
     * Rebuilds parameters from effect ids; when isDefaultTransparency is true the result replaces
     * the current state, otherwise it is merged into lastParameters.
     */
    @Override
    public void applyEffectIds(List<EffectId> effectIds, boolean isDefaultTransparency, ApplyCallback callback) {
        PerfectLib.assertMainThread();
        checkInitialized();
        Objects.requireNonNull(effectIds, "effectIds can't be null");
        ApplyCallback safeCallback = Proxies.dispatchUncaughtException(ApplyCallback.class, nullSafeApplyCallback(callback));
        // Copied before the release check, so a null element fails on the main thread.
        ImmutableList<EffectId> copiedEffectIds = ImmutableList.copyOf(effectIds);
        try {
            assertNotReleased();
        } catch (Throwable throwable) {
            PfCommons.post(() -> {
                Log.e(logTag, "[applyEffectIds] failed", throwable);
                safeCallback.onFailure(throwable);
            });
            return;
        }
        int applyTaskSN = applyTaskSn.incrementAndGet();

        Disposable disposable = Single
                .fromCallable(() -> {
                    checkApplyTaskSn(applyTaskSN);
                    HandARParameters parameters = new HandARParameters();
                    for (EffectId effectId : copiedEffectIds) {
                        // Ids without a nail position are skipped, so non-nail ids in the list do
                        // nothing.
                        if (effectId.nailPosition == null) {
                            continue;
                        }
                        // Transparency is derived from the first intensity, e.g. intensity 80
                        // gives "20"; a null payload throws and the whole request reaches
                        // onFailure.
                        Palette.ExtraData payload = new Palette.ExtraData.Builder(Objects.requireNonNull(effectId.payload))
                                .setTransparency(String.valueOf(100 - effectId.intensities.get(0)))
                                .build();
                        // Only the first makeup colour is used; empty colour or intensity lists
                        // throw and the request fails.
                        fillNailFinish(parameters, effectId.nailPosition, effectId.makeupColors.get(0), payload,
                                effectId.productGuid, effectId.skuGuid, effectId.paletteGuid);
                    }
                    ApplyEventLog event = new ApplyEventLog(YMKFeatures.EventFeature.Nails, eventTracker);
                    ApplyEventLog.putNailParameters(parameters, event);
                    event.build().send();
                    // when not replacing, the given effects are combined with the current ones
                    return renderBitmap(!isDefaultTransparency ? mergeParameters(parameters, lastParameters) : parameters);
                })
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Optional<Bitmap> render) -> {
                    Log.d(logTag, "[applyEffectIds] complete");
                    safeCallback.onSuccess(render.orNull());
                }, throwable -> {
                    if (throwable instanceof SkipCallbackException) {
                        Log.d(logTag, "[applyEffectIds] task canceled", throwable);
                    } else {
                        Log.e(logTag, "[applyEffectIds] failed", throwable);
                        safeCallback.onFailure(throwable);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Reports product ids for the current finishes, dropping entries whose product guid is "N/A"
     * or whose SKU is not in the product's mask.
     */
    @Override
    public void getProductIds(ProductIdCallback callback) {
        PerfectLib.assertMainThread();
        checkInitialized();
        Objects.requireNonNull(callback, "callback can't be null");
        ProductIdCallback safeCallback = Proxies.dispatchUncaughtException(ProductIdCallback.class, callback);
        try {
            assertNotReleased();
        } catch (Throwable throwable) {
            PfCommons.post(() -> {
                Log.e(logTag, "[getProductIds] failed", throwable);
                safeCallback.onFailure(throwable);
            });
            return;
        }
        boolean useProductMapping = ProductMappingUtility.isMappingEnabled();
        Disposable disposable = Single
                .fromCallable(() -> {
                    List<EffectId> effectIds = collectEffectIds(useProductMapping, lastParameters);
                    ImmutableList.Builder<ProductId> builder = ImmutableList.builder();
                    for (EffectId effectId : effectIds) {
                        // The "N/A" guid is skipped silently, without the log line used for masked
                        // SKUs.
                        if (!"N/A".equals(effectId.productGuid)) {
                            // A SKU outside the product mask is logged and left out, so the result
                            // can be shorter than the enabled nail count.
                            if (!SkuHandler.getProductMaskSkuGuids(effectId.productGuid).contains(effectId.skuGuid)) {
                                Log.d(logTag, "[getProductIds] Filter out SKU by product mask. productGuid="
                                        + effectId.productGuid + ", skuGuid=" + effectId.skuGuid);
                                continue;
                            }
                            builder.add(new ProductId(effectId));
                        }
                    }
                    return builder.build();
                })
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<ProductId> productIds) -> {
                    Log.d(logTag, "[getProductIds] complete");
                    safeCallback.onSuccess(productIds);
                }, throwable -> {
                    if (throwable instanceof SkipCallbackException) {
                        Log.d(logTag, "[getProductIds] task canceled", throwable);
                    } else {
                        Log.e(logTag, "[getProductIds] failed", throwable);
                        safeCallback.onFailure(throwable);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Maps each enabled nail to 100 minus its transparency, in thumb-to-little order; like
     * getEffectIds it neither advances nor checks applyTaskSn.
     */
    @Override
    public void getIntensities(IntensitiesCallback callback) {
        PerfectLib.assertMainThread();
        checkInitialized();
        Objects.requireNonNull(callback, "callback can't be null");
        IntensitiesCallback safeCallback = Proxies.dispatchUncaughtException(IntensitiesCallback.class, callback);
        try {
            assertNotReleased();
        } catch (Throwable throwable) {
            PfCommons.post(() -> {
                Log.e(logTag, "[getIntensities] failed", throwable);
                safeCallback.onFailure(throwable);
            });
            return;
        }
        Disposable disposable = Single
                .fromCallable(() -> {
                    // Read on the apply thread, so renders queued before this call have already
                    // updated it.
                    HandARParameters parameters = lastParameters;
                    ImmutableMap.Builder<NailPosition, Integer> builder = ImmutableMap.builder();
                    if (parameters.nail_finish[0].is_enabled) {
                        builder.put(NailPosition.THUMB, 100 - parameters.nail_finish[0].transparency);
                    }
                    if (parameters.nail_finish[1].is_enabled) {
                        builder.put(NailPosition.FOREFINGER, 100 - parameters.nail_finish[1].transparency);
                    }
                    if (parameters.nail_finish[2].is_enabled) {
                        builder.put(NailPosition.MIDDLE_FINGER, 100 - parameters.nail_finish[2].transparency);
                    }
                    if (parameters.nail_finish[3].is_enabled) {
                        builder.put(NailPosition.RING_FINGER, 100 - parameters.nail_finish[3].transparency);
                    }
                    if (parameters.nail_finish[4].is_enabled) {
                        builder.put(NailPosition.LITTLE_FINGER, 100 - parameters.nail_finish[4].transparency);
                    }
                    return builder.build();
                })
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Map<NailPosition, Integer> intensities) -> {
                    Log.d(logTag, "[getIntensities] complete");
                    safeCallback.onSuccess(intensities);
                }, throwable -> {
                    if (throwable instanceof SkipCallbackException) {
                        Log.d(logTag, "[getIntensities] task canceled", throwable);
                    } else {
                        Log.e(logTag, "[getIntensities] failed", throwable);
                        safeCallback.onFailure(throwable);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Changes only the transparency of the nails present in the map and re-renders; nails absent
     * from the map keep their values.
     */
    @Override
    public void setIntensities(Map<NailPosition, Integer> intensities, ApplyCallback callback) {
        PerfectLib.assertMainThread();
        checkInitialized();
        Objects.requireNonNull(intensities, "intensities can't be null");
        ApplyCallback safeCallback = Proxies.dispatchUncaughtException(ApplyCallback.class, nullSafeApplyCallback(callback));
        // ImmutableMap.copyOf rejects null keys and values, so such input fails here on the main
        // thread.
        ImmutableMap<NailPosition, Integer> copiedIntensities = ImmutableMap.copyOf(intensities);
        try {
            assertNotReleased();
        } catch (Throwable throwable) {
            PfCommons.post(() -> {
                Log.e(logTag, "[setIntensities] failed", throwable);
                safeCallback.onFailure(throwable);
            });
            return;
        }
        int applyTaskSN = applyTaskSn.incrementAndGet();

        Disposable disposable = Single
                .fromCallable(() -> {
                    checkApplyTaskSn(applyTaskSN);
                    // Edits a duplicate; enabled flags are not changed, so setting an intensity on
                    // a disabled nail has no visible effect.
                    HandARParameters parameters = lastParameters.duplicate();
                    if (copiedIntensities.containsKey(NailPosition.THUMB)) {
                        // Intensity becomes transparency by subtraction from 100, e.g. 75 gives
                        // 25.
                        parameters.nail_finish[0].transparency = 100 - copiedIntensities.get(NailPosition.THUMB);
                    }
                    if (copiedIntensities.containsKey(NailPosition.FOREFINGER)) {
                        parameters.nail_finish[1].transparency = 100 - copiedIntensities.get(NailPosition.FOREFINGER);
                    }
                    if (copiedIntensities.containsKey(NailPosition.MIDDLE_FINGER)) {
                        parameters.nail_finish[2].transparency = 100 - copiedIntensities.get(NailPosition.MIDDLE_FINGER);
                    }
                    if (copiedIntensities.containsKey(NailPosition.RING_FINGER)) {
                        parameters.nail_finish[3].transparency = 100 - copiedIntensities.get(NailPosition.RING_FINGER);
                    }
                    if (copiedIntensities.containsKey(NailPosition.LITTLE_FINGER)) {
                        parameters.nail_finish[4].transparency = 100 - copiedIntensities.get(NailPosition.LITTLE_FINGER);
                    }
                    // No apply event is sent on this path, unlike the apply methods.
                    return renderBitmap(parameters);
                })
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Optional<Bitmap> render) -> {
                    Log.d(logTag, "[setIntensities] complete");
                    safeCallback.onSuccess(render.orNull());
                }, throwable -> {
                    if (throwable instanceof SkipCallbackException) {
                        Log.d(logTag, "[setIntensities] task canceled", throwable);
                    } else {
                        Log.e(logTag, "[setIntensities] failed", throwable);
                        safeCallback.onFailure(throwable);
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Called first by every public entry point on the main thread; subclasses decide what counts
     * as initialized and how failure is reported.
     */
    abstract void checkInitialized();

    /**
     * Overridable hook; each caller treats anything it throws as a release failure and reports it
     * through onFailure.
     */
    void assertNotReleased() {
    }

    /**
     * Sends a capture event describing the current nail parameters; it has no callback and no
     * main-thread assertion.
     */
    public void logCaptureEvent() {
        // Scheduled on applyScheduler so it reads lastParameters after any render queued before
        // it; failures are only logged and the subscription is not added to disposables.
        Completable
                .fromAction(() -> {
                    CaptureEventLog builder = new CaptureEventLog(null);
                    CaptureEventLog.putNailParameters(lastParameters, builder);
                    builder.send();
                })
                .subscribeOn(applyScheduler)
                .subscribe(
                        () -> { },
                        t -> Log.e(logTag, "[logCaptureEvent] failed", t)
                );
    }
}
