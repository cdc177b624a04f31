/*
 * Abstract bracelet applier that forwards every public call to a HandVtoApplierImpl built once in
 * the constructor for PerfectEffect.BRACELET. Subclasses supply readiness checks and the futures
 * that render or clear the bitmap.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.perfectlib.ph.clflurry.ApplyEventLog.EventLogParams;
import com.renvivel.perfectlib.ph.utility.HandParameter;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;

import java.util.List;

abstract class BraceletVtoApplierBase extends BraceletVtoApplier
{
    private final HandVtoApplierImpl impl;



    BraceletVtoApplierBase(final String className, final CompositeDisposable taskDisposables, final EventLogParams eventLogParams)
    {
        // The helper receives this base, so its rendering hooks can call back into the subclass's
        // abstract methods.
        impl = new BraceletVtoApplierImpl$1(this, className, taskDisposables, PerfectEffect.BRACELET, eventLogParams);
    }

    abstract void assertReady();

    void validate()
    {
    }

    abstract ListenableFuture<Bitmap> applyEffect(HandParameter handParameter);

    abstract ListenableFuture<Bitmap> clearEffects();

    @Override
    public Cancelable apply(final List<VtoSetting> vtoSettings, final ApplyCallback applyCallback)
    {
        return impl.applyVtoSettings(vtoSettings, orNop(applyCallback));
    }

    @Override
    public void clearAllEffects(final ApplyCallback applyCallback)
    {
        impl.clearAllEffects(orNop(applyCallback));
    }

    @Override
    public void getEffectIds(final EffectIdCallback effectIdCallback)
    {
        // Unlike the apply and clear calls, the id and product callbacks are passed on as given,
        // with no orNop substitution.
        impl.getEffectIds(effectIdCallback);
    }

    @Override
    public void applyEffectIds(final List<EffectId> effectIds, final ApplyCallback callback)
    {
        impl.applyEffectIds(effectIds, orNop(callback));
    }

    @Override
    public void getProductIds(final ProductIdCallback productIdCallback)
    {
        impl.getProductIds(productIdCallback);
    }

    /**
     * Dispose only asks the helper to log the current capture.
     */
    public void dispose()
    {
        impl.logCurrentCapture();
    }

    /**
     * A null callback becomes ApplyCallback.NOP, so the helper can always report to a non-null
     * target.
     */
    private static ApplyCallback orNop(final ApplyCallback applyCallback)
    {
        return applyCallback == null ? ApplyCallback.NOP : applyCallback;
    }
}
