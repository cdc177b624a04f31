/*
 * Loads on-device skin-care models through CUISkinCareAI and applies skin emulation (wrinkle,
 * pore, spot, dark circle and texture removal) to a still image, while also passing live camera
 * frames to a frame-processing thread. create() checks licensing and module support, then builds
 * the instance: loadLiveModels() configures the live, still-image and bad-lighting models, and
 * initEmulationModels() configures only the emulation models whose features are enabled and
 * returns the supported type keys. Image work needs a fixed order: setImage() must succeed, which
 * stores originalPicture and faceAlignData, before getEmulationImage() can build a result from
 * them. Both run on the shared workScheduler and report back on the main thread through proxied
 * callbacks.
 */
package com.renvivel.perfectlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvivel.common.PfCommonsJni;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Bitmaps;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.core.ImageBufferBridge;
import com.renvivel.perfectlib.core.VenusModel.Assets;
import com.renvivel.perfectlib.core.VenusModel.Files;
import com.renvivel.perfectlib.developermode.WatermarkBlender;
import com.renvivel.perfectlib.exceptions.ModuleLoadFailedException;
import com.renvivel.perfectlib.internal.InternalErrorRetriever;
import com.renvivel.perfectlib.jniproxy.CImageBuffer;
import com.renvivel.perfectlib.jniproxy.CUISkinCareAI;
import com.renvivel.perfectlib.jniproxy.SkinCareFaceAlignData;
import com.renvivel.perfectlib.makeupcam.camera.FrameProcessingThread.Frame;
import com.renvivel.perfectlib.makeupcam.camera.LivePreviewHelper;
import com.renvivel.thirdparty.com.google.common.base.Joiner;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableMap;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableSet;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Scheduler;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.internal.functions.Functions;
import com.renvivel.thirdparty.io.reactivex.internal.observers.CallbackCompletableObserver;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.renvivel.common.PfCommons.getApplicationContext;
import static com.renvivel.common.io.IO.makeDirPrefix;
import static com.renvivel.common.reflect.Proxies.dispatchUncaughtException;
import static com.renvivel.common.utility.Bitmaps.copyBitmap;
import static com.renvivel.common.utility.Bitmaps.isValid;
import static com.renvivel.perfectlib.PerfectLib.assertMainThread;
import static com.renvivel.perfectlib.PerfectLib.assertWorkerThread;
import static com.renvivel.perfectlib.PerfectLib.taskDisposables;
import static com.renvivel.perfectlib.internal.ModuleConfig.SUPPORT_FACE_TRACKING;
import static com.renvivel.thirdparty.com.google.common.base.Preconditions.checkState;
import static com.renvivel.thirdparty.io.reactivex.Completable.fromAction;
import static com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers.mainThread;

/**
 * Implements CameraOperator so camera events reach livePreviewHelper, frameProcessingThread and
 * skinSmoothRenderer; the lifecycle methods below must be called on the main thread.
 */
public final class SkinEmulation implements CameraOperator {

    /**
     * These strings are the keys callers put in the emulationValues map and the values stored in
     * availableFeatures; the parameter classes at the bottom look them up by these constants.
     */
    public static final String TYPE_DARK_CIRCLE = "darkCircle";
    public static final String TYPE_WRINKLE_FOREHEAD = "wrinkleForehead";
    public static final String TYPE_WRINKLE_AROUND_EYES = "wrinkleAroundEyes";
    public static final String TYPE_WRINKLE_LOWER_FACE = "wrinkleLowerFace";
    public static final String TYPE_PORE = "pore";
    public static final String TYPE_SPOT = "spot";
    public static final String TYPE_TEXTURE = "texture";

    /**
     * Static, so every SkinEmulation instance submits setImage, getEmulationImage and release work
     * to the same executor from SkinCare.createExecutor().
     */
    private static final Scheduler workScheduler = Schedulers.from(SkinCare.createExecutor());

