/*
 * Bridges a recommendation library to React Native JavaScript. Each bridge method turns the JS
 * type string into a RecommendationType with enumValueOf and calls the library's singleton.
 * Results go back through one success or one failure callback, and sync progress goes out as a
 * device event. getRecommendedProducts reads the shared skinAnalysisData field and runs on a
 * WebView-backed JsExecutor created on the main thread. That executor is tracked in jsWebViews and
 * destroyed when either callback fires.
 */
package com.dalbebex

import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.renvivel.perfectlib.JsExecutor
import com.renvivel.perfectlib.RecommendationHandler
import com.renvivel.perfectlib.RecommendationType
import com.renvivel.perfectlib.SkinAnalysisData
import com.renvivel.perfectlib.SkinCareProduct
import com.renvivel.perfectlib.SkinCareRecommendationData
import com.renvivel.perfectlib.SkinCareSurveyForm
import com.renvivel.perfectlib.SurveyAnswer
import com.renvivel.perfectlib.SurveyForm

const val moduleName = "RecommendationHandler"

@ReactModule(name = moduleName)
class RecommendationHandlerModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName() = moduleName

    /**
     * JS reads this value, "SKIN_CARE", and passes it back as the type argument, so it matches
     * what enumValueOf expects.
     */
    override fun getConstants(): Map<String, Any> {
        return mapOf(
            "recommendationTypeSkinCare" to RecommendationType.SKIN_CARE.name
        )
    }

    /**
     * This is public and volatile, so another thread's write is seen here. It is read once when
     * the request data is built, so later changes do not affect a request already under way. A
     * null value goes straight into SkinCareRecommendationData.
     */
    @Volatile
    var skinAnalysisData: List<SkinAnalysisData>? = null

    // WebViews behind executors still in use; touched only on the main thread.
    private val jsWebViews = HashMap<JsExecutor, WebView>()

    private fun sendEvent(eventName: String, params: WritableMap) {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    @ReactMethod
    fun syncServer(type: String, success: Callback, failure: Callback) {
        // An unknown type name makes enumValueOf throw IllegalArgumentException before the library
        // is called, so neither callback runs.
        RecommendationHandler.getInstance().syncServer(enumValueOf(type), object : RecommendationHandler.SyncServerCallback {
            override fun progress(progress: Double) {
                // JS listeners must subscribe to exactly this event name to see progress values.
                sendEvent("recommendationHandler.syncServer.progress", Arguments.createMap().apply {
                    putDouble("progress", progress)
                })
            }

            override fun onSuccess() {
                // A React Native callback may be invoked only once, and each outcome calls exactly
                // one of the two callbacks.
                success()
            }

            override fun onFailure(throwable: Throwable) {
                failure(throwable.toString())
            }
        })
    }

    @ReactMethod
    fun getSurveyForm(type: String, success: Callback, failure: Callback) {
        RecommendationHandler.getInstance().getSurveyForm(enumValueOf(type), object : RecommendationHandler.GetSurveyFormCallback {
            override fun onSuccess(surveyForm: SurveyForm) {
                // The cast assumes a skin-care form, matching the only type listed in
                // getConstants; any other SurveyForm subtype throws ClassCastException here.
                val form = surveyForm as SkinCareSurveyForm
                // The question type is sent as its enum ordinal, so the JS side depends on the
                // declaration order. The question description reaches JS under the key
                // detailDescription.
                val output = bundleOf(
                    "title" to form.title,
                    "previousButtonText" to form.previousButtonText,
                    "nextButtonText" to form.nextButtonText,
                    "doneButtonText" to form.doneButtonText,
                    "questionText" to form.questionText,
                    "questions" to form.questions.map { question ->
                        bundleOf(
                            "type" to question.type.ordinal,
                            "title" to question.title,
                            "detailDescription" to question.description,
                            "options" to question.options.map { option ->
                                bundleOf(
                                    "title" to option.title,
                                    "optionId" to option.id
                                )
                            },
                            "isRequired" to question.isRequired
                        )
                    }
                )
                // fromBundle converts the nested bundles and lists into the map handed to JS.
                success(Arguments.fromBundle(output))
            }

            override fun onFailure(throwable: Throwable) {
                failure(throwable.toString())
            }
        })
    }

    /**
     * surveyAnswer holds, per question of the survey form, the optionIds chosen; skinAge is the one
     * getOverallScore gave. Uses the reports of the last getReports.
     */
    @ReactMethod
    fun getRecommendedProducts(type: String, skinAge: Int, surveyAnswer: ReadableArray?, recommendationCount: Int,
                               recommendationLimit: Int, success: Callback, failure: Callback) {
        val recommendationType = enumValueOf<RecommendationType>(type)
        // The outer array is indexed by question, and each inner array lists option ids. For
        // example, [["a"],["b","c"]] becomes SurveyAnswer(listOf(listOf("a"), listOf("b","c"))). A
        // null inner array or id throws NullPointerException.
        val data = SkinCareRecommendationData(skinAnalysisData, skinAge, recommendationCount, recommendationLimit,
            surveyAnswer?.let { answers ->
                SurveyAnswer(List(answers.size()) { question ->
                    answers.getArray(question)!!.let { ids -> List(ids.size()) { ids.getString(it)!! } }
                })
            })
        // The request data is built on the calling thread; only executor creation and the library
        // call move to the main thread.
        runOnMainThread {
            // The WebView is made and used on the main thread.
            val jsExecutor = createJsExecutor()
            RecommendationHandler.getInstance().getRecommendedProducts(recommendationType, data, jsExecutor,
                object : RecommendationHandler.GetRecommendedProductsCallback<SkinCareProduct> {
                    override fun onSuccess(products: List<SkinCareProduct>) {
                        // The executor is released on both paths before replying, so its WebView
                        // is freed whatever the outcome.
                        releaseJsExecutor(jsExecutor)
                        success(Arguments.fromList(products.toSkinCareProductBundleList()))
                    }

                    override fun onFailure(throwable: Throwable) {
                        releaseJsExecutor(jsExecutor)
                        failure(throwable.toString())
                    }
                })
        }
    }

    private fun releaseJsExecutor(jsExecutor: JsExecutor) {
        // The map is only touched on the main thread. remove returns null for an executor already
        // released, so destroy is not called on it twice.
        runOnMainThread { jsWebViews.remove(jsExecutor)?.destroy() }
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun createJsExecutor(): JsExecutor {
        // The WebView only evaluates scripts, so file and content access and password saving are
        // switched off.
        val webView = WebView(reactApplicationContext).apply {
            settings.javaScriptEnabled = true
            settings.allowUniversalAccessFromFileURLs = false
            settings.allowFileAccessFromFileURLs = false
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.savePassword = false
            // This drops any JavaScript interfaces registered under these names, leaving the page
            // no Java bridge objects.
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
        }
        // WebView methods must run on the main thread, so each evaluation is posted there.
        // Registering the executor in jsWebViews lets releaseJsExecutor find and destroy its
        // WebView.
        return JsExecutor { js, callback ->
            runOnMainThread {
                webView.evaluateJavascript(js, callback)
            }
        }.also { jsWebViews[it] = webView }
    }
}
