/*
 * Drives live makeup on camera preview frames. onPreviewFrame keeps only the newest frame and
 * posts a single task to the controller's looper; there processFrame pushes the current settings
 * into the engine, analyses the frame, packs face rectangles and alignment data, and hands the
 * frame to the renderer. Engine calls run under ApplyEffectCtrl.VENUS_WRITE_LOCK, and the
 * per-frame results are published under frameInfoLock. Frames are accepted only after onResume,
 * and the render provider must be set before the first frame or preview. Captures and sticker
 * changes are queued on the same looper, and earring changes take the engine lock, so each falls
 * between frames.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.renvivel.common.PfCommons;
import com.renvivel.common.guava.MoreFutures;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.GLThreadRunner;
import com.renvivel.perfectlib.core.BaseVenus;
import com.renvivel.perfectlib.core.LiveMetadataCtrl;
import com.renvivel.perfectlib.jniproxy.CUIMakeupLive;
import com.renvivel.perfectlib.jniproxy.VN_BlushType;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.template.FunStickerTemplate;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableSet;
import com.renvivel.thirdparty.com.google.common.collect.Sets;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Uninterruptibles;
import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.CLShowAlignFilter;
import com.torletro.clgpuimage.GPUImageBackgroundFilter;
import com.torletro.clgpuimage.GPUImageFilter;
import com.torletro.clgpuimage.GPUImageRenderer;
import com.torletro.clgpuimage.PixelBuffer;
import com.torletro.clgpuimage.Rotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.egl.EGL10;

/**
 * The live camera's makeup: each camera frame goes through the engine on the controller's looper
 * (the latest frame wins), its metadata to the filter, and the frame to the renderer, whose GL
 * thread draws it with the makeup.
 */
public class LiveMakeupCtrl implements LiveMakeupCtrlInterface {
    private static final String TAG = "LiveMakeupCtrl";

    /**
     * Receives the face alignment of every frame with a face; frames without one are not passed on.
     */
    public interface MetadataSetter {
        /**
         * Called on the controller's looper after the engine lock is released, with a new list
         * each frame that holds one entry per detected face, in face-slot order.
         */
        void setMetadata(List<CLShowAlignFilter.ShowAlignData> alignDataList);
    }

    public interface PupilAnalysisCallback {
        void onAnalyze(EstimatedPDInfo estimatedPDInfo, TrafficLightCheckResult checkResult);
    }

    /**
     * The picture without makeup (null unless asked for) and with it.
     */
    public static final class CaptureResult {
        public final Bitmap originalResultImage;
        public final Bitmap makeupResultImage;

        CaptureResult(Bitmap originalResultImage, Bitmap makeupResultImage) {
            this.originalResultImage = originalResultImage;
            this.makeupResultImage = makeupResultImage;
        }
    }

    /**
     * Guards the frame info below, which describes the last processed frame.
     */
    public final Object frameInfoLock = new Object();
    /**
     * The number of leading entries in frameFaceRects that hold faces of the last frame; entries
     * past it keep rectangles from earlier frames.
     */
    public int frameFaceCount;
    /**
     * Sized to the engine's maximum face count, with the detected faces packed at the front.
     */
    public final Rect[] frameFaceRects;
    public int frameWidth;
    public int frameHeight;
    /**
     * The frame's own orientation when it is non-negative, otherwise the device rotation at
     * processing time.
     */
    public int frameDetectRotation;
    public int frameRenderRotation;

