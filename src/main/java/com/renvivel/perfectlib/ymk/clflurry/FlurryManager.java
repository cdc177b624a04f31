package com.renvivel.perfectlib.ymk.clflurry;

import com.renvivel.common.utility.Log;

import java.util.Collections;
import java.util.Map;

/**
 * The SDK's usage events. The analytics service that receives them is outside this package, so
 * the events are written to the log only.
 */
public final class FlurryManager {

    private static final FlurryManager INSTANCE = new FlurryManager();

    private FlurryManager() {
    }

    public static FlurryManager getInstance() {
        return INSTANCE;
    }

    public void logActivationEvent() {
        logEvent("MCSDK_Activation", Collections.<String, String>emptyMap());
    }

    public void logEvent(String name, Map<String, String> parameters) {
        Log.d("FlurryManager", name + " " + parameters);
    }
}
