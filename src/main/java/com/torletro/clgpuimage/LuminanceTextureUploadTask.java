package com.torletro.clgpuimage;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Uploads the buffer into hairMaskTextureId, creating and configuring that texture on first use.
 */
class LuminanceTextureUploadTask implements Runnable {
    final GPUImageBackgroundFilter filter;
    final int height;
    final int width;
    final ByteBuffer buffer;

    LuminanceTextureUploadTask(GPUImageBackgroundFilter filter, int height, int width, ByteBuffer buffer) {
        this.filter = filter;
        this.height = height;
        this.width = width;
        this.buffer = buffer;
    }

    @Override
    public void run()
    {
        if (this.filter.hairMaskTextureId == -1)
        {
            int[] arrayOfInt = new int[1];
            GLES20.glGenTextures(1, arrayOfInt, 0);
            GLES20.glBindTexture(3553, arrayOfInt[0]);
            GLES20.glTexParameterf(3553, 10240, 9729.0F);
            GLES20.glTexParameterf(3553, 10241, 9729.0F);
            GLES20.glTexParameterf(3553, 10242, 33071.0F);
            GLES20.glTexParameterf(3553, 10243, 33071.0F);
            this.filter.hairMaskTextureId = arrayOfInt[0];
        }
        GLES20.glBindTexture(3553, this.filter.hairMaskTextureId);
        // On a size change, the capture size is stored and a full upload is done. Otherwise the
        // texture is updated in place.
        if ((this.filter.captureHeight != this.height) || (this.filter.captureWidth != this.width))
        {
            this.filter.captureHeight = this.height;
            this.filter.captureWidth = this.width;
            // The buffer is read from its current position, not rewound, so the caller must
            // position it at the first pixel.
            GLES20.glTexImage2D(3553, 0, 6409, this.width, this.height, 0, 6409, 5121, this.buffer);
            return;
        }
        GLES20.glTexSubImage2D(3553, 0, 0, 0, this.width, this.height, 6409, 5121, this.buffer);
    }
}
