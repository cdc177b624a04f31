/*
 * Public entry point for applying makeup. A static factory builds the applier that matches a
 * camera or photo target and hands it back through a callback; each applier then forwards apply,
 * intensity, product-id and clearing calls to its internal effect object. Every callback is
 * wrapped by Proxies.dispatchUncaughtException before use. Both apply overloads read the global
 * download cache strategy at call time: CACHE_ONLY applies at once and returns a no-op cancelable,
 * and any other strategy downloads, then applies, and returns the download's cancelable. The two
 * appliers differ only in their internal type and the look method they call in cache-only mode.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.reflect.Proxies;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.internal.observers.ConsumerSingleObserver;

import java.util.List;
import java.util.Map;

/**
 * Applies SKUs and looks to an {@link ApplierTarget}. Every call is made on the main thread, and
 * every callback comes on it.
 */
public abstract class VtoApplier {
    /**
     * Package-private constructor, so subclasses can only be declared in this package.
     */
    VtoApplier() {
    }

    /**
     * Creates the applier of a {@link MakeupCam} or a {@link PhotoMakeup}.
     */
    public static void create(ApplierTarget target, CreateCallback createCallback) {
        // Wrong-thread and null-argument errors are thrown from create itself and never reach the
        // callback.
        PerfectLib.assertMainThread();
        Objects.requireNonNull(target, "target can't be null");
        Objects.requireNonNull(createCallback, "createCallback can't be null");
        // From here on only the wrapped callback is called.
        final CreateCallback callback = Proxies.dispatchUncaughtException(CreateCallback.class, createCallback);

        // Building the applier inside fromCallable turns a released target or an unknown type into
        // onFailure instead of an exception from create. With no subscribeOn, the callable runs
        // during subscribe on the calling thread, and observeOn delivers the result on the main
        // thread.
        Single.fromCallable(() -> {
                    // assertNotReleased runs before the internal wrapper is built, so a released
                    // target yields no applier.
                    if (target instanceof MakeupCam) {
                        ((MakeupCam) target).assertNotReleased();
                        // The cast makes the lambda's inferred return type VtoApplier, so the
                        // photo branch can return its own subclass.
                        return (VtoApplier) new MakeupCamApplier(new MakeupCamInternal((MakeupCam) target));
                    }
                    if (target instanceof PhotoMakeup) {
                        ((PhotoMakeup) target).assertNotReleased();
                        return new PhotoMakeupApplier(new PhotoMakeupInternal((PhotoMakeup) target));
                    }
                    // Any other ApplierTarget implementation ends in onFailure with this
                    // exception.
                    throw new IllegalArgumentException("Unknown instance of applier target.");
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerSingleObserver<>(callback::onSuccess, callback::onFailure));
    }

    /**
     * Applies the SKUs; unless the cache strategy is CACHE_ONLY, they are downloaded first when
     * needed. A later apply cancels this one.
     */
    public abstract Cancelable apply(List<VtoSetting> vtoSettings, EffectConfig effectConfig, ApplyCallback applyCallback);

    /**
     * Applies the look; unless the cache strategy is CACHE_ONLY, it is downloaded first when
     * needed.
     */
    public abstract Cancelable apply(LookSetting lookSetting, DownloadAndApplyCallback callback);

    public abstract void getProductIds(ProductIdCallback callback);

    public abstract void getIntensities(IntensitiesCallback callback);

    public abstract void setIntensities(Map<PerfectEffect, int[]> intensities, ApplyCallback callback);

    public abstract void clearEffect(PerfectEffect effect, ApplyCallback callback);

    public abstract void clearAllEffects(ApplyCallback callback);

    static final class MakeupCamApplier extends VtoApplier {
        final MakeupCamInternal effectApplier;

        MakeupCamApplier(MakeupCamInternal effectApplier) {
            this.effectApplier = effectApplier;
        }

        @Override
        public Cancelable apply(List<VtoSetting> vtoSettings, EffectConfig effectConfig, ApplyCallback applyCallback) {
            final ApplyCallback callback = Proxies.dispatchUncaughtException(ApplyCallback.class, applyCallback);
            // Read on every call, so a strategy change takes effect on the next apply and not on
            // one already running.
            final DownloadCacheStrategy cacheStrategy = PerfectLib.downloadCacheStrategy;
            if (cacheStrategy == DownloadCacheStrategy.CACHE_ONLY) {
                effectApplier.applySkus(vtoSettings, effectConfig, callback);
                // Cache-only mode starts nothing that can be cancelled, so NOP is returned and the
                // result arrives only through the callback.
                return DownloadTaskCancelable.NOP;
            }
            // The download's cancelable is returned so the caller can stop this apply.
            return effectApplier.downloadAndApplySkus(vtoSettings, effectConfig, cacheStrategy, callback, null);
        }

        @Override
        public Cancelable apply(LookSetting lookSetting, DownloadAndApplyCallback downloadAndApplyCallback) {
            // Only the look's GUID is taken from the setting and passed on.
            final DownloadAndApplyCallback callback = Proxies.dispatchUncaughtException(DownloadAndApplyCallback.class, downloadAndApplyCallback);
            final DownloadCacheStrategy cacheStrategy = PerfectLib.downloadCacheStrategy;
            if (cacheStrategy == DownloadCacheStrategy.CACHE_ONLY) {
                // Fun-sticker hints are not part of this API, so NOP discards them.
                effectApplier.applyLook(lookSetting.getLookGuid(), callback, FunStickerActionHintCallback.NOP);
                return DownloadTaskCancelable.NOP;
            }
            return effectApplier.downloadAndApplyLook(lookSetting.getLookGuid(), cacheStrategy, callback, FunStickerActionHintCallback.NOP);
        }

        @Override
        public void getProductIds(ProductIdCallback callback) {
            // Queries and clears check no cache strategy; they wrap the callback and forward it.
            effectApplier.getProductIds(Proxies.dispatchUncaughtException(ProductIdCallback.class, callback));
        }

        @Override
        public void getIntensities(IntensitiesCallback callback) {
            effectApplier.getIntensities(Proxies.dispatchUncaughtException(IntensitiesCallback.class, callback));
        }

        @Override
        public void setIntensities(Map<PerfectEffect, int[]> intensities, ApplyCallback callback) {
            effectApplier.setIntensities(intensities, Proxies.dispatchUncaughtException(ApplyCallback.class, callback));
        }

        @Override
        public void clearEffect(PerfectEffect effect, ApplyCallback callback) {
            // Clearing also passes NOP for fun-sticker hints.
            effectApplier.clearEffect(effect, Proxies.dispatchUncaughtException(ApplyCallback.class, callback), FunStickerActionHintCallback.NOP);
        }

        @Override
        public void clearAllEffects(ApplyCallback callback) {
            effectApplier.clearAllEffects(Proxies.dispatchUncaughtException(ApplyCallback.class, callback), FunStickerActionHintCallback.NOP);
        }
    }

    /**
     * The photo's applier: the same calls, each answered with the made-up picture.
     */
    static final class PhotoMakeupApplier extends VtoApplier {
        final PhotoMakeupInternal effectApplier;

        PhotoMakeupApplier(PhotoMakeupInternal effectApplier) {
            this.effectApplier = effectApplier;
        }

        @Override
        public Cancelable apply(List<VtoSetting> vtoSettings, EffectConfig effectConfig, ApplyCallback applyCallback) {
            // Same flow as the camera applier: the strategy is read per call and only CACHE_ONLY
            // skips downloading.
            final ApplyCallback callback = Proxies.dispatchUncaughtException(ApplyCallback.class, applyCallback);
            final DownloadCacheStrategy cacheStrategy = PerfectLib.downloadCacheStrategy;
            if (cacheStrategy == DownloadCacheStrategy.CACHE_ONLY) {
                effectApplier.applySkus(vtoSettings, effectConfig, callback);
                return DownloadTaskCancelable.NOP;
            }
            return effectApplier.downloadAndApplySkus(vtoSettings, effectConfig, cacheStrategy, callback, null);
        }

        @Override
        public Cancelable apply(LookSetting lookSetting, DownloadAndApplyCallback downloadAndApplyCallback) {
            final DownloadAndApplyCallback callback = Proxies.dispatchUncaughtException(DownloadAndApplyCallback.class, downloadAndApplyCallback);
            final DownloadCacheStrategy cacheStrategy = PerfectLib.downloadCacheStrategy;
            if (cacheStrategy == DownloadCacheStrategy.CACHE_ONLY) {
                // Differs from the camera applier only in calling applyLookGuid on the photo
                // internal.
                effectApplier.applyLookGuid(lookSetting.getLookGuid(), callback, FunStickerActionHintCallback.NOP);
                return DownloadTaskCancelable.NOP;
            }
            return effectApplier.downloadAndApplyLook(lookSetting.getLookGuid(), cacheStrategy, callback, FunStickerActionHintCallback.NOP);
        }

        @Override
        public void getProductIds(ProductIdCallback callback) {
            // Same forwarding as the camera applier, with the photo internal answering.
            effectApplier.getProductIds(Proxies.dispatchUncaughtException(ProductIdCallback.class, callback));
        }

        @Override
        public void getIntensities(IntensitiesCallback callback) {
            effectApplier.getIntensities(Proxies.dispatchUncaughtException(IntensitiesCallback.class, callback));
        }

        @Override
        public void setIntensities(Map<PerfectEffect, int[]> intensities, ApplyCallback callback) {
            effectApplier.setIntensities(intensities, Proxies.dispatchUncaughtException(ApplyCallback.class, callback));
        }

        @Override
        public void clearEffect(PerfectEffect effect, ApplyCallback callback) {
            effectApplier.clearEffect(effect, Proxies.dispatchUncaughtException(ApplyCallback.class, callback), FunStickerActionHintCallback.NOP);
        }

        @Override
        public void clearAllEffects(ApplyCallback callback) {
            effectApplier.clearAllEffects(Proxies.dispatchUncaughtException(ApplyCallback.class, callback), FunStickerActionHintCallback.NOP);
        }
    }

    public interface CreateCallback {
        /**
         * Receives a MakeupCamApplier or a PhotoMakeupApplier, matching the target's class.
         */
        void onSuccess(VtoApplier applier);

        /**
         * Gets a released-target or unknown-target error; a wrong thread or a null argument throws
         * from create instead.
         */
        void onFailure(Throwable throwable);
    }

    public interface ApplyCallback {
        /**
         * The picture is null for the camera, which shows the result itself.
         */
        void onSuccess(Bitmap bitmap);

        void onFailure(Throwable throwable);
    }

    public interface DownloadAndApplyCallback {
        /**
         * From 0 to 1.
         */
        void downloadProgress(double progress);

        void onSuccess(Bitmap bitmap);

        void onFailure(Throwable throwable);
    }

    public interface ProductIdCallback {
        void onSuccess(List<ProductId> productIds);

        void onFailure(Throwable throwable);
    }

    public interface IntensitiesCallback {
        void onSuccess(Map<PerfectEffect, int[]> intensities);

        void onFailure(Throwable throwable);
    }

    public interface EffectIdCallback {
        void onSuccess(List<EffectId> effectIds);

        void onFailure(Throwable throwable);
    }

    public interface ReshapeEffectIdCallback {
        void onSuccess(List<ReshapeEffectId> reshapeEffectIds);

        void onFailure(Throwable throwable);
    }

    public interface ReshapeIntensitiesCallback {
        void onSuccess(Map<ReshapeEffect, Integer> intensities);

        void onFailure(Throwable throwable);
    }

    /**
     * The hints (texts) of a fun sticker's actions, on the main thread.
     */
    public interface FunStickerActionHintCallback {
        /**
         * A lambda with an empty body, passed wherever hints are not wanted.
         */
        FunStickerActionHintCallback NOP = hints -> {
        };

        void onActionHintShow(List<String> hints);
    }
}
