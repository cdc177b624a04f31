/*
 * Logs, through FlurryManager, that one of four functionalities has been created, with that
 * functionality as the only parameter.
 */
package com.renvivel.perfectlib.ymk.clflurry;

import java.util.Collections;
import java.util.Locale;

/**
 * Sent when a functionality (camera, applier) has been created.
 */
public final class MCSDKCreateFunctionalityEvent {

    public enum Functionality {
        MAKEUP,
        SKINCARE,
        RING,
        WATCH
    }

    private final Functionality functionality;

    public MCSDKCreateFunctionalityEvent(Functionality functionality) {
        this.functionality = functionality;
    }

    /**
     * The enum name is lower-cased with Locale.US, so RING is always sent as "ring", whatever the
     * device locale.
     */
    public void send() {
        FlurryManager.getInstance().logEvent("MCSDK_Create_Functionality",
                Collections.singletonMap("functionality", functionality.name().toLowerCase(Locale.US)));
    }
}