    /**
     * Read from the engine once per controller; it sizes every per-face array below.
     */
    private final int maxFaceCount = CUIMakeupLive.GetMaxDetectedFaceCount();
    private final BaseVenus venus;
    private final CLMakeupLiveFilter filter;
    /**
     * Bound to the controller's looper, so frames, capture steps, sticker changes and teardown all
     * run there in the order they are posted.
     */
    private final Handler handler;
    private final GLThreadRunner glThreadRunner;
    private final ApplyEffectCtrl.Params params;
    private final LiveSettingCtrl liveSettingCtrl = new LiveSettingCtrl();
    private final ApplyEffectCtrl applyEffectCtrl;
    private final LivePreviewHelper livePreviewHelper = new LivePreviewHelper();
    private final LiveMetadataCtrl metadataCtrl;
    private final GPUImageBackgroundFilter backgroundFilter = new GPUImageBackgroundFilter(true, false);
    private final GPUImageBackgroundFilter foregroundFilter = new GPUImageBackgroundFilter(false, false);
    private final BackgroundHelper backgroundHelper;
    private final FunStickerHelper funStickerHelper;
    /**
     * Handed to both the sticker helper and the background helper when they are created.
     */
    private final Object filterLock = new Object();

    /**
     * Per-slot flags filled by GetFaceRectangle; faceRects[i] is meaningful only when
     * detectedFaces[i] is true.
     */
    private final boolean[] detectedFaces;
    private final Rect[] faceRects;
    private final boolean[] skinTonerEnabled;
    /**
     * Every slot gets the same value each frame, since the payload holds one glow value for all
     * faces.
     */
    private final int[] glowIntensities;
    private final LiveParameters.Eyebrow eyebrowParams = new LiveParameters.Eyebrow(liveSettingCtrl);
    private final LiveParameters.Reshape[] reshapeParams;
    /**
     * The eyebrow set plus one reshape set per face; each is refreshed before every frame is
     * analysed.
     */
    private final Collection<LiveParameters> allParams;

    /**
     * The earring arrays hold up to 20 earrings, and earringObjects holds 10 object slots for each
     * earring.
     */
    private final PointF3D[] earringPositions = new PointF3D[20];
    private final PointF3D[] earringOffsets = new PointF3D[20];
    private final int[] earringTypes = new int[20];
    private final int[] earringIndexes = new int[20];
    private final float[] earringScales = new float[20];
    private final EarringObjectSettings[][] earringObjects = new EarringObjectSettings[20][10];
    /**
     * Only the first earringCount entries of the earring arrays are meaningful; the count and the
     * arrays are written under the engine lock.
     */
    private int earringCount;
    /**
     * Set by setupEarringSettings and run once, under the engine lock, by the next processed
     * frame.
     */
    private Runnable pendingEarringCallback;

    /**
     * Holds at most one waiting frame; a newer frame replaces it.
     */
    private final AtomicReference<FrameProcessingThread.Frame> pendingFrame = new AtomicReference<>();
    /**
     * getAndSet(null) claims the newest waiting frame; if the task finds null, the frame was
     * already dropped by onPause, so it does nothing.
     */
    private final Runnable frameTask = () -> {
        final FrameProcessingThread.Frame frame = pendingFrame.getAndSet(null);
        if (frame != null) {
            processFrame(frame);
        }
    };
    /**
     * The last frame handed to the renderer; read by captures.
     */
    private volatile FrameProcessingThread.Frame renderedFrame;
    /**
     * processFrame and onApplyOnPreview call through this without a null check, so it must be set
     * first.
     */
    private volatile GPUImageRenderProvider renderProvider;
    private volatile List<MetadataSetter> metadataSetters = Collections.emptyList();
    private volatile PupilAnalysisCallback pupilAnalysisCallback;
    private volatile boolean hairCamEnabled;
    /**
     * Starts true, so no frame is accepted before onResume.
     */
    private volatile boolean paused = true;
    private volatile int previewWidth;
    private volatile int previewHeight;
    private volatile int defaultSkinSmoothStrength;
    /**
     * Marks the one-time eye model setup, and its monitor is the one waitEyeModelInitialized waits
     * on.
     */
    private final AtomicBoolean eyeModelInitialized = new AtomicBoolean();

