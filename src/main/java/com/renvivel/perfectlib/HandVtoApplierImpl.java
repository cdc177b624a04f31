/*
 * Base class for hand try-on appliers: it turns try-on settings or saved effect ids into a
 * HandParameter, renders it, and hands the Bitmap back through callbacks on the Android main
 * thread. Subclasses supply the readiness check, preparation, parameter building, rendering and
 * effect-id conversion. Downloads run on one single-thread scheduler and parameter building and
 * rendering on another. Two serial counters let a newer request make older queued work throw
 * SkipCallbackException, which is logged but never passed to a callback. The appliedParameter
 * field records the last rendered parameter and is read back by the id, product and capture
 * methods.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.common.PfCommons;
import com.renvivel.common.concurrent.NamedThreadFactory;
import com.renvivel.common.guava.MoreFutures;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.common.reflect.Proxies;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.internal.SkipCallbackException;
import com.renvivel.perfectlib.ph.clflurry.ApplyEventLog;
import com.renvivel.perfectlib.ph.clflurry.CaptureEventLog;
import com.renvivel.perfectlib.ph.utility.HandParameter;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Scheduler;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every callback-taking entry point asserts the main thread, calls checkReady, and then calls
 * prepare before queuing any work.
 */
abstract class HandVtoApplierImpl {
    final String applierName;
    private final CompositeDisposable disposables;
    final PerfectEffect effect;
    private final ApplyEventLog.EventLogParams eventParams;
    /**
     * Single-threaded, so downloads from successive requests run one at a time in submission
     * order.
     */
    private final Scheduler downloadScheduler;
    /**
     * Single-threaded, so building, rendering and every read or write of appliedParameter in this
     * class run in submission order on one thread.
     */
    private final Scheduler applyScheduler;
    /**
     * Only applyWithDownload increments this serial, so cache-only applies never stop a running
     * download.
     */
    private final AtomicInteger downloadTaskSerial = new AtomicInteger();
    /**
     * Incremented by applyFromCache, applyWithDownload, clearAllEffects and applyEffectIds;
     * getEffectIds and getProductIds neither bump nor check it, so they are never skipped.
     */
    private final AtomicInteger applyTaskSerial = new AtomicInteger();
    /**
     * Starts as NOP and is replaced by each download apply after the previous one is canceled;
     * only applyVtoSettings reaches it, and that method asserts the main thread.
     */
    private Cancelable currentCancelable = DownloadTaskCancelable.NOP;
    /**
     * Read once when the instance is built, so a later configuration change does not affect this
     * applier.
     */
    final Configuration.ImageSource imageSource = PerfectLib.configuration.imageSource;
    /**
     * Null until a render succeeds, and null again after clearAllEffects, which collectEffectIds
     * turns into an empty list.
     */
    HandParameter appliedParameter;

    HandVtoApplierImpl(String applierName, CompositeDisposable disposables, PerfectEffect effect, ApplyEventLog.EventLogParams eventParams) {
        this.applierName = applierName;
        this.disposables = disposables;
        this.effect = effect;
        this.eventParams = eventParams;
        // The thread names put applierName first, so each applier's worker threads can be told
        // apart in logs and dumps.
        this.downloadScheduler = Schedulers.from(Executors.newSingleThreadExecutor(NamedThreadFactory.withName(applierName + "#downloadTaskExecutor")));
        this.applyScheduler = Schedulers.from(Executors.newSingleThreadExecutor(NamedThreadFactory.withName(applierName + "#applyTaskExecutor")));
    }

    /**
     * Called synchronously on the caller's thread before anything else, so anything it throws
     * reaches the caller directly rather than a callback.
     */
    abstract void checkReady();

    /**
     * Runs on the main thread after checkReady; a throwable from it is routed to the callback's
     * onFailure and the request is dropped.
     */
    abstract void prepare();

    /**
     * Awaited on the apply thread by clearAllEffects to get the image with no effect applied.
     */
    abstract ListenableFuture<Bitmap> getCurrentBitmap();

    /**
     * Receives settings already resolved (and, for download applies, downloaded) and runs on the
     * apply thread.
     */
    abstract HandParameter buildHandParameter(List<VtoSetting> vtoSettings) throws IllegalStateException;

    /**
     * Its future is awaited uninterruptibly on the apply thread.
     */
    abstract ListenableFuture<Bitmap> renderBitmap(HandParameter parameter);

    abstract EffectId toEffectId(HandParameter handParameter);

