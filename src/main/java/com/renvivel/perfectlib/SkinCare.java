/*
 * Runs a skin-analysis engine in two modes: live camera tracking and still-image reports. In live
 * mode, camera buffers go to a dedicated frame thread, which tracks the face and posts quality
 * snapshots to a callback. The same buffers are also drawn through a renderer. In still-image
 * mode, setImage stores a bitmap and face alignment data. Later report, skin-type, score and
 * overlay requests read that state. All of that work runs on one static single-thread scheduler,
 * and results arrive on the main thread. Creation checks the license and module support, then gets
 * the feature list from a preference cache or the network. The constructor then loads native
 * models and keeps only the features whose model files exist.
 */
package com.renvivel.perfectlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torletro.clgpuimage.GPUImageRenderer;
import com.torletro.clgpuimage.SkinSmoothFilter;
import com.renvivel.common.PfCommons;
import com.renvivel.common.PfCommonsJni;
import com.renvivel.common.concurrent.NamedThreadFactory;
import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.rx.Observables;
import com.renvivel.common.utility.BasicPreferences;
import com.renvivel.common.utility.Bitmaps;
import com.renvivel.common.utility.DatabaseSharedPreferences;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.ToastUtils;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.core.ImageBufferBridge;
import com.renvivel.perfectlib.core.VenusModel.Assets;
import com.renvivel.perfectlib.core.VenusModel.Files;
import com.renvivel.perfectlib.developermode.WatermarkBlender;
import com.renvivel.perfectlib.exceptions.ModuleLoadFailedException;
import com.renvivel.perfectlib.jniproxy.CImageBuffer;
import com.renvivel.perfectlib.jniproxy.CUISkinCareAI;
import com.renvivel.perfectlib.jniproxy.SkinCareFaceAlignData;
import com.renvivel.perfectlib.makeupcam.camera.FrameProcessingThread;
import com.renvivel.perfectlib.makeupcam.camera.LivePreviewHelper;
import com.renvivel.perfectlib.makeupcam.camera.SkinCare3.BadLightingReport;
import com.renvivel.perfectlib.makeupcam.camera.SkinCare3.OverallReport;
import com.renvivel.perfectlib.makeupcam.camera.SkinCare3.SkinCareCheckResult;
import com.renvivel.perfectlib.makeupcam.camera.SkinCare3.SkinFeatureReport;
import com.renvivel.perfectlib.ymk.clflurry.MCSDKCreateFunctionalityEvent;
import com.renvivel.perfectlib.ymk.clflurry.MCSDKSkincareDetectCompleteEvent;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.skincare3.SkincareFeatureResponse;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.skincare3.SkincareFeatureTask;
import com.renvivel.thirdparty.com.getkeepsafe.relinker.ReLinker;
import com.renvivel.thirdparty.com.google.common.base.Joiner;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;
import com.renvivel.thirdparty.com.google.common.collect.FluentIterable;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Scheduler;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.internal.functions.Functions;
import com.renvivel.thirdparty.io.reactivex.internal.observers.CallbackCompletableObserver;
import com.renvivel.thirdparty.io.reactivex.internal.observers.ConsumerSingleObserver;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static com.renvivel.common.java7.Objects.requireNonNull;
import static com.renvivel.common.reflect.Proxies.dispatchUncaughtException;
import static com.renvivel.common.utility.MoreCollections.isEmpty;
import static com.renvivel.common.utility.MoreCollections.nullToEmpty;
import static com.renvivel.perfectlib.PerfectLib.assertMainThread;
import static com.renvivel.perfectlib.PerfectLib.assertWorkerThread;
import static com.renvivel.perfectlib.PerfectLib.enabledFunctionalities;
import static com.renvivel.perfectlib.PerfectLib.isSdkInitialized;
import static com.renvivel.perfectlib.PerfectLib.taskDisposables;
import static com.renvivel.perfectlib.internal.ModuleConfig.SUPPORT_FACE_TRACKING;
import static com.renvivel.thirdparty.com.google.common.base.Preconditions.checkArgument;
import static com.renvivel.thirdparty.com.google.common.base.Predicates.equalTo;
import static com.renvivel.thirdparty.com.google.common.base.Predicates.or;

/**
 * Public entry point for skin analysis; instances come only from create, which delivers them to
 * the callback on the main thread.
 */
public final class SkinCare implements CameraOperator {
    /**
     * Frame thread that feeds each queued camera frame to the engine and pushes one quality
     * snapshot per processed frame to the registered callback.
     */
    static final class SkinCareFrameProcessingThread extends FrameProcessingThread {
        private final CUISkinCareAI cuiAiEngine;
        private final LivePreviewHelper livePreviewHelper;
        /**
         * Volatile because the main thread writes it through setSkinAnalysisCallback2 while this
         * thread reads it after every frame.
         */
        private volatile SkinAnalysisCallback skinAnalysisCallback;
        /**
         * Reused output buffers the engine overwrites on each frame; notifySkinAnalysis wraps new
         * objects built from them before posting.
         */
        private final SkinCareCheckResult checkResult = new SkinCareCheckResult();
        private final BadLightingReport badLightingReport = new BadLightingReport();

        public SkinCareFrameProcessingThread(CUISkinCareAI cuiAiEngine, LivePreviewHelper livePreviewHelper) {
            super("SkinCareFrameProcessingThread");
            this.cuiAiEngine = cuiAiEngine;
            this.livePreviewHelper = livePreviewHelper;
        }

        @Override
        protected void processing(Frame frame) {
            // mirror is the inverse of isFrontCamera, and the tracker receives !mirror, so the
            // value passed in is isFrontCamera itself.
            final boolean mirror = !livePreviewHelper.isFrontCamera();
            // A negative frameOrientation means the frame carries no orientation of its own, so
            // the helper's device rotation is used instead.
            final int deviceRotation = frame.frameOrientation < 0 ?
                    livePreviewHelper.getDeviceRotation() : frame.frameOrientation;

            // Track, then read both results, in that order, so the check result and lighting
            // report describe the frame just tracked.
            cuiAiEngine.TrackYUV420Biplanar(frame.data, frame.width, frame.height, deviceRotation, !mirror, frame.needToResetTracking);
            cuiAiEngine.GetSkinCareCheckResult(checkResult);
            cuiAiEngine.GetBadLightingReport(badLightingReport);

            notifySkinAnalysis();
        }

        void setSkinAnalysisCallback2(SkinAnalysisCallback skinAnalysisCallback) {
            this.skinAnalysisCallback = skinAnalysisCallback;
        }

        private void notifySkinAnalysis() {
            // Reads the volatile field once so that a concurrent switch to null cannot happen
            // between the null test and the posted call.
            final SkinAnalysisCallback cb = skinAnalysisCallback;
            if (cb != null) {
                // Builds new objects from the reused buffers, because the next frame overwrites
                // those buffers before the posted task may run.
                final SkinCareQualityCheck check = new SkinCareQualityCheck(new SkinCareCheckResult(checkResult), new BadLightingReport(badLightingReport));
                PfCommons.post(() -> cb.onAnalyze(check));
            }
        }
    }

    /**
     * Passed to the renderer on every frame; the Nop renderer uses it to decide whether to show
     * the developer-mode toast.
     */
    private final boolean developerMode;

