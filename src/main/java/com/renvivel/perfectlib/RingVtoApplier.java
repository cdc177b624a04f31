/*
 * Creates ring virtual try-on appliers for either a live hand camera or a hand photo, and declares
 * the apply, effect-id and product-id operations they offer, along with their callbacks. create
 * checks the target's type and matching license flag off the main thread. It then enables RING on
 * the target and wraps the target's hand engine in an anonymous RingVtoApplierBase whose hooks
 * reset, render and clear through that target. On success a create event is logged on the io
 * thread. Both the result and any error are delivered on the Android main thread.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.internal.ModuleConfig;
import com.renvivel.perfectlib.ph.clflurry.ApplyEventLog;
import com.renvivel.perfectlib.ph.utility.HandParameter;
import com.renvivel.perfectlib.ymk.clflurry.MCSDKCreateFunctionalityEvent;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Callers get instances only through create, because the constructor is package-private.
 */
public abstract class RingVtoApplier {

    /** No manual instantiation */
    /* package */ RingVtoApplier() {
    }

    /**
     * Creates a RingVtoApplier
     *
     * @param handApplierTarget  it should be a {@link HandCam} or a {@link PhotoHandAr} instance
     * @param createCallback     created instance will be returned by this callback function;
     *                           failures such as a missing license are reported to its onFailure
     */
    public static void create(HandApplierTarget handApplierTarget, final CreateCallback createCallback) {
        // These null checks run on the caller's thread, so a null argument throws right away
        // instead of reaching onFailure.
        Objects.requireNonNull(handApplierTarget, "handApplierTarget can't be null");
        Objects.requireNonNull(createCallback, "createCallback can't be null");

        // The callable runs on an io thread. Anything it throws, including the license and
        // unknown-target exceptions, skips the event log and reaches createCallback.onFailure on
        // the main thread.
        Single
                .fromCallable(() -> {
                    // When hand support is off, both branches are skipped and every target falls
                    // through to the IllegalArgumentException below.
                    if (ModuleConfig.SUPPORT_HAND) {
                        if (handApplierTarget instanceof HandCam) {
                            // Live camera use depends on the ring-live flag, while photo use
                            // depends on a separate ring-photo flag, so one can be licensed
                            // without the other.
                            if (!PerfectLib.handFunctionalities.isRingLiveEnabled) {
                                throw new UnsupportedOperationException("Doesn't have a valid license.");
                            }

                            final HandCam handCam = (HandCam) handApplierTarget;
                            // RING is enabled only after the license check passes, so a rejected
                            // create leaves the camera's functionalities unchanged.
                            handCam.enableFunctionality(Functionality.RING);

                            // The camera applier shares the camera's taskDisposables and tags its
                            // apply events as LIVE_CAM.
                            final RingVtoApplierBase applier = new RingVtoApplierBase("RingVtoApplierHandCam", handCam.taskDisposables, ApplyEventLog.EventLogParams.LIVE_CAM) {

                                @Override
                                /* package */ void reset() {
                                    // reset only asserts that the camera has not been released; it
                                    // does not clear any effect.
                                    handCam.assertNotReleased();
                                }

                                @Override
                                /* package */ ListenableFuture<Bitmap> renderBitmap(HandParameter handParameter) {
                                    // Loads the ring 3D object from the parameter's obb path and
                                    // passes both distance ratios to the engine; the returned
                                    // future yields the rendered bitmap.
                                    return handCam.handEngineCtrl.applyRing(handCam.loadRing3dObject(handParameter.obbPath), handParameter.objectDistanceRatioBack, handParameter.objectDistanceRatioPalm);
                                }

                                @Override
                                /* package */ ListenableFuture<Bitmap> renderBitmapAsync() {
                                    // Returns the engine's bitmap after clearing all effects; the
                                    // adapter uses this as its current-bitmap source.
                                    return handCam.handEngineCtrl.clearAllEffects();
                                }
                            };

                            // Assigning here replaces any earlier onPictureTakenListener, so the
                            // most recently created live applier is the one released when a
                            // picture is taken.
                            handCam.onPictureTakenListener = applier::release;

                            return applier;

                        } else if (handApplierTarget instanceof PhotoHandAr) {
                            if (!PerfectLib.handFunctionalities.isRingPhotoEnabled) {
                                throw new UnsupportedOperationException("Doesn't have a valid license.");
                            }

                            final PhotoHandAr photoHandAr = (PhotoHandAr) handApplierTarget;
                            photoHandAr.enableFunctionality(Functionality.RING);

                            // The photo applier tags its events as PHOTO_EDITING and, unlike the
                            // camera applier, overrides prepare to run photoHandAr.validateState.
                            return new RingVtoApplierBase("RingVtoApplierPhotoHandAr", photoHandAr.taskDisposables, ApplyEventLog.EventLogParams.PHOTO_EDITING) {

                                @Override
                                /* package */ void reset() {
                                    photoHandAr.assertNotReleased();
                                }

                                @Override
                                /* package */ ListenableFuture<Bitmap> renderBitmap(HandParameter handParameter) {
                                    return photoHandAr.handEngineCtrl.applyRing(photoHandAr.loadRing3dObject(handParameter.obbPath), handParameter.objectDistanceRatioBack, handParameter.objectDistanceRatioPalm);
                                }

                                @Override
                                /* package */ ListenableFuture<Bitmap> renderBitmapAsync() {
                                    return photoHandAr.handEngineCtrl.clearAllEffects();
                                }

                                @Override
                                /* package */ void prepare() {
                                    photoHandAr.validateState();
                                }
                            };
                        }
                    }

                    // Reached for any target that is neither a HandCam nor a PhotoHandAr, and for
                    // every target when hand support is off.
                    throw new IllegalArgumentException("Unknown instance of applier target.");
                })
                .subscribeOn(Schedulers.io())
                .doOnSuccess(applier -> new MCSDKCreateFunctionalityEvent(MCSDKCreateFunctionalityEvent.Functionality.RING).send())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createCallback::onSuccess, createCallback::onFailure);
    }

    /**
     * Only apply returns a Cancelable for the pending work; the other operations report solely
     * through their callbacks.
     */
    public abstract Cancelable apply(List<VtoSetting> vtoSettings, ApplyCallback applyCallback);

    public abstract void applyEffectIds(List<EffectId> effectIds, ApplyCallback applyCallback);

    public abstract void clearAllEffects(ApplyCallback applyCallback);

    public abstract void getEffectIds(EffectIdCallback requestCallback);

    public abstract void getProductIds(ProductIdCallback productIdCallback);

    public interface CreateCallback {

        void onSuccess(RingVtoApplier ringVtoApplier);

        void onFailure(Throwable error);
    }

    /**
     * Each callback re-declares the methods of its HandVtoApplierImpl counterpart, so the same
     * object can be passed to the shared hand applier code.
     */
    public interface EffectIdCallback extends HandVtoApplierImpl.EffectIdCallback {

        @Override
        void onSuccess(List<EffectId> effectIds);

        @Override
        void onFailure(Throwable error);
    }

    public interface ApplyCallback extends HandVtoApplierImpl.ApplyCallback {

        /**
         * A callback that ignores both outcomes, for callers that don't need the result.
         */
        ApplyCallback NOP = new ApplyCallback() {

            @Override
            public void onSuccess(Bitmap bitmap) {
            }

            @Override
            public void onFailure(Throwable error) {
            }
        };

        @Override
        void onSuccess(Bitmap bitmap);

        @Override
        void onFailure(Throwable error);
    }

    public interface ProductIdCallback extends HandVtoApplierImpl.ProductIdCallback {

        @Override
        void onSuccess(List<ProductId> productIds);

        @Override
        void onFailure(Throwable error);
    }
}
