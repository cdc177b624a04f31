package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.internal.ModuleConfig;
import com.renvivel.perfectlib.ph.clflurry.ApplyEventLog.EventLogParams;
import com.renvivel.perfectlib.ph.utility.HandParameter;
import com.renvivel.perfectlib.ymk.clflurry.MCSDKCreateFunctionalityEvent;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.internal.observers.ConsumerSingleObserver;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * It's used to preview the watch.
 */
public abstract class WatchVtoApplier
{
    /**
     * Package-private, so only classes in this package can subclass it.
     */
    WatchVtoApplier()
    {
    }

    /**
     * Creates an {@linkplain WatchVtoApplier}.
     *
     * @param handApplierTarget the target of {@linkplain WatchVtoApplier}, one of {@linkplain PhotoHandAr} or {@linkplain HandCam}.
     * @param callback          callback with {@linkplain WatchVtoApplier} on success.
     */
    public static void create(final HandApplierTarget handApplierTarget, final CreateCallback callback)
    {
        // Null arguments fail right away on the caller's thread and never reach
        // callback.onFailure.
        Objects.requireNonNull(handApplierTarget, "handApplierTarget can't be null");
        Objects.requireNonNull(callback, "createCallback can't be null");
        // The callable runs on an io thread. Anything it throws arrives at callback.onFailure on
        // the main thread, after observeOn.
        final Single<BaseWatchVtoApplier> getApplier = Single.fromCallable(() -> {
            // When hand support is off, every target falls through to the IllegalArgumentException
            // below, not to the license error.
            if (ModuleConfig.SUPPORT_HAND)
            {
                if (handApplierTarget instanceof HandCam)
                {
                    // The license is checked before enableFunctionality, so an unlicensed call
                    // leaves the camera unchanged.
                    if (!PerfectLib.handFunctionalities.isWatchLiveEnabled)
                    {
                        throw new UnsupportedOperationException("Doesn't have a valid license.");
                    }
                    final HandCam handCam = (HandCam) handApplierTarget;
                    handCam.enableFunctionality(Functionality.WATCH);
                    final BaseWatchVtoApplier applier = new BaseWatchVtoApplier("WatchVtoApplierHandCam", handCam.taskDisposables, EventLogParams.LIVE_CAM)
                    {
                        @Override
                        void release()
                        {
                            // This only asserts that the camera has not been released. It frees
                            // nothing.
                            handCam.assertNotReleased();
                        }

                        @Override
                        ListenableFuture<Bitmap> renderBitmap(HandParameter handParameter)
                        {
                            // Loads the wrist 3D object from the obb path, then renders it with
                            // the distance ratio and rigid-body flag.
                            return handCam.handEngineCtrl.applyWrist(handCam.loadWrist3dObject(handParameter.obbPath)
                                    , handParameter.objectDistanceRatio
                                    , handParameter.rigidBody);
                        }

                        @Override
                        ListenableFuture<Bitmap> getDefaultBitmap()
                        {
                            // The default bitmap is whatever is left after clearing all effects.
                            return handCam.handEngineCtrl.clearAllEffects();
                        }
                    };
                    // Taking a picture destroys this applier. The assignment replaces any earlier
                    // listener, so only the applier created last for this camera is destroyed.
                    handCam.onPictureTakenListener = applier::destroy;
                    return applier;
                }
                if (handApplierTarget instanceof PhotoHandAr)
                {
                    // The photo path checks the license only after the type matches, and throws
                    // the same license error.
                    if (PerfectLib.handFunctionalities.isWatchPhotoEnabled)
                    {
                        final PhotoHandAr photoHandAr = (PhotoHandAr) handApplierTarget;
                        photoHandAr.enableFunctionality(Functionality.WATCH);
                        return new BaseWatchVtoApplier("WatchVtoApplierPhotoHandAr", photoHandAr.taskDisposables, EventLogParams.PHOTO_EDITING)
                        {
                            @Override
                            void release()
                            {
                                photoHandAr.assertNotReleased();
                            }

                            @Override
                            ListenableFuture<Bitmap> renderBitmap(HandParameter handParameter)
                            {
                                return photoHandAr.handEngineCtrl.applyWrist(photoHandAr.loadWrist3dObject(handParameter.obbPath)
                                        , handParameter.objectDistanceRatio
                                        , handParameter.rigidBody);
                            }

                            @Override
                            ListenableFuture<Bitmap> getDefaultBitmap()
                            {
                                return photoHandAr.handEngineCtrl.clearAllEffects();
                            }

                            // Only the photo applier adds a readiness step; the live camera
                            // variant has none.
                            @Override
                            void onReady()
                            {
                                photoHandAr.validateState();
                            }
                        };
                    }
                    throw new UnsupportedOperationException("Doesn't have a valid license.");
                }
            }
            // Reached for targets that are neither HandCam nor PhotoHandAr, or when hand support
            // is off. The create event is sent only on success, still on the io thread.
            throw new IllegalArgumentException("Unknown instance of applier target.");
        }).subscribeOn(Schedulers.io())
                .doOnSuccess(baseWatchVtoApplier ->
                        new MCSDKCreateFunctionalityEvent(MCSDKCreateFunctionalityEvent.Functionality.WATCH).send())
                .observeOn(AndroidSchedulers.mainThread());

        // The subscription is not kept, so creation cannot be canceled once it has started.
        getApplier.subscribe(new ConsumerSingleObserver<>(callback::onSuccess, callback::onFailure));
    }

