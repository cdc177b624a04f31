package com.torletro.clgpuimage;

import android.opengl.GLES20;

/**
 * Deletes the static texture and resets its id to -1 and its size to 0. The next aligned upload of
 * any nonzero size then recreates it with a full upload.
 */
class ReleaseSecondTextureTask implements Runnable {
    final GPUImageBackgroundFilter filter;

    ReleaseSecondTextureTask(GPUImageBackgroundFilter filter) {
        this.filter = filter;
    }

    @Override
    public void run()
    {
        GLES20.glDeleteTextures(1, new int[] { this.filter.staticTextureId }, 0);
        this.filter.staticTextureId = -1;
        this.filter.hasStaticTexture = false;
        if (this.filter.useForegroundPixels) {
            this.filter.foregroundPixels = null;
        } else {
            this.filter.backgroundPixels = null;
        }
        this.filter.staticTextureWidth = 0;
        this.filter.staticTextureHeight = 0;
    }
}
