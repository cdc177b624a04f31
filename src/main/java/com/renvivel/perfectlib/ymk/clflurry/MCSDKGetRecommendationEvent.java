/*
 * Logs, through FlurryManager, that recommendations of one Type have been handed to the app.
 */
package com.renvivel.perfectlib.ymk.clflurry;

import java.util.Collections;
import java.util.Locale;

/**
 * Sent when recommended products have been handed to the app.
 */
public final class MCSDKGetRecommendationEvent {

    public enum Type {
        SKINCARE
    }

    private final Type type;

    public MCSDKGetRecommendationEvent(Type type) {
        this.type = type;
    }

    /**
     * SKINCARE is sent as "skincare"; Locale.US keeps the lower-casing the same on every device.
     */
    public void send() {
        FlurryManager.getInstance().logEvent("MCSDK_Get_Recommendation",
                Collections.singletonMap("type", type.name().toLowerCase(Locale.US)));
    }
}