    /**
     * The filter must be a {@link CLMakeupLiveFilter}. Without the 3D object engine, the 3D object
     * effects are not drawn.
     */
    public LiveMakeupCtrl(BaseVenus venus, GPUImageFilter filter, Looper ctrlLooper, ApplyEffectCtrl.Params params, GLThreadRunner glThreadRunner, boolean use3DObjectEngine) {
        this.venus = venus;
        // A filter of another type fails here with ClassCastException.
        this.filter = (CLMakeupLiveFilter) filter;
        this.handler = new Handler(ctrlLooper);
        this.params = params;
        this.glThreadRunner = glThreadRunner;
        // Sets the engine's face limit to the size used for every per-face array built below.
        venus.SetMaxDetectedFaceNumber(maxFaceCount);
        this.filter.SmoothSetSkinWhitenEnabled(false);
        metadataCtrl = new LiveMetadataCtrl(venus, this.filter, backgroundFilter);

        detectedFaces = new boolean[maxFaceCount];
        faceRects = new Rect[maxFaceCount];
        frameFaceRects = new Rect[maxFaceCount];
        // The Rects are created once and later overwritten with set, so processing a frame
        // allocates no new rectangles.
        for (int i = 0; i < maxFaceCount; ++i) {
            faceRects[i] = new Rect();
            frameFaceRects[i] = new Rect();
        }
        skinTonerEnabled = new boolean[maxFaceCount];
        glowIntensities = new int[maxFaceCount];
        reshapeParams = new LiveParameters.Reshape[maxFaceCount];
        final ImmutableSet.Builder<LiveParameters> allParamsBuilder = ImmutableSet.builder();
        allParamsBuilder.add(eyebrowParams);
        for (int i = 0; i < maxFaceCount; ++i) {
            // Each reshape set is stored in its face slot and added to allParams in the same step.
            allParamsBuilder.add(reshapeParams[i] = new LiveParameters.Reshape(liveSettingCtrl));
        }
        allParams = allParamsBuilder.build();
        // Every earring object slot starts invalid, so the engine is given no objects before
        // setupEarringSettings.
        for (EarringObjectSettings[] objects : earringObjects) {
            for (int i = 0; i < objects.length; ++i) {
                objects[i] = new EarringObjectSettings();
                objects[i].is_valid = false;
            }
        }

        // Sets.difference gives all live effects minus the 3D object beauty modes, and that is the
        // set ApplyEffectCtrl receives when the 3D object engine is off.
        applyEffectCtrl = new ApplyEffectCtrl(this, maxFaceCount,
                use3DObjectEngine ? ApplyEffectCtrl.ALL_LIVE_EFFECTS : Sets.difference(ApplyEffectCtrl.ALL_LIVE_EFFECTS, ApplyEffectCtrl.OBJECT_3D_BEAUTY_MODES),
                params);
        funStickerHelper = FunStickerHelper.create(PfCommons.getApplicationContext(), venus, this.filter, filterLock);
        backgroundHelper = BackgroundHelper.create(PfCommons.getApplicationContext(), venus, backgroundFilter, foregroundFilter, false, filterLock);
    }

    void setGPUImageRenderProvider(GPUImageRenderProvider renderProvider) {
        this.renderProvider = renderProvider;
    }

    public ApplyEffectCtrl getApplyEffectCtrl() {
        return applyEffectCtrl;
    }

    //region Lifecycle
    /**
     * Nothing to set up: the controller is ready once built.
     */
    public void onCreate() {
    }

    public void onResume() {
        paused = false;
        livePreviewHelper.onResume();
    }

    /**
     * Frames that arrive while paused are dropped.
     */
    public void onPause() {
        paused = true;
        pendingFrame.set(null);
        livePreviewHelper.onPause();
    }

    /**
     * Ends the controller's looper once the work queued on it is done, then gives back the
     * decoders of stickers and backgrounds there.
     */
    public void onDestroy() {
        // Posted before quitSafely, so the release runs after the work queued earlier and before
        // the looper ends; quitSafely drops anything posted after it.
        handler.post(() -> {
            funStickerHelper.releaseDecoders();
            backgroundHelper.returnDecoderIndices();
        });
        handler.getLooper().quitSafely();
    }

    public void waitForProcessingThreadEnd() {
        // Blocks until the looper's thread ends, which follows onDestroy quitting the looper; an
        // interrupt does not cut the wait short.
        Uninterruptibles.joinUninterruptibly(handler.getLooper().getThread());
    }
    //endregion

