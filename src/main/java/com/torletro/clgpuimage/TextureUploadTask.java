package com.torletro.clgpuimage;

import android.opengl.GLES20;

import com.torletro.clgpuimage.util.TextureAlignmentUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Uploads the buffer into the filter's animated texture and records its size, flag and align mode
 * in slot 0.
 */
class TextureUploadTask implements Runnable {
    final GPUImageBackgroundFilter filter;
    final Buffer buffer;
    final int height;
    final int width;
    final boolean flipped;
    final TextureAlignmentUtil.AlignMode alignMode;

    TextureUploadTask(GPUImageBackgroundFilter filter, Buffer buffer, int height, int width, boolean flipped, TextureAlignmentUtil.AlignMode alignMode) {
        this.filter = filter;
        this.buffer = buffer;
        this.height = height;
        this.width = width;
        this.flipped = flipped;
        this.alignMode = alignMode;
    }

    @Override
    public void run()
    {
        // The buffer must be a ByteBuffer; any other type throws ClassCastException here.
        if (this.filter.useForegroundPixels) {
            this.filter.foregroundPixels = ((ByteBuffer)this.buffer);
        } else {
            this.filter.backgroundPixels = ((ByteBuffer)this.buffer);
        }
        this.filter.hasAnimatedTexture = true;
        // The texture is created and configured once. ReleaseTextureTask resets the id to -1, so
        // the next upload creates it again.
        if (this.filter.animatedTextureId == -1)
        {
            int[] arrayOfInt = new int[1];
            GLES20.glGenTextures(1, arrayOfInt, 0);
            GLES20.glBindTexture(3553, arrayOfInt[0]);
            GLES20.glTexParameterf(3553, 10240, 9729.0F);
            GLES20.glTexParameterf(3553, 10241, 9729.0F);
            GLES20.glTexParameterf(3553, 10242, 33071.0F);
            GLES20.glTexParameterf(3553, 10243, 33071.0F);
            this.filter.animatedTextureId = arrayOfInt[0];
        }
        GLES20.glBindTexture(3553, this.filter.animatedTextureId);
        // A full upload happens only when the size changes; same-size frames update in place.
        // rewind makes every upload start at the first byte.
        if ((this.filter.animatedTextureHeight != this.height) || (this.filter.animatedTextureWidth != this.width)) {
            GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 5121, this.buffer.rewind());
        } else {
            GLES20.glTexSubImage2D(3553, 0, 0, 0, this.width, this.height, 6408, 5121, this.buffer.rewind());
        }
        this.filter.animatedTextureWidth = this.width;
        this.filter.animatedTextureHeight = this.height;
        this.filter.animatedPremultiplied = this.flipped;
        this.filter.applyAlignMode(0, this.alignMode);
    }
}
