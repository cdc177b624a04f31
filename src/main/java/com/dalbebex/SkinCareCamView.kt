/*
 * Hosts a camera preview for a SkinCare engine: construction hides the SurfaceView and calls
 * SkinCare.create, and success shows the surface and adds a view-less RootFragment to the current
 * activity, either at once or once the view is attached. The fragment passes its lifecycle on to
 * SkinCare and sends messages to a CameraHandler on its own HandlerThread. The handler opens the
 * front camera, picks preview and picture sizes, sets display orientation and focus, and installs
 * a CameraPreviewCallback. That callback pads the view to the preview aspect ratio and sends every
 * frame to SkinCare. Load status is reported through SkinCareCamManager: 2 on success, 0 on create
 * failure and 10 on camera errors.
 */
package com.dalbebex

import android.content.Context
import android.hardware.Camera
import android.hardware.Camera.AutoFocusCallback
import android.hardware.Camera.CameraInfo
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.facebook.react.bridge.ReactContext
import com.renvivel.perfectlib.CameraFrame
import com.renvivel.perfectlib.SkinCare

import java.io.IOException
import java.util.Objects

/**
 * A view that renders SkinCare camera.
 */
class SkinCareCamView(
    context: Context,
    skinAnalysisCallback: SkinCare.SkinAnalysisCallback
) : FrameLayout(context) {
    /**
     * CameraHandler passes this holder to setPreviewDisplay, and RootFragment waits for its
     * surface before starting the camera; it stays invisible until SkinCare is created.
     */
    val surfaceView = SurfaceView(context)

    /**
     * Starts at 1 and becomes 2 or 0 when create finishes; camera errors send 10 to the manager
     * but leave this field unchanged.
     */
    var loadStatus: Int = 1
    /**
     * Assigned only in onSuccess, before the fragment is committed, so the fragment's lifecycle
     * forwards read it after it is set; reading it earlier throws.
     */
    lateinit var skinCare: SkinCare
    /**
     * Set when create succeeds while the view is detached; onAttachedToWindow consumes it once.
     */
    private var isRootFragmentPending = false

    init {
        surfaceView.visibility = INVISIBLE
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        SkinCare.create(object : SkinCare.CreateCallback {
            override fun onSuccess(skinCare: SkinCare) {
                this@SkinCareCamView.skinCare = skinCare
                skinCare.setSkinAnalysisCallback(skinAnalysisCallback)

                surfaceView.visibility = VISIBLE
                // Committing only while attached pairs each commit with the removal done in
                // onDetachedFromWindow.
                if (isAttachedToWindow) {
                    commitRootFragment()
                } else {
                    isRootFragmentPending = true
                }
                loadStatus = 2
                SkinCareCamManager.sendOnLoadStatusChangeEvent(this@SkinCareCamView, loadStatus)
            }

            override fun onFailure(throwable: Throwable) {
                // The application context keeps the toast independent of this view's lifetime.
                Toast.makeText(
                    context.applicationContext,
                    "SkinCare create failed. throwable=$throwable",
                    Toast.LENGTH_SHORT
                ).show()
                loadStatus = 0
                SkinCareCamManager.sendOnLoadStatusChangeEvent(this@SkinCareCamView, loadStatus)
            }
        })
    }

    /**
     * The context must be a ReactContext and its current activity a FragmentActivity, or the casts
     * throw; a null activity means nothing is added. Container id 0 adds the fragment without a
     * view, only for its lifecycle callbacks. The commit is asynchronous, so getRootFragment can
     * return null until it runs.
     */
    fun commitRootFragment() {
        val activity = (context as ReactContext).currentActivity as FragmentActivity?
        activity?.let {
            val fragment = RootFragment()
            // Must be set before the commit so onActivityCreated can build the camera handler.
            fragment.rootLayout = this
            it.supportFragmentManager.beginTransaction()
                .add(0, fragment, RootFragment.TAG)
                .commitAllowingStateLoss()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isRootFragmentPending) {
            // Cleared before committing so a later reattach does not add a second fragment.
            isRootFragmentPending = false
            commitRootFragment()
        }
    }

    /**
     * Removing the fragment drives its onPause, onStop and onDestroy, which stop the camera,
     * notify SkinCare and quit the camera looper.
     */
    override fun onDetachedFromWindow() {
        val activity = (context as ReactContext).currentActivity as FragmentActivity?
        activity?.let {
            val fragmentManager = it.supportFragmentManager
            val fragment = fragmentManager.findFragmentByTag(RootFragment.TAG)
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
        }

        super.onDetachedFromWindow()
    }

    /**
     * Looks the fragment up by tag, so takePicture and startPreview silently do nothing before the
     * commit runs or after removal.
     */
    private fun getRootFragment(): RootFragment? {
        val activity = (context as ReactContext).currentActivity as FragmentActivity?
        return activity?.supportFragmentManager?.findFragmentByTag(RootFragment.TAG) as RootFragment?
    }

    fun takePicture(pictureCallback: Camera.PictureCallback) {
        getRootFragment()?.takePicture(pictureCallback)
    }

    fun startPreview() {
        getRootFragment()?.startPreview()
    }

    /**
     * Has no view of its own; it only forwards activity lifecycle to SkinCare and to the camera
     * thread.
     */
    internal class RootFragment : Fragment(), SurfaceHolder.Callback {
        companion object {
            const val TAG = "SkinCareCamViewRootFragment"
        }

        /**
         * A fragment recreated by the FragmentManager instead of commitRootFragment keeps this
         * null, and every lifecycle forward is then skipped.
         */
        var rootLayout: SkinCareCamView? = null

        override fun onDestroyView() {
            // Removes surfaceView and any other children from the camera view.
            rootLayout?.removeAllViews()
            super.onDestroyView()
        }

        private lateinit var cameraHandler: CameraHandler
        private lateinit var cameraLooper: Looper

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            rootLayout?.let {
                // cameraHandler and cameraLooper are only initialised here, so later lifecycle
                // calls use them only if rootLayout was set before this point.
                cameraLooper = createLooper()
                cameraHandler = CameraHandler(rootLayout!!, cameraLooper)
                it.skinCare.onCreated()
            }
        }

        /**
         * Starts a fresh thread each time; the looper getter waits until the thread has prepared
         * it, and onDestroy quits it.
         */
        private fun createLooper(): Looper {
            val handlerThread = HandlerThread("CameraHandlerThread")
            handlerThread.start()
            return handlerThread.looper
        }

        override fun onStart() {
            super.onStart()
            rootLayout?.skinCare?.onStarted()
        }

        override fun onResume() {
            super.onResume()
            rootLayout?.skinCare?.onResumed()
            // The camera needs the view's surface for its preview, so it waits for surfaceCreated
            // when the surface isn't there yet.
            val holder = rootLayout?.surfaceView?.holder
            if (holder?.surface?.isValid == true) startCamera() else holder?.addCallback(this)
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            // Removed first so a later surface recreation does not queue a second START_CAMERA.
            holder.removeCallback(this)
            startCamera()
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

        override fun surfaceDestroyed(holder: SurfaceHolder) {}

        private fun startCamera() {
            // The handler exists only if onActivityCreated ran with rootLayout set.
            if (this::cameraHandler.isInitialized) cameraHandler.obtainMessage(CameraHandler.START_CAMERA).sendToTarget()
        }

        override fun onPause() {
            // Dropping the callback stops a surface that appears after pause from starting the
            // camera. STOP_CAMERA goes to the same queue, so it runs after any START_CAMERA
            // already pending.
            rootLayout?.surfaceView?.holder?.removeCallback(this)
            if (this::cameraHandler.isInitialized) cameraHandler.sendEmptyMessage(CameraHandler.STOP_CAMERA)
            rootLayout?.skinCare?.onPaused()
            super.onPause()
        }

        override fun onStop() {
            rootLayout?.skinCare?.onStopped()
            super.onStop()
        }

        override fun onDestroy() {
            rootLayout?.skinCare?.onDestroyed()
            // quitSafely still runs messages already queued, such as the STOP_CAMERA from onPause,
            // before the thread ends.
            if (this::cameraLooper.isInitialized) cameraLooper.quitSafely()
            super.onDestroy()
        }

        fun takePicture(pictureCallback: Camera.PictureCallback) {
            // Unlike startCamera this has no isInitialized check, so it needs onActivityCreated to
            // have run with rootLayout set; otherwise reading cameraHandler throws.
            cameraHandler.obtainMessage(CameraHandler.TAKE_PICTURE, pictureCallback).sendToTarget()
        }

        fun startPreview() {
            cameraHandler.obtainMessage(CameraHandler.START_PREVIEW).sendToTarget()
        }
    }

    /**
     * Serialises all camera work on the looper thread, so open, stop, preview and capture never
     * overlap.
     */
    private class CameraHandler(
        private val root: SkinCareCamView,
        looper: Looper,
    ) : Handler(looper) {
        companion object {
            private const val TAG = "CameraHandler"
            /**
             * Message codes run 1 to 4 in declaration order.
             */
            const val START_CAMERA = 1
            const val STOP_CAMERA = START_CAMERA + 1
            const val TAKE_PICTURE = STOP_CAMERA + 1
            const val START_PREVIEW = TAKE_PICTURE + 1

            /**
             * displayRotation is a quarter-turn count. For a front camera with orientation 270 and
             * rotation 0: (270 - 0 + 360) % 360 = 270. For a back camera with orientation 90 and
             * rotation 1: (90 + 90) % 360 = 180. Any failure is logged and gives 0.
             */
            private fun getCameraRotation(displayRotation: Int, cameraId: Int): Int {
                try {
                    val cameraInfo = getCameraInfo(cameraId)
                    val degrees = 90 * displayRotation
                    return when (cameraInfo.facing) {
                        Camera.CameraInfo.CAMERA_FACING_FRONT ->
                            (cameraInfo.orientation - degrees + 360) % 360
                        else ->
                            (cameraInfo.orientation + degrees) % 360
                    }
                } catch (t: Throwable) {
                    Log.e(TAG, "[getCameraRotation]", t)
                    return 0
                }
            }

            private fun getCameraInfo(cameraId: Int): Camera.CameraInfo {
                val cameraInfo = Camera.CameraInfo()
                Camera.getCameraInfo(cameraId, cameraInfo)
                return cameraInfo
            }
        }

        /**
         * Written only on the handler thread; it is null whenever no camera is open.
         */
        @Volatile
        private var camera: Camera? = null
        /**
         * Holds the same constant passed to Camera.open, used as the camera id in takePicture.
         */
        private var cameraId = 0

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                START_CAMERA -> {
                    // If opening fails the field stays null, so the following startPreview does
                    // nothing.
                    startCamera()
                    startPreview()
                }
                STOP_CAMERA -> stopCamera()
                TAKE_PICTURE -> takePicture(msg.obj as Camera.PictureCallback)
                START_PREVIEW -> startPreview()
            }
        }

        private fun startCamera() {
            Log.d(TAG, "[startCamera]")

            // Configured through a local, and published to the field only at the end, either fully
            // set up or null.
            var camera: Camera? = null
            try {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT)
                if (camera != null) {
                    // Asks for 1280x720; unsupported sizes keep the camera's default.
                    tryToSetPreviewAndPictureSize(camera, 1280, 720)
                    val previewSize = camera.parameters.previewSize

                    // Building the callback also posts the padding update for this preview size.
                    camera.setPreviewCallback(CameraPreviewCallback(root, previewSize))
                    val cameraInfo = CameraInfo()
                    Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo)
                    camera.setPreviewDisplay(root.surfaceView.holder)

                    val context: Context = root.surfaceView.context
                    setupDisplayOrientation(camera, cameraInfo, context)

                    // Tells SkinCare the facing, sensor orientation and preview size before frames
                    // arrive.
                    root.skinCare.onCameraOpened(
                        cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT,
                        cameraInfo.orientation,
                        previewSize.width,
                        previewSize.height
                    )
                    tryToSetAutoFocus(camera)
                }
                cameraId = CameraInfo.CAMERA_FACING_FRONT
            } catch (t: Throwable) {
                Log.e(TAG, "[startCamera] with error.", t)
                // Releases a partly configured camera so the device is not left open.
                camera?.release()
                camera = null
                SkinCareCamManager.sendOnLoadStatusChangeEvent(root, 10)
            }

            this.camera = camera
        }

        /**
         * Preview needs an exact match. Picture takes the first supported size whose aspect is
         * within 0.01 of the preview, not the largest. For example, preview 1280x720 (1.778)
         * accepts 1920x1080 (1.778) and rejects 1600x1200 (1.333). Both sizes are applied in one
         * parameters write at the end.
         */
        private fun tryToSetPreviewAndPictureSize(camera: Camera, width: Int, height: Int) {
            val parameters = camera.parameters
            val supportedPreviewSizes = parameters.supportedPreviewSizes
            var previewSize = parameters.previewSize
            for (size in supportedPreviewSizes) {
                if (width == size.width && height == size.height) {
                    parameters.setPreviewSize(width, height)
                    previewSize = parameters.previewSize
                    break
                }
            }
            Log.d(TAG, "Camera preview size, width=" + previewSize.width + ", height=" + previewSize.height)

            val supportedPictureSizes = parameters.supportedPictureSizes
            var pictureSize = parameters.pictureSize
            for (size in supportedPictureSizes) {
                if (Math.abs(
                        size.width.toDouble() / size.height - previewSize.width
                            .toDouble() / previewSize.height
                    )
                    < 0.01
                ) {
                    parameters.setPictureSize(size.width, size.height)
                    pictureSize = parameters.pictureSize
                    break
                }
            }
            Log.d(TAG, "Camera picture size, width=" + pictureSize.width + ", height=" + pictureSize.height)

            camera.parameters = parameters
        }

        private fun setupDisplayOrientation(
            camera: Camera,
            cameraInfo: CameraInfo,
            context: Context
        ) {
            // The rotation comes from the window manager's default display; a missing service
            // throws, which startCamera catches.
            val rotation = Objects.requireNonNull(
                context.getSystemService(Context.WINDOW_SERVICE),
                "Can't get WINDOW_SERVICE."
            )
                .let { it as WindowManager }
                .defaultDisplay
                .rotation
            var degrees = 0
            when (rotation) {
                Surface.ROTATION_90 -> degrees = 90
                Surface.ROTATION_180 -> degrees = 180
                Surface.ROTATION_270 -> degrees = 270
            }
            var result: Int
            // The front camera result is inverted for the mirrored preview. For example,
            // orientation 270 at ROTATION_0 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 =
            // 90. A back camera with orientation 90 at ROTATION_90 gives 0.
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                result = (cameraInfo.orientation + degrees) % 360
                result = (360 - result) % 360
            } else {
                result = (cameraInfo.orientation - degrees + 360) % 360
            }
            camera.setDisplayOrientation(result)
        }

        private val autoFocusCallback =
            AutoFocusCallback { success, _ -> Log.d(TAG, "[Camera.AutoFocusCallback] success=$success") }

        /**
         * Prefers continuous picture focus, then auto; otherwise the current mode is kept.
         */
        private fun tryToSetAutoFocus(camera: Camera) {
            val parameters = camera.parameters
            val supportedFocusModes = parameters.supportedFocusModes
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                Log.d("[tryToSetAutoFocus]", "set focus mode: Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE")
            } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                Log.d("[tryToSetAutoFocus]", "set focus mode: Camera.Parameters.FOCUS_MODE_AUTO")
            } else {
                Log.d("[tryToSetAutoFocus]", "not supported.")
            }
            camera.parameters = parameters
        }

        /**
         * Does nothing if no camera is open. The preview callback is cleared before release so no
         * further frames reach SkinCare.
         */
        private fun stopCamera() {
            Log.d(TAG, "[stopCamera]")

            camera?.let {
                it.stopPreview()
                try {
                    it.setPreviewTexture(null)
                } catch (e: IOException) {
                    Log.e(TAG, "setPreviewTexture", e)
                }
                it.setPreviewCallback(null)
                it.release()
            }
            camera = null
        }

        private fun startPreview() {
            Log.d(TAG, "[startPreview]")

            camera?.let { camera ->
                try {
                    camera.startPreview()
                    Log.d(TAG, "[startPreview] start preview done")
                    // autoFocus is called after startPreview because the camera rejects it while
                    // no preview is running.
                    camera.autoFocus(autoFocusCallback)
                    Log.d(TAG, "[startPreview] auto focus done")
                } catch (t: Throwable) {
                    Log.e(TAG, "[startPreview]", t)
                    // Failures are reported as status 10, as in startCamera.
                    SkinCareCamManager.sendOnLoadStatusChangeEvent(root, 10)
                }
            }
        }

        /**
         * Sets JPEG rotation with a display rotation of 0 and passes only the JPEG callback.
         * Errors are logged and the caller's callback is never called. The camera stops its
         * preview after capturing, which is why START_PREVIEW exists.
         */
        private fun takePicture(callback: Camera.PictureCallback) {
            Log.d(TAG, "[takePicture]")

            camera?.let { camera ->
                try {
                    val parameters = camera.parameters
                    parameters.setRotation(getCameraRotation(0, cameraId))
                    camera.parameters = parameters
                    camera.takePicture(null, null, null) { data, camera ->
                        callback.onPictureTaken(
                            data,
                            camera
                        )
                    }
                } catch (t: Throwable) {
                    Log.e(TAG, "[takePicture]", t)
                }
            }
        }
    }

    private class CameraPreviewCallback(
        private val root: SkinCareCamView,
        cameraPreviewSize: Camera.Size
    ) : Camera.PreviewCallback {
        private val previewWidth: Int = cameraPreviewSize.width
        private val previewHeight: Int = cameraPreviewSize.height

        /**
         * Stays true until the first non-null frame has been sent.
         */
        private var isFirstFrame = true

        companion object {
            /**
             * Scales the preview's long side against the container width. For example, preview
             * 1280x720 in a 1080x2340 container gives newHeight = 1280 * 1080 / 720 = 1920 and
             * padding (2340 - 1920) / 2 = 210 at top and bottom. A taller newHeight gives negative
             * padding. Integer division truncates.
             */
            private fun updateCameraContainerToFitAspectRatio(
                root: SkinCareCamView,
                previewWidth: Int,
                previewHeight: Int
            ) {
                val containerWidth = root.width
                val containerHeight = root.height

                val newHeight: Int
                if (previewWidth > previewHeight) {
                    newHeight = previewWidth * containerWidth / previewHeight
                } else {
                    newHeight = previewHeight * containerWidth / previewWidth
                }
                val paddingVertical = (containerHeight - newHeight) / 2
                root.setPadding(0, paddingVertical, 0, paddingVertical)
                runOnMainThread {
                    // while update padding on the root view, also need to update its child view.
                    root.measure(
                        View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY)
                    )
                    root.layout(root.left, root.top, root.right, root.bottom)
                }
            }
        }

        init {
            // The constructor runs on the camera handler thread, so the view update is sent back
            // to the main thread.
            runOnMainThread { updateCameraContainerToFitAspectRatio(root, previewWidth, previewHeight) }
        }

        override fun onPreviewFrame(data: ByteArray?, camera: Camera) {
            // Null frames are skipped and leave isFirstFrame unchanged; each frame uses the
            // preview size fixed at construction.
            data?.let {
                val cameraFrame = CameraFrame(it, previewWidth, previewHeight, isFirstFrame)
                root.skinCare.sendCameraBuffer(cameraFrame)
                isFirstFrame = false
            }
        }
    }
}