    //region Camera
    public void setPreviewSize(int width, int height) {
        // Used by onStartCamera and the eye model setup, so it should be called before either of
        // them.
        previewWidth = width;
        previewHeight = height;
    }

    public void onStartCamera(boolean isFrontCamera, int cameraOrientation) {
        livePreviewHelper.onCameraOpened(isFrontCamera, cameraOrientation, previewWidth, previewHeight);
    }

    /**
     * On the GL thread: turns the renderer and the filters to the camera's orientation.
     */
    public void onApplyOnPreview() {
        livePreviewHelper.applyOnPreview();
        renderProvider.getGPUImageRender().setRotation(livePreviewHelper.getGpuRotation(), livePreviewHelper.flipHorizontal(), livePreviewHelper.flipVertical());
        filter.SetCameraRotation(livePreviewHelper.getCameraRotation());
        backgroundFilter.SetCameraRotation(livePreviewHelper.getCameraRotation());
        foregroundFilter.SetCameraRotation(livePreviewHelper.getCameraRotation());
        // The eye model is set up on the first preview call, once the preview size is known; later
        // calls return at once.
        initEyeModel();
    }

    public int getCameraOrientation() {
        return livePreviewHelper.getCameraOrientation();
    }

    public void onPreviewFrame(FrameProcessingThread.Frame frame) {
        if (paused) {
            return;
        }
        // Only the call that finds the slot empty posts frameTask, and later frames just replace
        // the waiting one. Example: frames A, B and C arrive before the task runs, so one task is
        // posted and it processes only C.
        if (pendingFrame.getAndSet(frame) == null) {
            handler.post(frameTask);
        }
    }

    private void initEyeModel() {
        // The engine setup runs under the write lock; the flag is set afterwards, and waiters are
        // woken under the flag's own monitor.
        if (!eyeModelInitialized.get()) {
            ApplyEffectCtrl.VENUS_WRITE_LOCK.lock();
            try {
                venus.InitialEyeModelCommonInfo(EyeModel.POINTS_EYESHADOW_MODEL_SAMPLE, EyeModel.WIDTH, EyeModel.HEIGHT);
                venus.InitialEyeContactModelCommonInfo(LiveSettingCtrl.m_eye_contact_model_width, LiveSettingCtrl.m_eye_contact_model_height);
                venus.GetEyeContactModelParameters(previewWidth, previewHeight,
                        liveSettingCtrl.getEyeContactPyramidStartLevel(),
                        liveSettingCtrl.getEyeContactPyramidLevelCount(),
                        liveSettingCtrl.getEyeContactModelArraySize());
            } finally {
                ApplyEffectCtrl.VENUS_WRITE_LOCK.unlock();
            }
            synchronized (eyeModelInitialized) {
                eyeModelInitialized.set(true);
                eyeModelInitialized.notifyAll();
            }
        }
    }

