package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import java.util.List;

/**
 * It's used to preview the bracelet.
 */
public abstract class BraceletVtoApplier {

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    BraceletVtoApplier() {
    }

    public abstract Cancelable apply(List<VtoSetting> vtoSettings, ApplyCallback applyCallback);

    public abstract void clearAllEffects(ApplyCallback applyCallback);

    public abstract void getEffectIds(EffectIdCallback effectIdCallback);

    public abstract void applyEffectIds(List<EffectId> effectIds, ApplyCallback applyCallback);

    public abstract void getProductIds(ProductIdCallback productIdCallback);

    public interface ApplyCallback extends HandVtoApplierImpl.ApplyCallback {

        /**
         * Callback that discards both success and failure, for callers that don't need the result.
         */
        ApplyCallback NOP = new ApplyCallback() {

            @Override
            public void onSuccess(Bitmap bitmap) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        };
    }

    public interface EffectIdCallback extends HandVtoApplierImpl.EffectIdCallback {
    }

    public interface ProductIdCallback extends HandVtoApplierImpl.ProductIdCallback {
    }
}
