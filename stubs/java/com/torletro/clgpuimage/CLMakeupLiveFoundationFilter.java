package com.torletro.clgpuimage;

/**
 * Stand-in for the GPU renderer (there is no GPU here): a sub-filter of the live makeup filter,
 * present for its per-face metadata, which the engine fills each frame.
 */
public class CLMakeupLiveFoundationFilter extends GPUImageFilter {
    public static final class LiveFoundationData {
    }

    public static final class LiveFoundationMeshData {
    }
}
