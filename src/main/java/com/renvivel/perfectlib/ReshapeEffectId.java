/*
 * Immutable pair of a ReshapeEffect and its intensity, created only inside this package and read
 * through getters. toString prints the effect's constant name and the intensity.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

/**
 * Identifies specific {@link ReshapeEffect} with intensity.
 */
public final class ReshapeEffectId {

    /* package */ final ReshapeEffect type;
    /* package */ final int intensity;

    /* package */ ReshapeEffectId(ReshapeEffect type, int intensity) {
        // Neither argument is checked here, and intensity is stored exactly as given, so any range
        // check has to happen before construction.
        this.type = type;
        this.intensity = intensity;
    }

    public ReshapeEffect getType() {
        return type;
    }

    public int getIntensity() {
        return intensity;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(ReshapeEffectId.class)
                .add("type", type.name())
                .add("intensity", intensity)
                .toString();
    }
}
