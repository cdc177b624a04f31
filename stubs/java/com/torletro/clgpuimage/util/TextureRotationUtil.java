package com.torletro.clgpuimage.util;

import com.torletro.clgpuimage.Rotation;

/**
 * Stand-in for the GPU renderer (there is no GPU here): texture coordinates for the four corners
 * of {@code GPUImageRenderer.CUBE} (bottom left, bottom right, top left, top right). A coordinate
 * is (s, t) with s across the image's width and t down its rows, so t = 0 is the first row.
 */
public final class TextureRotationUtil {
    private static final float[] NORMAL = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float[] ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    private static final float[] ROTATED_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    private static final float[] ROTATED_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    private TextureRotationUtil() {
    }

    /**
     * The image turned clockwise by rotation, then mirrored: flipHorizontal mirrors s, and
     * flipVertical mirrors t.
     */
    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        final float[] coordinates;
        switch (rotation) {
            case ROTATION_90:
                coordinates = ROTATED_90.clone();
                break;
            case ROTATION_180:
                coordinates = ROTATED_180.clone();
                break;
            case ROTATION_270:
                coordinates = ROTATED_270.clone();
                break;
            default:
                coordinates = NORMAL.clone();
                break;
        }
        for (int i = 0; i < coordinates.length; i += 2) {
            if (flipHorizontal) {
                coordinates[i] = 1f - coordinates[i];
            }
            if (flipVertical) {
                coordinates[i + 1] = 1f - coordinates[i + 1];
            }
        }
        return coordinates;
    }
}