    /**
     * On the controller's looper: the engine analyses the frame with the current settings, the
     * filters take its metadata, and the renderer draws it.
     */
    private void processFrame(FrameProcessingThread.Frame frame) {
        // A negative frame orientation means none was given, so the device rotation is used
        // instead.
        final int detectRotation = frame.frameOrientation >= 0 ? frame.frameOrientation : livePreviewHelper.getDeviceRotation();
        final List<CLShowAlignFilter.ShowAlignData> alignData = new ArrayList<>();
        // The settings, the analysis, the metadata and the face info are all handled in one lock
        // hold, so they describe the same frame.
        ApplyEffectCtrl.VENUS_WRITE_LOCK.lock();
        try {
            // Parameters are applied before the analysis, so this frame uses the latest settings.
            applyMakeupParameters();
            venus.AnalyzeFrameYUV420Biplanar(frame.data, frame.width, frame.height, detectRotation, frame.needToResetTracking);
            venus.GetFaceRectangle(faceRects, detectedFaces);
            final boolean hasFace = metadataCtrl.retrieveMetadata();

            // Read into a local, run, then cleared, so each callback runs with exactly one frame.
            final Runnable earringCallback = pendingEarringCallback;
            if (earringCallback != null) {
                earringCallback.run();
                pendingEarringCallback = null;
            }

            // Without a face the metadata is still set up, but without the effects.
            if (hasFace) {
                metadataCtrl.setupMetadata();
            } else {
                metadataCtrl.setupMetadataWithoutEffect();
            }
            if (funStickerHelper.isFunStickerEnabled()) {
                funStickerHelper.updateStickers(metadataCtrl.getStickerDatas());
            }
            backgroundHelper.processingFrame();

            int faceCount = 0;
            synchronized (frameInfoLock) {
                // Detected slots are packed in order. Example: slots 0 and 2 detected give
                // frameFaceRects[0] and [1] from those slots, alignData entries from slots 0 and
                // 2, and a face count of 2.
                for (int i = 0; i < maxFaceCount; ++i) {
                    if (detectedFaces[i]) {
                        frameFaceRects[faceCount++].set(faceRects[i]);
                        alignData.add(metadataCtrl.getShowAlignDataArray()[i]);
                    }
                }
                frameFaceCount = faceCount;
                frameWidth = frame.width;
                frameHeight = frame.height;
                frameDetectRotation = detectRotation;
                frameRenderRotation = livePreviewHelper.getCameraRotation();
            }
        } finally {
            ApplyEffectCtrl.VENUS_WRITE_LOCK.unlock();
        }

        // The setters are called outside the lock, and only when at least one face was found.
        if (!alignData.isEmpty()) {
            for (MetadataSetter setter : metadataSetters) {
                setter.setMetadata(alignData);
            }
        }
        // Recorded before the renderer gets the frame, so a capture reads the frame that was last
        // passed on.
        renderedFrame = frame;
        renderProvider.getGPUImageRender().setYUVBuffer(frame.createBuffer(), frame.listener);
    }

    private void applyMakeupParameters() {
        // Each parameter set refreshes from liveSettingCtrl before its values are read below.
        for (LiveParameters parameters : allParams) {
            parameters.update();
        }

        // The same enabled flag goes to every face slot.
        Arrays.fill(skinTonerEnabled, liveSettingCtrl.isEnabled(BeautyMode.SKIN_TONER));
        final FoundationPayload skinTonerPayload = (FoundationPayload) liveSettingCtrl.getPayload(BeautyMode.SKIN_TONER);
        // -1000 means unset: glow falls back to 0 and smoothing to -1.
        Arrays.fill(glowIntensities, skinTonerPayload != null && skinTonerPayload.glowIntensity != -1000 ? skinTonerPayload.glowIntensity : 0);
        // Example: a payload of (-1000, 40) gives glow 0 for every face and smoothing 40, and no
        // payload gives 0 and -1.
        final int skinSmoothIntensity = skinTonerPayload != null && skinTonerPayload.smoothIntensity != -1000 ? skinTonerPayload.smoothIntensity : -1;

        final LiveParameters.Eyebrow.Setting eyebrow = eyebrowParams.getSetting();
        // The size intensity is sent as 0 whenever eye contact is off.
        final boolean eyeContactEnabled = liveSettingCtrl.isEnabled(BeautyMode.EYE_CONTACT);
        final BlushPayload blushPayload = (BlushPayload) liveSettingCtrl.getPayload(BeautyMode.BLUSH);
        // Without a blush payload, the type falls back to matte and the shimmer density to 0.
        final VN_BlushType blushType = blushPayload != null ? blushPayload.blushType : VN_BlushType.VN_BLUSH_MATTE;
        final float shimmerDensity = blushPayload != null ? blushPayload.shimmerDensity : 0f;

        // Golden ratio and thickness matching are sent only while eyebrows are enabled; otherwise
        // the engine keeps the values it last received.
        if (liveSettingCtrl.isEnabled(BeautyMode.EYE_BROW)) {
            venus.SetEnableEyebrowGoldenRatio(eyebrow.isGoldenRatio);
            venus.SetEyebrowMatchOriginalThickness(eyebrow.isMatchOriginalThickness);
        }
        // Earrings count as enabled only when the mode is on and at least one earring is set.
        venus.SetMakeupParameters(
                liveSettingCtrl.isEnabled(BeautyMode.EYE_BROW), eyebrow.intensity, eyebrow.mode, eyebrow.positionX, eyebrow.positionY, eyebrow.thickness, eyebrow.curvature, eyebrow.definition, eyebrow.oversizedRatio, eyebrow.headLocation, eyebrow.tailLocation,
                eyeContactEnabled, eyeContactEnabled ? liveSettingCtrl.getSizeIntensity() : 0,
                funStickerHelper.isFunStickerEnabled(),
                skinTonerEnabled, glowIntensities, skinSmoothIntensity,
                funStickerHelper.isFaceDistortionEnabled(), reshapeParams,
                liveSettingCtrl.isObject3dEnabled(), liveSettingCtrl.isEnabled(BeautyMode.FACE_ART), liveSettingCtrl.isEnabled(BeautyMode.FACE_ART_LAYER_2),
                liveSettingCtrl.isEnabled(BeautyMode.HAIR_DYE), liveSettingCtrl.isEnabled(BeautyMode.FACE_CONTOUR),
                liveSettingCtrl.isEnabled(BeautyMode.LIP_LINER), liveSettingCtrl.isEnabled(BeautyMode.CUBE_EYEWEAR),
                liveSettingCtrl.isEnabled(BeautyMode.EARRINGS) && earringCount > 0,
                earringPositions, earringOffsets, earringTypes, earringIndexes, earringScales, earringObjects, earringCount,
                liveSettingCtrl.isEnabled(BeautyMode.BLUSH), blushType.swigValue(), shimmerDensity,
                liveSettingCtrl.isEnabled(BeautyMode.BACKGROUND),
                liveSettingCtrl.isEnabled(BeautyMode.LIP_STICK));
    }
    //endregion

