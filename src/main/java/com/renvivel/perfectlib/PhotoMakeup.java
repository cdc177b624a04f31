/*
 * Applies makeup to one still image. detectFace turns a Bitmap into an NV21 frame whose width is a
 * multiple of 4 and height a multiple of 2, analyzes it with the venus engine on an io thread,
 * then starts a dedicated GL thread that owns an offscreen pixel buffer sized to that frame.
 * setFace picks which detected face is rendered. applyConfiguration posts work to that thread: it
 * re-runs analysis with the current makeup settings and reads back a Bitmap at the source image's
 * size. Engine calls are serialized by ApplyEffectCtrl.VENUS_WRITE_LOCK. The calls must come in
 * the order create, detectFace once, setFace, apply, release; release quits the thread and deletes
 * the engine.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.CLShowAlignFilter;
import com.torletro.clgpuimage.GPUImageBackgroundFilter;
import com.torletro.clgpuimage.GPUImageRenderer;
import com.torletro.clgpuimage.PixelBuffer;
import com.torletro.clgpuimage.Rotation;
import com.renvivel.common.PfCommons;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.opengl.GLInfo;
import com.renvivel.common.opengl.GLMoreUtils;
import com.renvivel.common.reflect.Proxies;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.core.BaseVenus;
import com.renvivel.perfectlib.core.LiveMetadataCtrl;
import com.renvivel.perfectlib.exceptions.DetectFailedException;
import com.renvivel.perfectlib.exceptions.ModuleLoadFailedException;
import com.renvivel.perfectlib.internal.ModuleConfig;
import com.renvivel.perfectlib.internal.SkipCallbackException;
import com.renvivel.perfectlib.jniproxy.CUIMakeupLive;
import com.renvivel.perfectlib.jniproxy.VN_BlushType;
import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.perfectlib.makeupcam.camera.BackgroundHelper;
import com.renvivel.perfectlib.makeupcam.camera.BackgroundPayload;
import com.renvivel.perfectlib.makeupcam.camera.BlushPayload;
import com.renvivel.perfectlib.makeupcam.camera.EarringObjectSettings;
import com.renvivel.perfectlib.makeupcam.camera.EyeModel;
import com.renvivel.perfectlib.makeupcam.camera.FoundationPayload;
import com.renvivel.perfectlib.makeupcam.camera.FrameProcessingThread.Frame;
import com.renvivel.perfectlib.makeupcam.camera.FunStickerHelper;
import com.renvivel.perfectlib.makeupcam.camera.LiveMakeupCtrlInterface;
import com.renvivel.perfectlib.makeupcam.camera.LiveParameters;
import com.renvivel.perfectlib.makeupcam.camera.LiveSettingCtrl;
import com.renvivel.perfectlib.makeupcam.camera.PointF3D;
import com.renvivel.perfectlib.makeupcam.utility.CameraUtils;
import com.renvivel.perfectlib.ymk.clflurry.MCSDKCreateFunctionalityEvent;
import com.renvivel.perfectlib.ymk.kernelctrl.glviewengine.GPUImageFilterBuilder;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableSet;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Uninterruptibles;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.internal.observers.ConsumerSingleObserver;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.egl.EGL10;

/**
 * Provides a list of APIs for face detection and apply digital makeup over an image.
 */
public final class PhotoMakeup implements ApplierTarget {
    private static final String TAG = "PhotoMakeup";

    /**
     * CreateCallback is used as the callback of {@link #create(CreateCallback)}.
     */
    public interface CreateCallback {
        /**
         * Delivered on the main thread after the constructor has run on an io thread; onFailure
         * receives whatever the constructor threw, such as the license or missing-module
         * exceptions or a failed tracking-mode switch.
         */
        void onSuccess(PhotoMakeup photoMake);

        void onFailure(Throwable throwable);
    }

    /**
     * Invoked on the main thread when the shared release task ends; each call to release gets its
     * own notification, even when a release is already under way.
     */
    public interface ReleaseCallback {
        void onReleased();
    }

    /**
     * DetectFaceCallback is used as the callback of {@link #detectFace(Bitmap, DetectFaceCallback)}.
     */
    public interface DetectFaceCallback {
        /**
         * Stands in when detectFace is given a null callback, so the subscription code can call
         * the callback without null checks.
         */
        DetectFaceCallback NOP = new DetectFaceCallback() {
            @Override
            public void onSuccess(List<FaceData> faceDataList) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        };

        void onSuccess(List<FaceData> faceDataList);

        void onFailure(Throwable throwable);
    }

    /**
     * Used by enable4SplitScreen and currentFaceIndex; it receives, on the main thread, the bitmap
     * or error emitted by the split-screen index listener.
     */
    public interface SwitchFaceIndexCallback {
        void onFaceIndexSwitched(Bitmap result);

        void onFailure(Throwable error);
    }

    /**
     * Owns the OpenGL context used for rendering. startProcessing starts it exactly once; run
     * creates the pixel buffer sized to the pending frame, binds the renderer and only then
     * publishes its Looper, so a task posted to the handler never finds pixelBuffer unset. A
     * failure in run is stored in error and wakes any waiter, so the caller rethrows it instead of
     * blocking forever. quitLooper ends the loop, and run's finally block frees the GL resources
     * on this same thread.
     */
    static final class PhotoMakeupFrameProcessingThread extends Thread {
        /**
         * Pending frame wait for process
         */
        final AtomicReference<Frame> pendingFrame = new AtomicReference<>();
        /**
         * A {@link PixelBuffer} instance to apply the frame makeup.
         */
        volatile PixelBuffer pixelBuffer;

        /**
         * Width of output image.
         */
        volatile int frameWidth;
        /**
         * Height of output image.
         */
        volatile int frameHeight;
        /**
         * The thread's {@link Looper}.
         */
        private Looper looper;
        /**
         * Shared with the enclosing PhotoMakeup; its makeup filter is the one the renderer draws
         * with.
         */
        final LiveMakeupCtrl makeupCtrl;
        /**
         * Guarded by this thread's monitor: run writes it when it fails, and startProcessing and
         * awaitHandlerLooper read it and rethrow it.
         */
        private Throwable error;
        /**
         * The {@link Handler} thread used to execute tasks of {@link #applyConfiguration(ApplyEffectCtrl.Configuration)}.
         */
        private volatile Handler handler;
        /**
         * Render context (OpenGL context) used to render the output image.
         */
        final GPUImageRenderer renderer;

