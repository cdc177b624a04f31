/*
 * Registers this package's native pieces with React Native. createNativeModules gives the bridge
 * four modules, all built on the same ReactApplicationContext, and createViewManagers gives it the
 * two camera view managers.
 */
package com.dalbebex

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * The class that used to register all modules and view managers as a package.
 */
class DalbeBexPackage: ReactPackage {
    /**
     * Every call builds new module instances from the given context, and nothing is cached here.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            listOf(
                    PerfectLibModule(reactContext),
                    LookHandlerModule(reactContext),
                    SkuHandlerModule(reactContext),
                    RecommendationHandlerModule(reactContext)
            )

    /**
     * The managers take no context here; the views they create get their context when they are
     * built.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
            listOf(
                MakeupCamManager(),
                SkinCareCamManager()
            )
}