    //region Capture
    /**
     * Worker thread. The pictures of the frame last drawn (or of the given frame, which is drawn
     * first): with makeup as the renderer drew it, and without makeup when needOriginal. With the
     * front camera, flipForFrontCamera mirrors both. Every capture is taken afresh, so
     * continueCapture has nothing to merge, and the third flag has no use here.
     */
    public CaptureResult captureBeforeAfterImages(boolean isBackCamera, boolean flipForFrontCamera, boolean reserved,
                                                  boolean continueCapture, boolean needOriginal, FrameProcessingThread.Frame frame) {
        // The frames queued before this call (or the given one) are drawn first.
        runOnCtrlLooper(() -> {
            // Processing the given frame here makes it renderedFrame and queues its draw before
            // the picture is read.
            if (frame != null) {
                processFrame(frame);
            }
        });
        // Read after the looper task has completed, so it holds the frame processed last.
        final FrameProcessingThread.Frame captured = renderedFrame;
        final GPUImageRenderer renderer = renderProvider.getGPUImageRender();
        // Posted after the frame's draw pass, so it reads that pass's picture.
        final ListenableFutureTask<Bitmap> picture = ListenableFutureTask.create(renderer::getBitmap);
        // Blocks the calling thread until the GL thread has read the picture.
        glThreadRunner.runOnGLThread(picture);
        Bitmap makeup = MoreFutures.getUninterruptibly(picture);
        // A missing picture or no processed frame ends the capture with an exception rather than a
        // partial result.
        if (makeup == null || captured == null) {
            throw new IllegalStateException("No frame has been drawn yet.");
        }
        // The original is drawn at the size of the makeup picture, so the two line up.
        Bitmap original = needOriginal ? drawWithoutMakeup(captured, makeup.getWidth(), makeup.getHeight()) : null;
        // Mirroring applies only to the front camera, and only when it is asked for.
        if (!isBackCamera && flipForFrontCamera) {
            makeup = mirror(makeup);
            original = original != null ? mirror(original) : null;
        }
        return new CaptureResult(original, makeup);
    }

