/*
 * Bridges a React Native view component to a camera-based virtual makeup SDK. JavaScript sends
 * named commands, and each one is routed to the view's applier or camera only when the view's
 * loadStatus is STATUS_READY. Every command that runs answers asynchronously through one
 * onFunctionReturns event, which carries the command name and an optional result. Load progress
 * reaches JavaScript through onLoadStatusChange. When the view is not ready, a command only logs
 * and shows a toast and sends no event, so JavaScript should wait for the ready status before
 * issuing commands.
 */
package com.dalbebex

import android.graphics.Bitmap
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.core.os.bundleOf
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.renvivel.perfectlib.EffectConfig
import com.renvivel.perfectlib.LookSetting
import com.renvivel.perfectlib.MakeupCam
import com.renvivel.perfectlib.PerfectEffect
import com.renvivel.perfectlib.ProductId
import com.renvivel.perfectlib.VtoApplier
import com.renvivel.perfectlib.VtoSetting
import java.io.ByteArrayOutputStream

/**
 * Holds no fields of its own; all per-view state (loadStatus, applier, makeupCam) is read from the
 * MakeupCamView passed to each command.
 */
class MakeupCamManager : SimpleViewManager<MakeupCamView>() {

    companion object {
        /**
         * Load states reported through onLoadStatusChange; only STATUS_READY is checked in this
         * class, and commands run only when loadStatus equals it.
         */
        const val STATUS_UNKNOWN = 0
        const val STATUS_LOADING = 1
        const val STATUS_READY = 2

        private const val TAG = "MakeupCamManager"

        private const val APPLY = "apply"
        private const val APPLY_LOOK = "applyLook"
        private const val GET_PRODUCT_IDS = "getProductIds"
        private const val TAKE_PICTURE = "takePicture"
        private const val GET_INTENSITIES = "getIntensities"
        private const val SET_INTENSITIES = "setIntensities"
        private const val CLEAR = "clear"
        private const val CLEAR_ALL_EFFECTS = "clearAllEffects"

        private const val ON_LOAD_STATUS_CHANGE = "onLoadStatusChange"
        private const val ON_FUNCTION_RETURNS = "onFunctionReturns"

        /**
         * Command names and their numeric ids. The same map serves getCommandsMap and the reverse
         * lookup in the numeric receiveCommand, so ids must stay unique or that lookup returns the
         * first match.
         */
        private val COMMANDS_MAP = mapOf(
            APPLY to 0,
            APPLY_LOOK to 1,
            GET_PRODUCT_IDS to 2,
            TAKE_PICTURE to 3,
            GET_INTENSITIES to 4,
            SET_INTENSITIES to 5,
            CLEAR to 6,
            CLEAR_ALL_EFFECTS to 7
        )

        /**
         * Emits onLoadStatusChange to the JavaScript side of the given view, keyed by the view's
         * id, with a payload like {status: 2} when ready. The cast holds for views made by
         * createViewInstance, whose ThemedReactContext is a ReactContext.
         */
        fun sendOnLoadStatusChangeEvent(root: MakeupCamView, status: Int) {
            val event = Arguments.fromBundle(bundleOf("status" to status))
            (root.context as ReactContext)
                .getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(root.id, ON_LOAD_STATUS_CHANGE, event)
        }
        
        /**
         * Builds the onFunctionReturns payload: a null ret gives {functionRet: {function}},
         * otherwise {functionRet: {function, ret}}. For example, createTaskDoneEvent("clear")
         * yields {functionRet: {function: "clear"}}.
         */
        private fun createTaskDoneEvent(function: String, ret: Any? = null) =
            Arguments.fromBundle(bundleOf("functionRet" to (ret?.run { bundleOf("function" to function, "ret" to ret) } ?: bundleOf("function" to function))))

        /**
         * Sends to the same view id as the status event, so JavaScript tells replies apart only by
         * the function field and has no request id; two overlapping calls of one command look the
         * same.
         */
        private fun sendTaskDoneEvent(root: MakeupCamView, event: WritableMap) =
            (root.context as ReactContext)
            .getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(root.id, ON_FUNCTION_RETURNS, event)
    }

