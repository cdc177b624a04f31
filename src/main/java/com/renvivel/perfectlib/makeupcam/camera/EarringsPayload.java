/*
 * Lists the earring patterns chosen for each ear under one wearing style guid. The constructor
 * copies both lists into immutable lists, so later changes to the caller's lists do not show here.
 * validate accepts the payload as long as at least one side has a pattern.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.List;

public final class EarringsPayload implements Validatable {
    public final String wearingStyleGuid;
    public final List<EarringsPayload.Pattern> patternsLeft;
    public final List<EarringsPayload.Pattern> patternsRight;

    @Override
    public void validate() {
        if (this.patternsLeft.isEmpty() && this.patternsRight.isEmpty()) {
            throw new IllegalArgumentException("no pattern can be used");
        }
    }

    /**
     * ImmutableList.copyOf throws on a null list or a null element, so both lists and all their
     * entries must be non-null.
     */
    public EarringsPayload(String wearingStyleGuid, List<EarringsPayload.Pattern> listLeft, List<EarringsPayload.Pattern> listRight) {
        this.wearingStyleGuid = wearingStyleGuid;
        this.patternsLeft = ImmutableList.copyOf(listLeft);
        this.patternsRight = ImmutableList.copyOf(listRight);
    }

    public static final class Pattern {
        public final String skuGuid;
        public final String skuItemGuid;
        public final String patternGuid;
        public final int piercedPosition;

        public Pattern(String skuGuid, String skuItemGuid, String patternGuid, int piercedPosition) {
            this.skuGuid = skuGuid;
            this.skuItemGuid = skuItemGuid;
            this.patternGuid = patternGuid;
            this.piercedPosition = piercedPosition;
        }
    }
}