    /**
     * Gets the current effect ids.
     *
     * @param callback callback with {@linkplain EffectId} on success.
     */
    public abstract void getEffectIds(EffectIdCallback callback);

    /**
     * Collects the applied {@linkplain ProductId}s.
     *
     * @param callback callback with applied collected {@linkplain ProductId}s on success.
     */
    public abstract void getProductIds(ProductIdCallback callback);

    /**
     * Applies a list of {@linkplain EffectId}.
     *
     * @param effectIds the {@linkplain EffectId}s that would be applied.
     * @param callback  callback with the rendered {@linkplain Bitmap} on success.
     */
    public abstract void applyEffectIds(List<EffectId> effectIds, ApplyCallback callback);

    /**
     * Applies a list of watches.
     *
     * @param vtoSettings the {@linkplain VtoSetting}s that would be applied.
     * @param callback    callback with the {@linkplain Bitmap} on success.
     * @return the {@linkplain Cancelable} of applying.
     */
    public abstract Cancelable apply(List<VtoSetting> vtoSettings, ApplyCallback callback);

    /**
     * Clear all watches.
     */
    public abstract void clearAllEffects(ApplyCallback callback);

    /**
     * It is used to interface {@linkplain WatchVtoApplier} on success.
     */
    public interface CreateCallback
    {
        /**
         * Both methods are called on the main thread.
         */
        void onSuccess(WatchVtoApplier watchVtoApplier);

        void onFailure(Throwable error);
    }

    /**
     * It is used to interface apply callback on success.
     */
    public interface ApplyCallback extends HandVtoApplierImpl.ApplyCallback
    {
        /**
         * Shared no-op instance that replaces a null apply callback.
         */
        ApplyCallback NOP = new WatchVtoApplier$ApplyCallback$1();

        /**
         * The callback indicating the completion of applying {@link VtoSetting}(s).
         *
         * @param newBitmap rendered {@linkplain Bitmap} that rendered by applying ProductId(s)
         */
        void onSuccess(Bitmap newBitmap);

        void onFailure(Throwable error);
    }

    /**
     * It is used to interface get {@linkplain ProductId}s callback on success.
     */
    public interface ProductIdCallback extends HandVtoApplierImpl.ProductIdCallback
    {
        /**
         * The callback indicating the completion of collecting {@linkplain ProductId}s.
         *
         * @param results collected {@linkplain ProductId}s on success.
         */
        void onSuccess(List<ProductId> results);

        void onFailure(Throwable error);
    }

    /**
     * It is used to interface get {@linkplain EffectId} callback on success.
     */
    public interface EffectIdCallback extends HandVtoApplierImpl.EffectIdCallback
    {
        /**
         * The callback indicating the completion of collecting {@linkplain EffectId}s.
         *
         * @param results collected {@linkplain EffectId}s.
         */
        void onSuccess(List<EffectId> results);

        void onFailure(Throwable error);
    }
}
