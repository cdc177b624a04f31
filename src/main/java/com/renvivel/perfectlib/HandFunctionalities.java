/*
 * Snapshots whether nail, ring, watch and bracelet features are enabled for live and photo use
 * into eight final flags. One constructor sets all of them false. The other reads each flag from
 * SdkPreferences once, so later preference changes are not seen by an existing instance. toString
 * lists every flag with its name.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ymk.kernelctrl.preference.SdkPreferences;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

final class HandFunctionalities {

    /**
     * Public but final, so callers read them directly and cannot change them after construction.
     */
    public final boolean isNailLiveEnabled;
    public final boolean isNailPhotoEnabled;
    public final boolean isRingLiveEnabled;
    public final boolean isRingPhotoEnabled;
    public final boolean isWatchLiveEnabled;
    public final boolean isWatchPhotoEnabled;
    public final boolean isBraceletLiveEnabled;
    public final boolean isBraceletPhotoEnabled;

    /**
     * Yields an instance with every feature off.
     */
    HandFunctionalities() {
        isNailLiveEnabled = false;
        isNailPhotoEnabled = false;
        isRingLiveEnabled = false;
        isRingPhotoEnabled = false;
        isWatchLiveEnabled = false;
        isWatchPhotoEnabled = false;
        isBraceletLiveEnabled = false;
        isBraceletPhotoEnabled = false;
    }

    /**
     * Each flag is read once here; a null sdkPreferences throws NullPointerException on the first
     * call.
     */
    HandFunctionalities(SdkPreferences sdkPreferences) {
        this.isNailLiveEnabled = sdkPreferences.isNailLiveEnabled();
        this.isNailPhotoEnabled = sdkPreferences.isNailPhotoEnabled();
        this.isRingLiveEnabled = sdkPreferences.isRingLiveEnabled();
        this.isRingPhotoEnabled = sdkPreferences.isRingPhotoEnabled();
        this.isWatchLiveEnabled = sdkPreferences.isWatchLiveEnabled();
        this.isWatchPhotoEnabled = sdkPreferences.isWatchPhotoEnabled();
        this.isBraceletLiveEnabled = sdkPreferences.isBraceletLiveEnabled();
        this.isBraceletPhotoEnabled = sdkPreferences.isBraceletPhotoEnabled();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("HandFunctionalities")
                .add("isNailLiveEnabled", isNailLiveEnabled)
                .add("isNailPhotoEnabled", isNailPhotoEnabled)
                .add("isRingLiveEnabled", isRingLiveEnabled)
                .add("isRingPhotoEnabled", isRingPhotoEnabled)
                .add("isWatchLiveEnabled", isWatchLiveEnabled)
                .add("isWatchPhotoEnabled", isWatchPhotoEnabled)
                .add("isBraceletLiveEnabled", isBraceletLiveEnabled)
                .add("isBraceletPhotoEnabled", isBraceletPhotoEnabled)
                .toString();
    }
}
