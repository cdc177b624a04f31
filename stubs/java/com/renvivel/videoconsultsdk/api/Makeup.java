package com.renvivel.videoconsultsdk.api;

/**
 * Stand-in for the video-consult SDK (another SDK, not available here), called members only: one
 * makeup applied on the video source.
 */
public final class Makeup {
    public final String type;
    public final String productGuid;
    public final String skuGuid;
    public final String paletteGuid;
    public final String patternGuid;
    public final String subType;

    public Makeup(String type, String productGuid, String skuGuid, String paletteGuid, String patternGuid,
                  String subType) {
        this.type = type;
        this.productGuid = productGuid;
        this.skuGuid = skuGuid;
        this.paletteGuid = paletteGuid;
        this.patternGuid = patternGuid;
        this.subType = subType;
    }
}
