/*
 * Adapts the generic hand try-on flow of HandVtoApplierImpl to bracelets. The readiness check,
 * rendering, clearing and validation hooks are all forwarded to a BraceletVtoApplierBase delegate,
 * while the bracelet-specific work happens here. From a list of VtoSettings it builds one
 * HandParameter, taking the 3D object path, distance ratio and rigid-body flag from a stored SKU
 * item's first mask. It also turns a HandParameter back into a BRACELET EffectId.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.clflurry.ApplyEventLog.EventLogParams;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuItem;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuQuery;
import com.renvivel.perfectlib.ph.template.PanelDataCenter;
import com.renvivel.perfectlib.ph.utility.HandParameter;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.SkuBeautyMode;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.template.TemplateConsts;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * Routes the HandVtoApplierImpl hooks for the BRACELET effect to the delegate applier.
 */
class BraceletVtoApplierImpl$1 extends HandVtoApplierImpl {
    /**
     * Set once in the constructor; every readiness check, render and clear that the base class
     * asks for ends up here.
     */
    final BraceletVtoApplierBase delegate;

    BraceletVtoApplierImpl$1(BraceletVtoApplierBase delegate, String name, CompositeDisposable taskDisposables, PerfectEffect effect, EventLogParams eventLogParams) {
        super(name, taskDisposables, effect, eventLogParams);
        this.delegate = delegate;
    }

    @Override
    void checkReady() {
        delegate.assertReady();
    }

    @Override
    ListenableFuture<Bitmap> renderBitmap(HandParameter handParameter) {
        return delegate.applyEffect(handParameter);
    }

    @Override
    ListenableFuture<Bitmap> getCurrentBitmap() {
        // The current picture is taken from the delegate's clearEffects, not from a separate read.
        return delegate.clearEffects();
    }

    @Override
    void prepare() {
        delegate.validate();
    }

    /**
     * Like the watch: the first bracelet setting whose SKU item is stored, by the first mask of
     * the item's pattern.
     */
    @Override
    HandParameter buildHandParameter(List<VtoSetting> vtoSettings) throws IllegalStateException {
        for (VtoSetting vtoSetting : vtoSettings) {
            // Settings of other feature types are skipped, so a mixed list of accessories still
            // yields the bracelet; the type comes from querying each setting's SKU.
            if (BeautyMode.valueOfSkuFeatureType(ApplyEffectUtility.querySku(vtoSetting).getType()).getFeatureType() != SkuBeautyMode.FeatureType.BRACELET) {
                continue;
            }
            // A bracelet setting whose SKU GUID has no row in the local database is passed over,
            // and the loop tries the next one.
            final Optional<SkuItem> skuItem = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), vtoSetting.skuGuid);
            if (!skuItem.isPresent()) {
                continue;
            }
            // Only the first mask of the item's accessory pattern is used; its colours are not
            // queried.
            final YMKPrimitiveData.Mask mask = PanelDataCenter.queryMasksWithoutColors(skuItem.get().getAccessoryPatternGuid()).get(0);
            return HandParameter.builder(PerfectEffect.BRACELET, vtoSetting.productGuid, vtoSetting.skuGuid)
                    .setObbPath(mask.getObbPath())
                    .setObjectDistanceRatio(TemplateConsts.atof(mask.getObjectDistanceRatio(), 0.0f))
                    .setRigidBody(mask.isRigidBody())
                    .build();
        }
        // Reached for an empty list, or when no bracelet setting has a stored SKU item.
        throw new IllegalStateException("No valid bracelet VtoSetting");
    }

    @Override
    EffectId toEffectId(HandParameter handParameter) {
        // The id carries the whole parameter along with its product and SKU GUIDs.
        return EffectId.newBuilder(PerfectEffect.BRACELET)
                .setProductGuid(handParameter.productId)
                .setSkuGuid(handParameter.skuGuid)
                .setParameter(handParameter)
                .build();
    }
}