    /**
     * Maps each enabled-function name from the SDK configuration to the emulation type keys it
     * unlocks; wrinkleRemoval is the only entry that yields more than one type (three wrinkle
     * regions).
     */
    private static final Map<String, List<String>> removalTypesByFeature = ImmutableMap.<String, List<String>>builder()
            .put("wrinkleRemoval",
                    ImmutableList.of(TYPE_WRINKLE_LOWER_FACE, TYPE_WRINKLE_FOREHEAD, TYPE_WRINKLE_AROUND_EYES))
            .put("poreRemoval",
                    ImmutableList.of(TYPE_PORE))
            .put("darkCircleRemoval",
                    ImmutableList.of(TYPE_DARK_CIRCLE))
            .put("spotRemoval",
                    ImmutableList.of(TYPE_SPOT))
            .put("textureRemoval",
                    ImmutableList.of(TYPE_TEXTURE))
            .build();

    /**
     * Package-visible and handed to frameProcessingThread in the constructor, so the same native
     * object serves both still-image analysis and live frames.
     */
    final CUISkinCareAI skinCareAI;
    private final LivePreviewHelper livePreviewHelper;
    private final SkinCare.SkinCareFrameProcessingThread frameProcessingThread;
    private final SkinCare.SkinSmoothRenderer skinSmoothRenderer;
    /**
     * Taken from PerfectLib.configuration at creation time and passed to
     * skinSmoothRenderer.renderFrame for each camera frame.
     */
    private final boolean isDeveloperMode;

    /**
     * Receives the outcome of create(); both methods are called through a proxy and delivered via
     * the main-thread scheduler.
     */
    public interface CreateCallback {
        void onSuccess(SkinEmulation skinEmulation);

        void onFailure(Throwable throwable);
    }

    /**
     * Must be called on the main thread after PerfectLib.init(); it reads the license flag and
     * enabled function set from PerfectLib at call time and returns at once, with the result going
     * to the callback.
     */
    public static void create(CreateCallback createCallback) {
        assertMainThread();

        if (!PerfectLib.isSdkInitialized()) {
            throw new IllegalStateException("PerfectLib.init() must be called first.");
        }

        Objects.requireNonNull(createCallback, "createCallback can't be null");

        createInstance(
                PerfectLib.configuration.isDeveloperMode,
                PerfectLib.isSkinEmulationEnabled,
                PerfectLib.skinEmulationEnabledFunctions,
                createCallback);
    }

    /**
     * The Completable has no subscribeOn, so the license and module checks and the constructor run
     * on the subscribing thread; only delivery of onSuccess or onFailure is moved to the main
     * thread by observeOn.
     */
    private static void createInstance(boolean isDeveloperMode, boolean isSkinEmulationEnabled, Set<String> skinEmulationEnabledFunctions,
                                       CreateCallback createCallback) {
        //noinspection ConstantConditions
        SkinEmulation.CreateCallback proxy = dispatchUncaughtException(CreateCallback.class, createCallback);

        // License is checked before the face-tracking module, so a caller with neither sees the
        // license error; either throw skips the constructor and goes through
        // InternalErrorRetriever to onFailure.
        Completable.fromAction(() -> {
            if (!isSkinEmulationEnabled) throw new UnsupportedOperationException("Doesn't have a valid license.");
            if (!SUPPORT_FACE_TRACKING) throw new ModuleLoadFailedException("Module 'PerfectLibFaceTracking' is missing.");
        })
                .andThen(Single.fromCallable(() -> new SkinEmulation(isDeveloperMode, isSkinEmulationEnabled, skinEmulationEnabledFunctions)))
                .doOnSuccess(skinEmulation -> Log.d("SkinEmulation", "[createInstance] succeeded"))
                .doOnError(throwable -> Log.e("SkinEmulation", "[createInstance] failed", throwable))
                .onErrorResumeNext(InternalErrorRetriever::onErrorResumeSingle)
                .observeOn(mainThread())
                .subscribe(proxy::onSuccess, proxy::onFailure);
    }

    /**
     * skinCareAI must be built first because both model loaders call it; loadLiveModels runs
     * before initEmulationModels, and frameProcessingThread is created last because it takes both
     * skinCareAI and livePreviewHelper.
     */
    private SkinEmulation(boolean isDeveloperMode, boolean isSkinEmulationEnabled, Set<String> skinEmulationEnabledFunctions) {

        this.isDeveloperMode = isDeveloperMode;
        this.isSkinEmulationEnabled = isSkinEmulationEnabled;
        skinCareAI = new CUISkinCareAI(makeDirPrefix(PfCommonsJni.getNativeLibraryPath()) + "libvenus_skincare.so");
        loadLiveModels();
        availableFeatures = initEmulationModels(skinEmulationEnabledFunctions);

        livePreviewHelper = new LivePreviewHelper();
        frameProcessingThread = new SkinCare.SkinCareFrameProcessingThread(skinCareAI, livePreviewHelper);

        skinSmoothRenderer = new SkinCare.SkinSmoothRenderer.Nop();

    }