        /**
         * Plugs one background filter in front of the makeup filter and the other behind it before
         * the renderer is built, so the renderer receives the whole chain. The GL objects
         * themselves are created later, on this thread, once run has set up the pixel buffer.
         */
        PhotoMakeupFrameProcessingThread(LiveMakeupCtrl makeupCtrl) {
            super("PhotoMakeupFrameProcessingThread");
            this.makeupCtrl = makeupCtrl;

            GPUImageBackgroundFilter backgroundFilter = makeupCtrl.getBackgroundFilter();
            GPUImageBackgroundFilter secondBackgroundFilter = makeupCtrl.getSecondBackgroundFilter();
            makeupCtrl.makeupFilter.PluginRearmostFilters(Collections.singletonList(secondBackgroundFilter));
            makeupCtrl.makeupFilter.PluginFrontmostFilters(Collections.singletonList(backgroundFilter));
            renderer = GPUImageRenderer.newInstance(makeupCtrl.makeupFilter);
        }

        /**
         * Must be called only once. The width and height are the source bitmap's size, not the
         * aligned frame's, and applyConfiguration scales its output back to them. The caller
         * blocks until run has published its Looper or has failed.
         */
        void startProcessing(Frame frame, int width, int height) {
            // Surfaces a failure from an earlier run before anything else is touched.
            synchronized (this) {
                if (error != null) {
                    throw Unchecked.of(error);
                }
            }

            // Acts as the once-only guard, and it trips before start() would throw on a thread
            // that is already started.
            if (!pendingFrame.compareAndSet(null, frame)) {
                throw new IllegalStateException("Can not set image frame twice.");
            }

            // Written before start() so that run and later applyConfiguration tasks see them; the
            // fields are volatile.
            frameWidth = width;
            frameHeight = height;
            start();

            // Blocks until run has published its Looper, or rethrows run's failure.
            handler = new Handler(awaitHandlerLooper());
            // Runs first on the GL thread because the handler runs posts in order, so the frame is
            // uploaded before any applyConfiguration task. A still image needs no rotation, hence
            // all zero and NORMAL. initEyeModel reads previewWidth and previewHeight, which
            // detectFace sets before calling startProcessing.
            Runnable task = () -> {
                makeupCtrl.initEyeModel();
                makeupCtrl.makeupFilter.SetCameraRotation(0);
                makeupCtrl.backgroundFilter.SetCameraRotation(0);
                makeupCtrl.backgroundFilter.setDeviceRotation(0);
                renderer.setRotation(Rotation.NORMAL, false, false);
                renderer.setYUVBuffer(frame.createBuffer(), null);
            };
            handler.post(task);
        }

        /**
         * Waits on this thread's monitor until run publishes the Looper or records an error. It
         * returns null only when the thread is not alive and no error was recorded.
         */
        private Looper awaitHandlerLooper() {
            if (!isAlive()) {
                if (error != null) {
                    throw Unchecked.of(error);
                }
                return null;
            }
            synchronized (this) {
                // The condition is checked again after every wakeup, so spurious wakeups are
                // harmless. A thread that terminates calls notifyAll on itself, so the loop also
                // ends if the thread dies without publishing. Interruptions are ignored.
                while (isAlive() && looper == null && error == null) {
                    try {
                        wait();
                    } catch (Exception ignored) {
                    }
                }
                final Looper looper = this.looper;
                if (looper != null) {
                    return looper;
                }
                if (error != null) {
                    throw Unchecked.of(error);
                }

                return null;
            }
        }

        /**
         * Used by quitLooper during release and never rethrows. It returns null if the thread was
         * never started, for example when release is called before detectFace succeeds, and it
         * also returns null if run failed before preparing its Looper.
         */
        private Looper awaitLooper() {
            if (!isAlive()) {
                return null;
            }

            synchronized (this) {
                while (isAlive() && looper == null) {
                    try {
                        wait();
                    } catch (Exception ignored) {
                    }
                }
                return looper;
            }
        }

        /**
         * Order matters: the pixel buffer and renderer are set up first, then the Looper is
         * published and run, and the finally block releases GL resources after the loop ends or
         * setup fails.
         */
        @Override
        public void run() {
            try {
                Frame frame = pendingFrame.get();

                // Asks for 8-bit RGB with no alpha, a 16-bit depth buffer and no stencil.
                PixelBuffer.EGLConfigChooser configChooser = new PixelBuffer.EGLConfigChooserBuilder()
                        .depthSize(16)
                        .stencilSize(0)
                        .redSize(8)
                        .greenSize(8)
                        .blueSize(8)
                        .alphaSize(0)
                        .build();
                try {
                    // Sized to the aligned frame. A very large image can fail here, and the
                    // rethrow reaches the catch below and then the waiting caller.
                    pixelBuffer = new PixelBuffer(frame.width, frame.height, EGL10.EGL_NO_CONTEXT, configChooser, true);
                } catch (Throwable thr) {
                    Log.e(TAG, "Create pixel buffer failed. Maybe the image size is too large?");
                    throw thr;
                }
                pixelBuffer.setRenderer(renderer);
                checkGlError("[run] setRenderer");

                // The Looper is published under the monitor with notifyAll, which wakes
                // startProcessing and quitLooper, both blocked in the wait loops.
                Looper.prepare();
                synchronized (this) {
                    looper = Looper.myLooper();
                    notifyAll();
                }
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                // Blocks here until quitLooper calls quit; posted applyConfiguration and setup
                // tasks run inside this call.
                Looper.loop();
            } catch (Throwable thr) {
                // Recording the error and notifying lets the waiting caller rethrow the failure
                // instead of waiting for a Looper that will never exist.
                Log.e(TAG, "[run] failed", thr);
                synchronized (this) {
                    error = thr;
                    notifyAll();
                }
            } finally {
                // pixelBuffer stays null when its constructor threw, and then there is nothing to
                // close.
                if (pixelBuffer != null) {
                    closeGLContext();
                }
            }
        }

        /**
         * Quitting the loop makes run fall through to its finally block, and scheduleRelease then
         * joins the thread so that the GL cleanup has finished before the engine is deleted.
         */
        void quitLooper() {
            Looper looper = awaitLooper();
            if (looper == null) {
                return;
            }
            looper.quit();
        }

        /**
         * Posts to the GL thread; if startProcessing never ran, the handler is null and the
         * runnable is dropped with only a log line. setPupilDistance before detection is one such
         * case.
         */
        protected void runOnGLThread(Runnable runnable) {
            if (handler != null) {
                handler.post(runnable);
            } else {
                Log.e(TAG, "[runOnGLThread] handler is null");
            }
        }