    private void runOnCtrlLooper(Runnable runnable) {
        // Posting and then waiting makes this synchronous, so it must not run on the controller's
        // looper itself, where the wait would block the very task it waits for.
        final ListenableFutureTask<Void> task = ListenableFutureTask.create(runnable, null);
        handler.post(task);
        MoreFutures.getUninterruptibly(task);
    }

    /**
     * The frame drawn as the preview is, by a renderer without a filter.
     */
    private Bitmap drawWithoutMakeup(FrameProcessingThread.Frame frame, int width, int height) {
        // A new renderer with a plain filter draws the frame without makeup, using the preview's
        // rotation and flips so it matches the makeup picture; NORMAL stands in before any
        // rotation is known.
        final GPUImageRenderer renderer = GPUImageRenderer.newInstance(new GPUImageFilter());
        final Rotation rotation = livePreviewHelper.getGpuRotation();
        renderer.setRotation(rotation != null ? rotation : Rotation.NORMAL, livePreviewHelper.flipHorizontal(), livePreviewHelper.flipVertical());
        // An offscreen buffer with no shared context; the buffer and the renderer are both
        // released in finally, even when reading fails.
        final PixelBuffer pixelBuffer = new PixelBuffer(width, height, EGL10.EGL_NO_CONTEXT);
        try {
            pixelBuffer.setRenderer(renderer);
            renderer.setYUVBuffer(frame.createBuffer(), null);
            return pixelBuffer.getBitmap();
        } finally {
            pixelBuffer.destroy();
            renderer.release();
        }
    }

    private static Bitmap mirror(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Reads all pixels into one array, row by row, with a stride of width.
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; ++y) {
            // Swaps pixels from both ends of each row toward the middle: with width 5, pixels 0
            // and 4 swap, then 1 and 3, and 2 stays.
            for (int left = y * width, right = left + width - 1; left < right; ++left, --right) {
                final int pixel = pixels[left];
                pixels[left] = pixels[right];
                pixels[right] = pixel;
            }
        }
        // Returns a new ARGB_8888 bitmap and leaves the input bitmap as it was.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
    //endregion

    //region Stickers
    /**
     * The template is set on the controller's looper, between frames; NULL removes the stickers.
     */
    public ListenableFuture<FunStickerTemplate> setFunSticker(FunStickerTemplate template) {
        // Runs on the controller's looper under the engine lock, so it cannot overlap frame
        // processing; the future completes with the template it was given.
        final ListenableFutureTask<FunStickerTemplate> task = ListenableFutureTask.create(() -> {
            ApplyEffectCtrl.VENUS_WRITE_LOCK.lock();
            try {
                funStickerHelper.setTemplate(template);
                funStickerHelper.applyStickers();
            } finally {
                ApplyEffectCtrl.VENUS_WRITE_LOCK.unlock();
            }
            return template;
        });
        handler.post(task);
        return task;
    }

    public FunStickerTemplate getFunStickerTemplate() {
        return funStickerHelper.getTemplate();
    }
    //endregion

    //region Settings
    public void enableHairCam(boolean enable) {
        Log.d(TAG, "enableHairCam=" + enable);
        hairCamEnabled = enable;
    }

    public void setPupilAnalysisCallback(PupilAnalysisCallback callback) {
        pupilAnalysisCallback = callback;
    }

    public void setMetadataSetters(List<MetadataSetter> setters) {
        // The list is kept by reference and iterated on the looper each frame, so later changes to
        // it are seen there.
        metadataSetters = setters;
    }

    public boolean isEnableBackground() {
        return params.enableBackground;
    }

    public GPUImageBackgroundFilter getBackgroundFilter() {
        return backgroundFilter;
    }

    public GPUImageBackgroundFilter getForegroundFilter() {
        return foregroundFilter;
    }

    @Override
    public CLMakeupLiveFilter getFilter() {
        return filter;
    }

    @Override
    public BaseVenus getBaseVenus() {
        return venus;
    }

