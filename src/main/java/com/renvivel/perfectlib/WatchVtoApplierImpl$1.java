/*
 * Adapts the HandVtoApplierImpl hooks to a BaseWatchVtoApplier delegate: readiness checks,
 * rendering, the default bitmap and preparation each forward to one delegate method. The only
 * logic of its own turns a list of VtoSettings into the single HandParameter for a watch. That
 * parameter is read from the first watch SKU found in the database and from its first accessory
 * mask. The parameter then becomes the watch EffectId.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.clflurry.ApplyEventLog.EventLogParams;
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

class WatchVtoApplierImpl$1 extends HandVtoApplierImpl
{
    final BaseWatchVtoApplier delegate;
    
    WatchVtoApplierImpl$1(BaseWatchVtoApplier delegate, String name, CompositeDisposable taskDisposables, PerfectEffect effect, EventLogParams eventLogParams)
    {
        super(name, taskDisposables, effect, eventLogParams);
        this.delegate = delegate;
    }
    
    @Override
    void checkReady()
    {
        // In the subclasses built by WatchVtoApplier.create, release() only asserts that the
        // HandCam or PhotoHandAr target has not been released.
        this.delegate.release();
    }
    
    @Override
    ListenableFuture<Bitmap> renderBitmap(final HandParameter handParameter)
    {
        return this.delegate.renderBitmap(handParameter);
    }
    
    @Override
    ListenableFuture<Bitmap> getCurrentBitmap()
    {
        // The delegate's default bitmap comes from the engine's clearAllEffects, so the current
        // bitmap is the unadorned one.
        return this.delegate.getDefaultBitmap();
    }
    
    @Override
    HandParameter buildHandParameter(final List<VtoSetting> list) throws IllegalStateException
    {
        HandParameter build = null;
        // Settings are scanned in order, and the first one that maps to a watch and is found in
        // the database wins. Later settings are ignored.
        for (final VtoSetting vtoSetting : list) {
            // Every setting's SKU is queried to learn its feature type, and settings of other
            // types are skipped.
            if (BeautyMode.valueOfSkuFeatureType(ApplyEffectUtility.querySku(vtoSetting).getType()).getFeatureType() == SkuBeautyMode.FeatureType.WATCH) {
                final Optional<SkuItem> queryBySkuGuid = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), vtoSetting.skuGuid);
                // A watch setting whose guid is not in the database is passed over, and the scan
                // moves on to the next setting.
                if (queryBySkuGuid.isPresent()) {
                    // Only the first mask of the accessory pattern is used; the obb path, distance
                    // ratio and rigid-body flag all come from it.
                    final YMKPrimitiveData.Mask mask = (YMKPrimitiveData.Mask)PanelDataCenter.queryMasksWithoutColors(queryBySkuGuid.get().getAccessoryPatternGuid()).get(0);
                    // atof falls back to 0.0f for the object distance ratio.
                    build = HandParameter.builder(PerfectEffect.WATCH, vtoSetting.productGuid, vtoSetting.skuGuid).setObbPath(mask.getObbPath()).setObjectDistanceRatio(TemplateConsts.atof(mask.getObjectDistanceRatio(), 0.0f)).setRigidBody(mask.isRigidBody()).build();
                    break;
                }
            }
        }
        if (build != null) {
            return build;
        }
        // Thrown for an empty list, or when no setting is both a watch and present in the
        // database.
        throw new IllegalStateException("No valid watch VtoSetting");
    }
    
    @Override
    EffectId toEffectId(final HandParameter handParameter)
    {
        // The full HandParameter is attached, so the EffectId carries what is needed to render the
        // watch again.
        return EffectId.newBuilder(PerfectEffect.WATCH).setProductGuid(handParameter.productId).setSkuGuid(handParameter.skuGuid).setParameter(handParameter).build();
    }
    
    @Override
    void prepare()
    {
        // Only the PhotoHandAr delegate overrides onReady, and it uses the call to validate the
        // target's state.
        this.delegate.onReady();
    }
}
