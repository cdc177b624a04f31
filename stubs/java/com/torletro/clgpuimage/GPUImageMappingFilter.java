package com.torletro.clgpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the GPU renderer (there is no GPU here): maps 8-bit values through the GPU's float
 * path. A table holds every byte value once; a result is valid when each value came back as it
 * went in. The stand-in works on exact values, so the mapping passes them through.
 */
public class GPUImageMappingFilter extends GPUImageFilter {
    public enum MappingType {
        BYTE_TO_FLOAT_MAPPING
    }

    private final MappingType mappingType;

    public GPUImageMappingFilter(MappingType mappingType) {
        this.mappingType = mappingType;
    }

    /**
     * A 256 x 1 table whose pixel i is grey level i.
     */
    public static Bitmap createMappingTable(MappingType mappingType) {
        final int[] pixels = new int[256];
        for (int i = 0; i < pixels.length; ++i) {
            pixels[i] = Color.argb(255, i, i, i);
        }
        return Bitmap.createBitmap(pixels, pixels.length, 1, Bitmap.Config.ARGB_8888);
    }

    /**
     * Whether each pixel of the rendered table is within one step of its grey level.
     */
    public static boolean isValidMappingResult(Bitmap result) {
        if (result == null || result.getWidth() != 256 || result.getHeight() < 1) {
            return false;
        }
        for (int i = 0; i < 256; ++i) {
            final int c = result.getPixel(i, 0);
            if (Math.abs(Color.red(c) - i) > 1 || Math.abs(Color.green(c) - i) > 1 || Math.abs(Color.blue(c) - i) > 1) {
                return false;
            }
        }
        return true;
    }
}
