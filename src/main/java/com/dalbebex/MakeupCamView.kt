/*
 * Hosts a camera preview for React Native. On construction it adds a hidden CameraView,
 * asynchronously creates a MakeupCam from it, then a VtoApplier from that, and reports the outcome
 * through loadStatus and MakeupCamManager events. Once both exist, a RootFragment with no view is
 * added to the current FragmentActivity, either at once or when the view is next attached, and it
 * forwards the fragment lifecycle to makeupCam. Camera work runs on a dedicated HandlerThread
 * through CameraHandler, which opens the front camera on resume and releases it on pause, while
 * CameraPreviewCallback pushes each preview frame into makeupCam.
 */
package com.dalbebex

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.ReactContext
import com.renvivel.perfectlib.CameraFrame
import com.renvivel.perfectlib.CameraView
import com.renvivel.perfectlib.MakeupCam
import com.renvivel.perfectlib.VtoApplier
import java.io.IOException

/**
 * This is the class that used to board the life cycle of CameraView and MakeupCam in react way.
 */
@SuppressLint("ViewConstructor")
class MakeupCamView(context: Context) : FrameLayout(context) {
    /**
     * Wraps each raw preview buffer in a CameraFrame sized by the preview size captured at
     * construction, so it must be built after the preview size is final; startCamera builds a new
     * one per session, so each session has its own first frame.
     */
    private class CameraPreviewCallback(private val makeupCam: MakeupCam, cameraPreviewSize: Camera.Size) : Camera.PreviewCallback {
        private val previewWidth = cameraPreviewSize.width
        private val previewHeight = cameraPreviewSize.height
        private var isFirstFrame = true

        override fun onPreviewFrame(data: ByteArray?, camera: Camera) {
            // Null buffers are dropped without touching isFirstFrame, so the flag stays true until
            // a real frame is sent.
            if (data == null) {
                return
            }
            val cameraFrame = CameraFrame(data, this.previewWidth, this.previewHeight, this.isFirstFrame)
            this.makeupCam.sendCameraBuffer(cameraFrame)
            this.isFirstFrame = false
        }
    }

    /**
     * Runs on the looper passed in, which is the fragment's HandlerThread, so all Camera calls and
     * the camera and surfaceTexture fields are handled on that one thread, in message order.
     */
    private class CameraHandler(private val makeupCam: MakeupCam, looper: Looper) : Handler(looper) {
        companion object {
            private const val TAG = "CameraHandler"
            /**
             * Message codes read by handleMessage; any other code is ignored.
             */
            const val START_CAMERA: Int = 1
            const val STOP_CAMERA: Int = 2

            // Camera-related facing: Camera.CameraInfo.CAMERA_FACING_BACK or Camera.CameraInfo.CAMERA_FACING_FRONT
            private fun getCameraId(@Suppress("SameParameterValue") facing: Int): Int {
                val cameraInfo = Camera.CameraInfo()
                val numberOfCameras = Camera.getNumberOfCameras()
                // Scans ids in ascending order and returns the first that matches; with camera 0
                // facing back and camera 1 facing front, asking for front returns 1.
                for (id in 0 until numberOfCameras) {
                    Camera.getCameraInfo(id, cameraInfo)
                    if (cameraInfo.facing == facing) {
                        return id
                    }
                }
                return 0 // no camera with this facing, fall back to the first one
            }
        }

        /**
         * Null while no camera is open or after opening failed; stopCamera and startPreview then
         * skip their work.
         */
        private var camera: Camera? = null

        private var surfaceTexture: SurfaceTexture? = null

        /**
         * Only logs the result; nothing waits on it.
         */
        private val autoFocusCallback = Camera.AutoFocusCallback { success, _ ->
            Log.d(TAG, "[Camera.AutoFocusCallback] success=$success")
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Open and configure first, since startPreview does nothing while camera is null.
                START_CAMERA -> {
                    this.startCamera()
                    this.startPreview()
                }
                STOP_CAMERA -> this.stopCamera()
            }
        }

        private fun startCamera() {
            Log.d(TAG, "[startCamera]")
            // Kept local until setup ends, so the field is assigned once at the end, holding
            // either the open camera or null after a failure.
            var camera: Camera? = null
            try {
                val cameraId = getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                camera = Camera.open(cameraId)

                if (camera != null) {
                    // Sizes are tried in the order 1280x960, 960x720, 640x480; if none is
                    // supported, the camera keeps its current preview size, which is read back
                    // below.
                    if (!this.tryToSetPreviewSize(camera, 1280, 960)) {
                        if (!this.tryToSetPreviewSize(camera, 960, 720)) {
                            this.tryToSetPreviewSize(camera, 640, 480)
                        }
                    }

                    // Read after the size attempts, so the callback and onCameraOpened get the
                    // size actually in effect, for example 960x720 when 1280x960 is unsupported.
                    val previewSizeOfCamera = camera.parameters.previewSize
                    camera.setPreviewCallback(CameraPreviewCallback(this.makeupCam, previewSizeOfCamera))

                    // The legacy Camera API needs a preview display or texture before preview
                    // runs; the frames themselves reach makeupCam through the preview callback.
                    this.surfaceTexture = SurfaceTexture(10)
                    camera.setPreviewTexture(this.surfaceTexture)

                    val cameraInfo = Camera.CameraInfo().apply {
                        Camera.getCameraInfo(cameraId, this)
                    }
                    // Passes whether the camera faces front, its sensor orientation in degrees,
                    // and the final preview size.
                    this.makeupCam.onCameraOpened(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT,
                            cameraInfo.orientation,
                            previewSizeOfCamera.width,
                            previewSizeOfCamera.height)

                    this.tryToSetAutoFocus(camera)
                }
            } catch (throwable: Throwable) {
                // Any failure, such as Camera.open on a busy or missing camera, releases what was
                // created so far and leaves both fields null.
                Log.e(TAG, "[startCamera] with error.", throwable)
                camera?.release()
                camera = null
                this.surfaceTexture?.release()
                this.surfaceTexture = null
            }
            this.camera = camera
        }

