/*
 * Connects a native face-tracking engine to a GPU filter chain and exposes capture, recording,
 * comparison, plugin, pupil-analysis and release operations on top of it. Creation runs off the
 * main thread. The constructor checks licensed functionalities, loads native libraries and models
 * through loadModels into a BaseVenus, builds the inner camera controller, and plugs the video,
 * foreground and background filters into the live makeup filter. Camera frames arrive through
 * onCameraOpened and sendCameraBuffer on a worker thread and go to the LiveMakeupCtrl, while
 * picture and release work runs as Rx tasks whose results come back on the main thread. A single
 * releaseTask reference marks the instance as released, and most operations check it first;
 * taskDisposables holds in-flight picture tasks so onDestroyed can cancel them.
 */
package com.renvivel.perfectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.CLMakeupLivePluginFilter;
import com.torletro.clgpuimage.CLShowAlignFilter;
import com.torletro.clgpuimage.GPUImageFilter;
import com.torletro.clgpuimage.GPUImageRenderer;
import com.torletro.clgpuimage.GPUImageRenderer.YUVBuffer;
import com.renvivel.common.PfCommons;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.reflect.Proxies;
import com.renvivel.common.rx.CompletableObservers;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.core.BaseVenus;
import com.renvivel.perfectlib.core.VenusModel.Assets;
import com.renvivel.perfectlib.core.VenusModel.Files;
import com.renvivel.perfectlib.exceptions.ModuleLoadFailedException;
import com.renvivel.perfectlib.internal.FramebufferRendererImpl;
import com.renvivel.perfectlib.internal.ModuleConfig;
import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.perfectlib.makeupcam.camera.EstimatedPDInfo;
import com.renvivel.perfectlib.makeupcam.camera.FrameProcessingThread;
import com.renvivel.perfectlib.makeupcam.camera.LiveMakeupCtrl;
import com.renvivel.perfectlib.makeupcam.camera.TrafficLightCheckResult;
import com.renvivel.perfectlib.makeupcam.utility.CameraUtils;
import com.renvivel.perfectlib.ymk.clflurry.MCSDKCreateFunctionalityEvent;
import com.renvivel.perfectlib.ymk.kernelctrl.glviewengine.GPUImageFilterBuilder;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.utility.Nulls;
import com.renvivel.perfectlib.ymk.video.VideoCtrl;
import com.renvivel.thirdparty.com.getkeepsafe.relinker.ReLinker;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableSet;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;
import com.renvivel.thirdparty.io.reactivex.internal.observers.ConsumerSingleObserver;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Created instances can be obtained from the {@link CreateCallback#onSuccess} method.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class MakeupCam implements ApplierTarget, CameraOperator {
    // Log tag; it is also the item the release pipeline emits, so every stage of that Single has a
    // non-null value to pass along.
    private static final String TAG = "MakeupCam";

    // Owns the recording and watermark filter, which setupFilterChain plugs into the rear of the
    // live filter and resetRecordingState resets.
    final VideoCtrl videoCtrl;
    // Inner camera controller built in the constructor; nearly every operation reaches the
    // LiveMakeupCtrl through it, and its runOnGLThread schedules work on the renderer's GL thread.
    final com.renvivel.perfectlib.makeupcam.camera.MakeupCam makeupCam;
    // Per-instance copy of the global effect parameters, filled by copyFrom in the constructor;
    // loadModels reads its enable flags and writes the occluder file paths into this copy.
    final ApplyEffectCtrl.Params effectParams = new ApplyEffectCtrl.Params();
    // Collects the picture tasks started by takePicture and takePictureByBuffer; onDestroyed
    // disposes it, so pending results are no longer delivered to their callbacks.
    final CompositeDisposable taskDisposables = new CompositeDisposable();
    // Native engine that loadModels configures with model paths; it is shared with the inner
    // camera and with every LiveMakeupCtrl that the camera creates.
    final BaseVenus venus;
    // Immutable set built by loadModels from the models that were actually found and accepted;
    // getAvailableFunctionalities returns it as is.
    private final Set<Functionality> availableFunctionalities;

    /**
     * Creates a new MakeupCam using specific {@link CameraView} on UI thread.
     *
     * @param cameraView     the CameraView
     * @param createCallback to receive whether creation is success or failed
     *                       <br/>
     *                       {@link CreateCallback#onSuccess} is called on UI thread.
     *                       <br/>
     *                       {@link CreateCallback#onFailure} is called on UI thread.
     */
    public static void create(CameraView cameraView, CreateCallback createCallback) {
        // Delegates with the video capture source disabled.
        create(cameraView, false, createCallback);
    }

    /**
     * Creates a new MakeupCam, optionally with VideoCaptureSource support, using specific {@link CameraView} on UI thread.
     *
     * @param cameraView               the CameraView
     * @param enableVideoCaptureSource whether VideoCaptureSource support is enabled
     * @param createCallback           to receive whether creation is success or failed
     *                                 <br/>
     *                                 {@link CreateCallback#onSuccess} is called on UI thread.
     *                                 <br/>
     *                                 {@link CreateCallback#onFailure} is called on UI thread.
     */
    public static void create(CameraView cameraView, boolean enableVideoCaptureSource, CreateCallback createCallback) {
        // The thread check runs first, so a call from the wrong thread fails synchronously before
        // the SDK and argument checks.
        PerfectLib.assertMainThread();

        if (!PerfectLib.isSdkInitialized()) {
            throw new IllegalStateException("PerfectLib.init() must be called first.");
        }

        Objects.requireNonNull(cameraView, "cameraView can't be null");
        Objects.requireNonNull(createCallback, "createCallback can't be null");
        // From here on both outcome methods are invoked on the wrapper returned by
        // Proxies.dispatchUncaughtException, not directly on the caller's object.
        createCallback = Proxies.dispatchUncaughtException(CreateCallback.class, createCallback);

        // The constructor loads native libraries and model files, so it runs on the io scheduler;
        // any exception it throws (license, missing module, model load) reaches onFailure on the
        // main thread. The analytics event is sent only on success and still runs on the io
        // thread, because doOnSuccess sits before observeOn.
        Single.fromCallable(() -> new MakeupCam(cameraView, enableVideoCaptureSource))
                .doOnSuccess(makeupCam -> new MCSDKCreateFunctionalityEvent(MCSDKCreateFunctionalityEvent.Functionality.MAKEUP).send())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerSingleObserver<>(
                        createCallback::onSuccess,
                        createCallback::onFailure
                ));
    }

    /**
     * @hide
     */
    public static void create(CreateCallback2 createCallback2) {
        // Hidden entry point for renderer-based creation with extended features turned off.
        createWithCallback(false, createCallback2);
    }

    /**
     * @hide
     */
    @SuppressWarnings("SameParameterValue")
    static void createWithCallback(boolean extendedFeatures, CreateCallback2 createCallback2) {
        // Applies the same main-thread and initialisation preconditions as the CameraView path.
        PerfectLib.assertMainThread();

        if (!PerfectLib.isSdkInitialized()) {
            throw new IllegalStateException("PerfectLib.init() must be called first.");
        }

        Objects.requireNonNull(createCallback2, "createCallback can't be null");
        // Kept in a final local so the lambdas below can capture the wrapper.
        final CreateCallback2 dispatchingCallback = Proxies.dispatchUncaughtException(CreateCallback2.class, createCallback2);

        // The framebuffer renderer is created inside the io callable together with the camera that
        // draws into it; the pair is split back into two arguments for onSuccess. No analytics
        // event is sent on this path.
        Single.fromCallable(() -> {
                    final FramebufferRendererImpl renderer = new FramebufferRendererImpl();
                    return Pair.create(new MakeupCam(renderer, extendedFeatures, false), renderer);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerSingleObserver<>(
                        pair -> dispatchingCallback.onSuccess(pair.first, pair.second),
                        dispatchingCallback::onFailure
                ));
    }

    // Uses the view's GPUImage renderer and the view's GL-thread runner, and never enables
    // extended features.
    MakeupCam(CameraView cameraView, boolean enableVideoCaptureSource) {
        this(cameraView.getGPUImage().getRender(), cameraView::runOnGLThread, false, enableVideoCaptureSource);
        // Runs after the private constructor has installed the filter chain, asking the view to
        // render with it.
        cameraView.requestRender();
    }

    // Offscreen variant: draws through the renderer held by FramebufferRendererImpl and runs GL
    // work through that wrapper.
    MakeupCam(FramebufferRendererImpl renderer, boolean extendedFeatures, boolean enableVideoCaptureSource) {
        this(renderer.renderer, renderer::runOnGLThread, extendedFeatures, enableVideoCaptureSource);
        // Routes the GPU renderer's invalidation hook to the wrapper's notifyDirty; this happens
        // after the filter chain is in place.
        renderer.renderer.setGlInvalidator(renderer::notifyDirty);
    }

    // Shared constructor, reached on an io thread from both create paths. The steps run in a fixed
    // order: license and module checks, parameter copy, native libraries, engine and models, inner
    // camera, skin smoothing, video controller, and finally the filter chain.
    private MakeupCam(com.torletro.clgpuimage.GPUImageRenderer renderer, Consumer<Runnable> runOnGLThread, boolean extendedFeatures, boolean enableVideoCaptureSource) {
        // At least one of these seven functionalities must be licensed; a license that enables
        // only BACKGROUND fails here with UnsupportedOperationException.
        if (!(PerfectLib.enabledFunctionalities.contains(Functionality.MAKEUP) ||
                PerfectLib.enabledFunctionalities.contains(Functionality.HAIR_COLOR) ||
                PerfectLib.enabledFunctionalities.contains(Functionality.FUN_STICKER) ||
                PerfectLib.enabledFunctionalities.contains(Functionality.RESHAPE) ||
                PerfectLib.enabledFunctionalities.contains(Functionality.EYEWEAR) ||
                PerfectLib.enabledFunctionalities.contains(Functionality.EYEWEAR_3D) ||
                PerfectLib.enabledFunctionalities.contains(Functionality.EARRINGS))) {
            throw new UnsupportedOperationException("Doesn't have a valid license.");
        }

        // Fails creation with ModuleLoadFailedException when the build flag says face tracking is
        // absent, before any native library is loaded.
        if (!ModuleConfig.SUPPORT_FACE_TRACKING) {
            throw new ModuleLoadFailedException("Module 'PerfectLibFaceTracking' is missing.");
        }

        // Copied before loadModels, because loadModels both reads the enable flags and writes
        // occluder paths into this object rather than into PerfectLib.effectParams.
        effectParams.copyFrom(PerfectLib.effectParams);
        final Context context = PfCommons.getApplicationContext();

        // The three native libraries are loaded through ReLinker in this order, before the first
        // BaseVenus is constructed or called.
        ReLinker.loadLibrary(context, "tensorflowlite_pf");
        ReLinker.loadLibrary(context, "venus_tracking");
        ReLinker.loadLibrary(context, "venus");

        venus = new BaseVenus();
        // Passes true for extendedFeatures whatever the constructor argument is, so RESHAPE,
        // FUN_STICKER, EYEWEAR, EYEWEAR_3D and EARRINGS are reported whenever their models load.
        availableFunctionalities = loadModels(venus, effectParams, true);

        // The anonymous subclass makes the inner camera build its LiveMakeupCtrl instances around
        // this instance's venus engine.
        makeupCam = new com.renvivel.perfectlib.makeupcam.camera.MakeupCam(venus, renderer, GPUImageFilterBuilder.getLiveMakeupFilter(1), effectParams, extendedFeatures, runOnGLThread) {
            @Override
            protected LiveMakeupCtrl onNewLiveMakeupCtrl(GPUImageFilter filter, Looper ctrlLooper, ApplyEffectCtrl.Params defaultParams, GLThreadRunner runOnGLThread, boolean extendedFeatures) {
                return new LiveMakeupCtrl(venus, filter, ctrlLooper, defaultParams, runOnGLThread, extendedFeatures);
            }
        };

        // The default smoothing strength is 70 when makeup is enabled and 0 otherwise; the next
        // line switches smoothing on in both cases.
        makeupCam.getLiveMakeupCtrl().setDefaultSkinSmoothStrength(effectParams.enableMakeup ? 70 : 0);
        makeupCam.getLiveMakeupCtrl().enableSkinSmooth(true);

        videoCtrl = new VideoCtrl(PerfectLib.watermarkOnPreviewOnlyImagePath);
        // Registers a listener that ignores every frame; plugin filters are later added to and
        // removed from the same wrapper by plugFilter and unplugPosition.
        frameListenerWrapper.addListener(onFrameAvailable -> {});

        // Built last, because setupFilterChain needs videoCtrl and the inner camera's filter to
        // exist already.
        setupFilterChain(renderer, enableVideoCaptureSource);
    }

    /**
     * Switches to the hair-only camera mode when hair dye is the only enabled effect besides the skin smoother.
     */
    final void updateHairCamMode() {
        // SKIN_SMOOTHER is removed before counting, so an enabled set of {SKIN_SMOOTHER, HAIR_DYE}
        // counts as hair dye alone.
        final Set<BeautyMode> enabledEffects = makeupCam.getLiveMakeupCtrl().getLiveSettingCtrl().getEnabledEffects();
        enabledEffects.remove(BeautyMode.SKIN_SMOOTHER);
        // Hair cam is turned on only when exactly one effect remains, that effect is HAIR_DYE, and
        // fun stickers are off; any second effect or an enabled fun sticker turns it off.
        if (enabledEffects.size() == 1 && enabledEffects.contains(BeautyMode.HAIR_DYE) && !effectParams.enableFunSticker) {
            // The toggle runs on the AsyncTask thread pool instead of the calling thread;
            // setPupilAnalysisCallback calls this method from the GL thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> makeupCam.getLiveMakeupCtrl().enableHairCam(true));
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> makeupCam.getLiveMakeupCtrl().enableHairCam(false));
        }
    }

    // For each enabled feature group it asks the engine for model versions, resolves each file
    // either from assets or from the file system according to the configuration, and hands the
    // path to venus. It returns the functionalities whose models were found. A missing file only
    // logs a warning, while a false result from any engine call, or any other throwable, becomes
    // ModuleLoadFailedException.
    static Set<Functionality> loadModels(BaseVenus venus, ApplyEffectCtrl.Params params, boolean extendedFeatures) {
        final Context context = PfCommons.getApplicationContext();
        final PerfectLib.ModelPath modelPath = PerfectLib.configuration.modelPath;
        final boolean advancedFtm = PerfectLib.configuration.isAdvancedFaceTrackingMode;
        try {
            // Set only once the face tracking models are accepted; the eyewear functionalities
            // below depend on it.
            boolean detectFace = false;
            final ImmutableSet.Builder<Functionality> availableFunctionalities = ImmutableSet.builder();

            // Face tracking models are needed by any of these seven flags; hair dye or background
            // alone skips them.
            if (params.enableMakeup ||
                    params.enableFoundationOnly ||
                    params.enableFunSticker ||
                    params.enableDetailedReshape ||
                    params.enableCubeEyewear ||
                    params.enableReal3DEyewear ||
                    params.enableEarrings) {
                // The engine fills three version strings: index 0 is used for the Davinci tflite
                // model, index 1 for the Venus regressor and index 2 for the second-step eye
                // model.
                final String[] modelVersions = new String[3];
                // checkState throws IllegalStateException on a false result, which the outer catch
                // turns into ModuleLoadFailedException.
                Preconditions.checkState(venus.GetInternalModelVersion(modelVersions));
                Log.d(TAG, "internal model versions=" + Arrays.toString(modelVersions));

                // Asset lookups are given a prefix, a suffix and the version, while file-system
                // lookups are given only the version.
                final String davinciPath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("YMK_Davinci_", ".tflite", modelVersions[0])) : Files.getPathIfExist(modelPath.path, new Files(modelVersions[0]));
                final String venusPath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("YMK_Venus_", ".regressor", modelVersions[1])) : Files.getPathIfExist(modelPath.path, new Files(modelVersions[1]));
                final String secondStepEyeModel = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("second_step_eye_model_", ".tflite", modelVersions[2])) : Files.getPathIfExist(modelPath.path, new Files(modelVersions[2]));
                // Both the Davinci and Venus paths are required; the second-step eye path is
                // passed to the engine as found, even when it is empty.
                if (!TextUtils.isEmpty(davinciPath) && !TextUtils.isEmpty(venusPath)) {
                    final long startTime = System.nanoTime();
                    Preconditions.checkState(venus.SetInternalModelPaths(davinciPath, venusPath, advancedFtm, secondStepEyeModel));
                    Log.d(TAG, "SetInternalModelPaths in " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime) + " ms");
                    // Creation fails here unless the engine reports the model loaded, rather than
                    // continuing without tracking.
                    Preconditions.checkState(venus.IsModelLoaded());

                    detectFace = true;
                    // MAKEUP is added whenever the tracking models load; RESHAPE and FUN_STICKER
                    // are added only with extendedFeatures.
                    availableFunctionalities.add(Functionality.MAKEUP);
                    if (extendedFeatures) {
                        availableFunctionalities.add(Functionality.RESHAPE);
                        availableFunctionalities.add(Functionality.FUN_STICKER);
                    }
                } else {
                    Log.w(TAG, "No face tracking model(s) found.");
                }
            }

            // The hair colour model is loaded independently of face tracking, so HAIR_COLOR can be
            // available without MAKEUP.
            if (params.enableHairDye) {
                final String[] modelVersions = new String[1];
                Preconditions.checkState(venus.GetHairColorModelVersion(modelVersions));
                Log.d(TAG, "hair color model versions=" + Arrays.toString(modelVersions));

                final String modelFilePath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("seg_init_net_", ".bin", modelVersions[0])) : Files.getPathIfExist(modelPath.path, new Files(modelVersions[0]));
                if (!TextUtils.isEmpty(modelFilePath)) {
                    final long startTime = System.nanoTime();
                    Preconditions.checkState(venus.SetHairColorModelPath(modelFilePath));
                    Log.d(TAG, "SetHairColorModelPath in " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime) + " ms");
                    availableFunctionalities.add(Functionality.HAIR_COLOR);
                } else {
                    Log.w(TAG, "No hair color model found.");
                }
            }

            if (params.enableBackground) {
                final String[] modelVersions = new String[1];
                Preconditions.checkState(venus.GetBackgroundModelVersion(modelVersions));
                Log.d(TAG, "background model versions=" + Arrays.toString(modelVersions));

                // Unlike the other asset lookups, the background model lookup passes only the
                // version, with no prefix or suffix.
                final String modelFilePath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets(modelVersions[0])) : Files.getPathIfExist(modelPath.path, new Files(modelVersions[0]));
                if (!TextUtils.isEmpty(modelFilePath)) {
                    final long startTime = System.nanoTime();
                    Preconditions.checkState(venus.SetBackgroundModelPath(modelFilePath));
                    Log.d(TAG, "SetBackgroundModelPath in " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime) + " ms");
                    availableFunctionalities.add(Functionality.BACKGROUND);
                } else {
                    Log.w(TAG, "No Background model found.");
                }
            }

            // Records whether the pose model loaded, because EARRINGS further down depends on it.
            boolean loadedFace3DPoseModel = false;
            // The pose model is needed by makeup, foundation, both eyewear kinds and earrings; fun
            // stickers or reshape alone skip it.
            if (params.enableMakeup || params.enableFoundationOnly || params.enableCubeEyewear || params.enableReal3DEyewear || params.enableEarrings) {
                final String[] modelVersions = new String[1];
                Preconditions.checkState(venus.GetFace3DPoseModelVersion(modelVersions));
                Log.d(TAG, "face 3D pose model versions=" + Arrays.toString(modelVersions));

                final String modelFilePath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("pose_", ".mtnet", modelVersions[0])) : Files.getPathIfExist(modelPath.path, new Files(modelVersions[0]));
                if (!TextUtils.isEmpty(modelFilePath)) {
                    final long startTime = System.nanoTime();
                    Preconditions.checkState(venus.SetFace3DPoseModelPath(modelFilePath));
                    Log.d(TAG, "SetFace3DPoseModelPath in " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime) + " ms");
                    loadedFace3DPoseModel = true;

                    // Eyewear needs both the tracking models and the pose model; for example, a
                    // pose model found while the Davinci file is missing yields no EYEWEAR.
                    if (detectFace && extendedFeatures) {
                        availableFunctionalities.add(Functionality.EYEWEAR);
                        availableFunctionalities.add(Functionality.EYEWEAR_3D);
                    }
                } else {
                    Log.w(TAG, "No face pose model found.");
                }
            }

            // The eyebrow model loads only for makeup or foundation and adds no functionality;
            // when it is missing, only a warning is logged.
            if (params.enableMakeup || params.enableFoundationOnly) {
                final String[] modelVersions = new String[1];
                Preconditions.checkState(venus.Get3DEyebrowModelVersion(modelVersions));
                Log.d(TAG, "eyebrow 3D model versions=" + Arrays.toString(modelVersions));

                final String modelFilePath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("eyebrow_", ".model", modelVersions[0])) : Files.getPathIfExist(modelPath.path, new Files(modelVersions[0]));
                if (!TextUtils.isEmpty(modelFilePath)) {
                    final long startTime = System.nanoTime();
                    Preconditions.checkState(venus.Set3DEyebrowModelPath(modelFilePath));
                    Log.d(TAG, "Set3DEyebrowModelPath in " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime) + " ms");
                } else {
                    Log.w(TAG, "No eyebrow model found.");
                }
            }

            // EARRINGS requires this face-art model together with the pose model loaded above and
            // extendedFeatures.
            if (params.enableMakeup || params.enableFoundationOnly || params.enableEarrings) {
                final String[] modelVersions = new String[1];
                Preconditions.checkState(venus.Get3DFaceartModelVersion(modelVersions));
                Log.d(TAG, "face art 3D model versions=" + Arrays.toString(modelVersions));

                final String modelFilePath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("faceart_", ".model", modelVersions[0])) : Files.getPathIfExist(modelPath.path, new Files(modelVersions[0]));
                if (!TextUtils.isEmpty(modelFilePath)) {
                    final long startTime = System.nanoTime();
                    Preconditions.checkState(venus.Set3DFaceartModelPath(modelFilePath));
                    Log.d(TAG, "Set3DFaceartModelPath in " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime) + " ms");

                    if (loadedFace3DPoseModel && extendedFeatures) {
                        availableFunctionalities.add(Functionality.EARRINGS);
                    }
                } else {
                    Log.w(TAG, "No face art model found.");
                }
            }

            // The occluder files are looked up by fixed names with no engine version query, and
            // the path is stored in params instead of being given to venus.
            if (params.enableCubeEyewear) {
                final String modelFilePath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("eyewear_mean_face_occluder", ".obb", "eyewear_mean_face_occluder.obb")) : Files.getPathIfExist(modelPath.path, new Files("eyewear_mean_face_occluder.obb"));
                if (!TextUtils.isEmpty(modelFilePath)) {
                    Log.d(TAG, "eyewear occluder model path=" + modelFilePath);
                } else {
                    Log.w(TAG, "No eyewear occluder model. Eyewear function may not work.");
                }
                // The field is assigned whenever the flag is on, after passing through
                // Nulls.toEmpty, even when the lookup found nothing.
                params.defaultEyewearOccluderFilePath = Nulls.toEmpty(modelFilePath);
            }

            if (params.enableReal3DEyewear) {
                final String modelFilePath = modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets("mean_face_occluder", ".obb", "mean_face_occluder.obb")) : Files.getPathIfExist(modelPath.path, new Files("mean_face_occluder.obb"));
                if (!TextUtils.isEmpty(modelFilePath)) {
                    Log.d(TAG, "occluder model path=" + modelFilePath);
                } else {
                    Log.w(TAG, "No occluder model. Eyewear function may not work.");
                }
                params.defaultOccluderFilePath = Nulls.toEmpty(modelFilePath);
            }

            return availableFunctionalities.build();
        } catch (Throwable t) {
            Log.e(TAG, "Module load failed", t);
            throw new ModuleLoadFailedException(t);
        }
    }

    //region Filter Chain
    private VideoCaptureSourceImpl videoCaptureSource;

    // Builds the plugin layout of the live filter. The rear list holds, in order, the foreground
    // filter (only with background enabled), the video and watermark filter, and the optional
    // capture-source filter. The background filter goes at the front. The renderer is then pointed
    // at the live filter.
    private void setupFilterChain(com.torletro.clgpuimage.GPUImageRenderer renderer, boolean enableVideoCaptureSource) {
        final CLMakeupLiveFilter filter = makeupCam.getLiveMakeupCtrl().getFilter();
        final List<CLMakeupLivePluginFilter> plugFilters = new ArrayList<>();

        if (makeupCam.getLiveMakeupCtrl().isEnableBackground()) {
            plugFilters.add(makeupCam.getLiveMakeupCtrl().getForegroundFilter());
        }
        plugFilters.add(videoCtrl.getVideoFilter());
        if (enableVideoCaptureSource) {
            // The capture source is created only here, so getVideoCaptureSource returns null
            // unless creation asked for it.
            plugFilters.add((videoCaptureSource = new VideoCaptureSourceImpl()).filter);
        }

        // The list order above becomes the order of the rearmost plugins.
        filter.PluginRearmostFilters(plugFilters);

        if (makeupCam.getLiveMakeupCtrl().isEnableBackground()) {
            filter.PluginFrontmostFilters(Collections.singletonList(makeupCam.getLiveMakeupCtrl().getBackgroundFilter()));
        }

        // The renderer is given the filter only after every plugin is attached.
        renderer.setFilter(filter);
    }

    // Returns null when the instance was created without video capture source support.
    public Object getVideoCaptureSource() {
        return videoCaptureSource;
    }
    //endregion

    //region Functionality
    /**
     * The functionalities that is supported in this instance.
     */
    public Set<Functionality> getAvailableFunctionalities() {
        // Computed once at construction; it does not change when plugins or effects change later.
        return availableFunctionalities;
    }
    //endregion

    //region Lifecycle
    /**
     * Perform "onCreated" related task of this instance.
     */
    public void onCreated() {
        PerfectLib.assertMainThread();
        Log.d(TAG, "onCreated");
        // Of the lifecycle methods, onCreated, onResumed, onPaused and onDestroyed forward to the
        // controller; onStarted and onStopped only check the thread and log.
        makeupCam.getLiveMakeupCtrl().onCreate();
    }

    /**
     * Perform "onStarted" related task of this instance.
     */
    public void onStarted() {
        PerfectLib.assertMainThread();
        Log.d(TAG, "onStarted");
    }

    /**
     * Perform "onResumed" related task of this instance.
     */
    public void onResumed() {
        PerfectLib.assertMainThread();
        Log.d(TAG, "onResumed");
        // Forwards resume to the controller on the main thread.
        makeupCam.getLiveMakeupCtrl().onResume();
    }

    /**
     * Perform "onPaused" related task of this instance.
     */
    public void onPaused() {
        PerfectLib.assertMainThread();
        Log.d(TAG, "onPaused");
        // Forwards pause to the controller; release also calls the controller's onPause directly.
        makeupCam.getLiveMakeupCtrl().onPause();
    }

    /**
     * Perform "onStopped" related task of this instance.
     */
    public void onStopped() {
        PerfectLib.assertMainThread();
        Log.d(TAG, "onStopped");
    }

    /**
     * Perform "onDestroyed" related task of this instance.
     */
    public void onDestroyed() {
        PerfectLib.assertMainThread();
        Log.d(TAG, "onDestroyed");
        // Disposing first cancels pending picture deliveries, so their callbacks are not invoked
        // after the controller is destroyed.
        taskDisposables.dispose();
        makeupCam.getLiveMakeupCtrl().onDestroy();
    }
    //endregion

    //region Camera
    @Override
    public void onCameraOpened(boolean isFrontCamera, int cameraOrientation, int previewWidth, int previewHeight) {
        // Must be called from a worker thread, like sendCameraBuffer.
        PerfectLib.assertWorkerThread();
        Log.d(TAG, "onCameraOpened::" +
                "isFront=" + isFrontCamera + ", "
                + "cameraOrientation=" + cameraOrientation + ", "
                + "previewWidth=" + previewWidth + ", "
                + "previewHeight=" + previewHeight);

        // The preview size reaches the controller before onStartCamera; the apply-on-preview step
        // is then queued on the GL thread rather than run here.
        makeupCam.getLiveMakeupCtrl().setPreviewSize(previewWidth, previewHeight);
        makeupCam.getLiveMakeupCtrl().onStartCamera(isFrontCamera, cameraOrientation);
        makeupCam.runOnGLThread(() -> makeupCam.getLiveMakeupCtrl().onApplyOnPreview());
        // Reads the field into a local so the null check and the use see the same reference.
        VideoCaptureSourceImpl videoCaptureSource = this.videoCaptureSource;
        if (videoCaptureSource != null) {
            videoCaptureSource.filter.setFrontCamera(isFrontCamera);
        }
    }

    @Override
    public void sendCameraBuffer(CameraFrame camera) {
        PerfectLib.assertWorkerThread();
        // Frames sent after release fail with IllegalStateException.
        assertNotReleased();

        // Called for every frame, not only the first.
        videoCtrl.onPreviewStarted();

        // Microseconds from the monotonic nanoTime clock; for example, 5,000,000,000 ns becomes
        // 5,000,000 µs. This is not wall-clock time.
        final long timestampUs = System.nanoTime() / 1000;
        final FrameProcessingThread.Frame frame = new FrameProcessingThread.Frame();

        frame.data = camera.data;
        frame.width = camera.width;
        frame.height = camera.height;
        // Each frame carries the shared listener wrapper, so any notification made through the
        // frame reaches the listeners registered at that moment.
        frame.listener = frameListenerWrapper;
        frame.timestamp = timestampUs;
        frame.needToResetTracking = camera.needToResetTracking;

        // The camera frame writes its own orientation fields into the new frame.
        camera.setFrameOrientation(frame);

        makeupCam.getLiveMakeupCtrl().onPreviewFrame(frame);
    }
    //endregion

    //region Take Picture
    /**
     * Take "before" and "after" images.
     *
     * @param isFrontCamera     is front camera or not
     * @param flipForFrontCamera when isFrontCamera==true, "after" image is flipped if flipForFrontCamera==true
     * @param continueCapture  capture new images and merge with the images captured last time.
     *                         if there is no images captured then same as calling with {@param continueCapture} set to false.
     * @param needBefore       "before" image is needed or not.
     * @param callback         to receive the "before" and "after" images.
     *                         {@link PictureCallback#onPictureTaken} is called on UI thread.
     *                         <br/>
     *                         {@link PictureCallback#onFailure} is called on UI thread.
     */
    public void takePicture(boolean isFrontCamera, boolean flipForFrontCamera, boolean continueCapture, boolean needBefore, PictureCallback callback) {
        PerfectLib.assertMainThread();
        Log.d(TAG, "takePicture");

        // Wraps the callback before any check, so the internal method works only with the wrapper.
        takePictureInternal(isFrontCamera, flipForFrontCamera, continueCapture, needBefore, Proxies.dispatchUncaughtException(PictureCallback.class, callback));
    }

    private void takePictureInternal(boolean isFrontCamera, boolean flipForFrontCamera, boolean continueCapture, boolean needOriginal, PictureCallback callback) {
        PerfectLib.assertMainThread();
        // The released check runs before the null check, so a released instance fails even with a
        // null callback.
        assertNotReleased();
        Objects.requireNonNull(callback, "pictureCallback can't be null");

        Log.d(TAG, "takePicture");

        // Capture runs on the io scheduler, and both outcomes are delivered on the main thread; an
        // exception such as GpuFilterNotReadyException from captureBeforeAfter reaches onFailure.
        final Disposable disposable = Single.fromCallable(() -> captureBeforeAfter(isFrontCamera, flipForFrontCamera, continueCapture, needOriginal))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        beforeAfter -> {
                            Log.d(TAG, "takePicture success");
                            callback.onPictureTaken(beforeAfter.originalResultImage, beforeAfter.makeupResultImage);
                        },
                        t -> {
                            Log.e(TAG, "takePicture failed", t);
                            callback.onFailure(t);
                        }
                );
        // Registered so that onDestroyed can cancel the delivery.
        taskDisposables.add(disposable);
    }

    // A width or height that is zero or negative means the filter has no output size yet, and the
    // capture is refused with GpuFilterNotReadyException.
    private void checkFilterReady() {
        final GPUImageFilter filter = makeupCam.getFilter();
        if (filter.getOutputWidth() <= 0 || filter.getOutputHeight() <= 0) {
            throw new GpuFilterNotReadyException();
        }
    }

    // Blocks the calling worker thread until the controller returns both images; also used
    // directly within the package.
    final LiveMakeupCtrl.CaptureResult captureBeforeAfter(boolean isFrontCamera, boolean flipForFrontCamera, boolean continueCapture, boolean needOriginal) {
        PerfectLib.assertWorkerThread();
        checkFilterReady();

        Log.d(TAG, "[takePicture] isFrontCamera=" + isFrontCamera + ", flipForFrontCamera=" + flipForFrontCamera + ", continueCapture=" + continueCapture + ", needOriginal=" + needOriginal);

        // The controller receives the negation of isFrontCamera, so isFrontCamera=true passes
        // false. The third argument is always false, and the frame is null here, whereas
        // captureFromBuffer passes a frame built from its buffer.
        final LiveMakeupCtrl.CaptureResult beforeAfter = makeupCam.getLiveMakeupCtrl().captureBeforeAfterImages(!isFrontCamera, flipForFrontCamera, false, continueCapture, needOriginal, null);
        // The listener is notified only after a capture returns without throwing; by default it is
        // the no-op listener.
        onPictureTakenListener.onTaken();
        return beforeAfter;
    }

    /**
     * Take "before" and "after" images by a specific NV21 buffer.
     *
     * @param isFrontCamera     is front camera or not
     * @param flipForFrontCamera when isFrontCamera==true, "after" image is flipped if flipForFrontCamera==true
     * @param continueCapture  capture new images and merge with the images captured last time.
     *                         if there is no images captured then same as calling with {@param continueCapture} set to false.
     * @param needBefore       "before" image is needed or not.
     * @param nv21Buffer       the NV21 buffer of current rendering framebuffer
     * @param width            the width of the NV21 buffer
     * @param height           the height of the NV21 buffer
     * @param callback         to receive the "before" and "after" images.
     *                         {@link PictureCallback#onPictureTaken} is called on UI thread.
     *                         <br/>
     *                         {@link PictureCallback#onFailure} is called on UI thread.
     */
    public void takePictureByBuffer(boolean isFrontCamera, boolean flipForFrontCamera, boolean continueCapture, boolean needBefore, byte[] nv21Buffer, int width, int height, PictureCallback callback) {
        PerfectLib.assertMainThread();
        Log.d(TAG, "takePictureByBuffer");

        // Wraps the callback before any checks, like takePicture.
        takePictureByBufferInternal(isFrontCamera, flipForFrontCamera, continueCapture, needBefore, nv21Buffer, width, height, Proxies.dispatchUncaughtException(PictureCallback.class, callback));
    }

    private void takePictureByBufferInternal(boolean isFrontCamera, boolean flipForFrontCamera, boolean continueCapture, boolean needOriginal, byte[] nv21Buffer, int width, int height, PictureCallback callback) {
        PerfectLib.assertMainThread();
        assertNotReleased();
        // A null buffer is rejected on the main thread before any task starts; width and height
        // are not checked here.
        Objects.requireNonNull(nv21Buffer, "nv21Buffer can't be null");
        Objects.requireNonNull(callback, "pictureCallback can't be null");

        Log.d(TAG, "takePictureByBuffer");

        // Runs the buffer capture on io and delivers the result or the failure on the main thread,
        // like takePictureInternal.
        final Disposable disposable = Single.fromCallable(() -> captureFromBuffer(isFrontCamera, flipForFrontCamera, continueCapture, needOriginal, nv21Buffer, width, height))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        beforeAfter -> {
                            Log.d(TAG, "takePictureByBuffer success");
                            callback.onPictureTaken(beforeAfter.originalResultImage, beforeAfter.makeupResultImage);
                        },
                        t -> {
                            Log.e(TAG, "takePictureByBuffer failed", t);
                            callback.onFailure(t);
                        }
                );
        taskDisposables.add(disposable);
    }

    final LiveMakeupCtrl.CaptureResult captureFromBuffer(boolean isFrontCamera, boolean flipForFrontCamera, boolean continueCapture, boolean needOriginal, byte[] nv21Buffer, int width, int height) {
        PerfectLib.assertWorkerThread();
        checkFilterReady();

        Log.d(TAG, "[takePictureByBuffer] isFrontCamera=" + isFrontCamera + ", flipForFrontCamera=" + flipForFrontCamera + ", continueCapture=" + continueCapture + ", needOriginal=" + needOriginal);

        // CameraUtils.PictureTaken.newFrame turns the NV21 buffer and its size into a Frame for
        // the controller.
        final FrameProcessingThread.Frame frame = CameraUtils.PictureTaken.newFrame(nv21Buffer, width, height);
        Log.d(TAG, "[takePictureByBuffer] frame=" + frame);
        final LiveMakeupCtrl.CaptureResult beforeAfter = makeupCam.getLiveMakeupCtrl().captureBeforeAfterImages(!isFrontCamera, flipForFrontCamera, false, continueCapture, needOriginal, frame);
        onPictureTakenListener.onTaken();
        return beforeAfter;
    }
    //endregion

    //region Video
    /**
     * Start recording process.
     *
     * @param outputVideoFilePath the file path of the video file. this file shouldn't be duplicated to any other encoding/recording process.
     * @param videoWidth          the width of the video.
     * @param videoHeight         the height of the video.
     * @param videoBitRate        the bit rate of the video in bps.
     * @param videoFrameRate      the frame rate of the video.
     * @param videoCallback       to receive the encoding process.
     */
    public void startRecording(String outputVideoFilePath, int videoWidth, int videoHeight, int videoBitRate, int videoFrameRate, VideoCallback videoCallback) {
        // Unlike the picture methods, recording must be started from a worker thread.
        PerfectLib.assertWorkerThread();
        Log.d(TAG, "startRecording");
        startRecordingInternal(outputVideoFilePath, videoWidth, videoHeight, videoBitRate, videoFrameRate, videoCallback);
    }

    private void startRecordingInternal(String outputVideoFilePath, int videoWidth, int videoHeight, int videoBitRate, int videoFrameRate, VideoCallback videoCallback) {
        PerfectLib.assertWorkerThread();
        assertNotReleased();
        Objects.requireNonNull(videoCallback, "videoCallback can't be null.");

        final boolean isLandscape;
        {
            // Orientation comes from the application resources' configuration, not from the
            // display rotation read below.
            final int orientation = PfCommons.getApplicationContext().getResources().getConfiguration().orientation;
            isLandscape = orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        }

        final int displayRotation = getDisplayRotation();
        final int cameraOrientation = makeupCam.getLiveMakeupCtrl().getCameraOrientation();
        // A swap is needed when display rotation plus camera orientation is an odd multiple of 90;
        // for example, 0 + 270 = 270 needs a swap, while 90 + 270 = 360 does not.
        final boolean outputWidthHeightNeedSwap = (displayRotation + cameraOrientation) % 180 != 0;
        // Taken together, the four branches pass width and height as given when
        // outputWidthHeightNeedSwap is true and exchange them when it is false, whatever
        // isLandscape is; for example, portrait, display 0 and camera 270 passes videoWidth and
        // videoHeight unchanged.
        if (isLandscape && !outputWidthHeightNeedSwap || (!isLandscape && outputWidthHeightNeedSwap)) {
            if (isLandscape) {
                videoCtrl.initEncodingConfig(outputVideoFilePath, videoHeight, videoWidth, videoBitRate, videoFrameRate);
            } else {
                videoCtrl.initEncodingConfig(outputVideoFilePath, videoWidth, videoHeight, videoBitRate, videoFrameRate);
            }
        } else {
            if (isLandscape) {
                videoCtrl.initEncodingConfig(outputVideoFilePath, videoWidth, videoHeight, videoBitRate, videoFrameRate);
            } else {
                videoCtrl.initEncodingConfig(outputVideoFilePath, videoHeight, videoWidth, videoBitRate, videoFrameRate);
            }
        }

        // The adapter forwards encoder progress and failure unchanged to the public callback, on
        // whatever thread VideoCtrl uses.
        videoCtrl.startRecording(new VideoCtrl.VideoCallback() {
            @Override
            public void onFrameEncoded(long encodedDurationMs) {
                videoCallback.onFrameEncoded(encodedDurationMs);
            }

            @Override
            public void onFailure(Throwable cause) {
                videoCallback.onFailure(cause);
            }
        });
    }

    // Maps the Surface rotation constants to degrees; any other value maps to 0.
    private static int getDisplayRotation() {
        // Fails with NullPointerException and the given message if the window service is
        // unavailable.
        final Display d = ((WindowManager) Objects.requireNonNull(PfCommons.getApplicationContext().getSystemService(Context.WINDOW_SERVICE), "Can't get WINDOW_SERVICE.")).getDefaultDisplay();
        switch (d.getRotation()) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Stop recording process.
     */
    public void stopRecording() {
        // Stopping must happen on a worker thread and on an unreleased instance.
        PerfectLib.assertWorkerThread();
        Log.d(TAG, "stopRecording");
        stopRecordingInternal();
    }

    private void stopRecordingInternal() {
        PerfectLib.assertWorkerThread();
        assertNotReleased();
        // Stopping consists solely of resetting all video controller state.
        resetRecordingState();
    }

    // Has no released check because release calls it from its own task after releaseTask is
    // already set, when assertNotReleased would throw.
    final void resetRecordingState() {
        PerfectLib.assertWorkerThread();
        videoCtrl.resetAllState();
    }
    //endregion

    //region Comparison
    /**
     * Enable or disable the comparison on screen.
     *
     * @param enabled enable or not.
     *                if {@code true}, {@link #setComparisonPosition(float)} then comparison is visible on screen.
     *                <br/>
     *                if {@code false}, comparison is invisible on screen.
     */
    public void enableComparison(boolean enabled) {
        // Has no thread assertion; the flag goes straight to the live filter.
        Log.d(TAG, "enableComparison::enabled=" + enabled);
        assertNotReleased();
        makeupCam.getLiveMakeupCtrl().getFilter().SetCompareEnable(enabled);
    }

    /**
     * Set comparison position on screen.
     *
     * @param position must be within 0 and 1.
     */
    public void setComparisonPosition(float position) {
        Log.d(TAG, "setComparisonPosition::position=" + position);
        assertNotReleased();
        // The range from 0 to 1 given in the doc is not checked here; the value is passed to the
        // filter unchanged.
        makeupCam.getLiveMakeupCtrl().getFilter().SetCompareSeparatorPosition(position);
    }
    //endregion

    //region FrameInfo
    /**
     * The frame info can be obtained from {@link #getCurrentFrameInfo}
     */
    public static class FrameInfo {
        /**
         * Combine this value to get face rect.
         */
        public static final int OPTION_FACE_RECT = 1;

        /**
         * Total face count.
         */
        public int faceCount;

        /**
         * The face rect(The first rect is the main face) within [0, 1] by using {@link #OPTION_FACE_RECT}
         */
        public RectF[] faceRect;
    }

    /**
     * Get frame info of current frame.
     *
     * @param options when {@code options} contains {@link FrameInfo#OPTION_FACE_RECT}, face rects are filled in addition to the face count.
     * @return frame info.
     * @hide
     */
    public FrameInfo getCurrentFrameInfo(int options) {
        // Public entry point hidden from docs; it only delegates.
        return buildFrameInfo(options);
    }

    private FrameInfo buildFrameInfo(int options) {
        assertNotReleased();

        final FrameInfo frameInfo = new FrameInfo();
        final LiveMakeupCtrl ctrl = makeupCam.getLiveMakeupCtrl();
        // The count and the rects are read while holding the controller's frameInfoLock, so a
        // writer holding the same lock cannot interleave.
        synchronized (ctrl.frameInfoLock) {
            frameInfo.faceCount = ctrl.frameFaceCount;

            // A bit test: options=1 fills the rects, while options=0 leaves faceRect null.
            if ((options & FrameInfo.OPTION_FACE_RECT) == FrameInfo.OPTION_FACE_RECT) {
                fillFaceRects(frameInfo);
            }
        }
        return frameInfo;
    }

    // Called with frameInfoLock already held by buildFrameInfo.
    private void fillFaceRects(FrameInfo frameInfo) {
        final LiveMakeupCtrl ctrl = makeupCam.getLiveMakeupCtrl();
        final int faceCount = ctrl.frameFaceCount;
        // A face count of 0 gives an empty array, not null.
        frameInfo.faceRect = new RectF[faceCount];
        for (int face = 0; face < faceCount; ++face) {
            // When the detection rotation is 0 or 180, x is divided by frameWidth and y by
            // frameHeight; otherwise the axes swap. For example, width 640 at rotation 0 turns
            // left 160 into 0.25.
            if (ctrl.frameDetectRotation % 180 == 0) {
                frameInfo.faceRect[face] = new RectF(ctrl.frameFaceRects[face].left / (float) ctrl.frameWidth,
                        ctrl.frameFaceRects[face].top / (float) ctrl.frameHeight,
                        ctrl.frameFaceRects[face].right / (float) ctrl.frameWidth,
                        ctrl.frameFaceRects[face].bottom / (float) ctrl.frameHeight);
            } else {
                frameInfo.faceRect[face] = new RectF(ctrl.frameFaceRects[face].left / (float) ctrl.frameHeight,
                        ctrl.frameFaceRects[face].top / (float) ctrl.frameWidth,
                        ctrl.frameFaceRects[face].right / (float) ctrl.frameHeight,
                        ctrl.frameFaceRects[face].bottom / (float) ctrl.frameWidth);
            }

            // The normalised rect is then rotated by the difference between detection and render
            // rotation; differences not listed, such as 0, leave it unchanged.
            final int rotation = ctrl.frameDetectRotation - ctrl.frameRenderRotation;
            switch (rotation) {
                case -180:
                case 180:
                    // Reflects the rect through the centre; for example, [0.1, 0.2, 0.4, 0.5]
                    // becomes [0.6, 0.5, 0.9, 0.8].
                    frameInfo.faceRect[face] = new RectF(1 - frameInfo.faceRect[face].right, 1 - frameInfo.faceRect[face].bottom,
                            1 - frameInfo.faceRect[face].left, 1 - frameInfo.faceRect[face].top);
                    break;

                case -270:
                case 90:
                    // Quarter turn; for example, [0.1, 0.2, 0.4, 0.5] becomes [0.2, 0.6, 0.5,
                    // 0.9].
                    frameInfo.faceRect[face] = new RectF(frameInfo.faceRect[face].top, 1 - frameInfo.faceRect[face].right,
                            frameInfo.faceRect[face].bottom, 1 - frameInfo.faceRect[face].left);
                    break;

                case -90:
                case 270:
                    // Opposite quarter turn; for example, [0.1, 0.2, 0.4, 0.5] becomes [0.5, 0.1,
                    // 0.8, 0.4].
                    frameInfo.faceRect[face] = new RectF(1 - frameInfo.faceRect[face].bottom, frameInfo.faceRect[face].left,
                            1 - frameInfo.faceRect[face].top, frameInfo.faceRect[face].right);
                    break;
            }
        }
    }
    //endregion

    //region Plugin
    private final OnFrameAvailableListenerWrapper frameListenerWrapper = new OnFrameAvailableListenerWrapper();

    // Fans one frame-available callback out to every registered listener. The concurrent queue
    // lets plugins be added or removed while a dispatch is iterating, without
    // ConcurrentModificationException.
    static final class OnFrameAvailableListenerWrapper implements GPUImageRenderer.OnFrameAvailableListener {
        private final Queue<GPUImageRenderer.OnFrameAvailableListener<? super YUVBuffer>> listeners = new ConcurrentLinkedQueue<>();

        @Override
        public void onFrameAvailable(Object buffer) {
            // The unchecked cast throws ClassCastException if the renderer passes anything other
            // than a YUVBuffer.
            dispatchFrame((YUVBuffer) buffer);
        }

        public void dispatchFrame(YUVBuffer buffer) {
            // Iteration is weakly consistent, so a listener added during a dispatch may or may not
            // see the current frame.
            for (GPUImageRenderer.OnFrameAvailableListener<? super YUVBuffer> listener : listeners) {
                listener.onFrameAvailable(buffer);
            }
        }

        void addListener(GPUImageRenderer.OnFrameAvailableListener<? super YUVBuffer> listener) {
            listeners.add(listener);
        }

        boolean removeListener(GPUImageRenderer.OnFrameAvailableListener<? super YUVBuffer> listener) {
            return listeners.remove(listener);
        }
    }

    // Adapts a public MakeupPlugin to the live filter chain: lifecycle and draw calls are
    // forwarded, frame notifications become timestamps, and alignment metadata is converted to
    // FaceAlignmentData.
    private static final class MakeupPluginFilter extends CLMakeupLivePluginFilter implements GPUImageRenderer.OnFrameAvailableListener, LiveMakeupCtrl.MetadataSetter {
        private final MakeupPlugin plugin;

        MakeupPluginFilter(MakeupPlugin plugin) {
            this.plugin = plugin;
        }

        @Override
        public void onInit() {
            plugin.onInit();
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            plugin.onOutputSizeChanged(width, height);
        }

        @Override
        public void onDestroy() {
            plugin.onDestroy();
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            plugin.onDraw(textureId, cubeBuffer, textureBuffer);
        }

        @Override
        public boolean GetEnabled() {
            // The plugin is asked for its enabled state on every query, so it can switch itself on
            // or off at any time.
            return plugin.isEnabled();
        }

        @Override
        public void onFrameAvailable(Object o) {
            notifyFrameReady((YUVBuffer) o);
        }

        public void notifyFrameReady(YUVBuffer buffer) {
            // Only the frame's timestamp reaches the plugin, not the pixel data.
            plugin.onFrameReady(buffer.getTimestamp());
        }

        @Override
        public void setMetadata(List<CLShowAlignFilter.ShowAlignData> alignDataList) {
            // Only the first alignment entry is used; an empty list throws
            // IndexOutOfBoundsException.
            plugin.setMetadata(FaceAlignmentData.fromAlignData(alignDataList.get(0)));
        }
    }

    // Holds at most one filter per position; access is guarded by synchronizing on this map in
    // replacePlugin.
    private final Map<PluginPosition, MakeupPluginFilter> pluginFilters = new EnumMap<>(PluginPosition.class);

    /**
     * Set plugin to specific position.
     *
     * @param plugin         new plugin
     * @param pluginPosition where to put the plugin
     */
    public void setPlugin(MakeupPlugin plugin, PluginPosition pluginPosition) {
        // Passing a null plugin clears the position without adding anything.
        replacePlugin(plugin, pluginPosition);
    }

    private void replacePlugin(MakeupPlugin plugin, PluginPosition pluginPosition) {
        Objects.requireNonNull(pluginPosition, "pluginPosition can't be null");

        // Unplug and plug happen under one lock, so concurrent setPlugin calls cannot interleave
        // their steps.
        synchronized (pluginFilters) {
            unplugPosition(pluginPosition);
            if (plugin != null) {
                plugFilter(new MakeupPluginFilter(plugin), pluginPosition);
            }
        }
    }

    private void unplugPosition(PluginPosition pluginPosition) {
        // FRONT and BACK map to the live filter's front and rear plug calls; any other position
        // only updates the map, the metadata setters and the listeners.
        switch (pluginPosition) {
            case FRONT:
                makeupCam.getLiveMakeupCtrl().getFilter().UnplugFrontFilters();
                break;

            case BACK:
                makeupCam.getLiveMakeupCtrl().getFilter().UnplugRearFilters();
                break;

            default:
                break;
        }
        // The metadata setters are cleared on every unplug, and plugFilter replaces them with a
        // single filter, so only the most recently plugged filter receives metadata.
        makeupCam.getLiveMakeupCtrl().setMetadataSetters(Collections.emptyList());

        final MakeupPluginFilter removed = pluginFilters.remove(pluginPosition);
        // If nothing was plugged at this position, removed is null and the queue's remove just
        // returns false.
        frameListenerWrapper.removeListener(removed);
    }

    private void plugFilter(MakeupPluginFilter filter, PluginPosition pluginPosition) {
        switch (pluginPosition) {
            case FRONT:
                makeupCam.getLiveMakeupCtrl().getFilter().PluginFrontFilters(Collections.singletonList(filter));
                break;

            case BACK:
                makeupCam.getLiveMakeupCtrl().getFilter().PluginRearFilters(Collections.singletonList(filter), false);
                break;

            default:
                break;
        }
        makeupCam.getLiveMakeupCtrl().setMetadataSetters(Collections.singletonList(filter));
        pluginFilters.put(pluginPosition, filter);
        // Adding the filter to the wrapper lets each dispatched frame reach the plugin's
        // onFrameReady.
        frameListenerWrapper.addListener(filter);
    }
    //endregion

    //region Watermark
    /**
     * Set the position of the watermark.
     *
     * @param position must not be null
     */
    public void setWatermarkPosition(WatermarkPosition position) {
        Objects.requireNonNull(position, "position can't be null");

        // The watermark lives on the video filter, so its position applies to both preview and
        // recording output drawn by that filter.
        videoCtrl.getVideoFilter().setWatermarkPosition(position);
    }
    //endregion

    //region PupilAnalysis
    /**
     * Set pupil analysis callback.<br/>
     * When there is no longer requirement of receiving pupil analysis results, this method should be called with passing null value.
     *
     * @param callback a non-null callback receives pupil analysis results on UI thread. <br/> passing null value stops receiving the results.
     */
    public void setPupilAnalysisCallback(PupilAnalysisCallback callback) {
        Log.d(TAG, "setPupilAnalysisCallback");
        if (callback != null) {
            // Starting pupil analysis switches hair cam off on the AsyncTask thread pool.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> makeupCam.getLiveMakeupCtrl().enableHairCam(false));
            // Results are wrapped into the public types on the controller's thread, then
            // callback.onAnalyze is posted through PfCommons.post.
            makeupCam.getLiveMakeupCtrl().setPupilAnalysisCallback((EstimatedPDInfo estimatedPDInfo, TrafficLightCheckResult checkResult) -> {
                final PupilData pupilData = new PupilData(estimatedPDInfo);
                final PupilQualityCheck pupilQualityCheck = new PupilQualityCheck(checkResult);
                PfCommons.post(() -> callback.onAnalyze(pupilData, pupilQualityCheck));
            });
        } else {
            makeupCam.getLiveMakeupCtrl().setPupilAnalysisCallback(null);
            // Clearing the callback re-evaluates hair-cam mode on the GL thread, so hair cam comes
            // back when hair dye is the only effect left.
            makeupCam.runOnGLThread(() -> updateHairCamMode());
        }
    }

    /**
     * Specify the user's pupil distance manually.
     *
     * @param pupilDistance the pupil distance. must not be NaN or less than 0.
     */
    public void setPupilDistance(float pupilDistance) {
        // NaN needs its own check because Float.compare ranks NaN above 0 and it would pass the
        // next check; note that -0f is rejected by the next check.
        Preconditions.checkArgument(!Float.isNaN(pupilDistance), "pupilDistance shouldn't be NaN");
        Preconditions.checkArgument(Float.compare(pupilDistance, 0f) >= 0, "pupilDistance shouldn't be less than 0");
        Log.d(TAG, "setPupilDistance");
        // Both eyewear filters receive the distance in one GL task.
        makeupCam.runOnGLThread(() -> {
            makeupCam.getLiveMakeupCtrl().getFilter().SetCubeEyewearUserPupilDistanceWithIndex(pupilDistance);
            makeupCam.getLiveMakeupCtrl().getFilter().setIsObject3DUserPupilDistance(pupilDistance);
        });
    }
    //endregion

    //region Release
    private final AtomicReference<Single<String>> releaseTask = new AtomicReference<>();

    /**
     * Release all resources in this instance.
     *
     * @param releaseCallback to receive when it is safe to release/recreate the CameraView and related resources.
     *                        <br/>
     *                        {@link ReleaseCallback#onReleased} is called on UI thread.
     */
    public void release(ReleaseCallback releaseCallback) {
        PerfectLib.assertMainThread();
        Objects.requireNonNull(releaseCallback, "releaseCallback can't be null");

        Log.d(TAG, "release");
        // Wraps the callback before delegating, like the other public entry points.
        releaseInternal(Proxies.dispatchUncaughtException(ReleaseCallback.class, releaseCallback));
    }

    private void releaseInternal(ReleaseCallback releaseCallback) {
        PerfectLib.assertMainThread();
        // Repeated release calls only subscribe to the existing task, so each callback gets
        // onReleased while the work itself runs once.
        if (releaseTask.get() != null) {
            Log.d(TAG, "Listen to existed release task.");
            observeRelease(releaseCallback);
            return;
        }

        // With no subscribeOn, the callable runs on the thread that subscribes in observeRelease,
        // which is the main thread, matching its assertion. The wait then moves to io, and cache
        // makes the work run once and replays its result to every later observer.
        final Single<String> task = Single.fromCallable(() -> {
            PerfectLib.assertMainThread();
            makeupCam.getLiveMakeupCtrl().onPause();
            // The recording reset is started on io and is not awaited before destruction
            // continues.
            Completable.fromAction(this::resetRecordingState)
                    .subscribeOn(Schedulers.io())
                    .subscribe(CompletableObservers.nop());
            // Disposes the picture tasks and destroys the controller, as a direct onDestroyed call
            // would.
            onDestroyed();
            return TAG;
        })
                .observeOn(Schedulers.io())
                .map(tag -> {
                    // The wait for the processing thread blocks an io thread, not the main thread.
                    makeupCam.getLiveMakeupCtrl().waitForProcessingThreadEnd();
                    return tag;
                })
                .onErrorReturn(t -> {
                    Log.e(TAG, "release failed", t);
                    return TAG;
                })
                .cache();

        // The task is cold until subscribed, so if the compareAndSet loses, observeRelease
        // subscribes to the stored task and this one never runs.
        if (releaseTask.compareAndSet(null, task)) {
            Log.d(TAG, "Ready to release instance.");
        } else {
            Log.d(TAG, "Already has release task");
        }
        observeRelease(releaseCallback);
    }

    private void observeRelease(ReleaseCallback releaseCallback) {
        final Single<String> task = releaseTask.get();
        // doOnTerminate calls onReleased on the main thread, before the logging consumer runs.
        task.observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(releaseCallback::onReleased)
                .subscribe(new ConsumerSingleObserver<>(
                        tag -> Log.d(TAG, "Instance released."),
                        t -> {
                            // errors are already mapped by onErrorReturn in releaseInternal
                            throw new AssertionError("Shouldn't get here.");
                        }
                ));
    }

    // releaseTask becomes non-null when release is first called, before the release work finishes,
    // so operations are refused from that moment on.
    void assertNotReleased() {
        if (releaseTask.get() != null) {
            throw new IllegalStateException("Instance is already released.");
        }
    }
    //endregion

    //region Behavior
    private static final class GpuFilterNotReadyException extends IllegalStateException {
        /**
         * Extends IllegalStateException, so a not-ready filter reaches picture callbacks as that
         * type.
         */
        GpuFilterNotReadyException() {
            super("GPU filter not ready yet.");
        }
    }

    @FunctionalInterface
    /* package */ interface OnPictureTakenListener {
        /**
         * Default listener that does nothing, so the field is never null unless it is set to null.
         */
        OnPictureTakenListener NOP = () -> {
        };

        void onTaken();
    }

    // Volatile so that a listener set on one thread is seen by the io threads that read it after
    // each capture.
    volatile OnPictureTakenListener onPictureTakenListener = OnPictureTakenListener.NOP;
    //endregion

    // region Callbacks
    /**
     * The remnant of events after calling {@link #release(ReleaseCallback)}
     */
    public interface ReleaseCallback {
        /**
         * All the processing is release already. It is safe to create a new {@link MakeupCam} instance.
         */
        void onReleased();
    }

    /**
     * Callback for creation of {@link MakeupCam}. It will always occur on UI thread.
     */
    public interface CreateCallback {
        /**
         * New {@link MakeupCam} is created and ready for the following operations.
         *
         * @param makeupCam the new instance
         */
        void onSuccess(MakeupCam makeupCam);

        /**
         * Creation failed.
         *
         * @param throwable the cause of the failure.
         */
        void onFailure(Throwable throwable);
    }

    /**
     * Callback for pupil event.
     */
    public interface PupilAnalysisCallback {
        /**
         * A callback will occur whenever there is a pupil analysis result updated.
         *
         * @param pupilData         the pupil data for estimating pupil related analysis.
         * @param pupilQualityCheck the additional quality check info on pupil data.
         */
        void onAnalyze(PupilData pupilData, PupilQualityCheck pupilQualityCheck);
    }

    /**
     * Callback for receiving "before" and "after" results.
     *
     * @see #takePicture
     * @see #takePictureByBuffer
     */
    public interface PictureCallback {
        /**
         * "before" and/or "after" are ready.
         *
         * @param before "before" image
         * @param after  "after" image
         */
        void onPictureTaken(Bitmap before, Bitmap after);

        /**
         * Failed to get "before" and/or "after" image.
         *
         * @param throwable the cause of the failure.
         */
        void onFailure(Throwable throwable);
    }

    /**
     * Callback for receiving video encoding process.
     *
     * @see #startRecording
     * @see #stopRecording
     */
    public interface VideoCallback {
        /**
         * Encoding progress of the corresponding {@link #startRecording} call.
         *
         * @param encodedDurationMs the encoded duration.
         */
        void onFrameEncoded(long encodedDurationMs);

        /**
         * Encoding is failed.
         *
         * @param throwable the cause of the failure.
         */
        void onFailure(Throwable throwable);
    }

    /**
     * Callback for creation of {@link MakeupCam} and {@link FramebufferRenderer}. It will always occur on UI thread.
     */
    public interface CreateCallback2 {
        /**
         * New {@link MakeupCam} is created and ready for the following operations.
         *
         * @param makeupCam           the new MakeupCam instance.
         * @param framebufferRenderer the new FramebufferRenderer instance.
         */
        void onSuccess(MakeupCam makeupCam, FramebufferRenderer framebufferRenderer);

        /**
         * Creation failed.
         *
         * @param throwable the cause of the failure.
         */
        void onFailure(Throwable throwable);
    }
    // endregion
}
