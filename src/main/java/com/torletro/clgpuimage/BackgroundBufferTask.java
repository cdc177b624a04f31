package com.torletro.clgpuimage;

import java.nio.ByteBuffer;

/**
 * Loads the buffer into the filter's source texture, passing the current id so it can be reused.
 */
class BackgroundBufferTask implements Runnable {
    final GPUImageBackgroundFilter filter;
    final ByteBuffer buffer;
    final int width;
    final int height;

    BackgroundBufferTask(GPUImageBackgroundFilter filter, ByteBuffer buffer, int width, int height) {
        this.filter = filter;
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run()
    {
        this.filter.sourceTextureId = ShaderProgramUtil.loadTexture(this.buffer, this.width, this.height, this.filter.sourceTextureId);
        // The listener fires only when the size differs from the last reported size. With no
        // listener, the reported size is never updated.
        if ((this.filter.sizeListener != null) && ((this.filter.reportedWidth != this.width) || (this.filter.reportedHeight != this.height)))
        {
            this.filter.sizeListener.onSizeChanged(this.width, this.height);
            this.filter.reportedWidth = this.width;
            this.filter.reportedHeight = this.height;
        }
    }
}