    /**
     * Configures three model groups in order: live tracking, still-image tracking and bad-lighting
     * detection. Each group asks the native side for the version strings it expects, resolves each
     * version to a path (from app assets with a file-name prefix and extension when
     * modelPath.isAssets, otherwise from the model directory), then sets the paths and checks the
     * result.
     */
    private void loadLiveModels() {
        Context context = getApplicationContext();
        PerfectLib.ModelPath modelPath = PerfectLib.configuration.modelPath;
        boolean isAdvanced = PerfectLib.configuration.isAdvancedFaceTrackingMode;
        try {

            // The native call fills a two-element array: index 0 is used for the Davinci model and
            // index 1 for the Venus model, matching the two paths passed to
            // SetInternalModelPathsLive.
            String[] liveModelVersions = new String[2];
            checkState(skinCareAI.GetInternalModelVersionLive(liveModelVersions));
            Log.d("SkinEmulation", "internal model versions (live)=" + Arrays.toString(liveModelVersions));

            // The same version-to-path rule appears in every model lookup below; only the prefix,
            // extension and array index change.
            String davinciModelPath = modelPath.isAssets
                    ? Assets.getPath(context, modelPath.path, new Assets("YMK_Davinci_", ".tflite", liveModelVersions[0]))
                    : Files.getPath(modelPath.path, new Files(liveModelVersions[0]));
            String venusModelPath = modelPath.isAssets
                    ? Assets.getPath(context, modelPath.path, new Assets("YMK_Venus_", ".regressor", liveModelVersions[1]))
                    : Files.getPath(modelPath.path, new Files(liveModelVersions[1]));
            long begin = System.nanoTime();
            // Timing is measured only around the native path-setting call so the log reports model
            // load time, not path resolution.
            checkState(skinCareAI.SetInternalModelPathsLive(davinciModelPath, venusModelPath, isAdvanced));
            Log.d("SkinEmulation", "SetInternalModelPathsLive in " +
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin) + " ms");
            checkState(skinCareAI.IsModelLoadedLive());

            // The still-image pair repeats the live sequence with separate version strings,
            // reusing the two path variables.
            String[] modelVersions = new String[2];
            checkState(skinCareAI.GetInternalModelVersion(modelVersions));
            Log.d("SkinEmulation", "internal model versions=" + Arrays.toString(modelVersions));

            davinciModelPath = modelPath.isAssets
                    ? Assets.getPath(context, modelPath.path, new Assets("YMK_Davinci_", ".tflite", modelVersions[0]))
                    : Files.getPath(modelPath.path, new Files(modelVersions[0]));
            venusModelPath = modelPath.isAssets
                    ? Assets.getPath(context, modelPath.path, new Assets("YMK_Venus_", ".regressor", modelVersions[1]))
                    : Files.getPath(modelPath.path, new Files(modelVersions[1]));
            begin = System.nanoTime();
            checkState(skinCareAI.SetInternalModelPaths(davinciModelPath, venusModelPath, isAdvanced));
            Log.d("SkinEmulation", "SetInternalModelPaths in " +
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin) + " ms");
            checkState(skinCareAI.IsModelLoaded());

            // Three versions, in the order backlighting, exposure and uneven lighting, matching
            // the three arguments of SetBadLightingModelPath.
            String[] badLightingModelVersions = new String[3];
            checkState(skinCareAI.GetBadLightingModelVersion(badLightingModelVersions));
            Log.d("SkinEmulation", "bad lighting model versions=" + Arrays.toString(badLightingModelVersions));

