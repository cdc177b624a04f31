/*
 * Implements the watch virtual try-on applier by passing each public call to one applier object
 * created in the constructor with PerfectEffect.WATCH, the log tag, the disposables and the event
 * log. The apply, clear and apply-effect-id calls first replace a null ApplyCallback with
 * ApplyCallback.NOP, while the effect-id and product-id queries pass their callbacks unchanged.
 * Subclasses supply bitmap rendering, a default bitmap and release.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.perfectlib.ph.clflurry.ApplyEventLog.EventLogParams;
import com.renvivel.perfectlib.ph.utility.HandParameter;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;

import java.util.List;

abstract class BaseWatchVtoApplier extends WatchVtoApplier {
    private final HandVtoApplierImpl applier;

    BaseWatchVtoApplier(
            final String logTag,
            final CompositeDisposable disposables,
            final EventLogParams eventLog
    ) {
        // Passing this gives the delegate a reference back to this applier, so it exists before
        // any subclass constructor body has run.
        this.applier = new WatchVtoApplierImpl$1(this, logTag, disposables, PerfectEffect.WATCH, eventLog);
    }

    /*WatchVtoApplier version start here*/
    private static ApplyCallback orNop(final ApplyCallback callback) {
        // ApplyCallback.NOP takes the place of a null callback, so the delegate never receives a
        // null ApplyCallback from apply, clearAllEffects or applyEffectIds.
        return callback != null ? callback : ApplyCallback.NOP;
    }

    @Override
    public Cancelable apply(final List<VtoSetting> vtoSettings, final ApplyCallback callback) {
        return applier.applyVtoSettings(vtoSettings, orNop(callback));
    }

    @Override
    public void clearAllEffects(final ApplyCallback callback) {
        applier.clearAllEffects(orNop(callback));
    }

    @Override
    public void getEffectIds(final EffectIdCallback cb) {
        applier.getEffectIds(cb);
    }

    @Override
    public void applyEffectIds(final List<EffectId> effectIds, final ApplyCallback callback) {
        applier.applyEffectIds(effectIds, orNop(callback));
    }

    @Override
    public void getProductIds(final ProductIdCallback callback) {
        applier.getProductIds(callback);
    }

    public void destroy() {
        // Only logs the current capture through the delegate; it does not call release(), which
        // subclasses implement separately.
        applier.logCurrentCapture();
    }

    abstract ListenableFuture<Bitmap> renderBitmap(HandParameter hand);

    abstract ListenableFuture<Bitmap> getDefaultBitmap();

    abstract void release();

    /**
     * Empty by default; subclasses may override it.
     */
    void onReady() {}
}
