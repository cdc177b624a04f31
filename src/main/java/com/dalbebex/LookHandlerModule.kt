/*
 * Exposes a look library to React Native JavaScript. Each bridged method calls the `LookHandler`
 * singleton, almost always with `LookType.MAKEUP`, and passes the asynchronous result back through
 * the JS callbacks it was given. Looks reach JS as maps of guid, name and thumbnail. Download
 * progress goes out as separate device events, while the final download result comes back through
 * the callback.
 */
package com.dalbebex

import androidx.core.os.bundleOf
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.renvivel.perfectlib.LookHandler
import com.renvivel.perfectlib.LookInfo
import com.renvivel.perfectlib.LookType
import java.util.concurrent.atomic.AtomicInteger

class LookHandlerModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName(): String {
        // JS finds this module in `NativeModules` under this key.
        return "LookHandler"
    }

    /**
     * JS must subscribe to `eventName` on the device event emitter, or the events emitted here are
     * dropped unseen.
     */
    private fun sendEvent(eventName: String, params: WritableMap) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }


    @ReactMethod
    fun checkNeedUpdate(success: Callback, failure: Callback) {
        LookHandler.getInstance().checkNeedToUpdate(LookType.MAKEUP, object : LookHandler.CheckNeedToUpdateCallback {
            override fun onSuccess(needUpdate: Boolean) {
                // A React Native callback may be invoked only once, so each outcome calls just one
                // of the two callbacks.
                success(needUpdate)
            }

            override fun onFailure(throwable: Throwable) {
                // JS gets `toString()` of the throwable, which is the class name followed by the
                // message, if there is one.
                failure(throwable.toString())
            }
        })
    }


    @ReactMethod
    fun syncServer(success: Callback, failure: Callback) {
        LookHandler.getInstance().syncServer(LookType.MAKEUP, object : LookHandler.SyncServerCallback {
            override fun onSuccess() {
                success()
            }

            override fun onFailure(throwable: Throwable) {
                failure(throwable.toString())
            }
        })
    }


    @ReactMethod
    fun getList(callback: Callback) {
        LookHandler.getInstance().getList(LookType.MAKEUP, object : LookHandler.GetListCallback {
            override fun onSuccess(lookInfos: List<LookInfo>) {
                // Each `LookInfo` becomes a `Bundle`, and `Arguments.fromList` turns that list
                // into an array of maps for JS.
                callback(Arguments.fromList(lookInfos.map {
                    bundleOf(
                        "guid" to it.guid,
                        "name" to it.name,
                        "thumbnail" to it.thumbnailUrl,
                    )
                }))
            }

            override fun onFailure(throwable: Throwable) {
                // On failure JS gets an empty array, the same as a successful empty list, so the
                // two cases look alike.
                callback(Arguments.createArray())
            }
        })
    }


    @ReactMethod
    fun downloadLook(guids: ReadableArray, callback: Callback) {
        // The `ReadableArray` is copied into a `List<String>` by index.
        LookHandler.getInstance().downloadLooks(
            List(guids.size()) { guids.getString(it) },
            object : LookHandler.DownloadLooksCallback {
                override fun progress(downloadedCount: Int, totalCount: Int) {
                    sendEvent("lookHandler.downloadLook.progress", Arguments.createMap().apply {
                        putDouble("progress", downloadedCount.toDouble() / totalCount)
                    })
                }

                override fun onComplete(lookInfos: Map<String, LookInfo>, errors: Map<String, Throwable>) {
                    callback(
                        Arguments.fromList(lookInfos.values.map {
                            bundleOf(
                                "guid" to it.guid,
                                "name" to it.name,
                                "thumbnail" to it.thumbnailUrl,
                            )
                        }),
                        // failed look guids mapped to their error text
                        Arguments.fromBundle(bundleOf(*errors.entries.map { it.key to it.value.toString() }.toTypedArray()))
                    )
                }
            }
        )
    }


    @ReactMethod
    fun clearAll(callback: Callback) {
        // Clears both MAKEUP and NAIL looks, passing the same callback to each; JS is called back
        // once, when both are cleared.
        val cleared = AtomicInteger()
        // The counter is atomic because the two completions may arrive on different threads; only
        // the one that brings it to 2 calls JS.
        val clearCallback = LookHandler.ClearCallback { if (cleared.incrementAndGet() == 2) callback() }
        LookHandler.getInstance().clearAll(LookType.MAKEUP, clearCallback)
        LookHandler.getInstance().clearAll(LookType.NAIL, clearCallback)
    }
}
