/*
 * Carries the eyewear setting and glass info for the 3D eyewear effect. validate throws
 * IllegalArgumentException naming the first null field, and it checks the setting before the glass
 * info.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.torletro.clgpuimage.CLMakeupLive3DFilter;

/**
 * Payload for 3D eyewear effect.
 */
public final class Real3DEyewearPayload implements Validatable
{
    /**
     * Package-private so code in this package reads the fields directly. The constructor accepts
     * nulls; only validate rejects them.
     */
    final CLMakeupLive3DFilter.Object3DEyewearSetting eyewearSetting;
    final CLMakeupLive3DFilter.Object3DEyewearGlassInfo eyewearGlassInfo;

    public Real3DEyewearPayload(final CLMakeupLive3DFilter.Object3DEyewearSetting setting, final CLMakeupLive3DFilter.Object3DEyewearGlassInfo glassInfo)
    {
        this.eyewearSetting = setting;
        this.eyewearGlassInfo = glassInfo;
    }

    @Override
    public void validate()
    {
        if (eyewearSetting == null)
        {
            throw new IllegalArgumentException("eyewearSetting is null");
        }
        if (eyewearGlassInfo == null)
        {
            throw new IllegalArgumentException("eyewearGlassInfo is null");
        }
    }
}
