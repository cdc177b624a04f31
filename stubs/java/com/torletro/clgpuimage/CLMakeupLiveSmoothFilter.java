package com.torletro.clgpuimage;

/**
 * Stand-in for the GPU renderer (there is no GPU here): a sub-filter of the live makeup filter,
 * present for its per-face metadata, which the engine fills each frame.
 */
public class CLMakeupLiveSmoothFilter extends GPUImageFilter {
    public static final class LiveSmoothMetadata {
    }
}
