package com.torletro.clgpuimage;

/**
 * Stand-in for the GPU renderer (there is no GPU here): smooths the picture by mixing each pixel
 * with the mean of its 3x3 neighbourhood, by strength percent.
 */
public class SkinSmoothFilter extends GPUImageFilter {
    private final int strength;

    public SkinSmoothFilter(int strength) {
        this.strength = Math.max(0, Math.min(100, strength));
    }

    @Override
    void drawPixels(int[] argb, int width, int height) {
        if (strength == 0) {
            return;
        }
        final int[] source = argb.clone();
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int yy = Math.max(0, y - 1); yy <= Math.min(height - 1, y + 1); ++yy) {
                    for (int xx = Math.max(0, x - 1); xx <= Math.min(width - 1, x + 1); ++xx) {
                        final int c = source[yy * width + xx];
                        r += c >> 16 & 0xFF;
                        g += c >> 8 & 0xFF;
                        b += c & 0xFF;
                        ++n;
                    }
                }
                final int c = source[y * width + x];
                argb[y * width + x] = c & 0xFF000000
                        | mix(c >> 16 & 0xFF, r / n) << 16
                        | mix(c >> 8 & 0xFF, g / n) << 8
                        | mix(c & 0xFF, b / n);
            }
        }
    }

    private int mix(int value, int mean) {
        return value + (mean - value) * strength / 100;
    }
}