    /**
     * Shared by the frame thread and the scheduler tasks; the constructor loads its models before
     * any other method can use it.
     */
    final CUISkinCareAI aiEngine;
    /**
     * Built once in the constructor by filtering the fetched list to known names and then dropping
     * features whose model files are missing; callers get this same list.
     */
    final List<String>/*Immutable*/ availableFeatures;
    /**
     * Features that getReports has successfully reported since the last setImage. setImage clears
     * it, getReports adds to it after success, and getOverallScore and getAnalyzedImage read it.
     * Every access happens on the single scheduler thread, which is why a plain HashSet is used.
     */
    final Set<String> analyzedFeatures = new HashSet<>();
    /**
     * Set by setImage and recycled by onDestroyed; ensureValidBitmap guards each use, so a request
     * made before setImage or after release fails.
     */
    Bitmap/*Nullable*/ cachedBitmap;
    /**
     * Filled by AnalyzeSkinCareImage in setImage. It is nulled when a new image starts or when
     * analysis fails, and it is handed to the report and skin-type calls.
     */
    SkinCareFaceAlignData/*Nullable*/ faceAlignData;
    /**
     * Copied from PerfectLib at creation. It gates getSkinTypes and lets the moisture and oiliness
     * models load even when those features were not requested.
     */
    final boolean skinTypeDetectionEnabled;
    /**
     * Forwarded to the skin-type report call, and it lets the redness model load even when redness
     * was not requested.
     */
    final boolean sensitiveSkinDetectionEnabled;
    /**
     * Holds camera facing, orientation and preview size; it is shared by the frame thread and the
     * renderer.
     */
    private final LivePreviewHelper livePreviewHelper;
    private final SkinCareFrameProcessingThread frameProcessingThread;
    /**
     * An Impl when a CameraView is given, otherwise a Nop; create passes no view, so instances
     * made by create use Nop.
     */
    private final SkinSmoothRenderer skinSmoothRenderer;

    /**
     * Lifecycle hooks that do nothing beyond asserting the caller is on the main thread.
     */
    public void onCreated() {
        assertMainThread();
    }

    public void onStarted() {
        assertMainThread();
    }

    /**
     * Only resume and pause forward to the preview helper; the other hooks hold no live-preview
     * work.
     */
    public void onResumed() {
        assertMainThread();
        livePreviewHelper.onResume();
    }

    public void onPaused() {
        assertMainThread();
        livePreviewHelper.onPause();
    }

    public void onStopped() {
        assertMainThread();
    }

    /**
     * Stops the frame thread first so no new frame reaches the engine. The bitmap is recycled on
     * the serial scheduler, so the release waits until any queued setImage or report task that
     * uses cachedBitmap has finished. A failure is only logged.
     */
    public void onDestroyed() {
        assertMainThread();
        frameProcessingThread.quit();

        Completable.fromAction(() -> {
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
        })
        .subscribeOn(scheduler)
        .subscribe(new CallbackCompletableObserver(
                e -> Log.e(TAG, "release originalPicture failed"),
                Functions.EMPTY_ACTION
        ));
    }

    /**
     * (Worker thread)<br/>
     * Notify this instance that camera is opened.
     *
     * @param isFrontCamera    Is there a front camera?
     * @param cameraOrientation    How the camera rotated from the display.
     * @param previewWidth     Width of preview.
     * @param previewHeight    Height of preview.
     */
    @Override
    public void onCameraOpened(boolean isFrontCamera, int cameraOrientation, int previewWidth, int previewHeight) {
        // The helper must receive the camera parameters before applyRotation, because the Impl
        // renderer reads rotation and flips from the helper, not from the arguments.
        assertWorkerThread();
        livePreviewHelper.onCameraOpened(isFrontCamera, cameraOrientation, previewWidth, previewHeight);

        // Apply on preview
        livePreviewHelper.applyOnPreview();
        skinSmoothRenderer.applyRotation(isFrontCamera, cameraOrientation);
    }

    /**
     * (Worker thread)<br/>
     * Pass an image buffer to this instance for processing.
     *
     * @param frame Camera frame.
     */
    @Override
    public void sendCameraBuffer(CameraFrame frame) {
        // Builds a queue frame with timestamp -1. The frame holds a reference to the camera's data
        // array rather than a copy. The same frame goes to the tracking thread and is then
        // rendered on this worker thread.
        assertWorkerThread();{
            FrameProcessingThread.Frame newFrame = new FrameProcessingThread.Frame();
            newFrame.data = frame.data;
            newFrame.width = frame.width;
            newFrame.height = frame.height;
            newFrame.timestamp = -1;
            newFrame.needToResetTracking = frame.needToResetTracking;

            frameProcessingThread.sendNewFrame(newFrame);
            skinSmoothRenderer.renderFrame(newFrame, developerMode);
        }
    }

    /**
     * Passing null stops quality notifications, because the frame thread skips posting when no
     * callback is set.
     */
    public void setSkinAnalysisCallback(SkinAnalysisCallback callback) {
        assertMainThread();
        frameProcessingThread.setSkinAnalysisCallback2(callback);
    }

    /**
     * @return List of available skin care features, in case you'd like to check supported skin care features before
     * doing anything.
     */
    public List<String> getAvailableFeatures() {
        return availableFeatures;
    }

    /**
     * Replaces the analyzed still image. The bitmap and callback are checked synchronously, so
     * null arguments throw to the caller instead of reaching onFailure. All engine work runs on
     * the scheduler, the result comes back on the main thread, and the Disposable is added to
     * taskDisposables.
     */
    public void setImage(Bitmap bitmap, SetImageCallback callback) {
        requireNonNull(bitmap, "image can't be null");
        requireNonNull(callback, "callback can't be null");

        SetImageCallback safeCallback = dispatchUncaughtException(SetImageCallback.class, callback);
        Log.d(TAG, "[setImage] start");

        // Runs on the serial scheduler, so it cannot overlap with report or image requests that
        // read cachedBitmap, faceAlignData or analyzedFeatures.
        Disposable disposable = Completable.fromAction(() -> {
            // Recycles the previous image before replacing it, unless onDestroyed or an earlier
            // call already recycled it.
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
            cachedBitmap = Bitmaps.copyBitmap(bitmap);
            // Resets the per-image state so that scores and overlays from the previous image
            // cannot be reused with the new one.
            analyzedFeatures.clear();
            faceAlignData = null;

            final boolean resetSucceeded = aiEngine.ResetSkinAnalysis();
            // A false reset becomes an IllegalStateException, which ends the task and is delivered
            // to onFailure.
            Preconditions.checkState(resetSucceeded, "reset skin analysis failed");

            // The buffer lock is paired with the unlock in the finally block, so it is released on
            // success, on quality failure and on any other throw.
            final CImageBuffer imageBuffer = ImageBufferBridge.lockAndSwap(cachedBitmap);
            try {
                faceAlignData = new SkinCareFaceAlignData();
                // Output slots filled by the engine: index 0 is the face-area quality, 1 the
                // frontal quality and 2 the lighting quality.
                final int[/*OUT*/] pReturns = new int[3];
                boolean isSuccess = aiEngine.AnalyzeSkinCareImage(imageBuffer, faceAlignData, pReturns);
                if (!isSuccess) {
                    Collection<String> badQualities = new ArrayList<>();

                    int faceAreaQuality = pReturns[0];
                    // Face area counts as good only at code 3, frontal only at 2, and lighting at
                    // 2 or 3; every other code adds a label.
                    if (faceAreaQuality != 3) {
                        Log.e(TAG, "bad face area quality=" + faceAreaQuality);
                        badQualities.add(" face area");
                    }

                    int faceFrontalQuality = pReturns[1];
                    if (faceFrontalQuality != 2) {
                        Log.e(TAG, "bad face frontal quality=" + faceFrontalQuality);
                        badQualities.add(" face frontal");
                    }

                    int lightingQuality = pReturns[2];
                    if (lightingQuality != 2
                            && lightingQuality != 3) {
                        Log.e(TAG, "bad lighting quality=" + lightingQuality);
                        badQualities.add(" lighting");
                    }

                    // For codes {3, 1, 4}, the labels are " face frontal" and " lighting", which
                    // gives "Bad face frontal, lighting quality". If the engine fails while all
                    // three codes are acceptable, the reason is just "Bad quality".
                    String reason = "Bad" + Joiner.on(',').join(badQualities) + " quality";
                    throw new IllegalStateException("Analyze image failed. " + reason);
                }

            } catch (Throwable e) {
                // Clears the partly filled alignment data so later report calls cannot use the
                // result of a failed analysis.
                faceAlignData = null;
                // Rethrows as an unchecked exception so the Completable action can propagate it to
                // the error consumer.
                throw Unchecked.of(e);
            } finally {
                ImageBufferBridge.unlockAndSwap(imageBuffer);
            }

        })
        .subscribeOn(scheduler)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                () -> {
                    // Runs on the main thread because of observeOn; both outcomes go through the
                    // wrapped callback.
                    Log.d(TAG, "[setImage] succeeded");
                    safeCallback.onSuccess();
                },
                e -> {
                    Log.e(TAG, "[setImage] failed", e);
                    safeCallback.onFailure(e);
                }
        );

