/*
 * Exposes the SkuHandler catalog cache to React Native JavaScript. Each @ReactMethod passes its
 * arguments to SkuHandler.getInstance(), waits for the asynchronous reply, and turns the returned
 * objects into bridge arrays of maps with the keys guid, name and thumbnail, or guid and colors
 * for palettes. Lookups form a chain: effect to products, product to SKUs, then SKU to patterns
 * and palettes, each keyed by a guid from the step before. Sync progress reaches JavaScript as
 * device events, while results go through one-shot callbacks. The lookup methods report a failure
 * or a missing item as an empty array.
 */
package com.dalbebex

import android.util.Log
import androidx.core.os.bundleOf
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.renvivel.perfectlib.PerfectEffect
import com.renvivel.perfectlib.ProductInfo
import com.renvivel.perfectlib.SkuHandler
import com.renvivel.perfectlib.VtoObject
import com.renvivel.perfectlib.VtoPalette
import com.renvivel.perfectlib.VtoPattern

/**
 * Keeps no fields of its own, and each method fetches SkuHandler.getInstance() afresh.
 */
class SkuHandlerModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    companion object {
        /**
         * Log tag for the not-found errors in getSkus, getPalettes and getPatterns.
         */
        const val TAG = "SkuHandlerModule"
    }

    /**
     * Emits through RCTDeviceEventEmitter to the JavaScript listeners of eventName. Unlike a
     * Callback, this can fire many times, which is why syncServer sends its progress here.
     */
    private fun sendEvent(eventName: String, params: WritableMap) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    /**
     * check if need to update cache.
     * @param success args: [needUpdate:Boolean]
     * @param failure args: [error:String]
     */
    @ReactMethod
    fun checkNeedUpdate(success: Callback, failure: Callback) {
        // Only one of the two callbacks runs per call, because a React Native Callback may be
        // invoked once.
        SkuHandler.getInstance().checkNeedToUpdate(object : SkuHandler.CheckNeedToUpdateCallback {
            override fun onSuccess(needUpdate: Boolean) {
                success.invoke(needUpdate)
            }

            override fun onFailure(throwable: Throwable) {
                // A Throwable can't cross the bridge, so toString() sends the exception class name
                // followed by its message.
                failure.invoke(throwable.toString())
            }
        })
    }

    /**
     * sync cache from server.
     * progress is emitted as the "skuHandler.syncServer.progress" event.
     * @param success args: none
     * @param failure args: [error:String]
     */
    @ReactMethod
    fun syncServer(success: Callback, failure: Callback) {
        SkuHandler.getInstance().syncServer(object : SkuHandler.SyncServerCallback {
            // Can run many times before onSuccess, and each call emits its own event. JavaScript
            // must subscribe before calling syncServer or it misses early updates.
            override fun progress(progress: Double) {
                val data = Arguments.createMap()
                data.putDouble("progress", progress)
                sendEvent("skuHandler.syncServer.progress", data)
            }

            override fun onSuccess() {
                success.invoke()
            }

            override fun onFailure(throwable: Throwable) {
                failure.invoke(throwable.toString())
            }
        })
    }

    /**
     * get product list of a perfect effect
     * @param effect PerfectEffect.XXX
     * @param callback args: [products:Array<HashMap>]
     */
    @ReactMethod
    fun getList(effect: String, callback: Callback) {
        SkuHandler.getInstance()
            .getListByEffect(PerfectEffect.valueOf(effect), object : SkuHandler.GetListCallback {
                override fun onSuccess(productInfos: MutableList<ProductInfo>) {
                    // Arguments.fromList turns each Bundle into a map entry of the WritableArray
                    // that JavaScript receives.
                    val arr = Arguments.fromList(productInfos.map {
                        bundleOf(
                            "guid" to it.guid,
                            "name" to it.name,
                            "thumbnail" to it.thumbnailUrl
                        )
                    })
                    callback.invoke(arr)
                }

                override fun onFailure(throwable: Throwable) {
                    // Reports failure as an empty array, the same shape as an effect with no
                    // products, and the throwable is not passed on.
                    callback.invoke(Arguments.createArray())
                }
            })
    }

    /**
     * get SKU list of a product
     * @param guid product guid
     * @param callback args: [skus:Array<HashMap>]
     */
    @ReactMethod
    fun getSkus(guid: String, callback: Callback) {
        // Asks for one product, then picks the entry whose guid matches instead of simply the
        // first. A reply that holds other products still yields the right one, and a reply without
        // it goes to the logged empty-array path.
        SkuHandler.getInstance().getProductInfosWithGuids(listOf(guid)) { list ->
            val pi = list.firstOrNull { it.guid == guid }
            if (pi == null) {
                Log.e(TAG, "[getSkus] can't find product info '$guid'")
                callback.invoke(Arguments.createArray())
                // The labeled return leaves only this lambda. Without it, execution would reach
                // the second callback.invoke and call a one-shot callback twice.
                return@getProductInfosWithGuids
            }

            // Each SKU becomes a map with guid, name and thumbnail. That guid is the skuGuid that
            // getPalettes and getPatterns take.
            val arr = Arguments.fromList(pi.skus.map {
                bundleOf(
                    "guid" to it.guid,
                    "name" to it.name,
                    "thumbnail" to it.thumbnailUrl
                )
            })
            callback.invoke(arr)
        }
    }

    /**
     * get Palette list by sku
     * @param skuGuid
     * @param patternGuid optional, get Palette list from pattern
     * @param callback args: [palettes:Array<HashMap>]
     */
    @ReactMethod
    fun getPalettes(skuGuid: String, patternGuid: String?, callback: Callback) {
        // Takes the first SKU returned without comparing its guid to skuGuid. With patternGuid, it
        // loads the SKU's patterns, finds the matching one and then loads that pattern's palettes.
        // Without it, it loads the SKU's palettes directly. Every branch ends in one callback
        // invocation.
        SkuHandler.getInstance().getSkuInfosWithGuids(listOf(skuGuid)) { list ->
            val sku = list.firstOrNull()
            if (sku == null) {
                callback.invoke(Arguments.createArray())
                return@getSkuInfosWithGuids
            }

            if (patternGuid != null) {
                sku.vtoDetail.getPatterns(object : VtoObject.Callback<VtoPattern> {
                    override fun onSuccess(data: MutableList<VtoPattern>) {
                        val pattern = data.firstOrNull { it.guid == patternGuid }
                        if (pattern == null) {
                            Log.e(
                                TAG,
                                "[getPalettes] can't find pattern '$patternGuid' in SKU '$skuGuid'"
                            )
                            callback.invoke(Arguments.createArray())
                            // A plain return suffices here because onSuccess is a function of an
                            // anonymous object, not a lambda.
                            return
                        }

                        pattern.getPalettes(object : VtoObject.Callback<VtoPalette> {
                            override fun onSuccess(data: MutableList<VtoPalette>) {
                                val arr = Arguments.fromList(data.map { item ->
                                    val colors = item.colors.map { color ->
                                        val r = (color shr 16) and 0xFF
                                        val g = (color shr 8) and 0xFF
                                        val b = (color shr 0) and 0xFF
                                        "#%02X%02X%02X".format(r, g, b)
                                    }
                                    bundleOf(
                                        "guid" to item.guid,
                                        "colors" to colors
                                    )
                                })
                                // Each palette becomes a map holding its guid and its colors as a
                                // list of "#RRGGBB" strings.
                                callback.invoke(arr)
                            }

                            override fun onFailure(throwable: Throwable) {
                                callback.invoke(Arguments.createArray())
                            }
                        })
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.invoke(Arguments.createArray())
                    }
                })
            } else {
                // Repeats the conversion from the pattern branch, so a change to the palette map
                // shape or the color format must be made in both places.
                sku.vtoDetail.getPalettes(object : VtoObject.Callback<VtoPalette> {
                    override fun onSuccess(data: MutableList<VtoPalette>) {
                        val arr = Arguments.fromList(data.map { item ->
                            val colors = item.colors.map { color ->
                                val r = (color shr 16) and 0xFF
                                val g = (color shr 8) and 0xFF
                                val b = (color shr 0) and 0xFF
                                "#%02X%02X%02X".format(r, g, b)
                            }
                            bundleOf(
                                "guid" to item.guid,
                                "colors" to colors
                            )
                        })
                        callback.invoke(arr)
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.invoke(Arguments.createArray())
                    }
                })
            }
        }
    }

    /**
     * get Pattern list by sku
     * @param skuGuid
     * @param paletteGuid optional, get pattern list from palette
     * @param callback args: [patterns:Array<HashMap>]
     */
    @ReactMethod
    fun getPatterns(skuGuid: String, paletteGuid: String?, callback: Callback) {
        // Mirrors getPalettes with the roles swapped. With paletteGuid, it finds that palette
        // among the SKU's palettes and lists its patterns. Otherwise, it lists the SKU's patterns
        // directly. Here too, the first SKU returned is used without checking its guid.
        SkuHandler.getInstance().getSkuInfosWithGuids(listOf(skuGuid)) { list ->
            val sku = list.firstOrNull()
            if (sku == null) {
                callback.invoke(Arguments.createArray())
                return@getSkuInfosWithGuids
            }

            if (paletteGuid != null) {
                sku.vtoDetail.getPalettes(object : VtoObject.Callback<VtoPalette> {
                    override fun onSuccess(data: MutableList<VtoPalette>) {
                        // Matches by guid, so an unknown paletteGuid is logged and answered with
                        // an empty array rather than falling back to the SKU's own patterns.
                        val palette = data.firstOrNull { it.guid == paletteGuid }
                        if (palette == null) {
                            Log.e(
                                TAG,
                                "[getPatterns] can't find palette '$paletteGuid' in SKU '$skuGuid'"
                            )
                            callback.invoke(Arguments.createArray())
                            return
                        }

                        palette.getPatterns(object : VtoObject.Callback<VtoPattern> {
                            override fun onSuccess(data: MutableList<VtoPattern>) {
                                // Pattern maps use the same guid, name and thumbnail keys as
                                // product and SKU maps.
                                val arr = Arguments.fromList(data.map {
                                    bundleOf(
                                        "guid" to it.guid,
                                        "name" to it.name,
                                        "thumbnail" to it.thumbnailUrl
                                    )
                                })
                                callback.invoke(arr)
                            }

                            override fun onFailure(throwable: Throwable) {
                                callback.invoke(Arguments.createArray())
                            }
                        })
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.invoke(Arguments.createArray())
                    }
                })
            } else {
                sku.vtoDetail.getPatterns(object : VtoObject.Callback<VtoPattern> {
                    override fun onSuccess(data: MutableList<VtoPattern>) {
                        val arr = Arguments.fromList(data.map {
                            bundleOf(
                                "guid" to it.guid,
                                "name" to it.name,
                                "thumbnail" to it.thumbnailUrl
                            )
                        })
                        callback.invoke(arr)
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.invoke(Arguments.createArray())
                    }
                })
            }
        }
    }

    /**
     * clear all cache data
     */
    @ReactMethod
    fun clearAll() {
        // Passes an empty lambda as the completion handler, so the JavaScript caller receives no
        // signal of success or failure.
        SkuHandler.getInstance().clearAll{}
    }

    /**
     * This is the name JavaScript uses to reach the module, and it differs from the class name
     * SkuHandlerModule.
     */
    override fun getName(): String {
        return "SkuHandler"
    }

}
