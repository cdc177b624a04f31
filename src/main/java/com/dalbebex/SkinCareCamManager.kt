/*
 * Exposes a native camera view to React Native, forwards skin-analysis quality checks to
 * JavaScript, and runs capture and analysis commands sent from JavaScript. Commands come in by
 * integer or string id, are dispatched to handlers that first require the view's load status to be
 * ready, and then call the view's SkinCare object. Every handler reports its outcome
 * asynchronously as an onFunctionReturns event tagged with the function name. Captured JPEG data
 * is decoded, downsampled, rotated from EXIF, mirrored and scaled before being handed to SkinCare,
 * and images sent to JavaScript are PNG encoded as Base64.
 */
package com.dalbebex

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.exifinterface.media.ExifInterface
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.renvivel.perfectlib.SkinAnalysisData
import com.renvivel.perfectlib.SkinCare
import com.renvivel.perfectlib.SkinCareQualityCheck
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicReference

class SkinCareCamManager : SimpleViewManager<SkinCareCamView>() {

  override fun getName() = "RNTSkincare"

  /**
   * The callback must exist before the view is constructed, because the view takes it as a
   * constructor argument, so the callback reads its target view through a reference that is filled
   * in only after construction.
   */
  override fun createViewInstance(reactContext: ThemedReactContext): SkinCareCamView {
    val viewReference = AtomicReference<SkinCareCamView>()
    // Each quality check result is turned into three string fields that JavaScript receives as the
    // checkResult object of an onCheckResult event.
    val callback = SkinCare.SkinAnalysisCallback { checkResult ->
      sendOnCheckResultEvent(viewReference.get(), Arguments.fromBundle(bundleOf(
          "checkResult" to bundleOf(
            "lightingQuality" to when (checkResult.lightingQuality!!) {
              SkinCareQualityCheck.LightingQuality.UNKNOWN -> "Unknown"
              SkinCareQualityCheck.LightingQuality.NORMAL -> "Normal"
              SkinCareQualityCheck.LightingQuality.GOOD -> "Good"
              SkinCareQualityCheck.LightingQuality.OVER_EXPOSED -> "OverExposed"
              SkinCareQualityCheck.LightingQuality.UNDER_EXPOSED -> "UnderExposed"
              SkinCareQualityCheck.LightingQuality.BACKLIGHTING -> "Backlighting"
              SkinCareQualityCheck.LightingQuality.UNEVEN -> "Uneven"
            },
            "faceAreaQuality" to when (checkResult.faceAreaQuality!!) {
              SkinCareQualityCheck.FaceAreaQuality.UNKNOWN -> "Unknown"
              SkinCareQualityCheck.FaceAreaQuality.TOO_SMALL -> "TooSmall"
              SkinCareQualityCheck.FaceAreaQuality.OUT_OF_BOUNDARY -> "OutOfBoundary"
              SkinCareQualityCheck.FaceAreaQuality.GOOD -> "Good"
            },
            "faceFrontalQuality" to when (checkResult.faceFrontalQuality!!) {
              SkinCareQualityCheck.FaceFrontalQuality.UNKNOWN -> "Unknown"
              SkinCareQualityCheck.FaceFrontalQuality.BAD -> "Bad"
              SkinCareQualityCheck.FaceFrontalQuality.GOOD -> "Good"
            }
          )))
      )
    }
    val view = SkinCareCamView(reactContext, callback)
    viewReference.set(view)
    return view
  }

  /**
   * The integer ids in this map are what JavaScript uses when it dispatches commands by number;
   * the int overload of receiveCommand maps them back to names.
   */
  override fun getCommandsMap() = COMMANDS_MAP

  /**
   * Each event is registered as bubbling under the same name, so the JavaScript prop handler
   * shares the event's name.
   */
  override fun getExportedCustomBubblingEventTypeConstants() = mapOf(
      "onCheckResult" to mapOf(
          "phasedRegistrationNames" to mapOf(
              "bubbled" to "onCheckResult"
          )
      ),
      "onFunctionReturns" to mapOf(
          "phasedRegistrationNames" to mapOf(
              "bubbled" to "onFunctionReturns"
          )
      ),
      "onLoadStatusChange" to mapOf(
          "phasedRegistrationNames" to mapOf(
              "bubbled" to "onLoadStatusChange"
          )
      )
  )

