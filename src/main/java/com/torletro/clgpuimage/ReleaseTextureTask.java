package com.torletro.clgpuimage;

import android.opengl.GLES20;

/**
 * Deletes the animated texture and resets its id to -1 and its size to 0. The next upload of any
 * nonzero size then recreates it with a full upload.
 */
class ReleaseTextureTask implements Runnable {
    final GPUImageBackgroundFilter filter;

    ReleaseTextureTask(GPUImageBackgroundFilter filter) {
        this.filter = filter;
    }

    @Override
    public void run() {
        GLES20.glDeleteTextures(1, new int[]{filter.animatedTextureId}, 0);
        filter.animatedTextureId = -1;
        filter.hasAnimatedTexture = false;
        if (filter.useForegroundPixels) {
            filter.foregroundPixels = null;
        } else {
            filter.backgroundPixels = null;
        }
        filter.animatedTextureWidth = 0;
        filter.animatedTextureHeight = 0;
    }
}
