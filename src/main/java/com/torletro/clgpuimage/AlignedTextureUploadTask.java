package com.torletro.clgpuimage;

import android.opengl.GLES20;

import com.torletro.clgpuimage.util.TextureAlignmentUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Uploads the buffer into the filter's static texture and records its size, flag and align mode in
 * slot 1.
 */
class AlignedTextureUploadTask implements Runnable {
    final GPUImageBackgroundFilter filter;
    final Buffer buffer;
    final int height;
    final int width;
    final TextureAlignmentUtil.AlignMode alignMode;
    final boolean flipped;

    AlignedTextureUploadTask(GPUImageBackgroundFilter filter, Buffer buffer, int height, int width, TextureAlignmentUtil.AlignMode alignMode, boolean flipped) {
        this.filter = filter;
        this.buffer = buffer;
        this.height = height;
        this.width = width;
        this.alignMode = alignMode;
        this.flipped = flipped;
    }

    @Override
    public void run() {
        // The buffer must be a ByteBuffer; any other type throws ClassCastException here.
        if (this.filter.useForegroundPixels) {
            this.filter.foregroundPixels = ((ByteBuffer) this.buffer);
        } else {
            this.filter.backgroundPixels = ((ByteBuffer) this.buffer);
        }
        this.filter.hasStaticTexture = true;
        // Created and configured once. ReleaseSecondTextureTask resets the id to -1, so the next
        // upload creates it again.
        if (this.filter.staticTextureId == -1) {
            int[] arrayOfInt = new int[1];
            GLES20.glGenTextures(1, arrayOfInt, 0);
            GLES20.glBindTexture(3553, arrayOfInt[0]);
            GLES20.glTexParameterf(3553, 10240, 9729.0F);
            GLES20.glTexParameterf(3553, 10241, 9729.0F);
            GLES20.glTexParameterf(3553, 10242, 33071.0F);
            GLES20.glTexParameterf(3553, 10243, 33071.0F);
            this.filter.staticTextureId = arrayOfInt[0];
        }
        GLES20.glBindTexture(3553, this.filter.staticTextureId);
        // A full upload happens only on a size change, otherwise an in-place update. rewind makes
        // each upload start at the first byte.
        if ((this.filter.staticTextureHeight != this.height) || (this.filter.staticTextureWidth != this.width)) {
            GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 5121, this.buffer.rewind());
        } else {
            GLES20.glTexSubImage2D(3553, 0, 0, 0, this.width, this.height, 6408, 5121, this.buffer.rewind());
        }
        this.filter.staticTextureWidth = this.width;
        this.filter.staticTextureHeight = this.height;
        // Unlike the animated upload, this task also stores the align mode on the filter.
        this.filter.alignMode = this.alignMode;
        this.filter.staticPremultiplied = this.flipped;
        this.filter.applyAlignMode(1, this.alignMode);
    }
}
