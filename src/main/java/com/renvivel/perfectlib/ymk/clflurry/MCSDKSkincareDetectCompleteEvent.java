/*
 * Logs, through FlurryManager, that a skin analysis has finished, with the analysed features
 * joined into one parameter.
 */
package com.renvivel.perfectlib.ymk.clflurry;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Sent when a skin analysis has finished, with the features analysed.
 */
public final class MCSDKSkincareDetectCompleteEvent {

    private final List<String> features;

    public MCSDKSkincareDetectCompleteEvent(List<String> features) {
        this.features = features;
    }

    /**
     * The features are joined with commas and no spaces: ["moisture", "texture"] becomes
     * "moisture,texture", and an empty list gives "".
     */
    public void send() {
        FlurryManager.getInstance().logEvent("MCSDK_Skincare_Detect_Complete",
                Collections.singletonMap("features", TextUtils.join(",", features)));
    }
}
