package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.perfectlib.jniproxy.UIShimmer;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;

/**
 * The lipstick's style, colour level, shimmer and durability, and the transition to it: over
 * transitionDurationMs from transitionColor; a duration of 0 applies it at once.
 */
public final class LipstickPayload {
    public final YMKPrimitiveData.LipstickStyle lipstickStyle;
    public final int intensity;
    public final UIShimmer shimmer;
    public final int durability;
    private volatile int transitionDurationMs;
    private volatile int transitionColor;

    public LipstickPayload(YMKPrimitiveData.LipstickStyle lipstickStyle, int intensity, UIShimmer shimmer, int durability) {
        this.lipstickStyle = lipstickStyle;
        this.intensity = intensity;
        this.shimmer = shimmer;
        this.durability = durability;
    }

    public void setTransitionSetting(int durationMs, int color) {
        this.transitionDurationMs = durationMs;
        this.transitionColor = color;
    }
}