        /**
         * Applies the size only on an exact match with a supported size, then writes the
         * parameters back, because getParameters returns a copy. Otherwise it logs the unchanged
         * current size and returns false.
         */
        private fun tryToSetPreviewSize(camera: Camera, width: Int, height: Int): Boolean {
            val cameraParams = camera.parameters

            val supportedPreviewSizes = cameraParams.supportedPreviewSizes
            for (size in supportedPreviewSizes) {
                if (width == size.width && height == size.height) {
                    cameraParams.setPreviewSize(width, height)
                    camera.parameters = cameraParams
                    Log.d(TAG, "Camera preview size, width=$width, height=$height")
                    return true
                }
            }

            val previewSizeOfCamera = cameraParams.previewSize
            Log.d(TAG, "Camera preview size, width=${previewSizeOfCamera.width}, height=${previewSizeOfCamera.height}")
            return false
        }

        /**
         * Prefers FOCUS_MODE_AUTO over FOCUS_MODE_CONTINUOUS_PICTURE; when neither is supported,
         * the unchanged parameters are still written back.
         */
        private fun tryToSetAutoFocus(camera: Camera) {
            val cameraParams = camera.parameters
            val supportedFocusModes = cameraParams.supportedFocusModes

            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                cameraParams.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                Log.d("[tryToSetAutoFocus]", "set focus mode: Camera.Parameters.FOCUS_MODE_AUTO")
            } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraParams.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                Log.d("[tryToSetAutoFocus]", "set focus mode: Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE")
            } else {
                Log.d("[tryToSetAutoFocus]", "not supported.")
            }

            camera.parameters = cameraParams
        }

        /**
         * Tears down in order: stop the preview, detach and release the texture, clear the frame
         * callback, then release the camera, so no further frames reach makeupCam. With no open
         * camera, it only clears the field.
         */
        private fun stopCamera() {
            Log.d(TAG, "[stopCamera]")
            this.camera?.let {
                it.stopPreview()

                try {
                    it.setPreviewTexture(null)
                } catch (e: IOException) {
                    Log.e(TAG, "setPreviewTexture", e)
                }
                this.surfaceTexture?.release()
                this.surfaceTexture = null

                it.setPreviewCallback(null)

                it.release()
            }
            this.camera = null
        }

        private fun startPreview() {
            Log.d(TAG, "[startPreview]")
            this.camera?.let {
                try {
                    it.startPreview()
                    Log.d(TAG, "[startPreview] start preview done")

                    // autoFocus comes after startPreview because it needs a running preview; an
                    // exception from either call is only logged, and the camera stays open.
                    it.autoFocus(this.autoFocusCallback)
                    Log.d(TAG, "[startPreview] auto focus done")
                } catch (throwable: Throwable) {
                    Log.e(TAG, "[startPreview]", throwable)
                }
            }
        }
    }

    /**
     * A fragment with no view that ties makeupCam and the camera thread to the host activity's
     * lifecycle; commitRootFragment sets rootLayout before adding it.
     */
    class RootFragment : Fragment() {
        companion object {
            const val TAG = "MakeupCamViewRootFragment"
        }

        var rootLayout: MakeupCamView? = null

        private lateinit var cameraLooper: Looper
        private lateinit var cameraHandler: CameraHandler

        override fun onDestroyView() {
            // Removes the CameraView and any other children from the host layout when the
            // fragment's view goes away.
            this.rootLayout?.removeAllViews()
            super.onDestroyView()
        }

        /**
         * rootLayout must be set before this runs. Only then are cameraLooper and cameraHandler
         * set up, and onResume, onPause and onDestroy use them only if they were.
         */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            this.rootLayout?.let {
                // Each fragment instance gets its own HandlerThread, which onDestroy ends through
                // quitSafely.
                this.cameraLooper = this.createLooper()
                this.cameraHandler = CameraHandler(it.makeupCam, this.cameraLooper)
                it.makeupCam.onCreated()
            }
        }

        private fun createLooper(): Looper {
            val handlerThread = HandlerThread("CameraHandlerThread")
            handlerThread.start()
            return handlerThread.looper
        }

        override fun onStart() {
            super.onStart()
            this.rootLayout?.makeupCam?.onStarted()
        }

        override fun onResume() {
            super.onResume()
            this.rootLayout?.makeupCam?.onResumed()
            // The start is queued after makeupCam.onResumed and runs on the camera thread, so the
            // camera opens asynchronously after this returns.
            if (this::cameraHandler.isInitialized) this.cameraHandler.obtainMessage(CameraHandler.START_CAMERA).sendToTarget()
        }

        override fun onPause() {
            // The stop is queued before makeupCam.onPaused; because the handler runs messages in
            // order, a pending start is followed by its stop.
            if (this::cameraHandler.isInitialized) this.cameraHandler.sendEmptyMessage(CameraHandler.STOP_CAMERA)
            this.rootLayout?.makeupCam?.onPaused()
            super.onPause()
        }

        override fun onStop() {
            this.rootLayout?.makeupCam?.onStopped()
            super.onStop()
        }

        override fun onDestroy() {
            this.rootLayout?.makeupCam?.onDestroyed()
            // quitSafely still runs messages already due, such as a final STOP_CAMERA, before the
            // thread ends.
            if (this::cameraLooper.isInitialized) this.cameraLooper.quitSafely()
            super.onDestroy()
        }
    }

    // 1 until creation finishes, then 2 on success or 0 on failure
    var loadStatus: Int = 1
    /**
     * Set when the applier becomes ready while the view is detached; onAttachedToWindow clears it
     * and commits the fragment once.
     */
    private var isRootFragmentPending = false
    /**
     * makeupCam is assigned when MakeupCam creation succeeds, and applier only when VtoApplier
     * creation also succeeds; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var makeupCam: MakeupCam
    lateinit var applier: VtoApplier

    init {
        CameraView(context).also {
            it.visibility = View.INVISIBLE  // Hide the CameraView until the applier is ready.

            this.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

            // Creation is nested: the applier is created only after makeupCam succeeds, so a
            // MakeupCam failure reports 0 without trying the applier.
            MakeupCam.create(it, object : MakeupCam.CreateCallback {
                override fun onSuccess(makeupCam: MakeupCam) {
                    this@MakeupCamView.makeupCam = makeupCam

                    VtoApplier.create(makeupCam, object : VtoApplier.CreateCallback {
                        override fun onSuccess(applier: VtoApplier) {
                            this@MakeupCamView.applier = applier

                            it.visibility = View.VISIBLE // Show the CameraView again.

                            // Committing needs the view in a window; when it is not attached yet,
                            // the commit waits for onAttachedToWindow.
                            if (this@MakeupCamView.isAttachedToWindow) {
                                this@MakeupCamView.commitRootFragment()
                            } else {
                                this@MakeupCamView.isRootFragmentPending = true
                            }

                            this@MakeupCamView.loadStatus = 2
                            // The event carries the value just stored, so loadStatus and the last
                            // event sent agree.
                            MakeupCamManager.sendOnLoadStatusChangeEvent(this@MakeupCamView, 2)
                        }

                        override fun onFailure(throwable: Throwable) {
                            "VtoApplier create failed. throwable=$throwable".also { msg ->
                                Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
                            }
                            // Failure is reported as 0, the same as a MakeupCam failure, so
                            // listeners cannot tell which step failed.
                            this@MakeupCamView.loadStatus = 0
                            MakeupCamManager.sendOnLoadStatusChangeEvent(this@MakeupCamView, 0)
                        }
                    })
                }

                override fun onFailure(throwable: Throwable) {
                    "MakeupCam create failed. throwable=$throwable".also { msg ->
                        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
                    }
                    this@MakeupCamView.loadStatus = 0
                    MakeupCamManager.sendOnLoadStatusChangeEvent(this@MakeupCamView, 0)
                }
            })
        }
    }

    /**
     * The context must be a ReactContext; with no current FragmentActivity, nothing is committed.
     */
    fun commitRootFragment() {
        ((this.context as ReactContext).currentActivity as FragmentActivity?)?.let {
            RootFragment().also { rf ->
                rf.rootLayout = this

                // Container id 0 adds the fragment without placing it in any view, and
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state.
                it.supportFragmentManager.beginTransaction().add(0, rf, RootFragment.TAG).commitAllowingStateLoss()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag is cleared before committing, so later attachments do not add a second
        // fragment.
        if (this.isRootFragmentPending) {
            this.isRootFragmentPending = false
            this.commitRootFragment()
        }
    }

    override fun onDetachedFromWindow() {
        ((this.context as ReactContext).currentActivity as FragmentActivity?)?.let {
            // The fragment is found by the shared tag and removed if present, which moves it
            // through onPause, onStop and onDestroy and so stops the camera and its thread.
            val fragment = it.supportFragmentManager.findFragmentByTag(RootFragment.TAG)
            if (fragment != null) {
                it.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
        }

        super.onDetachedFromWindow()
    }

}