  override fun receiveCommand(root: SkinCareCamView, commandId: Int, args: ReadableArray?) {
    // Finds the name whose id equals commandId. For example, 3 resolves to getAnalyzedImage. An id
    // not in the map makes the non-null assertion throw a NullPointerException before dispatch.
    receiveCommand(root, COMMANDS_MAP.entries.firstOrNull { it.value == commandId }!!.key, args)
  }

  override fun receiveCommand(root: SkinCareCamView, commandId: String, args: ReadableArray?) {
    when (commandId) {
      TAKE_PICTURE -> this.takePicture(root)
      GET_OVERALL_SCORE -> this.getOverallScore(root)
      GET_REPORTS -> this.getReports(root)
      // getAnalyzedImage is the only command that reads arguments, and it requires them to be
      // present.
      GET_ANALYZED_IMAGE -> this.getAnalyzedImage(root, args!!)
      // resume only restarts the preview and does not check the load status.
      RESUME -> {
        root.startPreview()
      }
      else -> {
        throw IllegalArgumentException("Unsupported command $commandId for SkinCareCamView")
      }
    }
  }

  /**
   * Runs the given block only when the view is not ready, after logging the status and showing it
   * in a toast.
   */
  private inline fun checkStatus(view: SkinCareCamView, callback: () -> Unit) {
    if (view.loadStatus != STATUS_READY) {
      "SkinCareCamView status is not ready. status=${view.loadStatus}".let {
        Log.e(TAG, it)
        Toast.makeText(view.context.applicationContext, it, Toast.LENGTH_LONG).show()
        callback()
      }
    }
  }

  /**
   * When the view is not ready, the command is only logged and toasted, and no onFunctionReturns
   * event is sent, so JavaScript gets no reply. The other command handlers below behave the same
   * way.
   */
  private fun takePicture(root: SkinCareCamView) =
      if (root.loadStatus != STATUS_READY) {
        "SkinCareCamView status is not ready. status=${root.loadStatus}".let {
          Log.e(TAG, it)
          Toast.makeText(root.context.applicationContext, it, Toast.LENGTH_LONG).show()
        }
      } else {
        root.takePicture(CaptureCallback(root))
      }

  /**
   * Receives the raw JPEG bytes from the legacy Camera API, prepares a bitmap, and hands it to
   * SkinCare before answering JavaScript.
   */
  class CaptureCallback(private val root: SkinCareCamView) : Camera.PictureCallback {

    override fun onPictureTaken(data: ByteArray, camera: Camera) {
      val bitmap = decodeImage(data)
      // The same prepared bitmap is sent back to JavaScript only after SkinCare accepts it, so the
      // image JavaScript shows matches what was analysed.
      this.root.skinCare.setImage(bitmap, object : SkinCare.SetImageCallback {
        override fun onSuccess() {
          // PNG compression and Base64 encoding of a bitmap up to 1600 pixels wide can take a
          // noticeable time, so this work runs on a new thread and not on the callback thread.
          Thread {
            ByteArrayOutputStream().let {
              bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
              it.toByteArray()
            }.let {
              // NO_WRAP and NO_PADDING give a single line with no trailing '=' characters.
              Base64.encodeToString(it, Base64.NO_PADDING or Base64.NO_WRAP)
            }.let {
              bundleOf("success" to true, "image" to it)
            }.let {
              createTaskDoneEvent("takePicture", it)
            }.let {
              sendTaskDoneEvent(this@CaptureCallback.root, it)
            }
          }.start()
        }

        // On failure, only success=false is sent, with no image.
        override fun onFailure(throwable: Throwable) {
          bundleOf("success" to false)
              .let {
                createTaskDoneEvent("takePicture", it)
              }.let {
                sendTaskDoneEvent(this@CaptureCallback.root, it)
              }
        }
      })
    }