    /**
     * The name JavaScript uses to look up this native component.
     */
    override fun getName(): String = "RNTMakeupCam"

    override fun createViewInstance(reactContext: ThemedReactContext): MakeupCamView {
        return MakeupCamView(reactContext)
    }

    override fun getCommandsMap(): Map<String, Int> = COMMANDS_MAP

    /**
     * Registers both events as bubbling, with JavaScript prop names equal to the event names, so a
     * component receives them as onLoadStatusChange and onFunctionReturns props.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> {
        return mapOf(
            ON_LOAD_STATUS_CHANGE to mapOf<String, Any>(
                "phasedRegistrationNames" to mapOf<String, Any>(
                    "bubbled" to ON_LOAD_STATUS_CHANGE
                )
            ),
            ON_FUNCTION_RETURNS to mapOf<String, Any>(
                "phasedRegistrationNames" to mapOf<String, Any>(
                    "bubbled" to ON_FUNCTION_RETURNS
                )
            )
        )
    }

    // Maps the numeric command id back to its name and dispatches by name.
    override fun receiveCommand(root: MakeupCamView, commandId: Int, args: ReadableArray?) {
        // For example, id 6 resolves to "clear". An id absent from COMMANDS_MAP makes find return
        // null and the !! throw.
        receiveCommand(root, COMMANDS_MAP.entries.find {
            it.value == commandId
        }!!.key, args)
    }
    
    override fun receiveCommand(root: MakeupCamView, commandId: String, args: ReadableArray?) {
        // Commands that read args use !!, so apply, applyLook, setIntensities and clear need an
        // arguments array; the others ignore args.
        when (commandId) {
            APPLY -> apply(root, args!!)
            APPLY_LOOK -> applyLook(root, args!!)
            GET_PRODUCT_IDS -> getProductIds(root)
            TAKE_PICTURE -> takePicture(root)
            GET_INTENSITIES -> getIntensities(root)
            SET_INTENSITIES -> setIntensities(root, args!!)
            CLEAR -> clear(root, args!!)
            CLEAR_ALL_EFFECTS -> clearAllEffects(root)
            else -> throw IllegalArgumentException("Unsupported command $commandId for MakeupCamView")
        }
    }

    private fun checkStatus(root: MakeupCamView, action: () -> Unit) {
        if(root.loadStatus != STATUS_READY) {
            val msg = "MakeupCamView status is not ready. status=${root.loadStatus}"
            Log.e(TAG, msg)
            Toast.makeText(root.context.applicationContext, msg, Toast.LENGTH_LONG).show()
            action()
        }
    }

    /**
     * Expects args[0] to be an array of maps with optional product, sku, palette and pattern keys.
     * toArrayList turns each map into a HashMap, and a missing key passes null to the builder.
     * Success and failure both report {function: "apply"} with no result, so JavaScript learns
     * only that the call finished.
     */
    private fun apply(root: MakeupCamView, args: ReadableArray) {
        if(root.loadStatus == STATUS_READY) {
            root.applier.apply(
                args.getArray(0)
                    .toArrayList()
                    .map {
                        (it as java.util.HashMap<String, String>).run {
                            VtoSetting.builder()
                                .setProductGuid(this["product"])
                                .setSkuGuid(this["sku"])
                                .setPaletteGuid(this["palette"])
                                .setPatternGuid(this["pattern"])
                                .build()
                        }
                    },
                EffectConfig.DEFAULT,
                object : VtoApplier.ApplyCallback {
                    override fun onSuccess(ret: Bitmap?) {
                        sendTaskDoneEvent(root, createTaskDoneEvent(APPLY))
                    }

                    override fun onFailure(e: Throwable) {
                        sendTaskDoneEvent(root, createTaskDoneEvent(APPLY))
                    }
                }
            )
        } else {
            val msg = "MakeupCamView status is not ready. status=${root.loadStatus}"
            Log.e(TAG, msg)
            Toast.makeText(root.context.applicationContext, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * args[0] is a look identifier passed to LookSetting.create. Download progress is dropped and
     * only completion is reported, the same way on success and on failure.
     */
    private fun applyLook(root: MakeupCamView, args: ReadableArray) {
        if(root.loadStatus == STATUS_READY) {
            root.applier.apply(
                LookSetting.create(args.getString(0)),
                object : VtoApplier.DownloadAndApplyCallback {
                    override fun downloadProgress(progress: Double) {}

                    override fun onSuccess(ret: Bitmap?) {
                        sendTaskDoneEvent(root, createTaskDoneEvent(APPLY_LOOK))
                    }

                    override fun onFailure(e: Throwable) {
                        sendTaskDoneEvent(root, createTaskDoneEvent(APPLY_LOOK))
                    }
                }
            )
        } else {
            val msg = "MakeupCamView status is not ready. status=${root.loadStatus}"
            Log.e(TAG, msg)
            Toast.makeText(root.context.applicationContext, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Each ProductId becomes a bundle with its type's enum name and the four guids. On failure an
     * empty list is sent, so ret is always present for this command, and a failure reads the same
     * as having no products.
     */
    private fun getProductIds(root: MakeupCamView) {
        if(root.loadStatus == STATUS_READY) {
            root.applier.getProductIds(object : VtoApplier.ProductIdCallback {
                override fun onSuccess(ret: List<ProductId>) {
                    val productIds = ret.map {
                        bundleOf(
                            "type" to it.type.name,
                            "product" to it.productGuid,
                            "sku" to it.skuGuid,
                            "palette" to it.paletteGuid,
                            "pattern" to it.patternGuid
                        )
                    }
                    sendTaskDoneEvent(root, createTaskDoneEvent(GET_PRODUCT_IDS, productIds))
                }

                override fun onFailure(e: Throwable) {
                    sendTaskDoneEvent(root, createTaskDoneEvent(GET_PRODUCT_IDS, listOf<String>()))
                }
            })
        } else {
            val msg = "MakeupCamView status is not ready. status=${root.loadStatus}"
            Log.e(TAG, msg)
            Toast.makeText(root.context.applicationContext, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The four boolean flags are passed to takePicture unchanged. Only resultPicture is sent back;
     * originalPicture is not used.
     */
    private fun takePicture(root: MakeupCamView) {
        if(root.loadStatus == STATUS_READY) {
            root.makeupCam.takePicture(true, true, true, false, object : MakeupCam.PictureCallback {
                override fun onPictureTaken(originalPicture: Bitmap?, resultPicture: Bitmap) {
                    // Compression and Base64 encoding run on a new thread rather than inside the
                    // callback, and the event is sent from that thread.
                    Thread {
                        val bao = ByteArrayOutputStream()
                        // PNG is lossless, so the quality value 100 does not change the output.
                        resultPicture.compress(Bitmap.CompressFormat.PNG, 100, bao)
                        // NO_WRAP keeps the string on one line and NO_PADDING drops trailing '='
                        // characters, so the JavaScript decoder must accept unpadded input. The
                        // reply looks like {success: true, image: "<base64>"}.
                        val b64 = Base64.encodeToString(bao.toByteArray(), Base64.NO_PADDING or Base64.NO_WRAP)
                        sendTaskDoneEvent(
                            root,
                            createTaskDoneEvent(
                                TAKE_PICTURE,
                                bundleOf("success" to true, "image" to b64)
                            )
                        )
                    }.start()
                }

                // Failure reports {success: false} with no image, so JavaScript should check
                // success before reading image.
                override fun onFailure(e: Throwable) {
                    sendTaskDoneEvent(
                        root,
                        createTaskDoneEvent(
                            TAKE_PICTURE,
                            bundleOf("success" to false)
                        )
                    )
                }
            })
        } else {
            val msg = "MakeupCamView status is not ready. status=${root.loadStatus}"
            Log.e(TAG, msg)
            Toast.makeText(root.context.applicationContext, msg, Toast.LENGTH_LONG).show()
        }
    }

    private fun getIntensities(root: MakeupCamView) {
        if(root.loadStatus == STATUS_READY) {
            root.applier.getIntensities(object : VtoApplier.IntensitiesCallback {
                // Each effect becomes a key named after its enum constant, with its int array as
                // the value. For an effect E with intensities [40, 60], ret holds "E" mapped to
                // [40, 60]. Failure sends an empty bundle instead.
                override fun onSuccess(ret: Map<PerfectEffect, IntArray>) {
                    sendTaskDoneEvent(
                        root,
                        createTaskDoneEvent(
                            GET_INTENSITIES,
                            bundleOf(*ret.entries.map { it.key.name to it.value }.toTypedArray())
                        )
                    )
                }

                override fun onFailure(e: Throwable) {
                    sendTaskDoneEvent(
                        root,
                        createTaskDoneEvent(
                            GET_INTENSITIES,
                            bundleOf()
                        )
                    )
                }
            })
        } else {
            val msg = "MakeupCamView status is not ready. status=${root.loadStatus}"
            Log.e(TAG, msg)
            Toast.makeText(root.context.applicationContext, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * args[0] must be a map from PerfectEffect constant names to arrays of ints, the same shape
     * getIntensities returns. valueOf throws for an unknown name, and the cast throws if a value
     * is not an array; both happen before the applier is called.
     */
    private fun setIntensities(root: MakeupCamView, args: ReadableArray) {
        if(root.loadStatus == STATUS_READY) {
            root.applier.setIntensities(
                args.getMap(0).entryIterator.asSequence().map {
                    PerfectEffect.valueOf(it.key) to (it.value as ReadableArray).let {
                        // Copies the JavaScript array element by element, so [40, 60] becomes an
                        // IntArray of size 2 in the same order.
                        IntArray(it.size()) {
                            i -> it.getInt(i)
                        }
                    }
                }.toMap(),
                object : VtoApplier.ApplyCallback {
                    override fun onSuccess(ret: Bitmap?) {
                        sendTaskDoneEvent(root, createTaskDoneEvent(SET_INTENSITIES))
                    }

                    override fun onFailure(e: Throwable) {
                        sendTaskDoneEvent(root, createTaskDoneEvent(SET_INTENSITIES))
                    }
                }
            )
        } else {
            val msg = "MakeupCamView status is not ready. status=${root.loadStatus}"
            Log.e(TAG, msg)
            Toast.makeText(root.context.applicationContext, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * args[0] names one PerfectEffect constant to remove; an unknown name throws from valueOf
     * before the applier runs.
     */
    private fun clear(root: MakeupCamView, args: ReadableArray) {
        if(root.loadStatus == STATUS_READY) {
            root.applier.clearEffect(
                PerfectEffect.valueOf(
                    args.getString(0)
                ),
                object : VtoApplier.ApplyCallback {
                    override fun onSuccess(ret: Bitmap?) {
                        sendTaskDoneEvent(root, createTaskDoneEvent(CLEAR))
                    }

                    override fun onFailure(e: Throwable) {
                        sendTaskDoneEvent(root, createTaskDoneEvent(CLEAR))
                    }
                }
            )
        } else {
            val msg = "MakeupCamView status is not ready. status=${root.loadStatus}"
            Log.e(TAG, msg)
            Toast.makeText(root.context.applicationContext, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Clears all effects in one call; as with the other applier calls, success and failure send
     * the same bare completion event.
     */
    private fun clearAllEffects(root: MakeupCamView) {
        if(root.loadStatus == STATUS_READY) {
            root.applier.clearAllEffects(object : VtoApplier.ApplyCallback {
                override fun onSuccess(ret: Bitmap?) {
                    sendTaskDoneEvent(root, createTaskDoneEvent(CLEAR_ALL_EFFECTS))
                }

                override fun onFailure(e: Throwable) {
                    sendTaskDoneEvent(root, createTaskDoneEvent(CLEAR_ALL_EFFECTS))
                }
            })
        } else {
            val msg = "MakeupCamView status is not ready. status=${root.loadStatus}"
            Log.e(TAG, msg)
            Toast.makeText(root.context.applicationContext, msg, Toast.LENGTH_LONG).show()
        }
    }
}
