/*
 * Declares what a live makeup controller exposes: the live filter, the BaseVenus instance, a
 * LiveSettingCtrl, preview dimensions, skin smoothing controls, a background payload setter and
 * earring setup.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.renvivel.perfectlib.core.BaseVenus;

import java.util.List;

public interface LiveMakeupCtrlInterface {
    /**
     * Takes left and right earlobe model points and slice indices as separate lists, max scales,
     * nested lists of EarringObjectSettings, and a Runnable passed as skuSetupCallback.
     */
    public void setupEarringSettings(List<PointF3D> earlobeModelLeftPoints,
                                     List<PointF3D> earlobeModelRightPoints,
                                     List<Integer> leftSliceIndex,
                                     List<Integer> rightSliceIndex,
                                     List<Float> maxScales,
                                     List<List<EarringObjectSettings>> leftSettings,
                                     final Runnable skuSetupCallback);

    public void waitEyeModelInitialized();
    public BaseVenus getBaseVenus();
    public void setDefaultSkinSmoothStrength(int strength);
    public void setBackgroundPayload(BackgroundPayload bgPayload);
    public CLMakeupLiveFilter getFilter();
    public void enableSkinSmooth(boolean enable);
    public boolean asyncSetSkinSmoothIntensity();
    public int getSkinSmoothIntensity();
    public int getPreviewHeight();
    public int getPreviewWidth();
    public LiveSettingCtrl getLiveSettingCtrl();
}
