/*
 * Public read-only view of an EffectId: every getter delegates to the wrapped id, so a ProductId
 * reports whatever the EffectId returns at the time of the call. The constructor is
 * package-private, so only code in this package can create one, and toString collects all eight
 * getters into one labeled string.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

public final class ProductId {
    /**
     * Package-visible so same-package code can reach the underlying id directly; the constructor
     * accepts null, in which case every getter throws NullPointerException.
     */
    final EffectId effectId;

    ProductId(EffectId effectId) {
        this.effectId = effectId;
    }

    public PerfectEffect getType() {
        return this.effectId.getType();
    }

    public String getSkuSetGuid() {
        return this.effectId.getSkuSetGuid();
    }

    public String getProductGuid() {
        return this.effectId.getProductGuid();
    }

    public String getSkuGuid() {
        return this.effectId.getSkuGuid();
    }

    public String getPaletteGuid() {
        return this.effectId.getPaletteGuid();
    }

    public String getPatternGuid() {
        return this.effectId.getPatternGuid();
    }

    public String getWearingStyleGuid() {
        return this.effectId.getWearingStyleGuid();
    }

    public NailPosition getNailPosition() {
        return this.effectId.getNailPosition();
    }

    @Override
    public String toString() {
        // getType().name() throws NullPointerException if the type is null, while the other values
        // are added as they are returned.
        return MoreObjects.toStringHelper(ProductId.class).add("type", getType().name()).add("skuSetGuid", getSkuSetGuid()).add("productGuid", getProductGuid()).add("skuGuid", getSkuGuid()).add("paletteGuid", getPaletteGuid()).add("patternGuid", getPatternGuid()).add("wearingStyleGuid", getWearingStyleGuid()).add("nailPosition", getNailPosition()).toString();
    }
}
