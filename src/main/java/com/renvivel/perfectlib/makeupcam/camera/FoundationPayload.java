package com.renvivel.perfectlib.makeupcam.camera;

/**
 * The foundation's glow and skin smoothing; -1000 leaves either unset.
 */
public final class FoundationPayload {
    public final int glowIntensity;
    public final int smoothIntensity;

    public FoundationPayload(int glowIntensity, int smoothIntensity) {
        this.glowIntensity = glowIntensity;
        this.smoothIntensity = smoothIntensity;
    }
}
