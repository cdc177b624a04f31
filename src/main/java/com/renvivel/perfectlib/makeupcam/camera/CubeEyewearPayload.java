/*
 * Carries the texture bitmaps keyed by name and the eyewear info for a cube eyewear effect;
 * validate rejects an empty texture map first, then a missing info object.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import android.graphics.Bitmap;

import com.torletro.clgpuimage.CLMakeupLiveCubeEyewearFilter.LiveCubeEyewearInfo;
import com.renvivel.common.utility.MoreCollections;

import java.util.Map;

public final class CubeEyewearPayload implements Validatable {
    final Map<String, Bitmap> textures;
    final LiveCubeEyewearInfo eyewearInfo;

    @Override
    public void validate() {
        if(MoreCollections.isEmpty(this.textures)) {
            throw new IllegalArgumentException("textureList is empty");
        } else if(this.eyewearInfo == null) {
            throw new IllegalArgumentException("eyewearInfo is null");
        }
    }

    public CubeEyewearPayload(Map<String, Bitmap> textures, LiveCubeEyewearInfo eyewearInfo) {
        this.textures = textures;
        this.eyewearInfo = eyewearInfo;
    }
}
