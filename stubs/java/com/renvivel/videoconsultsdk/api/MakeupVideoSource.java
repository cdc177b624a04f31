package com.renvivel.videoconsultsdk.api;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the video-consult SDK (another SDK, not available here), called members only: what
 * that SDK asks of a makeup video source.
 */
public interface MakeupVideoSource {
    void downloadAndApplySkuGuid(String productGuid, String skuGuid, String paletteGuid, String patternGuid,
                                 ProgressResultCallback<Void, Throwable> callback);

    void downloadAndApplyLookGuid(String lookGuid, ProgressResultCallback<Void, Throwable> callback);

    void getCurrentMakeups(ProgressResultCallback<List<Makeup>, Throwable> callback);

    void clearAllEffectsWithoutSkinSmooth(ProgressResultCallback<Void, Throwable> callback);

    void clearEffect(String type, String subType, ProgressResultCallback<Void, Throwable> callback);

    void getEffectNameWithSkuGuid(String guid, ProgressResultCallback<List<String>, Throwable> callback);

    Map<String, Integer> getSupportedFeaturesWithProtocolVer();

    List<String> getPeerSupportedFeatures(List<String> availableFeatures, String peerVMVer);
}