        /**
         * glGetError returns one queued flag per call, so the loop drains them all. Each flag is
         * logged, except GL_OUT_OF_MEMORY, which is thrown as OutOfMemoryError and stops the
         * draining. For example, with INVALID_ENUM then OUT_OF_MEMORY queued, the first is logged
         * and the second is thrown.
         */
        private static void checkGlError(String op) {
            while (true) {
                int error = GLES20.glGetError();
                if (error == GLES20.GL_NO_ERROR) {
                    return;
                }
                String msg = op + " error=0x" + Integer.toHexString(error) + " " + GLMoreUtils.getErrorString(error);
                switch (error) {
                    case GLES20.GL_OUT_OF_MEMORY:
                        throw new OutOfMemoryError("[GL error][OOM] " + op);
                    default:
                        Log.e(TAG, "[GL error] " + msg);
                }
            }
        }

        /**
         * Releases the renderer and the pixel buffer.
         */
        private void closeGLContext() {
            // Frees the renderer's image and renderer objects while the buffer's context still
            // exists, then destroys the buffer; nulling the field makes later reads see that it is
            // gone.
            renderer.deleteImage();
            renderer.releaseImage();
            renderer.release();

            pixelBuffer.destroy();
            pixelBuffer = null;
        }

        /**
         * Builds a task that runs on the GL thread: it applies the configuration, re-processes the
         * stored frame, renders into the pixel buffer and reads back the bitmap. Results arrive
         * through the returned future, and a failure inside the task, such as no face detected,
         * fails that future. For example, a 1001x667 source is rendered at 1000x666 and then
         * scaled back to 1001x667.
         */
        protected ListenableFuture<Bitmap> applyConfiguration(ApplyEffectCtrl.Configuration configuration) {
            ListenableFutureTask<Bitmap> futureTask = ListenableFutureTask.create(() -> {
                GLMoreUtils.reportErrors("[applyConfiguration] before apply");
                configuration.configure();
                checkGlError("[applyConfiguration] configure");
                // Always the frame stored by startProcessing; processFrame analyzes it again with
                // the current parameters on every apply.
                makeupCtrl.processFrame(pendingFrame.get());
                pixelBuffer.update();
                checkGlError("[applyConfiguration] update");
                Bitmap bitmap = pixelBuffer.getBitmap(false);
                if (bitmap.getWidth() == frameWidth && bitmap.getHeight() == frameHeight) {
                    return bitmap;
                }
                return Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, true);
            });
            // Handler.post returns false once the Looper is quitting, which happens after release,
            // and the future then fails with SkipCallbackException instead of never completing.
            boolean jobSent = handler != null && handler.post(futureTask);

            if (!jobSent) {
                return Futures.immediateFailedFuture(new SkipCallbackException("Frame processing handler thread already quit."));
            }

            return futureTask;
        }