    /**
     * Rejects null, unlike logCaptureEvent, because every caller has just built or chosen a
     * parameter.
     */
    final void logApplyEvent(HandParameter handParameter) {
        Objects.requireNonNull(handParameter, "handParameter can't be null");
        ApplyEventLog applyEventLog = new ApplyEventLog(effect.eventFeature, eventParams);

        ApplyEventLog.putParameters(handParameter, applyEventLog);

        applyEventLog.build().send();
    }

    /**
     * Receives appliedParameter from logCurrentCapture, which is null before any apply or after
     * clearAllEffects; no null check is done here.
     */
    final void logCaptureEvent(HandParameter handParameter) {
        CaptureEventLog captureEventLog = new CaptureEventLog(null);

        CaptureEventLog.putParameters(effect.eventFeature, handParameter, captureEventLog);

        captureEventLog.send();
    }

    // A newer request bumps the serial number, so results of older tasks are skipped.
    private void checkDownloadTask(int expected) {
        // Example: request A takes serial 1 and request B takes 2 before A's task runs; A's check
        // sees 2 ≠ 1 and throws, and its error handler only logs it.
        int current = downloadTaskSerial.get();
        if (current != expected) {
            throw new SkipCallbackException("currentDownloadTaskSN(" + current + ") != expectedDownloadTaskSN(" + expected + ")");
        }
    }

    /**
     * Checked only when apply-stage work starts, so a task already past this check still renders
     * and its callback still fires.
     */
    private void checkApplyTask(int expected) {
        int current = applyTaskSerial.get();
        if (current != expected) {
            throw new SkipCallbackException("currentApplyTaskSN(" + current + ") != expectedApplyTaskSN(" + expected + ")");
        }
    }

    /**
     * Blocks the apply thread until rendering ends, and sets appliedParameter only if renderBitmap
     * does not throw, so a failed render keeps the previous value. A null Bitmap is wrapped in
     * Optional because RxJava Singles cannot emit null; callbacks get it back as null through
     * orNull.
     */
    final Optional<Bitmap> toOptionalBitmap(HandParameter handParameter) {
        final Bitmap resultBitmap = MoreFutures.getUninterruptibly(renderBitmap(handParameter));
        appliedParameter = handParameter;
        return Optional.fromNullable(resultBitmap);
    }

    Cancelable applyVtoSettings(List<VtoSetting> vtoSettings, ApplyCallback callback) {
        PerfectLib.assertMainThread();
        checkReady();
        Objects.requireNonNull(vtoSettings, "vtoSettings can't be null");
        final ApplyCallback proxiedCallback = Proxies.dispatchUncaughtException(ApplyCallback.class, callback);
        // The Guava copy keeps later changes to the caller's list out of background work and
        // throws on null elements.
        final ImmutableList<VtoSetting> copiedVtoSettings = ImmutableList.copyOf(vtoSettings);
        try {
            prepare();
        } catch (Throwable tr) {
            // The failure is passed on through PfCommons.post rather than invoked here, and NOP is
            // returned because no task was started.
            PfCommons.post(() -> {
                Log.e(applierName, "[apply] failed", tr);
                proxiedCallback.onFailure(tr);
            });
            return DownloadTaskCancelable.NOP;
        }
        // Read once per request, so all downloads for this request use the same strategy.
        final DownloadCacheStrategy cacheStrategy = PerfectLib.downloadCacheStrategy;

        Log.d(applierName, "[apply] copiedVtoSettings=" + copiedVtoSettings + ", cacheStrategy=" + cacheStrategy);

        // CACHE_ONLY skips the download stage entirely; the returned NOP means such an apply can
        // only be superseded, not canceled.
        if (cacheStrategy == DownloadCacheStrategy.CACHE_ONLY) {
            return applyFromCache(copiedVtoSettings, proxiedCallback);
        } else {
            return applyWithDownload(copiedVtoSettings, cacheStrategy, proxiedCallback);
        }
    }

    private Cancelable applyFromCache(List<VtoSetting> vtoSettings,
                                      ApplyCallback callback) {
        // Only the apply serial moves: an earlier download apply keeps downloading, but its apply
        // stage then fails checkApplyTask and is dropped.
        final int applyTaskSN = applyTaskSerial.incrementAndGet();

        final Disposable applyTaskDisposable = Single.fromCallable(() -> {
            checkApplyTask(applyTaskSN);

            // queryFromServer is false so resolving stays off the network path in the non-mapping
            // branch.
            final List<VtoSetting> resolvedVtoSettings = resolveVtoSettings(vtoSettings, false);

            final HandParameter handParameter = buildHandParameter(resolvedVtoSettings);

            logApplyEvent(handParameter);

            return toOptionalBitmap(handParameter);
        })
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bitmap -> {
                            Log.d(applierName, "[applySkus] complete");
                            callback.onSuccess(bitmap.orNull());
                        },
                        throwable -> {
                            if (throwable instanceof SkipCallbackException) {
                                Log.d(applierName, "[applySkus] task canceled", throwable);
                            } else {
                                Log.e(applierName, "[applySkus] failed", throwable);
                                callback.onFailure(throwable);
                            }
                        }
                );

