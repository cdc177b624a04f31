package com.renvivel.perfectlib.internal;

import com.renvivel.perfectlib.FramebufferRenderer;
import com.torletro.clgpuimage.GPUImageFilter;
import com.torletro.clgpuimage.GPUImageRenderer;

/**
 * A renderer of its own, with its own GL thread, that tells its listener of every new picture.
 */
public final class FramebufferRendererImpl implements FramebufferRenderer {
    public final GPUImageRenderer renderer = GPUImageRenderer.newInstance(new GPUImageFilter());
    private volatile OnDirtyListener listener;

    @Override
    public void setOnDirtyListener(OnDirtyListener listener) {
        this.listener = listener;
    }

    public void runOnGLThread(Runnable runnable) {
        renderer.runOnGLThread(runnable);
    }

    public void notifyDirty() {
        final OnDirtyListener listener = this.listener;
        if (listener != null) {
            listener.onDirty();
        }
    }
}
