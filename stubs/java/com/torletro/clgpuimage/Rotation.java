package com.torletro.clgpuimage;

/**
 * Stand-in for the GPU renderer (there is no GPU here): how far the renderer turns its input,
 * clockwise.
 */
public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
