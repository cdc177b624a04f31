package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * It's used to preview nail colours: a nail look, or SKUs each on the nail its
 * {@link NailParameter} names. Every call is made on the main thread, and every callback comes on
 * it.
 */
public abstract class NailVtoApplier {

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    NailVtoApplier() {
    }

    public abstract Cancelable apply(LookSetting lookSetting, DownloadAndApplyCallback callback);

    public abstract Cancelable apply(List<VtoSetting> vtoSettings, ApplyCallback callback);

    public abstract void clearEffects(Set<NailPosition> nailPositions, ApplyCallback callback);

    public abstract void clearAllEffects(ApplyCallback callback);

    public abstract void getEffectIds(EffectIdCallback callback);

    /**
     * @param isDefaultTransparency true replaces what is applied, false adds to it.
     */
    public abstract void applyEffectIds(List<EffectId> effectIds, boolean isDefaultTransparency, ApplyCallback callback);

    public abstract void getProductIds(ProductIdCallback callback);

    /**
     * Intensities of the nails that have a colour, from 0 to 100.
     */
    public abstract void getIntensities(IntensitiesCallback callback);

    public abstract void setIntensities(Map<NailPosition, Integer> intensities, ApplyCallback callback);

    public interface ApplyCallback {
        ApplyCallback NOP = new ApplyCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        };

        void onSuccess(Bitmap bitmap);

        void onFailure(Throwable throwable);
    }

    public interface DownloadAndApplyCallback {
        DownloadAndApplyCallback NOP = new DownloadAndApplyCallback() {
            @Override
            public void onDownloadProgress(double progress) {
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        };

        /**
         * From 0 to 1.
         */
        void onDownloadProgress(double progress);

        void onSuccess(Bitmap bitmap);

        void onFailure(Throwable throwable);
    }

    public interface EffectIdCallback {
        void onSuccess(List<EffectId> effectIds);

        void onFailure(Throwable throwable);
    }

    public interface ProductIdCallback {
        void onSuccess(List<ProductId> productIds);

        void onFailure(Throwable throwable);
    }

    public interface IntensitiesCallback {
        void onSuccess(Map<NailPosition, Integer> intensities);

        void onFailure(Throwable throwable);
    }
}
