/*
 * Exposes the PerfectLib SDK to React Native as a native module. JavaScript reads enum names from
 * the constants and sends them back inside the init configuration map. Init turns that map into an
 * SDK Configuration and starts the SDK. SDK work is posted through one shared main-looper Handler,
 * so init returns to JavaScript at once and reports later through its success or failure callback.
 * The country and locale methods are blocking synchronous, so JavaScript gets their values
 * directly.
 */
package com.dalbebex

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.renvivel.perfectlib.Configuration
import com.renvivel.perfectlib.Configuration.ImageSource
import com.renvivel.perfectlib.DebugMode
import com.renvivel.perfectlib.Functionality
import com.renvivel.perfectlib.PerfectEffect
import com.renvivel.perfectlib.PerfectLib
import com.renvivel.perfectlib.PerfectLib.InitialCallback
import com.renvivel.perfectlib.PerfectLib.ModelPath

/**
 * Created once at file level and shared by every runOnMainThread call, so posted blocks run one
 * after another on the UI thread in the order they were posted.
 */
private val handler = Handler(Looper.getMainLooper())

/**
 * Returns the Boolean from Handler.post, which is false when the main looper is quitting; init
 * ignores it.
 */
fun runOnMainThread(block: () -> Unit) = handler.post(block)

class PerfectLibModule(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    // JavaScript finds this module under this name in NativeModules.
    override fun getName() = "PerfectLib"

    // Sends each enum's name string, e.g. ImageSource.FILE becomes "FILE", so JavaScript can pass
    // it back and getEnum can map it to the same constant with valueOf.
    override fun getConstants() = mapOf(
        "imageSourceFile" to ImageSource.FILE.name,
        "imageSourceUrl" to ImageSource.URL.name,
        "effectEyeshadow" to PerfectEffect.EYESHADOW.name,
        "effectEyelashes" to PerfectEffect.EYELASHES.name,
        "effectMascara" to PerfectEffect.MASCARA.name,
        "effectEyeliner" to PerfectEffect.EYELINER.name,
        "effectBlush" to PerfectEffect.BLUSH.name,
        "effectFoundation" to PerfectEffect.FOUNDATION.name,
        "effectLipstick" to PerfectEffect.LIPSTICK.name,
        "effectLipLiner" to PerfectEffect.LIP_LINER.name,
        "effectEyeColor" to PerfectEffect.EYE_COLOR.name,
        "effectEyebrow" to PerfectEffect.EYEBROW.name,
        "effectHighlighter" to PerfectEffect.HIGHLIGHTER.name,
        "effectContour" to PerfectEffect.CONTOUR.name,
        "effectHighlighterAndContour" to PerfectEffect.HIGHLIGHTER_AND_CONTOUR.name,
        "effectHairColor" to PerfectEffect.HAIR_COLOR.name,
        "effectSkinSmooth" to PerfectEffect.SKIN_SMOOTH.name
    )

    @ReactMethod
    fun init(configuration: ReadableMap, success: Callback, failure: Callback) {
        // Everything inside, including reading the configuration map, runs later on the main
        // thread; init itself returns before the SDK starts.
        runOnMainThread {
            // The model path is always the "model" assets folder; each optional setter below runs
            // only when its key is present and not null, so absent keys leave the builder's
            // defaults.
            val builder = Configuration.builder()
                .setModelPath(ModelPath.assets("model"))
                .applyIf(configuration.hasNonNullValue(IMAGE_SOURCE)) {
                    // The string must match an ImageSource constant name exactly, otherwise
                    // valueOf throws inside the posted block.
                    setImageSource(
                        configuration.getEnum(
                            IMAGE_SOURCE,
                            ImageSource::class
                        )
                    )
                }
                .applyIf(configuration.hasNonNullValue(PREVIEW_MODE)) {
                    setPreviewMode(configuration.getBoolean(PREVIEW_MODE))
                }
                .applyIf(configuration.hasNonNullValue(MAPPING_MODE)) {
                    setMappingMode(configuration.getBoolean(MAPPING_MODE))
                }
                .applyIf(configuration.hasNonNullValue(DEVELOPER_MODE)) {
                    setDeveloperMode(configuration.getBoolean(DEVELOPER_MODE))
                }
                .applyIf(configuration.hasNonNullValue(USER_ID)) {
                    setUserId(configuration.getString(USER_ID))
                }
                .applyIf(
                    configuration.hasNonNullValue(SURVEY_ID)
                            && configuration.hasNonNullValue(SETTING_ID)
                ) {
                    // Applied only when both ids are present; a lone survey id or setting id is
                    // ignored.
                    setSkinCareRecommendationId(
                        configuration.getString(SURVEY_ID),
                        configuration.getString(SETTING_ID)
                    )
                }
            // Debug Mode Initialize ( Logging )
            PerfectLib.setDebugMode(DebugMode.builder().enableLogcat(Log.VERBOSE).build())
            // The SDK's result is forwarded to whichever JavaScript callback matches it.
            PerfectLib.init(
                reactApplicationContext,
                builder.build(),
                object : InitialCallback {
                    // Success is called with no arguments; the functionality set and preload
                    // errors are not passed to JavaScript.
                    override fun onInitialized(
                        availableFunctionalities: Set<Functionality>,
                        preloadErrors: Map<String, Throwable>
                    ) = success()

                    // Only the throwable's toString text crosses the bridge; preload errors are
                    // not passed on.
                    override fun onFailure(
                        throwable: Throwable,
                        preloadErrors: Map<String, Throwable>
                    ) = failure(throwable.toString())
                }
            )
        }
    }

    // Calls release directly on the thread that runs React methods rather than through
    // runOnMainThread, with an empty completion callback.
    @ReactMethod
    fun release() = PerfectLib.release { }


    // The call returns as soon as the release is queued on the main thread; the release itself
    // happens after JavaScript has moved on.
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun releaseSDK() {
        Handler(Looper.getMainLooper()).post {
            println("Thread : ${Thread.currentThread().name}")
            PerfectLib.release { }
        }
    }

    // Synchronous, so JavaScript receives the string as the call's return value.
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getCountryCode(): String = PerfectLib.getCountryCode()

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getLocaleCode(): String = PerfectLib.getLocaleCode()

    // The SDK's Boolean result is returned unchanged to JavaScript, and setLocaleCode does the
    // same.
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun setCountryCode(countryCode: String): Boolean = PerfectLib.setCountryCode(countryCode)

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun setLocaleCode(localeCode: String): Boolean = PerfectLib.setLocaleCode(localeCode)

    // Key names that init looks up in the configuration map passed from JavaScript.
    companion object {
        const val IMAGE_SOURCE = "imageSource"
        const val PREVIEW_MODE = "previewMode"
        const val MAPPING_MODE = "mappingMode"
        const val DEVELOPER_MODE = "developerMode"

        const val USER_ID = "userId"
        const val SERVICE_TYPE = "serviceType"
        const val SKINCARE_SERVICE = "skincare"
        const val SURVEY_ID = "skincareSurveyId"
        const val SETTING_ID = "skincareSettingId"
    }
}
