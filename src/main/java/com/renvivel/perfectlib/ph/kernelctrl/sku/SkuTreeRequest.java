package com.renvivel.perfectlib.ph.kernelctrl.sku;

import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.perfectlib.ph.utility.networkcache.CacheBuilders;
import com.renvivel.perfectlib.ymk.kernelctrl.preference.SdkPreferences;
import com.renvivel.perfectlib.ymk.model.SkuBeautyMode.FeatureType;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.Lists;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The SKU tree the licence grants: which SKU types are synced, and the SKU records asked for by
 * GUID.
 */
public final class SkuTreeRequest {

    private static final List<FeatureType> MAKEUP_TYPES = ImmutableList.of(FeatureType.EYE_SHADOW, FeatureType.EYE_LASH,
            FeatureType.EYE_LINE, FeatureType.BLUSH, FeatureType.SKIN_TONE, FeatureType.LIPSTICK, FeatureType.LIP_LINER,
            FeatureType.EYE_CONTACT, FeatureType.EYE_BROW, FeatureType.FACE_CONTOUR_PATTERN);

    private SkuTreeRequest() {
    }

    /**
     * The SKU types of the features the licence grants; none when it has expired.
     */
    public static List<String> getSkuTypes() {
        final SdkPreferences preferences = SdkPreferences.getInstance();
        final List<String> types = new ArrayList<>();
        if (preferences.isLicenseExpired()) {
            return types;
        }
        if (preferences.isLiveMakeupEnabled() || preferences.isPhotoMakeupEnabled()) {
            types.addAll(Lists.transform(MAKEUP_TYPES, FeatureType::toString));
        }
        addIf(types, FeatureType.HAIR_DYE, preferences.isLiveHairColorEnabled() || preferences.isPhotoHairColorEnabled());
        addIf(types, FeatureType.EYE_WEAR, preferences.isEyewearLiveEnabled() || preferences.isEyewear3DLiveEnabled()
                || preferences.isEyewear3DPhotoEnabled());
        addIf(types, FeatureType.EARRINGS, preferences.isEarringLiveEnabled() || preferences.isEarringPhotoEnabled());
        addIf(types, FeatureType.NAIL, preferences.isNailLiveEnabled() || preferences.isNailPhotoEnabled());
        addIf(types, FeatureType.RING, preferences.isRingLiveEnabled() || preferences.isRingPhotoEnabled());
        addIf(types, FeatureType.WATCH, preferences.isWatchLiveEnabled() || preferences.isWatchPhotoEnabled());
        addIf(types, FeatureType.BRACELET, preferences.isBraceletLiveEnabled() || preferences.isBraceletPhotoEnabled());
        addIf(types, FeatureType.BACKGROUND, preferences.isBackgroundLiveEnabled() || preferences.isBackgroundPhotoEnabled());
        return types;
    }

    /**
     * The SKU types that have products (and so product masks): all but backgrounds.
     */
    public static List<String> getFeatureTypes() {
        final List<String> types = getSkuTypes();
        types.remove(FeatureType.BACKGROUND.toString());
        return types;
    }

    private static void addIf(final List<String> types, final FeatureType type, final boolean enabled) {
        if (enabled) {
            types.add(type.toString());
        }
    }

    /**
     * The SKU records of these GUIDs, asked for 30 at a time; makeupVersion 0 sends the content
     * version. Any failed request fails the Single.
     */
    public static Single<Result> querySkuMetadata(final Collection<String> skuGuids, final int makeupVersion, final Options options) {
        return Observable.fromIterable(Lists.partition(ImmutableList.copyOf(skuGuids), 30))
                .concatMapSingle(guids -> new CacheBuilders.SkuPagedBuilder(guids, makeupVersion)
                        .setPriority(options.priority)
                        .build())
                .concatMapIterable(response -> response.getSkus())
                .toList()
                .map(Result::new);
    }

    /**
     * The records answered; those not found carry a status other than OK.
     */
    public static final class Result {

        private final List<SkuRecord> records;

        Result(final List<SkuRecord> records) {
            this.records = records;
        }

        /**
         * True when the server answered with records.
         */
        public boolean isSuccessful() {
            return !records.isEmpty();
        }

        public List<SkuRecord> getResult() {
            return records;
        }
    }

    /**
     * How the records are asked for. They are never cached, retried or saved here, so only the
     * priority tells.
     */
    public static final class Options {

        final NetworkTaskManager.TaskPriority priority;

        Options(final Builder builder) {
            this.priority = builder.priority;
        }

        public static final class Builder {

            private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;

            public Builder setPriority(final NetworkTaskManager.TaskPriority priority) {
                this.priority = priority;
                return this;
            }

            public Builder setCacheEnabled(final boolean enabled) {
                return this;
            }

            public Builder setRetryEnabled(final boolean enabled) {
                return this;
            }

            public Builder setSaveEnabled(final boolean enabled) {
                return this;
            }

            public Options build() {
                return new Options(this);
            }
        }
    }
}