        /**
         * Runs on the GL thread so that the filter is not touched from the caller's thread; the
         * eyewear filter and the 3D object filter get the same value.
         */
        void updatePupilDistance(float pupilDistance) {
            runOnGLThread(() -> {
                makeupCtrl.makeupFilter.SetCubeEyewearUserPupilDistanceWithIndex(pupilDistance);
                makeupCtrl.makeupFilter.setIsObject3DUserPupilDistance(pupilDistance);
            });
        }
    }

    /**
     * Holds the engine, the makeup filter and per-face parameter arrays sized to the engine's
     * maximum face count. analyzeFrame serves detection once; processFrame runs for every apply
     * and keeps only the selected face for rendering. Each engine call is made while holding
     * VENUS_WRITE_LOCK.
     */
    static final class LiveMakeupCtrl implements LiveMakeupCtrlInterface {
        /**
         * The max number of faces that venus engine to detect at a single analysis.
         */
        final int maxFaceCount = CUIMakeupLive.GetMaxDetectedFaceCount();
        final BaseVenus venus;
        final CLMakeupLiveFilter makeupFilter = GPUImageFilterBuilder.getLiveMakeupFilter(3);
        /**
         * Is eye model initialized.
         */
        private final AtomicBoolean eyeModelInitialized = new AtomicBoolean(false);
        /**
         * A single settings object feeds the eyebrow and reshape parameter objects and the
         * per-frame parameter collection.
         */
        private final LiveSettingCtrl liveSettingCtrl = new LiveSettingCtrl();
        /**
         * Width of preview.
         */
        volatile int previewWidth;
        /**
         * Height of preview.
         */
        volatile int previewHeight;
        /**
         * Is the corresponding face detected.
         */
        private final boolean[] detectedFaces = new boolean[maxFaceCount];
        /**
         * Face rectangles.
         */
        private final Rect[] faceRects;
        private final LiveMetadataCtrl metadataCtrl;
        private final FunStickerHelper funStickerHelper;
        private final GPUImageBackgroundFilter backgroundFilter;
        private final GPUImageBackgroundFilter secondBackgroundFilter;
        private final BackgroundHelper backgroundHelper;
        /**
         * Filled with one uniform value per face slot on every frame by applyMakeupParameters,
         * together with glowIntensities.
         */
        private final boolean[] skinTonerEnabled;
        private final int[] glowIntensities;
        private final LiveParameters.Eyebrow eyebrowParams = new LiveParameters.Eyebrow(liveSettingCtrl);
        /**
         * One reshape object per face slot, passed as a whole array to SetMakeupParameters.
         */
        private final LiveParameters.Reshape[] reshapeParams;
        /**
         * An ImmutableSet keeps insertion order, so the eyebrow parameters are updated first and
         * the reshape slots follow in index order.
         */
        private final Collection<LiveParameters> allParams;

        /**
         * Earring storage is fixed at 20 earrings with up to 10 objects each; setupEarringSettings
         * caps its input to these sizes.
         */
        private final PointF3D[] earringPositions = new PointF3D[20];
        private final PointF3D[] earringOffsets = new PointF3D[20];
        private final int[] earringTypes = new int[20];
        private final int[] earringIndexes = new int[20];
        private final float[] earringScales = new float[20];
        private final EarringObjectSettings[][] earringObjects = new EarringObjectSettings[20][];

        {
            // Allocates the inner arrays up front so setupEarringSettings only writes into slots
            // and never allocates under the lock.
            for (int i = 0; i < 20; i++) {
                earringObjects[i] = new EarringObjectSettings[10];
            }
        }

        /**
         * Number of leading earring entries that are valid. Entries past it can hold leftovers
         * from an earlier, longer call, but the count passed to the engine limits them.
         */
        private int earringCount;
        /**
         * Set by setupEarringSettings and run once by the next processFrame, then cleared; both
         * sides hold VENUS_WRITE_LOCK.
         */
        private Runnable pendingCallback;

        /**
         * Index of selected face in analysis result.
         */
        volatile int selectedFaceIndex = -1;
        /**
         * Default skin smooth strength.
         */
        private volatile int defaultSkinSmoothStrength;

        /**
         * SetMaxDetectedFaceNumber runs before anything else uses the engine. faceRects is filled
         * with Rect objects because GetFaceRectangle writes into the existing ones.
         */
        LiveMakeupCtrl(BaseVenus venus) {
            this.venus = venus;
            venus.SetMaxDetectedFaceNumber(maxFaceCount);
            backgroundFilter = new GPUImageBackgroundFilter(true, false);
            secondBackgroundFilter = new GPUImageBackgroundFilter(false, false);
            makeupFilter.SmoothSetSkinWhitenEnabled(false);
            this.metadataCtrl = new LiveMetadataCtrl(venus, makeupFilter, backgroundFilter);
            faceRects = new Rect[maxFaceCount];

            for (int i = 0; i < maxFaceCount; ++i) {
                faceRects[i] = new Rect();
            }
            ImmutableSet.Builder<LiveParameters> allParamsBuilder = ImmutableSet.builder();
            allParamsBuilder.add(eyebrowParams);

            reshapeParams = new LiveParameters.Reshape[maxFaceCount];
            for (int i = 0; i < maxFaceCount; i++) {
                allParamsBuilder.add(reshapeParams[i] = new LiveParameters.Reshape(liveSettingCtrl));
            }
            allParams = allParamsBuilder.build();

            skinTonerEnabled = new boolean[maxFaceCount];
            glowIntensities = new int[maxFaceCount];

            funStickerHelper = FunStickerHelper.create(PfCommons.getApplicationContext(), venus, makeupFilter, new Object());
            backgroundHelper = BackgroundHelper.create(PfCommons.getApplicationContext(), venus, backgroundFilter, secondBackgroundFilter, true, new Object());
        }

        /**
         * Analyze a frame.
         *
         * @return List of {@link FaceData}
         * @throws IllegalStateException If there is no face detected in the given frame.
         */
        List<FaceData> analyzeFrame(Frame frame) {
            // Each failed step throws IllegalStateException through checkState, and the finally
            // block still releases the lock. Only flagged slots produce FaceData, keeping their
            // slot index; for example, flags [true, false, true] give two entries with indexes 0
            // and 2. Each rect is copied because faceRects is reused on every analysis.
            List<FaceData> faceDataList;

            ApplyEffectCtrl.VENUS_WRITE_LOCK.lock();
            try {
                boolean successful = venus.AnalyzeFrameYUV420Biplanar(frame.data, frame.width, frame.height, 0, false);
                Preconditions.checkState(successful, "Analyze face failed");

                boolean faceDetected = venus.GetFaceRectangle(faceRects, detectedFaces);
                Preconditions.checkState(faceDetected, "No face detected");

                boolean metaReady = metadataCtrl.retrieveMetadata();
                Preconditions.checkState(metaReady, "No face detected");

                CLShowAlignFilter.ShowAlignData[] showAlignDataArray = metadataCtrl.getShowAlignDataArray();

                ImmutableList.Builder<FaceData> faceDataListBuilder = ImmutableList.builder();

                for (int i = 0; i < detectedFaces.length; i++) {
                    if (detectedFaces[i]) {
                        FaceData faceData = new FaceData(new Rect(faceRects[i]), FaceAlignmentData.fromAlignData(showAlignDataArray[i]), i);
                        faceDataListBuilder.add(faceData);
                    }
                }
                faceDataList = faceDataListBuilder.build();
            } finally {
                ApplyEffectCtrl.VENUS_WRITE_LOCK.unlock();
            }

            return faceDataList;
        }

        /**
         * Initializes the eye models once. This method should be invoked in an OpenGL context.
         */
        void initEyeModel() {
            // Called on the GL thread from the setup task. The fast check skips the lock once the
            // flag is set. An OutOfMemoryError is logged and not rethrown, and the flag then stays
            // false.
            try {
                if (!eyeModelInitialized.get()) {
                    ApplyEffectCtrl.VENUS_WRITE_LOCK.lock();
                    try {
                        venus.InitialEyeModelCommonInfo(EyeModel.POINTS_EYESHADOW_MODEL_SAMPLE, 450, 300);
                        venus.InitialEyeContactModelCommonInfo(200, 200);
                        venus.GetEyeContactModelParameters(previewWidth, previewHeight,
                                liveSettingCtrl.getEyeContactPyramidStartLevel(),
                                liveSettingCtrl.getEyeContactPyramidLevelCount(),
                                liveSettingCtrl.getEyeContactModelArraySize());
                    } finally {
                        ApplyEffectCtrl.VENUS_WRITE_LOCK.unlock();
                    }
                    // The flag is set and waiters are notified under the same monitor that
                    // waitEyeModelInitialized waits on, so a waiter cannot miss the wakeup.
                    synchronized (eyeModelInitialized) {
                        eyeModelInitialized.set(true);
                        eyeModelInitialized.notifyAll();
                    }
                }
            } catch (OutOfMemoryError err) {
                Log.e(TAG, "Out of memory when init eye model", err);
            }
        }

        /**
         * Runs on the GL thread inside applyConfiguration. Parameters are pushed before the frame
         * is analyzed. Unlike analyzeFrame, the results of the analysis and of the metadata
         * retrieval are not checked, but a missing face still throws, which fails the
         * applyConfiguration future.
         */
        void processFrame(Frame frame) {
            ApplyEffectCtrl.VENUS_WRITE_LOCK.lock();
            try {
                {
                    // Apply beauty mode parameters
                    applyMakeupParameters();
                }

                venus.AnalyzeFrameYUV420Biplanar(frame.data, frame.width, frame.height, 0, false);

                boolean faceDetected = venus.GetFaceRectangle(faceRects, detectedFaces);
                Preconditions.checkState(faceDetected, "No face has been detected.");

                metadataCtrl.retrieveMetadata();

                // Only the selected face is rendered
                for (int i = 0; i < detectedFaces.length; i++) {
                    // Masks the detection flags down to the selected slot. For example, with
                    // selectedFaceIndex 2 and flags [true, true, true] the result is [false,
                    // false, true]; if that face is not found on this pass, every flag ends up
                    // false.
                    if (i != selectedFaceIndex) {
                        detectedFaces[i] = false;
                    }
                }

                // The earring callback runs after the metadata has been retrieved and before it is
                // set up, and it runs at most once.
                Runnable pendingCallback = this.pendingCallback;
                if (pendingCallback != null) {
                    pendingCallback.run();
                    this.pendingCallback = null;
                }

                // Receives the masked flags, so metadata is set up only for the selected face.
                metadataCtrl.setupMetadata(detectedFaces);
                backgroundHelper.processingFrame();
            } finally {
                ApplyEffectCtrl.VENUS_WRITE_LOCK.unlock();
            }
        }

        /**
         * Gathers every setting into local values first, then makes a single SetMakeupParameters
         * call under the lock. -1000 in the payload means unset: glow falls back to 0 and
         * smoothing to -1. For example, glowIntensity 35 puts 35 in every glowIntensities slot,
         * while -1000 puts 0 in every slot.
         */
        private void applyMakeupParameters() {
            LiveSettingCtrl liveSettingCtrl = this.liveSettingCtrl;
            for (LiveParameters params : allParams) {
                params.update();
            }

            // The same toner flag and glow value go to every face slot; only one face is rendered
            // anyway.
            Arrays.fill(skinTonerEnabled, liveSettingCtrl.isEnabled(BeautyMode.SKIN_TONER));
            FoundationPayload skinTonerPayload = (FoundationPayload) liveSettingCtrl.getPayload(BeautyMode.SKIN_TONER);
            int glowIntensity = 0;
            if (skinTonerPayload != null && skinTonerPayload.glowIntensity != -1000) {
                glowIntensity = skinTonerPayload.glowIntensity;
            }
            Arrays.fill(this.glowIntensities, glowIntensity);
            int skinSmoothIntensity = -1;
            if (skinTonerPayload != null && skinTonerPayload.smoothIntensity != -1000) {
                skinSmoothIntensity = skinTonerPayload.smoothIntensity;
            }

            LiveParameters.Eyebrow.Setting eye = this.eyebrowParams.getSetting();

            boolean enableEyeContact = liveSettingCtrl.isEnabled(BeautyMode.EYE_CONTACT);
            int eyeContactIntensity = 0;
            if (enableEyeContact) {
                // The eye-contact intensity comes from the size intensity and is sent only when
                // the effect is enabled; otherwise it stays 0.
                eyeContactIntensity = liveSettingCtrl.getSizeIntensity();
            }

            BlushPayload blushPayload = (BlushPayload) liveSettingCtrl.getPayload(BeautyMode.BLUSH);
            VN_BlushType blushType;
            float shinnessIntensity = 0f;
            if (blushPayload != null) {
                blushType = blushPayload.blushType;
                shinnessIntensity = blushPayload.shimmerDensity;
            } else {
                // With no blush payload, a matte type with zero shimmer is sent.
                blushType = VN_BlushType.VN_BLUSH_MATTE;
            }

            ApplyEffectCtrl.VENUS_WRITE_LOCK.lock();
            try {
                // These two eyebrow flags are pushed only while eyebrows are enabled, so the
                // engine keeps its previous values otherwise.
                if (liveSettingCtrl.isEnabled(BeautyMode.EYE_BROW)) {
                    venus.SetEnableEyebrowGoldenRatio(eye.isGoldenRatio);
                    venus.SetEyebrowMatchOriginalThickness(eye.isMatchOriginalThickness);
                }

                // Apply makeup parameters
                venus.SetMakeupParameters(
                        liveSettingCtrl.isEnabled(BeautyMode.EYE_BROW), eye.intensity, eye.mode, eye.positionX, eye.positionY, eye.thickness, eye.curvature, eye.definition, eye.oversizedRatio, eye.headLocation, eye.tailLocation,
                        enableEyeContact, eyeContactIntensity,
                        funStickerHelper.isFunStickerEnabled(),
                        skinTonerEnabled, glowIntensities, skinSmoothIntensity,
                        funStickerHelper.isFaceDistortionEnabled(), reshapeParams,
                        liveSettingCtrl.isObject3dEnabled(), liveSettingCtrl.isEnabled(BeautyMode.FACE_ART), liveSettingCtrl.isEnabled(BeautyMode.FACE_ART_LAYER_2),
                        liveSettingCtrl.isEnabled(BeautyMode.HAIR_DYE), liveSettingCtrl.isEnabled(BeautyMode.FACE_CONTOUR),
                        liveSettingCtrl.isEnabled(BeautyMode.LIP_LINER), liveSettingCtrl.isEnabled(BeautyMode.CUBE_EYEWEAR),
                        liveSettingCtrl.isEnabled(BeautyMode.EARRINGS) && earringCount > 0,
                        earringPositions, earringOffsets, earringTypes, earringIndexes, earringScales, earringObjects, earringCount,
                        liveSettingCtrl.isEnabled(BeautyMode.BLUSH), blushType.swigValue(),
                        shinnessIntensity, liveSettingCtrl.isEnabled(BeautyMode.BACKGROUND),
                        liveSettingCtrl.isEnabled(BeautyMode.LIP_STICK)
                );
            } finally {
                ApplyEffectCtrl.VENUS_WRITE_LOCK.unlock();
            }
        }

        @Override
        public CLMakeupLiveFilter getFilter() {
            return makeupFilter;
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

        /**
         * Blocks until initEyeModel sets the flag. An interrupt does not end the wait; it is
         * remembered and restored on the thread afterwards.
         */
        @Override
        public void waitEyeModelInitialized() {
            boolean interrupted = false;
            if (!eyeModelInitialized.get()) {
                synchronized (eyeModelInitialized) {
                    while (!eyeModelInitialized.get()) {
                        try {
                            eyeModelInitialized.wait();
                        } catch (InterruptedException e) {
                            interrupted = true;
                        }
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void setDefaultSkinSmoothStrength(int intensity) {
            this.defaultSkinSmoothStrength = intensity;
        }

        /**
         * The engine status is changed under the lock and the filter feature flag afterwards; the
         * strength is the default stored by setDefaultSkinSmoothStrength.
         */
        @Override
        public void enableSkinSmooth(boolean enable) {
            ApplyEffectCtrl.VENUS_WRITE_LOCK.lock();
            try {
                venus.SetSkinSmoothFilterStatus(enable, this.defaultSkinSmoothStrength);
            } finally {
                ApplyEffectCtrl.VENUS_WRITE_LOCK.unlock();
            }
            makeupFilter.SetFeatureEnablement(CLMakeupLiveFilter.MakeupLiveFeatures.SMOOTH, enable);
        }

        @Override
        public int getSkinSmoothIntensity() {
            return this.defaultSkinSmoothStrength;
        }

        @Override
        public boolean asyncSetSkinSmoothIntensity() {
            return false;
        }

        /**
         * Copies at most 20 earrings, counting from earringObjects.size(); every other list needs
         * at least that many entries, or get throws. For example, 25 earrings copy 20, an earring
         * with 12 objects keeps 10, and one with 3 gets defaults in slots 3 to 9. The callback is
         * held for the next processFrame.
         */
        @Override
        public void setupEarringSettings(List<PointF3D> earringPositions, List<PointF3D> earringOffsets, List<Integer> earringTypes,
                                         List<Integer> earringIndexes, List<Float> earringScales, List<List<EarringObjectSettings>> earringObjects, Runnable callback) {
            ApplyEffectCtrl.VENUS_WRITE_LOCK.lock();
            try {
                this.earringCount = Math.min(earringObjects.size(), 20);
                for (int i = 0; i < this.earringCount; ++i) {
                    this.earringPositions[i] = earringPositions.get(i);
                    this.earringOffsets[i] = earringOffsets.get(i);
                    this.earringTypes[i] = earringTypes.get(i);
                    this.earringIndexes[i] = earringIndexes.get(i);
                    this.earringScales[i] = earringScales.get(i);

                    List<EarringObjectSettings> objects = earringObjects.get(i);
                    int objCount = Math.min(objects.size(), 10);

                    for (int j = 0; j < objCount; ++j) {
                        this.earringObjects[i][j] = objects.get(j);
                    }

                    // Unused slots are marked invalid
                    for (int j = objCount; j < 10; ++j) {
                        // A fresh default object, which is invalid, so no null reaches the engine
                        // and an object the caller passed to an earlier, longer call is left as is.
                        this.earringObjects[i][j] = new EarringObjectSettings();
                    }

                }
                pendingCallback = callback;
            } finally {
                ApplyEffectCtrl.VENUS_WRITE_LOCK.unlock();
            }
        }

        /**
         * A null payload is handed to the helper without reprocessing the static effects.
         */
        @Override
        public void setBackgroundPayload(BackgroundPayload payload) {
            backgroundHelper.setBackgroundPayload(payload);
            if (payload != null) {
                processBackgroundEffects();
            }
        }

        public void processBackgroundEffects() {
            backgroundHelper.processStaticEffects();
        }

        public GPUImageBackgroundFilter getBackgroundFilter() {
            return backgroundFilter;
        }

        public GPUImageBackgroundFilter getSecondBackgroundFilter() {
            return secondBackgroundFilter;
        }
    }

    @FunctionalInterface
    interface On4SplitScreenIndexSwitchListener {
        /**
         * Emits an error, so the split-screen callbacks receive onFailure until a real listener is
         * assigned.
         */
        On4SplitScreenIndexSwitchListener NOP = index -> Single.error(new IllegalStateException("No split screen listener."));

        Single<Bitmap> onIndexSwitched(int index);
    }

    @FunctionalInterface
    interface On4SplitScreenInfoInitListener {
        /**
         * Ignores the bitmap that detectFace passes in.
         */
        On4SplitScreenInfoInitListener NOP = bitmap -> {
        };

        void onInit(Bitmap bitmap);
    }

    /**
     * Parameters used by {@link ApplyEffectCtrl}.
     */
    final ApplyEffectCtrl.Params effectParams = new ApplyEffectCtrl.Params();
    /**
     * A task represents the instance is under releasing.
     */
    private final AtomicReference<Single<String>> releaseTask = new AtomicReference<>();
    /**
     * Set of {@link Functionality} supported by this API.
     */
    private final Set<Functionality> availableFunctionalities;
    /**
     * Detected faces of original image.
     *
     * @see #detectFace(Bitmap, DetectFaceCallback)
     */
    final List<FaceData> detectedFaces = Collections.synchronizedList(new ArrayList<>());
    /**
     * Selected face.
     *
     * @see #setFace(FaceData)
     */
    volatile FaceData selectedFace;
    /**
     * Scaled original image of detect buffer.
     */
    volatile Frame originalBuffer;
    /**
     * Frame processing thread.
     */
    final PhotoMakeupFrameProcessingThread frameProcessingThread;
    /**
     * Is currently under face detection.
     */
    boolean detecting;
    /**
     * Holds detection and split-screen subscriptions; release disposes all of them at once.
     */
    final CompositeDisposable taskDisposables = new CompositeDisposable();

    /**
     * Set by enable4SplitScreen; this class does not read it.
     */
    volatile boolean enable4SplitScreen;
    volatile int currentFaceIndex;
    volatile On4SplitScreenInfoInitListener on4SplitScreenInfoInitListener = On4SplitScreenInfoInitListener.NOP;
    volatile On4SplitScreenIndexSwitchListener on4SplitScreenIndexSwitchListener = On4SplitScreenIndexSwitchListener.NOP;

    /**
     * Created by the constructor and shared with liveMakeupCtrl; release deletes it.
     */
    final BaseVenus venus;
    final LiveMakeupCtrl liveMakeupCtrl;
    final ApplyEffectCtrl applyEffectCtrl;

    /**
     * Checks run on the main thread. The callback is wrapped so that its exceptions are dispatched
     * as uncaught ones. The constructor runs on an io thread, an analytics event is sent on
     * success, and the result is delivered on the main thread.
     */
    public static void create(CreateCallback createCallback) {
        PerfectLib.assertMainThread();
        if (!PerfectLib.isSdkInitialized()) {
            throw new IllegalStateException("PerfectLib.init() must be called first.");
        }
        Objects.requireNonNull(createCallback, "createCallback can't be null");

        createCallback = Proxies.dispatchUncaughtException(CreateCallback.class, createCallback);

        CreateCallback finalCreateCallback = createCallback;
        Single
                .fromCallable(PhotoMakeup::new)
                .doOnSuccess(photoMake -> new MCSDKCreateFunctionalityEvent(MCSDKCreateFunctionalityEvent.Functionality.MAKEUP).send())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerSingleObserver<>(
                        finalCreateCallback::onSuccess,
                        finalCreateCallback::onFailure)
                );
    }

    /**
     * Constructs a instance.
     */
    PhotoMakeup() {
        // Either the MAKEUP or the HAIR_COLOR functionality is enough to construct an instance.
        if (!PerfectLib.enabledFunctionalities.contains(Functionality.MAKEUP) &&
                !PerfectLib.enabledFunctionalities.contains(Functionality.HAIR_COLOR)) {
            throw new UnsupportedOperationException("Doesn't have a valid license.");
        }

        if (!ModuleConfig.SUPPORT_FACE_TRACKING) {
            throw new ModuleLoadFailedException("Module 'PerfectLibFaceTracking' is missing.");
        }

        // The construction order is needed: the parameters are copied before models are loaded,
        // the engine exists before createFunctionalities and LiveMakeupCtrl use it, and the thread
        // is only built here, not started.
        effectParams.copyFrom(PerfectLib.photoMakeupParams);

        venus = new BaseVenus();

        this.availableFunctionalities = this.createFunctionalities();

        liveMakeupCtrl = new LiveMakeupCtrl(venus);
        liveMakeupCtrl.setDefaultSkinSmoothStrength(0);
        liveMakeupCtrl.enableSkinSmooth(true);

        applyEffectCtrl = new ApplyEffectCtrl(this.liveMakeupCtrl, liveMakeupCtrl.maxFaceCount, ApplyEffectCtrl.ALL_PHOTO_EFFECTS, effectParams);
        frameProcessingThread = new PhotoMakeupFrameProcessingThread(liveMakeupCtrl);
    }

    /**
     * Loads the models into the engine with this instance's parameters; if switching to tracking
     * mode fails, checkState throws and create reports onFailure.
     */
    private Set<Functionality> createFunctionalities() {
        Set<Functionality> availableFunctionalities = MakeupCam.loadModels(venus, effectParams, false);
        Preconditions.checkState(venus.SetTrackingMode(true));
        return availableFunctionalities;
    }

    public Set<Functionality> getAvailableFunctionalities() {
        return availableFunctionalities;
    }

    /**
     * Detect face on the given image.
     *
     * @param image            an image that should be a face portrait
     * @param detectFaceCallback detection result callback
     */
    public void detectFace(Bitmap image, DetectFaceCallback detectFaceCallback) {
        // Checked on the main thread. The first step has no subscribeOn, so its guards run on the
        // subscribing main thread. Alignment, NV21 conversion, analysis and thread start then run
        // on an io thread, and the callback runs on the main thread. Any error reaches the
        // callback wrapped in DetectFailedException.
        PerfectLib.assertMainThread();
        assertNotReleased();
        Log.d(TAG, "[detectFace] start");

        DetectFaceCallback callback;
        if (detectFaceCallback != null) {
            callback = Proxies.dispatchUncaughtException(DetectFaceCallback.class, detectFaceCallback);
        } else {
            callback = DetectFaceCallback.NOP;
        }

        AtomicReference<Frame> frameRef = new AtomicReference<>();
        Disposable disposable = Single
                .fromCallable(() -> {
                    if (originalBuffer != null) {
                        throw new IllegalStateException("Face already detected.");
                    }
                    if (detecting) {
                        throw new IllegalStateException("Face is detecting.");
                    }
                    Log.d(TAG, "[detectFace] maxTextureSize=" + GLInfo.MAX_TEXTURE_SIZE + ", src=" + image.getWidth() + "x"
                            + image.getHeight());
                    detecting = true;
                    return image;
                })
                .observeOn(Schedulers.io())
                .map(scaledImage -> {
                    // Width aligned to 4 and height aligned to 2 for the NV21 frame
                    int alignedWidth = scaledImage.getWidth() & (~0x3);
                    // For example, a 1001x667 image gives 1001 & ~3 = 1000 and 667 & ~1 = 666, so
                    // it is rescaled to 1000x666; an already aligned image is used as is.
                    int alignedHeight = scaledImage.getHeight() & (~0x1);

                    Bitmap scaled2D;
                    if (scaledImage.getWidth() == alignedWidth && scaledImage.getHeight() == alignedHeight) {
                        scaled2D = scaledImage;
                    } else {
                        scaled2D = Bitmap.createScaledBitmap(scaledImage, alignedWidth, alignedHeight, true);
                    }

                    on4SplitScreenInfoInitListener.onInit(scaled2D);

                    // The second argument tells whether scaled2D was created here rather than
                    // passed in by the caller.
                    byte[] imageData = CameraUtils.PictureTaken.getNV21(scaled2D, scaled2D != scaledImage);
                    Frame result = CameraUtils.PictureTaken.newFrame(imageData, alignedWidth, alignedHeight);
                    frameRef.set(result);

                    return result;
                })
                .flatMap(this::detectFaces)
                .doOnSuccess(rawFaceDataList -> {
                    // frameRef carries the frame past flatMap, whose output is the face list. The
                    // preview size is set before startProcessing because the setup task it posts
                    // calls initEyeModel, which reads it. The output size is the caller's original
                    // image size.
                    Frame frame = frameRef.get();
                    liveMakeupCtrl.previewWidth = frame.width;
                    liveMakeupCtrl.previewHeight = frame.height;
                    frameProcessingThread.startProcessing(frame, image.getWidth(), image.getHeight());
                    // Set only after the GL thread has started; it makes a later detectFace fail
                    // with "Face already detected."
                    originalBuffer = frame;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            Log.d(TAG, "[detectFace] success");
                            // The callback gets a read-only view of the shared list, not a copy.
                            detectedFaces.addAll(result);
                            detecting = false;
                            callback.onSuccess(Collections.unmodifiableList(detectedFaces));
                        },
                        error -> {
                            Log.e(TAG, "[detectFace] failed", error);
                            detecting = false;
                            callback.onFailure(new DetectFailedException(error));
                        }
                );
        taskDisposables.add(disposable);
    }

    private Single<List<FaceData>> detectFaces(Frame detectBuffer) {
        return Single.fromCallable(() -> {
            PerfectLib.assertWorkerThread();
            // Runs on an io thread because detectFace subscribes this after
            // observeOn(Schedulers.io()).
            return liveMakeupCtrl.analyzeFrame(detectBuffer);
        });
    }

    /**
     * Selects one of the faces found by {@link #detectFace(Bitmap, DetectFaceCallback)}.
     *
     * @param faceData face data that waiting to set
     * @return true if face data set successful; otherwise false
     */
    public boolean setFace(FaceData faceData) {
        // Returns false without changing anything when a face is already set or the argument is
        // not in detectedFaces, using FaceData equality. The stored index is what processFrame
        // compares against each slot.
        PerfectLib.assertMainThread();
        Log.d(TAG, "setFace");
        assertNotReleased();

        if (selectedFace != null) {
            Log.e(TAG, "Face already set.");
            return false;
        }

        if (!detectedFaces.contains(faceData)) {
            Log.e(TAG, "Unknown face data.");
            return false;
        }

        selectedFace = faceData;
        liveMakeupCtrl.selectedFaceIndex = selectedFace.rotation;

        Log.d(TAG, "Face set.");
        return true;
    }

    /**
     * Set the PD (Pupil Distance) value of current human face.
     *
     * @throws IllegalArgumentException if {@code pupilDistance} is NaN, or its value is less than 0.
     */
    public void setPupilDistance(float pupilDistance) {
        Preconditions.checkArgument(!Float.isNaN(pupilDistance), "pupilDistance shouldn't be NaN");
        // Float.compare orders -0.0f below 0.0f, so -0.0f is rejected as well as every negative
        // value. The update is posted to the GL thread and dropped if detection has not started
        // it.
        Preconditions.checkArgument(Float.compare(pupilDistance, 0) >= 0, "pupilDistance shouldn't be less than 0");
        Log.d(TAG, "setPupilDistance");

        frameProcessingThread.updatePupilDistance(pupilDistance);
    }

    // For 4 split screen

    public void enable4SplitScreen(boolean enable, SwitchFaceIndexCallback switchFaceIndexCallback) {
        // The flag is stored first, then the listener is asked for index 0 and its result is
        // delivered on the main thread. With the NOP listener the callback receives onFailure.
        PerfectLib.assertMainThread();
        Objects.requireNonNull(switchFaceIndexCallback, "switchFaceIndexCallback can't be null");

        Log.d(TAG, "[enable4SplitScreen] start");
        this.enable4SplitScreen = enable;

        Disposable disposable = on4SplitScreenIndexSwitchListener.onIndexSwitched(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            Log.d(TAG, "[enable4SplitScreen] complete");
                            switchFaceIndexCallback.onFaceIndexSwitched(result);
                        },
                        error -> {
                            Log.e(TAG, "[enable4SplitScreen] failed", error);
                            switchFaceIndexCallback.onFailure(error);
                        }
                );
        taskDisposables.add(disposable);
    }

    public void currentFaceIndex(int index, SwitchFaceIndexCallback switchFaceIndexCallback) {
        // Asks the listener for the given index; the result or error is delivered to the callback
        // on the main thread.
        PerfectLib.assertMainThread();
        Objects.requireNonNull(switchFaceIndexCallback, "switchFaceIndexCallback can't be null");

        Log.d(TAG, "[switchFaceIndex] start");
        Disposable disposable = on4SplitScreenIndexSwitchListener.onIndexSwitched(index)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            Log.d(TAG, "[switchFaceIndex] complete");
                            switchFaceIndexCallback.onFaceIndexSwitched(result);
                        },
                        error -> {
                            Log.e(TAG, "[switchFaceIndex] failed", error);
                            switchFaceIndexCallback.onFailure(error);
                        }
                );
        taskDisposables.add(disposable);
    }

    /**
     * This method must be called when {@link PhotoMakeup} instance no longer used. It releases the resources associate with it.
     *
     * @param releaseCallback the callback that will be called when finished its work and resource is properly released
     */
    public void release(ReleaseCallback releaseCallback) {
        // The callback is wrapped so that its exceptions are dispatched as uncaught ones; repeated
        // calls share one release.
        PerfectLib.assertMainThread();
        Objects.requireNonNull(releaseCallback, "releaseCallback can't be null");

        Log.d(TAG, "release");
        scheduleRelease(Proxies.dispatchUncaughtException(ReleaseCallback.class, releaseCallback));
    }

    /**
     * The first call builds a cached Single: quit the Looper, join the GL thread so its cleanup
     * finishes, clear state, dispose tasks and delete the engine. onErrorReturn turns failures
     * into a normal value, so awaiters always succeed. cache runs the work once on the first
     * subscription and replays it to later ones.
     */
    private void scheduleRelease(ReleaseCallback releaseCallback) {
        PerfectLib.assertMainThread();
        Single<String> releaseTask;
        if (this.releaseTask.get() != null) {
            Log.d(TAG, "Listen to existed release task.");
            awaitRelease(releaseCallback);
            return;
        }

        releaseTask = Single.fromCallable(() -> {
            frameProcessingThread.quitLooper();
            Uninterruptibles.joinUninterruptibly(frameProcessingThread);

            if (originalBuffer != null) {
                originalBuffer = null;
            }
            detectedFaces.clear();

            taskDisposables.dispose();
            liveMakeupCtrl.venus.delete();
            return TAG;
        }).subscribeOn(Schedulers.io())
                .onErrorReturn(error -> {
                    Log.e(TAG, "release failed", error);
                    return TAG;
                })
                .cache();

        // Every caller is asserted to be on the main thread. If the store does not win,
        // awaitRelease still reads the stored task, so the new one is never subscribed.
        if (this.releaseTask.compareAndSet(null, releaseTask)) {
            Log.d(TAG, "Ready to release instance.");
        } else {
            Log.d(TAG, "Already has release task");
        }
        awaitRelease(releaseCallback);
    }

    private void awaitRelease(ReleaseCallback releaseCallback) {
        // Each call subscribes separately, so every callback runs once on the main thread when the
        // shared task ends.
        this.releaseTask.get()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(releaseCallback::onReleased)
                .subscribe(
                        new ConsumerSingleObserver<>(ignore -> Log.d(TAG, "Instance released."),
                                error -> {
                                    // Never happened
                                    throw new AssertionError("Shouldn't get here.");
                                }));
    }

    /**
     * Check instance has been released; otherwise throw {@link IllegalStateException}.
     *
     * @throws IllegalStateException if instance has been released.
     */
    void assertNotReleased() {
        // The task is stored when release is first called, not when it finishes, so every later
        // call that checks this fails at once.
        if (releaseTask.get() != null) {
            throw new IllegalStateException("Instance is already released.");
        }
    }
}
