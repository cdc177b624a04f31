/*
 * Adapts a RingVtoApplierBase to HandVtoApplierImpl. Readiness, rendering, current-bitmap and
 * prepare calls are forwarded to the delegate, whose hooks act on the camera or photo target. It
 * also reduces a list of VtoSettings to one ring HandParameter, using the SKU record from the
 * database and the first mask of that SKU's accessory pattern. toEffectId wraps that parameter in
 * a RING EffectId.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.clflurry.ApplyEventLog;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuQuery;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuItem;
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

class RingVtoApplierImpl$1 extends HandVtoApplierImpl {

    final RingVtoApplierBase delegate;

    RingVtoApplierImpl$1(RingVtoApplierBase ringVtoApplierBase, String name, CompositeDisposable taskDisposables, PerfectEffect perfectEffect, ApplyEventLog.EventLogParams eventLogParams) {
        super(name, taskDisposables, perfectEffect, eventLogParams);
        delegate = ringVtoApplierBase;
    }

    @Override
    /* package */ void checkReady() {
        // The readiness check maps to the delegate's reset, which asserts that the target has not
        // been released.
        delegate.reset();
    }

    @Override
    /* package */ ListenableFuture<Bitmap> renderBitmap(HandParameter handParameter) {
        return delegate.renderBitmap(handParameter);
    }

    @Override
    /* package */ ListenableFuture<Bitmap> getCurrentBitmap() {
        // The current bitmap comes from renderBitmapAsync, which clears all effects on the engine
        // before returning.
        return delegate.renderBitmapAsync();
    }

    @Override
    /* package */ void prepare() {
        delegate.prepare();
    }

    @Override
    /* package */ HandParameter buildHandParameter(List<VtoSetting> vtoSettings) throws IllegalStateException {
        HandParameter handParameter = null;

        // Uses the first ring setting whose SKU is found in the database.
        for (VtoSetting setting : vtoSettings) {
            // Settings whose SKU is not a ring feature are skipped, so a list that mixes several
            // features still works. querySku runs before the database lookup below.
            if (BeautyMode.valueOfSkuFeatureType(ApplyEffectUtility.querySku(setting).getType()).getFeatureType() != SkuBeautyMode.FeatureType.RING) {
                continue;
            }

            // A ring setting whose SKU record is missing is skipped rather than failing the whole
            // call.
            Optional<SkuItem> optionalSkuRecord = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), setting.skuGuid);
            if (!optionalSkuRecord.isPresent()) {
                continue;
            }

            List<YMKPrimitiveData.Mask> masks = PanelDataCenter.queryMasksWithoutColors(optionalSkuRecord.get().getAccessoryPatternGuid());
            // Only the first mask is used. A setting with an empty mask list is skipped, moving on
            // to the next setting.
            if (masks.isEmpty()) {
                continue;
            }
            YMKPrimitiveData.Mask mask = masks.get(0);
            // atof is given 0.0F as its fallback for each distance ratio.
            handParameter = HandParameter.builder(PerfectEffect.RING, setting.productGuid, setting.skuGuid)
                    .setObbPath(mask.getObbPath())
                    .setObjectDistanceRatioBack(TemplateConsts.atof(mask.getObjectDistanceRatioBack(), 0.0F))
                    .setObjectDistanceRatioPalm(TemplateConsts.atof(mask.getObjectDistanceRatioPalm(), 0.0F))
                    .build();
            // The loop stops at the first usable setting. For example, with two ring settings that
            // both have masks, only the first is rendered.
            break;
        }

        // An empty list, a list with no ring setting, or ring settings that all lack a SKU record
        // or a mask all end here.
        if (handParameter == null) {
            throw new IllegalStateException("No valid ring VtoSetting");
        }

        return handParameter;
    }

    @Override
    /* package */ EffectId toEffectId(HandParameter handParameter) {
        // The EffectId carries the whole HandParameter, so the obb path and both ratios travel
        // with it.
        return EffectId.newBuilder(PerfectEffect.RING)
                .setProductGuid(handParameter.productId)
                .setSkuGuid(handParameter.skuGuid)
                .setParameter(handParameter)
                .build();
    }
}