        // Registered in PerfectLib's shared disposables, which is the only handle kept for the
        // running task.
        taskDisposables.add(disposable);
    }

    /**
     * Acquire reports for a list of skin care features.
     *
     * @param features Related skin care features, obtained from SkinCare anytime before calling this method.
     */
    public void getReports(List<String> features, GetReportsCallback callback) {
        // Validation inside the deferred block reports unsupported features and missing images
        // through onFailure; only null arguments throw here.
        requireNonNull(features, "features can't be null");
        requireNonNull(callback, "callback can't be null");

        GetReportsCallback safeCallback = dispatchUncaughtException(GetReportsCallback.class, callback);
        Log.d(TAG, "[getReports] start");

        Disposable disposable = Single.defer(() -> {
            // Every requested name must be among the available features, so one unsupported or
            // model-less name fails the whole request.
            if (!availableFeatures.containsAll(features)) {
                throw new IllegalArgumentException("Contains unsupported features.");
            }
            ensureValidBitmap();

            // Duplicates are removed with order kept, and at most 50 features go to the engine.
            // For example, ["acne", "pore", "acne"] becomes ["acne", "pore"].
            final List<String> skinFeatureList = Observable.fromIterable(new LinkedHashSet<>(features))
                    .take(50L)
                    .to(Observables.list());

            // One report slot per feature, each tagged with its feature name before the engine
            // fills the rest; the result order follows skinFeatureList.
            final SkinFeatureReport[] outReports = new SkinFeatureReport[skinFeatureList.size()];
            for (int idx = 0; idx < outReports.length; ++idx) {
                outReports[idx] = new SkinFeatureReport();
                outReports[idx].engineFeature = skinFeatureList.get(idx);
            }

            final CImageBuffer imageBuffer = ImageBufferBridge.lockAndSwap(cachedBitmap);
            try {
                // Uses the alignment data from the last successful setImage together with the same
                // cached bitmap.
                boolean canGetAnalyzedimage = aiEngine.GetSkinAnalysisAIReport(imageBuffer, faceAlignData, outReports);
                Preconditions.checkState(canGetAnalyzedimage, "get skin analysis report failed");

            } finally {
                ImageBufferBridge.unlockAndSwap(imageBuffer);
            }

            // The analytics event is sent only after the engine call succeeds, and before the
            // results are mapped.
            new MCSDKSkincareDetectCompleteEvent(skinFeatureList).
                    send();

            // Each engine report becomes a feature name and UI score pair. The features are
            // recorded as analyzed only once this list is built, which is what later
            // getOverallScore and getAnalyzedImage calls require.
            return Observable.fromArray(outReports)
                    .map(it -> new SkinAnalysisData(it.engineFeature, it.uiScore))
                    .toList()
                    .doOnSuccess(reports -> {
                        analyzedFeatures.addAll(skinFeatureList);
                    });
        })
        .subscribeOn(scheduler)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                reports -> {
                    Log.d(TAG, "[getReports] succeeded");
                    safeCallback.onSuccess(reports);
                },
                e -> {
                    Log.e(TAG, "[getReports] failed", e);
                    safeCallback.onFailure(e);
                }
        );

        taskDisposables.add(disposable);
    }

    /**
     * Returns three skin-type results, for full face, T-zone and U-zone, computed from the current
     * image.
     */
    public void getSkinTypes(GetSkinTypesCallback callback) {
        requireNonNull(callback, "callback can't be null");

        GetSkinTypesCallback safeCallback = dispatchUncaughtException(GetSkinTypesCallback.class, callback);
        Log.d(TAG, "[getSkinTypes] start");

        Disposable disposable = Single.defer(() -> {
            // The license check runs inside the deferred block, so a missing license reaches
            // onFailure instead of throwing to the caller.
            if (!skinTypeDetectionEnabled) {
                throw new UnsupportedOperationException("Doesn't have a valid license.");
            }

            ensureValidBitmap();

            final CImageBuffer imageBuffer = ImageBufferBridge.lockAndSwap(cachedBitmap);
            // Each slot receives an integer code that SkinType.fromCode converts, in the order
            // full face, T-zone, U-zone.
            final int[/*OUT*/] pReturns = new int[3]; // full face, T-zone, U-zone
            try {
                boolean getSkinTypeSucceeded = aiEngine.GetSkinTypeReport(imageBuffer, faceAlignData, sensitiveSkinDetectionEnabled, pReturns);
                Preconditions.checkState(getSkinTypeSucceeded, "get skin type analysis report failed");

            } finally {
                ImageBufferBridge.unlockAndSwap(imageBuffer);
            }

            // Result names and order are fixed by the slot order: FullFace from index 0, T-Zone
            // from 1 and U-Zone from 2.
            return Single.just(ImmutableList.of(
                    new SkinTypeAnalysisData("FullFace", SkinType.fromCode(pReturns[0])),
                    new SkinTypeAnalysisData("T-Zone" , SkinType.fromCode(pReturns[1])),
                    new SkinTypeAnalysisData("U-Zone" , SkinType.fromCode(pReturns[2]))
            ));
        })
        .subscribeOn(scheduler)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                skinTypeAnalysisDataList -> {
                    Log.d(TAG, "[getSkinTypes] succeeded");
                    safeCallback.onSuccess(skinTypeAnalysisDataList);
                },
                e -> {
                    Log.e(TAG, "[getSkinTypes] failed", e);
                    safeCallback.onFailure(e);
                }
        );

        taskDisposables.add(disposable);
    }

    /**
     * Acquire the overall score and estimated skin age calculated by skin care features acquired up to now.
     */
    public void getOverallScore(GetOverallScoreCallback callback) {
        // Computes the overall score from every feature analyzed since the last setImage, not only
        // from the latest getReports call.
        requireNonNull(callback, "callback can't be null");

        GetOverallScoreCallback safeCallback = dispatchUncaughtException(GetOverallScoreCallback.class, callback);
        Log.d(TAG, "[getOverallScore] start");

        Disposable disposable = Single.fromCallable(() -> {
            final OverallReport outReport = new OverallReport();
            // Before any successful getReports, this returns -1 for both score and age through
            // onSuccess rather than failing.
            if (analyzedFeatures.isEmpty()) {
                Log.e(TAG, "[getOverallScore] doesn't get a valid report yet");
                outReport.overallScore = -1;
                outReport.skinAge = -1;

            } else {
                // Set order is used as is, capped at 50 keys for the engine call.
                String[] arrFeatureKeys = Observable.fromIterable(analyzedFeatures)
                        .take(50L)
                        .to(Observables.array(String[].class));
                boolean getOverallScoreSucceeded = aiEngine.GetOverallScore(arrFeatureKeys, outReport);
                Preconditions.checkState(getOverallScoreSucceeded, "get overall score failed");
            }
            return outReport;

        })
        .subscribeOn(scheduler)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                result -> {
                    Log.d(TAG, "[getOverallScore] succeeded");
                    safeCallback.onSuccess(result.overallScore, result.skinAge);
                },
                e -> {
                    Log.e(TAG, "[getOverallScore] failed", e);
                    safeCallback.onFailure(e);
                }
        );

        taskDisposables.add(disposable);
    }

    /**
     * Draws the overlays for the given features. Each feature must be available and already
     * reported for the current image, otherwise the request fails with IllegalArgumentException.
     */
    public void getAnalyzedImage(List<String> features, GetAnalyzedImageCallback callback) {
        requireNonNull(features, "features can't be null");
        requireNonNull(callback, "callback can't be null");

        GetAnalyzedImageCallback safeCallback = dispatchUncaughtException(GetAnalyzedImageCallback.class, callback);
        Log.d(TAG, "[getAnalyzedImage] start");

        Disposable disposable = Single.fromCallable(() -> {
            if (!availableFeatures.containsAll(features)) {
                throw new IllegalArgumentException("Contains unsupported features.");
            }
            // Requires that getReports has already succeeded for each feature on the current
            // image, since setImage clears this set.
            if (!analyzedFeatures.containsAll(features)) {
                throw new IllegalArgumentException("Contains feature that didn't be analyzed yet.");
            }

            // Duplicates are removed with order kept, and the list is capped at 50 before being
            // passed as engine keys.
            String[/*String keys for the features*/] arrFeatureKeys = Observable.fromIterable(new LinkedHashSet<>(features))
                    .take(50L)
                    .to(Observables.array(String[].class));

            // The engine draws onto the bitmap returned by Bitmaps.copyBitmap, not onto
            // cachedBitmap. That bitmap is watermarked and handed to the callback.
            ensureValidBitmap();
            final Bitmap copiedOriginal = Bitmaps.copyBitmap(cachedBitmap);
            final CImageBuffer imageBuffer = ImageBufferBridge.lockAndSwap(copiedOriginal);
            try {
                boolean canGetAnalyzedimage = aiEngine.ShowSkinAnalysisAIResult(imageBuffer, arrFeatureKeys);
                Preconditions.checkState(canGetAnalyzedimage, "get analyzed image failed");

            } finally {
                ImageBufferBridge.unlockAndSwap(imageBuffer);
            }
            // The developer-mode watermark is applied after the engine has drawn, so it sits on
            // top of the overlays.
            WatermarkBlender.blendDeveloperMode(copiedOriginal);

            return copiedOriginal;
        })
        .subscribeOn(scheduler)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                bitmap -> {
                    Log.d(TAG, "[getAnalyzedImage] succeeded");
                    safeCallback.onSuccess(bitmap);
                },
                e -> {
                    Log.e(TAG, "[getAnalyzedImage] failed", e);
                    safeCallback.onFailure(e);
                }
        );

        taskDisposables.add(disposable);
    }

    /**
     * Draws the skin-type overlay on an image from Bitmaps.copyBitmap of the cached image, using
     * the fixed feature key "skin_type".
     */
    public void getSkinTypeAnalyzedImage(GetSkinTypeAnalyzedImageCallback callback) {
        requireNonNull(callback, "callback can't be null");

        GetSkinTypeAnalyzedImageCallback safeCallback = dispatchUncaughtException(GetSkinTypeAnalyzedImageCallback.class, callback);
        Log.d(TAG, "[getSkinTypeAnalyzedImage] start");

        Disposable disposable = Single.fromCallable(() -> {
            // The single engine key for the skin-type overlay; no feature-list validation applies
            // to it.
            final String[] SKIN_TYPE_FEATURE = {"skin_type"};

            ensureValidBitmap();
            final Bitmap copiedOriginal = Bitmaps.copyBitmap(cachedBitmap);
            final CImageBuffer imageBuffer = ImageBufferBridge.lockAndSwap(copiedOriginal);
            try {
                boolean canGetAnalyzedImage = aiEngine.ShowSkinAnalysisAIResult(imageBuffer, SKIN_TYPE_FEATURE);
                Preconditions.checkState(canGetAnalyzedImage, "get analyzed image failed");

            } finally {
                ImageBufferBridge.unlockAndSwap(imageBuffer);
            }
            WatermarkBlender.blendDeveloperMode(copiedOriginal);

            return copiedOriginal;
        })
        .subscribeOn(scheduler)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            bitmap -> {
                Log.d(TAG, "[getSkinTypeAnalyzedImage] succeeded");
                safeCallback.onSuccess(bitmap);
            },
            e -> {
                Log.e(TAG, "[getSkinTypeAnalyzedImage] failed", e);
                safeCallback.onFailure(e);
            }
        );

        taskDisposables.add(disposable);
    }

    /**
     * Creation pipeline. First the license and the face-tracking module are checked; only after
     * both pass is featureInfoSource subscribed. The SkinCare constructor runs on the thread
     * featureInfoSource emits on. Success and failure are delivered on the main thread.
     */
    private static void createInstance(
            SingleSource<FeatureInfo> featureInfoSource, /*Nullable*/ CameraView cameraView,
            boolean developerMode, boolean skinTypeDetectionEnabled,
            boolean sensitiveSkinDetectionEnabled, CreateCallback callback)
    {
        callback = dispatchUncaughtException(CreateCallback.class, callback);

        final CreateCallback finalCallback = callback;
        // The checks run before andThen, so a missing license or module fails fast without
        // querying the feature list.
        Completable.fromAction(() -> {
                    if (!enabledFunctionalities.contains(Functionality.SKIN_CARE)) {
                        throw new UnsupportedOperationException("Doesn't have a valid license.");
                    }

                    if (!SUPPORT_FACE_TRACKING) {
                        throw new ModuleLoadFailedException("Module 'PerfectLibFaceTracking' is missing.");
                    }
                })
        .andThen(featureInfoSource)
        .map(featureInfo -> new SkinCare(cameraView, featureInfo, developerMode, skinTypeDetectionEnabled, sensitiveSkinDetectionEnabled))
        .doOnSuccess(instance -> Log.d(TAG, "[createInstance] succeeded"))
        .doOnError(e -> Log.e(TAG, "[createInstance] failed", e))
        .onErrorResumeNext(e -> {
            // Only module load failures, whether from the face-tracking check or from model
            // loading in the constructor, show the toast. The error is then passed on unchanged.
            if (e instanceof ModuleLoadFailedException) {
                ToastUtils.showCenterToast("Make sure you have added \"perfectlib\" module into your app!");
            }
            return Single.error(e);
        })
        .doOnSuccess(instance -> {
            // The analytics event is sent only when an instance was built.
            new MCSDKCreateFunctionalityEvent(MCSDKCreateFunctionalityEvent.Functionality.SKINCARE).
                    send();
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ConsumerSingleObserver<>(
                finalCallback::onSuccess,
                finalCallback::onFailure
        ));
    }

    /**
     * Create an instance of {@link SkinCare}.
     *
     * @param createCallback See {@link CreateCallback}.
     */
    public static void create(CreateCallback createCallback) {
        // Main-thread and init checks throw synchronously, before any callback is involved; create
        // passes no CameraView, so the renderer is the Nop.
        assertMainThread();

        if (!isSdkInitialized()) {
            throw new IllegalStateException("PerfectLib.init() must be called first.");
        }

        requireNonNull(createCallback, "createCallback can't be null");

        // queryFeatureInfo is deferred, so no preference read or network request happens until
        // createInstance subscribes.
        createInstance(queryFeatureInfo(), null, PerfectLib.configuration.isDeveloperMode, PerfectLib.isSkinTypeDetectionEnabled, PerfectLib.isSensitiveSkinDetectionEnabled, createCallback);
    }

    /**
     * Loads the three native libraries before creating the engine from the full path of
     * libvenus_skincare.so. It then loads models and resolves features, chooses the renderer and
     * applies feature colors. A failure at any step throws out of the constructor, and
     * createInstance reports it through onFailure.
     */
    SkinCare(/*Nullable*/ CameraView cameraView, FeatureInfo featureInfo, boolean developerMode,
             boolean skinTypeDetectionEnabled, boolean sensitiveSkinDetectionEnabled)
    {
        Context context = PfCommons.getApplicationContext();

        ReLinker.loadLibrary(context, "tensorflowlite_pf");
        ReLinker.loadLibrary(context, "venus_tracking");
        ReLinker.loadLibrary(context, "venus_skincare");

        aiEngine = new CUISkinCareAI(IO.makeDirPrefix(PfCommonsJni.getNativeLibraryPath()) + "libvenus_skincare.so");

        this.developerMode = developerMode;
        this.skinTypeDetectionEnabled = skinTypeDetectionEnabled;
        this.sensitiveSkinDetectionEnabled = sensitiveSkinDetectionEnabled;
        // Two-stage filter: known names first, then only those whose model files were found.
        availableFeatures = resolveEnabledFeatures(filterSupportedFeatures(featureInfo.features));
        // Compares sizes only. For example, fetched ["acne", "pore", "foo"] with both models
        // present gives ["acne", "pore"], and the warning is logged.
        if (availableFeatures.size() != featureInfo.features.size()) {
            Log.w(TAG, "Some unsupported features are removed. before=" + featureInfo.features + "; after=" + availableFeatures);
        }
        livePreviewHelper = new LivePreviewHelper();
        // The frame thread and the renderer share this helper, so tracking and drawing use the
        // same orientation state.
        frameProcessingThread = new SkinCareFrameProcessingThread(aiEngine, livePreviewHelper);

        // Setup smooth renderer
        skinSmoothRenderer = cameraView != null ? new SkinSmoothRenderer.Impl(cameraView, livePreviewHelper) : new SkinSmoothRenderer.Nop();

        // Setup color maps
        setFeatureColors(aiEngine, featureInfo.featureColors);
    }

    /**
     * Keeps only the eleven recognized feature names, preserving source order and any duplicates.
     */
    private static List<String> filterSupportedFeatures(Iterable<String> source) {
        return FluentIterable.from(source)
                .filter(or(
                        equalTo("dark_circle"),
                        equalTo("moisture"),
                        equalTo("oiliness"),
                        equalTo("redness"),
                        equalTo("texture"),
                        equalTo("wrinkle"),
                        equalTo("age_spot"),
                        equalTo("acne"),
                        equalTo("eye_bag"),
                        equalTo("dark_circle_v2"),
                        equalTo("pore")
                ))
                .toList();
    }

    /**
     * Loads models in a fixed order: live tracking, then still-image tracking, then the three
     * bad-lighting models, then the skin-care set. Each stage asks the engine for versions, builds
     * paths from assets or files, sets them and checks the result. Failures in that block become
     * ModuleLoadFailedException. The quality-check, lighting and face-count settings after it
     * throw IllegalStateException directly. Returns the requested features whose model files
     * exist.
     */
    private List<String> resolveEnabledFeatures(Collection<String> source) {
        Context context = PfCommons.getApplicationContext();
        PerfectLib.ModelPath modelPath = PerfectLib.configuration.modelPath;
        boolean isAdvancedFaceTrackingMode = PerfectLib.configuration.isAdvancedFaceTrackingMode;

        ImmutableList.Builder<String> enabledFeatureListBuilder = ImmutableList.builder();
        try {
            // Slot 0 is the tflite model version and slot 1 the regressor version; the paths below
            // read them by those indexes.
            final String[/*OUT*/] internalModelVersions = new String[2];

            boolean getInternalModelVersionsDlive = aiEngine.GetInternalModelVersionLive(internalModelVersions);
            Preconditions.checkState(getInternalModelVersionsDlive);
            Log.d(TAG, "internal model versions (live)=" + Arrays.toString(internalModelVersions));

            // With assets, the version is combined with a prefix and suffix. For example, version
            // v with "YMK_Davinci_" and ".tflite" goes to Assets.getPath. With files, only the
            // version is given to Files.
            final String internalModelPath = modelPath.isAssets ? Assets.getPath(context, modelPath.path, new Assets("YMK_Davinci_", ".tflite", internalModelVersions[0]))
                    : Files.getPath(modelPath.path, new Files(internalModelVersions[0]));
            final String regressorModelPath = modelPath.isAssets ? Assets.getPath(context, modelPath.path, new Assets("YMK_Venus_", ".regressor", internalModelVersions[1]))
                    : Files.getPath(modelPath.path, new Files(internalModelVersions[1]));
            // nanoTime deltas are converted to whole milliseconds for the timing logs.
            long ts_SetInternalModelPathsLive = System.nanoTime();
            boolean setInternalModelPathsLive = aiEngine.SetInternalModelPathsLive(internalModelPath, regressorModelPath, isAdvancedFaceTrackingMode);
            Preconditions.checkState(setInternalModelPathsLive);
            Log.d(TAG, "SetInternalModelPathsLive in " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - ts_SetInternalModelPathsLive) + " ms");

            // Confirms the live models actually loaded, since a successful setter call alone is
            // not treated as enough.
            boolean isModelLoadedLive = aiEngine.IsModelLoadedLive();
            Preconditions.checkState(isModelLoadedLive);

            // Same two-slot layout as the live versions, but for the still-image path used by
            // setImage and the report calls.
            final String[/*OUT*/] modelInternalModelVersions = new String[2];
            boolean getInternalModelVersions = aiEngine.GetInternalModelVersion(modelInternalModelVersions);
            Preconditions.checkState(getInternalModelVersions);
            Log.d(TAG, "internal model versions=" + Arrays.toString(modelInternalModelVersions));

            final String modelInternalModelPath = modelPath.isAssets ? Assets.getPath(context, modelPath.path, new Assets("YMK_Davinci_", ".tflite", modelInternalModelVersions[0]))
                    : Files.getPath(modelPath.path, new Files(modelInternalModelVersions[0]));
            final String modelRegressorModelPath = modelPath.isAssets ? Assets.getPath(context, modelPath.path, new Assets("YMK_Venus_", ".regressor", modelInternalModelVersions[1]))
                    : Files.getPath(modelPath.path, new Files(modelInternalModelVersions[1]));
            long ts_SetInternalModelPaths = System.nanoTime();
            boolean setInternalModelPaths = aiEngine.SetInternalModelPaths(modelInternalModelPath, modelRegressorModelPath, isAdvancedFaceTrackingMode);
            Preconditions.checkState(setInternalModelPaths);
            Log.d(TAG, "SetInternalModelPaths in " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - ts_SetInternalModelPaths) + " ms");

            boolean isModelLoaded = aiEngine.IsModelLoaded();
            Preconditions.checkState(isModelLoaded);

            // Slots map to the backlighting, exposure and uneven-lighting models, in that order.
            final String[/*OUT*/] badLightingModelVersions = new String[3];
            boolean getBadLightingModelVersion = aiEngine.GetBadLightingModelVersion(badLightingModelVersions);
            Preconditions.checkState(getBadLightingModelVersion);
            Log.d(TAG, "bad lighting model versions=" + Arrays.toString(badLightingModelVersions));

            final String backlightingModelPath = modelPath.isAssets ? Assets.getPath(context, modelPath.path, new Assets("backlighting_net_", ".bin", badLightingModelVersions[0]))
                    : Files.getPath(modelPath.path, new Files(badLightingModelVersions[0]));
            final String exposureModelPath = modelPath.isAssets ? Assets.getPath(context, modelPath.path, new Assets("exposure_net_", ".bin", badLightingModelVersions[1]))
                    : Files.getPath(modelPath.path, new Files(badLightingModelVersions[1]));
            final String unevenLightingModelPath = modelPath.isAssets ? Assets.getPath(context, modelPath.path, new Assets("uneven_lighting_", ".bin", badLightingModelVersions[2]))
                    : Files.getPath(modelPath.path, new Files(badLightingModelVersions[2]));
            long ts_SetBadLightingModelPath = System.nanoTime();
            boolean setBadLightingModelPath = aiEngine.SetBadLightingModelPath(backlightingModelPath, exposureModelPath, unevenLightingModelPath);
            Preconditions.checkState(setBadLightingModelPath);
            Log.d(TAG, "SetBadLightingModelPath in " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - ts_SetBadLightingModelPath) + " ms");

            // Thirteen slots: 0 skin map, 1 skin age, then 2 to 12 for dark circle, moisture,
            // oiliness, redness, texture, wrinkle, age spot, acne, eye bag, dark circle v2 and
            // pore.
            final String[] modelVersions  = new String[13];
            boolean getSkinCareModelVersions = aiEngine.GetSkinCareModelVersions(modelVersions);
            Preconditions.checkState(getSkinCareModelVersions);
            Log.d(TAG, "skin care model versions=" + Arrays.toString(modelVersions));

            // Skin map and skin age use getPath because they are mandatory; the feature models use
            // getPathIfExist, and their results are checked for emptiness below.
            final String skinMapModelPath = modelPath.isAssets ? Assets.getPath(context, modelPath.path, new Assets("skin_map_net_", ".bin", modelVersions[0]))
                    : Files.getPath(modelPath.path, new Files(modelVersions[0]));
            final String skinAgeModelPath = modelPath.isAssets ? Assets.getPath(context, modelPath.path, new Assets("skin_age_net_", ".bin", modelVersions[1]))
                    : Files.getPath(modelPath.path, new Files(modelVersions[1]));
            final String darkCircleModelPath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_dark_circle_net_", ".bin", modelVersions[2]))
                    : Files.getPathIfExist(modelPath.path, new Files(modelVersions[2]));
            final String moistureModelPath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_moisture_net_", ".bin", modelVersions[3]))
                    : Files.getPathIfExist(modelPath.path, new Files(modelVersions[3]));
            final String oilinessModelPath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_oiliness_net_", ".bin", modelVersions[4]))
                    : Files.getPathIfExist(modelPath.path, new Files(modelVersions[4]));
            final String rednessModelPath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_redness_net_", ".bin", modelVersions[5]))
                    : Files.getPathIfExist(modelPath.path, new Files(modelVersions[5]));
            final String textureModelPath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_texture_net_", ".bin", modelVersions[6]))
                    : Files.getPathIfExist(modelPath.path, new Files(modelVersions[6]));
            final String wrinkleModelPath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_wrinkle_net_", ".bin", modelVersions[7]))
                    : Files.getPathIfExist(modelPath.path, new Files(modelVersions[7]));
            final String ageSpotModelPath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_age_spot_net_", ".bin", modelVersions[8]))
                    : Files.getPathIfExist(modelPath.path, new Files(modelVersions[8]));
            // Acne needs four model files, combined into a single pipe-joined path or an empty
            // string.
            final String acneModelPath = getAcnePaths(context, modelPath, modelVersions[9]);
            final String eyeBagModelPath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_eye_bag_net_", ".bin", modelVersions[10]))
                    : Files.getPathIfExist(modelPath.path, new Files(modelVersions[10]));
            final String darkCircleV2ModelPath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_dark_circle_v2_net_", ".bin", modelVersions[11]))
                    : Files.getPathIfExist(modelPath.path, new Files(modelVersions[11]));
            final String poreModelPath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_pore_net_", ".bin", modelVersions[12]))
                    : Files.getPathIfExist(modelPath.path, new Files(modelVersions[12]));

            // An empty mandatory path throws IllegalArgumentException, which the catch below turns
            // into ModuleLoadFailedException.
            Preconditions.checkArgument(!TextUtils.isEmpty(skinMapModelPath), "skin map model doesn't exist");
            Preconditions.checkArgument(!TextUtils.isEmpty(skinAgeModelPath), "skin age model doesn't exist");

            // Prepare skin care model paths
            boolean hasDarkCircle = addFeatureIfAvailable(enabledFeatureListBuilder, source, "dark_circle", darkCircleModelPath);
            // Moisture and oiliness also pass skinTypeDetectionEnabled, and redness passes
            // sensitiveSkinDetectionEnabled. An unrequested one can therefore still have its model
            // loaded without being listed. For example, with moisture not requested, the flag true
            // and the file present, the result is true, the path is set, and "moisture" stays out
            // of availableFeatures.
            boolean hasMoisture = addFeatureIfAvailable(enabledFeatureListBuilder, source, "moisture", moistureModelPath, skinTypeDetectionEnabled);
            boolean hasOiliness = addFeatureIfAvailable(enabledFeatureListBuilder, source, "oiliness", oilinessModelPath, skinTypeDetectionEnabled);
            boolean hasRedness = addFeatureIfAvailable(enabledFeatureListBuilder, source, "redness", rednessModelPath, sensitiveSkinDetectionEnabled);
            boolean hasTexture = addFeatureIfAvailable(enabledFeatureListBuilder, source, "texture", textureModelPath);
            boolean hasWrinkle = addFeatureIfAvailable(enabledFeatureListBuilder, source, "wrinkle", wrinkleModelPath);
            boolean hasAgeSpot = addFeatureIfAvailable(enabledFeatureListBuilder, source, "age_spot", ageSpotModelPath);
            boolean hasAcne = addFeatureIfAvailable(enabledFeatureListBuilder, source, "acne", acneModelPath);
            boolean hasEyeBag = addFeatureIfAvailable(enabledFeatureListBuilder, source, "eye_bag", eyeBagModelPath);
            boolean hasDarkCircleV2 = addFeatureIfAvailable(enabledFeatureListBuilder, source, "dark_circle_v2", darkCircleV2ModelPath);
            boolean hasPore = addFeatureIfAvailable(enabledFeatureListBuilder, source, "pore", poreModelPath);

            long ts_SetSkinCareModelPaths = System.nanoTime();
            // Only the two mandatory models are always passed; each optional model gets its path
            // when its has-flag is true and null otherwise.
            boolean setSkinCareModelPaths = aiEngine.SetSkinCareModelPaths(
                    skinMapModelPath,
                    skinAgeModelPath,
                    hasDarkCircle ? darkCircleModelPath : null,
                    hasMoisture ? moistureModelPath : null,
                    hasOiliness ? oilinessModelPath : null,
                    hasRedness ? rednessModelPath : null,
                    hasTexture ? textureModelPath : null,
                    hasWrinkle ? wrinkleModelPath : null,
                    hasAgeSpot ? ageSpotModelPath : null,
                    hasAcne ? acneModelPath : null,
                    hasEyeBag ? eyeBagModelPath : null,
                    hasDarkCircleV2 ? darkCircleV2ModelPath : null,
                    hasPore ? poreModelPath : null
            );
            Preconditions.checkState(setSkinCareModelPaths, "skin care model set failed");
            Log.d(TAG, "SetSkinCareModelPaths in " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - ts_SetSkinCareModelPaths) + " ms");

        } catch (Throwable dontPropagateToTheCaller) {
            Log.e(TAG, "Module load failed", dontPropagateToTheCaller);

            throw new ModuleLoadFailedException(dontPropagateToTheCaller);
        }

        // Turns on the face quality checks used by setImage and the per-frame quality reports,
        // plus bad-lighting detection.
        boolean enableSkinCareFaceQualityCheck = aiEngine.EnableSkinCareFaceQualityCheck(true);
        Preconditions.checkState(enableSkinCareFaceQualityCheck);
        boolean setBadLightingDetectionEnabled = aiEngine.SetIsBadLightingDetectionEnabled(true);
        Preconditions.checkState(setBadLightingDetectionEnabled);

        // Limits detection to one face.
        boolean setMaxDetectedFaceNumber = aiEngine.SetMaxDetectedFaceNumber(1);
        Preconditions.checkState(setMaxDetectedFaceNumber);

        return enabledFeatureListBuilder.build();
    }

    /**
     * The acne version field is split on '|', and slots 0 to 3 give the blackhead, whitehead,
     * inflammatory and exclude-hair models. With fewer than four parts, indexing throws, and
     * inside resolveEnabledFeatures that becomes a module load failure.
     */
    private static String getAcnePaths(Context context, PerfectLib.ModelPath modelPath, String acneModelVersions) {
        final String[] split = acneModelVersions.split("\\|");
        return joinModelPaths("acne",
                modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("acne_", "_blackhead.bin", split[0]))
                        : Files.getPathIfExist(modelPath.path, new Files(split[0])),
                modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("acne_", "_whitehead.bin", split[1]))
                        : Files.getPathIfExist(modelPath.path, new Files(split[1])),
                modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("acne_", "_inflammatory.bin", split[2]))
                        : Files.getPathIfExist(modelPath.path, new Files(split[2])),
                modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("acne_exclude_hair_", ".bin", split[3]))
                        : Files.getPathIfExist(modelPath.path, new Files(split[3]))
        );
    }

    /**
     * All-or-nothing join. Paths a, b, c and d give "a|b|c|d". If any path is empty the result is
     * "", which makes addFeatureIfAvailable drop acne.
     */
    private static String joinModelPaths(String key, String... modelPaths) {
        if (isEmpty(modelPaths)) {
            Log.i(TAG, key + " modelPaths is empty");
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String path : modelPaths) {
            if (TextUtils.isEmpty(path)) {
                Log.w(TAG, "one of the " + key + " model file doesn't exist");
                return "";
            }
            stringBuilder.append(path).append('|');
        }

        // Removes the trailing '|' left by the loop; this point is reached only with at least one
        // non-empty path.
        stringBuilder.setLength(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    /**
     * For a requested feature, the feature is listed and true returned only if its model path is
     * non-empty. For an unrequested feature, true is returned only when flags were passed, every
     * flag is true and the path is non-empty, and nothing is added to the list. With no flags, an
     * unrequested feature always gives false.
     */
    private static boolean addFeatureIfAvailable(ImmutableList.Builder<String> enabledFeatureListBuilder, Collection<String> source, String featureName, CharSequence modelPath, boolean... flags) {
        if (source.contains(featureName)) {
            if (TextUtils.isEmpty(modelPath)) {
                Log.w(TAG, featureName + " is enabled but the model file doesn't exist");
                return false;
            }
            enabledFeatureListBuilder.add(featureName);
            return true;

        } else {
            if (flags != null && flags.length > 0) {
                for (boolean flag : flags) {
                    if (!flag) {
                        return false;
                    }
                }

                if (TextUtils.isEmpty(modelPath)) {
                    Log.w(TAG, "flags are true but the model file doesn't exist");
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Applies each feature-to-color entry to the engine; an empty map does nothing, and any
     * rejected entry throws IllegalStateException naming that key and value.
     */
    private static void setFeatureColors(CUISkinCareAI aiEngine, Map<String, String> colors) {
        for (Map.Entry<String, String> entry : colors.entrySet()) {
            boolean setIndividualSkinCareAIFeatureColor = aiEngine.SetIndividualSkinCareAIFeatureColor(entry.getKey(), entry.getValue());
            Preconditions.checkState(setIndividualSkinCareAIFeatureColor, "Set feature color failed. key=" + entry.getKey() + ", value=" + entry.getValue());
        }
    }

    /**
     * One worker thread, so every scheduler task runs one after another. The thread exits after 5
     * seconds idle and is recreated on demand.
     */
    static ExecutorService createExecutor() {
        final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, NamedThreadFactory.withName("SkinCareSerialExecutor"));
        executor.setKeepAliveTime(5L, TimeUnit.SECONDS);
        executor.setMaximumPoolSize(1);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Fails when setImage never succeeded or onDestroyed has recycled the cached bitmap.
     */
    final void ensureValidBitmap() {
        if (!Bitmaps.isValid(cachedBitmap)) {
            throw new IllegalStateException("Cached bitmap is invalid. SkinCare is already released or never set a valid image.");
        }
    }
    //-----------------------------------------------------------------------------
    // Begin of public classes/interfaces
    //-----------------------------------------------------------------------------

    /**
     * The callback which SDK dispatches your request's result. Every invocation dispatches to the main thread.
     */
    public interface CreateCallback {
        /**
         * Ask for an instance of SkinCare. Beware of memory leak if you store the instance somewhere.
         *
         * @param skinCare An instance of SkinCare.
         */
        void onSuccess(SkinCare skinCare);

        void onFailure(Throwable ex);
    }

    /**
     * Called once per processed live frame, through PfCommons.post, with a fresh quality snapshot.
     */
    @FunctionalInterface
    public interface SkinAnalysisCallback {
        void onAnalyze(SkinCareQualityCheck skinCareQualityCheck);
    }

    public interface SetImageCallback {
        void onSuccess();

        void onFailure(Throwable ex);
    }

    public interface GetReportsCallback {
        void onSuccess(List<SkinAnalysisData> skinAnalysisDataList);

        void onFailure(Throwable ex);
    }

    public interface GetSkinTypesCallback {
        void onSuccess(List<SkinTypeAnalysisData> skinTypeAnalysisDataList);

        void onFailure(Throwable ex);
    }

    public interface GetAnalyzedImageCallback {
        void onSuccess(Bitmap resultBitmap);

        void onFailure(Throwable ex);
    }

    public interface GetSkinTypeAnalyzedImageCallback {
        void onSuccess(Bitmap resultBitmap);

        void onFailure(Throwable ex);
    }

    /**
     * Both values are -1 when no feature has been reported for the current image.
     */
    public interface GetOverallScoreCallback {
        void onSuccess(int overallScore, int skinAge);

        void onFailure(Throwable ex);
    }

    //-----------------------------------------------------------------------------
    // End of public classes/interfaces
    //-----------------------------------------------------------------------------

    interface SkinSmoothRenderer {
        void renderFrame(FrameProcessingThread.Frame newFrame, boolean developerMode);

        void applyRotation(boolean frontCamera, int cameraOrientation);

        /**
         * Draws live frames through the camera view's GPU renderer, with a skin-smoothing filter
         * installed once at construction.
         */
        final class Impl implements SkinSmoothRenderer {
            private final GPUImageRenderer renderer;
            private final LivePreviewHelper livePreviewHelper;

            Impl(CameraView cameraView, LivePreviewHelper livePreviewHelper) {
                this.renderer = cameraView.getGPUImage().getRender();
                this.renderer.setFilter(new SkinSmoothFilter(70));

                this.livePreviewHelper = livePreviewHelper;
            }

            @Override
            public void applyRotation(boolean isFrontCamera, int cameraOrientation) {
                // The arguments are not read; the rotation and flips come from the helper, which
                // onCameraOpened updates first.
                renderer.setRotation(
                        livePreviewHelper.getGpuRotation(),
                        livePreviewHelper.flipHorizontal(),
                        livePreviewHelper.flipVertical());
            }

            @Override
            public void renderFrame(FrameProcessingThread.Frame newFrame, boolean developerMode) {
                // Only the YUV buffer built from the frame is drawn; developerMode has no effect
                // here.
                renderer.setYUVBuffer(newFrame.createBuffer(), null);
            }
        }

        /**
         * Used when there is no camera view; it draws nothing and in developer mode shows a
         * throttled toast.
         */
        final class Nop implements SkinSmoothRenderer {
            /**
             * The minimum gap between two developer-mode toasts is ten seconds.
             */
            private static final long toastIntervalNanos = TimeUnit.SECONDS.toNanos(10L);
            private volatile long lastToastNanos;

            @Override
            public void renderFrame(FrameProcessingThread.Frame newFrame, boolean developerMode) {
                if (developerMode) {
                    // Zeroing lastToastNanos makes the interval check treat the last toast as long
                    // past, so a tracking reset shows the toast again right away.
                    if (newFrame.needToResetTracking) {
                        // force a toast when tracking is reset
                        lastToastNanos = 0;
                    }
                    if (System.nanoTime() - lastToastNanos > toastIntervalNanos) {
                        ToastUtils.showCenterToast("DEVELOPER MODE");
                        lastToastNanos = System.nanoTime();
                    }
                }
            }

            @Override
            public void applyRotation(boolean isFrontCamera, int cameraOrientation) {
            }
        }
    }

    /**
     * Feature names plus an optional feature-to-color map; features must not be null, and colors
     * go through nullToEmpty.
     */
    final static class FeatureInfo {
        final List<String> features;
        final Map<String, String> featureColors;

        FeatureInfo(List<String> features, Map<String, String> featureColors) {
            this.features = Objects.requireNonNull(features);
            this.featureColors = nullToEmpty(featureColors);
        }
    }

    /**
     * Cache for the feature list and color map, stored as JSON strings in the
     * "SkinCare3Preferences" store.
     */
    static final class Preferences {
        static final SharedPreferences preferences = new BasicPreferences(DatabaseSharedPreferences.create("SkinCare3Preferences"));

        static void saveFeatureList(List<String> features) {
            // commit writes synchronously, so a later loadFeatureList sees the list.
            preferences.edit().putString("FEATURE_LIST", GsonHelper.GSON.toJson(features)).commit();
        }

        static List<String> loadFeatureList() {
            // Before any save, the string is null and Gson returns null, which makes
            // queryFeatureInfo wait for the network.
            String jsonString = preferences.getString("FEATURE_LIST", null);
            return GsonHelper.GSON.fromJson(jsonString, new TypeToken<List<String>>() {}.getType());
        }

        static void saveFeatureColorMap(Map<String, String> colorMap) {
            preferences.edit().putString("FEATURE_COLOR_MAP", GsonHelper.GSON.toJson(colorMap)).commit();
        }

        static Map<String, String> loadFeatureColorMap() {
            String jsonString = preferences.getString("FEATURE_COLOR_MAP", null);
            return GsonHelper.GSON.fromJson(jsonString, new TypeToken<Map<String, String>>() {}.getType());
        }

        private Preferences() {
        }
    }

    /**
     * Static, so all SkinCare instances share one serial worker thread.
     */
    private static final Scheduler scheduler = Schedulers.from(SkinCare.createExecutor());

    private static final String TAG = "SkinCare";

    /**
     * Cache first. When a feature list is cached, it is returned at once, and a background fetch
     * refreshes the cache for next time without changing the current result. When nothing is
     * cached, the network result is awaited and saved.
     */
    private static Single<FeatureInfo> queryFeatureInfo() {
        return Single.defer(() -> {
            Log.d(TAG, "[queryFeatureInfo] start");
            Single<FeatureInfo> networkQuery = SkincareFeatureTask.fetch()
                    .map(response -> {
                        // A missing result, missing body or missing feature array each fail with
                        // its own message, which ends up in CreateCallback.onFailure.
                        final SkincareFeatureResponse.Result result = requireNonNull(((SkincareFeatureResponse) requireNonNull(response.getResult(), "No response from server.")).result, "No result in response.");
                        final List<String> features = requireNonNull(result.features, "No feature array in result.");

                        // An empty feature list is rejected, so an empty list is never saved to
                        // the cache.
                        checkArgument(!features.isEmpty(), "No available feature string.");
                        Log.d(TAG, "[queryFeatureInfo] queried feature list=" + features);
                        Preferences.saveFeatureList(features);

                        final Map<String, String> colorMap = result.featureColor;
                        Log.d(TAG, "[queryFeatureInfo] queried color map=" + colorMap);
                        Preferences.saveFeatureColorMap(colorMap);

                        return new FeatureInfo(features, colorMap);
                    });

            List<String> cache = Preferences.loadFeatureList();
            final Map<String, String> cachedColorMap = Preferences.loadFeatureColorMap();
            // Only the feature list decides cache use; a missing cached color map is allowed and
            // FeatureInfo handles it.
            if (cache != null) {
                // Fire & forget
                networkQuery.subscribe(new ConsumerSingleObserver<>(
                        featureInfo -> Log.d(TAG, "[queryFeatureInfo] New skin care features updated."),
                        e -> Log.e(TAG, "[queryFeatureInfo] Update skin care features failed.", e)
                ));

                Log.d(TAG, "[queryFeatureInfo] use the cache");
                return Single.just(new FeatureInfo(cache, cachedColorMap));
            }

            Log.d(TAG, "[queryFeatureInfo] wait for request");
            return networkQuery;

        })
        .subscribeOn(Schedulers.io())
        .doOnSuccess(featureInfo -> Log.d(TAG, "[queryFeatureInfo] succeeded. featureMode=" + featureInfo))
        .doOnError(e -> Log.e(TAG, "[queryFeatureInfo] failed", e));
    }
}
