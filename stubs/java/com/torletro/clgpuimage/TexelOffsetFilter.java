package com.torletro.clgpuimage;

/**
 * Stand-in for the GPU renderer (there is no GPU here): a filter that samples at texel offsets,
 * present for what its offset task reads.
 */
public class TexelOffsetFilter extends GPUImageFilter {
    float imageHeight;
    int firstOffsetLocation;
    int secondOffsetLocation;
}