    private fun decodeImage(data: ByteArray) =
        BitmapFactory.Options().let { options ->
          options.inPreferredConfig = Bitmap.Config.ARGB_8888
          // The first decode reads only the dimensions into outWidth and outHeight and allocates
          // no pixels.
          options.inJustDecodeBounds = true
          BitmapFactory.decodeByteArray(data, 0, data.size, options)
          options.inJustDecodeBounds = false
          // The sample size is floor(maxSide / 1600). For example, a 4000x3000 JPEG gives
          // floor(2.5) = 2 and decodes at 2000x1500. Images with a longest side under 3200 give 0
          // or 1, which BitmapFactory treats as no subsampling.
          options.inSampleSize = Math.floor(
              1f.div(
                  MAXIMUM_BOUND.div(
                      Math.max(options.outWidth, options.outHeight)
                  )
              ).toDouble()
          ).toInt()
          BitmapFactory.decodeByteArray(data, 0, data.size, options)
        }.let { bitmap ->
          Matrix().also {
            // Reading EXIF can fail on odd data, so any error falls back to no rotation.
            try {
              when (ExifInterface(ByteArrayInputStream(data))
                  .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                      ExifInterface.ORIENTATION_UNDEFINED)) {
                3 -> 180 // ExifInterface.ORIENTATION_ROTATE_180
                6 -> 90 // ExifInterface.ORIENTATION_ROTATE_90
                8 -> 270 // ExifInterface.ORIENTATION_ROTATE_270
                else -> 0
              }
            } catch (e: Throwable) {
              0
            }.let { rotate ->
              it.postRotate(rotate.toFloat())
            }
          }.let { matrix ->
            MAXIMUM_BOUND.div(
                Math.max(bitmap.width, bitmap.height)
            ).coerceAtMost(1f).let { scale ->
              matrix.postScale(scale.unaryMinus(), scale)
            }
            // The matrix first rotates, then applies scale = min(1, 1600 / longest side) with a
            // negated x factor, which mirrors the image horizontally. For the 2000x1500 example,
            // the scale is 0.8, so the result is 1600x1200 and flipped left to right.
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
          }
        }

