/*
 * Ring try-on applier that hands every public operation to a HandVtoApplierImpl delegate built for
 * the RING effect. Subclasses supply the rendering hooks and reset, which the delegate calls back
 * into. Apply-style calls swap a null callback for a no-op before delegating.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.perfectlib.ph.clflurry.ApplyEventLog;
import com.renvivel.perfectlib.ph.utility.HandParameter;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;

import java.util.List;

abstract class RingVtoApplierBase extends RingVtoApplier {
    /**
     * Owns all apply, clear and ID-query state; this class only adapts calls to it.
     */
    private final HandVtoApplierImpl applier;

    abstract ListenableFuture<Bitmap> renderBitmap(HandParameter handParameter);

    abstract ListenableFuture<Bitmap> renderBitmapAsync();

    abstract void reset();

    /**
     * Optional hook with no default work; subclasses override it when they need setup.
     */
    void prepare() {
    }

    RingVtoApplierBase(String platform, CompositeDisposable mDisposable, ApplyEventLog.EventLogParams eventLogParams) {
        // The delegate forwards each hook back to this object, so the subclass overrides are the
        // ones it calls.
        this.applier = new RingVtoApplierImpl$1(this, platform, mDisposable, PerfectEffect.RING, eventLogParams);
    }

    /**
     * Lets apply, clear and applyEffectIds hand the delegate a callback that is never null; the
     * getEffectIds and getProductIds callbacks are passed through unchanged.
     */
    private static RingVtoApplier.ApplyCallback nonNullCallback(RingVtoApplier.ApplyCallback nullableCallback) {
        return nullableCallback == null ? ApplyCallback.NOP : nullableCallback;
    }

    @Override
    public Cancelable apply(List<VtoSetting> settings, RingVtoApplier.ApplyCallback applyCallback) {
        return this.applier.applyVtoSettings(settings, nonNullCallback(applyCallback));
    }

    @Override
    public void clearAllEffects(RingVtoApplier.ApplyCallback applyCallback) {
        this.applier.clearAllEffects(nonNullCallback(applyCallback));
    }

    @Override
    public void getEffectIds(RingVtoApplier.EffectIdCallback effectIdCallback) {
        this.applier.getEffectIds(effectIdCallback);
    }

    @Override
    public void applyEffectIds(List<EffectId> vMEffectIds, RingVtoApplier.ApplyCallback applyCallback) {
        this.applier.applyEffectIds(vMEffectIds, nonNullCallback(applyCallback));
    }

    @Override
    public void getProductIds(RingVtoApplier.ProductIdCallback productIdCallback) {
        this.applier.getProductIds(productIdCallback);
    }

    /**
     * Only asks the delegate to log the current capture; it does not dispose or reset anything
     * here.
     */
    public void release() {
        this.applier.logCurrentCapture();
    }
}