    @Override
    public int getPreviewWidth() {
        return previewWidth;
    }

    @Override
    public int getPreviewHeight() {
        return previewHeight;
    }

    @Override
    public LiveSettingCtrl getLiveSettingCtrl() {
        return liveSettingCtrl;
    }

    @Override
    public void waitEyeModelInitialized() {
        boolean interrupted = false;
        // Waits on the flag's monitor until initEyeModel sets it; an interrupt does not end the
        // wait but is remembered.
        synchronized (eyeModelInitialized) {
            while (!eyeModelInitialized.get()) {
                try {
                    eyeModelInitialized.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }
        // Restores the interrupt status that was swallowed during the wait.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void setDefaultSkinSmoothStrength(int strength) {
        defaultSkinSmoothStrength = strength;
    }

    @Override
    public void enableSkinSmooth(boolean enable) {
        // The engine is changed under the write lock, and the filter's feature flag is set after
        // the lock is released.
        ApplyEffectCtrl.VENUS_WRITE_LOCK.lock();
        try {
            // Uses the strength last given to setDefaultSkinSmoothStrength, which is 0 if that was
            // never called.
            venus.SetSkinSmoothFilterStatus(enable, defaultSkinSmoothStrength);
        } finally {
            ApplyEffectCtrl.VENUS_WRITE_LOCK.unlock();
        }
        filter.SetFeatureEnablement(CLMakeupLiveFilter.MakeupLiveFeatures.SMOOTH, enable);
    }

    @Override
    public int getSkinSmoothIntensity() {
        return defaultSkinSmoothStrength;
    }

    /**
     * The intensity takes effect at once through enableSkinSmooth.
     */
    @Override
    public boolean asyncSetSkinSmoothIntensity() {
        return false;
    }

    @Override
    public void setBackgroundPayload(BackgroundPayload payload) {
        backgroundHelper.setBackgroundPayload(payload);
        // Static effects are processed only for a non-null payload, while null is still passed to
        // the helper.
        if (payload != null) {
            backgroundHelper.processStaticEffects();
        }
    }

    /**
     * At most 20 earrings of 10 objects each; the callback runs with the next frame.
     */
    @Override
    public void setupEarringSettings(List<PointF3D> earringPositions, List<PointF3D> earringOffsets, List<Integer> earringTypes,
                                     List<Integer> earringIndexes, List<Float> earringScales, List<List<EarringObjectSettings>> earringObjects,
                                     Runnable callback) {
        // Held so the earring arrays cannot change while a frame applies them.
        ApplyEffectCtrl.VENUS_WRITE_LOCK.lock();
        try {
            // Earrings past 20 are ignored; each other list needs at least that many entries, or
            // get throws after earringCount has already been changed.
            earringCount = Math.min(earringObjects.size(), 20);
            for (int i = 0; i < earringCount; ++i) {
                this.earringPositions[i] = earringPositions.get(i);
                this.earringOffsets[i] = earringOffsets.get(i);
                this.earringTypes[i] = earringTypes.get(i);
                this.earringIndexes[i] = earringIndexes.get(i);
                this.earringScales[i] = earringScales.get(i);
                final List<EarringObjectSettings> objects = earringObjects.get(i);
                final int objectCount = Math.min(objects.size(), 10);
                // All 10 slots are rewritten. Example: an earring with 3 objects fills slots 0 to
                // 2 and marks slots 3 to 9 invalid, so objects from earlier settings do not
                // linger.
                for (int j = 0; j < 10; ++j) {
                    if (j < objectCount) {
                        this.earringObjects[i][j] = objects.get(j);
                    } else {
                        this.earringObjects[i][j] = new EarringObjectSettings();
                        this.earringObjects[i][j].is_valid = false;
                    }
                }
            }
            // A second call before the next frame replaces the callback, so only the latest one
            // runs.
            pendingEarringCallback = callback;
        } finally {
            ApplyEffectCtrl.VENUS_WRITE_LOCK.unlock();
        }
    }
    //endregion
}