            String backlightingModelPath = modelPath.isAssets
                    ? Assets.getPath(context, modelPath.path, new Assets("backlighting_net_", ".bin", badLightingModelVersions[0]))
                    : Files.getPath(modelPath.path, new Files(badLightingModelVersions[0]));
            String exposureModelPath = modelPath.isAssets
                    ? Assets.getPath(context, modelPath.path, new Assets("exposure_net_", ".bin", badLightingModelVersions[1]))
                    : Files.getPath(modelPath.path, new Files(badLightingModelVersions[1]));
            String unevenLightingModelPath = modelPath.isAssets
                    ? Assets.getPath(context, modelPath.path, new Assets("uneven_lighting_", ".bin", badLightingModelVersions[2]))
                    : Files.getPath(modelPath.path, new Files(badLightingModelVersions[2]));
            begin = System.nanoTime();
            checkState(skinCareAI.SetBadLightingModelPath(backlightingModelPath, exposureModelPath, unevenLightingModelPath));
            Log.d("SkinEmulation", "SetBadLightingModelPath in " +
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin) + " ms");

        } catch (Throwable throwable) {
            // Any failure inside the try, including a false checkState, which throws
            // IllegalStateException, is logged and rethrown as ModuleLoadFailedException, which
            // create() reports through onFailure.
            Log.e("SkinEmulation", "Module load failed", throwable);
            throw new ModuleLoadFailedException(throwable);
        }

        // These settings run after the try, so a false result here throws IllegalStateException
        // directly instead of ModuleLoadFailedException; face detection is limited to one face.
        checkState(skinCareAI.EnableSkinCareFaceQualityCheck(true));
        checkState(skinCareAI.SetIsBadLightingDetectionEnabled(true));
        checkState(skinCareAI.SetMaxDetectedFaceNumber(1));
    }

    /**
     * Checked again in getEmulationImage, even though createInstance refuses to build an instance
     * when it is false.
     */
    final boolean isSkinEmulationEnabled;
    private final Set<String> availableFeatures;

    /**
     * Returns the set built by initEmulationModels; getEmulationImage rejects any emulationValues
     * key not in this set.
     */
    public Set<String> getAvailableFeatures() {
        return availableFeatures;
    }

    /**
     * Sets native emulation model paths only for enabled features, loads the 3D face-art and pose
     * models when spot or dark-circle removal is enabled, and returns the type keys those features
     * unlock.
     */
    private Set<String> initEmulationModels(Set<String> emulationFunctions) {
        Context context = getApplicationContext();
        PerfectLib.ModelPath modelPath = PerfectLib.configuration.modelPath;

        try {

            // Four versions in the order wrinkle, wrinkle removal, pore and texture; all four
            // paths are resolved with getPathIfExist whether or not their feature is enabled.
            String[] emulationModelVersions = new String[4];
            checkState(skinCareAI.GetEmulationModelVersion(emulationModelVersions));

            String skin_wrinkle_model_path = modelPath.isAssets
                    ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_wrinkle_net_", ".bin", emulationModelVersions[0]))
                    : Files.getPathIfExist(modelPath.path, new Files(emulationModelVersions[0]));
            String skin_wrinkle_removal_model_path = modelPath.isAssets
                    ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_wrinkle_removal_net_", ".bin", emulationModelVersions[1]))
                    : Files.getPathIfExist(modelPath.path, new Files(emulationModelVersions[1]));
            String skin_pore_model_path = modelPath.isAssets
                    ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_pore_net_", ".bin", emulationModelVersions[2]))
                    : Files.getPathIfExist(modelPath.path, new Files(emulationModelVersions[2]));
            String skin_texture_model_path = modelPath.isAssets
                    ? Assets.getPathIfExist(context, modelPath.path, new Assets("skin_texture_stream_net_", ".bin", emulationModelVersions[3]))
                    : Files.getPathIfExist(modelPath.path, new Files(emulationModelVersions[3]));


            long begin = System.nanoTime();
            // Each flag is true only when that exact function name appears in the configured set;
            // names are matched against the keys of removalTypesByFeature.
            boolean isSupportDarkCircleRemoval = emulationFunctions.contains("darkCircleRemoval");
            boolean isSupportWrinkleRemoval = emulationFunctions.contains("wrinkleRemoval");
            boolean isSupportPoreRemoval = emulationFunctions.contains("poreRemoval");
            boolean isSupportSpotRemoval = emulationFunctions.contains("spotRemoval");
            boolean isSupportTextureRemoval = emulationFunctions.contains("textureRemoval");

            Log.d("SkinEmulation", "initSkinEmulation" +
                    ", isSupportDarkCircleRemoval:" + isSupportDarkCircleRemoval +
                    ",isSupportWrinkleRemoval:" + isSupportWrinkleRemoval +
                    ",isSupportPoreRemoval:" + isSupportPoreRemoval +
                    ",isSupportSpotRemoval:" + isSupportSpotRemoval +
                    ",isSupportTextureRemoval:" + isSupportTextureRemoval);

            // A disabled feature's slot gets null; wrinkleRemoval controls two slots. Spot and
            // dark-circle removal have no slot here and depend on the face-art branch below.
            checkState(skinCareAI.SetEmulationModelPaths(
                    isSupportWrinkleRemoval ? skin_wrinkle_model_path : null,
                    isSupportWrinkleRemoval ? skin_wrinkle_removal_model_path : null,
                    isSupportPoreRemoval ? skin_pore_model_path : null,
                    isSupportTextureRemoval ? skin_texture_model_path : null));

            Log.d("SkinEmulation", "SetEmulationModelPaths in " +
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin) + " ms");

            // For example, with only darkCircleRemoval enabled, SetEmulationModelPaths gets four
            // nulls but this branch still loads the face-art and pose models.
            if (isSupportSpotRemoval || isSupportDarkCircleRemoval) {
                String[] faceArtModelVersions = new String[1];
                checkState(skinCareAI.Get3DFaceartModelVersion(faceArtModelVersions));

                String model3DFaceArt_path = modelPath.isAssets
                        ? Assets.getPath(context, modelPath.path, new Assets("faceart_", ".model", faceArtModelVersions[0]))
                        : Files.getPath(modelPath.path, new Files(faceArtModelVersions[0]));
                begin = System.nanoTime();
                checkState(skinCareAI.Set3DFaceartModelPath(model3DFaceArt_path));
                Log.d("SkinEmulation", "Set3DFaceartModelPath in " +
                        TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin) + " ms");

                String[] faceArtFaceModelVersions = new String[1];
                checkState(skinCareAI.GetFace3DPoseModelVersion(faceArtFaceModelVersions));
                String model3DPose_path = modelPath.isAssets
                        ? Assets.getPath(context, modelPath.path, new Assets("pose_", ".model", faceArtFaceModelVersions[0]))
                        : Files.getPath(modelPath.path, new Files(faceArtFaceModelVersions[0]));
                begin = System.nanoTime();
                checkState(skinCareAI.SetFace3DPoseModelPath(model3DPose_path));
                Log.d("SkinEmulation", "SetFace3DPoseModelPath in " +
                        TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin) + " ms");

            }

            // Example: enabled {wrinkleRemoval, spotRemoval} yields {wrinkleLowerFace,
            // wrinkleForehead, wrinkleAroundEyes, spot}. The ImmutableSet drops duplicates, and
            // only names present in removalTypesByFeature can add types.
            ImmutableSet.Builder<String> setBuilder = ImmutableSet.builder();
            for (String featureName : emulationFunctions) {
                List<String> types = removalTypesByFeature.get(featureName);
                if (MoreCollections.isEmpty(types))
                    continue;

                for (String type : types) {
                    setBuilder.add(type);
                }
            }
            return setBuilder.build();

        } catch (Throwable throwable) {
            Log.e("SkinEmulation", "Module load failed", throwable);
            throw new ModuleLoadFailedException(throwable);
        }
    }

    /**
     * Written by setImage and onDestroyed on workScheduler and read by getEmulationImage;
     * getEmulationImage uses both this bitmap and faceAlignData.
     */
    Bitmap originalPicture;
    SkinCareFaceAlignData faceAlignData;

    /**
     * Runs analysis off the main thread: it replaces the cached bitmap, resets native analysis,
     * then analyzes the new image to fill faceAlignData. The callback gets onSuccess only if
     * analysis passes the quality checks.
     */
    public void setImage(Bitmap image, SkinCare.SetImageCallback setImageCallback) {
        Objects.requireNonNull(image, "image can't be null");
        Objects.requireNonNull(setImageCallback, "callback can't be null");

        //noinspection ConstantConditions
        SkinCare.SetImageCallback proxy = dispatchUncaughtException(SkinCare.SetImageCallback.class, setImageCallback);

        Log.d("SkinEmulation", "[setImage] start");

        Disposable disposable = fromAction(() -> {

            // Recycles the previous cached bitmap before replacing it; the check skips a bitmap
            // that is null or already recycled.
            if (originalPicture != null && !originalPicture.isRecycled()) {
                originalPicture.recycle();
            }
            originalPicture = Bitmaps.copyBitmap(image);

            // Reset
            faceAlignData = null;
            // faceAlignData is cleared before this reset, so if the reset fails, a later
            // getEmulationImage never uses alignment data from an earlier image.
            checkState(skinCareAI.ResetSkinAnalysis(), "reset skin analysis failed");

            // The buffer comes from the cached bitmap, not the caller's image, and must be
            // released by unlockAndSwap on every path, which the finally block does.
            CImageBuffer buffer = ImageBufferBridge.lockAndSwap(originalPicture);
            try {
                faceAlignData = new SkinCareFaceAlignData();
                // The native call fills three quality codes: face area, frontal pose and lighting.
                // They are read only when analysis fails, to build the error message.
                int[] qualities = new int[3];
                boolean analyzeOk = skinCareAI.AnalyzeSkinCareImage(buffer, faceAlignData, qualities);
                if (!analyzeOk) {
                    Collection<String> errorReasons = new ArrayList<>();
                    int areaQuality = qualities[0];
                    // Each check compares the code with the accepted value or values written here:
                    // area must be 3, frontal must be 2, and lighting may be 2 or 3.
                    if (areaQuality != 3) {
                        Log.e("SkinEmulation", "bad face area quality=" + areaQuality);
                        errorReasons.add(" face area");
                    }
                    int frontalQuality = qualities[1];
                    if (frontalQuality != 2) {
                        Log.e("SkinEmulation", "bad face frontal quality=" + frontalQuality);
                        errorReasons.add(" face frontal");
                    }
                    int lightingQuality = qualities[2];
                    if (lightingQuality != 2 && lightingQuality != 3) {
                        Log.e("SkinEmulation", "bad lighting quality=" + lightingQuality);
                        errorReasons.add(" lighting");
                    }
                    // Example: qualities {1, 2, 0} adds " face area" and " lighting", giving
                    // "Analyze image failed. Bad face area, lighting quality". If every code
                    // passes but analysis still failed, the message becomes "Bad quality".
                    throw new IllegalStateException("Analyze image failed. " +
                            "Bad" + Joiner.on(',').join(errorReasons) + " quality");
                }
            } catch (Throwable exp) {
                // Any failure, including the quality exception thrown above, leaves faceAlignData
                // null and is rethrown via Unchecked.of to the onFailure path.
                faceAlignData = null;
                throw Unchecked.of(exp);
            } finally {
                ImageBufferBridge.unlockAndSwap(buffer);
            }

        })
                .subscribeOn(workScheduler)

                .observeOn(mainThread())
                .subscribe(() -> {
                            Log.d("SkinEmulation", "[setImage] succeeded");
                            proxy.onSuccess();
                        }, throwable -> {
                            Log.e("SkinEmulation", "[setImage] failed", throwable);
                            proxy.onFailure(throwable);
                        }
                );

        // Registering the subscription in PerfectLib.taskDisposables ties this task to the SDK's
        // shared disposable set.
        taskDisposables.add(disposable);
    }

    /**
     * Throws IllegalStateException when isValid rejects originalPicture, for example before
     * setImage has stored an image or after onDestroyed has cleared it.
     */
    final void ensureImageValid() {
        if (!isValid(originalPicture)) {
            throw new IllegalStateException("Cached bitmap is invalid. SkinCare is already released or never set a valid image.");
        }
    }

    /**
     * True only when every key is in availableFeatures; an empty map passes. Example: {pore: 50,
     * spot: 20} with availableFeatures {pore} returns false.
     */
    private boolean isSupportedEmulation(Map<String, Integer> emulationValues) {
        for (String type : emulationValues.keySet()) {
            if (!availableFeatures.contains(type))
                return false;
        }
        return true;
    }

    /**
     * Builds an emulated copy of the image from the last setImage call; the map holds
     * type-to-strength values, and absent types get strength 0 in the parameter objects.
     */
    public void getEmulationImage(Map<String, Integer> emulationValues, SkinCare.GetAnalyzedImageCallback getAnalyzedImageCallback) {
        Objects.requireNonNull(emulationValues, "emulationValues can't be null");
        Objects.requireNonNull(getAnalyzedImageCallback, "callback can't be null");

        //noinspection ConstantConditions
        SkinCare.GetAnalyzedImageCallback proxy = dispatchUncaughtException(SkinCare.GetAnalyzedImageCallback.class, getAnalyzedImageCallback);

        Disposable disposable = Single.fromCallable(() -> {

            // Checks run in order: license, then supported types, then cached image, so an
            // unsupported key is reported even when no image has been set.
            if (!isSkinEmulationEnabled) {
                throw new UnsupportedOperationException("Skin emulation is NOT enabled!");
            }

            if (!isSupportedEmulation(emulationValues)) {
                throw new UnsupportedOperationException("emulationValues contains unsupported type!");
            }

            ensureImageValid();

            // The native result is built on copiedBitmap's buffer, and originalPicture is only the
            // source of the copy, so later calls start again from the image setImage stored.
            Bitmap copiedBitmap = copyBitmap(originalPicture);
            CImageBuffer buffer = ImageBufferBridge.lockAndSwap(copiedBitmap);

            try {
                // All five parameter objects are always built and passed, one per feature group; a
                // false native result throws IllegalStateException after the finally unlocks the
                // buffer.
                checkState(skinCareAI.GetSkinEmulationResult(
                        buffer,
                        faceAlignData,
                        WrinkleRemovalParameters.create(emulationValues),
                        DarkCircleParameters.create(emulationValues),
                        SpotRemovalParameters.create(emulationValues),
                        PoreRemovalParameters.create(emulationValues),
                        TextureRemovalParameters.create(emulationValues)), "get analyzed image failed");

            } finally {
                ImageBufferBridge.unlockAndSwap(buffer);
            }

            // Runs after the buffer is unlocked, on the same bitmap that is then returned to
            // onSuccess.
            WatermarkBlender.blendDeveloperMode(copiedBitmap);

            return copiedBitmap;

        })
                .subscribeOn(workScheduler)

                .observeOn(mainThread())
                .subscribe(resultBitmap -> {
                            Log.d("SkinEmulation", "[getSkinEmulationResult] succeeded");
                            proxy.onSuccess(resultBitmap);
                        }, throwable -> {
                            Log.e("SkinEmulation", "[getSkinEmulationResult] failed", throwable);
                            proxy.onFailure(throwable);
                        }
                );

        taskDisposables.add(disposable);
    }

    /**
     * Called on a worker thread; it forwards camera geometry to livePreviewHelper, applies it to
     * the preview, and then gives the facing and angle to skinSmoothRenderer.
     */
    @Override
    public void onCameraOpened(boolean isFrontCamera, int angle, int previewWidth, int previewHeight) {
        assertWorkerThread();
        livePreviewHelper.onCameraOpened(isFrontCamera, angle, previewWidth, previewHeight);
        livePreviewHelper.applyOnPreview();
        skinSmoothRenderer.applyRotation(isFrontCamera, angle);
    }

    /**
     * Wraps the camera bytes in a Frame without copying the array, sends it to the processing
     * thread first, and then passes the same Frame to skinSmoothRenderer.
     */
    @Override
    public void sendCameraBuffer(CameraFrame cameraFrame) {
        assertWorkerThread();

        Frame frame = new Frame();
        frame.data = cameraFrame.data;
        frame.width = cameraFrame.width;
        frame.height = cameraFrame.height;
        // Timestamp is fixed at -1L for every frame rather than taken from cameraFrame.
        frame.timestamp = -1L;
        frame.needToResetTracking = cameraFrame.needToResetTracking;
        frameProcessingThread.sendNewFrame(frame);
        skinSmoothRenderer.renderFrame(frame, isDeveloperMode);
    }

    /**
     * Main-thread only; the callback is stored in frameProcessingThread through
     * setSkinAnalysisCallback2.
     */
    public void setSkinAnalysisCallback(SkinCare.SkinAnalysisCallback skinAnalysisCallback) {
        assertMainThread();
        frameProcessingThread.setSkinAnalysisCallback2(skinAnalysisCallback);
    }

    /**
     * onCreated, onStarted and onStopped only check that they are called on the main thread.
     */
    public void onCreated() {
        assertMainThread();
    }

    public void onStarted() {
        assertMainThread();
    }

    /**
     * onResumed and onPaused are the only lifecycle methods that forward to livePreviewHelper.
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
     * Quits frameProcessingThread on the main thread, then recycles and clears originalPicture as
     * a task on workScheduler; after that, ensureImageValid rejects getEmulationImage calls.
     */
    public void onDestroyed() {
        assertMainThread();
        frameProcessingThread.quit();
        // Release errors are only logged, without the throwable, and this subscription is not
        // added to taskDisposables.
        fromAction(() -> {
            if (originalPicture != null) {
                originalPicture.recycle();
                originalPicture = null;
            }
        })
                .subscribeOn(workScheduler)
                .subscribe(new CallbackCompletableObserver(
                                throwable -> Log.e("SkinEmulation", "release originalPicture failed"),
                                Functions.EMPTY_ACTION));
    }

    /**
     * Each parameter class below turns the emulationValues map into the fields of one native
     * argument: an absent key gives 0, and a key mapped to null fails requireNonNull.
     */
    private static final class PoreRemovalParameters {
        private int pore_removal_intensity;

        static PoreRemovalParameters create(Map<String, Integer> emulationValues) {
            PoreRemovalParameters object = new PoreRemovalParameters();
            // Example: {pore: 60} sets pore_removal_intensity to 60, and an empty map sets it to
            // 0.
            object.pore_removal_intensity = emulationValues.containsKey(TYPE_PORE)
                    ? Objects.requireNonNull(emulationValues.get(TYPE_PORE))
                    : 0;
            return object;
        }
    }

    private static final class SpotRemovalParameters {
        private int unevenness_removal_strength;

        static SpotRemovalParameters create(Map<String, Integer> emulationValues) {
            SpotRemovalParameters object = new SpotRemovalParameters();
            object.unevenness_removal_strength = emulationValues.containsKey(TYPE_SPOT)
                    ? Objects.requireNonNull(emulationValues.get(TYPE_SPOT))
                    : 0;
            return object;
        }
    }

    private static final class DarkCircleParameters {
        private int dark_circle_removal_strength;

        static DarkCircleParameters create(Map<String, Integer> emulationValues) {
            DarkCircleParameters object = new DarkCircleParameters();
            object.dark_circle_removal_strength = emulationValues.containsKey(TYPE_DARK_CIRCLE)
                    ? Objects.requireNonNull(emulationValues.get(TYPE_DARK_CIRCLE))
                    : 0;
            return object;
        }
    }

    /**
     * The one multi-field parameter object, one intensity per wrinkle region, matching the three
     * types that wrinkleRemoval unlocks.
     */
    private static final class WrinkleRemovalParameters {
        private int wrinkle_removal_intensity_around_eyes;
        private int wrinkle_removal_intensity_forehead;
        private int wrinkle_removal_intensity_lower_face;

        /**
         * Example: {wrinkleForehead: 40} gives around-eyes 0, forehead 40 and lower-face 0, so
         * regions not named in the map are left unchanged at strength 0.
         */
        static WrinkleRemovalParameters create(Map<String, Integer> emulationValues) {
            WrinkleRemovalParameters object = new WrinkleRemovalParameters();
            object.wrinkle_removal_intensity_around_eyes = emulationValues.containsKey(TYPE_WRINKLE_AROUND_EYES)
                    ? Objects.requireNonNull(emulationValues.get(TYPE_WRINKLE_AROUND_EYES))
                    : 0;
            object.wrinkle_removal_intensity_forehead = emulationValues.containsKey(TYPE_WRINKLE_FOREHEAD)
                    ? Objects.requireNonNull(emulationValues.get(TYPE_WRINKLE_FOREHEAD))
                    : 0;
            object.wrinkle_removal_intensity_lower_face = emulationValues.containsKey(TYPE_WRINKLE_LOWER_FACE)
                    ? Objects.requireNonNull(emulationValues.get(TYPE_WRINKLE_LOWER_FACE))
                    : 0;
            return object;
        }
    }

    /**
     * Reads only the texture key; like the others it unboxes the Integer, so values are passed
     * through without any range check.
     */
    private static final class TextureRemovalParameters {
        private int texture_stream_removal_intensity;

        static TextureRemovalParameters create(Map<String, Integer> emulationValues) {
            TextureRemovalParameters object = new TextureRemovalParameters();
            object.texture_stream_removal_intensity = emulationValues.containsKey(TYPE_TEXTURE)
                    ? Objects.requireNonNull(emulationValues.get(TYPE_TEXTURE))
                    : 0;
            return object;
        }
    }
}
