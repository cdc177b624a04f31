package com.torletro.clgpuimage;

/**
 * Stand-in for the GPU renderer (there is no GPU here): the GPU image of a camera view, which owns
 * one {@link GPUImageRenderer}. The renderer starts with a filter that passes the picture through.
 */
public class GPUImage {
    public enum ScaleType {
        CENTER_CROP_CAMERA_YUV_BUFFER
    }

    private final GPUImageRenderer renderer = GPUImageRenderer.newInstance(new GPUImageFilter());

    public GPUImageRenderer getRender() {
        return renderer;
    }
}