        // Added to the shared composite so whoever owns it can dispose all pending work from this
        // applier at once.
        disposables.add(applyTaskDisposable);

        return DownloadTaskCancelable.NOP;
    }

    private Cancelable applyWithDownload(List<VtoSetting> vtoSettings,
                                         DownloadCacheStrategy cacheStrategy,
                                         ApplyCallback callback) {
        // Both serials move, so this request supersedes earlier download applies as well as any
        // queued apply, clear or effect-id work.
        final int downloadTaskSN = downloadTaskSerial.incrementAndGet();
        final int applyTaskSN = applyTaskSerial.incrementAndGet();

        // The previous download is canceled before the new one is scheduled; its task also fails
        // the serial check at its next step.
        currentCancelable.cancel();

        final DownloadTaskCancelable downloadTaskCancelable = new DownloadTaskCancelable("downloadAndApplySkus");
        currentCancelable = downloadTaskCancelable;
        SkuHandler.cancelOnReleased(downloadTaskCancelable);

        final Disposable applyTaskDisposable = Single.fromCallable(() -> {
            // Checked before resolving and again before each SKU, so a superseded task stops
            // between items; a download already in flight ends only through
            // downloadTaskCancelable.
            checkDownloadTask(downloadTaskSN);

            final List<VtoSetting> resolvedVtoSettings = resolveVtoSettings(vtoSettings, true);

            for (VtoSetting entry : resolvedVtoSettings) {
                checkDownloadTask(downloadTaskSN);

                // Downloads run one after another in list order on the download thread; any
                // failure ends the task and reaches the error callback, and no rendering happens.
                MoreFutures.getUninterruptibly(
                        ApplyEffectUtility.downloadSku(
                                entry.productGuid,
                                cacheStrategy,
                                imageSource,
                                downloadTaskCancelable,
                                NetworkTaskManager.TaskPriority.NORMAL,
                                null
                        ).toFuture()
                );
            }

            return resolvedVtoSettings;
        })
                .subscribeOn(downloadScheduler)
                .observeOn(applyScheduler)
                .map(resolvedVtoSettings -> {
                    // Runs on the apply thread after all downloads; a clear, effect-id apply or
                    // newer apply issued during the download makes this check throw, so the
                    // downloaded result is dropped.
                    checkApplyTask(applyTaskSN);

                    final HandParameter handParameter = buildHandParameter(resolvedVtoSettings);

                    logApplyEvent(handParameter);

                    return toOptionalBitmap(handParameter);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bitmap -> {
                            Log.d(applierName, "[applySkus] complete");
                            callback.onSuccess(bitmap.orNull());
                        },
                        throwable -> {
                            if (throwable instanceof SkipCallbackException) {
                                Log.d(applierName, "[applySkus] task canceled", throwable);
                            } else {
                                Log.e(applierName, "[applySkus] failed", throwable);
                                callback.onFailure(throwable);
                            }
                        }
                );

        disposables.add(applyTaskDisposable);

        // The caller can cancel this to stop pending downloads; the apply stage is not stopped by
        // it.
        return downloadTaskCancelable;
    }

    private static List<VtoSetting> resolveVtoSettings(List<VtoSetting> vtoSettings,
                                                       boolean queryFromServer) {
        // With mapping enabled, queryFromServer is ignored and each setting's product and SKU
        // GUIDs are swapped for mapped values.
        if (ProductMappingUtility.isMappingEnabled()) {
            // flatMapSingle on io threads runs the lookups concurrently and emits in completion
            // order, so the result order can differ from the input; blockingGet holds the download
            // or apply thread until all finish.
            return Observable.fromIterable(vtoSettings)
                    .subscribeOn(Schedulers.io())
                    .flatMapSingle(vtoSetting -> Single.fromCallable(ProductMappingUtility.getMappingCallable(vtoSetting.productGuid, vtoSetting.skuGuid))
                            .map(skuPair -> VtoSetting.builder(vtoSetting)
                                    .setProductGuid(skuPair.getSkuGuid())
                                    .setSkuGuid(skuPair.getSkuItemGuid())
                                    .build())
                    )
                    .toList()
                    .blockingGet();
        } else {
            // Without mapping, lookup of product GUIDs is delegated, passing queryFromServer
            // through, and the calling worker thread waits for it.
            return ApplyEffectUtility.findProductGuids(vtoSettings, queryFromServer).blockingGet();
        }
    }

    void clearAllEffects(ApplyCallback callback) {
        PerfectLib.assertMainThread();
        checkReady();
        final ApplyCallback proxiedCallback = Proxies.dispatchUncaughtException(ApplyCallback.class, callback);
        try {
            prepare();
        } catch (Throwable tr) {
            PfCommons.post(() -> {
                Log.e(applierName, "[clearAllEffects] failed", tr);
                proxiedCallback.onFailure(tr);
            });
            return;
        }
        // Bumping the apply serial drops the render stage of any earlier queued apply, though its
        // downloads still run.
        final int taskSN = applyTaskSerial.incrementAndGet();

        final Disposable disposable = Single.fromCallable(() -> {
            checkApplyTask(taskSN);

            final Bitmap retBitmap = MoreFutures.getUninterruptibly(getCurrentBitmap());
            // Cleared only after the current bitmap is obtained, so a failure here leaves the
            // previous parameter recorded.
            appliedParameter = null;
            return Optional.fromNullable(retBitmap);
        })
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bitmap -> {
                            Log.d(applierName, "[clearAllEffects] complete");
                            proxiedCallback.onSuccess(bitmap.orNull());
                        },
                        throwable -> {
                            if (throwable instanceof SkipCallbackException) {
                                Log.d(applierName, "[clearAllEffects] task canceled", throwable);
                            } else {
                                Log.e(applierName, "[clearAllEffects] failed", throwable);
                                proxiedCallback.onFailure(throwable);
                            }
                        }
                );

        disposables.add(disposable);
    }

    void getEffectIds(EffectIdCallback callback) {
        PerfectLib.assertMainThread();
        checkReady();
        Objects.requireNonNull(callback, "callback can't be null");
        final EffectIdCallback proxiedCallback = Proxies.dispatchUncaughtException(EffectIdCallback.class, callback);
        try {
            prepare();
        } catch (Throwable tr) {
            PfCommons.post(() -> {
                Log.e(applierName, "[getEffectIds] failed", tr);
                proxiedCallback.onFailure(tr);
            });
            return;
        }
        // Read on the main thread when called, not when the task runs.
        final boolean queryFromApi = ProductMappingUtility.isMappingEnabled();

        // Queued on the apply thread behind earlier applies and clears, so it reports their
        // outcome; appliedParameter is read when the task runs, not at call time.
        final Disposable disposable = Single.fromCallable(() -> collectEffectIds(queryFromApi, appliedParameter))
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        effectIds -> {
                            Log.d(applierName, "[getEffectIds] complete");
                            proxiedCallback.onSuccess(effectIds);
                        },
                        throwable -> {
                            if (throwable instanceof SkipCallbackException) {
                                Log.d(applierName, "[getEffectIds] task canceled", throwable);
                            } else {
                                Log.e(applierName, "[getEffectIds] failed", throwable);
                                proxiedCallback.onFailure(throwable);
                            }
                        }
                );

        disposables.add(disposable);
    }

    private List<EffectId> collectEffectIds(boolean queryFromApi,
                                            HandParameter appliedParameter) {
        // The result holds at most one entry, built from appliedParameter.
        final ImmutableList.Builder<EffectId> effectIdsBuilder = ImmutableList.builder();

        if (appliedParameter != null) {
            effectIdsBuilder.add(toEffectId(appliedParameter));
        }

        final ImmutableList<EffectId> effectIds = effectIdsBuilder.build();
        // Both branches yield the same entries.
        return queryFromApi ? ImmutableList.copyOf(effectIds) : effectIds;
    }

    void applyEffectIds(List<EffectId> effectIds, ApplyCallback callback) {
        PerfectLib.assertMainThread();
        checkReady();
        Objects.requireNonNull(effectIds, "effectIds can't be null");
        final ApplyCallback proxiedCallback = Proxies.dispatchUncaughtException(ApplyCallback.class, callback);
        final List<EffectId> copiedEffectIds = ImmutableList.copyOf(effectIds);
        try {
            prepare();
        } catch (Throwable tr) {
            PfCommons.post(() -> {
                Log.e(applierName, "[applyEffectIds] failed", tr);
                proxiedCallback.onFailure(tr);
            });
            return;
        }
        // Superseding works as in clearAllEffects: earlier queued applies are dropped at their
        // check.
        final int applyTaskSN = applyTaskSerial.incrementAndGet();

        final Disposable disposable = Single.fromCallable(() -> {
            checkApplyTask(applyTaskSN);

            HandParameter handParameter = null;
            // The first entry whose parameter is a HandParameter and whose type equals this
            // applier's effect wins; example: [id of another type, A, B] picks A and ignores B.
            // The parameter is rendered as stored, with no resolving or downloading.
            for (EffectId entry : copiedEffectIds) {
                if (!(entry.parameter instanceof HandParameter) || entry.type != effect) {
                    continue;
                }
                handParameter = (HandParameter) entry.parameter;
                break;
            }
            if (handParameter == null) {
                // Delivered to onFailure through the error handler, since it is not a
                // SkipCallbackException.
                throw new IllegalArgumentException("No valid " + effect + " effect id");
            }

            logApplyEvent(handParameter);

            return toOptionalBitmap(handParameter);
        })
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bitmap -> {
                            Log.d(applierName, "[applyEffectIds] complete");
                            proxiedCallback.onSuccess(bitmap.orNull());
                        },
                        throwable -> {
                            if (throwable instanceof SkipCallbackException) {
                                Log.d(applierName, "[applyEffectIds] task canceled", throwable);
                            } else {
                                Log.e(applierName, "[applyEffectIds] failed", throwable);
                                proxiedCallback.onFailure(throwable);
                            }
                        }
                );

        disposables.add(disposable);
    }

    void getProductIds(ProductIdCallback callback) {
        PerfectLib.assertMainThread();
        checkReady();
        Objects.requireNonNull(callback, "callback can't be null");
        final ProductIdCallback proxiedCallback = Proxies.dispatchUncaughtException(ProductIdCallback.class, callback);
        try {
            prepare();
        } catch (Throwable tr) {
            PfCommons.post(() -> {
                Log.e(applierName, "[getProductIds] failed", tr);
                proxiedCallback.onFailure(tr);
            });
            return;
        }

        final boolean queryFromApi = ProductMappingUtility.isMappingEnabled();
        final Disposable disposable = Single.fromCallable(() -> {
            final List<EffectId> effectIds = collectEffectIds(queryFromApi, appliedParameter);
            ImmutableList.Builder<ProductId> productIdBuilder = ImmutableList.builder();
            for (EffectId entry : effectIds) {
                // Entries with the literal productGuid "N/A" are left out of the product list.
                if ("N/A".equals(entry.productGuid)) {
                    continue;
                }

                // An entry is kept only if its SKU is in the product-mask set for its product;
                // example: mask {s1, s2} with skuGuid s3 is filtered out and logged.
                final Set<String> validSkuGuids = SkuHandler.getProductMaskSkuGuids(entry.productGuid);
                if (!validSkuGuids.contains(entry.skuGuid)) {
                    Log.d(applierName, "[getProductIds] Filter out SKU by product mask. productGuid=" + entry.productGuid + ", skuGuid=" + entry.skuGuid);
                    continue;
                }
                productIdBuilder.add(new ProductId(entry));
            }
            return productIdBuilder.build();
        })
                .subscribeOn(applyScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        productIds -> {
                            Log.d(applierName, "[getProductIds] complete");
                            proxiedCallback.onSuccess(productIds);
                        },
                        throwable -> {
                            if (throwable instanceof SkipCallbackException) {
                                Log.d(applierName, "[getProductIds] task canceled", throwable);
                            } else {
                                Log.e(applierName, "[getProductIds] failed", throwable);
                                proxiedCallback.onFailure(throwable);
                            }
                        }
                );
        disposables.add(disposable);
    }

    void logCurrentCapture() {
        // Skips the main-thread assert and checkReady, is not added to disposables, and only logs
        // errors; running on the apply thread makes it see the parameter from already-queued
        // applies.
        Completable.fromAction(() -> logCaptureEvent(appliedParameter))
                .subscribeOn(applyScheduler)
                .subscribe(
                        () -> {
                            // do nothing
                        },
                        throwable -> Log.e(applierName, "[logCaptureEvent] failed", throwable)
                );
    }

    /**
     * onSuccess can receive null when rendering produced no bitmap; prepare failures reach
     * onFailure through PfCommons.post, and task results arrive on the Android main thread.
     */
    interface ApplyCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure(Throwable throwable);
    }

    /**
     * The list holds zero or one entries, depending on whether an effect is currently applied.
     */
    interface EffectIdCallback {
        void onSuccess(List<EffectId> effectIds);

        void onFailure(Throwable throwable);
    }

    /**
     * Holds the current effect's id converted to a ProductId, unless it was filtered out by the
     * "N/A" or product-mask checks.
     */
    interface ProductIdCallback {
        void onSuccess(List<ProductId> productIds);

        void onFailure(Throwable throwable);
    }
}