    companion object {
      /**
       * This is the longest-side limit in pixels, used both for the decode sample size and for the
       * final scale.
       */
      private const val MAXIMUM_BOUND = 1600f
    }
  }

  /**
   * On success, the overall score and skin age are sent. On failure, ret is an empty bundle, so
   * JavaScript can tell failure by the missing keys.
   */
  private fun getOverallScore(root: SkinCareCamView) =
      if (root.loadStatus != STATUS_READY) {
        "SkinCareCamView status is not ready. status=${root.loadStatus}".let {
          Log.e(TAG, it)
          Toast.makeText(root.context.applicationContext, it, Toast.LENGTH_LONG).show()
        }
      } else {
        root.skinCare.getOverallScore(object : SkinCare.GetOverallScoreCallback {
          override fun onSuccess(overallScore: Int, skinAge: Int) {
            bundleOf(
                "overallScore" to overallScore,
                "skinAge" to skinAge
            ).let {
              createTaskDoneEvent("getOverallScore", it)
            }.let {
              sendTaskDoneEvent(root, it)
            }
          }

          override fun onFailure(throwable: Throwable) {
            bundleOf().let {
              createTaskDoneEvent("getOverallScore", it)
            }.let {
              sendTaskDoneEvent(root, it)
            }
          }
        })
      }

  private fun getReports(root: SkinCareCamView) =
      if (root.loadStatus != STATUS_READY) {
        "SkinCareCamView status is not ready. status=${root.loadStatus}".let {
          Log.e(TAG, it)
          Toast.makeText(root.context.applicationContext, it, Toast.LENGTH_LONG).show()
        }
      } else {
        // Reports are requested for every feature the SkinCare object says is available.
        root.skinCare.getReports(root.skinCare.availableFeatures, object : SkinCare.GetReportsCallback {
          override fun onSuccess(reports: MutableList<SkinAnalysisData>) {
            val context = root.context as ReactContext
            val recommendationHandler =
                context.getNativeModule(RecommendationHandlerModule::class.java)!!
            // The full report list is stored on the recommendation module so that later native
            // calls can use it, while JavaScript receives only the feature and score of each
            // report.
            recommendationHandler.skinAnalysisData = reports
            reports.map { report ->
              bundleOf(
                  "feature" to report.feature,
                  "score" to report.score
              )
            }.let {
              createTaskDoneEvent("getReports", it)
            }.let {
              sendTaskDoneEvent(root, it)
            }
          }

          override fun onFailure(throwable: Throwable) {
            bundleOf().let {
              createTaskDoneEvent("getReports", it)
            }.let {
              sendTaskDoneEvent(root, it)
            }
          }
        })
      }

  /**
   * args[0] must be an array of feature name strings, which is passed on to SkinCare as a list in
   * the same order.
   */
  private fun getAnalyzedImage(root: SkinCareCamView, args: ReadableArray) =
      if (root.loadStatus != STATUS_READY) {
        "SkinCareCamView status is not ready. status=${root.loadStatus}".let {
          Log.e(TAG, it)
          Toast.makeText(root.context.applicationContext, it, Toast.LENGTH_LONG).show()
        }
      } else {
        val skinCare = root.skinCare
        val features: ReadableArray = args.getArray(0)
        skinCare.getAnalyzedImage(List(features.size()) { features.getString(it) },
            object : SkinCare.GetAnalyzedImageCallback {
              override fun onSuccess(result: Bitmap) {
                // The analysed bitmap is encoded to PNG and Base64 on its own thread, like the
                // captured picture.
                Thread {
                  ByteArrayOutputStream().let {
                    result.compress(Bitmap.CompressFormat.PNG, 100, it)
                    it.toByteArray()
                  }.let {
                    Base64.encodeToString(it, Base64.NO_PADDING or Base64.NO_WRAP)
                  }.let {
                    bundleOf(
                        "success" to true,
                        "image" to it
                    )
                  }.let {
                    createTaskDoneEvent("getAnalyzedImage", it)
                  }.let {
                    sendTaskDoneEvent(root, it)
                  }
                }.start()
              }

              override fun onFailure(throwable: Throwable) {
                bundleOf().let {
                  createTaskDoneEvent("getAnalyzedImage", it)
                }.let {
                  sendTaskDoneEvent(root, it)
                }
              }
            })
      }

  companion object {

    private const val TAG = "SkinCareCamManager"
    private const val TAKE_PICTURE = "takePicture"
    private const val GET_OVERALL_SCORE = "getOverallScore"
    private const val GET_REPORTS = "getReports"
    private const val GET_ANALYZED_IMAGE = "getAnalyzedImage"
    private const val RESUME = "resume"

    /**
     * These are the values carried by onLoadStatusChange events. Every command except resume
     * compares the view's loadStatus against STATUS_READY.
     */
    const val STATUS_UNKNOWN = 0
    const val STATUS_LOADING = 1
    const val STATUS_READY = 2
    const val STATUS_CAMERA_FAIL = 10
    const val STATUS_PREVIEW_FAIL = 10

    private const val ON_CHECK_RESULT = "onCheckResult"

    private const val ON_FUNCTION_RETURNS = "onFunctionReturns"

    private const val ON_LOAD_STATUS_CHANGE = "onLoadStatusChange"

    private val COMMANDS_MAP = mapOf(
        TAKE_PICTURE to 0,
        GET_OVERALL_SCORE to 1,
        GET_REPORTS to 2,
        GET_ANALYZED_IMAGE to 3,
        RESUME to 4
    )

    fun sendOnCheckResultEvent(root: SkinCareCamView, event: WritableMap) {
      (root.context as ReactContext)
          .getJSModule(RCTEventEmitter::class.java)
          .receiveEvent(root.id, ON_CHECK_RESULT, event)
    }

    fun sendOnLoadStatusChangeEvent(root: SkinCareCamView, status: Int) {
      val event = Arguments.fromBundle(bundleOf("status" to status))
      (root.context as ReactContext)
          .getJSModule(RCTEventEmitter::class.java)
          .receiveEvent(root.id, ON_LOAD_STATUS_CHANGE, event)
    }

    /**
     * Wraps the result as {functionRet: {function, ret}}. When ret is null, the ret key is left
     * out entirely, which differs from passing an empty bundle.
     */
    fun createTaskDoneEvent(function: String, ret: Any? = null): WritableMap =
        Arguments.fromBundle(bundleOf(
            if (ret != null) {
              "functionRet" to bundleOf("function" to function, "ret" to ret)
            } else {
              "functionRet" to bundleOf("function" to function)
            }))

    /**
     * Events are addressed by the view's React tag, so only the JavaScript component that owns
     * this view receives them.
     */
    fun sendTaskDoneEvent(root: SkinCareCamView, event: WritableMap) {
      (root.context as ReactContext)
          .getJSModule(RCTEventEmitter::class.java)
          .receiveEvent(root.id, ON_FUNCTION_RETURNS, event)
    }
  }
}
